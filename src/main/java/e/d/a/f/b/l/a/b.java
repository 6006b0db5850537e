package e.d.a.f.b.l.a;

import android.content.DialogInterface;

/** Positive button of the colour dialog: hands the wheel's colour to the listener. */
public class b implements DialogInterface.OnClickListener {
    private final c_2 builder;
    private final a listener;

    public b(c_2 builder, a listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.a(builder.d.j, builder.d.getSelectedColor());
    }
}

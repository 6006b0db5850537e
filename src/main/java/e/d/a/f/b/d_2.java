package e.d.a.f.b;

import android.view.View;

/** Click on a preview cell: its tag is the index of the start colour to select. */
public class d_2 implements View.OnClickListener {
    private final c_2 picker;

    public d_2(c_2 picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        picker.selectIndex((Integer) v.getTag());
    }
}

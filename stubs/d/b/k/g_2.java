// Stand-in for AppCompat's AlertDialog and its Builder: a framework AlertDialog built from the builder's fields.
package d.b.k;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class g_2 extends AlertDialog {

    protected g_2(Context context, int theme) {
        super(context, theme);
    }

    /** Builder; the dialog's texts and listeners are set on its field a. */
    public static class a {
        public P a;

        public a(Context context, int theme) {
            a = new P();
            a.context = context;
            a.theme = theme;
        }

        public g_2 a() {
            g_2 dialog = new g_2(a.context, a.theme);
            dialog.setTitle(a.f);
            dialog.setMessage(a.h);
            if (a.i != null)
                dialog.setButton(BUTTON_POSITIVE, a.i, a.j);
            if (a.k != null)
                dialog.setButton(BUTTON_NEGATIVE, a.k, a.l);
            if (a.m != null)
                dialog.setButton(BUTTON_NEUTRAL, a.m, a.n);
            return dialog;
        }
    }

    /** f title, h message; i/j positive, k/l negative, m/n neutral text and listener. */
    public static class P {
        public Context context;
        public int theme;
        public CharSequence f, h, i, k, m;
        public DialogInterface.OnClickListener j, l, n;
    }
}

package e.d.a.f.b.l.a;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Colour picker dialog builder. The caller adds the optional parts to m: lightness slider l (flag j),
 * alpha slider a (flag h), hex field c (flag i) and preview row e (flag k, at most n cells), all on.
 */
public class c_2 {
    public e.d.a.f.b.l.c.b a;
    public AlertDialog.Builder b;
    public EditText c;
    public e.d.a.f.b.c_2 d;
    public LinearLayout e;
    public Integer[] g = new Integer[]{null, null, null, null, null};
    public boolean h = true, i = true, j = true, k = true;
    public e.d.a.f.b.l.c.c_2 l;
    public LinearLayout m;
    public int n = 5;

    public c_2(Context context) {
        b = new AlertDialog.Builder(context);
        d = new e.d.a.f.b.c_2(context);
        m = new LinearLayout(context);
        m.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        m.setPadding(padding, padding, padding, 0);
        m.addView(d);
        b.setView(m);
    }

    public static int a(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /** The start colour: the colour at the start index, or -1 (white). */
    public int b(Integer[] colors) {
        Integer color = colors[c(colors)];
        return color == null ? -1 : color;
    }

    /** The start index: the last colour of the leading non-null run, 0 when the first is null. */
    public Integer c(Integer[] colors) {
        int index = 0;
        while (colors.length > 0 && colors[0] != null && index + 1 < colors.length && colors[index + 1] != null) {
            index++;
        }
        return index;
    }
}

// Stand-in for AppCompat's ActionBar: wraps the framework ActionBar.
package d.b.k;

import android.app.ActionBar;

public class a {
    private final ActionBar bar;

    public a(ActionBar bar) {
        this.bar = bar;
    }

    /** Shows or hides the home/up arrow. */
    public void m(boolean show) {
        bar.setDisplayHomeAsUpEnabled(show);
    }
}

// Stand-in for AppCompat's AppCompatActivity: a framework Activity with toolbar, action bar and fragment manager calls.
package d.b.k;

import android.app.ActionBar;
import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

import d.l.a.k;

public class h_2 extends Activity {

    /** Makes the toolbar the action bar. */
    public void z(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The action bar, or null when there is none. */
    public a w() {
        ActionBar bar = getActionBar();
        return bar == null ? null : new a(bar);
    }

    public k r() {
        return new k(getFragmentManager());
    }
}

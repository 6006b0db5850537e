// Stand-in for AndroidX's FragmentManager: holds the framework FragmentManager.
package d.l.a;

import android.app.FragmentManager;

public class k {
    public FragmentManager a;

    public k(FragmentManager a) {
        this.a = a;
    }
}

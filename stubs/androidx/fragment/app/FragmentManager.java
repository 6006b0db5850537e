// Stand-in for AndroidX's FragmentManager: holds the framework FragmentManager.
package androidx.fragment.app;

public class FragmentManager {
    public android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }
}

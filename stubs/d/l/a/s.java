// Stand-in for AndroidX's FragmentTransaction: records add/replace in one framework FragmentTransaction.
package d.l.a;

import android.app.FragmentTransaction;

import androidx.fragment.app.Fragment;

public abstract class s {
    /** Transition, e.g. 4099 (fade). */
    public int f;
    private final FragmentTransaction transaction;

    protected s(k manager) {
        transaction = manager.a.beginTransaction();
    }

    /** Adds the fragment to the container. */
    public s b(int containerId, Fragment fragment) {
        transaction.add(containerId, fragment);
        return this;
    }

    /** Replaces the container's fragments. */
    public s h(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    /** Commits. */
    public int d() {
        transaction.setTransition(f);
        return transaction.commit();
    }
}

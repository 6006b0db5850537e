// Stand-in for AndroidX's FragmentTransaction: records add/replace in one framework FragmentTransaction.
package androidx.fragment.app;

public abstract class FragmentTransaction {
    public static final int TRANSIT_FRAGMENT_FADE = android.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE;
    /** Transition, e.g. TRANSIT_FRAGMENT_FADE. */
    public int mTransition;
    private final android.app.FragmentTransaction transaction;

    protected FragmentTransaction(FragmentManager manager) {
        transaction = manager.manager.beginTransaction();
    }

    /** Adds the fragment to the container. */
    public FragmentTransaction add(int containerId, Fragment fragment) {
        transaction.add(containerId, fragment);
        return this;
    }

    /** Replaces the container's fragments. */
    public FragmentTransaction replace(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    /** Commits. */
    public int commit() {
        transaction.setTransition(mTransition);
        return transaction.commit();
    }
}

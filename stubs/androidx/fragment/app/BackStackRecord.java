// Stand-in for AndroidX Fragment's transaction class: the concrete transaction made from a manager.
package androidx.fragment.app;

public class BackStackRecord extends FragmentTransaction {

    public BackStackRecord(FragmentManager manager) {
        super(manager);
    }
}

// Stand-in for AndroidX Fragment: the framework Fragment, with b0 setting the arguments.
package androidx.fragment.app;

import android.os.Bundle;

public class Fragment extends android.app.Fragment {

    public void b0(Bundle args) {
        setArguments(args);
    }
}

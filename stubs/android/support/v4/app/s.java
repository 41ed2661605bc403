// Stand-in for the support FragmentManager (ProGuard name android.support.v4.app.s): wraps the
// framework android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

public class s {
    final FragmentManager a;

    s(FragmentManager fm) {
        a = fm;
    }
}

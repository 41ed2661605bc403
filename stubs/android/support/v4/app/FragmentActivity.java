// Stand-in for android.support.v4.app.FragmentActivity (support library), on android.app.Activity.
// f() = getSupportFragmentManager, wrapping the framework FragmentManager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private s fragments;

    public s f() {
        if (fragments == null) {
            fragments = new s(getFragmentManager());
        }
        return fragments;
    }
}

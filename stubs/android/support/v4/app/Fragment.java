// Stand-in for android.support.v4.app.Fragment (support library), on android.app.Fragment.
// ProGuard names: k()=getActivity, l()=getContext, m()=getResources, q()=isDetached and the
// lifecycle hooks a(Bundle)=onCreate, d(Bundle)=onActivityCreated, x()=onResume, y()=onPause, z()=onStop.
package android.support.v4.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * Built on the framework Fragment and FragmentManager, unlike the support class.
 */
public class Fragment extends android.app.Fragment {
    public final FragmentActivity k() {
        return (FragmentActivity) getActivity();
    }

    public final Context l() {
        // Framework getContext needs API 23; the support class has it on all releases.
        return getContext();
    }

    public final Resources m() {
        return getResources();
    }

    public final boolean q() {
        return isDetached();
    }

    public void a(Bundle savedInstanceState) {
    }

    public void d(Bundle savedInstanceState) {
    }

    public void x() {
    }

    public void y() {
    }

    public void z() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        x();
    }

    @Override
    public void onPause() {
        super.onPause();
        y();
    }

    @Override
    public void onStop() {
        super.onStop();
        z();
    }
}

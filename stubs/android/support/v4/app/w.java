// Stand-in for android.support.v4.app.FragmentPagerAdapter (ProGuard name w): a(int)=getItem,
// a(ViewGroup,int,Object)=destroyItem; pages are framework fragments added into the pager and
// detached when they leave the pager's range.
package android.support.v4.app;

import android.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class w extends PagerAdapter {
    private final FragmentManager fm;

    public w(s fm) {
        this.fm = fm.a;
    }

    public abstract Fragment a(int position);

    /**
     * Each add, attach or detach commits at once here; the public adapter batches them into one
     * transaction committed in finishUpdate.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment f = fm.findFragmentByTag(tag);
        if (f == null) {
            f = a(position);
            fm.beginTransaction().add(container.getId(), f, tag).commitNowAllowingStateLoss();
        } else if (f.isDetached()) {
            fm.beginTransaction().attach(f).commitNowAllowingStateLoss();
        }
        return f;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        if (!fm.isDestroyed()) {
            fm.beginTransaction().detach((android.app.Fragment) object).commitNowAllowingStateLoss();
        }
    }

    @Override
    public View viewOf(Object object) {
        return ((android.app.Fragment) object).getView();
    }
}

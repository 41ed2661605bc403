// Stand-in for android.support.v4.view.PagerAdapter (support library): b()=getCount,
// c(int)=getPageTitle, a(ViewGroup,int,Object)=destroyItem.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * No notifyDataSetChanged here, unlike the public PagerAdapter.
 */
public abstract class PagerAdapter {
    public abstract int b();

    public CharSequence c(int position) {
        return null;
    }

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void a(ViewGroup container, int position, Object object);

    /** The view that shows the page object. */
    public abstract View viewOf(Object object);
}

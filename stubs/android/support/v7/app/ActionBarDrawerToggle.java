// Stand-in for android.support.v7.app.ActionBarDrawerToggle (support library): the Toolbar's
// navigation button opens or closes the start drawer. a(View) = onDrawerOpened,
// a(View,float) = onDrawerSlide, b(View) = onDrawerClosed.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Toolbar toolbar;
    private final int openDescRes;

    public ActionBarDrawerToggle(Activity activity, final DrawerLayout drawer, Toolbar toolbar, int openDescRes, int closeDescRes) {
        this.toolbar = toolbar;
        this.openDescRes = openDescRes;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.g(Gravity.START)) {
                    drawer.f(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });
    }

    /**
     * These callbacks do nothing here, so the icon and its description never change on open or
     * close and closeDescRes is never used, unlike the public toggle.
     */
    @Override
    public void a(View drawerView) {
    }

    @Override
    public void a(View drawerView, float slideOffset) {
    }

    @Override
    public void b(View drawerView) {
    }

    public void syncState() {
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
        toolbar.setNavigationContentDescription(openDescRes);
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public interface DelegateProvider {
    }
}

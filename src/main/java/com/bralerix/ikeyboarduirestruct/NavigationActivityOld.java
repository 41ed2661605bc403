/*
 * Runs the keyboard app's main screen: a tab pager whose pages (home, theme, hot word, emoji,
 * sound, font) are picked by feature flags when the activity is constructed, plus a navigation
 * drawer with account login, backup and restore, settings and an ad-removal purchase. The
 * constructor numbers the enabled tabs and records them in tabInfos. onCreate takes the starting
 * tab from saved state or launch extras, then builds the pager, drawer and header in that order.
 * Start/stop and resume/pause pair up receivers, drawer listeners and a delayed setup-guide
 * callback. Billing and account results feed back into the drawer menu and header, and per-tab red
 * dots follow RewardedDailyTracker state.
 */
package com.bralerix.ikeyboarduirestruct;

import android.Manifest;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.s;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.e.l;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.inputmethod.latin.KeyboardManager;
import com.android.inputmethod.latin.LanguageUtils;
import com.android.inputmethod.latin.feature.HotWordFeature;
import com.android.inputmethod.latin.manager.ThemeManager;
import com.android.inputmethod.latin.setup.SetupWizard2Activity;
import com.android.inputmethod.latin.setup.SetupWizardDialogActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.flavor.config.FeatureFlags;
import com.google.android.gms.common.GoogleApiAvailability;
import com.kikatech.ime.indian.uc.R;
import com.bralerix.account.AccountHelper;
import com.bralerix.application.AppPermissions;
import com.bralerix.application.IMEApplication;
import com.bralerix.application.PurchaseReporter;
import com.bralerix.billing.IabHelper;
import com.bralerix.billing.IabResult;
import com.bralerix.billing.Inventory;
import com.bralerix.billing.Purchase;
import com.bralerix.event.EventParams;
import com.bralerix.inputmethod.analytics.Analytics;
import com.bralerix.manager.AdManager;
import com.bralerix.manager.AppStateManager;
import com.bralerix.manager.EventTracker;
import com.bralerix.manager.WarningUtils;
import com.bralerix.model.app.Item;
import com.bralerix.model.app.ResultData;
import com.bralerix.model.app.UpdateTip;
import com.bralerix.model.app.UpdateTipList;
import com.bralerix.modularization.Font;
import com.bralerix.modularization.Sound;
import com.bralerix.rate.RateManager;
import com.bralerix.request.RequestManager;
import com.bralerix.reward.RewardedDailyTracker;
import com.bralerix.settings.SettingsLoader;
import com.bralerix.theme.ThemeStore;
import com.bralerix.ui.AboutActivity;
import com.bralerix.ui.BaseActivity;
import com.bralerix.ui.BaseFragment;
import com.bralerix.ui.CategoryThemesActivity;
import com.bralerix.ui.FaqActivity;
import com.bralerix.ui.FeedbackActivity;
import com.bralerix.ui.LanguageChooserActivity;
import com.bralerix.ui.NewsDetailActivity;
import com.bralerix.ui.SettingsActivity;
import com.bralerix.ui.ThemeDetailActivity;
import com.bralerix.ui.fragment.EmojiFragment;
import com.bralerix.ui.fragment.HotWordFragment;
import com.bralerix.ui.fragment.PersonalDictionaryIntents;
import com.bralerix.ui.fragment.ThemeCategoryFragment;
import com.bralerix.ui.fragment.ThemeListFragment;
import com.bralerix.utils.AccountChooser;
import com.bralerix.utils.DisplayUtils;
import com.bralerix.utils.ErrorLogger;
import com.bralerix.utils.IntentUtils;
import com.bralerix.utils.NetworkUtils;
import com.bralerix.utils.PermissionUtils;
import com.bralerix.utils.PrefsUtils;
import com.bralerix.utils.PushUtils;
import com.bralerix.utils.RegionUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer item clicks arrive through onNavigationItemSelected, and handleMessage turns login,
 * backup and restore outcomes, sent as message codes 1 to 6, into snackbars.
 */
public class NavigationActivityOld extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, ActionBarDrawerToggle.DelegateProvider, AccountHelper.AccountListener {
    /**
     * These view fields are looked up in onCreate after setContentView. viewPager and tabLayout
     * are the exception: setupViewPager looks them up on demand.
     */
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ViewPager viewPager;
    CoordinatorLayout rootLayout;
    AppBarLayout appBarLayout;
    Toolbar toolbar;
    TabLayout tabLayout;
    AppCompatTextView titleText;
    AppCompatTextView subtitleText;
    AppCompatImageButton optionButton;
    ImageView headerImage;
    /**
     * Only read in facebookCallback, where each is null-checked before its clickability changes;
     * refreshNavigationMenu looks up the anonymous header's login buttons into its own locals.
     */
    AppCompatButton loginFacebookButton;
    AppCompatButton loginGoogleButton;
    /**
     * Null means the pager has to be built. setupViewPager does work only while this is null, and
     * releasePagerResources sets it back to null.
     */
    private TabPagerAdapter pagerAdapter;
    /**
     * Holds a tab index, not a page position. It stays -1 until parseOpenPage, saved state or
     * setupViewPager's fallback sets it, and it is saved under key_tab_current.
     */
    private int currentTab = -1;
    private ActionBarDrawerToggle drawerToggle;
    private BroadcastReceiver syncReceiver;
    /**
     * Created only by initBilling when billing is enabled; onStart adds it to the drawer and
     * onStop takes it off.
     */
    private DrawerLayout.DrawerListener drawerListener;
    private String keySource;
    private View navHeaderView;
    private View anonymousHeaderView;
    /**
     * True while the drawer shows the account section instead of the normal menu. Header clicks
     * toggle it and updateAccountHeader resets it.
     */
    private boolean accountExpanded = false;
    /**
     * Set in onDestroy so the asynchronous Facebook login completion leaves the UI alone after
     * teardown.
     */
    private boolean destroyed = false;
    /**
     * Set to true at the end of onCreate. onNavigationItemSelected skips its analytics while this
     * is true and then clears it, so the first drawer selection after creation goes unreported.
     */
    private boolean skipLogging;
    /**
     * Read from the launch extras in onCreate and forwarded to analytics and to the setup wizard
     * in openSetupWizard.
     */
    private boolean fromSilentPush = false;
    private String silentPushCount, silentPushText;
    private AppCompatTextView warningBar;
    /**
     * Set once onCreate shows the update warning bar. It stops onResume from replacing that bar
     * with the setup warning or hiding it.
     */
    private boolean warningShown = false;
    private Handler handler = new Handler();
    /**
     * onResume posts this 3 seconds after resuming when the setup guide is due; onPause removes
     * it.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            AppStateManager.getInstance().showSetupGuide(NavigationActivityOld.this);
        }
    };
    /**
     * elapsedRealtime of the last permission check. Zero means no check yet, which lets the first
     * call bypass the 30-minute throttle.
     */
    private long lastPermissionCheck = 0;
    /**
     * Next tab index to hand out. Only the constructor advances it, so enabled tabs get 0, 1, 2
     * and so on in constructor order.
     */
    private int tabIndexCounter = 0;
    /**
     * Each index stays -1 while its tab is disabled. Assigned indices start at 0, so comparing a
     * real tab index against a disabled tab never matches.
     */
    private int homeTabIndex = -1;
    private int themeTabIndex = -1;
    private int emojiTabIndex = -1;
    private int soundTabIndex = -1;
    private int fontTabIndex = -1;
    private int hotWordTabIndex = -1;
    /**
     * Field initializers run before the constructor body, so this flag is already set when the
     * constructor tests it.
     */
    private final boolean hotWordEnabled = HotWordFeature.isEnabled();
    /**
     * Keyed by tab index. Each Pair holds the name reported as n in the tab_change event and the
     * string resource id the adapter turns into text for that page.
     */
    private final l<Pair<String, Integer>> tabInfos = new l<>();
    /**
     * Read from tabInfos after every entry is added and used as the page count. A value of 0 makes
     * the drawer the whole screen and removes group_1 from the menu.
     */
    private final int visibleTabCount;

    /**
     * Assigns consecutive indices in the fixed order home, theme, hot word, emoji, sound, font,
     * skipping disabled features. Example: with home off, theme on, hot word off, emoji on and
     * sound and font unsupported, themeTabIndex is 0, emojiTabIndex is 1 and every other index
     * stays -1.
     */
    public NavigationActivityOld() {
        super();

        if (FeatureFlags.homeEnabled) {
            homeTabIndex = tabIndexCounter++;
            tabInfos.b(homeTabIndex, new Pair<>("home", R.string.title_home));
        }

        if (FeatureFlags.themeEnabled) {
            themeTabIndex = tabIndexCounter++;
            tabInfos.b(themeTabIndex, new Pair<>("theme", R.string.title_theme));
        }

        if (hotWordEnabled) {
            hotWordTabIndex = tabIndexCounter++;
            tabInfos.b(hotWordTabIndex, new Pair<>("hot_word", R.string.title_news));
        }

        if (FeatureFlags.emojiEnabled) {
            emojiTabIndex = tabIndexCounter++;
            tabInfos.b(emojiTabIndex, new Pair<>("emoji", R.string.title_emoji));
        }

        // Sound and font also need module support. Without it the index stays -1 and no page
        // exists for them.
        if (FeatureFlags.soundEnabled && Sound.isSupport()) {
            soundTabIndex = tabIndexCounter++;
            tabInfos.b(soundTabIndex, new Pair<>("sound", R.string.title_sound));
        }

        if (FeatureFlags.fontEnabled && Font.isSupport()) {
            fontTabIndex = tabIndexCounter++;
            tabInfos.b(fontTabIndex, new Pair<>("font", R.string.title_font));
        }

        visibleTabCount = tabInfos.b();
    }

    /**
     * Collapses the account section and redraws the menu. updateAccountHeader calls this first, so
     * every header refresh starts from the collapsed menu.
     */
    private void resetAccountState() {
        accountExpanded = false;
        refreshNavigationMenu();
    }

    /**
     * Rebuilds the drawer from login state and accountExpanded, which gives four layouts. Signed
     * in and collapsed shows menu_navigation; signed in and expanded shows menu_navigation_expand.
     * Signed out and expanded shows the anonymous login header with an empty menu; signed out and
     * collapsed shows menu_navigation. Most paths clear the menu and load it again from a
     * resource, so every path ends with hideBillingMenuItem.
     */
    private void refreshNavigationMenu() {
        boolean signedIn = AccountHelper.isLoggedIn(getApplicationContext());
        if (signedIn) {
            // A header count of 2 is treated as the anonymous header sitting beside nav_header,
            // left over from the signed-out expanded state.
            if (navigationView.getHeaderCount() == 2) {
                navigationView.b(anonymousHeaderView);
            }
            if (accountExpanded) {
                navigationView.getMenu().clear();
                navigationView.a(R.menu.menu_navigation_expand);
                optionButton.setImageResource(R.drawable.nav_header_option_rotate);
            } else {
                navigationView.getMenu().clear();
                navigationView.a(R.menu.menu_navigation);
                // With no pages, menu group group_1 is removed; the signed-out collapsed branch
                // below follows the same rule.
                if (visibleTabCount == 0) {
                    navigationView.getMenu().removeGroup(R.id.group_1);
                }
                optionButton.setImageResource(R.drawable.nav_header_option);
                refreshRedDots();
            }
        } else {
            if (accountExpanded) {
                // The anonymous header is inflated once and reused. The getHeaderCount() < 2 check
                // keeps it from being handed to the view a second time when the section is toggled
                // repeatedly.
                if (anonymousHeaderView == null) {
                    anonymousHeaderView = getLayoutInflater().inflate(R.layout.nav_header_anonymous, null);
                }
                if (navigationView.getHeaderCount() < 2) {
                    navigationView.a(anonymousHeaderView);
                }
                AppCompatButton facebookLogin = (AppCompatButton) anonymousHeaderView.findViewById(R.id.account_login_facebook);
                AppCompatButton googleLogin = (AppCompatButton) anonymousHeaderView.findViewById(R.id.account_login_google);
                // Google login needs GET_ACCOUNTS first. Request code 1 routes the answer to
                // onRequestPermissionsResult, which opens the account picker if the permission is
                // granted.
                googleLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(NavigationActivityOld.this,
                                    new String[]{Manifest.permission.GET_ACCOUNTS}, 1);
                        } else {
                            startGoogleAccountPicker();
                        }
                    }
                });
                facebookLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a network connection Facebook login is refused up front, before
                        // any analytics event is sent.
                        if (!NetworkUtils.isNetworkConnected(v.getContext())) {
                            Snackbar.make(rootLayout, getString(R.string.no_network_connected_toast), -1).a();
                            return;
                        }

                        Analytics.reportEvent(NavigationActivityOld.this, "account", "account_facebook", "item");
                        // The callback is registered before login starts so that facebookCallback
                        // receives the outcome.
                        AccountHelper.setFacebookCallback(facebookCallback);
                        AccountHelper.loginWithFacebook(NavigationActivityOld.this);
                    }
                });

                // In the signed-out expanded state the menu stays empty and the drawer holds only
                // its headers.
                navigationView.getMenu().clear();
                optionButton.setImageResource(R.drawable.nav_header_option_rotate);
            } else {
                if (navigationView.getHeaderCount() == 2) {
                    navigationView.b(anonymousHeaderView);
                }
                optionButton.setImageResource(R.drawable.nav_header_option);
                navigationView.getMenu().clear();
                navigationView.a(R.menu.menu_navigation);
                refreshRedDots();
                if (visibleTabCount == 0) {
                    navigationView.getMenu().removeGroup(R.id.group_1);
                }
            }
        }
        hideBillingMenuItem();
    }

    /**
     * Receives the Facebook SDK outcome. Errors and cancellation only raise a snackbar. Success
     * hands the result to AccountHelper.onFacebookLogin and waits for its LoginCallback before the
     * header is updated.
     */
    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onError(FacebookException error) {
            Snackbar.make(rootLayout, R.string.user_toast_login_failed, -1).a();
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            AccountHelper.onFacebookLogin(NavigationActivityOld.this, loginResult, new AccountHelper.LoginCallback() {
                @Override
                public void onSuccess() {
                    // The callback is asynchronous, and destroyed keeps it from updating views
                    // after onDestroy.
                    if (!destroyed) {
                        updateAccountHeader(true);
                        Snackbar.make(rootLayout, R.string.user_toast_successful_login, -1).a();
                        if (loginFacebookButton != null) {
                            loginFacebookButton.setClickable(true);
                        }
                        if (loginGoogleButton != null) {
                            loginGoogleButton.setClickable(true);
                        }
                    }
                }
            });
            // Runs right after onFacebookLogin is started, so the buttons stay unclickable until
            // the nested onSuccess re-enables them.
            if (loginFacebookButton != null) {
                loginFacebookButton.setClickable(false);
            }
            if (loginGoogleButton != null) {
                loginGoogleButton.setClickable(false);
            }
        }

        @Override
        public void onCancel() {
            Snackbar.make(rootLayout, R.string.user_toast_login_failed, -1).a();
        }
    };

    /**
     * Limits the chooser to the com.google account type. onActivityResult matches request code 234
     * to store the chosen account name and start Google login.
     */
    private void startGoogleAccountPicker() {
        Intent intent = AccountChooser.newChooseAccountIntent(null, null,
                new String[]{"com.google"},
                null, null, null, null);
        startActivityForResult(intent, 234);
        Analytics.reportEvent(this, "account", "account_google", "item");
    }

    /**
     * Walks every page position, maps it to its tab index and sets that page's dot from
     * RewardedDailyTracker: state 1 shows it and any other state hides it. Home and hot word have
     * no reward type and are left as they are. Before the pager adapter exists nothing happens.
     * The local rd_action broadcast registered in onStart also calls this.
     */
    private void refreshRedDots() {
        if (pagerAdapter != null) {
            for (int i = 0; i < visibleTabCount; i++) {
                int tabIndex = tabInfos.d(i);
                RewardedDailyTracker.RewardedDailyType rewardedDailyType = null;
                if (tabIndex == themeTabIndex) {
                    rewardedDailyType = RewardedDailyTracker.RewardedDailyType.RD_AP_THEME;
                } else if (tabIndex == fontTabIndex && Font.isSupport()) {
                    rewardedDailyType = RewardedDailyTracker.RewardedDailyType.RD_AP_FONT;
                } else if (tabIndex == soundTabIndex && Sound.isSupport()) {
                    rewardedDailyType = RewardedDailyTracker.RewardedDailyType.RD_AP_SOUND;
                } else if (tabIndex == emojiTabIndex) {
                    rewardedDailyType = RewardedDailyTracker.RewardedDailyType.RD_AP_EMOJI;
                }
                if (rewardedDailyType != null) {
                    setTabDot(i, RewardedDailyTracker.getState(rewardedDailyType) == 1);
                }
            }
        }
    }

    /**
     * Detaches the pager and its TabLayout binding and nulls pagerAdapter, so the next
     * setupViewPager call builds them again. onDestroy and onTrimMemory call it. A Glide failure
     * is only printed, so cleanup still finishes.
     */
    private void releasePagerResources() {
        if (viewPager != null) {
            viewPager.b();
            viewPager.setAdapter(null);
        }
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(null);
        }
        pagerAdapter = null;
        try {
            Glide.a(IMEApplication.getInstance()).i();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a tab index, converts it with getPageIndex before moving the pager, and records the
     * index as currentTab so onSaveInstanceState can keep it.
     */
    private void selectTab(int tabIndex) {
        final int page = getPageIndex(tabIndex);
        viewPager.setCurrentItem(page);
        currentTab = tabIndex;
    }

    /**
     * Takes a page position. Positions at or beyond the TabLayout's tab count are ignored, so a
     * call made before the tabs exist does nothing.
     */
    private void setTabDot(int tab, boolean shown) {
        if (tabLayout != null && tab < tabLayout.getTabCount()) {
            TabLayout.Tab tabAt = tabLayout.a(tab);
            if (shown) {
                showTabDot(tabAt);
            } else {
                hideTabDot(tabAt);
            }
        }
    }

    private static void hideTabDot(TabLayout.Tab tab) {
        if (tab != null) {
            tab.a(null);
        }
    }

    private void showTabDot(TabLayout.Tab tab) {
        if (tab != null) {
            tab.c(R.drawable.red_dot);
        }
    }

    /**
     * Gives every tab the design_layout_tab view and copies the TabLayout's text colors onto its
     * text1 view. It then sets the parent view's selected state from tab.f(). It needs the tabs
     * that setupWithViewPager creates, which is why setupViewPager calls it afterwards.
     */
    private void styleTabs(TabLayout tabs) {
        final int tabCount = tabs.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            final TabLayout.Tab tab = tabs.a(i);
            if (tab != null) {
                tab.a(R.layout.design_layout_tab);
                if (tab.a() != null) {
                    final TextView titleTextView = (TextView) tab.a().findViewById(android.R.id.text1);
                    titleTextView.setTextColor(tabs.getTabTextColors());
                    final View parent = (View) tab.a().getParent();
                    parent.setSelected(tab.f());
                }
            }
        }
    }

    /**
     * Shows at most one prompt: the first non-null tip whose position is 1. Type 2 builds a dialog
     * from force_update_image_dialog with a banner; any other type builds a plain title and
     * content dialog. The update button opens a fixed store page and the later button only reports
     * analytics.
     */
    private void showUpdateDialog(List<UpdateTip> tipList) {
        if (tipList == null || tipList.size() == 0) {
            return;
        }
        UpdateTip tip = null;
        for (UpdateTip updateTip : tipList) {
            if (updateTip != null && updateTip.position == 1) {
                tip = updateTip;
                break;
            }
        }
        if (tip != null) {
            boolean imageDialog = tip.type == 2;

            MaterialDialog dialog;
            if (imageDialog) {
                dialog = new MaterialDialog.Builder(this)
                        .b(R.layout.force_update_image_dialog, false)
                        .d(getString(R.string.later))
                        .c(getString(R.string.update))
                        .f(ContextCompat.c(this, R.color.negative_button_text_color))
                        .a(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                IntentUtils.openUrl(NavigationActivityOld.this, "https://play.google.com/store/apps/details?id=com.qisiemoji.inputmethod&referrer=utm_source%3Dapp_pop_up");
                                Analytics.reportEvent(NavigationActivityOld.this, "app_pop_up", "update", "item");
                            }
                        })
                        .b(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                Analytics.reportEvent(NavigationActivityOld.this, "app_pop_up", "later", "item");
                            }
                        })
                        .b();

                // The banner views are looked up only when dialog.h() is non-null. The image
                // height is set to 130 dp converted to pixels, and the progress bar stays visible
                // until Glide reports back.
                if (dialog.h() != null) {
                    final AppCompatImageView bannerImage = (AppCompatImageView) dialog.h().findViewById(R.id.image);
                    bannerImage.getLayoutParams().height = DisplayUtils.dp2px(this, 130.0F);
                    final ProgressBar progressBar = (ProgressBar) dialog.h().findViewById(R.id.progress_bar);
                    progressBar.setVisibility(View.VISIBLE);
                    Glide.b(bannerImage.getContext())
                            .load(tip.banner)
                            .e(R.drawable.app_update_default)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .b(R.color.image_place_holder)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(bannerImage);
                }
            } else {
                dialog = new MaterialDialog.Builder(this)
                        .d(getString(R.string.later))
                        .c(getString(R.string.update))
                        .f(ContextCompat.c(this, R.color.negative_button_text_color))
                        .a(tip.title)
                        .b(tip.content)
                        .a(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                IntentUtils.openUrl(NavigationActivityOld.this, "https://play.google.com/store/apps/details?id=com.qisiemoji.inputmethod&referrer=utm_source%3Dapp_pop_up");
                                Analytics.reportEvent(NavigationActivityOld.this, "app_pop_up", "update", "item");
                            }
                        })
                        .b(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                Analytics.reportEvent(NavigationActivityOld.this, "app_pop_up", "later", "item");
                            }
                        })
                        .b();
            }
            showDialog(dialog);
            // Records tip 0 as shown, so onCreate's WarningUtils.isTipShown(0) check skips
            // loadUpdateTips afterwards.
            WarningUtils.setTipShown(0);
            Analytics.reportEvent(this, "app_pop_up", "show", "page");
        }
    }

    /**
     * Request code 0 tells onRequestPermissionsResult that this is the core permission set from
     * checkPermissions.
     */
    private void requestPermissions(Set<String> permissions) {
        ActivityCompat.requestPermissions(this,
                permissions.toArray(new String[0]),
                0);
    }

    /**
     * Clears a pending red dot when its tab is visited and returns a pub_id. Only the theme,
     * emoji, sound and font tabs have a reward type; any other tab returns -1 at once. If the
     * tracker is in state 1, the dot is hidden, the state moves to 2 so refreshRedDots keeps it
     * hidden, and the stored pub_id is returned; otherwise the result is -1. Example: a pending
     * dot with pub_id 7 stored returns 7, and the tab_change event then carries push=1.
     */
    private int consumeRedDot(int tabIndex) {
        int pubId = -1;
        RewardedDailyTracker.RewardedDailyType rewardedDailyType;
        if (tabIndex == fontTabIndex) {
            rewardedDailyType = RewardedDailyTracker.RewardedDailyType.RD_AP_FONT;
        } else if (tabIndex == soundTabIndex) {
            rewardedDailyType = RewardedDailyTracker.RewardedDailyType.RD_AP_SOUND;
        } else if (tabIndex == emojiTabIndex) {
            rewardedDailyType = RewardedDailyTracker.RewardedDailyType.RD_AP_EMOJI;
        } else if (tabIndex == themeTabIndex) {
            rewardedDailyType = RewardedDailyTracker.RewardedDailyType.RD_AP_THEME;
        } else {
            return pubId;
        }
        final int page = getPageIndex(tabIndex);
        if (page >= 0 && RewardedDailyTracker.getState(rewardedDailyType) == 1) {
            pubId = PrefsUtils.getInt(getApplicationContext(), "pub_id", -1);
            setTabDot(page, false);
            RewardedDailyTracker.setState(rewardedDailyType, 2);
        }
        return pubId;
    }

    /**
     * Resets the drawer to the collapsed menu, then fills the header subtitle and image for the
     * given state. A signed-in user with an empty name keeps whatever subtitle was already there.
     * The image is loaded through Glide with disk caching off.
     */
    private void updateAccountHeader(boolean signedIn) {
        resetAccountState();
        int imageResId;
        if (signedIn) {
            String accountName = AccountHelper.getUserName();
            if (!TextUtils.isEmpty(accountName)) {
                subtitleText.setText(accountName);
            }
            imageResId = R.drawable.ic_user_online;
        } else {
            subtitleText.setText(R.string.no_account_login);
            imageResId = R.mipmap.ic_launcher_keyboard;
        }
        Glide.a(this)
                .load(imageResId)
                .a(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(headerImage);
    }

    /**
     * Maps a tab index to a page position through tabInfos.f. Callers treat a negative result as a
     * tab that has no page.
     */
    private int getPageIndex(int tabIndex) {
        return tabInfos.f(tabIndex);
    }

    /**
     * Maps the position to a tab index and builds that page. Launch extras go only to the page
     * they target: open_page 2 passes theme_key, position and count to the theme list, and
     * open_page 1 passes them to the fallback branch. Any tab that does not match, home included,
     * gets a ThemeCategoryFragment. Extras are read from getIntent() when the page is built, so a
     * page built after onNewIntent sees the newer extras.
     */
    private Fragment createFragment(int pageIndex) {
        BaseFragment fragment;

        int tab = tabInfos.d(pageIndex);
        final int openPage = getIntent().getIntExtra("open_page", -1);

        if (tab == themeTabIndex) {
            fragment = ThemeListFragment.newInstance(openPage == 2 ? getIntent().getStringExtra("theme_key") : null,
                    openPage == 2 ? getIntent().getStringExtra("position") : null,
                    openPage == 2 ? getIntent().getIntExtra("count", 0) : 0);
        } else if (tab == emojiTabIndex) {
            fragment = EmojiFragment.newInstance();
        } else if (tab == soundTabIndex && Sound.isSupport()) {
            // The soundBaseFragmentEnabled flag picks which of the two sound fragments is used.
            if (FeatureFlags.soundBaseFragmentEnabled) {
                fragment = Sound.getInstance().getBaseFragment();
            } else {
                fragment = Sound.getInstance().getBaseCategoryFragment();
            }
        } else if (tab == fontTabIndex && Font.isSupport()) {
            fragment = Font.getInstance().getBaseCategoryFragment();
        } else if (tab == hotWordTabIndex) {
            // The hot word page receives keySource and is marked as not standalone.
            HotWordFragment hotWordFragment = HotWordFragment.newInstance(keySource);
            hotWordFragment.setStandalone(false);
            fragment = hotWordFragment;
        } else {
            fragment = ThemeCategoryFragment.newInstance(false,
                    openPage == 1 ? getIntent().getStringExtra("theme_key") : null,
                    openPage == 1 ? getIntent().getStringExtra("position") : null,
                    openPage == 1 ? getIntent().getIntExtra("count", 0) : 0);
        }
        return fragment;
    }

    /**
     * Rejects -1, which means disabled or unset, and any index that tabInfos.f does not map to a
     * page.
     */
    private boolean isValidTab(int tab) {
        return tab >= 0 && tabInfos.f(tab) >= 0;
    }

    /**
     * Only b(position) carries logic; its position is mapped to a tab index the same way
     * createFragment maps it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void a(int position) {

        }

        @Override
        public void a(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void b(int position) {
            // If a view holds focus, the soft keyboard is hidden before the tab switch.
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            final int tab = tabInfos.d(position);
            selectTab(tab);
            // After the tab is recorded, any pending red dot is cleared. tab_change reports the
            // tab's name and adds push=1 only when consumeRedDot returned a positive pub_id.
            final int pushId = consumeRedDot(tab);
            EventParams.Builder bundle = EventParams.builder().put("n", tabInfos.a(tab).first);
            if (pushId > 0) {
                bundle.put("push", "1");
            }
            Analytics.reportEvent(getApplicationContext(), "Fragment", "tab_change", "item", bundle);
        }
    };

    /**
     * Sets up in-app billing and checks whether the ad removal was already bought.
     **/
    private void initBilling() {
        // When billing is on, a drawer listener is created that hides the billing item from its a
        // callback. The inventory is queried only while ads are not removed and the application
        // reports the helper ready; if no helper exists, one is set up instead. Exceptions are
        // logged so that billing errors do not abort onCreate.
        if (FeatureFlags.billingEnabled) {
            drawerListener = new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void a(View drawerView) {
                    super.a(drawerView);
                    hideBillingMenuItem();
                }
            };

            if (!AdManager.getInstance(getApplicationContext()).isAdRemoved()) {
                IMEApplication app = (IMEApplication) getApplication();
                IabHelper iabHelper = app.getIabHelper();
                if (iabHelper != null) {
                    try {
                        if (app.isIabReady()) {
                            iabHelper.queryInventoryAsync(inventoryListener);
                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                } else {
                    try {
                        app.setupIabHelper();
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }
            }
        }
    }

    /**
     * Results that arrive after the IabHelper was disposed are ignored, and a null result counts
     * as success. The ad-removed flag is set in both directions from whether the ad-removal
     * purchase is owned. If it is owned, the helper is disposed, the menu item is hidden and the
     * activity is recreated under the new state.
     */
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (((IMEApplication) getApplication()).getIabHelper() == null) {
                return;
            }
            if (result == null || !result.isFailure()) {
                try {
                    Purchase purchase = inv.getPurchase("kika_ad_block");
                    final boolean isFree = purchase != null;
                    AdManager.getInstance(getApplicationContext()).setAdRemoved(getApplicationContext(), isFree);
                    if (isFree) {
                        IMEApplication app = (IMEApplication) getApplication();
                        app.disposeIabHelper();
                        hideBillingMenuItem();
                        restartActivity();
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
    };

    /**
     * With billing disabled the item is always hidden. With billing enabled it is hidden only
     * after ads are removed; for example, billing on with ads still shown returns early and the
     * item stays visible.
     */
    private void hideBillingMenuItem() {
        if (FeatureFlags.billingEnabled) {
            if (!AdManager.getInstance(getApplicationContext()).isAdRemoved()) {
                return;
            }
        }
        final MenuItem menuItem = navigationView.getMenu().findItem(R.id.nav_billing);
        if (menuItem != null && menuItem.isVisible()) {
            menuItem.setVisible(false);
        }
    }

    /**
     * A failed result or a null purchase reports pay_0 and stops. Only the ad-removal SKU is acted
     * on: it logs success, sets ads removed, reports a fixed 1.99 usd payload with the receipt
     * JSON and signature, then disposes the helper and recreates the activity, as the inventory
     * path does. A purchase of any other SKU is ignored.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            if (((IMEApplication) getApplication()).getIabHelper() == null) {
                return;
            }
            if ((result != null && result.isFailure()) || info == null) {
                Analytics.reportEvent(IMEApplication.getInstance(), "app_menu", "no_ads", "pay_0");
                return;
            } else if (info.getSku().equals("kika_ad_block")) {
                Bundle bundle = new Bundle();
                bundle.putString("purchase", "success");
                EventTracker.getInstance().logEvent("purchase", bundle, 4);
                AdManager.getInstance(getApplicationContext()).setAdRemoved(getApplicationContext(), true);
                JSONObject purchaseDataJson = new JSONObject();
                try {
                    purchaseDataJson.put("currency", "usd");
                    purchaseDataJson.put("sum", 1.99);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("purchaseData", info.getOriginalJson());
                    params.put("dataSignature", info.getSignature());
                    PurchaseReporter.report("purchase_ad_block", purchaseDataJson.toString(), params);
                } catch (JSONException e) {
                    ErrorLogger.logError("json exception populating payload - purchase with receipt", e, false);
                }
                Analytics.reportEvent(IMEApplication.getInstance(), "app_menu", "no_ads", "pay_1");
                IMEApplication app = (IMEApplication) getApplication();
                app.disposeIabHelper();
                hideBillingMenuItem();
                restartActivity();
            }
        }
    };

    private void restartActivity() {
        recreate();
    }

    /**
     * Starts the setup wizard in a new task with CLEAR_TOP and passes on the silent-push extras
     * and the GCM-push flag. onResume finishes this activity right after calling it.
     */
    private void openSetupWizard() {
        Intent open = new Intent();
        open.setClass(this, SetupWizard2Activity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        open.putExtra("from_silent_push", fromSilentPush);
        open.putExtra("from_silent_push_count", silentPushCount);
        open.putExtra("from_silent_push_text", silentPushText);
        open.putExtra("from_gcm_push", ThemeManager.fromGcmPush);
        startActivity(open);
    }

    /**
     * Runs at most once per 30 minutes of elapsedRealtime, which is 30 * 60 * 1000 = 1,800,000 ms.
     * Example: a check at 5,000,000 ms blocks further checks until 6,800,000 ms. It collects the
     * required permissions that the device supports and that are not yet granted.
     */
    private void checkPermissions() {
        if (lastPermissionCheck > 0L
                && SystemClock.elapsedRealtime() - lastPermissionCheck < 30 * 60 * 1000L) {
            return;
        }

        lastPermissionCheck = SystemClock.elapsedRealtime();

        final Set<String> requiredPermissions = new HashSet<>();
        boolean shouldShowRationale = false;
        for (String permission : AppPermissions.REQUIRED_PERMISSIONS) {
            if (PermissionUtils.isSupported(getApplicationContext(), permission)
                    && ContextCompat.checkSelfPermission(getApplicationContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                requiredPermissions.add(permission);
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    shouldShowRationale = true;
                }
            }
        }

        if (requiredPermissions.size() != 0) {
            // If any missing permission needs a rationale, one dialog comes first, and its OK
            // button requests the whole set rather than only the permissions that needed the
            // rationale.
            if (shouldShowRationale) {
                showDialog(
                        new MaterialDialog.Builder(this)
                                .b(getString(R.string.permission_rationale_dialog_content,
                                        getString(R.string.english_ime_name)))
                                .d(R.string.action_ok)
                                .a(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        requestPermissions(requiredPermissions);
                                    }
                                })
                                .b());
            } else {
                requestPermissions(requiredPermissions);
            }
        }
    }

    /**
     * Fetches update tips asynchronously and passes the list to showUpdateDialog. Failures and
     * network errors are dropped without feedback, and the call is handed to addCall.
     */
    private void loadUpdateTips() {
        e.b_2<ResultData<UpdateTipList>> call = RequestManager.getInstance().getApi().getUpdateTips();
        call.a(new RequestManager.RequestCallback<ResultData<UpdateTipList>>() {
            @Override
            public void success(e.l<ResultData<UpdateTipList>> response, ResultData<UpdateTipList> resultData) {
                showUpdateDialog(resultData.data.updateList);
            }

            @Override
            public void failure(e.l<ResultData<UpdateTipList>> response, String errorMsg) {

            }

            @Override
            public void networkError(IOException exception) {

            }

            @Override
            public void error(e.l<ResultData<UpdateTipList>> response, RequestManager.Error error, String errorMsg) {
                super.error(response, error, errorMsg);
            }
        });
        addCall(call);
    }

    /**
     * Does nothing while pagerAdapter is set, so both onCreate and every onStart can call it;
     * after releasePagerResources it builds everything again. An offscreen limit of 1 keeps one
     * neighbouring page alive on each side.
     */
    private void setupViewPager() {
        if (pagerAdapter == null) {
            if (viewPager == null) {
                viewPager = (ViewPager) findViewById(R.id.view_pager);
            }
            if (tabLayout == null) {
                tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            }
            pagerAdapter = new TabPagerAdapter(f(), this);
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            styleTabs(tabLayout);
            viewPager.a(pageChangeListener);
            // A currentTab that is unset or no longer maps to a page falls back to the home tab.
            if (currentTab < 0 || tabInfos.f(currentTab) < 0) {
                currentTab = homeTabIndex;
            }
            selectTab(currentTab);
        }
    }

    /**
     * Must run before onPostCreate, onStart and onConfigurationChanged, which all use the
     * drawerToggle created here.
     */
    private void setupDrawer() {
        drawerLayout.a(R.drawable.drawer_shadow, Gravity.START);
        setupActionBarToggle();
    }

    /**
     * Chooses the starting tab from launch extras, checked in this priority order: push extras
     * (pub_id and open_page together), then a font path and name, then currentFragment, then the
     * from_third flags. The result is kept only if isValidTab accepts it, so a disabled target
     * leaves currentTab unchanged.
     */
    private void parseOpenPage() {
        int tab = -1;
        Intent intent = getIntent();
        if (intent.hasExtra("pub_id")
                && intent.hasExtra("open_page")) {
            int pubId = intent.getIntExtra("pub_id", -1);
            int openPage = intent.getIntExtra("open_page", -1);
            // open_page 2, 3, 4, 22 and 26 select a tab directly. Codes 5, 28 and 27 also start a
            // detail screen and then select the theme or hot word tab, and any other code selects
            // home.
            switch (openPage) {
                case 2:
                    tab = themeTabIndex;
                    break;
                case 3:
                    tab = emojiTabIndex;
                    break;
                case 4:
                    tab = fontTabIndex;
                    break;
                case 22:
                    tab = soundTabIndex;
                    break;
                case 5: {
                    // The theme detail screen opens only when theme_key is present; the theme tab
                    // is selected either way.
                    String key = intent.getStringExtra("theme_key");
                    if (!TextUtils.isEmpty(key)) {
                        Item item = new Item();
                        item.key = key;
                        startActivity(ThemeDetailActivity.newIntent(getActivity(), item, "notify", pubId));
                    }
                    tab = themeTabIndex;
                }
                break;
                case 28: {
                    String key = intent.getStringExtra("theme_key");
                    String title = intent.getStringExtra("title");
                    // The category screen needs both key and title; the theme tab is selected even
                    // without them.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(title)) {
                        startActivity(CategoryThemesActivity.newIntent(getActivity(), key, title, 3));
                    }
                    tab = themeTabIndex;
                }
                break;
                case 26:
                    tab = hotWordTabIndex;
                    break;
                case 27: {
                    String url = intent.getStringExtra("newsUrl");
                    String newsId = intent.getStringExtra("newsId");
                    // The news detail opens only with a non-empty newsUrl; newsId may be absent.
                    if (!TextUtils.isEmpty(url)) {
                        startActivity(NewsDetailActivity.newIntent(getActivity(), url, newsId, "push_notif"));
                    }
                    tab = hotWordTabIndex;
                }
                break;
                default:
                    tab = homeTabIndex;
                    break;
            }
        } else if (Font.isSupport() && intent.hasExtra("fontPath") && intent.hasExtra("fontName")) {
            tab = fontTabIndex;
        } else if (intent.hasExtra("currentFragment")) {
            String fragmentName = getIntent().getStringExtra("currentFragment");
            if ("theme".equals(fragmentName)) {
                tab = themeTabIndex;
            } else if (Font.isSupport() && "fonts".equals(fragmentName)) {
                tab = fontTabIndex;
            } else if ("emoji".equals(fragmentName)) {
                tab = emojiTabIndex;
            }
        } else {
            // These flags are checked in order theme, emoji, sound, so only the first true flag
            // picks the tab.
            boolean isForTheme = getIntent().getBooleanExtra("from_third", false);
            boolean isForEmoji = getIntent().getBooleanExtra("from_third_emoji", false);
            boolean isForSound = getIntent().getBooleanExtra("from_third_sound", false);
            if (isForTheme) {
                drawerLayout.i(navigationView);
                tab = themeTabIndex;
            } else if (isForEmoji) {
                tab = emojiTabIndex;
                drawerLayout.i(navigationView);
            } else if (isForSound && Sound.isSupport()) {
                drawerLayout.i(navigationView);
                tab = soundTabIndex;
            }
        }

        if (isValidTab(tab)) {
            currentTab = tab;
        }
    }

    /**
     * The toggle's a(View) callback reports the app_menu show event and runs
     * RegionUtils.checkRegion, and b(View) reports page_dismiss. Neither of these calls super,
     * unlike the two-argument a.
     */
    private void setupActionBarToggle() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.add, R.string.remove) {
            @Override
            public void a(View drawerView) {
                Analytics.reportEvent(NavigationActivityOld.this, "app_menu", "show", "page");
                RegionUtils.checkRegion(NavigationActivityOld.this);
            }

            @Override
            public void a(View drawerView, float slideOffset) {
                super.a(drawerView, slideOffset);
            }

            @Override
            public void b(View drawerView) {
                Analytics.reportEvent(NavigationActivityOld.this, "app_menu", "page_dismiss", "item");
            }
        };
    }

    /**
     * Attaches nav_header and keeps its title, subtitle, option button and image in fields.
     * Clicking the header or the option button toggles accountExpanded and redraws the menu, but
     * only the header click is reported.
     */
    private void setupHeader() {
        navigationView.setNavigationItemSelectedListener(this);
        navHeaderView = navigationView.b(R.layout.nav_header);
        titleText = (AppCompatTextView) navHeaderView.findViewById(R.id.nav_header_title);
        subtitleText = (AppCompatTextView) navHeaderView.findViewById(R.id.nav_header_subtitle);
        optionButton = (AppCompatImageButton) navHeaderView.findViewById(R.id.nav_header_option);
        optionButton.setVisibility(View.VISIBLE);
        headerImage = (ImageView) navHeaderView.findViewById(R.id.nav_header_image);
        navHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountExpanded = !accountExpanded;
                refreshNavigationMenu();
                Analytics.reportEvent(NavigationActivityOld.this, "app_menu", "account", "item");
            }
        });
        optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountExpanded = !accountExpanded;
                refreshNavigationMenu();
            }
        });
        refreshNavigationMenu();
        refreshRedDots();
    }

    /**
     * Code 1 refreshes the header as signed in and, when pages exist, passes the navigation view
     * to drawerLayout.i. Code 2 also logs the account out so no half-finished login stays. Codes 3
     * to 6 only raise the backup or restore snackbar, and other codes are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                updateAccountHeader(true);
                if (visibleTabCount > 0) {
                    drawerLayout.i(navigationView);
                }
                Snackbar.make(rootLayout, getString(R.string.user_toast_successful_login), -1).a();
                break;
            case 2:
                Snackbar.make(rootLayout, getString(R.string.user_toast_login_failed), -1).a();
                AccountHelper.logout();
                break;
            case 3:
                Snackbar.make(rootLayout, getString(R.string.user_toast_successful_backup), -1).a();
                break;
            case 4:
                Snackbar.make(rootLayout, getString(R.string.user_toast_failed_backup), -1).a();
                break;
            case 5:
                Snackbar.make(rootLayout, getString(R.string.user_toast_successful_restore), -1).a();
                break;
            case 6:
                Snackbar.make(rootLayout, getString(R.string.user_toast_failed_restore), -1).a();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // With no pages the drawer is the whole screen, so this drawer call is skipped.
        if (visibleTabCount > 0) {
            drawerLayout.i(navigationView);
        }

        if (item.getItemId() == R.id.nav_setting) {
            // Items that need a configured keyboard (settings, backup, restore, dictionary and
            // language) prompt for setup and stop when AppStateManager reports that setup is
            // needed.
            if (AppStateManager.getInstance().needsSetup(NavigationActivityOld.this)) {
                AppStateManager.getInstance().promptSetup(NavigationActivityOld.this);
                return true;
            }

            if (!skipLogging) {
                Analytics.reportEvent(NavigationActivityOld.this, "app_menu", "settings", "item");
            }
            // Settings opens only after SettingsLoader has loaded; otherwise a snackbar reports
            // the failure.
            if (SettingsLoader.isLoaded()) {
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
            } else {
                Snackbar.make(rootLayout, getString(R.string.setting_load_failed), -1).a();
            }
        } else if (item.getItemId() == R.id.nav_about) {
            if (!skipLogging) {
                Analytics.reportEvent(this, "app_menu", "about", "item");
            }
            startActivity(AboutActivity.newIntent(this));

        } else if (item.getItemId() == R.id.nav_billing) {
            // If ads are already removed the item does nothing. Otherwise the purchase flow starts
            // with request code 10001 and purchaseListener as callback, and a missing helper or an
            // exception shows Request failed. The click is reported in every case.
            boolean isFree = AdManager.getInstance(getApplicationContext()).isAdRemoved();
            if (isFree) {
                return true;
            }
            try {
                IabHelper iabHelper = ((IMEApplication) getApplication()).getIabHelper();
                if (iabHelper != null) {
                    iabHelper.launchPurchaseFlow(this, "kika_ad_block", 10001, purchaseListener, "");
                } else {
                    Snackbar.make(rootLayout, "Request failed", -1).a();
                }
            } catch (Exception e) {
                Snackbar.make(rootLayout, "Request failed", -1).a();
                ErrorLogger.logException(e);
            }
            Analytics.reportEvent(IMEApplication.getInstance(), "app_menu", "no_ads", "click");
        } else if (item.getItemId() == R.id.nav_backup) {
            if (AppStateManager.getInstance().needsSetup(NavigationActivityOld.this)) {
                AppStateManager.getInstance().promptSetup(NavigationActivityOld.this);
                return true;
            }

            // Backup and restore run only when AccountHelper.canSync allows it, but the analytics
            // event is sent either way.
            if (AccountHelper.canSync(this)) {
                AccountHelper.backup(this);
            }
            if (!skipLogging) {
                Analytics.reportEvent(this, "theme_menu_account", "backup", "item");
            }
        } else if (item.getItemId() == R.id.nav_restore) {
            if (AppStateManager.getInstance().needsSetup(NavigationActivityOld.this)) {
                AppStateManager.getInstance().promptSetup(NavigationActivityOld.this);
                return true;
            }

            if (AccountHelper.canSync(this)) {
                AccountHelper.restore(this);
            }
            if (!skipLogging) {
                Analytics.reportEvent(this, "theme_menu_account", "restore", "item");
            }
        } else if (item.getItemId() == R.id.nav_sign_out) {
            AccountHelper.logout();
            updateAccountHeader(false);
            if (!skipLogging) {
                Analytics.reportEvent(this, "theme_menu_account", "logout", "item");
            }
        } else if (item.getItemId() == R.id.nav_personal_dictionary) {
            if (AppStateManager.getInstance().needsSetup(NavigationActivityOld.this)) {
                AppStateManager.getInstance().promptSetup(NavigationActivityOld.this);
                return true;
            }
            startActivity(PersonalDictionaryIntents.newIntent(getApplicationContext()));
            if (!skipLogging) {
                Analytics.reportEvent(this, "app_menu", "personal_dictionary", "item");
            }
        } else if (item.getItemId() == R.id.nav_language) {
            if (AppStateManager.getInstance().needsSetup(NavigationActivityOld.this)) {
                AppStateManager.getInstance().promptSetup(NavigationActivityOld.this);
                return true;
            }

            // When LanguageUtils reports it is not available, the language chooser is skipped
            // without feedback.
            if (!LanguageUtils.isAvailable()) {
                return true;
            }
            startActivity(LanguageChooserActivity.newIntent(this));
            if (!skipLogging) {
                Analytics.reportEvent(this, "app_menu", "language", "item");
            }
        } else if (item.getItemId() == R.id.nav_faq) {
            startActivity(FaqActivity.newIntent(getApplicationContext()));
            if (!skipLogging) {
                Analytics.reportEvent(this, "app_menu", "help", "item");
            }
        } else if (item.getItemId() == R.id.nav_feedback) {
            startActivity(FeedbackActivity.newIntent(getApplicationContext()));
            if (!skipLogging) {
                Analytics.reportEvent(this, "app_menu", "feedback", "item");
            }
        }

        // Cleared after any item, so only the first selection after onCreate goes unlogged.
        skipLogging = false;
        return true;
    }

    @Override
    public String getPageName() {
        return "HomeActivity_Old";
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * onCreate reads key_source, and a missing or empty value becomes other there.
     */
    public static Intent newIntent(Context context, String keySource) {
        Intent intent = new Intent(context, NavigationActivityOld.class);
        intent.putExtra("key_source", keySource);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        IMEApplication app = (IMEApplication) getApplication();
        IabHelper iabHelper = app.getIabHelper();
        // The IabHelper gets the first chance at every result. Results it does not claim, or all
        // results when no helper exists, are checked for the Google picker codes 234 and 236;
        // anything else goes to AccountHelper.handleActivityResult.
        if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            if ((requestCode == 234 || requestCode == 236) && resultCode == RESULT_OK) {
                if (requestCode == 236) {
                    Analytics.reportEvent(getActivity(), "setup_step4", "complete_google", "item");
                } else {
                    Analytics.reportEvent(this, "login_popup_google", "ok", "item");
                }
                // Without data no account is stored and Google login is not started. The chosen
                // name is saved under both user_account_key and user_account_name before
                // loginWithGoogle is called.
                if (data != null) {
                    String account = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    PrefsUtils.putString(getApplicationContext(), "user_account_key", account);
                    PrefsUtils.putString(getApplicationContext(), "user_account_name", account);
                    AccountHelper.loginWithGoogle(this);
                }
            } else {
                AccountHelper.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With pages, an open start drawer is closed instead of leaving the screen. With no pages
        // the navigation view fills the screen, and back always goes to handleBackPressed.
        if (visibleTabCount > 0 && drawerLayout != null && drawerLayout.g(Gravity.START)) {
            drawerLayout.f(Gravity.START);
            return;
        }

        handleBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // drawerToggle exists here because setupDrawer runs in onCreate.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters here. Extras are read before keySource defaults to other, views are looked up
     * before parseOpenPage (which uses drawerLayout), and currentTab is settled before
     * setupViewPager selects it.
     */
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.destroyed = false;
        fromSilentPush = getIntent().getBooleanExtra("from_silent_push", false);
        silentPushCount = getIntent().getStringExtra("from_silent_push_count");
        silentPushText = getIntent().getStringExtra("from_silent_push_text");
        keySource = getIntent().getStringExtra("key_source");
        // Only silent-push launches that carry no key_source reset the push count and report the
        // click; the check runs before the other default is applied.
        if (fromSilentPush && TextUtils.isEmpty(keySource)) {
            PushUtils.resetPushCount(getApplicationContext(), 0);
            EventParams.Builder bundle = EventParams.builder();
            bundle.put("count", silentPushCount);
            bundle.put("text", silentPushText);
            Analytics.reportEvent(this, "push_notification", "click", "item", bundle);
        }
        try {
            // Notification 1101 is cancelled, and a failure is only printed so startup continues.
            NotificationManagerCompat.from(getApplicationContext()).cancel(1101);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_navigation);
        //初始化谷歌内购
        initBilling();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.left_navigation);
        rootLayout = (CoordinatorLayout) findViewById(R.id.root_layout);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (TextUtils.isEmpty(keySource)) {
            keySource = "other";
        }

        AdManager.getInstance(getApplicationContext()).attach(this);
        KeyboardManager.getInstance().init();
        // check google play service
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
        // A nonzero result means Play services cannot be used. Only a user-resolvable error is
        // handed to GoogleApiAvailability.a; anything else is ignored.
        if (result != 0) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(result)) {
                GoogleApiAvailability.getInstance().a(NavigationActivityOld.this, result);
            }
        }

        // Saved state takes priority over launch extras, so a recreated activity keeps the user's
        // tab instead of applying open_page again.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("key_tab_current");
        } else {
            parseOpenPage();
        }

        setSupportActionBar(toolbar);
        setTitle(getString(R.string.store_label));

        setupViewPager();
        setupDrawer();
        setupHeader();

        ThemeManager.init();
        Intent intent = getIntent();
        int pubId = intent.getIntExtra("pub_id", -1);
        int openPage = intent.getIntExtra("open_page", -1);
        // pub_id and open_page together mark a push launch. The push flags are set in ThemeManager
        // and AppStateManager, and the push source is reported three ways.
        if (pubId != -1 && openPage != -1) {
            ThemeManager.fromGcmPush = true;
            AppStateManager.getInstance().fromPush = true;
            EventParams.Builder bundle = EventParams.builder();
            bundle.put("push_id", String.valueOf(pubId));
            bundle.put("page_id", String.valueOf(openPage));
            Analytics.reportTechEvent(this, "push", "source", "tech", bundle);
            Analytics.reportCount(IMEApplication.getInstance(), "core_count_notification_click");

            EventTracker.getInstance().logEvent("push_message_source", bundle.toBundle(), 2);
        }

        skipLogging = true;

        // With no pages the navigation view gets MATCH_PARENT in both directions and is passed to
        // drawerLayout.h, so the drawer becomes the whole screen.
        if (visibleTabCount == 0) {
            DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            drawerLayout.h(navigationView);
            navigationView.setLayoutParams(lp);
        } else {
            // With pages, the drawer is passed to drawerLayout.h only when the launch asks for it
            // with ACTION_OPEN_DRAWER.
            if (intent.getBooleanExtra("ACTION_OPEN_DRAWER", false)) {
                drawerLayout.h(navigationView);
            }
        }

        EventParams.Builder bundle = EventParams.builder();
        bundle.put("source", keySource);
        if (fromSilentPush) {
            AppStateManager.getInstance().fromPush = true;
            bundle.put("push", "1");
            bundle.put("count", silentPushCount);
            bundle.put("text", silentPushText);
        }
        Analytics.reportPageEvent(this, "app_menu", "enter", "page", bundle);
        EventTracker.getInstance().logEvent("app_menu_enter", bundle.toBundle(), 2);

        warningBar = (AppCompatTextView) findViewById(R.id.warning_bar);
        // The update warning bar comes first: once it is shown, warningShown keeps onResume from
        // replacing it. Update tips are fetched only while tip 0 has not been shown.
        if (WarningUtils.shouldShowWarning(this)) {
            if (!WarningUtils.isTipShown(0)) {
                loadUpdateTips();
            }
            warningBar.setText(getString(R.string.warning_bar_text, getString(R.string.english_ime_name_short)));
            warningBar.setVisibility(View.VISIBLE);
            warningBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.openUrl(NavigationActivityOld.this, "https://play.google.com/store/apps/details?id=com.qisiemoji.inputmethod&referrer=utm_source%3Dwarning_bar");
                    Analytics.reportEvent(NavigationActivityOld.this, "warning_bar", "click", "item");
                }
            });
            warningShown = true;
            Analytics.reportEvent(NavigationActivityOld.this, "warning_bar", "show", "page");
        }

        Analytics.reportCount(this, "core_count_mainapp_entrance");

        EventParams.Builder bundles = new EventParams.Builder();
        bundles.put("launch_type", "app");
        Analytics.reportLaunch(this, bundles);

        // ThemeStore is started again in every onStart and stopped in onStop.
        ThemeStore.getInstance().start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Set first so the Facebook login callback stops touching views. Disposing the IabHelper
        // at the end makes late billing callbacks return early.
        destroyed = true;
        ThemeManager.fromGcmPush = false;

        AppStateManager.getInstance().release();
        if (viewPager != null) {
            viewPager.b();
        }

        if (navigationView != null) {
            navigationView.removeAllViews();
        }

        releasePagerResources();
        super.onDestroy();
        syncReceiver = null;

        if (Font.isSupport()) {
            Font.getInstance().setFontPackChangeFontCallBack(null);
        }

        try {
            Glide.a(IMEApplication.getInstance()).i();
        } catch (Exception e) {
            e.printStackTrace();
        }
        IMEApplication app = (IMEApplication) getApplication();
        app.disposeIabHelper();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only the stored intent is replaced; parseOpenPage does not run again, so the new extras
        // reach only pages that createFragment builds later.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // FAQ and feedback are handled here; any other item goes to the superclass, whose result
        // is returned.
        boolean handled = true;
        if (item.getItemId() == R.id.action_faq) {
            startActivity(FaqActivity.newIntent(this));
        } else if (item.getItemId() == R.id.action_feedback) {
            startActivity(FeedbackActivity.newIntent(this));
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();

        pauseTasks();
        RateManager.getInstance().pause();

        // Removing pollRunnable and setting paused pair with onResume, which reads paused to
        // decide whether the setup guide is due.
        handler.removeCallbacks(pollRunnable);
        AppStateManager.getInstance().paused = true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the restored state is applied keeps the toggle icon matching the drawer's
        // open or closed state.
        drawerToggle.syncState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty permissions array is the platform's sign of a cancelled request and is ignored.
        if (permissions.length == 0) {
            return;
        }

        // Code 0 is the core set from checkPermissions, and each granted permission is marked as
        // requested. Code 1 is GET_ACCOUNTS from the Google login button: a grant opens the
        // account picker, and a denial shows the permission dialog.
        if (requestCode == 0) {
            if (ErrorLogger.isLoggable(PermissionUtils.TAG)) {
                Log.v(PermissionUtils.TAG, "Request core permission's results:");
            }
            for (int i = 0; i < permissions.length; ++i) {
                if (ErrorLogger.isLoggable(PermissionUtils.TAG)) {
                    Log.v(PermissionUtils.TAG,
                            String.format("permission[%1$s] has granted[%2$s]", permissions[i],
                                    grantResults[i] == PackageManager.PERMISSION_GRANTED));
                }

                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.markRequested(this, permissions[i]);
                }
            }
        } else if (requestCode == 1) {
            if (ErrorLogger.isLoggable(PermissionUtils.TAG)) {
                Log.v(PermissionUtils.TAG,
                        "Request GET_ACCOUNTS permission's results: "
                                + (grantResults[0] == PackageManager.PERMISSION_GRANTED));
            }

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.markRequested(this, permissions[0]);
                startGoogleAccountPicker();
            } else {
                showPermissionDialog(null, null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If setup is incomplete and the IME is not enabled, the wizard takes over and this
        // activity finishes. Otherwise showGuide is true only when setup is incomplete and
        // AppStateManager has not been marked paused.
        if (AppStateManager.isSetupIncomplete(this)) {
            if (!AppStateManager.isImeEnabled(getApplicationContext())) {
                openSetupWizard();
                finish();
                return;
            }
            if (!AppStateManager.getInstance().paused) {
                AppStateManager.getInstance().showGuide = true;
            } else {
                AppStateManager.getInstance().showGuide = false;
            }
        } else {
            AppStateManager.getInstance().showGuide = false;
        }

        // setup warning bar
        if (!warningShown) {
            if (AppStateManager.isSetupIncomplete(this)) {
                warningBar.setText(getString(R.string.setup_warning_bar, getString(R.string.english_ime_name)));
                warningBar.setVisibility(View.VISIBLE);
                warningBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SetupWizardDialogActivity.start(NavigationActivityOld.this, true);
                    }
                });
            } else {
                warningBar.setVisibility(View.GONE);
            }
        }

        final boolean signedIn = AccountHelper.isLoggedIn(getApplicationContext());
        updateAccountHeader(signedIn);
        // When the guide is due, it is posted after 3 seconds and the permission check is skipped.
        // removeCallbacks first stops repeated resumes from queuing it twice.
        if (AppStateManager.getInstance().showGuide) {
            handler.removeCallbacks(pollRunnable);
            handler.postDelayed(pollRunnable, 3000L);
        } else {
            checkPermissions();
        }
        RateManager.getInstance().attach(this);
        RateManager.getInstance().resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back before parseOpenPage would run, and setupViewPager falls back
        // to home if the tab no longer has a page.
        outState.putInt("key_tab_current", currentTab);
    }

    /**
     * Builds the pager again if it was released, adds the drawer toggle and listener, and
     * registers the red-dot receiver for local rd_action broadcasts; onStop undoes each step. The
     * receiver is created once and reused on later starts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ThemeStore.getInstance().start();
        setupViewPager();
        drawerLayout.a(drawerToggle);
        drawerLayout.a(drawerListener);
        if (syncReceiver == null) {
            syncReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    refreshRedDots();
                }
            };
        }
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter("rd_action");
        broadcastManager.registerReceiver(syncReceiver, filter);
    }

    @Override
    protected void onStop() {
        // Removing the toggle and listener mirrors onStart, so a later start does not add them
        // twice.
        if (drawerLayout != null) {
            drawerLayout.b(drawerToggle);
            drawerLayout.b(drawerListener);
        }
        ThemeStore.getInstance().stop();
        if (syncReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        }
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // TRIM_MEMORY_UI_HIDDEN means the screen is no longer visible. The pages are dropped here
        // and setupViewPager builds them again on the next onStart.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            releasePagerResources();
        }
    }

    /**
     * a(position) delegates to createFragment and b() returns visibleTabCount. c(position) turns
     * the string resource stored in tabInfos for that position into text.
     */
    private class TabPagerAdapter extends android.support.v4.app.w {
        private Context context;

        TabPagerAdapter(s fm, Context ctx) {
            super(fm);
            this.context = ctx;
        }

        @Override
        public Fragment a(int position) {
            return createFragment(position);
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            super.a(container, position, object);
        }

        @Override
        public int b() {
            return visibleTabCount;
        }

        @Override
        public CharSequence c(int position) {
            // Reads the Pair through tabInfos.e with the page position; its second value is the
            // string resource id set in the constructor.
            return context.getString(tabInfos.e(position).second);
        }
    }
}

/*
 * Robolectric tests for NavigationActivityOld, a screen with tabs, a pager and a navigation
 * drawer. Each test makes this keyboard the enabled and default input method, starts the activity
 * with an intent, idles the main looper and acts through the activity's fields. Helpers read
 * started intents past permission requests, open the next screen, tap tabs, drawer rows and the
 * header, and poll for snackbars. Results are checked through tab selection, shown fragments,
 * red-dot icons, RewardedDailyTracker states, EventLogger lines and PrefsUtils values.
 */
package com.bralerix.ikeyboarduirestruct;

import static com.bralerix.reward.RewardedDailyTracker.RewardedDailyType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.setup.SetupWizardDialogActivity;
import com.bralerix.font.ui.fragments.OnlineFontFragment;
import com.bralerix.inputmethod.analytics.EventLogger;
import com.bralerix.menu.view.tab.item.MenuItem;
import com.bralerix.menu.view.tabs.SettingsMenuTab;
import com.bralerix.model.app.Item;
import com.bralerix.reward.RewardedDailyTracker;
import com.bralerix.ui.AboutActivity;
import com.bralerix.ui.CategoryThemesActivity;
import com.bralerix.ui.FaqActivity;
import com.bralerix.ui.FeedbackActivity;
import com.bralerix.ui.LanguageChooserActivity;
import com.bralerix.ui.NewsDetailActivity;
import com.bralerix.ui.SettingsActivity;
import com.bralerix.ui.ThemeDetailActivity;
import com.bralerix.ui.fragment.EmojiFragment;
import com.bralerix.ui.fragment.HotWordFragment;
import com.bralerix.ui.fragment.SoundFragment;
import com.bralerix.ui.fragment.ThemeCategoryFragment;
import com.bralerix.ui.fragment.ThemeListFragment;
import com.bralerix.utils.PrefsUtils;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.kikatech.ime.indian.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
    private static final String IME = "com.kikatech.ime.indian.uc/com.android.inputmethod.latin.LatinIME";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that tests can pause, stop, resume or recreate the last activity started.
     */
    private ActivityController<NavigationActivityOld> controller;

    @Before
    public void enableKeyboard() {
        // drawerRowsAndMenuOpenTheirScreens later swaps the default method to reach the setup
        // wizard path.
        secure(Settings.Secure.ENABLED_INPUT_METHODS, IME);
        secure(Settings.Secure.DEFAULT_INPUT_METHOD, IME);
    }

    private void secure(String name, String value) {
        Settings.Secure.putString(app.getContentResolver(), name, value);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NavigationActivityOld start(Intent intent) {
        // setup runs the activity through creation and resume, and the idle lets the work it
        // posted finish before the test looks.
        controller = Robolectric.buildActivity(NavigationActivityOld.class, intent).setup();
        idle();
        return controller.get();
    }

    private static Intent push(int page) {
        // pub_id 9 is the value the push log line reports; open_page chooses the page, as the
        // pairs in intentExtrasOpenTheirPages show.
        return new Intent().putExtra("pub_id", 9).putExtra("open_page", page);
    }

    private static boolean logged(String text) {
        // Matches a substring of any message under EventLogger.TAG, so the order and number of log
        // lines do not matter.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventLogger.TAG)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The next started activity, past onResume's permission requests. */
    private Intent next() {
        Intent intent;
        // Precondition: some activity other than a permission request must have been started.
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** Checks that the next started screen is cls and opens it with the intent's extras. */
    private <T extends Activity> T opens(Class<T> cls) {
        Intent intent = next();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building the target from the same intent checks that its extras are enough for the
        // screen to start without finishing itself.
        T page = Robolectric.buildActivity(cls, intent).setup().get();
        assertFalse(page.isFinishing());
        return page;
    }

    private static void tapTab(NavigationActivityOld a, int i) {
        ((View) a.tabLayout.a(i).a().getParent()).performClick();
        idle();
    }

    private static boolean tabSelected(NavigationActivityOld a, int i) {
        return a.tabLayout.a(i).f();
    }

    private static boolean dotShown(NavigationActivityOld a, int i) {
        // A dot counts as shown when the icon ImageView inside the tab has any drawable.
        return ((ImageView) a.tabLayout.a(i).a().findViewById(android.R.id.icon)).getDrawable() != null;
    }

    private static Fragment shownPage(Activity a) {
        for (Fragment f : a.getFragmentManager().getFragments()) {
            // isShown also checks ancestors, so fragments whose views exist but are hidden are
            // skipped.
            if (f.getView() != null && f.getView().isShown()) {
                return f;
            }
        }
        return null;
    }

    /** Opens the drawer and taps the row of a menu item (it carries the item's id). */
    private static void tapRow(NavigationActivityOld a, int id) {
        a.drawerLayout.h(a.navigationView);
        a.navigationView.findViewById(id).performClick();
        idle();
        assertFalse(a.drawerLayout.g(Gravity.START));
    }

    private static void tapHeader(NavigationActivityOld a) {
        ((View) a.optionButton.getParent()).performClick();
        idle();
    }

    private static int headerIcon(NavigationActivityOld a) {
        // Compares resource ids, because the shadow records which resource the header drawable was
        // created from.
        return shadowOf(a.headerImage.getDrawable()).getCreatedFromResId();
    }

    /** The text of the next snackbar in the root layout, waited for up to 5 s. */
    private static String snackbar(NavigationActivityOld a) throws InterruptedException {
        // Polls up to 500 × 10 ms and finds the bar by its Snackbar.class tag. The bar is removed
        // so that a later call sees only the next one, and null comes back on timeout.
        for (int i = 0; i < 500; i++) {
            idle();
            for (int c = 0; c < a.rootLayout.getChildCount(); c++) {
                View bar = a.rootLayout.getChildAt(c);
                if (bar.getTag() == Snackbar.class) {
                    a.rootLayout.removeView(bar);
                    return ((TextView) bar).getText().toString();
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void tabsShowTheirPagesAndSurviveRotation() {
        PrefsUtils.putInt(app, "pub_id", 7);
        // An emoji reward state of 1 puts a red dot on tab 3 before any visit.
        RewardedDailyTracker.setState(RD_AP_EMOJI, 1);
        NavigationActivityOld a = start(new Intent());
        int[] titles = {R.string.title_home, R.string.title_theme, R.string.title_news,
                R.string.title_emoji, R.string.title_sound, R.string.title_font};
        Class<?>[] pages = {ThemeCategoryFragment.class, ThemeListFragment.class, HotWordFragment.class,
                EmojiFragment.class, SoundFragment.class, OnlineFontFragment.class};
        assertEquals(titles.length, a.tabLayout.getTabCount());
        assertTrue(dotShown(a, 3));
        InputMethodManager imm = app.getSystemService(InputMethodManager.class);
        // The soft keyboard is shown first so the test can see that switching tabs hides it.
        shadowOf(a).setCurrentFocus(a.viewPager);
        imm.showSoftInput(a.viewPager, 0);
        // Taps all six tabs in order. Each must show its title, be selected and show the matching
        // fragment type; for example, tab 3 has the emoji title and an EmojiFragment.
        for (int i = 0; i < titles.length; i++) {
            tapTab(a, i);
            View title = a.tabLayout.a(i).a().findViewById(android.R.id.text1);
            assertEquals(a.getString(titles[i]), ((TextView) title).getText().toString());
            assertTrue(tabSelected(a, i));
            assertTrue(pages[i].isInstance(shownPage(a)));
        }
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertFalse(dotShown(a, 3));
        // Visiting the emoji tab moves its reward state from 1 to 2 and clears its dot.
        assertEquals(2, RewardedDailyTracker.getState(RD_AP_EMOJI));
        assertTrue(logged("Fragment tab_change item {n=emoji, push=1}"));
        assertTrue(logged("Fragment tab_change item {n=sound}"));

        // Recreation keeps the last tapped tab, 5, selected.
        controller.recreate();
        idle();
        assertTrue(tabSelected(controller.get(), 5));
    }

    @Test
    public void redDotsRefreshOnBroadcastWhileStarted() {
        RewardedDailyTracker.setState(RD_AP_THEME, 1);
        NavigationActivityOld a = start(new Intent());
        // The theme state set before start gives tab 1 its dot. While the activity is started, a
        // later font state change adds the dot on tab 5. After pause and stop, the sound change no
        // longer reaches tab 4.
        assertTrue(dotShown(a, 1));
        assertFalse(dotShown(a, 5));
        RewardedDailyTracker.setState(RD_AP_FONT, 1);
        idle();
        assertTrue(dotShown(a, 5));
        controller.pause().stop();
        RewardedDailyTracker.setState(RD_AP_SOUND, 1);
        idle();
        assertFalse(dotShown(a, 4));
    }

    @Test
    public void intentExtrasOpenTheirPages() {
        // Each pair is {open_page, selected tab}; for example, open_page 22 selects tab 4, and 26
        // selects tab 2 and logs push_id 9 with page_id 26.
        for (int[] pageTab : new int[][]{{2, 1}, {3, 3}, {4, 5}, {22, 4}, {26, 2}}) {
            assertTrue(tabSelected(start(push(pageTab[0])), pageTab[1]));
        }
        assertTrue(logged("push source tech {push_id=9, page_id=26}"));

        // Pages 5, 28 and 27 select their tab and then start a detail screen. It carries the theme
        // key as the item's key, the category title as its title, or the news URL as "url".
        assertTrue(tabSelected(start(push(5).putExtra("theme_key", "blue")), 1));
        assertEquals("blue", ((Item) opens(ThemeDetailActivity.class).getIntent().getSerializableExtra("item")).key);
        assertTrue(tabSelected(start(push(28).putExtra("theme_key", "cats").putExtra("title", "Cats")), 1));
        assertEquals("Cats", opens(CategoryThemesActivity.class).getTitle());
        assertTrue(tabSelected(start(push(27).putExtra("newsUrl", "http://127.0.0.1/n")), 2));
        assertEquals("http://127.0.0.1/n", opens(NewsDetailActivity.class).getIntent().getStringExtra("url"));

        // Without push extras, fontPath and fontName select tab 5, currentFragment "emoji" tab 3,
        // and from_third_sound tab 4.
        assertTrue(tabSelected(start(new Intent().putExtra("fontPath", "/f.ttf").putExtra("fontName", "F")), 5));
        assertTrue(tabSelected(start(new Intent().putExtra("currentFragment", "emoji")), 3));
        assertTrue(tabSelected(start(new Intent().putExtra("from_third_sound", true)), 4));
    }

    @Test
    public void drawerRowsAndMenuOpenTheirScreens() {
        NavigationActivityOld a = start(new Intent());
        // Each row must start its screen. The personal dictionary row starts the system user
        // dictionary settings action rather than an app screen.
        tapRow(a, R.id.nav_setting);
        assertEquals(a.getString(R.string.spoken_description_settings), opens(SettingsActivity.class).getTitle());
        tapRow(a, R.id.nav_about);
        assertEquals("About", opens(AboutActivity.class).getTitle());
        tapRow(a, R.id.nav_language);
        opens(LanguageChooserActivity.class);
        tapRow(a, R.id.nav_faq);
        opens(FaqActivity.class);
        tapRow(a, R.id.nav_feedback);
        assertEquals("Feedback", opens(FeedbackActivity.class).getTitle());
        tapRow(a, R.id.nav_personal_dictionary);
        assertEquals(Settings.ACTION_USER_DICTIONARY_SETTINGS, next().getAction());
        shadowOf(a).clickMenuItem(R.id.action_faq);
        opens(FaqActivity.class);
        shadowOf(a).clickMenuItem(R.id.action_feedback);
        opens(FeedbackActivity.class);

        // Once another keyboard is the default, the language row opens the setup wizard instead.
        secure(Settings.Secure.DEFAULT_INPUT_METHOD, "other/.Ime");
        tapRow(a, R.id.nav_language);
        assertEquals(SetupWizardDialogActivity.class.getName(), next().getComponent().getClassName());

        a.drawerLayout.h(a.navigationView);
        // With the drawer opened as in tapRow, the first back press leaves the activity running
        // and the second finishes it.
        a.onBackPressed();
        assertFalse(a.drawerLayout.g(Gravity.START));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void headerShowsAccountAndTogglesItsMenu() throws Exception {
        NavigationActivityOld a = start(new Intent());
        // With no account stored, the subtitle shows the login prompt and the header shows the
        // launcher icon.
        assertEquals(a.getString(R.string.no_account_login), a.subtitleText.getText().toString());
        assertEquals(R.mipmap.ic_launcher_keyboard, headerIcon(a));
        // Tapping the header switches the drawer to a second header with an empty menu;
        // optionButton switches back to one header and the normal items.
        tapHeader(a);
        assertEquals(2, a.navigationView.getHeaderCount());
        assertEquals(0, a.navigationView.getMenu().size());
        a.optionButton.performClick();
        assertEquals(1, a.navigationView.getHeaderCount());
        assertNotNull(a.navigationView.getMenu().findItem(R.id.nav_setting));

        // Storing the account key and name and then pausing and resuming refreshes the header to
        // the stored name and the online icon. Backup, restore and sign-out rows are then tapped
        // from the drawer.
        PrefsUtils.putString(app, "user_account_key", "ann@example.com");
        PrefsUtils.putString(app, "user_account_name", "Ann");
        controller.pause().resume();
        assertEquals("Ann", a.subtitleText.getText().toString());
        assertEquals(R.drawable.ic_user_online, headerIcon(a));
        tapHeader(a);
        tapRow(a, R.id.nav_backup);
        assertEquals(a.getString(R.string.user_toast_successful_backup), snackbar(a));
        tapRow(a, R.id.nav_restore);
        assertEquals(a.getString(R.string.user_toast_successful_restore), snackbar(a));
        tapRow(a, R.id.nav_sign_out);
        assertEquals(a.getString(R.string.no_account_login), a.subtitleText.getText().toString());
    }

    @Test
    public void googleAndFacebookLoginFromDrawer() throws Exception {
        NavigationActivityOld a = start(new Intent());
        tapHeader(a);
        a.navigationView.findViewById(R.id.account_login_google).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // The Google button asks for a permission with request code 1, and a denial shows the
        // rationale dialog naming the keyboard.
        assertEquals(1, request.requestCode);
        a.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(a.getString(R.string.permission_rationale_dialog_content, a.getString(R.string.english_ime_name)),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // After the grant, the account chooser starts with request code 234. An account name in
        // its result signs the user in, and the name becomes the subtitle.
        a.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(234, chooser.requestCode);
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com"));
        assertEquals(a.getString(R.string.user_toast_successful_login), snackbar(a));
        assertEquals("ann@example.com", a.subtitleText.getText().toString());

        tapHeader(a);
        tapRow(a, R.id.nav_sign_out);
        tapHeader(a);
        // The Facebook login takes its result from the preset value, and the name in that result
        // becomes the subtitle.
        LoginManager.setResult(new LoginResult("42", "Bob"));
        a.navigationView.findViewById(R.id.account_login_facebook).performClick();
        assertEquals(a.getString(R.string.user_toast_successful_login), snackbar(a));
        assertEquals("Bob", a.subtitleText.getText().toString());
    }

    @Test
    public void keyboardMenuSettingsOpensThisScreenWithDrawer() {
        ServiceController<LatinIME> ime = Robolectric.buildService(LatinIME.class).create();
        // Finds the keyboard menu's settings item by title and runs its click listener. Its view
        // is created first, as when the menu shows it.
        for (MenuItem item : new SettingsMenuTab(new FrameLayout(app)).buildMenuItems(app)) {
            if (app.getString(R.string.spoken_description_settings).equals(item.getTitle())) {
                item.createView(LayoutInflater.from(app));
                item.getClickListener().onClick(item);
            }
        }
        ime.destroy();
        // The start comes from the keyboard item and not from this activity, so it is read from
        // the application shadow.
        Intent intent = next();
        assertEquals(NavigationActivityOld.class.getName(), intent.getComponent().getClassName());
        NavigationActivityOld a = start(intent);
        assertTrue(a.drawerLayout.g(Gravity.START));
        // Entry from the keyboard's settings item is logged with source keyboard_setting.
        assertTrue(logged("app_menu enter page {source=keyboard_setting}"));
    }
}

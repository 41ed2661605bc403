/*
 * Exercises RatePopupManager.tryShowRate under Robolectric. Each test writes the popup's
 * SharedPreferences keys through PrefsUtils, fires a trigger name against an activity, and looks
 * for a shown MaterialDialog that holds the rating stars. The helpers stack: hit opens a weekly
 * window at a chosen count and then calls fire. fire backdates the last show and checks that a
 * dialog appears exactly when rate_show_times grows by one, and rateDialog finds that dialog.
 * tearDown leaves rpm without a dialog or pending trigger and restores the default locale, because
 * rpm comes from getInstance and the locale is process-wide.
 */
package com.bralerix.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bralerix.ikeyboarduirestruct.NavigationActivityOld;
import com.bralerix.ui.ThemeTryActivity;
import com.bralerix.utils.PrefsUtils;
import com.kikatech.ime.indian.uc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RatePopupManagerTest {
    /**
     * Milliseconds, so DAY is 86,400,000; every timestamp the tests store is an offset of these
     * from now.
     */
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    private final RatePopupManager rpm = RatePopupManager.getInstance();
    /**
     * Read when JUnit builds the test instance, before setUp switches the default to Locale.US, so
     * tearDown can put the real default back.
     */
    private final Locale locale = Locale.getDefault();
    private Application app;
    private Activity activity;
    private long now;

    @Before
    public void setUp() {
        // A fixed US locale keeps the region check from hiding the popup;
        // skipsUnknownTriggersThemeDetailAndExcludedRegions shows that en-IN is refused.
        Locale.setDefault(Locale.US);
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Taken once per test; stored times are offsets from it, and the checks on freshly written
        // times compare with >= now.
        now = System.currentTimeMillis();
    }

    @After
    public void tearDown() {
        // The dialog goes first, then the pending trigger, so nothing rpm still holds surfaces in
        // a later test.
        rpm.dismissDialog();
        rpm.clearPendingTrigger();
        Locale.setDefault(locale);
    }

    /** Opens the trigger's weekly window an hour ago at the stored count, then fires it. */
    private boolean hit(String trigger, String kind, int stored) {
        // An hour-old start keeps the window inside its week; windowRestartsAfterAWeek shows that
        // an eight-day-old start restarts it instead.
        PrefsUtils.putLong(app, "rate_" + kind + "_try_1st_week", now - HOUR);
        PrefsUtils.putInt(app, "rate_" + kind + "_try_time", stored);
        return fire(trigger);
    }

    private boolean fire(String trigger) {
        // Two days back clears the one-day gap after a show, which countsOnlyADayAfterTheLastShow
        // shows blocks even the count.
        PrefsUtils.putLong(app, "rate_last_show_time", now - 2 * DAY);
        int before = PrefsUtils.getInt(app, "rate_show_times");
        rpm.tryShowRate(activity, trigger);
        boolean shown = rateDialog() != null;
        // Ties the dialog to the show counter: a shown dialog must raise rate_show_times by
        // exactly one, and a skipped call must leave it unchanged.
        assertEquals(shown, PrefsUtils.getInt(app, "rate_show_times") == before + 1);
        rpm.dismissDialog();
        return shown;
    }

    private static MaterialDialog rateDialog() {
        // Only a showing MaterialDialog whose h() result contains R.id.ll_rating_stars counts, so
        // other shown dialogs are skipped; null means no rate popup is up.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MaterialDialog && d.isShowing() && ((MaterialDialog) d).h() != null
                    && ((MaterialDialog) d).h().findViewById(R.id.ll_rating_stars) != null) {
                return (MaterialDialog) d;
            }
        }
        return null;
    }

    @Test
    public void mainScreenShowsRateAfterTryPageWasLeft() {
        String ime = "com.kikatech.ime.indian.uc/com.android.inputmethod.latin.LatinIME";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, ime);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime);
        // A font window opened an hour ago at count 1, with the last show two days old; leaving
        // the try page should move the count to 2, as asserted below.
        PrefsUtils.putLong(app, "rate_font_try_1st_week", now - HOUR);
        PrefsUtils.putInt(app, "rate_font_try_time", 1);
        PrefsUtils.putLong(app, "rate_last_show_time", now - 2 * DAY);

        ActivityController<ThemeTryActivity> tryPage = Robolectric.buildActivity(ThemeTryActivity.class,
                ThemeTryActivity.newIntent(app, "font", "Roboto", 1)).setup();
        // The try page is finished and paused before the main screen is set up, and the dialog
        // checked next is looked for only after NavigationActivityOld's setup.
        tryPage.get().finish();
        tryPage.pause();
        ActivityController<NavigationActivityOld> nav = Robolectric.buildActivity(NavigationActivityOld.class).setup();

        MaterialDialog dialog = rateDialog();
        assertNotNull(dialog);
        View view = dialog.h();
        assertEquals(app.getString(R.string.rate_popup_title),
                ((TextView) view.findViewById(R.id.wallpaper_pick_dialog_title)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.wallpaper_pick_dialog_content)).getText().toString()
                .contains(app.getString(R.string.english_ime_name)));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_rating_stars).getVisibility());
        // The fifth star is checked only after two seconds of main-looper time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, view.findViewById(R.id.rate_star_5).getVisibility());
        assertEquals(2, PrefsUtils.getInt(app, "rate_font_try_time"));
        assertEquals(1, PrefsUtils.getInt(app, "rate_show_times"));
        assertTrue(PrefsUtils.getLong(app, "rate_last_show_time") >= now);

        // Pausing the main screen closes the dialog, and resuming it does not show the dialog
        // again.
        nav.pause();
        assertFalse(dialog.isShowing());
        nav.resume();
        assertNull(rateDialog());
    }

    @Test
    public void weeklyWindowsShowOnTheirCounts() {
        // Theme counts stored as 1, 3 and 5 show, while 2 and 6 do not; a stored 2 still advances
        // to 3, but a stored 6 stays at 6.
        assertTrue(hit("rate_hide_kb_theme", "theme", 1));
        assertFalse(hit("rate_hide_kb_theme", "theme", 2));
        assertEquals(3, PrefsUtils.getInt(app, "rate_theme_try_time"));
        assertTrue(hit("rate_hide_kb_theme", "theme", 3));
        assertTrue(hit("rate_hide_kb_theme", "theme", 5));
        assertFalse(hit("rate_hide_kb_theme", "theme", 6));
        assertEquals(6, PrefsUtils.getInt(app, "rate_theme_try_time"));

        // Emoji runs one step earlier: stored 0, 2 and 4 show, while 1 and 5 do not.
        assertTrue(hit("rate_select_emoji", "emoji", 0));
        assertFalse(hit("rate_select_emoji", "emoji", 1));
        assertTrue(hit("rate_select_emoji", "emoji", 2));
        assertTrue(hit("rate_select_emoji", "emoji", 4));
        assertFalse(hit("rate_select_emoji", "emoji", 5));
    }

    @Test
    public void windowRestartsAfterAWeek() {
        // Eight days back puts the window past its week, so even a stored count of 6 gives a popup
        // and restarts the window at count 1 from about now.
        PrefsUtils.putLong(app, "rate_emoji_try_1st_week", now - 8 * DAY);
        PrefsUtils.putInt(app, "rate_emoji_try_time", 6);
        assertTrue(fire("rate_select_emoji"));
        assertEquals(1, PrefsUtils.getInt(app, "rate_emoji_try_time"));
        assertTrue(PrefsUtils.getLong(app, "rate_emoji_try_1st_week") >= now);
    }

    @Test
    public void countsOnlyADayAfterTheLastShow() {
        // Only an hour since the last show gives no dialog, and the emoji count stays 0, so the
        // try is not counted at all.
        PrefsUtils.putLong(app, "rate_last_show_time", now - HOUR);
        rpm.tryShowRate(activity, "rate_select_emoji");
        assertNull(rateDialog());
        assertEquals(0, PrefsUtils.getInt(app, "rate_emoji_try_time"));
    }

    @Test
    public void tenShowsEndThePopup() {
        // At ten shows the call is refused and rate_popup is set; resetting the count to 0 still
        // gives no popup, so the flag alone keeps it off.
        PrefsUtils.putInt(app, "rate_show_times", 10);
        assertFalse(fire("rate_select_emoji"));
        assertTrue(PrefsUtils.getBoolean(app, "rate_popup"));
        PrefsUtils.putInt(app, "rate_show_times", 0);
        assertFalse(fire("rate_select_emoji"));
    }

    @Test
    public void skipsUnknownTriggersThemeDetailAndExcludedRegions() {
        assertFalse(fire(null));
        assertFalse(fire("rate_unknown"));
        // && binds before ||: the theme detail trigger counts only in the ikeyboard flavors.
        assertFalse(fire("rate_hide_theme_detail"));
        // en-IN is refused. After switching to en-GB the same trigger shows, even with markNewUser
        // and markUpgradeUser called, and upgrade_user_ikey stays false.
        Locale.setDefault(new Locale("en", "IN"));
        assertFalse(fire("rate_select_emoji"));
        Locale.setDefault(Locale.UK);
        RatePopupManager.markNewUser();
        RatePopupManager.markUpgradeUser();
        assertFalse(PrefsUtils.getBoolean(app, "upgrade_user_ikey"));
        assertTrue(fire("rate_select_emoji"));
    }

    @Test
    public void rateOpensTheStorePageAndLaterLogs() {
        PrefsUtils.putLong(app, "rate_last_show_time", now - 2 * DAY);
        rpm.tryShowRate(activity, "rate_select_emoji");
        // The negative button closes the popup, logs a line starting with "mark_popup later item"
        // and leaves rate_popup false.
        rateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(rateDialog());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("mark_popup later item")));
        assertFalse(PrefsUtils.getBoolean(app, "rate_popup"));

        // 2 is an emoji count that shows, and the last show is backdated again because the first
        // popup set it to the current time.
        PrefsUtils.putInt(app, "rate_emoji_try_time", 2);
        PrefsUtils.putLong(app, "rate_last_show_time", now - 2 * DAY);
        rpm.tryShowRate(activity, "rate_select_emoji");
        rateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertTrue(PrefsUtils.getBoolean(app, "rate_popup"));
    }
}

/*
 * Drives the keyboard menu of LatinIME through real touch dispatch: the input view is put into a
 * throwaway activity, and touch() sends DOWN then UP at a view's centre, in coordinates relative
 * to the input view. openMenu taps the menu button and then one of the three tabs, item() finds a
 * grid cell by the text of its R.id.text child, and pop() finds an open pop by its title among the
 * siblings of the tab bar. Tests steer the menu through preferences, through singletons such as
 * AdManager, RewardedDailyTracker and NativeAdController, and through shadowed system services.
 * They check intents, toasts, EventLogger logs and stored settings, and use a Geocoder shadow for
 * the location entry.
 */
package com.bralerix.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.KeyboardSettings;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.bralerix.ikeyboarduirestruct.NavigationActivityOld;
import com.bralerix.inputmethod.analytics.EventLogger;
import com.bralerix.inputmethod.keyboard.KeyboardController;
import com.bralerix.inputmethod.keyboard.dango.DangoManager;
import com.bralerix.manager.AdManager;
import com.bralerix.manager.MauiManager;
import com.bralerix.reward.RewardedDailyTracker;
import com.bralerix.ui.LanguageChooserActivity;
import com.bralerix.ui.ThemeCreatorActivity;
import com.bralerix.utils.NightModeUtils;
import com.bralerix.utils.PermissionRequestActivity;
import com.bralerix.utils.PrefsUtils;
import com.kika.pluto.controller.NativeAdController;
import com.kikatech.ime.indian.uc.R;
import com.xinmei.adsdk.nativeads.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class KeyboardMenuTest {
    private Application app;
    private LatinIME ime;
    private ViewGroup input;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The service is created before the input view is built, and onStartInputView runs only
        // once that view is attached.
        ime = Robolectric.buildService(LatinIME.class).create().get();
        newInputView();
        ime.onStartInputView(new EditorInfo(), false);
    }

    private void newInputView() {
        input = (ViewGroup) ime.onCreateInputView();
        // A new activity each call gives the fresh input view a window; MATCH_PARENT width and
        // WRAP_CONTENT height let the view size itself.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(input,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap sent through the input view at the middle of v, scrolled into view. */
    private void touch(View v) {
        // Scrolls v into view first, because a cell outside the visible grid area would give
        // coordinates that miss it.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        int[] origin = new int[2];
        v.getLocationInWindow(at);
        input.getLocationInWindow(origin);
        // For example, v at window (120, 500) with size 80x60 and the input view at (0, 300) gives
        // x = 160 and y = 230.
        float x = at[0] - origin[0] + v.getWidth() / 2f;
        float y = at[1] - origin[1] + v.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The same coordinates are used for DOWN and UP, so the target sees a tap with no
            // movement; event times and meta state are 0.
            input.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openMenu(int tab) {
        touch(input.findViewById(R.id.menu_button));
        touch(((ViewGroup) input.findViewById(R.id.menu_tabs)).getChildAt(tab));
    }

    private View item(int title) {
        return item(app.getString(title));
    }

    private View item(String title) {
        // Only the first child of menu_content is searched; the match is the grid cell that holds
        // the label, and null means no cell has that title.
        ViewGroup grid = (ViewGroup) ((ViewGroup) input.findViewById(R.id.menu_content)).getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = (TextView) grid.getChildAt(i).findViewById(R.id.text);
            if (text != null && title.equals(text.getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    private View tap(int title) {
        View view = item(title);
        touch(view);
        return view;
    }

    /** The pop with this title open inside the menu panel, or null. */
    private View pop(int title) {
        // Pops are added to the same parent as menu_tabs and are matched by exact text, so a
        // missing pop returns null.
        ViewGroup panel = (ViewGroup) input.findViewById(R.id.menu_tabs).getParent();
        for (int i = 0; i < panel.getChildCount(); i++) {
            View v = panel.getChildAt(i);
            if (v instanceof TextView && app.getString(title).equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void menuButtonOpensTabsAndEachToolsPopToggles() {
        assertTrue(LatinIME.instance == ime && LatinIME.shownInstance == ime);
        // The height is saved first to show that opening the menu does not change the input view's
        // height.
        int height = input.getHeight();
        openMenu(0);
        assertEquals(height, input.getHeight());
        assertEquals(3, ((ViewGroup) input.findViewById(R.id.menu_tabs)).getChildCount());
        for (int title : new int[]{R.string.edit_tool_bar_theme, R.string.cool_font_entry, R.string.menu_style,
                R.string.clip_board, R.string.edit_tool_bar_selector}) {
            // Each of the five tool entries opens its pop, and touching the pop closes it again.
            tap(title);
            touch(pop(title));
            assertNull(pop(title));
        }
        tap(R.string.clip_board);
        // Switching tabs closes an open pop; a second tap on the menu button hides the menu, and
        // finishing the input view removes the tabs and clears shownInstance.
        touch(((ViewGroup) input.findViewById(R.id.menu_tabs)).getChildAt(2));
        assertNull(pop(R.string.clip_board));
        touch(input.findViewById(R.id.menu_button));
        assertFalse(KeyboardController.getInstance().isMenuShowing());
        openMenu(0);
        ime.onFinishInputView(true);
        assertNull(input.findViewById(R.id.menu_tabs));
        assertNull(LatinIME.shownInstance);
    }

    @Test
    public void themeRedDotIsConsumedAndPushLoggedOnce() {
        PrefsUtils.putInt(app, "pub_id", 7);
        // Theme reward state 1 makes the red dot show; two taps leave state 2 with the dot hidden,
        // and only one "push" log line for the theme item.
        RewardedDailyTracker.setState(RewardedDailyTracker.RewardedDailyType.RD_KB_THEME, 1);
        openMenu(0);
        View dot = item(R.string.edit_tool_bar_theme).findViewById(R.id.menu_red_point);
        assertEquals(View.VISIBLE, dot.getVisibility());
        tap(R.string.edit_tool_bar_theme);
        tap(R.string.edit_tool_bar_theme);
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(2, RewardedDailyTracker.getState(RewardedDailyTracker.RewardedDailyType.RD_KB_THEME));
        int pushed = 0;
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag(EventLogger.TAG)) {
            if (log.msg.contains("theme item") && log.msg.contains("push")) {
                pushed++;
            }
        }
        assertEquals(1, pushed);
    }

    @Test
    public void toolsEntriesFollowUpdateAdFreeAndCustomize() {
        // A stored latest version of Integer.MAX_VALUE is above any installed version code, so the
        // Update entry appears; it opens a Play Store link.
        PrefsUtils.putInt(app, "latest_version_code", Integer.MAX_VALUE);
        openMenu(0);
        assertNotNull(item(R.string.option_ads_entry_text));
        assertNull(item(R.string.christmas));
        tap(R.string.update);
        assertTrue(nextActivity().getDataString().contains("play.google.com"));
        tap(R.string.customized);
        assertEquals(ThemeCreatorActivity.class.getName(), nextActivity().getComponent().getClassName());
        // The Customize entry starts ThemeCreatorActivity and hides the menu.
        assertFalse(KeyboardController.getInstance().isMenuShowing());

        // Marking ads as removed drops the ad-free entry the next time the menu opens.
        AdManager.getInstance(app).setAdRemoved(app, true);
        openMenu(0);
        assertNull(item(R.string.option_ads_entry_text));
    }

    @Test
    public void mauiBranchesSwapEntries() {
        // While maui is active, the maui entry replaces the theme and ad-free entries, and the
        // default-keyboard entry turns maui off.
        PrefsUtils.putBoolean(app, "maui_active", true);
        openMenu(0);
        assertNotNull(item(R.string.maui_name));
        assertNull(item(R.string.edit_tool_bar_theme));
        assertNull(item(R.string.option_ads_entry_text));
        tap(R.string.default_keyboard);
        assertFalse(MauiManager.getInstance().isMauiActive());

        KeyboardController.getInstance().hideMenu();
        // After an install from maui the theme entry is back, and the maui entry turns maui on
        // again.
        PrefsUtils.putBoolean(app, "is_install_from_maui", true);
        openMenu(0);
        assertNotNull(item(R.string.edit_tool_bar_theme));
        tap(R.string.maui_name);
        assertTrue(MauiManager.getInstance().isMauiActive());
    }

    @Test
    public void adItemWobblesLoadsQueuedAdAndReleasesOnHide() {
        // The queued ad is expected to fill the ad cell, so the cell is first found by the ad's
        // title.
        NativeAdController.queueAd(new NativeAd("Ad title", null, "XM"));
        openMenu(0);
        View ad = item("Ad title");
        View image = ad.findViewById(R.id.image);
        TextView title = (TextView) ad.findViewById(R.id.text);

        // The click reaches the ad; the next load finds no ad and falls back to the item's icon.
        ((ViewGroup) ad).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.option_ads_entry_text), title.getText().toString());
        assertFalse(image.getAnimation() instanceof RotateAnimation);
        KeyboardController.getInstance().hideMenu();
        // Hiding the menu leaves the ad cell with no children.
        assertEquals(0, ((ViewGroup) ad).getChildCount());

        // Offline: no request is made (a failed one would stop the wobble).
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the cell is expected to keep wobbling and show the default label.
        shadowOf(cm).setActiveNetworkInfo(null);
        openMenu(0);
        ad = item(R.string.option_ads_entry_text);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.findViewById(R.id.image).getAnimation() instanceof RotateAnimation);
        assertEquals(app.getString(R.string.option_ads_entry_text),
                ((TextView) ad.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void settingsSwitchesWriteTheirState() {
        openMenu(1);
        // Captured now so the dango toggle can later be shown to replace the main keyboard view.
        View keys = KeyboardController.getInstance().getMainKeyboardView();
        tap(R.string.edit_tool_bar_night);
        assertTrue(NightModeUtils.isNightMode());
        View overlay = input.findViewWithTag("night_overlay");
        // The night overlay spans the strip above the keys plus the keyboard's measured height; a
        // rebuilt input view gets the same height, and toggling again removes it.
        assertEquals(SuggestionStripView.getHeightAboveKeys(app) + keys.getMeasuredHeight(), overlay.getLayoutParams().height);
        assertFalse(KeyboardController.getInstance().isMenuShowing());
        newInputView();
        assertEquals(overlay.getLayoutParams().height, input.findViewWithTag("night_overlay").getLayoutParams().height);
        openMenu(1);
        tap(R.string.edit_tool_bar_night);
        assertNull(input.findViewWithTag("night_overlay"));

        openMenu(1);
        // Turning auto-correction off shows the "off" toast and stores the off mode index in the
        // default preferences.
        tap(R.string.auto_correct_no_space);
        assertEquals(app.getString(R.string.auto_correct_toast_off), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.auto_correction_threshold_mode_index_off),
                KeyboardSettings.readAutoCorrectionMode(PreferenceManager.getDefaultSharedPreferences(app)));

        openMenu(1);
        tap(R.string.vibrate);
        assertFalse(KeyboardSettings.readVibrateEnabled(PreferenceManager.getDefaultSharedPreferences(app), app.getResources()));

        openMenu(1);
        // The dango toggle flips the static flag and rebuilds the keyboard, giving a new main
        // keyboard view.
        boolean dango = DangoManager.enabled;
        tap(R.string.dango_menu_name);
        assertEquals(!dango, DangoManager.enabled);
        assertNotSame(keys, KeyboardController.getInstance().getMainKeyboardView());
    }

    @Test
    public void settingsEntriesOpenTheirScreens() {
        openMenu(1);
        tap(R.string.layout);
        // The layout pop is closed first; the size entry then opens a dialog and hides the menu.
        touch(pop(R.string.layout));
        tap(R.string.edit_tool_bar_size);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(KeyboardController.getInstance().isMenuShowing());

        openMenu(1);
        tap(R.string.spoken_description_settings);
        Intent settings = nextActivity();
        assertEquals(NavigationActivityOld.class.getName(), settings.getComponent().getClassName());
        // The settings entry opens NavigationActivityOld with key_source set to "keyboard_setting"
        // and the drawer-open flag set.
        assertEquals("keyboard_setting", settings.getStringExtra("key_source"));
        assertTrue(settings.getBooleanExtra("ACTION_OPEN_DRAWER", false));

        openMenu(1);
        tap(R.string.subtype_locale);
        assertEquals(LanguageChooserActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void voiceInputNeedsAnEnabledVoiceIme() {
        openMenu(1);
        tap(R.string.voice_input_title);
        // With no enabled voice IME a "forbidden" toast shows and the menu stays open.
        assertEquals(app.getString(R.string.voice_input_forbidden), ShadowToast.getTextOfLatestToast());
        assertTrue(KeyboardController.getInstance().isMenuShowing());

        // An enabled IME with a subtype whose mode is "voice" is enough for the voice entry to go
        // ahead and hide the menu.
        InputMethodSubtype voice = new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeMode("voice").build();
        InputMethodInfo voiceIme = new InputMethodInfo(new InputMethodInfo("v.ime", "v.ime.Voice", "Voice", null),
                Collections.singletonList(voice));
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(voiceIme));
        tap(R.string.voice_input_title);
        assertFalse(KeyboardController.getInstance().isMenuShowing());
    }

    /**
     * Geocoder shadow that returns the static places list for any coordinates and ignores the max
     * count.
     */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        static List<Address> places = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return places;
        }
    }

    /**
     * Polls up to 200 times, 10 ms apart, until the editor text or the latest toast equals the
     * string; it returns quietly on timeout and the caller asserts.
     */
    private void waitFor(String toastOrText, EditText editor) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (toastOrText.equals(editor.getText().toString())
                    || toastOrText.equals(ShadowToast.getTextOfLatestToast())) {
                return;
            }
            Thread.sleep(10);
        }
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void locationAsksPermissionThenTypesThePlace() throws Exception {
        // Reset at the start of the test because the list is static and later steps assign it.
        PlaceGeocoder.places = Collections.emptyList();
        openMenu(1);
        tap(R.string.location_title);
        // Without the fine-location permission, the entry starts PermissionRequestActivity.
        assertEquals(PermissionRequestActivity.class.getName(), nextActivity().getComponent().getClassName());

        // Grants the permission, enables GPS and sets a last-known fix, so the next tap gets as
        // far as the geocoder.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.61);
        fix.setLongitude(77.21);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        EditText editor = new EditText(app);
        EditorInfo info = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(editor.onCreateInputConnection(info), info);

        tap(R.string.location_title);
        // An empty geocoder result must end in the location_fail toast.
        waitFor(app.getString(R.string.location_fail), editor);
        assertEquals(app.getString(R.string.location_fail), ShadowToast.getTextOfLatestToast());

        Address place = new Address(Locale.US);
        place.setAddressLine(0, "Janpath, New Delhi");
        // With one address, its first address line is committed into the bound editor.
        PlaceGeocoder.places = Collections.singletonList(place);
        tap(R.string.location_title);
        waitFor("Janpath, New Delhi", editor);
        assertEquals("Janpath, New Delhi", editor.getText().toString());
    }
}

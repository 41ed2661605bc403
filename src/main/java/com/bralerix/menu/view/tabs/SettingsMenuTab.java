/*
 * Builds the settings tab of the keyboard menu: createTab wraps this object in a tab, and
 * buildMenuItems returns the switch and action items shown in it. Switch items read their starting
 * state from the default shared preferences, NightModeUtils or DangoManager when the list is
 * built, and write back through KeyboardSettings or the manager when flipped. Action items toggle
 * the layout popup, open the size dialog, the settings or language activity, start voice input or
 * run a location lookup. Many handlers then close the menu through KeyboardController.hideMenu;
 * the layout, location and Dango items do not.
 */
package com.bralerix.menu.view.tabs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.KeyboardSettings;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.app.config.FeatureFlags;
import com.kikatech.ime.indian.uc.R;
import com.bralerix.application.IMEApplication;
import com.bralerix.dialog.KeyboardSizeDialog;
import com.bralerix.ikeyboarduirestruct.NavigationActivityOld;
import com.bralerix.inputmethod.analytics.EventLogger;
import com.bralerix.inputmethod.keyboard.KeyboardController;
import com.bralerix.inputmethod.keyboard.MainKeyboardView;
import com.bralerix.inputmethod.keyboard.dango.DangoManager;
import com.bralerix.menu.view.pop.MenuPop;
import com.bralerix.menu.view.pop.impl.LayoutPop;
import com.bralerix.menu.view.tab.item.ActionMenuItem;
import com.bralerix.menu.view.tab.item.ActionMenuItemFactory;
import com.bralerix.menu.view.tab.item.MenuItem;
import com.bralerix.menu.view.tab.item.SwitchMenuItem;
import com.bralerix.ui.LanguageChooserActivity;
import com.bralerix.utils.LocationHelper;
import com.bralerix.utils.NightModeUtils;
import com.bralerix.utils.PermissionUtils;

import java.util.List;

/**
 * settings menu tab
 * setting...
 */
public class SettingsMenuTab extends BaseMenuTab {
    /**
     * Created once in the constructor and reused by every item list this tab builds, so the layout
     * item's toggle sees the same popup and its showing state across rebuilds.
     */
    protected MenuPop layoutPop;
    /**
     * Set while a LocationHelper lookup is running; requestLocation starts no new lookup while it
     * is true, and both onFail and onLocation clear it.
     */
    private boolean locating;

    public SettingsMenuTab(ViewGroup container) {
        super(container);
        layoutPop = new LayoutPop();
    }

    /**
     * Both arguments are unused; the tab gets the menu_settings tag and this object as its
     * content.
     */
    public MenuTab createTab(Context context, ViewGroup content) {
        return new MenuTab.TabBuilder()
                .setIcon(R.drawable.menu_tab_setting)
                .setTag("menu_settings")
                .setContent(this)
                .build();
    }

    /**
     * Items are added in a fixed order: night mode, auto-correct, layout, size, settings, vibrate
     * and language, then voice input and location when their feature flags are set, then the Dango
     * switch when DangoManager reports support. Checked states are read once here, so a change
     * made elsewhere shows only after the list is built again.
     */
    @Override
    public List<MenuItem> buildMenuItems(final Context context) {
        MenuTab.ItemsBuilder builder = new MenuTab.ItemsBuilder();
        // Captured as final so the switch listeners write to the same preferences instance that
        // supplied the checked states.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        builder.add(new SwitchMenuItem.SwitchMenuItemBuilder(context)
                .setTitle(context.getResources().getString(R.string.edit_tool_bar_night))
                .setIcon(R.drawable.menu_icon_night)
                .setSelectedIcon(R.drawable.menu_icon_night)
                .setChecked(NightModeUtils.isNightMode())
                .setSwitchListener(new SwitchMenuItem.SwitchListener() {
                    @Override
                    public void onSwitchChanged(SwitchMenuItem item) {
                        toggleNightMode(context);
                    }
                })
                .createItem())
                .add(new SwitchMenuItem.SwitchMenuItemBuilder(context)
                        .setTitle(context.getResources().getString(R.string.auto_correct_no_space))
                        .setIcon(R.drawable.menu_icon_auto)
                        .setSelectedIcon(R.drawable.menu_icon_auto)
                        .setChecked(isAutoCorrectEnabled(context, preferences))
                        .setSwitchListener(new SwitchMenuItem.SwitchListener() {
                            @Override
                            public void onSwitchChanged(SwitchMenuItem item) {
                                // A checked item stores the modest threshold mode and shows the
                                // modest toast; an unchecked one stores the off mode, the single
                                // value isAutoCorrectEnabled reads as disabled.
                                if (item.isChecked()) {
                                    Toast.makeText(context, context.getString(R.string.auto_correct_toast_modest), Toast.LENGTH_SHORT).show();
                                    KeyboardSettings.writeAutoCorrectionMode(preferences, context.getString(R.string.auto_correction_threshold_mode_index_modest));
                                } else {
                                    Toast.makeText(context, context.getString(R.string.auto_correct_toast_off), Toast.LENGTH_SHORT).show();
                                    KeyboardSettings.writeAutoCorrectionMode(preferences, context.getString(R.string.auto_correction_threshold_mode_index_off));
                                }
                                // Outside the if, so the menu closes after either change.
                                KeyboardController.getInstance().hideMenu();
                            }
                        })
                        .createItem());
        builder.add(new ActionMenuItemFactory()
                .setTitle(context.getResources().getString(R.string.layout))
                .setIcon(R.drawable.menu_icon_layout)
                .setClickListener(new ActionMenuItem.ItemClickListener() {
                    @Override
                    public void onItemClick(ActionMenuItem item) {
                        // A click while the popup is showing dismisses it instead of showing it a
                        // second time, so the item acts as an open and close toggle.
                        if (layoutPop.isShowing()) {
                            layoutPop.dismiss(parentView);
                        } else {
                            layoutPop.show(context, parentView, R.id.menu_tabs);
                        }
                    }
                })
                .createItem());
        builder.add(new ActionMenuItemFactory()
                .setTitle(context.getResources().getString(R.string.edit_tool_bar_size))
                .setIcon(R.drawable.menu_icon_size)
                .setClickListener(new ActionMenuItem.ItemClickListener() {
                    @Override
                    public void onItemClick(ActionMenuItem item) {
                        openKeyboardSize();
                    }
                })
                .createItem())
                .add(new ActionMenuItemFactory()
                .setTitle(context.getResources().getString(R.string.spoken_description_settings))
                .setIcon(R.drawable.menu_icon_setting)
                .setClickListener(new ActionMenuItem.ItemClickListener() {
                    @Override
                    public void onItemClick(ActionMenuItem item) {
                        openSettings();
                    }
                })
                .createItem())
                .add(new SwitchMenuItem.SwitchMenuItemBuilder(context)
                        .setTitle(context.getResources().getString(R.string.vibrate))
                        .setIcon(R.drawable.ic_keyboard_menu_vibrate)
                        .setSelectedIcon(R.drawable.ic_keyboard_menu_vibrate)
                        .setChecked(KeyboardSettings.readVibrateEnabled(preferences, context.getResources()))
                        .setSwitchListener(new SwitchMenuItem.SwitchListener() {
                            @Override
                            public void onSwitchChanged(SwitchMenuItem item) {
                                // Stores the item's checked state as the vibrate setting, then
                                // closes the menu.
                                KeyboardSettings.writeVibrateEnabled(preferences, item.isChecked());
                                KeyboardController.getInstance().hideMenu();
                            }
                        })
                        .createItem())
                .add(new ActionMenuItemFactory()
                .setTitle(context.getResources().getString(R.string.subtype_locale))
                .setIcon(R.drawable.menu_icon_language)
                .setClickListener(new ActionMenuItem.ItemClickListener() {
                    @Override
                    public void onItemClick(ActionMenuItem item) {
                        openLanguageChooser();
                    }
                })
                .createItem());

        // The voice input and location items are added only when their feature flags are set;
        // otherwise the list simply has fewer items.
        if (FeatureFlags.ENABLE_VOICE_INPUT) {
            builder.add(new ActionMenuItemFactory()
                    .setTitle(context.getResources().getString(R.string.voice_input_title))
                    .setIcon(R.drawable.menu_icon_voice)
                    .setClickListener(new ActionMenuItem.ItemClickListener() {
                        @Override
                        public void onItemClick(ActionMenuItem item) {
                            // The click is reported before the attempt, so it is logged even when
                            // voice input turns out to be unavailable.
                            EventLogger.reportEvent(context, "keyboard_menu_setting", "voice_input", "item");
                            startVoiceInput(context);
                        }
                    })
                    .createItem());
        }
        if (FeatureFlags.ENABLE_LOCATION) {
            builder.add(new ActionMenuItemFactory()
                    .setTitle(context.getResources().getString(R.string.location_title))
                    .setIcon(R.drawable.menu_icon_location)
                    .setClickListener(new ActionMenuItem.ItemClickListener() {
                        @Override
                        public void onItemClick(ActionMenuItem item) {
                            EventLogger.reportEvent(context, "keyboard_menu_setting", "location", "item");
                            requestLocation(context);
                        }
                    })
                    .createItem());
        }
        // Added only when supported; its checked state comes from the static DangoManager.enabled
        // field, and flipping it reloads the keyboard instead of closing the menu.
        if (DangoManager.getInstance().isSupported()) {
            builder.add(new SwitchMenuItem.SwitchMenuItemBuilder(context)
                    .setSelectedIcon(R.drawable.dango_menu_icon)
                    .setIcon(R.drawable.dango_menu_icon)
                    .setTitle(context.getResources().getString(R.string.dango_menu_name))
                    .setChecked(DangoManager.enabled)
                    .setSwitchListener(new SwitchMenuItem.SwitchListener() {
                        @Override
                        public void onSwitchChanged(SwitchMenuItem item) {
                            DangoManager.getInstance().setEnabled(item.isChecked());
                            KeyboardController.getInstance().reloadKeyboard();
                        }
                    })
                    .createItem());
        }
        return builder.build();
    }

    /**
     * Hands voice input to the shown IME as a CODE_SHORTCUT key code with -1 for both coordinates
     * and closes the menu; when no instance is shown or voice input is unavailable it only shows
     * the forbidden toast and the menu stays open.
     */
    private void startVoiceInput(Context context) {
        // The null check must come first because && short-circuits. Without it,
        // isVoiceInputAvailable() would be called on null.
        if (LatinIME.shownInstance != null && LatinIME.shownInstance.isVoiceInputAvailable()) {
            LatinIME.shownInstance.onCodeInput(LatinIME.CODE_SHORTCUT, -1, -1);
            KeyboardController.getInstance().hideMenu();
        } else {
            Toast.makeText(context, R.string.voice_input_forbidden, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A lookup runs only when fine or coarse location is granted; when both are missing it
     * requests both through PermissionUtils with a rationale naming the IME and returns, and
     * nothing here retries after the grant, so the user clicks again.
     */
    private void requestLocation(final Context context) {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && android.support.v4.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing.
            PermissionUtils.request(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    context.getString(R.string.permission_rationale_gps_content, context.getString(R.string.english_ime_name)));
        } else {
            // Clicks while a lookup is running are ignored, so this tab has at most one
            // LocationHelper started at a time.
            if (!locating) {
                locating = true;
                Toast.makeText(context, R.string.location_fetching, Toast.LENGTH_SHORT).show();
                LocationHelper helper = new LocationHelper(context, new LocationHelper.Callback() {
                    @Override
                    public void onFail() {
                        // The failure toast needs LatinIME.instance, but the flag is reset
                        // regardless so a later click can start a new lookup.
                        if (LatinIME.instance != null) {
                            Toast.makeText(context, R.string.location_fail, Toast.LENGTH_SHORT).show();
                        }
                        locating = false;
                    }

                    @Override
                    public void onLocation(String text) {
                        // The result is delivered only when shownInstance is non-null; the flag is cleared either way.
                        if (LatinIME.shownInstance != null) {
                            LatinIME.shownInstance.commitText(text);
                        }
                        locating = false;
                    }
                });
                helper.start();
            }
        }
    }

    /**
     * Starts the language chooser from the application context with the drawer extra set, after
     * hiding the soft input. No task flags are added here, unlike openSettings; any flags come
     * from LanguageChooserActivity.newIntent.
     */
    private void openLanguageChooser() {
        Intent intent = LanguageChooserActivity.newIntent(IMEApplication.getInstance());
        intent.putExtra("ACTION_OPEN_DRAWER", true);
        // The activity starts only when LatinIME.instance is non-null. The event and hideMenu below run
        // either way.
        if (LatinIME.instance != null) {
            LatinIME.instance.hideSoftInput(0, null);
            IMEApplication.getInstance().startActivity(intent);
        }
        EventLogger.reportEvent(IMEApplication.getInstance(), "keyboard_menu_setting", "language", "item");
        KeyboardController.getInstance().hideMenu();
    }

    /**
     * Same sequence as openLanguageChooser, for NavigationActivityOld opened with the
     * keyboard_setting argument: hide the soft input and start the activity only when
     * LatinIME.instance exists, then report the click and hide the menu.
     */
    public void openSettings() {
        Intent intent = NavigationActivityOld.newIntent(IMEApplication.getInstance(), "keyboard_setting");
        // NEW_TASK lets the start work from a non-Activity context. CLEAR_TOP removes anything
        // above an existing NavigationActivityOld in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ACTION_OPEN_DRAWER", true);
        if (LatinIME.instance != null) {
            LatinIME.instance.hideSoftInput(0, null);
            IMEApplication.getInstance().startActivity(intent);
        }
        EventLogger.reportEvent(IMEApplication.getInstance(), "keyboard_menu_setting", "settings", "item");
        KeyboardController.getInstance().hideMenu();
    }

    /**
     * Only the off index string counts as disabled; any other stored mode returns true. Example: a
     * stored modest index gives true, the off index gives false. A null stored mode also gives
     * true, because equals(null) is false.
     */
    public boolean isAutoCorrectEnabled(Context context, SharedPreferences preferences) {
        String autoCorrectMode = KeyboardSettings.readAutoCorrectionMode(preferences);
        String offMode = context.getString(R.string.auto_correction_threshold_mode_index_off);
        return !offMode.equals(autoCorrectMode);
    }

    /**
     * Returns early, without logging or closing the menu, when the main keyboard view is missing
     * or has no window token, meaning it is not attached to a window.
     */
    public void openKeyboardSize() {
        View v = KeyboardController.getInstance().getMainKeyboardView();
        if (v == null || v.getWindowToken() == null) {
            return;
        }
        KeyboardSizeDialog sizeDialog = new KeyboardSizeDialog(LatinIME.shownInstance, v);
        sizeDialog.show(v);
        EventLogger.reportEvent(IMEApplication.getInstance(), "keyboard_menu_setting", "size", "item");
        KeyboardController.getInstance().hideMenu();
    }

    /**
     * Returns before switchMode when the IME, the keyboard view or the context is missing, so this
     * method flips the stored mode only when it can also apply it to the view.
     */
    public void toggleNightMode(Context context) {
        MainKeyboardView view = KeyboardController.getInstance().getMainKeyboardView();
        if (LatinIME.instance == null || view == null || context == null) {
            return;
        }
        NightModeUtils.switchMode(); // Change night mode status

        // Branches on the mode as read after switchMode: the night branch stores heights for the
        // current orientation and enters night mode, the day branch exits it, and both log
        // night_day with the chosen value.
        if (NightModeUtils.isNightMode()) {
            // Night mode
            if (LatinIME.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait sets the portrait pair, and anything else the landscape pair. Each value
                // is the height above the keys plus a keyboard height. Example: if that height is 40
                // and the measured height is 600, portraitNightHeight becomes 640. The measured
                // height is 0 before the view's first layout pass.
                SuggestionStripView.portraitNightHeight = SuggestionStripView.getHeightAboveKeys(IMEApplication.getInstance())
                        + view.getMeasuredHeight();
                // The default pair uses the default keyboard height from resources rather than the
                // measured one, so it does not depend on the view's layout.
                SuggestionStripView.portraitDefaultNightHeight = SuggestionStripView.getHeightAboveKeys(IMEApplication.getInstance())
                        + KeyboardSettings.getDefaultKeyboardHeight(context.getResources());
                // Night mode is entered at the measured height just stored; the default height is
                // only stored in SuggestionStripView by this method.
                NightModeUtils.enterNightMode(context, view, SuggestionStripView.portraitNightHeight);
            } else {
                SuggestionStripView.landscapeNightHeight = SuggestionStripView.getHeightAboveKeys(IMEApplication.getInstance())
                        + view.getMeasuredHeight();
                SuggestionStripView.landscapeDefaultNightHeight = SuggestionStripView.getHeightAboveKeys(IMEApplication.getInstance())
                        + KeyboardSettings.getDefaultKeyboardHeight(context.getResources());
                NightModeUtils.enterNightMode(context, view, SuggestionStripView.landscapeNightHeight);
            }

            EventLogger.reportEvent(IMEApplication.getInstance(), "keyboard_menu",
                    "night_day", "item", "n", "night");
        } else {
            // Day mode
            NightModeUtils.exitNightMode(context);

            EventLogger.reportEvent(IMEApplication.getInstance(), "keyboard_menu",
                    "night_day", "item", "n", "day");
        }
        // Reached from both branches; only the early return skips closing the menu.
        KeyboardController.getInstance().hideMenu();
    }
}

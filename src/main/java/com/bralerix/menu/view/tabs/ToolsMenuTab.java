/*
 * Builds the tools tab of the keyboard menu, whose items toggle theme, cool font, style, clipboard
 * and selector popups, launch activities, switch keyboards or show an ad entry. Which items appear
 * depends on state read at build time: a pending update, whether Maui is active, CoolFont support,
 * feature flags, an install-from-Maui preference, a version, time and config check, and the
 * ad-free state. Items with a red dot pass the stored pub_id through resolveBadge, which clears
 * the dot, and logItemClick adds a push field to the click event only when that dot was showing.
 */
package com.bralerix.menu.view.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.ViewGroup;

import com.app.config.FeatureFlags;
import com.kikatech.ime.indian.uc.R;
import com.bralerix.datacollect.config.DataConfig;
import com.bralerix.event.EventData;
import com.bralerix.inputmethod.analytics.EventLogger;
import com.bralerix.inputmethod.keyboard.KeyboardController;
import com.bralerix.manager.AdManager;
import com.bralerix.manager.MauiManager;
import com.bralerix.manager.UpdateManager;
import com.bralerix.menu.view.pop.MenuPop;
import com.bralerix.menu.view.pop.impl.ClipBoardPop;
import com.bralerix.menu.view.pop.impl.SelectorPop;
import com.bralerix.menu.view.pop.impl.StylePop;
import com.bralerix.menu.view.pop.impl.ThemePop;
import com.bralerix.menu.view.tab.item.ActionMenuItem;
import com.bralerix.menu.view.tab.item.ActionMenuItemFactory;
import com.bralerix.menu.view.tab.item.AdMenuItem;
import com.bralerix.menu.view.tab.item.MenuItem;
import com.bralerix.modularization.CoolFont;
import com.bralerix.reward.RewardedDailyTracker;
import com.bralerix.ui.ThemeCreatorActivity;
import com.bralerix.ui.WebPageActivity;
import com.bralerix.utils.IntentUtils;
import com.bralerix.utils.PrefsUtils;
import com.bralerix.utils.RegionUtils;

import java.util.Date;
import java.util.List;

/**
 * tools menu tab
 * theme...
 */
public class ToolsMenuTab extends BaseMenuTab {
    /**
     * The popups are created once per tab and reused across item lists, so a toggle item can
     * dismiss the popup it opened; coolFontPop alone stays null until the first cool font click
     * fetches it from CoolFont.
     */
    protected MenuPop themePop;
    protected MenuPop coolFontPop;
    protected MenuPop stylePop;
    protected MenuPop clipPop;
    protected MenuPop selectorPop;

    public ToolsMenuTab(ViewGroup container) {
        super(container);
        themePop = new ThemePop();
        stylePop = new StylePop();
        clipPop = new ClipBoardPop();
        selectorPop = new SelectorPop();
    }

    /**
     * Both arguments are unused; the tab gets the menu_feature tag and this object as its content.
     */
    public MenuTab createTab(Context context, ViewGroup content) {
        return new MenuTab.TabBuilder()
                .setIcon(R.drawable.menu_tab_faveriote)
                .setTag("menu_feature")
                .setContent(this)
                .build();
    }

    /**
     * Order: an optional update item, then either the Maui entry or the theme item, optional cool
     * font, style, optional customized theme, clipboard and selector, then at most one of default
     * keyboard, switch to Maui or Christmas, then the ad item when Maui is inactive and the app is
     * not ad free.
     */
    @Override
    public List<MenuItem> buildMenuItems(final Context context) {
        MenuTab.ItemsBuilder builder = new MenuTab.ItemsBuilder();
        // Read once when the list is built and captured by the red-dot handlers; it is -1 when no
        // pub_id is stored, which logItemClick treats the same as no push.
        final int pushId = PrefsUtils.getInt(context, "pub_id", -1);
        if (UpdateManager.hasUpdate(context)) {
            // Shown only while UpdateManager reports an update, always with a red point; the click
            // opens the app's store listing and tracks an update event.
            builder.add(new ActionMenuItemFactory()
                    .setTitle(context.getResources().getString(R.string.update))
                    .setIcon(R.drawable.menu_icon_update)
                    .setRedPoint(true)
                    .setClickListener(new ActionMenuItem.ItemClickListener() {
                        @Override
                        public void onItemClick(ActionMenuItem item) {
                            IntentUtils.openUrl(context, "https://play.google.com/store/apps/details?id=com.qisiemoji.inputmethod&referrer=utm_source%3Dkeyboard_menu");
                            EventLogger.trackEvent(context, "keyboard_menu_setting", "update", "item");
                        }
                    })
                    .createItem());
        }

        // When Maui is active its image item takes the theme item's place; its click hides the
        // keyboard before opening Maui.
        if (MauiManager.getInstance().isMauiActive()) {
            builder.add(new ActionMenuItemFactory()
                    .setTitle(MauiManager.getInstance().getMauiName(context))
                    .setIcon(MauiManager.getInstance().getMauiIcon(context))
                    .setClickListener(new ActionMenuItem.ItemClickListener() {
                        @Override
                        public void onItemClick(ActionMenuItem item) {
                            KeyboardController.getInstance().hideKeyboard();
                            MauiManager.getInstance().openMaui(context);
                            EventLogger.trackEvent(context, "keyboard_menu_setting", "maui", "item");
                        }
                    })
                    .createImageItem());
        } else {
            builder.add(new ActionMenuItemFactory()
                    .setTitle(context.getResources().getString(R.string.edit_tool_bar_theme))
                    .setIcon(R.drawable.menu_icon_theme)
                    .setRedDotType(RewardedDailyTracker.RewardedDailyType.RD_KB_THEME)
                    .setClickListener(new ActionMenuItem.ItemClickListener() {
                        @Override
                        public void onItemClick(ActionMenuItem item) {
                            if (themePop.isShowing()) {
                                themePop.dismiss(parentView);
                            } else {
                                themePop.show(context, parentView, R.id.menu_tabs);
                            }
                            // resolveBadge runs on every click, so only the first click after the
                            // red dot shows carries the push id; later clicks log without it.
                            logItemClick(context, "theme",
                                    resolveBadge(item, RewardedDailyTracker.RewardedDailyType.RD_KB_THEME, pushId));
                        }
                    })
                    .createItem());
        }

        if (CoolFont.isSupport()) {
            builder.add(new ActionMenuItemFactory()
                    .setTitle(context.getResources().getString(R.string.cool_font_entry))
                    .setIcon(R.drawable.menu_icon_cool_font)
                    .setRedDotType(RewardedDailyTracker.RewardedDailyType.RD_MENU_COOLFONT)
                    .setClickListener(new ActionMenuItem.ItemClickListener() {
                        @Override
                        public void onItemClick(ActionMenuItem item) {
                            // Fetched on the first click and then kept, so later clicks toggle the
                            // same popup instance.
                            if (coolFontPop == null) {
                                coolFontPop = CoolFont.getInstance().getCoolFontPop();
                            }
                            if (coolFontPop.isShowing()) {
                                coolFontPop.dismiss(parentView);
                            } else {
                                coolFontPop.show(context, parentView, R.id.menu_tabs);
                            }
                            logItemClick(context, "cool_font",
                                    resolveBadge(item, RewardedDailyTracker.RewardedDailyType.RD_MENU_COOLFONT, pushId));
                        }
                    })
                    .createItem());
        }
        builder.add(new ActionMenuItemFactory()
                .setTitle(context.getResources().getString(R.string.menu_style))
                .setIcon(R.drawable.menu_icon_emoji)
                .setRedDotType(RewardedDailyTracker.RewardedDailyType.RD_MENU_STYLE)
                .setClickListener(new ActionMenuItem.ItemClickListener() {
                    @Override
                    public void onItemClick(ActionMenuItem item) {
                        if (stylePop.isShowing()) {
                            stylePop.dismiss(parentView);
                        } else {
                            stylePop.show(context, parentView, R.id.menu_tabs);
                        }
                        logItemClick(context, "emoji",
                                resolveBadge(item, RewardedDailyTracker.RewardedDailyType.RD_MENU_STYLE, pushId));
                    }
                })
                .createItem());
        if (FeatureFlags.ENABLE_CUSTOM_THEME) {
            builder.add(new ActionMenuItemFactory()
                    .setTitle(context.getResources().getString(R.string.customized))
                    .setIcon(R.drawable.menu_icon_customized)
                    .setClickListener(new ActionMenuItem.ItemClickListener() {
                        @Override
                        public void onItemClick(ActionMenuItem item) {
                            KeyboardController.getInstance().hideKeyboard();
                            Intent intent = ThemeCreatorActivity.newIntent(context);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);

                            // Items without a red dot pass -1, so their clicks are tracked without
                            // the push field.
                            logItemClick(context, "customized_theme", -1);
                        }
                    })
                    .createItem());
        }
        builder.add(new ActionMenuItemFactory()
                .setTitle(context.getResources().getString(R.string.clip_board))
                .setIcon(R.drawable.menu_icon_clip)
                .setClickListener(new ActionMenuItem.ItemClickListener() {
                    @Override
                    public void onItemClick(ActionMenuItem item) {
                        if (clipPop.isShowing()) {
                            clipPop.dismiss(parentView);
                        } else {
                            clipPop.show(context, parentView, R.id.menu_tabs);
                        }
                        logItemClick(context, "clip_board", -1);
                    }
                })
                .createItem())
                .add(new ActionMenuItemFactory()
                .setTitle(context.getResources().getString(R.string.edit_tool_bar_selector))
                .setIcon(R.drawable.menu_icon_selector)
                .setClickListener(new ActionMenuItem.ItemClickListener() {
                    @Override
                    public void onItemClick(ActionMenuItem item) {
                        if (selectorPop.isShowing()) {
                            selectorPop.dismiss(parentView);
                        } else {
                            selectorPop.show(context, parentView, R.id.menu_tabs);
                        }
                        logItemClick(context, "selector", -1);
                    }
                })
                .createItem());

        // At most one of these three items is added: the Maui branch wins, then the
        // install-from-Maui preference, then the Christmas check. The Maui branch also tracks a
        // show event each time the list is built.
        if (MauiManager.getInstance().isMauiActive()) {
            builder.add(new ActionMenuItemFactory()
                    .setTitle(context.getResources().getString(R.string.default_keyboard))
                    .setIcon(R.mipmap.ic_launcher_keyboard)
                    .setClickListener(new ActionMenuItem.ItemClickListener() {
                @Override
                public void onItemClick(ActionMenuItem item) {
                    // Switching back to the default keyboard logs switch_to as default; this
                    // handler does not hide the menu or keyboard itself.
                    MauiManager.getInstance().switchToDefault();

                    EventData.EventBundle bundle = EventData.newBundle();
                    bundle.put("switch_to", "default");
                    EventLogger.reportEvent(context, "keyboard_menu_setting", "switch_keyboard", "item", bundle);
                }
            }).createItem());
            EventLogger.trackEvent(context, "keyboard_menu_setting", "maui", "show");
        } else if (PrefsUtils.getBoolean(context, "is_install_from_maui")){
            builder.add(new ActionMenuItemFactory()
                    .setTitle(MauiManager.getInstance().getMauiName(context))
                    .setIcon(MauiManager.getInstance().getSwitchIcon(context))
                    .setClickListener(new ActionMenuItem.ItemClickListener() {
                @Override
                public void onItemClick(ActionMenuItem item) {
                    MauiManager.getInstance().switchToMaui(context);

                    EventData.EventBundle bundle = EventData.newBundle();
                    // switch_to records MauiManager's keyboardId field, read after switchToMaui
                    // has been called.
                    bundle.put("switch_to", MauiManager.getInstance().keyboardId);
                    EventLogger.reportEvent(context, "keyboard_menu_setting", "switch_keyboard", "item", bundle);
                }
            }).createImageItem());
        } else if (isChristmasVisible(context)){
            builder.add(new ActionMenuItemFactory()
                    .setTitle(context.getResources().getString(R.string.christmas))
                    .setIcon(R.drawable.menu_icon_christmas)
                    .setClickListener(new ActionMenuItem.ItemClickListener() {
                        @Override
                        public void onItemClick(ActionMenuItem item) {
                            KeyboardController.getInstance().hideKeyboard();
                            logItemClick(context, "christmas", -1);
                            // RegionUtils builds the page address from the base address and the
                            // indianUC value; the keyboard is hidden before the activity starts.
                            Intent intent = WebPageActivity.newIntent(context, RegionUtils.buildUrl("http://christmas.example", "indianUC"), context.getString(R.string.christmas), "kb_menu");
                            context.startActivity(intent);
                        }
                    })
                    .createItem());
        }

        // The ad item needs Maui inactive and AdManager, looked up with the application context,
        // reporting the user is not ad free; the click listener passed here has an empty body.
        if (!MauiManager.getInstance().isMauiActive() && !AdManager.getInstance(context.getApplicationContext()).isAdFree()) {
            AdMenuItem adMenuItem = new AdMenuItem.AdMenuItemFactory()
                    .setTitle(context.getResources().getString(R.string.option_ads_entry_text))
                    .setIcon(R.drawable.menu_icon_ads)
                    .setClickListener(new ActionMenuItem.ItemClickListener() {
                        @Override
                        public void onItemClick(ActionMenuItem item) {

                        }
                    })
                    .createItem();
            builder.add(adMenuItem);
        }

        return builder.build();
    }

    // Hides a shown red dot; the push id is only reported for a click on a shown red dot.
    private int resolveBadge(ActionMenuItem item, RewardedDailyTracker.RewardedDailyType type, int pushId) {
        int push = pushId;
        // State 1 means the dot is showing. Example: with state 1 and a pushId of 7 this returns 7
        // and moves the state to 2; a later click sees state 2 and returns -1, as does any state
        // other than 1.
        if (RewardedDailyTracker.getState(type) == 1) {
            RewardedDailyTracker.setState(type, 2);
            item.updateRedPoint(false);
        } else {
            push = -1;
        }
        return push;
    }

    /**
     * Any pushId other than -1 adds push with value 1; the id itself is never logged, only whether
     * one was passed.
     */
    private void logItemClick(Context context, String action, int pushId) {
        if (pushId == -1) {
            EventLogger.trackEvent(context, "keyboard_menu_setting", action, "item");
        } else {
            EventLogger.trackEvent(context, "keyboard_menu_setting", action, "item",
                    "push", "1");
        }
    }

    /**
     * Returns false below KitKat; otherwise true only while now is before a fixed cutoff, the
     * HIDE_CHRISTMAS flag is off and DataConfig reports christmas_feature on.
     */
    private boolean isChristmasVisible(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }

        // Uses the deprecated Date year, month and day constructor, so the cutoff is midnight of
        // that day in the device's default time zone. The return expression short-circuits, so
        // DataConfig is queried only before the cutoff and while the flag is off.
        Date disappearDate = new Date(117,0,6);
        Date now = new Date(System.currentTimeMillis());

        return now.before(disappearDate) && !FeatureFlags.HIDE_CHRISTMAS
                && DataConfig.isFeatureOn(context, "christmas_feature");
    }

}

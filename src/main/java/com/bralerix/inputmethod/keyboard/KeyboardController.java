/*
 * Keeps one process-wide controller tied to the latest LatinIME input view and opens or closes the
 * menu panel over its keys. attach must run before showMenu, which builds the panel, its tab strip
 * and the tabs once per opening. selectTab swaps the page shown under the strip, and hideMenu
 * tears all of it down and empties the tab list so the next opening starts fresh. The tabs, the
 * strip's icons and the panel exist only between showMenu and hideMenu.
 */
package com.bralerix.inputmethod.keyboard;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.bralerix.menu.view.tab.MenuTab;
import com.bralerix.menu.view.tab.UserCenterTab;
import com.bralerix.menu.view.tabs.SettingsMenuTab;
import com.bralerix.menu.view.tabs.ToolsMenuTab;
import com.bralerix.utils.NightModeUtils;
import com.kikatech.ime.indian.uc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the live keyboard view of LatinIME and the keyboard menu: a panel in the keys' place with a
 * tab strip (R.id.menu_tabs) and the selected tab's page (R.id.menu_content).
 */
public class KeyboardController {
    private static final KeyboardController INSTANCE = new KeyboardController();

    private LatinIME ime;
    private ViewGroup keyboardRoot;
    private MainKeyboardView keyboardView;
    /**
     * Non-null exactly while the menu is shown; isMenuShowing and the guards below go by it.
     */
    private ViewGroup menuPanel;
    private final List<MenuTab> tabs = new ArrayList<>();
    private MenuTab currentTab;

    public static KeyboardController getInstance() {
        return INSTANCE;
    }

    /** Called by LatinIME for each input view it creates. */
    public void attach(LatinIME ime, ViewGroup keyboardRoot) {
        // Closes any panel still on the previous root before the fields move to the new view,
        // since hideMenu removes the panel from keyboardRoot.
        hideMenu();
        this.ime = ime;
        this.keyboardRoot = keyboardRoot;
        keyboardView = (MainKeyboardView) keyboardRoot.findViewById(R.id.keyboard_view);
        if (NightModeUtils.isNightMode()) {
            // The same layer as the night switch lays: strip plus keys, measured before layout.
            keyboardView.measure(0, 0);
            NightModeUtils.enterNightMode(ime, keyboardView,
                    SuggestionStripView.getHeightAboveKeys(ime) + keyboardView.getMeasuredHeight());
        }
    }

    public MainKeyboardView getMainKeyboardView() {
        return keyboardView;
    }

    public boolean isMenuShowing() {
        return menuPanel != null;
    }

    public void showMenu() {
        // A second call while open is ignored, and nothing opens before attach has supplied a
        // root.
        if (menuPanel != null || keyboardRoot == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(keyboardRoot.getContext());
        // Inflated without attaching, so it can be added below with the keyboard view's current
        // height and cover a bottom area exactly as tall as the keys.
        menuPanel = (ViewGroup) inflater.inflate(R.layout.menu_panel, keyboardRoot, false);
        ViewGroup content = (ViewGroup) menuPanel.findViewById(R.id.menu_content);
        tabs.add(new ToolsMenuTab(menuPanel).createTab(ime, content));
        tabs.add(new SettingsMenuTab(menuPanel).createTab(ime, content));
        tabs.add(new UserCenterTab());
        LinearLayout strip = (LinearLayout) menuPanel.findViewById(R.id.menu_tabs);
        // Icons go into the strip in tab order, which selectTab relies on when it dims strip child
        // i for tab i.
        for (final MenuTab tab : tabs) {
            ImageView icon = new ImageView(keyboardRoot.getContext());
            icon.setImageResource(tab.getIconRes());
            icon.setContentDescription(tab.getTabName());
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
            strip.addView(icon, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        keyboardRoot.addView(menuPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                keyboardView.getHeight(), Gravity.BOTTOM));
        // Selecting the first tab also sets currentTab, and hideMenu calls onHide on it without a
        // null check.
        selectTab(tabs.get(0));
    }

    private void selectTab(MenuTab tab) {
        if (tab == currentTab) {
            return;
        }
        ViewGroup content = (ViewGroup) menuPanel.findViewById(R.id.menu_content);
        if (currentTab != null) {
            currentTab.onHide();
        }
        content.removeAllViews();
        // Pops open over the page, after the strip and the content: they close with their tab.
        menuPanel.removeViews(2, menuPanel.getChildCount() - 2);
        currentTab = tab;
        LinearLayout strip = (LinearLayout) menuPanel.findViewById(R.id.menu_tabs);
        for (int i = 0; i < tabs.size(); i++) {
            // The chosen tab's icon is fully opaque and the others are half transparent.
            strip.getChildAt(i).setAlpha(tabs.get(i) == tab ? 1f : 0.5f);
        }
        content.addView(tab.createView(LayoutInflater.from(content.getContext()), content,
                keyboardRoot.getWidth(), keyboardRoot.getHeight()));
        tab.onShow();
    }

    public void hideMenu() {
        if (menuPanel == null) {
            return;
        }
        currentTab.onHide();
        keyboardRoot.removeView(menuPanel);
        menuPanel = null;
        currentTab = null;
        tabs.clear();
    }

    public void hideKeyboard() {
        hideMenu();
        if (ime != null) {
            ime.requestHideSelf(0);
        }
    }

    /** Builds the input view anew, so that it picks up changed keyboard settings. */
    public void reloadKeyboard() {
        if (ime != null) {
            ime.setInputView(ime.onCreateInputView());
        }
    }
}

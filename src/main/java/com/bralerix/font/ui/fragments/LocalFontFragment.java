/*
 * Shows the fonts found on the device in a grid, loads them off the main thread, and applies the
 * one the user taps. onViewCreated builds the grid and adapter, shows progress and starts a
 * FontLoadTask. The task reports back through setFontList, which fills the adapter or shows an
 * error and then drops the task reference so a later load can start. applyFont may stop for setup
 * or for a custom theme that refuses font changes; otherwise it stores the font's package name,
 * name and path, sets the typeface and opens a preview screen. x() reloads the stored selection,
 * and y() cancels a running load.
 */
package com.bralerix.font.ui.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.inputmethod.latin.theme.ThemeManager;
import com.kikatech.ime.indian.uc.R;
import com.bralerix.event.EventBuilder;
import com.bralerix.manager.AppStateManager;
import com.bralerix.manager.EventTracker;
import com.bralerix.font.FontInfo;
import com.bralerix.font.FontLoadTask;
import com.bralerix.font.ui.adapters.LocalFontAdapter;
import com.bralerix.inputmethod.analytics.EventLogger;
import com.bralerix.modularization.CoolFont;
import com.bralerix.modularization.Font;
import com.bralerix.modularization.Theme;
import com.bralerix.ui.BaseActivityFragment;
import com.bralerix.ui.CategoryLocalActivity;
import com.bralerix.ui.ThemeTryActivity;
import com.bralerix.widget.UltimateRecyclerView;

import java.util.List;

public class LocalFontFragment extends BaseActivityFragment
        implements LocalFontAdapter.OnFontSelectListener, Font.FontListCallback {
    /**
     * Replaced in applyFont by the typeface of the applied font.
     */
    private Typeface typeface = Typeface.DEFAULT;
    private LocalFontAdapter adapter;
    private UltimateRecyclerView recyclerView;
    /**
     * Stays null until the load task delivers a list, and x() uses that null to decide whether to
     * load again.
     */
    private List<FontInfo> fontList;

    /**
     * Non-null only while a load may be running, so startLoadTask never starts a second task;
     * setFontList and y() set it back to null.
     */
    private FontLoadTask loadTask;
    /**
     * These three are passed to each new FontLoadTask and are overwritten both by applyFont and by
     * the stored settings read in x().
     */
    private String packageName;
    private String fontPath;
    private String fontName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_category_recycler_view, container, false);
        recyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public String getFontPath() {
        return fontPath;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The span count comes from an integer resource, so the number of columns can differ per
        // configuration.
        GridLayoutManager layoutManager = new GridLayoutManager(l(),
                m().getInteger(R.integer.recycler_view_grid_layout_manager_font_span_count));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LocalFontAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.showProgress();
        // The grid shows the progress view until setFontList replaces it with the list or an
        // error.
        startLoadTask();
    }

    private void startLoadTask() {
        if (loadTask == null) {
            loadTask = new FontLoadTask(l(), this, packageName, fontName);
            // THREAD_POOL_EXECUTOR lets this load run in parallel instead of queuing behind other
            // AsyncTasks on the default serial executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void applyFont(final FontInfo info, int position) {
        // While setup is still needed, only the setup screen is shown and nothing about the font
        // changes.
        if (AppStateManager.getInstance().needsSetup(k())) {
            AppStateManager.getInstance().showSetup(k());
        } else {
            // When an APK theme carries its own font type, that type is cleared and the setting
            // written so the chosen font takes over.
            if (Theme.isSupport() && Theme.getInstance().getThemeFontType() != null) {
                com.bralerix.font.Font.writeFontSettingWithApkTheme(k().getApplicationContext(), true);
                Theme.getInstance().setThemeFontType(null);
            }
            if (null != ThemeManager.customTheme) {
                // When canChangeFont() returns false the font is not applied. The dialog only
                // offers to open the local theme list.
                if (!ThemeManager.customTheme.canChangeFont()) {
                    showDialog(new MaterialDialog.Builder(k())
                            .c(R.string.msg_font_can_not_set_for_custom_theme)
                            .d(R.string.action_modify_custom_theme)
                            .a(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction action) {
                                    Intent intent = CategoryLocalActivity.newIntent(k().getApplicationContext(), CategoryLocalActivity.TYPE_THEME,
                                            getString(R.string.local_button_text, getString(R.string.title_theme)));
                                    startActivity(intent);
                                }
                            })
                            .g(R.string.action_ok)
                            .b(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction action) {
                                    dialog.dismiss();
                                }
                            })
                            .b());
                    return;
                } else if (Theme.isSupport() && ThemeManager.customTheme.version == 1) {
                    if (ThemeManager.customTheme.font != null && ThemeManager.customTheme.font.equals(info)) {
                        return;
                    } else {
                        ThemeManager.customTheme.font = info;
                        com.bralerix.font.Font.writeFontSettingWithCustomTheme(k().getApplicationContext(), true);
                    }
                }
            }

            // The fields must be assigned before saveFontSettings, which writes exactly these
            // three values.
            adapter.setSelectedPosition(position);
            packageName = info.packageName;
            fontName = info.name;
            fontPath = info.path;
            typeface = info.getTypeface(k());
            // A non-empty cool font style is reset by writing an empty style before the new font
            // is saved.
            if (CoolFont.isSupport() && !TextUtils.isEmpty(CoolFont.getInstance().getCoolFontStyle())) {
                CoolFont.getInstance().writeCoolFontStyle(k(), "");
            }
            saveFontSettings();
            // The grid position is stored as the font setting ID.
            com.bralerix.font.Font.writeFontSettingID(k().getApplicationContext(), position);
            ThemeManager.fontChanged = true;

            // Position 0 goes through setFontTypeWithoutChangeThemeFont; any other position uses
            // setFontType, so tapping the first item takes a different path than tapping the
            // third.
            if (position != 0) {
                com.bralerix.font.Font.setFontType(typeface);
            } else {
                com.bralerix.font.Font.setFontTypeWithoutChangeThemeFont(typeface);
            }

            // The same bundle, holding the font name under "n" and the position under "i", is sent
            // to both EventLogger and EventTracker.
            EventBuilder.EventBundle ev = EventBuilder.create()
                    .put("n", info.name)
                    .put("i", String.valueOf(position));

            Intent tryIntent = ThemeTryActivity.newIntent(k(), "font", info.name, position);
            k().startActivity(tryIntent);
            EventLogger.logEvent(k(), "font_local", "font_apply", "item", ev);
            EventTracker.getInstance().track("font_local_font_apply", ev.getParams(), 2);
        }
    }

    @Override
    public void setFontList(List<FontInfo> list) {
        // Called with the loader's result; clearing loadTask last lets a later startLoadTask
        // create a fresh task.
        System.gc();
        fontList = list;
        showFontList();
        loadTask = null;
    }

    private synchronized void showFontList() {
        // A null or empty list both end in the error view with the retry label.
        if (fontList == null || fontList.size() == 0) {
            recyclerView.showError(getString(R.string.online_retry_btn), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            adapter.setFonts(fontList);
        }
    }

    private void saveFontSettings() {
        // Each value is written separately; x() reads them back with null as the default.
        com.bralerix.font.Font.writeFontSettingPackageName(k().getApplicationContext(), packageName);
        com.bralerix.font.Font.writeFontSettingName(k().getApplicationContext(), fontName);
        com.bralerix.font.Font.writeFontSettingPath(k().getApplicationContext(), fontPath);
    }

    @Override
    public void onLoadStart() {}

    @Override
    public void onDownloadProgress(int progress) {}

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
    }

    /**
     * Restores the stored selection each time x() runs. Each field becomes null when nothing has
     * been saved. A load that y() cancelled before the list arrived starts again.
     */
    @Override
    public void x() {
        super.x();
        packageName = com.bralerix.font.Font.readFontSettingPackageName(k().getApplicationContext(), null);
        fontName = com.bralerix.font.Font.readFontSettingName(k().getApplicationContext(), null);
        fontPath = com.bralerix.font.Font.readFontSettingPath(k().getApplicationContext(), null);
        if (fontList == null) {
            startLoadTask();
        }
    }

    @Override
    public void y() {
        super.y();
        // cancel(true) may interrupt the running load, and clearing the reference lets x() start a
        // new one while fontList is still null.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }
}

/*
 * A lazily created singleton for the font module. getBaseCategoryFragment initialises FontCenter
 * with the app's font folder before it hands out a new OnlineFontFragment. The class also holds
 * one FontPackChangeFontCallBack and declares the callback that delivers a font list, the start of
 * loading and download progress.
 */
package com.bralerix.modularization;

import com.bralerix.application.IMEApplication;
import com.bralerix.font.FontInfo;
import com.bralerix.font.FontLoadTask;
import com.bralerix.font.ui.fragments.OnlineFontFragment;
import com.bralerix.ui.BaseFragment;
import com.xinmei365.fontsdk.FontCenter;

import java.util.List;

/**
 * The font module: its page for the main screen and the font SDK it works with.
 */
public class Font {
    private static Font instance;
    private FontPackChangeFontCallBack fontPackChangeFontCallBack;

    public static boolean isSupport() {
        return true;
    }

    /**
     * synchronized, so two threads cannot each create an instance.
     */
    public static synchronized Font getInstance() {
        if (instance == null) {
            instance = new Font();
        }
        return instance;
    }

    public BaseFragment getBaseCategoryFragment() {
        // Runs on every call, so FontCenter.init is invoked again each time the page is requested.
        FontCenter.init(FontLoadTask.getFontFolder(IMEApplication.getContext()));
        return OnlineFontFragment.newInstance();
    }

    public void setFontPackChangeFontCallBack(FontPackChangeFontCallBack callBack) {
        // Only one callback is held, and a new one replaces the old one.
        fontPackChangeFontCallBack = callBack;
    }

    /** Told when a font pack changes the keyboard's font. */
    public interface FontPackChangeFontCallBack {
        void onFontChanged(FontInfo font);
    }

    public interface FontListCallback {
        void setFontList(List<FontInfo> list);

        void onLoadStart();

        void onDownloadProgress(int progress);
    }
}

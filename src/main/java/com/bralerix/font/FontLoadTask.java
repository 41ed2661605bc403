/*
 * Builds the font list off the main thread and hands it to a callback. onLoadStart runs on the
 * main thread before the work, the folder scan runs in the background, and setFontList receives
 * the list back on the main thread. The list always starts with the default entry whose path is
 * null, which LocalFontAdapter treats as row 0.
 */
package com.bralerix.font;

import android.content.Context;
import android.os.AsyncTask;

import com.bralerix.modularization.Font;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the fonts the keyboard can use, off the main thread: the system default at position 0,
 * then the font files in the app's font folder, by name.
 */
public class FontLoadTask extends AsyncTask<Void, Void, List<FontInfo>> {
    private final File folder;
    private final String packageName;
    private final String defaultName;
    private final Font.FontListCallback callback;

    public FontLoadTask(Context context, Font.FontListCallback callback, String packageName, String fontName) {
        this.folder = getFontFolder(context);
        this.callback = callback;
        this.packageName = context.getPackageName();
        this.defaultName = context.getString(com.kikatech.ime.indian.uc.R.string.font_default);
    }

    /** The folder that holds the downloaded font files. */
    public static File getFontFolder(Context context) {
        return new File(context.getFilesDir(), "fonts");
    }

    @Override
    protected void onPreExecute() {
        callback.onLoadStart();
    }

    @Override
    protected List<FontInfo> doInBackground(Void... params) {
        List<FontInfo> fonts = new ArrayList<>();
        fonts.add(new FontInfo(packageName, defaultName, null));
        // listFiles gives null when the folder is missing or unreadable, which leaves only the
        // default entry.
        File[] files = folder.listFiles();
        if (files != null) {
            // Files compare by their full paths, so names sort case-sensitively on Android.
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                if (file.isFile() && (name.endsWith(".ttf") || name.endsWith(".otf"))) {
                    // Both accepted suffixes are four characters, so "Roboto.ttf" becomes
                    // "Roboto"; a name like "A.TTF" fails the case-sensitive check and is skipped.
                    fonts.add(new FontInfo(packageName, name.substring(0, name.length() - 4), file.getAbsolutePath()));
                }
            }
        }
        return fonts;
    }

    @Override
    protected void onPostExecute(List<FontInfo> fonts) {
        callback.setFontList(fonts);
    }
}

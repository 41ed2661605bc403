/*
 * Describes one selectable font and turns it into a Typeface, falling back to the system default
 * when there is no path or the file cannot be loaded. Equality compares all three fields.
 */
package com.bralerix.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

/**
 * A font the keyboard can draw with: the system default (no path) or a font file.
 */
public class FontInfo {
    public String packageName;
    public String name;
    public String path;

    public FontInfo(String packageName, String name, String path) {
        this.packageName = packageName;
        this.name = name;
        this.path = path;
    }

    public Typeface getTypeface(Context context) {
        if (TextUtils.isEmpty(path)) {
            return Typeface.DEFAULT;
        }
        try {
            // A RuntimeException from loading the file also falls back to DEFAULT, so a bad file
            // does not stop the caller.
            return Typeface.createFromFile(path);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FontInfo)) {
            return false;
        }
        FontInfo other = (FontInfo) o;
        return TextUtils.equals(packageName, other.packageName) && TextUtils.equals(name, other.name)
                && TextUtils.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        // Uses name and path only; objects that are equal by all three fields still share a hash,
        // as equals requires.
        return (name == null ? 0 : name.hashCode()) * 31 + (path == null ? 0 : path.hashCode());
    }
}

// Stand-in for the font SDK's font bean (com.xinmei365.fontsdk); written from its callers.
// Two fonts are the same font when their ids are equal.
package com.xinmei365.fontsdk.bean;

public class Font {
    private final String fontId;
    private final String fontName;
    private final int type;
    private final String thumbnailUrl;

    public Font(String fontId, String fontName, int type, String thumbnailUrl) {
        this.fontId = fontId;
        this.fontName = fontName;
        this.type = type;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getFontId() {
        return fontId;
    }

    public String getFontName() {
        return fontName;
    }

    /** 2: a wide item (a font pack) that takes a whole row. */
    public int getType() {
        return type;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Font && fontId.equals(((Font) o).fontId);
    }

    @Override
    public int hashCode() {
        return fontId.hashCode();
    }
}

/*
 * One update tip as parsed from the update-tips response. banner, title and content may be null.
 */
package com.bralerix.model.app;

public class UpdateTip {
    /** 1 = app dialog, 2 = keyboard popup. */
    public int position;
    /** 2 = image banner, else text. */
    public int type;
    public String banner;
    public String title;
    public String content;
}

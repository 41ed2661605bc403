/*
 * All five fields are final and set only in the constructor, so a tag's fields never change after
 * it is set on a view.
 */
package com.bralerix.inputmethod.keyboard.emoji;

import android.view.View;

/** What a cell of the emoji popup stands for; read back from the tapped view's tag. */
public class EmojiClickTag {
    public final int codePoint;
    public final int skinTone;
    public final int drawableId;
    public final View eventSender;
    public final boolean isToneHint;

    public EmojiClickTag(int codePoint, int skinTone, int drawableId, View eventSender, boolean isToneHint) {
        this.codePoint = codePoint;
        this.skinTone = skinTone;
        this.drawableId = drawableId;
        this.eventSender = eventSender;
        this.isToneHint = isToneHint;
    }
}

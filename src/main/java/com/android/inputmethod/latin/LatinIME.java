/*
 * Runs the input method. onCreateInputView inflates the view, wires the menu toggle and one emoji
 * key per EmojiPopups.emojiCodePoints entry, then hands the root to KeyboardController.
 * onStartInputView marks the service as shown and posts the tip check so that it runs after the
 * callback returns. onFinishInputView closes the menu, the pending tip update and the popups
 * before it clears shownInstance. isVoiceInputAvailable stores the first voice subtype it finds,
 * and onCodeInput switches to that stored match, so the search must run right before the switch.
 */
package com.android.inputmethod.latin;

import android.content.pm.PackageManager;
import android.inputmethodservice.InputMethodService;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.emoji.EmojiResources;
import com.android.inputmethod.latin.utils.CodePointUtils;
import com.bralerix.inputmethod.keyboard.KeyboardController;
import com.bralerix.inputmethod.keyboard.emoji.EmojiPopups;
import com.bralerix.utils.EmojiTipPrefs;
import com.bralerix.utils.PrefsUtils;
import com.kikatech.ime.indian.uc.R;

/**
 * The keyboard. instance is this service while it runs; shownInstance is it while an input view
 * is shown. Its input view holds a strip with the menu button, a row of emoji keys and the
 * MainKeyboardView.
 */
public class LatinIME extends InputMethodService {
    /** onCodeInput's code of the shortcut (voice input) key. */
    public static final int CODE_SHORTCUT = -7;
    /**
     * Subtype mode that marks an input method subtype as voice input; it is compared with
     * InputMethodSubtype.getMode.
     */
    private static final String SUBTYPE_MODE_VOICE = "voice";

    public static LatinIME instance;
    /**
     * showEmojiTip checks this field, so a posted tip check does nothing once the view has
     * finished or another instance is shown.
     */
    public static LatinIME shownInstance;

    private static final String EMOJIONE_PACKAGE = "com.ikeyboard.emoji.emojione";
    /**
     * Preference key that records that the mask tip was shown, so the tip appears only once for
     * this preference store.
     */
    private static final String KEY_MASK_TIP_SHOWN = "emoji_mask_tip_shown";

    /** Types the emoji of a key, or of a cell of its skin-tone popup, and closes the popup. */
    private final View.OnClickListener emojiTyper = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast needs every view given this listener to be a TextView whose text is the
            // emoji.
            commitText(((TextView) v).getText().toString());
            // Every emoji popup is closed after typing, so a skin-tone popup does not stay open
            // over the keys.
            EmojiPopups.dismissAll();
        }
    };
    /**
     * Row of emoji keys, filled in onCreateInputView; it is also the anchor for the tips and stays
     * null until the input view exists.
     */
    private ViewGroup emojiKeys;
    /**
     * Set together with voiceSubtype by isVoiceInputAvailable; onCodeInput reads both only after a
     * search has just returned true.
     */
    private String voiceImeId;
    private InputMethodSubtype voiceSubtype;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Gives emoji drawable lookups a context before any input view is built.
        EmojiResources.context = this;
    }

    @Override
    public View onCreateInputView() {
        ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.input_view, null);
        root.findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardController controller = KeyboardController.getInstance();
                // Toggle: a second tap on the menu button hides the menu that the first tap
                // showed.
                if (controller.isMenuShowing()) {
                    controller.hideMenu();
                } else {
                    controller.showMenu();
                }
            }
        });
        emojiKeys = (ViewGroup) root.findViewById(R.id.emoji_keys);
        // One key per code point, in list order; WRAP_CONTENT lets each key be as wide as its
        // glyph, and MATCH_PARENT fills the row's height.
        for (int codePoint : EmojiPopups.emojiCodePoints) {
            emojiKeys.addView(createEmojiKey(codePoint), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // attach receives the fully built root, including the emoji row.
        KeyboardController.getInstance().attach(this, root);
        return root;
    }

    /** A key of the emoji row: a tap types its emoji, a long press opens its skin tones. */
    private TextView createEmojiKey(final int codePoint) {
        TextView key = new TextView(this);
        // fromCodePoint gives a surrogate pair for emoji above U+FFFF; for example, 0x1F44D
        // becomes two chars.
        key.setText(CodePointUtils.fromCodePoint(codePoint));
        key.setGravity(Gravity.CENTER);
        // Padding is in pixels: 12 on each side and none at the top or bottom.
        key.setPadding(12, 0, 12, 0);
        key.setOnClickListener(emojiTyper);
        key.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A code point that EmojiPopups does not list returns false, so the long press is
                // left unhandled and no popup opens.
                if (EmojiPopups.indexOfEmoji(codePoint) < 0) {
                    return false;
                }
                // The popup cells use the same emojiTyper as the keys, so a chosen tone is typed
                // and the popup is closed.
                EmojiPopups.showEmojiPopup(LatinIME.this, v, codePoint, emojiTyper, true, false);
                return true;
            }
        });
        return key;
    }

    /**
     * Over the shown emoji row: the EmojiOne download tip while the pack is missing (at most twice,
     * as EmojiTipPrefs records), else the mask tip once.
     */
    private void showEmojiTip() {
        // The posted check can run after the view has finished or another instance has taken over;
        // a null window token means the row is not attached, so there is no window to anchor a
        // popup to.
        if (shownInstance != this || emojiKeys.getWindowToken() == null) {
            return;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the emoji pack is not installed,
            // and that leads to the download tip below.
            getPackageManager().getPackageInfo(EMOJIONE_PACKAGE, 0);
            if (!PrefsUtils.getBoolean(this, KEY_MASK_TIP_SHOWN)) {
                // The flag is stored before the tip is shown, so the mask tip is never offered
                // twice.
                PrefsUtils.putBoolean(this, KEY_MASK_TIP_SHOWN, true);
                EmojiPopups.showEmojiMaskTips(emojiKeys);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // This method only reads the limit; it records no showing itself.
            if (!EmojiTipPrefs.isShownAgain()) {
                EmojiPopups.showDownloadTipsPopup(emojiKeys);
            }
        }
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // Set before the posted check, because showEmojiTip returns early unless shownInstance is
        // this service.
        shownInstance = this;
        EmojiPopups.requestUpdateTips(KeyboardController.getInstance().getMainKeyboardView());
        // Posting to the row puts the check on the main thread after this callback returns, by
        // which time the row can be attached.
        emojiKeys.post(new Runnable() {
            @Override
            public void run() {
                showEmojiTip();
            }
        });
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        // Cleanup runs before shownInstance is cleared: the menu is hidden, the pending tip update
        // is cancelled and the popups are dismissed.
        KeyboardController.getInstance().hideMenu();
        EmojiPopups.cancelUpdateTipRequest();
        EmojiPopups.dismissAll();
        // Clearing shownInstance makes any showEmojiTip still in the queue return without showing
        // anything.
        shownInstance = null;
        super.onFinishInputView(finishingInput);
    }

    @Override
    public void onDestroy() {
        // Both statics are cleared, so no reference to the destroyed service remains.
        instance = null;
        shownInstance = null;
        super.onDestroy();
    }

    public void hideSoftInput(int flags, ResultReceiver resultReceiver) {
        // Asks the framework to hide this keyboard's window with the given flags.
        requestHideSelf(flags);
    }

    /** The current orientation (Configuration.ORIENTATION_PORTRAIT is 1). */
    public int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /** Whether an enabled input method offers voice input, which the shortcut key switches to. */
    public boolean isVoiceInputAvailable() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Scans the enabled methods in list order and stops at the first subtype whose mode is
        // voice.
        for (InputMethodInfo imi : imm.getEnabledInputMethodList()) {
            for (int i = 0; i < imi.getSubtypeCount(); i++) {
                if (SUBTYPE_MODE_VOICE.equals(imi.getSubtypeAt(i).getMode())) {
                    voiceImeId = imi.getId();
                    voiceSubtype = imi.getSubtypeAt(i);
                    return true;
                }
            }
        }
        return false;
    }

    /** A key press: the shortcut key switches to the voice input method. */
    public void onCodeInput(int code, int x, int y) {
        // isVoiceInputAvailable runs first, so voiceImeId and voiceSubtype hold a current match;
        // any other code does nothing here.
        if (code == CODE_SHORTCUT && isVoiceInputAvailable()) {
            switchInputMethod(voiceImeId, voiceSubtype);
        }
    }

    /** Types text into the editor. */
    public void commitText(String text) {
        InputConnection ic = getCurrentInputConnection();
        // There is no connection while no editor is bound, and the text is then dropped.
        if (ic != null) {
            // A newCursorPosition of 1 puts the cursor just after the inserted text.
            ic.commitText(text, 1);
        }
    }
}

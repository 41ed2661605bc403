package com.android.inputmethod.latin;

import android.inputmethodservice.InputMethodService;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.emoji.EmojiResources;
import com.bralerix.inputmethod.keyboard.KeyboardController;
import com.bralerix.inputmethod.keyboard.emoji.EmojiPopups;
import com.kikatech.ime.indian.uc.R;

/**
 * The keyboard. e is this service while it runs; f_3 is it while an input view is shown. Its
 * input view holds the MainKeyboardView and a strip with the menu button.
 */
public class LatinIME extends InputMethodService {
    /** onCodeInput's code of the shortcut (voice input) key. */
    public static final int CODE_SHORTCUT = -7;
    private static final String SUBTYPE_MODE_VOICE = "voice";

    public static LatinIME e;
    public static LatinIME f_3;

    private String voiceImeId;
    private InputMethodSubtype voiceSubtype;

    @Override
    public void onCreate() {
        super.onCreate();
        e = this;
        EmojiResources.context = this;
    }

    @Override
    public View onCreateInputView() {
        ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.input_view, null);
        root.findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardController.getInstance().showMenu();
            }
        });
        KeyboardController.getInstance().attach(this, root);
        return root;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        f_3 = this;
        EmojiPopups.requestUpdateTips(KeyboardController.getInstance().getMainKeyboardView());
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        KeyboardController.getInstance().hideMenu();
        EmojiPopups.cancelUpdateTipRequest();
        EmojiPopups.dismissAll();
        f_3 = null;
        super.onFinishInputView(finishingInput);
    }

    @Override
    public void onDestroy() {
        e = null;
        f_3 = null;
        super.onDestroy();
    }

    public void hideSoftInput(int flags, ResultReceiver resultReceiver) {
        requestHideSelf(flags);
    }

    /** The current orientation (Configuration.ORIENTATION_PORTRAIT is 1). */
    public int m() {
        return getResources().getConfiguration().orientation;
    }

    /** Whether an enabled input method offers voice input, which the shortcut key switches to. */
    public boolean E() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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
    public void a(int code, int x, int y) {
        if (code == CODE_SHORTCUT && E()) {
            switchInputMethod(voiceImeId, voiceSubtype);
        }
    }

    /** Types text into the editor. */
    public void d(String text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(text, 1);
        }
    }
}

/*
 * Shows the keyboard's emoji popups: a six-cell tone picker next to a pressed key, a mask hint, a
 * download hint and a server-driven update prompt. Each popup lives in one of three static
 * PopupWindow fields. The hint and update popups call dismissAll first, which closes and clears
 * all three fields. Dismiss listeners null their field again, and the hint and update click
 * handlers return early unless their field still holds a showing popup. requestUpdateTips starts
 * an async request kept in updateTipCall, whose success path feeds showForceUpdatePopup, and
 * cancelUpdateTipRequest acts on that stored request.
 */
package com.bralerix.inputmethod.keyboard.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.inputmethod.latin.EmojiNames;
import com.android.inputmethod.latin.emoji.EmojiResources;
import com.android.inputmethod.latin.utils.CodePointUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kikatech.ime.indian.uc.R;
import com.bralerix.application.IMEApplication;
import com.bralerix.inputmethod.event.EventLogger;
import com.bralerix.model.app.ResultData;
import com.bralerix.model.app.UpdateTip;
import com.bralerix.model.app.UpdateTipList;
import com.bralerix.request.RequestManager;
import com.bralerix.update.UpdateTipRecorder;
import com.bralerix.utils.EmojiTipPrefs;
import com.bralerix.utils.IntentUtils;

import e.l;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class EmojiPopups {
    /**
     * Membership table for indexOfEmoji; its order matters only for the index that method returns.
     */
    public static final int[] emojiCodePoints = {
            9757, 9994, 9995, 9996, 127939, 127940, 127943, 127946, 128170, 128675, 128692, 128693, 128694,
            128704, 128074, 128075, 128076, 128077, 128078, 128079, 128110, 128124, 128587, 128588, 128589,
            128590, 128591, 127877, 128066, 128067, 128070, 128071, 128072, 128073, 128080, 128102, 128103,
            128104, 128105, 128113, 128114, 128115, 128116, 128117, 128118, 128119, 128120, 128129, 128130,
            128131, 128133, 128134, 128135, 128581, 128582, 128583, 127947, 128400, 128405, 129304, 9977,
            9997, 129336, 129340, 129341, 129342, 129337, 129332, 128373, 129334, 128112, 129333, 129335,
            129318, 129328, 128378, 129331, 129310, 128406, 129305, 129307, 129308, 129306, 129309
    };

    /**
     * Index 0 is the tone reported for the untoned cell 0. Entries 1 to 5 are either appended to
     * the base emoji text or hex-suffixed onto its drawable name, for picker cells 1 to 5.
     */
    public static final int[] skinToneCodePoints = {
            0x1F3FA, 0x1F3FB, 0x1F3FC, 0x1F3FD, 0x1F3FE, 0x1F3FF
    };

    /**
     * The tone picker; cleared by its own dismiss listener and by dismissAll.
     */
    private static PopupWindow emojiPopup = null;
    /**
     * Shared by the mask hint and the download hint, so showing one replaces the other.
     */
    private static PopupWindow hintPopup = null;
    private static PopupWindow updateTipPopup = null;
    /**
     * Most recent update-tips request, kept for cancelUpdateTipRequest; each requestUpdateTips
     * call overwrites it.
     */
    private static e.b_2<ResultData<UpdateTipList>> updateTipCall;

    /**
     * Linear search that returns the position of codePoint in emojiCodePoints, or -1 when it is
     * absent; for example, 9994 gives 1.
     */
    public static int indexOfEmoji(int codePoint) {
        for (int i = 0; i < emojiCodePoints.length; i++) {
            if (emojiCodePoints[i] == codePoint) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fills six picker cells from one code point. Text mode (isTextView or isToneHint) writes
     * emoji strings into TextViews whose text size is 55% of anchorHeight, so a 100px key gives
     * 55px text. Image mode resolves drawables by name from EmojiResources.context. Every cell
     * gets an EmojiClickTag and the shared clickListener.
     */
    private static View buildEmojiPopupView(Context context, int codePoint, View eventSender, View.OnClickListener clickListener, boolean isTextView, int anchorHeight, boolean isToneHint) {
        // Cell ids in the same order as skinToneCodePoints; index j here pairs with tone j.
        int[] layoutIDs = {
                R.id.emoji_6_1,
                R.id.emoji_6_2,
                R.id.emoji_6_3,
                R.id.emoji_6_4,
                R.id.emoji_6_5,
                R.id.emoji_6_6,
        };
        // Stays 0 on the text path and when the base drawable is missing; cells 1 to 5 fall back
        // to it.
        int defaultId = 0;
        // The layout chosen must hold these ids as TextViews in text mode and as ImageViews
        // otherwise, because the casts below depend on the mode.
        View view = View.inflate(context, isTextView || isToneHint ? R.layout.popup_layout_emoji_textview : R.layout.popup_layout_emoji, null);
        float textSize = anchorHeight * 0.55f;
        String emojiStr = "";
        if (isTextView || isToneHint) {
            emojiStr = CodePointUtils.fromCodePoint(codePoint);
            ((TextView) view.findViewById(layoutIDs[0])).setText(emojiStr);
            ((TextView) view.findViewById(layoutIDs[0])).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) view.findViewById(layoutIDs[0])).setTextColor(Color.BLACK);
        } else {
            // getIdentifier returns 0 when no drawable has this name, and the cell is then cleared
            // rather than failing.
            String imgName = EmojiNames.getDrawableName(codePoint, EmojiResources.style);

            defaultId = EmojiResources.context.getResources().getIdentifier(imgName,
                    "drawable", EmojiResources.context.getPackageName());
            if (defaultId != 0) {
                ((ImageView) view.findViewById(layoutIDs[0]))
                        .setImageDrawable(EmojiResources.context.getResources().getDrawable(defaultId));
            } else {
                ((ImageView) view.findViewById(layoutIDs[0]))
                        .setImageDrawable(null);
            }
        }

        // Cell 0's tag reports the first skinToneCodePoints entry as its tone. On the text path
        // defaultId stays 0, so text tags always carry drawable id 0.
        EmojiClickTag tag = new EmojiClickTag(codePoint, skinToneCodePoints[0], defaultId, eventSender, isToneHint);
        view.findViewById(layoutIDs[0]).setTag(tag);
        view.findViewById(layoutIDs[0]).setOnClickListener(clickListener);

        // Starts at 1 because cell 0 was filled above with the untoned emoji.
        for (int j = 1; j < layoutIDs.length; j++) {
            int id = 0;

            if (isTextView || isToneHint) {
                ((TextView) view.findViewById(layoutIDs[j])).setText(emojiStr + CodePointUtils.fromCodePoint(skinToneCodePoints[j]));
                ((TextView) view.findViewById(layoutIDs[j])).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                ((TextView) view.findViewById(layoutIDs[j])).setTextColor(Color.BLACK);
            } else {
                // The toned name is the base name, an underscore and the tone in lowercase hex;
                // for example, base "name" with 0x1F3FB gives "name_1f3fb".
                String imgName = EmojiNames.getDrawableName(codePoint, EmojiResources.style) + "_" + Integer.toHexString(skinToneCodePoints[j]);

                id = EmojiResources.context.getResources().getIdentifier(imgName,
                        "drawable", EmojiResources.context.getPackageName());
                // A missing toned drawable falls back to the base one, so the cell shows the
                // untoned emoji. If both are missing, the cell is blank.
                if (id == 0) {
                    id = defaultId;
                }
                if (id != 0) {
                    ((ImageView) view.findViewById(layoutIDs[j]))
                            .setImageDrawable(EmojiResources.context.getResources().getDrawable(id));
                } else {
                    ((ImageView) view.findViewById(layoutIDs[j]))
                            .setImageDrawable(null);
                }
            }
            // The tag records the resolved id, which may be the fallback defaultId or 0.
            EmojiClickTag tag1 = new EmojiClickTag(codePoint, skinToneCodePoints[j], id, eventSender, isToneHint);
            view.findViewById(layoutIDs[j]).setTag(tag1);
            view.findViewById(layoutIDs[j]).setOnClickListener(clickListener);
        }

        return view;

    }

    /**
     * Dismisses each popup that is still showing and nulls all three fields; the null checks make
     * this a no-op when nothing is open.
     */
    public static void dismissAll() {
        if (emojiPopup != null) {
            if (emojiPopup.isShowing()) {
                emojiPopup.dismiss();
            }
            emojiPopup = null;
        }

        if (hintPopup != null) {
            if (hintPopup.isShowing()) {
                hintPopup.dismiss();
            }
            hintPopup = null;
        }

        if (updateTipPopup != null) {
            if (updateTipPopup.isShowing()) {
                updateTipPopup.dismiss();
            }
            updateTipPopup = null;
        }
    }

    /**
     * Shows the picker only when the sender fits the mode: an ImageView once
     * EmojiResources.context is set, a TextView in text mode, or any view for a tone hint.
     * Otherwise nothing happens. The popup is five keys wide and one key high. Unlike the hint
     * popups, this path does not call dismissAll first.
     */
    public static void showEmojiPopup(
            Context context,
            View eventSender,
            int codePoint,
            View.OnClickListener clickListener,
            boolean isTextView,
            boolean isToneHint) {
        if ((EmojiResources.context != null && eventSender instanceof ImageView)
                || (isTextView && eventSender instanceof TextView) || isToneHint) {
            // The key's size sets both the popup size and, through the height, the emoji text size
            // in buildEmojiPopupView.
            int width = eventSender.getWidth();
            int height = eventSender.getHeight();
            emojiPopup = new PopupWindow(
                    buildEmojiPopupView(context, codePoint, eventSender, clickListener, isTextView, height, isToneHint),
                    width * 5, height);
            emojiPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            // Together with setOutsideTouchable, the background drawable lets a touch outside the
            // picker dismiss it.
            emojiPopup.setBackgroundDrawable(new BitmapDrawable());
            emojiPopup.setOutsideTouchable(true);
            emojiPopup
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            // Clearing the field lets later code see that no picker is open;
                            // System.gc then requests a collection of the released views and
                            // drawables.
                            emojiPopup = null;
                            System.gc();
                        }
                    });
            int[] location = new int[2];
            eventSender.getLocationInWindow(location);
            // Gravity.NO_GRAVITY puts the popup at window coordinates. For a 100x100 key at
            // (300, 500) the popup is 500x100 and drawn at (120, 420), which starts 1.8 keys left
            // and overlaps 20% of the key's height.
            emojiPopup.showAtLocation(eventSender, Gravity.NO_GRAVITY,
                    (int) (location[0] - eventSender.getWidth() * 1.8),
                    (int) (location[1] - eventSender.getHeight() * 0.8));

            // Logged only when the picker was actually shown.
            EventLogger.logEvent(IMEApplication.getInstance(), "keyboard_emoji", "emoji_popup", "show");
        }
    }

    /**
     * Covers the sender with a full-width hint as tall as the sender, at the sender's window
     * position.
     */
    public static void showEmojiMaskTips(View eventSender) {
        // Without a sender or context there is nothing to anchor to, so no popup is made.
        if (eventSender == null || eventSender.getContext() == null) {
            return;
        }
        // Closes any open popup first so this hint does not stack on another.
        dismissAll();
        Context context = eventSender.getContext();

        View view = View.inflate(eventSender.getContext(), R.layout.popup_layout_emoji_mask_tips, null);
        TextView maskText = view.findViewById(R.id.text);
        // English text gets a highlighted span over characters 8 to 18
        if ("en".equals(Locale.getDefault().getLanguage())) {
            // The span bounds are fixed, so the English string must be at least 18 characters long
            // or setSpan throws.
            SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(R.string.emojis_one_description));
            ssb.setSpan(new TextAppearanceSpan(eventSender.getContext(),
                    R.style.BlueTextStyle), 8, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            maskText.setText(ssb);
        } else {
            maskText.setText(R.string.emojis_one_description);
        }
        // A tap anywhere on the hint calls dismissAll, closing this hint and any other popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAll();
            }
        });

        hintPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, eventSender.getHeight());
        hintPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        hintPopup.setBackgroundDrawable(new BitmapDrawable());
        hintPopup.setOutsideTouchable(true);
        int[] location = new int[2];
        eventSender.getLocationInWindow(location);
        hintPopup.showAtLocation(eventSender, Gravity.NO_GRAVITY, location[0], location[1]);
        // Registered after showAtLocation; it still runs on any later dismissal and resets
        // hintPopup to null.
        hintPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                hintPopup = null;
            }
        });
    }

    /**
     * Calls c() on the stored request only when b() is true and d() is false; if no request was
     * ever made, it does nothing.
     */
    public static void cancelUpdateTipRequest() {
        if (updateTipCall != null && updateTipCall.b() && !updateTipCall.d()) {
            updateTipCall.c();
        }
    }


    /**
     * Returns without a request when the view or its context is missing. Otherwise the callback
     * keeps the view and passes it, with the returned list, to showForceUpdatePopup. That method
     * then rechecks visibility and window attachment, because the reply arrives later.
     */
    public static void requestUpdateTips(View view) {
        if (view == null || view.getContext() == null) {
            return;
        }
        updateTipCall = RequestManager.getInstance().getApi().getUpdateTips();
        updateTipCall.a(new RequestManager.Callback<ResultData<UpdateTipList>>() {
            @Override
            public void onSuccess(l<ResultData<UpdateTipList>> call, ResultData<UpdateTipList> responseData) {
                showForceUpdatePopup(view, responseData.data.updateList);
            }

            @Override
            public void onError(l<ResultData<UpdateTipList>> call, RequestManager.Error parseError, String msg) {
                // Errors go to the callback's default handling. Failures and network errors below
                // are ignored, so in those cases no popup appears.
                super.onError(call, parseError, msg);
            }

            @Override
            public void onFailure(l<ResultData<UpdateTipList>> call, String msg) {}

            @Override
            public void onNetworkError(IOException e) {}
        });
    }

    /**
     * Uses the first non-null tip whose position is 2; for positions [1, 2, 2], the second item is
     * shown and the third ignored. An empty list, no matching tip, or a hidden or detached view
     * shows nothing.
     */
    private static void showForceUpdatePopup(View view, List<UpdateTip> items) {
        if (items == null || items.size() == 0
                || view == null || view.getVisibility() != View.VISIBLE || view.getWindowToken() == null) {
            return;
        }

        UpdateTip updateTip = null;
        for (UpdateTip item : items) {
            if (item != null && item.position == 2) {
                updateTip = item;
                break;
            }
        }

        if (updateTip == null) {
            return;
        }

        // Other popups are closed only once a matching tip has been found.
        dismissAll();
        final Context context = view.getContext();

        // Type 2 shows the banner image with a progress bar; any other type shows the title and
        // content texts instead.
        boolean withImage = updateTip.type == 2;
        View popupView = View.inflate(context, R.layout.force_update_popup, null);
        LinearLayout background = popupView.findViewById(R.id.background);
        AppCompatTextView later = popupView.findViewById(R.id.later);
        AppCompatTextView update = popupView.findViewById(R.id.update);

        if (withImage) {
            final AppCompatImageView imageView = popupView.findViewById(R.id.image);
            imageView.setVisibility(View.VISIBLE);

            final ProgressBar progressBar = popupView.findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.VISIBLE);
            // The progress bar hides on both load success and load failure. Each listener method
            // returns false, which leaves Glide to put the loaded or error drawable into the view
            // itself.
            Glide.b(imageView.getContext())
                    .load(updateTip.banner)
                    .e(R.drawable.keyboard_update_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .b(R.color.image_place_holder)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imageView);
        } else {
            AppCompatTextView title = popupView.findViewById(R.id.title);
            AppCompatTextView content = popupView.findViewById(R.id.content);
            title.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            title.setText(updateTip.title);
            content.setText(updateTip.content);
        }

        // One listener serves the background, later and update views. Only the update button opens
        // the store, and every tap that passes the guard dismisses the prompt.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps once the prompt has been dismissed or replaced.
                if (updateTipPopup == null || !updateTipPopup.isShowing()) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.later:
                        EventLogger.logAppEvent(context, "keyboard_pop_up", "later", "item");
                        break;
                    case R.id.update:
                        IntentUtils.openStore(context,
                                "https://play.google.com/store/apps/details?id=com.qisiemoji.inputmethod&referrer=utm_source%3Dkeyboard_emoji");
                        EventLogger.logAppEvent(context, "keyboard_pop_up", "update", "item");
                        break;
                }
                updateTipPopup.dismiss();
            }
        };
        background.setOnClickListener(listener);
        later.setOnClickListener(listener);
        update.setOnClickListener(listener);

        // Full width and the view's height at the view's window position, so the prompt covers the
        // view; unlike the picker, no background drawable is set.
        updateTipPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, view.getHeight());
        updateTipPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        updateTipPopup.setOutsideTouchable(true);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        updateTipPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1]);
        // The show is recorded and the page event logged only after the prompt is on screen.
        UpdateTipRecorder.recordShow(1);
        EventLogger.logAppEvent(context, "keyboard_pop_up", "show", "page");
    }

    /**
     * Replaces any open popup with a download hint over the sender. It uses the same hintPopup
     * field as the mask hint and returns early for a missing, hidden or detached sender.
     */
    public static void showDownloadTipsPopup(View eventSender) {
        if (eventSender == null || eventSender.getVisibility() != View.VISIBLE
                || eventSender.getWindowToken() == null) {
            return;
        }

        dismissAll();
        final Context context = eventSender.getContext();
        // The show event is logged before the hint is inflated.
        EventLogger.logEvent(context, "whatsapp_new_emoji_popup", "show", "item");

        View view = View.inflate(context, R.layout.popup_emoji_emojione_download_tips, null);
        View background = view.findViewById(R.id.background);
        AppCompatTextView positiveButton = view.findViewById(R.id.positive_button);
        AppCompatTextView negativeButton = view.findViewById(R.id.negative_button);
        // The positive button opens the store and logs a download, the negative button logs
        // "later", and the background only dismisses. All three dismiss the hint after the guard.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hintPopup == null || !hintPopup.isShowing()) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.positive_button:
                        IntentUtils.openStore(v.getContext(), "com.ikeyboard.emoji.emojione");
                        EventLogger.logEvent(context, "whatsapp_new_emoji_popup", "download", "item");
                        break;
                    case R.id.negative_button:
                        EventLogger.logEvent(context, "whatsapp_new_emoji_popup", "later", "item");
                        break;
                }
                hintPopup.dismiss();
            }
        };
        background.setOnClickListener(listener);
        positiveButton.setOnClickListener(listener);
        negativeButton.setOnClickListener(listener);

        hintPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, eventSender.getHeight());
        hintPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        hintPopup.setOutsideTouchable(true);
        int[] location = new int[2];
        eventSender.getLocationInWindow(location);
        hintPopup.showAtLocation(eventSender, Gravity.NO_GRAVITY, location[0], location[1]);

        // The first show clears the first-show flag and records it. On later shows,
        // recordShowAgain is called only while isShownAgain is false.
        if (EmojiTipPrefs.isFirstShow()) {
            EmojiTipPrefs.setFirstShow(false);
            EmojiTipPrefs.recordFirstShow();
        } else {
            if (!EmojiTipPrefs.isShownAgain()) {
                EmojiTipPrefs.recordShowAgain();
            }
        }
        // Resets hintPopup to null when the download hint closes, so the click guard rejects later
        // taps.
        hintPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                hintPopup = null;
            }
        });
    }
}

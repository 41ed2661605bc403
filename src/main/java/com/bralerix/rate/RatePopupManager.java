/*
 * Decides when to show a rate-the-app dialog and shows it. tryShowRate is the entry point: it
 * drops unknown triggers, upgrade users, a set of regions and anyone with the rate_popup flag set,
 * stops for good after ten shows, and passes the trigger on to trackRateTrigger only after a day
 * has passed since the last show. trackRateTrigger counts each trigger in counters stored through
 * PrefsUtils over a weekly or daily window and calls showRatePopup at fixed counts. showRatePopup
 * builds the dialog, animates the stars and records the show time and total count. The single
 * instance from getInstance holds the open dialog and a pending trigger.
 */
package com.bralerix.rate;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kikatech.ime.indian.uc.R;
import com.bralerix.application.IMEApplication;
import com.bralerix.event.EventBuilder;
import com.bralerix.inputmethod.analytics.EventLogger;
import com.bralerix.utils.IntentUtils;
import com.bralerix.utils.PrefsUtils;
import com.bralerix.utils.RegionUtils;

public class RatePopupManager {
    /**
     * Created on the first getInstance call.
     */
    private static RatePopupManager instance;
    /**
     * Set while a popup exists; the dismiss listener and dismissDialog clear it.
     */
    private MaterialDialog dialog = null;
    /**
     * Kept until cleared; a null trigger fails isRateTrigger, so showRateForPendingTrigger then
     * does nothing.
     */
    private String pendingTrigger = null;

    public static void markUpgradeUser() {
        // Only users not marked as new are marked as upgrade users, and isUpgradeUser then blocks
        // the popup for them.
        if (!isNewUser() && "indianUC".startsWith("ikeyboard")) {
            PrefsUtils.putBoolean(IMEApplication.getInstance(), "upgrade_user_ikey", true);
        }
    }

    @SuppressLint("StringFormatMatches")
    private void showRatePopup(final Context context, String from, String count) {
        // This one bundle, with the trigger under "cons" and the count under "count", is shared by
        // the show, go and later events.
        final EventBuilder.EventBundle bundle = EventBuilder.create()
                .put("cons", from)
                .put("count", count);
        dialog = new MaterialDialog.Builder(context)
                .b(R.layout.rate_popup_window, false)
                .d(R.string.rate)
                .g(R.string.later)
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        // Choosing Rate sets rate_popup, and that flag makes every later
                        // tryShowRate return at once.
                        IntentUtils.openMarket(context, context.getPackageName());
                        PrefsUtils.putBoolean(context, "rate_popup", true);
                        EventLogger.logEvent(context, "mark_popup", "go", "item", bundle);
                    }
                }) //点击rate
                .b(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        EventLogger.logEvent(context, "mark_popup", "later", "item", bundle);
                    }
                }) //点击later
                .a(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        RatePopupManager.this.dialog = null;
                    }
                })
                .b();

        EventLogger.logEvent(context, "mark_popup", "show", "page", bundle);
        final View view = dialog.h();
        if (view != null) {
            TextView contentTextview = (TextView) view.findViewById(R.id.wallpaper_pick_dialog_content);
            TextView titleTextView = (TextView) view.findViewById(R.id.wallpaper_pick_dialog_title);
            contentTextview.setText(context.getString(R.string.rate_content,
                    context.getString(R.string.english_ime_name)));
            titleTextView.setText(context.getString(R.string.rate_popup_title));
            view.findViewById(R.id.ll_rating_stars).setVisibility(View.VISIBLE);
            // The stars start animating 500 ms after the dialog is built.
            IMEApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageView[] stars = new ImageView[]{
                            (ImageView) view.findViewById(R.id.rate_star_1),
                            (ImageView) view.findViewById(R.id.rate_star_2),
                            (ImageView) view.findViewById(R.id.rate_star_3),
                            (ImageView) view.findViewById(R.id.rate_star_4),
                            (ImageView) view.findViewById(R.id.rate_star_5)
                    };
                    animateStars(stars);
                }
            }, 500);
        }
        dialog.show();
        // The show time feeds the one-day gate in tryShowRate, and the incremented total feeds its
        // cap of ten.
        PrefsUtils.putLong(context, "rate_last_show_time", System.currentTimeMillis());
        PrefsUtils.putInt(context, "rate_show_times", PrefsUtils.getInt(context, "rate_show_times") + 1);
    }

    private boolean isOneDayPassed(long timeMills) {
        // 距离给定时间是否已超过一天
        long time = System.currentTimeMillis() - timeMills;
        // 24*60*60*1000 is 86,400,000 ms, and the test is strict, so exactly one day later still
        // returns false.
        return time > 24 * 60 * 60 * 1000L;
    }

    public static void markNewUser() {
        if ("indianUC".startsWith("ikeyboard")) {
            PrefsUtils.putBoolean(IMEApplication.getInstance(), "new_user_ikey", true);
        }
    }

    private void trackRateTrigger(Context context, String from) {
        final String firstTime;
        final String times;
        final int start;
        final String fromStr;
        // Each trigger picks a window-start key, a counter key, the first count that shows the
        // popup and the event name.
        if ("rate_hide_kb_theme".equalsIgnoreCase(from)) {
            firstTime = "rate_theme_try_1st_week";
            times = "rate_theme_try_time";
            start = 2;
            fromStr = "rating_theme";
        } else if ("rate_select_emoji".equalsIgnoreCase(from)) {
            firstTime = "rate_emoji_try_1st_week";
            times = "rate_emoji_try_time";
            start = 1;
            fromStr = "rating_emoji";
        } else if ("rate_hide_kb_font".equalsIgnoreCase(from)) {
            firstTime = "rate_font_try_1st_week";
            times = "rate_font_try_time";
            start = 2;
            fromStr = "rating_font";
        } else if ("rate_hide_theme_detail".equalsIgnoreCase(from)) {
            // The theme-detail trigger uses a one-day window and shows on the third occurrence,
            // then stores 0; for example counts 1, 2, 3 show once and restart at 0.
            firstTime = "rate_theme_detail_1st_day";
            times = "rate_theme_detail_show_times";
            long firstStartTime = PrefsUtils.getLong(context, firstTime, 0L);
            if (firstStartTime == 0 || isOneDayPassed(firstStartTime)) {
                PrefsUtils.putLong(context, firstTime, System.currentTimeMillis());
                PrefsUtils.putInt(context, times, 0);
            }
            int timeValue = PrefsUtils.getInt(context, times, 0) + 1;
            if (timeValue == 3) {
                showRatePopup(context, "rating_theme_details", String.valueOf(timeValue));
                // 弹出后重新计数
                timeValue = 0;
            }
            PrefsUtils.putInt(context, times, timeValue);
            return;
        } else {
            return;
        }
        long firstStartTime = PrefsUtils.getLong(context, firstTime, 0L);
        // A missing start time or one older than a week opens a new window and resets the counter
        // to 0.
        if (firstStartTime == 0 || isOneWeekPassed(firstStartTime)) {
            PrefsUtils.putLong(context, firstTime, System.currentTimeMillis());
            PrefsUtils.putInt(context, times, 0);
        }
        int timeValue = PrefsUtils.getInt(context, times, 0) + 1;

        // With start 2 the popup shows at counts 2, 4 and 6, with start 1 at 1, 3 and 5; past
        // start+4 the method returns without storing, so the counter stays at start+4 until the
        // week resets. Counts only grow when tryShowRate's one-day gate lets a trigger through.
        if (timeValue > start + 4) {
            return;
        } else if (timeValue == start || timeValue == start + 2) {
            showRatePopup(context, fromStr, String.valueOf(timeValue));
        } else if (timeValue == start + 4) {
            showRatePopup(context, fromStr, String.valueOf(timeValue));
        }
        PrefsUtils.putInt(context, times, timeValue);
    }

    private static void animateStars(ImageView[] ratingImages) {
        // All stars are hidden first so each one appears only when its own animation begins.
        for (ImageView image : ratingImages) {
            image.setVisibility(View.INVISIBLE);
        }
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1, 1);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.75F, 1, 1);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.75F, 1, 1);
        final AccelerateInterpolator interpolator = new AccelerateInterpolator();
        for (int i = 0; i < ratingImages.length; i++) {
            final int index = i;
            // Star i starts i*130 ms later (0, 130, 260, 390, 520 ms) and spends 700 ms fading in
            // from 0 while shrinking from 1.75 times to normal size; the three holders are shared
            // by all five animators.
            ratingImages[i].postDelayed(new Runnable() {
                @Override
                public void run() {
                    ratingImages[index].setVisibility(View.VISIBLE);
                    ValueAnimator animator
                            = ObjectAnimator.ofPropertyValuesHolder(ratingImages[index], alpha, scaleX, scaleY);
                    animator.setDuration(700);
                    animator.setInterpolator(interpolator);
                    animator.start();
                }
            }, i * 130);
        }
    }

    private boolean isOneWeekPassed(long timeMills) {
        // 距离给定时间是否已超过一周
        long time = System.currentTimeMillis() - timeMills;
        // 7*24*60*60*1000 is 604,800,000 ms, again compared strictly.
        return time > 7 * 24 * 60 * 60 * 1000L;
    }

    private boolean isRateTrigger(String from) {
        if (TextUtils.isEmpty(from)) {
            return false;
        }
        // && binds tighter than ||, so the startsWith check applies only to
        // rate_hide_theme_detail.
        return from.equals("rate_hide_kb_theme")
                || from.equals("rate_hide_kb_font")
                || from.equals("rate_select_emoji")
                || from.equals("rate_hide_theme_detail") && "indianUC".startsWith("ikeyboard");
    }

    public static RatePopupManager getInstance() {
        if (instance == null) {
            instance = new RatePopupManager();
        }
        return instance;
    }

    private static boolean isUpgradeUser() {
        return "indianUC".startsWith("ikeyboard")
                && PrefsUtils.getBoolean(IMEApplication.getInstance(), "upgrade_user_ikey", false);
    }

    private static boolean isNewUser() {
        return "indianUC".startsWith("ikeyboard")
                && PrefsUtils.getBoolean(IMEApplication.getInstance(), "new_user_ikey", false);
    }

    // 屏蔽rate
    private boolean isExcludedRegion() {
        // A device whose country code is ID, TR, CO, MX or IN never gets the popup.
        String region = RegionUtils.getCountryCode();
        if (region.equals("ID")
                || region.equals("TR")
                || region.equals("CO")
                || region.equals("MX")
                || region.equals("IN")) {
            return true;
        }
        return false;
    }

    public void showRateForPendingTrigger(Context context) {
        tryShowRate(context, pendingTrigger);
    }

    public void tryShowRate(Context context, String from) {
        if (!isRateTrigger(from) || isUpgradeUser() || isExcludedRegion()
                || PrefsUtils.getBoolean(context, "rate_popup")) {
            return;
        }
        int total = PrefsUtils.getInt(context, "rate_show_times");

        // Once ten shows are counted, the rate_popup flag is set instead, blocking all later
        // calls.
        if (total >= 10) {
            PrefsUtils.putBoolean(context, "rate_popup", true);
        } else if (isOneDayPassed(PrefsUtils.getLong(context, "rate_last_show_time"))) {
            trackRateTrigger(context, from);
        }
    }

    public void setPendingTrigger(String trigger) {
        pendingTrigger = trigger;
    }

    public void clearPendingTrigger() {
        pendingTrigger = null;
    }

    public void dismissDialog() {
        // The field is cleared even when the dialog was not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}

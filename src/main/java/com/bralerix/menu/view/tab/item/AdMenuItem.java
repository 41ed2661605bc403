/*
 * Shows a native ad as a menu entry. On each show, refresh puts the ad layout into the item's
 * frame, shows a loading icon with a wiggle animation, and either reuses the held ad or asks
 * NativeAdController for a new one. A loaded ad fills the title and icon and is registered on the
 * view with adListener; clicking or opening it destroys the ad and refreshes, so another ad is
 * requested. Hiding the item destroys the ad, empties the frame and cancels a pending click task.
 */
package com.bralerix.menu.view.tab.item;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kika.pluto.controller.NativeAdController;
import com.kikatech.ime.indian.uc.R;
import com.bralerix.application.IMEApplication;
import com.bralerix.analytics.EventTracker;
import com.bralerix.task.AdTask;
import com.bralerix.task.TaskManager;
import com.bralerix.inputmethod.keyboard.KeyboardManager;
import com.bralerix.utils.NetworkUtils;
import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener;
import com.xinmei.adsdk.nativeads.NativeAdRequest;

public class AdMenuItem extends MenuItem2 {

    private ImageView image;
    private TextView titleView;
    private View adView;
    private ImageView moreOption;
    private NativeAd ad;
    private Animation showAnimation;
    private RotateAnimation rotateAnimation;
    /**
     * Elapsed-realtime stamp of the last successful load; it stays 0 until then.
     */
    private long lastLoadTime = 0L;
    /**
     * Task started on a non-FB ad click, kept so that onHide or onAdOpened can cancel it while it
     * runs.
     */
    private AdTask adLoader;

    private NativeAdListener.ActionListener adListener = new NativeAdListener.ActionListener() {
        @Override
        public void onAdClicked(String adSource) {
            if (ad != null) {
                // For ads whose source is not FB, the click goes through an AdTask run by
                // TaskManager under the keyboard key, and only when that completes is the click
                // handled and the ad replaced; FB ads skip this step.
                if (!"FB".equals(ad.getAdSource())) {
                    adLoader = new AdTask();
                    adLoader.setCallback(new AdTask.TaskCallback() {
                        @Override
                        public void onComplete() {
                            // Re-checks ad because onHide may have released it while the task ran.
                            if (ad != null) {
                                NativeAdController.handleNativeAdClick(ad);
                                releaseAd();
                                refresh();
                            }
                        }
                    });
                    TaskManager.getInstance().execute(KeyboardManager.getInstance().getKeyboardKey(), adLoader);
                }

                Bundle params = new Bundle();
                params.putString("fb_content_type", "menu");
                EventTracker.getInstance().logEvent("fb_mobile_add_to_cart");
            }
        }

        @Override
        public void onAdOpened(String adSource) {
            if (ad != null) {
                // Cancels a pending click task so that a late completion cannot act on the next ad
                // loaded after the refresh below.
                if (!"FB".equals(ad.getAdSource())) {
                    releaseAdLoader();
                }
                releaseAd();
                refresh();
                Bundle params = new Bundle();
                params.putString("fb_content_type", "menu");
                EventTracker.getInstance().logEvent("fb_mobile_add_to_cart");
            }
        }
    };

    private class AdLoadListener implements NativeAdListener.LoadListener {

        @Override
        public void onAdLoaded(NativeAd nativeAd) {
            // Stamps the load time before storing the ad, so isAdExpired measures from this load.
            lastLoadTime = SystemClock.elapsedRealtime();
            ad = nativeAd;
            showAd();
        }

        @Override
        public void onAdFailed(String msg, int code) {
            // On failure, the item falls back to the menu icon with the show animation and keeps
            // the title text set by refresh.
            stopLoadingAnimation();
            startShowAnimation();
            setPlaceholderIcon();
        }
    }

    private void loadImage(String url) {
        // Passes the loading drawable and iconRes to the request. Both listener callbacks stop the
        // wiggle and play the show animation, and they return false so Glide still delivers its
        // own result to the view.
        Glide.b(image.getContext()).load(url).b(R.drawable.menu_ad_loading1).e(iconRes)
                .listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model,
                    Target<GlideDrawable> target,
                    boolean isFromMemoryCache, boolean isFirstResource) {
                stopLoadingAnimation();
                startShowAnimation();
                return false;
            }

            @Override
            public boolean onException(Exception e, String model,
                    Target<GlideDrawable> target,
                    boolean isFirstResource) {
                stopLoadingAnimation();
                startShowAnimation();
                return false;
            }
        }).into(image);
    }

    private void loadAd() {
        // A held ad is shown again without a new request; otherwise a request is made only when
        // the network is up, and without one the loading icon and wiggle set by refresh remain.
        if (ad != null) {
            showAd();
        } else {
            if (NetworkUtils.isNetworkAvailable(IMEApplication.getContext())) {
                NativeAdController.loadNativeAd(NativeAdRequest.newRequest("kika_uc_keyboard_menu_ad").setPlatform("XM"), new AdLoadListener());
            }
        }
    }

    private void showAd() {
        if (ad != null) {
            titleView.setText(ad.getTitle());
            if (ad.getIconUrl() != null) {
                loadImage(ad.getIconUrl());
            }
            // Registering ties clicks on adView to adListener for this ad.
            NativeAdController.registerNativeAdView(ad, adView, adListener);
        }
    }

    private void releaseAdLoader() {
        if (adLoader != null && adLoader.isRunning()) {
            TaskManager.getInstance().cancel(adLoader);
        }
        adLoader = null;
    }

    private void release() {
        releaseAd();
        // A view can have only one parent, so adView is detached before the frame is emptied;
        // refresh attaches it again.
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        if (itemView != null) {
            ((ViewGroup) itemView).removeAllViews();
        }
        stopLoadingAnimation();
    }

    private void releaseAd() {
        if (ad != null) {
            NativeAdController.destroyNativeAd(ad);
            ad = null;
        }
    }

    private void stopLoadingAnimation() {
        if (image != null) {
            image.clearAnimation();
        }
    }

    private void startLoadingAnimation() {
        if (image != null) {
            image.clearAnimation();
            image.setBackground(null);
            image.startAnimation(rotateAnimation);
        }
    }

    private void startShowAnimation() {
        if (image != null) {
            image.clearAnimation();
            image.setBackgroundResource(R.drawable.menu_ad_background);
            image.startAnimation(showAnimation);
        }
    }

    private void setPlaceholderIcon() {
        if (image != null) {
            image.setImageResource(iconRes);
        }
    }

    private void initAnimations() {
        // Swings the icon between -20 and 20 degrees around a point at half its width and 60% of
        // its height, taking 50 ms per swing, back and forth without end after a 50 ms delay,
        // until clearAnimation stops it.
        rotateAnimation = new RotateAnimation(-20, 20, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.6f);
        rotateAnimation.setDuration(50);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setStartOffset(50);
    }

    // a loaded ad is kept for at most ten hours
    private boolean isAdExpired() {
        // Example: an ad loaded at 5,000,000 ms expires once elapsedRealtime passes 41,000,000 ms.
        return SystemClock.elapsedRealtime() - lastLoadTime > 36000000L;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // itemView is a bare FrameLayout so that refresh and release can attach and remove the
        // inflated adView.
        itemView = new FrameLayout(inflater.getContext());

        adView = inflater.inflate(R.layout.layout_menu_item_ad, null);
        image = (ImageView) adView.findViewById(R.id.image);
        titleView = (TextView) adView.findViewById(R.id.text);
        moreOption = (ImageView) adView.findViewById(R.id.more_option_item_ad);

        initAnimations();
        showAnimation = AnimationUtils.loadAnimation(inflater.getContext(), R.anim.menu_ad_show_adim);

        return itemView;
    }

    @Override
    public void onShow() {
        super.onShow();
        refresh();
    }

    @Override
    public void onHide() {
        super.onHide();
        // Releases the ad and the views first, then cancels any click task still running.
        release();
        releaseAdLoader();
    }

    /**
     * Synchronized because it runs both from onShow and from the ad click callbacks; the guard
     * skips everything until createView has set the views.
     */
    public synchronized void refresh() {
        if (titleView != null && image != null) {
            // Removes adView from any parent first, because addView throws if the view already has
            // one, so repeated refreshes do not fail.
            if (adView != null && adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            ((ViewGroup) itemView).addView(adView);
            titleView.setText(title);
            image.setImageResource(R.drawable.menu_ad_loading1);
            moreOption.setVisibility(View.VISIBLE);
            startLoadingAnimation();
            // Clearing an expired ad makes loadAd request a new one instead of reusing it.
            if (isAdExpired()) {
                ad = null;
            }
            loadAd();
        }
    }

    public static class AdMenuItemFactory extends MenuItemFactory {

        /**
         * Copies the factory's stored title, icon and listener into a new item on each call.
         */
        public AdMenuItem newAdMenuItem() {
            AdMenuItem item = new AdMenuItem();
            item.setTitle(title);
            item.setIconRes(iconRes);
            item.setListener(listener);
            return item;
        }

        @Override
        public MenuItem2 createItem() {
            return newAdMenuItem();
        }
    }
}

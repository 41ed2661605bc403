/*
 * Provides the account tab of the menu. createView gives the host an empty FrameLayout, and each
 * time the tab is shown, refreshMenu fills it with either the sign-in page or the signed-in user
 * page, replacing whatever was there. Taps on those pages start LoginActivity, run backup or
 * restore through AccountHelper with this tab as the listener, or sign out. Numbered messages
 * passed to handleMessage switch to the user page or show result toasts. Context, inflater and
 * container are set only by createView, so they stay null until it has run.
 */
package com.bralerix.menu.view.tab;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.kikatech.ime.indian.uc.R;
import com.bralerix.account.AccountHelper;
import com.bralerix.event.EventBuilder;
import com.bralerix.inputmethod.event.EventLogger;
import com.bralerix.inputmethod.keyboard.KeyboardManager;
import com.bralerix.utils.NetworkUtils;
import com.bralerix.utils.PermissionUtils;
import com.bralerix.menu.login.LoginActivity;
import com.bralerix.widget.transform.UserIconTransformation;

public class UserCenterTab implements View.OnClickListener, AccountHelper.AccountListener, MenuTab {

    /**
     * Set together in createView; the null checks elsewhere guard calls that arrive before it has
     * run.
     */
    protected Context context;
    protected LayoutInflater inflater;
    protected FrameLayout container;

    @Override
    public int getIconRes() {
        return R.drawable.menu_tab_login;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, int width, int height) {
        this.context = inflater.getContext();
        this.inflater = inflater;
        // The tab's whole view is this frame, and showLoginMenu and showUserMenu swap its single
        // child, so the host keeps one view for the tab.
        this.container = new FrameLayout(context);
        return this.container;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message codes: 1 shows the user page, 2 reports a failed login and signs out, 3 and 4
        // report backup success and failure, and 5 and 6 report restore success and failure; any
        // other code is ignored.
        switch (msg.what) {
            case 1:
                showUserMenu();
                break;
            case 2:
                if (context != null) {
                    Toast.makeText(context, context.getString(R.string.user_toast_login_failed), Toast.LENGTH_SHORT).show();
                    // Clears the account state after the failure toast; the page itself is not
                    // redrawn here.
                    AccountHelper.logout();
                }
                break;


            case 3:
                if (context != null) {
                    Toast.makeText(context, context.getString(R.string.user_toast_successful_backup), Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                if (context != null) {
                    Toast.makeText(context, context.getString(R.string.user_toast_failed_backup), Toast.LENGTH_SHORT).show();
                }
                break;

            case 5:
                if (context != null) {
                    Toast.makeText(context, context.getString(R.string.user_toast_successful_restore), Toast.LENGTH_SHORT).show();
                }
                break;
            case 6:
                if (context != null) {
                    Toast.makeText(context, context.getString(R.string.user_toast_failed_restore), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public String getTabName() {
        return "menu_ucenter";
    }

    @Override
    public void onShow() {
        refreshMenu();
    }

    @Override
    public void onHide() {
    }

    /**
     * The page is chosen from AccountHelper.isLoggedIn on every show, so a sign-in finished
     * elsewhere appears the next time the tab opens.
     */
    void refreshMenu() {
        if (!AccountHelper.isLoggedIn(context)) {
            showLoginMenu();
        } else {
            showUserMenu();
        }
    }

    private void showLoginMenu() {
        if (container != null) {
            // Clearing first keeps the frame to one child, whichever page was showing before.
            container.removeAllViews();

            // Inflated with a null parent because the view is added to the container by hand
            // below.
            View root = inflater.inflate(R.layout.layout_menu_user, null);
            root.findViewById(R.id.button_facebook).setOnClickListener(this);
            // The Google button reuses the layout's share_icon and share_text slots, so its
            // colour, logo and label are set in code.
            View googleBtn = root.findViewById(R.id.button_google);
            googleBtn.setOnClickListener(this);
            googleBtn.setBackgroundColor(context.getResources().getColor(R.color.menu__google_button_bg));
            ((AppCompatImageView)googleBtn.findViewById(R.id.share_icon)).setImageResource(R.drawable.menu__logo_google);
            ((AppCompatTextView)googleBtn.findViewById(R.id.share_text)).setText(context.getResources().getString(R.string.menu__google));

            container.addView(root);
        }
    }

    private void showUserMenu() {
        if (container != null) {
            container.removeAllViews();

            View root = inflater.inflate(R.layout.menu_pop_user, null);
            AppCompatImageView userIcon = (AppCompatImageView) root.findViewById(R.id.user_icon);
            // Loads the bundled user icon drawable through Glide with a colour placeholder and
            // UserIconTransformation, not a picture taken from the account.
            Glide.b(context).load(R.drawable.menu_user_icon).l()
                    .b(R.color.image_place_holder)
                    .a(new UserIconTransformation(context))
                    .into(userIcon);
            View backupBtn = root.findViewById(R.id.button_backup);
            backupBtn.setOnClickListener(this);
            View restoreBtn = root.findViewById(R.id.button_restore);
            restoreBtn.setOnClickListener(this);
            root.findViewById(R.id.button_login_out).setOnClickListener(this);

            // The name view keeps its layout text when no user name is stored.
            String name = AccountHelper.getUserName();
            if (!TextUtils.isEmpty(name)) {
                ((TextView) root.findViewById(R.id.user_name)).setText(name);
            }
            ((AppCompatImageView)backupBtn.findViewById(R.id.button_icon)).setImageResource(R.drawable.menu_user_backup);
            ((AppCompatTextView)backupBtn.findViewById(R.id.button_text)).setText(context.getResources().getString(R.string.user_backup).toUpperCase());
            ((AppCompatImageView)restoreBtn.findViewById(R.id.button_icon)).setImageResource(R.drawable.menu_user_restore);
            ((AppCompatTextView)restoreBtn.findViewById(R.id.button_text)).setText(context.getResources().getString(R.string.user_restore).toUpperCase());

            container.addView(root);
        }
    }

    @Override
    public void onClick(View view) {
        // Each button has its own precondition: Facebook needs a network, Google needs
        // GET_ACCOUNTS, backup and restore need a signed-in account, and sign-out runs in any
        // state.
        switch (view.getId()) {
            case R.id.button_facebook:
                // Without a network, the tap only shows a toast and no login starts.
                if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
                    Toast.makeText(context, context.getString(R.string.no_network_connected_toast), Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intentFb = new Intent(context, LoginActivity.class);
                intentFb.putExtra("LOGIN_TYPE", 1);
                // NEW_TASK is needed because the context is not guaranteed to be an Activity, and
                // starting an activity from a non-Activity context without it throws; CLEAR_TOP
                // closes anything stacked above an existing LoginActivity.
                intentFb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentFb);
                EventLogger.logEvent(context, "menu_ucenter", "facebook", "item");
                KeyboardManager.getInstance().onLoginStarted();
                break;
            case R.id.button_backup:
                if (context != null && AccountHelper.isSignedIn(context)) {
                    // Passes this tab as the AccountListener for the backup; the event is logged
                    // with the current account type right away, before the backup has finished.
                    AccountHelper.backup(this);
                    EventBuilder.EventBundle params = EventBuilder.newBundle();
                    params.put("type", AccountHelper.getAccountType());
                    EventLogger.logEvent(context, "menu_ucenter", "backup", "item", params);
                }
                break;
            case R.id.button_google:
                // If GET_ACCOUNTS is missing, the tap only requests it, with a rationale built
                // from the english_ime_name string, and stops; the user must tap again after
                // granting it to reach LoginActivity.
                if (ContextCompat.checkSelfPermission(view.getContext(),
                        Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.requestPermission(
                            Manifest.permission.GET_ACCOUNTS,
                            context.getString(R.string.permission_rationale_dialog_content, context.getString(R.string.english_ime_name)));
                    break;
                }

                Intent intentGoogle = new Intent(context, LoginActivity.class);
                // LOGIN_TYPE 0 marks the Google path and 1 the Facebook path; this path has no
                // network check.
                intentGoogle.putExtra("LOGIN_TYPE", 0);
                intentGoogle.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentGoogle);

                EventLogger.logEvent(context, "menu_ucenter", "google", "item");
                KeyboardManager.getInstance().onLoginStarted();

                break;

            case R.id.button_restore:
                if (context != null && AccountHelper.isSignedIn(context)) {
                    AccountHelper.restore(this);
                    EventBuilder.EventBundle params = EventBuilder.newBundle();
                    params.put("type", AccountHelper.getAccountType());
                    EventLogger.logEvent(context, "menu_ucenter", "restore", "item", params);
                }
                break;

            case R.id.button_login_out:
                if (context != null) {
                    // Logout and its event happen only for a signed-in account, but the sign-in
                    // page is shown in every case, so the tab never stays on the user page after
                    // this tap.
                    if (AccountHelper.isSignedIn(context)) {
                        AccountHelper.logout();
                        EventBuilder.EventBundle params = EventBuilder.newBundle();
                        params.put("type", AccountHelper.getAccountType());
                        EventLogger.logEvent(context, "menu_ucenter", "singn_out", "item", params);
                    }
                    showLoginMenu();
                }
                break;
        }
    }
}

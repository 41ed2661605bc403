/*
 * A windowless activity that performs one sign-in and then finishes. onCreate chooses the path
 * from the LOGIN_TYPE extra: 1 registers a Facebook callback and starts the Facebook flow, while
 * any other value, including a missing extra, opens the Google account picker and continues in
 * onActivityResult. Every outcome ends in handleMessage with what 1 for success or 2 for failure.
 */
package com.bralerix.menu.login;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.bralerix.account.AccountHelper;
import com.bralerix.utils.AccountChooser;
import com.bralerix.utils.PrefsUtils;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.kikatech.ime.indian.uc.R;

/**
 * Runs one login for the keyboard's account tab, LOGIN_TYPE 1 Facebook or 0 Google, through
 * AccountHelper, and closes once it is answered.
 */
public class LoginActivity extends Activity implements AccountHelper.AccountListener {
    private static final int REQUEST_ACCOUNT = 234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance returns here, so it does not start a second login flow.
        if (savedInstanceState != null) {
            return;
        }
        if (getIntent().getIntExtra("LOGIN_TYPE", 0) == 1) {
            // The callback is registered before loginWithFacebook runs. Success is reported only
            // from onFacebookLogin's own callback, not directly from the Facebook result.
            AccountHelper.setFacebookCallback(new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    AccountHelper.onFacebookLogin(LoginActivity.this, result, new AccountHelper.LoginCallback() {
                        @Override
                        public void onSuccess() {
                            handleMessage(Message.obtain(null, 1));
                        }
                    });
                }

                @Override
                public void onCancel() {
                    // Cancel and error both map to the failure message 2.
                    handleMessage(Message.obtain(null, 2));
                }

                @Override
                public void onError(FacebookException error) {
                    handleMessage(Message.obtain(null, 2));
                }
            });
            AccountHelper.loginWithFacebook(this);
        } else {
            startActivityForResult(AccountChooser.newChooseAccountIntent(null, null,
                    new String[]{"com.google"}, null, null, null, null), REQUEST_ACCOUNT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Anything but an OK result that carries data counts as a failed login, including the user
        // backing out of the picker.
        if (requestCode == REQUEST_ACCOUNT && resultCode == RESULT_OK && data != null) {
            String account = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            // The chosen account name is stored under both the key and the name preference before
            // loginWithGoogle is called.
            PrefsUtils.putString(this, "user_account_key", account);
            PrefsUtils.putString(this, "user_account_name", account);
            AccountHelper.loginWithGoogle(this);
        } else {
            handleMessage(Message.obtain(null, 2));
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Only failure (2) logs out. Every message shows a toast and then closes the activity.
        if (msg.what == 2) {
            AccountHelper.logout();
        }
        Toast.makeText(this, msg.what == 1 ? R.string.user_toast_successful_login
                : R.string.user_toast_login_failed, Toast.LENGTH_SHORT).show();
        finish();
    }
}

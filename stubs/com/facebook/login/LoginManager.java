// Stand-in for the Facebook SDK's LoginManager (no SDK, no Facebook app here). A login answers
// onCancel on the main thread, unless a result was set through setResult (e.g. by a test): that
// result answers the next login once, with onSuccess.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;

public class LoginManager {
    private static LoginResult result;

    public static synchronized void setResult(LoginResult loginResult) {
        result = loginResult;
    }

    /**
     * This is static and takes the callback directly, while the SDK's logins go through
     * getInstance() and a CallbackManager.
     */
    public static void logIn(final FacebookCallback<LoginResult> callback) {
        final LoginResult answer;
        synchronized (LoginManager.class) {
            answer = result;
            result = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer != null) {
                    callback.onSuccess(answer);
                } else {
                    callback.onCancel();
                }
            }
        });
    }
}

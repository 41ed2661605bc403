/*
 * Keeps one account in the default preferences and moves a serialized settings map to and from an
 * AccountServer file store under that account's key. The login paths write the three keys, and
 * isLoggedIn, isSignedIn and canSync all come down to whether the id is non-empty. backup and
 * restore each run on a new thread and report through send, which posts to the main looper, so
 * listeners need no thread handling of their own.
 */
package com.bralerix.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.bralerix.accountserver.AccountServer;
import com.bralerix.application.IMEApplication;
import com.bralerix.manager.AdManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The one signed-in account (kept in the default preferences under user_account_key,
 * user_account_name and user_account_type), its login, and the backup and restore of the user's
 * settings on the account server. Listeners get their messages on the main thread:
 * 1 login ok, 2 login failed, 3/4 backup ok/failed, 5/6 restore ok/failed.
 */
public class AccountHelper {
    private static final String KEY_ID = "user_account_key";
    private static final String KEY_NAME = "user_account_name";
    private static final String KEY_TYPE = "user_account_type";

    /**
     * Set by setFacebookCallback; loginWithFacebook passes whatever is stored here, which is null
     * if it was never set.
     */
    private static FacebookCallback<LoginResult> facebookCallback;

    public interface AccountListener {
        void handleMessage(Message msg);
    }

    public interface LoginCallback {
        void onSuccess();
    }

    private static SharedPreferences prefs() {
        // Every method reads the default preferences of the application context that
        // IMEApplication holds.
        return PreferenceManager.getDefaultSharedPreferences(IMEApplication.getContext());
    }

    public static boolean isLoggedIn(Context context) {
        // A missing or empty id counts as signed out; name and type are not checked.
        return !TextUtils.isEmpty(prefs().getString(KEY_ID, null));
    }

    public static boolean isSignedIn(Context context) {
        return isLoggedIn(context);
    }

    public static boolean canSync(Context context) {
        return isLoggedIn(context);
    }

    public static String getUserName() {
        return prefs().getString(KEY_NAME, null);
    }

    public static String getAccountType() {
        return prefs().getString(KEY_TYPE, null);
    }

    public static void logout() {
        // All three keys are removed in one edit, so no partial account is left behind.
        prefs().edit().remove(KEY_ID).remove(KEY_NAME).remove(KEY_TYPE).apply();
    }

    public static void setFacebookCallback(FacebookCallback<LoginResult> callback) {
        facebookCallback = callback;
    }

    public static void loginWithFacebook(Activity activity) {
        LoginManager.logIn(facebookCallback);
    }

    public static void onFacebookLogin(Activity activity, LoginResult result, LoginCallback callback) {
        // The three keys are written in one edit before the callback runs, and apply makes them
        // visible to reads at once.
        prefs().edit().putString(KEY_ID, result.userId).putString(KEY_NAME, result.userName)
                .putString(KEY_TYPE, "facebook").apply();
        // callback must not be null; it runs on the caller's thread right after the write.
        callback.onSuccess();
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook stand-in answers without an activity result: nothing to pass on.
    }

    /** The chosen account's name was just stored under user_account_key and user_account_name. */
    public static void loginWithGoogle(Activity activity) {
        // Only the type is written here; the id must already be stored, or the listener gets 2.
        boolean ok = isLoggedIn(activity);
        if (ok) {
            prefs().edit().putString(KEY_TYPE, "google").apply();
        }
        // activity must implement AccountListener, or the cast throws ClassCastException; the
        // result arrives later on the main thread.
        send((AccountListener) activity, ok ? 1 : 2);
    }

    public static void backup(final AccountListener listener) {
        // The account key is read on the calling thread before the worker starts, so a logout
        // during the upload does not change it.
        final String account = account();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    ObjectOutputStream out = new ObjectOutputStream(bytes);
                    // The purchase state is the store's: no backup carries it to another install.
                    Map<String, Object> settings = new HashMap<String, Object>(prefs().getAll());
                    settings.remove(AdManager.KEY_AD_REMOVED);
                    // Values keep their runtime types (Boolean, Integer, Long, Float, String,
                    // Set), which restore sorts out.
                    out.writeObject(settings);
                    out.close();
                    // server throws IOException when account is null, so a backup while signed out
                    // ends with message 4.
                    server(account).upload(account, bytes.toByteArray());
                    send(listener, 3);
                } catch (IOException e) {
                    // Failures while serializing or uploading end here and report 4.
                    send(listener, 4);
                }
            }
        }).start();
    }

    public static void restore(final AccountListener listener) {
        final String account = account();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ObjectInputStream in = new ObjectInputStream(
                            new ByteArrayInputStream(server(account).download(account)));
                    Map<?, ?> settings = (Map<?, ?>) in.readObject();
                    SharedPreferences.Editor editor = prefs().edit();
                    // Keys that are missing from the backup keep their current values, since the
                    // editor is never cleared.
                    for (Map.Entry<?, ?> e : settings.entrySet()) {
                        String key = (String) e.getKey();
                        Object v = e.getValue();
                        // A backup may still carry the ad key, and skipping it keeps the local
                        // purchase state.
                        if (AdManager.KEY_AD_REMOVED.equals(key)) {
                            continue;
                        }
                        // The runtime type picks the matching put method; for example, a Long 5
                        // goes to putLong, not putInt.
                        if (v instanceof Boolean) {
                            editor.putBoolean(key, (Boolean) v);
                        } else if (v instanceof Integer) {
                            editor.putInt(key, (Integer) v);
                        } else if (v instanceof Long) {
                            editor.putLong(key, (Long) v);
                        } else if (v instanceof Float) {
                            editor.putFloat(key, (Float) v);
                        } else if (v instanceof Set) {
                            // The set is copied into a new HashSet before it is stored.
                            editor.putStringSet(key, new HashSet<String>((Set<String>) v));
                        } else {
                            // Every other type reaches this cast; a non-String value throws
                            // ClassCastException, which is caught below as a failed restore (6).
                            editor.putString(key, (String) v);
                        }
                    }
                    // commit writes synchronously on this worker thread, and its boolean chooses
                    // between 5 and 6.
                    send(listener, editor.commit() ? 5 : 6);
                } catch (IOException | ClassNotFoundException | ClassCastException e) {
                    // Any exception here is thrown before commit, so a failed restore writes none
                    // of the entries.
                    send(listener, 6);
                }
            }
        }).start();
    }

    /** The server's key for the signed-in account, null when nobody is signed in. */
    private static String account() {
        String id = prefs().getString(KEY_ID, null);
        // For example, type google and id 42 give the key google:42.
        return TextUtils.isEmpty(id) ? null : getAccountType() + ":" + id;
    }

    private static AccountServer server(String account) throws IOException {
        if (account == null) {
            throw new IOException("not signed in");
        }
        // A new AccountServer is made for each call, over the account_server directory in the
        // app's files dir.
        return new AccountServer(new File(IMEApplication.getContext().getFilesDir(), "account_server"));
    }

    private static void send(final AccountListener listener, final int what) {
        // The Handler is on the main looper, so listeners always run on the main thread, whatever
        // thread called send.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The message carries only what; arg1, arg2 and obj stay empty.
                listener.handleMessage(Message.obtain(null, what));
            }
        });
    }
}

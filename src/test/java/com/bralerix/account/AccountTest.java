/*
 * Robolectric tests that drive the keyboard's account tab end to end. Each test creates the input
 * method service, takes its input view, opens the menu and the account tab, and clicks login,
 * backup, restore or sign-out. It then checks the started LoginActivity intent, toasts,
 * AccountHelper state and the rebuilt tab. Helpers idle the main looper after clicks so that
 * posted work runs before the asserts. The tab is reopened after a login because starting the
 * login closes the menu.
 */
package com.bralerix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.inputmethod.keyboard.KeyboardController;
import com.bralerix.menu.login.LoginActivity;
import com.bralerix.manager.AdManager;
import com.bralerix.utils.PrefsUtils;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.kikatech.ime.indian.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Started activities are read from this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ViewGroup view;

    @Before
    public void setUp() {
        // The input view is created before input starts, the same order the system uses, so the
        // menu button exists by the time openTab clicks it.
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        view = (ViewGroup) ime.onCreateInputView();
        ime.onStartInputView(new EditorInfo(), false);
        openTab();
    }

    /** The menu button, then the account tab (the third). */
    private void openTab() {
        view.findViewById(R.id.menu_button).performClick();
        ((ViewGroup) view.findViewById(R.id.menu_tabs)).getChildAt(2).performClick();
    }

    /**
     * Idling after the click runs whatever the handler posted to the main looper before the test
     * inspects state.
     */
    private void click(int id) {
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // Returns null when nothing was started; facebookLoginNeedsNetwork relies on that.
        return shadowOf(app).getNextStartedActivity();
    }

    private Activity runLogin(Intent intent) {
        // setup drives create, start and resume, so LoginActivity acts during this call, and the
        // idle flushes the work it posted.
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /**
     * Polls up to 500 × 10 ms, about 5 s, for at least count toasts, because backup and restore
     * report later than the click. After the timeout it still returns the latest toast, so a
     * missing toast shows up as a text mismatch.
     */
    private String awaitToast(int count) throws InterruptedException {
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Shared precondition for the signed-in tests. LOGIN_TYPE 1 marks the Facebook route, and the
     * menu is closed once the start is issued. A finishing LoginActivity means the preset result
     * was accepted, and reopening the tab shows the signed-in panel.
     */
    private void loginWithFacebook() {
        LoginManager.setResult(new LoginResult("42", "Ann"));
        click(R.id.button_facebook);
        Intent intent = nextStarted();
        assertEquals(1, intent.getIntExtra("LOGIN_TYPE", -1));
        assertFalse(KeyboardController.getInstance().isMenuShowing());
        assertTrue(runLogin(intent).isFinishing());
        openTab();
    }

    @Test
    public void googleLoginShowsUserPanel() {
        // The label is a share_text child inside the Google button.
        TextView google = (TextView) view.findViewById(R.id.button_google).findViewById(R.id.share_text);
        assertEquals(app.getString(R.string.menu__google), google.getText().toString());
        // Without GET_ACCOUNTS the same click goes to a permission request instead, as
        // googleWithoutPermissionAsksForIt shows.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        click(R.id.button_google);
        Intent intent = nextStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // LOGIN_TYPE 0 selects the Google route. FLAG_ACTIVITY_NEW_TASK is required because the
        // start comes from a service context rather than an activity.
        assertEquals(0, intent.getIntExtra("LOGIN_TYPE", -1));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(KeyboardController.getInstance().isMenuShowing());

        Activity login = runLogin(intent);
        // LoginActivity asks the account chooser for a result, and answering RESULT_OK with an
        // account name completes the login.
        Intent chooser = shadowOf(login).getNextStartedActivityForResult().intent;
        assertTrue(chooser.getComponent().getClassName().endsWith("ChooseTypeAndAccountActivity"));
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertEquals(app.getString(R.string.user_toast_successful_login), ShadowToast.getTextOfLatestToast());
        assertEquals("google", AccountHelper.getAccountType());

        openTab();
        assertEquals("ann@example.com", ((TextView) view.findViewById(R.id.user_name)).getText().toString());
        // Once signed in, the tab no longer holds the login buttons, so the lookup yields null.
        assertNull(view.findViewById(R.id.button_google));
    }

    @Test
    public void googleWithoutPermissionAsksForIt() {
        click(R.id.button_google);
        Intent intent = nextStarted();
        // The started screen is not LoginActivity but a permission request whose extras carry the
        // rationale, formatted with the keyboard's name.
        assertFalse(LoginActivity.class.getName().equals(intent.getComponent().getClassName()));
        String rationale = app.getString(R.string.permission_rationale_dialog_content,
                app.getString(R.string.english_ime_name));
        assertTrue(intent.getExtras().toString().contains(rationale));
    }

    @Test
    public void facebookLoginNeedsNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // With no active network, the Facebook click starts nothing and shows a toast instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.button_facebook);
        assertNull(nextStarted());
        assertEquals(app.getString(R.string.no_network_connected_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookLoginShowsUserPanel() {
        loginWithFacebook();
        assertTrue(AccountHelper.isSignedIn(app));
        assertEquals("facebook", AccountHelper.getAccountType());
        assertEquals("Ann", ((TextView) view.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void cancelledFacebookLoginFails() {
        // No result is preset with LoginManager.setResult here, so the login run ends in failure
        // and the login buttons stay on the rebuilt tab.
        click(R.id.button_facebook);
        runLogin(nextStarted());
        assertEquals(app.getString(R.string.user_toast_login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(AccountHelper.isLoggedIn(app));
        openTab();
        assertNotNull(view.findViewById(R.id.button_facebook));
    }

    @Test
    public void backupThenRestoreBringsSettingsBack() throws Exception {
        loginWithFacebook();
        // Toast counts are cumulative, so the waits count from the number reached after login.
        int toasts = ShadowToast.shownToastCount();
        // The value changes between backup and restore, so the restore must read the backup:
        // keyboard_height goes from 3 to 7 and back to 3.
        PrefsUtils.putInt(app, "keyboard_height", 3);
        AdManager.getInstance(app).setAdRemoved(app, true);
        click(R.id.button_backup);
        assertEquals(app.getString(R.string.user_toast_successful_backup), awaitToast(toasts + 1));
        PrefsUtils.putInt(app, "keyboard_height", 7);
        AdManager.getInstance(app).setAdRemoved(app, false);
        click(R.id.button_restore);
        assertEquals(app.getString(R.string.user_toast_successful_restore), awaitToast(toasts + 2));
        assertEquals(3, PrefsUtils.getInt(app, "keyboard_height"));
        assertFalse(AdManager.getInstance(app).isAdRemoved());
    }

    @Test
    public void restoreWithoutBackupFails() throws Exception {
        loginWithFacebook();
        int toasts = ShadowToast.shownToastCount();
        click(R.id.button_restore);
        // A signed-in user with nothing backed up gets the restore-failed toast.
        assertEquals(app.getString(R.string.user_toast_failed_restore), awaitToast(toasts + 1));
    }

    @Test
    public void signOutEndsOnLoginPanel() {
        loginWithFacebook();
        // Sign-out rebuilds the tab with the login buttons again.
        click(R.id.button_login_out);
        assertFalse(AccountHelper.isLoggedIn(app));
        assertNotNull(view.findViewById(R.id.button_facebook));
    }
}

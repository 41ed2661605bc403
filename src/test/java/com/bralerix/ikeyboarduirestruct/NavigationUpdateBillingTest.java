/*
 * Runs NavigationActivityOld under Robolectric against a local HttpServer, whose address is put
 * into the RequestManager base-URL system property before any activity starts. Any path ending in
 * update_tips gets the current tips JSON and every other path gets a body that is not image data.
 * Before each start, a test writes this keyboard into the enabled and default input-method
 * settings, and may install the new-version package or record a purchase. The helpers start the
 * activity, pump the main looper, drain intents from the shadow application and search logs by
 * tag. The AppStateManager singleton is released before and after each test so its state does not
 * carry between tests.
 */
package com.bralerix.ikeyboarduirestruct;

import static android.provider.Settings.Secure.DEFAULT_INPUT_METHOD;
import static android.provider.Settings.Secure.ENABLED_INPUT_METHODS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.android.inputmethod.latin.setup.SetupWizard2Activity;
import com.android.inputmethod.latin.setup.SetupWizardDialogActivity;
import com.android.vending.billing.InAppBillingService;
import com.bralerix.application.IMEApplication;
import com.bralerix.manager.AdManager;
import com.bralerix.manager.AppStateManager;
import com.bralerix.manager.WarningUtils;
import com.bralerix.request.RequestManager;
import com.kikatech.ime.indian.uc.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class NavigationUpdateBillingTest {
    /**
     * Component string written into the Settings.Secure input-method keys by setup(); the
     * incomplete-setup and disabled-keyboard tests depend on whether this exact value is present.
     */
    private static final String IME = "com.kikatech.ime.indian.uc/com.android.inputmethod.latin.LatinIME";
    private static final String SKU = "kika_ad_block";
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Volatile because the server handler reads it on HttpServer threads while tests assign it on
     * the test thread; the default empty updateList yields no tip dialog.
     */
    private volatile String tips = "{\"data\":{\"updateList\":[]}}";
    /**
     * Kept in a field so tests can drive later lifecycle steps, and can compare controller.get()
     * with the first instance to detect that the activity was recreated.
     */
    private ActivityController<NavigationActivityOld> controller;

    @Before
    public void setUp() throws Exception {
        // Released before the settings are written, so that no singleton left by an earlier test
        // sees them.
        AppStateManager.getInstance().release();
        setup(true, true);
        // Port 0 lets the system pick a free port, which base() reads back; a backlog of 0 uses
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The banner request of the image-tip test hits this handler too and gets "no image",
            // so the dialog has to cope with a banner that cannot be decoded.
            byte[] body = (ex.getRequestURI().getPath().endsWith("update_tips") ? tips : "no image").getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Set only after start() so that base() returns the port that was actually bound.
        System.setProperty(RequestManager.BASE_URL_PROPERTY, base());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(RequestManager.BASE_URL_PROPERTY);
        AppStateManager.getInstance().release();
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * enabled controls ENABLED_INPUT_METHODS and current controls DEFAULT_INPUT_METHOD; false
     * writes an empty string, so setup(true, false) means enabled but not selected.
     */
    private void setup(boolean enabled, boolean current) {
        Settings.Secure.putString(app.getContentResolver(), ENABLED_INPUT_METHODS, enabled ? IME : "");
        Settings.Secure.putString(app.getContentResolver(), DEFAULT_INPUT_METHOD, current ? IME : "");
    }

    /**
     * Tests that skip this, such as the unreachable-server test, expect the warning bar to open a
     * store URL instead of the setup wizard.
     */
    private void newVersionInstalled() {
        PackageInfo info = new PackageInfo();
        info.packageName = WarningUtils.NEW_VERSION_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * get() is called before setup() so the returned reference is the first instance even if the
     * activity recreates itself; setup() runs create, start and resume, and idle() runs whatever
     * they posted.
     */
    private NavigationActivityOld start(Intent intent) {
        controller = Robolectric.buildActivity(NavigationActivityOld.class, intent);
        NavigationActivityOld act = controller.get();
        controller.setup();
        idle();
        return act;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms for up to 5 s and idles the main looper each round, so that results posted
     * from server threads get delivered; it returns false on timeout and callers assert on the
     * result.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /**
     * Drains the shadow application's queue of started activities until one matches; intents that
     * don't match are consumed, so a later call only sees starts that came after the match, and
     * null means the queue ran dry.
     */
    private Intent started(Predicate<Intent> match) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (match.test(i)) {
                return i;
            }
        }
        return null;
    }

    private Intent started(Class<?> cls) {
        return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()));
    }

    /**
     * Matches the first started intent that has a data URI, which is how store and web links are
     * told apart from component starts.
     */
    private String startedUrl() {
        return started(i -> i.getData() != null).getDataString();
    }

    /**
     * Substring match over every message logged under the tag since the test began.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    /**
     * Calls the selection listener directly with the menu item and skips any drawer touch
     * handling.
     */
    private static void select(NavigationActivityOld act, int id) {
        act.onNavigationItemSelected(act.navigationView.getMenu().findItem(id));
    }

    @Test
    public void textTipShowsUpdateDialogAndUpdateOpensStore() throws Exception {
        // Two entries: a position-2 entry with no type, and a position-1 type-1 entry with
        // content; the dialog is expected to show the position-1 content, and tip 0 is then
        // recorded as shown.
        tips = "{\"data\":{\"updateList\":[{\"position\":2,\"title\":\"kb\"},"
                + "{\"position\":1,\"type\":1,\"title\":\"New\",\"content\":\"Get it\"}]}}";
        start(null);
        assertTrue(waitFor(() -> dialog() != null));
        assertEquals("Get it", shadowOf(dialog()).getMessage().toString());
        assertTrue(WarningUtils.isTipShown(0));
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(startedUrl().contains("app_pop_up"));
    }

    @Test
    public void imageTipLoadsBannerThenHidesProgressAndLaterLogs() throws Exception {
        // Type-2 entry whose banner URL points back at the local server, which answers with
        // non-image bytes.
        tips = "{\"data\":{\"updateList\":[{\"position\":1,\"type\":2,\"banner\":\"" + base() + "b.png\"}]}}";
        start(null);
        assertTrue(waitFor(() -> dialog() != null));
        // The progress bar is looked up in the view returned by h() on the MaterialDialog cast of
        // the latest dialog.
        View progress = ((com.afollestad.materialdialogs.MaterialDialog) dialog()).h().findViewById(R.id.progress_bar);
        // The progress bar must still reach GONE even though the banner body cannot be decoded.
        assertTrue(waitFor(() -> progress.getVisibility() == View.GONE));
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(logged("EventLogger", "app_pop_up later"));
    }

    @Test
    public void unreachableServerShowsNoDialogButWarningBarLinks() throws Exception {
        // Binding and then closing a socket yields a port with no listener, so the tips request is
        // refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        System.setProperty(RequestManager.BASE_URL_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        NavigationActivityOld act = start(null);
        // There is no condition to poll for, so a fixed sleep lets the failed request finish
        // before idle() delivers its result.
        Thread.sleep(500);
        idle();
        assertNull(dialog());
        assertFalse(WarningUtils.isTipShown(0));
        View bar = act.findViewById(R.id.warning_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        assertTrue(startedUrl().contains("warning_bar"));
    }

    @Test
    public void incompleteSetupShowsSetupWarningGuideAndPrompts() {
        newVersionInstalled();
        // Enabled but not the default keyboard, which counts as incomplete setup.
        setup(true, false);
        NavigationActivityOld act = start(null);
        View bar = act.findViewById(R.id.warning_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        assertTrue(started(SetupWizardDialogActivity.class) != null);
        // Advancing the clock by 3 s produces another wizard start from a delayed guide; the pause
        // test checks that pausing cancels it.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(started(SetupWizardDialogActivity.class) != null);
        select(act, R.id.nav_setting);
        assertTrue(started(SetupWizardDialogActivity.class) != null);

        // With the keyboard both enabled and default, a fresh activity hides the bar.
        setup(true, true);
        assertEquals(View.GONE, start(null).findViewById(R.id.warning_bar).getVisibility());
    }

    @Test
    public void disabledKeyboardOpensSetupWizardAndFinishes() {
        setup(false, false);
        NavigationActivityOld act = start(new Intent(app, NavigationActivityOld.class)
                .putExtra("from_silent_push", true).putExtra("from_silent_push_count", "3"));
        Intent wizard = started(SetupWizard2Activity.class);
        assertTrue(wizard.getBooleanExtra("from_silent_push", false));
        assertEquals("3", wizard.getStringExtra("from_silent_push_count"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void missingPermissionsAskedThroughRationaleAtMostEveryThirtyMinutes() {
        newVersionInstalled();
        // RECORD_AUDIO is granted and READ_CONTACTS is flagged for rationale, so the positive
        // button of the rationale dialog is expected to request READ_CONTACTS alone, with request
        // code 0.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        NavigationActivityOld act = start(null);
        click(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
        // A grant result of 0 (PERMISSION_GRANTED) is expected to store the flag
        // permission_requested_ followed by the permission name.
        act.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{0});
        assertTrue(com.bralerix.utils.PrefsUtils.getBoolean(app, "permission_requested_" + Manifest.permission.READ_CONTACTS));

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, false);
        controller.pause().resume();
        // A resume inside the 30-minute window issues no new request, so the last request object
        // stays the same; after the clock moves 30 minutes, the next resume requests again.
        assertSame(request, shadowOf(act).getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.MINUTES);
        controller.pause().resume();
        assertNotSame(request, shadowOf(act).getLastRequestedPermission());
    }

    @Test
    public void noPurchaseKeepsAdsAndPurchaseFlowFails() {
        newVersionInstalled();
        NavigationActivityOld act = start(null);
        assertFalse(AdManager.getInstance(app).isAdRemoved());
        assertTrue(act.navigationView.getMenu().findItem(R.id.nav_billing).isVisible());
        select(act, R.id.nav_billing);
        // Without a purchase, the billing flow only logs "no_ads pay_0" and the activity is not
        // recreated.
        assertTrue(logged("EventLogger", "no_ads pay_0"));
        assertSame(act, controller.get());
    }

    @Test
    public void recordedPurchaseFoundAtStartRemovesAdsAndRecreates() throws Exception {
        newVersionInstalled();
        // The purchase is recorded before start, so the startup check finds it: ads are removed,
        // the IAB helper is cleared, the billing item is hidden and the activity is recreated.
        InAppBillingService.recordPurchase(app, SKU);
        NavigationActivityOld act = start(null);
        assertTrue(AdManager.getInstance(app).isAdRemoved());
        assertNull(((IMEApplication) app).getIabHelper());
        assertFalse(act.navigationView.getMenu().findItem(R.id.nav_billing).isVisible());
        assertNotSame(act, controller.get());
    }

    @Test
    public void paidPurchaseFlowRemovesAdsReportsAndRecreates() throws Exception {
        newVersionInstalled();
        NavigationActivityOld act = start(null);
        InAppBillingService.recordPurchase(app, SKU);
        select(act, R.id.nav_billing);
        // The intent sender is launched with request code 10001; the test replays that code with
        // result -1 (RESULT_OK) and the started PURCHASE intent to finish the purchase.
        assertEquals(10001, shadowOf(act).getLastIntentSenderRequest().requestCode);
        Intent pay = started(i -> "com.android.vending.billing.PURCHASE".equals(i.getAction()));
        shadowOf(act).callOnActivityResult(10001, -1, pay);
        idle();
        assertTrue(AdManager.getInstance(app).isAdRemoved());
        assertTrue(logged("PurchaseReporter", "purchase_ad_block"));
        assertTrue(logged("EventLogger", "no_ads pay_1"));
        assertNotSame(act, controller.get());
    }

    @Test
    public void pauseStopsGuideAndTrimAndDestroyRelease() {
        newVersionInstalled();
        setup(true, false);
        NavigationActivityOld act = start(null);
        // Pausing before the 3 s guide delay passes must keep the guide from starting the wizard.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertNull(started(SetupWizardDialogActivity.class));
        // TRIM_MEMORY_UI_HIDDEN is expected to drop the view pager's adapter, and destroy to clear
        // the application's IAB helper.
        act.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertNull(act.viewPager.getAdapter());
        controller.stop().destroy();
        assertNull(((IMEApplication) app).getIabHelper());
    }
}

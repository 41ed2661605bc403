/*
 * Checks EmojiPopups in two settings: shown directly over a key in a plain activity, and inside
 * LatinIME's input view, which carries an emoji row and also shows tip popups. Popup windows are
 * found by scanning every root view the shadow window manager holds, apart from the activity's own
 * decor view. A local HttpServer answers /api/update_tips with the current tips string and counts
 * each response, which lets the cancel test wait until a reply has really been sent. tearDown
 * dismisses every popup so that no window is left over for the next test.
 */
package com.bralerix.inputmethod.keyboard.emoji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.emoji.EmojiResources;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EmojiPopupsTest {
    private Activity activity;
    private FrameLayout root;
    private HttpServer server;
    /**
     * Incremented only after the exchange is closed, so a count of 1 means the full reply has gone
     * out.
     */
    private final AtomicInteger served = new AtomicInteger();
    /**
     * Set by each test that expects a tip before the keyboard starts; the server thread reads it.
     */
    private String tips;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/update_tips", ex -> {
            byte[] body = tips.getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
            served.incrementAndGet();
        });
        server.start();
        System.setProperty(RequestManager.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        EmojiPopups.dismissAll();
        server.stop(0);
    }

    /**
     * Places the key at a fixed 40x40 size with 100 px left and 200 px top margins, then idles so
     * layout gives it a location in the window.
     */
    private <T extends View> T key(T key) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(40, 40);
        lp.leftMargin = 100;
        lp.topMargin = 200;
        root.addView(key, lp);
        idle();
        return key;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with this id in a popup window now shown, or null. */
    private View shown(int id) {
        // getViews() lists every root view added through the window manager; the decor view is
        // skipped so the activity's own content never counts as a popup, and the first window
        // holding the id wins.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (window != activity.getWindow().getDecorView() && window.findViewById(id) != null) {
                return window.findViewById(id);
            }
        }
        return null;
    }

    /**
     * Up to 500 rounds of 20 ms, about 10 s, idling the looper each round; the final assert fails
     * the test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void emojiPopupShowsToneDrawablesOverKey() {
        // With EmojiResources.context unset no popup appears; the context is then set to the
        // application for the rest of the test.
        EmojiResources.context = null;
        EmojiPopups.showEmojiPopup(activity, key(new ImageView(activity)), 0x270C, null, false, false);
        assertNull(shown(R.id.emoji_6_1));
        EmojiResources.context = RuntimeEnvironment.getApplication();
        ImageView key = key(new ImageView(activity));
        List<EmojiClickTag> taps = new ArrayList<>();
        assertTrue(EmojiPopups.indexOfEmoji(0x1F44D) >= 0);
        assertEquals(-1, EmojiPopups.indexOfEmoji('a'));

        EmojiPopups.showEmojiPopup(activity, key, 0x1F44D, v -> taps.add((EmojiClickTag) v.getTag()), false, false);
        int[] at = new int[2];
        key.getLocationInWindow(at);
        View base = shown(R.id.emoji_6_1);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) base.getRootView().getLayoutParams();
        // The popup window sits 72 px left of and 32 px above the key's window position; a key at
        // (100, 200) would put it at (28, 168).
        assertEquals(at[0] - 72, p.x);
        assertEquals(at[1] - 32, p.y);
        // The first two cells carry the base drawable, while the fourth cell carries a toned
        // drawable and reports its tone through the tag.
        assertEquals(R.drawable.emoji_1f44d, ((EmojiClickTag) base.getTag()).drawableId);
        assertEquals(R.drawable.emoji_1f44d, ((EmojiClickTag) shown(R.id.emoji_6_2).getTag()).drawableId);
        assertNotNull(((ImageView) shown(R.id.emoji_6_4)).getDrawable());
        shown(R.id.emoji_6_4).performClick();
        assertEquals(0x1F3FD, taps.get(0).skinTone);
        assertEquals(R.drawable.emoji_1f44d_1f3fd, taps.get(0).drawableId);
        // eventSender in the tag is the key the popup was opened from, not the cell that was
        // tapped.
        assertSame(key, taps.get(0).eventSender);
    }

    private LatinIME startKeyboard() {
        // The input view is made the activity's content so it attaches and lays out before
        // onStartInputView runs.
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        activity.setContentView(ime.onCreateInputView());
        idle();
        ime.onStartInputView(new EditorInfo(), false);
        return ime;
    }

    /** Hides the keyboard and shows it again, with its emoji row. */
    private static void restart(LatinIME ime) {
        ime.onFinishInputView(false);
        ime.onStartInputView(new EditorInfo(), false);
        idle();
    }

    @Test
    public void emojiKeysTypeAndLongPressOffersTonedCells() {
        LatinIME ime = startKeyboard();
        EditText editor = new EditText(activity);
        EditorInfo info = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(editor.onCreateInputConnection(info), info);
        ViewGroup keys = activity.findViewById(R.id.emoji_keys);
        // The emoji row holds one child per entry of emojiCodePoints, so indexOfEmoji also gives
        // the child position.
        assertEquals(EmojiPopups.emojiCodePoints.length, keys.getChildCount());
        View victory = keys.getChildAt(EmojiPopups.indexOfEmoji(0x270C));
        victory.performClick();
        // The click commits the plain emoji, and the long click must report that it was handled
        // and open the popup.
        assertTrue(victory.performLongClick());
        TextView cell = (TextView) shown(R.id.emoji_6_3);
        assertEquals(22f, cell.getTextSize(), 0.01f);
        cell.performClick();
        // The expected text is the emoji from the first click followed by the text of the third
        // cell; tapping the cell also closes the popup.
        assertEquals("\u270C\u270C\uD83C\uDFFC", editor.getText().toString());
        assertNull(shown(R.id.emoji_6_3));
    }

    @Test
    public void installedEmojiOneGetsMaskTipOnceAndTapClosesIt() {
        PackageInfo pack = new PackageInfo();
        // With this package installed, the tip has no positive button, and the span in its text is
        // expected to cover "EmojiOne 2".
        pack.packageName = "com.ikeyboard.emoji.emojione";
        shadowOf(activity.getPackageManager()).installPackage(pack);
        LatinIME ime = startKeyboard();
        idle();
        assertNull(shown(R.id.positive_button));
        Spanned text = (Spanned) ((TextView) shown(R.id.text)).getText();
        TextAppearanceSpan span = text.getSpans(0, text.length(), TextAppearanceSpan.class)[0];
        assertEquals("EmojiOne 2", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        ((View) shown(R.id.text).getParent()).performClick();
        assertNull(shown(R.id.text));
        // Restarting shows no tip again, so the tip is shown only once.
        restart(ime);
        assertNull(shown(R.id.text));
    }

    @Test
    public void missingEmojiOneGetsDownloadTipTwice() {
        // When the package is missing, the positive button opens the store entry for it, and the
        // tip closes.
        LatinIME ime = startKeyboard();
        idle();
        shown(R.id.positive_button).performClick();
        assertEquals("market://details?id=com.ikeyboard.emoji.emojione",
                shadowOf(ime).getNextStartedActivity().getDataString());
        assertNull(shown(R.id.positive_button));

        restart(ime);
        shown(R.id.negative_button).performClick();
        assertNull(shown(R.id.negative_button));
        // The negative button logs a "later" event; after one more restart no tip appears, so the
        // download tip is shown at most twice.
        assertTrue(ShadowLog.getLogsForTag("EventLogger").stream().anyMatch(l -> l.msg.startsWith("whatsapp_new_emoji_popup later")));
        restart(ime);
        assertNull(shown(R.id.negative_button));
    }

    @Test
    public void keyboardShowsFirstKeyboardTipAndUpdateOpensStore() throws Exception {
        // The keyboard is expected to show the position-2 entry, hide its image since it is type
        // 1, and count the showing in update_tip_show_count_1.
        tips = "{\"data\":{\"updateList\":[{\"position\":1,\"title\":\"App\"},"
                + "{\"position\":2,\"type\":1,\"title\":\"New keyboard\",\"content\":\"Faster\"}]}}";
        LatinIME ime = startKeyboard();
        await(() -> shown(R.id.update) != null);
        assertEquals("New keyboard", ((TextView) shown(R.id.title)).getText().toString());
        assertEquals(View.GONE, shown(R.id.image).getVisibility());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(ime).getInt("update_tip_show_count_1", 0));
        shown(R.id.update).performClick();
        assertTrue(shadowOf(ime).getNextStartedActivity().getDataString().contains("id=com.qisiemoji.inputmethod"));
        assertNull(shown(R.id.update));
    }

    @Test
    public void imageTipHidesProgressWhenBannerFails() throws Exception {
        // The server only handles /api/update_tips, so HttpServer answers 404 for this banner
        // path; the progress bar must still be hidden after the failure.
        tips = "{\"data\":{\"updateList\":[{\"position\":2,\"type\":2,\"banner\":\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/missing.png\"}]}}";
        LatinIME ime = startKeyboard();
        await(() -> shown(R.id.progress_bar) != null);
        assertEquals(View.VISIBLE, shown(R.id.image).getVisibility());
        await(() -> shown(R.id.progress_bar).getVisibility() == View.GONE);
        // Finishing the input view removes the tip popup.
        ime.onFinishInputView(false);
        assertNull(shown(R.id.image));
    }

    @Test
    public void finishInputCancelsUnfinishedTipRequest() throws Exception {
        tips = "{\"data\":{\"updateList\":[{\"position\":2,\"title\":\"T\"}]}}";
        // Input is finished before any reply can arrive, so the server counting one response
        // proves the request went out; the later sleep and idle give the reply time to be
        // delivered, and it must be dropped.
        startKeyboard().onFinishInputView(false);
        await(() -> served.get() == 1);
        Thread.sleep(300);
        idle();
        assertNull(shown(R.id.update));
    }
}

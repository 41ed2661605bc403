/*
 * Robolectric tests for the font screens. setUp makes this keyboard the enabled and default input
 * method and serves the online font list from a local HttpServer whose reply is the answer field.
 * It points FontCenter at that server through a system property and puts an empty comic.ttf in the
 * local font folder. Tests open the font tab of NavigationActivityOld or CategoryLocalActivity,
 * wait for rows by their text and click them. They then check the stored font settings, CoolFont,
 * ThemeManager and the next started activity.
 */
package com.bralerix.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.inputmethod.latin.setup.SetupWizardDialogActivity;
import com.android.inputmethod.latin.theme.ThemeManager;
import com.bralerix.font.ui.fragments.LocalFontFragment;
import com.bralerix.ikeyboarduirestruct.NavigationActivityOld;
import com.bralerix.modularization.CoolFont;
import com.bralerix.ui.CategoryLocalActivity;
import com.bralerix.ui.ThemeTryActivity;
import com.sun.net.httpserver.HttpServer;
import com.xinmei365.fontsdk.FontCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FontsTest {
    /**
     * A component name in package/class form, the format the secure input-method settings hold.
     */
    private static final String IME = "com.kikatech.ime.indian.uc/com.android.inputmethod.latin.LatinIME";
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Read on every request, so each test must set it before the screen loads its list.
     */
    private String answer;

    @Before
    public void setUp() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, IME);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, IME);
        // Port 0 lets the system choose a free port; the real port is read back from getAddress
        // when the server URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/font/category/315.json", exchange -> {
            byte[] body = answer.getBytes("UTF-8");
            // The length header is the byte count of the UTF-8 body, so non-ASCII text still
            // matches it.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Set before any screen fetches the list, which is why this happens in setUp.
        System.setProperty(FontCenter.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/font/");
        File fonts = FontLoadTask.getFontFolder(app);
        fonts.mkdirs();
        // An empty file is enough to count as a downloaded font named "comic". That is why the
        // online list leaves Comic out and the local list shows it.
        new FileOutputStream(new File(fonts, "comic.ttf")).close();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // customTheme is static, so a value left set would change the next test's font handling.
        ThemeManager.customTheme = null;
    }

    /** Idles the main looper until a view of the activity shows text, or fails after five seconds. */
    private static TextView waitFor(Activity activity, String text) throws InterruptedException {
        // Polls 100 times at 50 ms intervals.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView found = find(activity.getWindow().getDecorView(), text);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not shown: " + text);
    }

    private static TextView find(View view, String text) {
        // Depth-first, and only over shown views, so hidden rows never match. contentEquals
        // compares the characters, so styled text matches as well as a String.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Activity fontTab() {
        // The "currentFragment" extra "fonts" opens the font tab directly.
        return Robolectric.buildActivity(NavigationActivityOld.class,
                new Intent().putExtra("currentFragment", "fonts")).setup().get();
    }

    @Test
    public void onlineFontsListNotDownloadedFontsWithPackOnItsOwnRowThenOpenLocalFonts() throws Exception {
        // Code 0 marks success, and the list holds a pack entry plus three fonts.
        answer = "{\"code\":0,\"fonts\":[{\"id\":\"pack\",\"name\":\"Pack\",\"type\":2},"
                + "{\"id\":\"comic\",\"name\":\"Comic\"},{\"id\":\"slab\",\"name\":\"Slab\"},{\"id\":\"mono\",\"name\":\"Mono\"}]}";
        Activity main = fontTab();
        // The pack sits on a row of its own (one child in its row), while Slab and Mono share a
        // row (two children). Comic is missing because comic.ttf already exists locally.
        assertEquals(1, ((ViewGroup) waitFor(main, "Pack").getParent().getParent()).getChildCount());
        assertEquals(2, ((ViewGroup) waitFor(main, "Slab").getParent().getParent()).getChildCount());
        assertNull(find(main.getWindow().getDecorView(), "Comic"));

        // The floating button opens the local font page, which lists the stored file by name next
        // to the built-in "Default".
        main.findViewById(com.kikatech.ime.indian.uc.R.id.fab).performClick();
        Intent local = shadowOf(app).getNextStartedActivity();
        assertEquals(CategoryLocalActivity.class.getName(), local.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(CategoryLocalActivity.class, local).setup().get();
        assertEquals("Local Font", page.getTitle());
        waitFor(page, "comic");
        waitFor(page, "Default");
    }

    @Test
    public void serverErrorShowsItsMessage() throws Exception {
        // A non-zero code makes the tab show msg as its error text.
        answer = "{\"code\":1,\"msg\":\"Server busy\"}";
        waitFor(fontTab(), "Server busy");
    }

    private Activity localFonts() {
        return Robolectric.buildActivity(CategoryLocalActivity.class,
                CategoryLocalActivity.newIntent(app, CategoryLocalActivity.TYPE_FONT, "Local")).setup().get();
    }

    @Test
    public void applyingAFontStoresItClearsCoolFontAndOpensTryPage() throws Exception {
        // A cool-font style is seeded so the test can check that applying a font clears it to "".
        CoolFont.getInstance().writeCoolFontStyle(app, "bubble");
        Activity page = localFonts();
        waitFor(page, "comic").performClick();
        String path = new File(FontLoadTask.getFontFolder(app), "comic.ttf").getAbsolutePath();
        // The setting keeps the absolute path of the file in the font folder and the name without
        // its extension.
        assertEquals(path, Font.readFontSettingPath(app, null));
        assertEquals("comic", Font.readFontSettingName(app, null));
        assertEquals("", CoolFont.getInstance().getCoolFontStyle());
        assertTrue(ThemeManager.fontChanged);
        Intent tryPage = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeTryActivity.class.getName(), tryPage.getComponent().getClassName());
        // The try page learns what was applied from the "type" extra.
        assertEquals("font", tryPage.getStringExtra("type"));

        // the next visit restores the stored selection
        LocalFontFragment fragment = (LocalFontFragment) localFonts().getFragmentManager().getFragments().get(0);
        // A fresh page reads the stored path back as its selection.
        assertEquals(path, fragment.getFontPath());
    }

    @Test
    public void customThemeThatKeepsItsFontBlocksTheChange() throws Exception {
        ThemeManager.customTheme = new ThemeManager.CustomTheme();
        // A locked font on the custom theme makes the click show a dialog and change nothing: no
        // path is stored and no activity starts.
        ThemeManager.customTheme.fontLocked = true;
        Activity page = localFonts();
        waitFor(page, "comic").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Font.readFontSettingPath(app, null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void customThemeThatAllowsFontChangesTakesTheFont() throws Exception {
        // Overriding canChangeFont to return true lets the click store the font and open the try
        // page, as when there is no custom theme.
        ThemeManager.customTheme = new ThemeManager.CustomTheme() {
            @Override
            public boolean canChangeFont() {
                return true;
            }
        };
        waitFor(localFonts(), "comic").performClick();
        assertEquals("comic", Font.readFontSettingName(app, null));
        assertEquals(ThemeTryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadCancelledByPauseStartsAgainOnResume() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the pause happens while the first load is
        // still pending.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<CategoryLocalActivity> page = Robolectric.buildActivity(CategoryLocalActivity.class,
                CategoryLocalActivity.newIntent(app, CategoryLocalActivity.TYPE_FONT, "Local")).setup();
        page.pause().resume();
        // Walks a copy, since running a load may queue more work. The row must appear once
        // everything queued has run, including the load started again on resume.
        for (Runnable load : new ArrayList<>(loads)) {
            load.run();
        }
        waitFor(page.get(), "comic");
    }

    @Test
    public void setupNeededOnlyPromptsAndVersionOneThemeTakesTheFont() throws Exception {
        // With another default input method, the click opens the setup wizard and stores nothing.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "other/.Ime");
        Activity page = localFonts();
        waitFor(page, "comic").performClick();
        assertEquals(SetupWizardDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(Font.readFontSettingPath(app, null));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, IME);
        ThemeManager.customTheme = new ThemeManager.CustomTheme();
        // With a version 1 custom theme, the chosen font ends up in customTheme.font and the try
        // page opens.
        ThemeManager.customTheme.version = 1;
        waitFor(page, "comic").performClick();
        assertEquals("comic", ThemeManager.customTheme.font.name);
        assertEquals(ThemeTryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyListShowsRetry() throws Exception {
        Activity page = localFonts();
        waitFor(page, "Default");
        LocalFontFragment fragment = (LocalFontFragment) page.getFragmentManager().getFragments().get(0);
        // Replacing the list with an empty one switches the fragment to its retry state.
        fragment.setFontList(new ArrayList<FontInfo>());
        waitFor(page, "Retry");
    }
}

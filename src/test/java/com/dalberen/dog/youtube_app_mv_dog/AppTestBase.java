/*
 * Base for Robolectric tests that set up the host as the launcher program does. Before each test
 * it starts a SiteBackend on the assets folder, routes plain HTTP to it and prepares the device id
 * and data paths; after each test it stops the backend. The helpers drive the app as a user would:
 * launch, click a view or tab, or tap a link, each followed by Host.settle. waitFor, readFile,
 * writeFile and findAll let tests wait on background work, inspect the app's files and find views.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.SiteBackend;

/** The host's part as the start does it, and the ways a user drives the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Context context;
    protected SiteBackend backend;

    @Before
    public void setUpHost() throws IOException {
        context = RuntimeEnvironment.getApplication();
        backend = Host.startBackend(Paths.get("src/main/assets"));
        Host.prepare(context);
    }

    @After
    public void stopBackend() {
        // Runs even when a test fails, so the next test starts a fresh backend.
        backend.stop();
    }

    protected MainActivity launch() {
        return Host.launch(Host.launcherIntent());
    }

    protected static void click(Activity activity, View view) {
        // performClick returns false when the view has no click listener, so the assert catches a
        // tap that does nothing.
        assertTrue(view.performClick());
        // Settling runs posted work and finishes WebView pages, so the screen is complete before
        // the test checks it.
        Host.settle(activity);
    }

    protected static void clickTab(Activity activity, int position) {
        click(activity, ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(position));
    }

    /** Hands a URL to the page's WebViewClient, as a tapped link does. */
    protected static void tapLink(Activity activity, Fragment page, String url) {
        WebView webView = page.getView().findViewById(R.id.webView);
        // True means the app's client handled the URL itself rather than letting the WebView load
        // it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        Host.settle(activity);
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about 10 seconds; each round idles the main looper so results
        // posted from background threads can arrive.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected String readFile(String name) {
        try {
            return new String(Files.readAllBytes(new File(context.getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // null for a missing file lets tests check that a file was not made.
            return null;
        }
    }

    protected void writeFile(String name, String content) throws IOException {
        // Creates the file or replaces its whole content.
        Files.write(new File(context.getFilesDir(), name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** Every view of a type under root, in screen order. */
    protected static <T extends View> List<T> findAll(View root, Class<T> type, int id) {
        List<T> found = new ArrayList<>();
        // An id of 0 matches any id; the walk is depth first, a parent before its children.
        if (type.isInstance(root) && (id == 0 || root.getId() == id)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type, id));
            }
        }
        return found;
    }
}

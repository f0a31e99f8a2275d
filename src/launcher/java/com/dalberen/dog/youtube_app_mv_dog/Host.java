package com.dalberen.dog.youtube_app_mv_dog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import backend.SiteBackend;

/**
 * The host's part that a phone gives and this machine doesn't, done for the start and the tests:
 * the backend stand-in, the app's data folder under the phone's paths, and WebViews that report
 * their pages finished.
 */
public final class Host {

    private Host() {
    }

    /** Starts the backend stand-in on a folder and points every plain-HTTP request at it. */
    public static SiteBackend startBackend(Path folder) throws IOException {
        // Only plain-HTTP connections read http.proxyHost and http.proxyPort, so https requests
        // never reach this backend.
        SiteBackend backend = new SiteBackend(folder);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        return backend;
    }

    /**
     * Gives the device an id, as a phone has, and leads the phone paths to the app's data folder:
     * set_favorite opens data/data/PACKAGE/... relative to the working folder ("/" on a phone) and
     * get_csv_file saves into /data/data/PACKAGE/files/.
     */
    public static void prepare(Context context) throws IOException {
        // Gives the device a new id on every prepare: 16 hex characters cut from a dashless random
        // UUID. A UUID's 32 hex characters become its first 16.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID,
                UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        // The parent of the files folder is the app's data folder, e.g. .../files becomes ...,
        // which holds files/.
        Path dataDir = context.getFilesDir().getParentFile().toPath();
        // The relative path resolves against the working folder and the absolute one against the
        // root. Both become links to the same data folder.
        for (String phonePath : new String[]{"data/data/" + define.PACKAGE_NM, "/data/data/" + define.PACKAGE_NM}) {
            Path link = Paths.get(phonePath).toAbsolutePath();
            Files.createDirectories(link.getParent());
            // Prepare runs before every test, so any old link is removed first. Otherwise
            // createSymbolicLink would fail on a path that already exists.
            Files.deleteIfExists(link);
            Files.createSymbolicLink(link, dataDir);
        }
    }

    /** Starts MainActivity as the launcher does, then lets it settle. */
    public static MainActivity launch(Intent intent) {
        // Goes through the lifecycle in the order a phone runs it: create, start, resume, then
        // visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).create().start().resume().visible().get();
        settle(activity);
        return activity;
    }

    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    /** Runs the main looper and has every page WebView report its page finished. */
    public static void settle(Activity activity) {
        // The first idle runs posted work so the page WebViews exist and have loaded a URL. The
        // second runs whatever the onPageFinished callbacks posted.
        shadowOf(Looper.getMainLooper()).idle();
        finishPages(activity.findViewById(R.id.container));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric's WebView never finishes a page on its own. Every WebView under the container
     * needs a WebViewClient, or the onPageFinished call throws.
     */
    private static void finishPages(View view) {
        if (view instanceof WebView) {
            ShadowWebView webView = shadowOf((WebView) view);
            webView.getWebViewClient().onPageFinished((WebView) view, webView.getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The fragment whose page is on screen. */
    public static Fragment currentPage(Activity activity) {
        // The pager keeps neighbouring pages attached, so only a visible direct child of the pager
        // counts. Returns null when none is.
        View pager = activity.findViewById(R.id.container);
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            View view = fragment.getView();
            if (view != null && view.getParent() == pager && view.getVisibility() == View.VISIBLE) {
                return fragment;
            }
        }
        return null;
    }

    /** The URL the WebView of a page loaded last. */
    public static String loadedUrl(Fragment page) {
        // The page must have a view that contains R.id.webView.
        return shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl();
    }
}

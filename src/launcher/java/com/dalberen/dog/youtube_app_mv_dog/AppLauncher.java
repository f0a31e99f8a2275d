/*
 * Runs the app once on the JVM and prints what its first screen shows. main runs the launch test
 * through JUnit, prints each failure trace and sets the exit status. The test starts a SiteBackend
 * on the assets folder and prepares the Robolectric application. It then launches MainActivity
 * from the launcher intent and prints the toolbar title, each tab with the selected one marked,
 * the visible page and its URL, any showing dialog, and the device ids the backend recorded.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Paths;

import backend.SiteBackend;

/**
 * The start: Robolectric is the app's host here. This launches MainActivity with the launcher
 * intent, lets it settle and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Status 0 only when the test passed, so a calling script can tell success from failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        SiteBackend backend = Host.startBackend(Paths.get("src/main/assets"));
        try {
            // Runs before launch so the device id and the linked data paths already exist when the
            // activity starts.
            Host.prepare(RuntimeEnvironment.getApplication());
            MainActivity activity = Host.launch(Host.launcherIntent());

            System.out.println("toolbar: " + ((TextView) activity.findViewById(R.id.app_title)).getText());
            ViewGroup tabs = activity.findViewById(R.id.tabs);
            for (int i = 0; i < tabs.getChildCount(); i++) {
                TextView tab = (TextView) tabs.getChildAt(i);
                System.out.println("tab " + (i + 1) + ": " + tab.getText() + (tab.isSelected() ? " (selected)" : ""));
            }
            Fragment page = Host.currentPage(activity);
            System.out.println("page: " + page.getClass().getSimpleName());
            System.out.println("url: " + Host.loadedUrl(page));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + shadowOf(dialog).getTitle());
            }
            // Polls at most 50 times at 100 ms, about 5 seconds, and stops as soon as aids is not
            // empty.
            for (int i = 0; i < 50 && backend.aids.isEmpty(); i++) {
                Thread.sleep(100);
            }
            System.out.println("device id received by the backend stand-in: " + backend.aids);
        } finally {
            backend.stop();
        }
    }
}

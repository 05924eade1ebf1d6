/*
 * Launch and wait helpers shared by the tests, plus a test that prints the visible state of the
 * screen. launch starts the Backend class before building the activity, so requests made during
 * setup reach it, then waits until the apps adapter exists. waitFor alternates real sleeps with
 * advancing the Robolectric main looper, so background HTTP work and the callbacks it posts can
 * both complete.
 */
package com.tellara.bhojpuri.account3;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import videoapps.Backend;

// Starts the app as Android launches it, with Robolectric as the host and the backend replacement
// answering, and prints what its screen shows. The README's start command runs it; the default test run skips it.
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * Returns the controller rather than the activity so tests can drive pause and resume
     * themselves.
     */
    static ActivityController<MainActivity> launch() throws Exception {
        Backend.start();
        // setup runs create, start, post-create, resume and visible in order, the same lifecycle a
        // launcher start goes through.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> activity.appsAdapter != null);
        return controller;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 250 rounds of 20 ms, about five seconds in all. It returns quietly when
        // time runs out, so callers assert afterwards to catch a condition that never became true.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            // The real sleep gives the HTTP client's threads time to answer; idleFor then advances
            // the looper clock by the same amount and runs what they posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launch().get();
        waitFor(() -> activity.mainAdapter != null);
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        String[] panels = {"Videos", "Favorites", "All Apps"};
        View[] layouts = {activity.mainLists, activity.favoriteLayout, activity.adsLayout};
        // Panel names and layouts are matched by index, and each visible layout is printed.
        for (int i = 0; i < panels.length; i++) {
            if (layouts[i].getVisibility() == View.VISIBLE)
                System.out.println("Visible panel: " + panels[i]);
        }
        if (activity.emptyMessageView.getVisibility() == View.VISIBLE)
            System.out.println("Message: " + activity.emptyMessageView.getText());
        print("All Apps grid", activity.allAppsGrid);
        print("Videos grid", activity.mainGrid);
        print("Favorites grid", activity.favoriteGrid);
    }

    private static void print(String name, GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        System.out.println(name + ":");
        // A grid with no adapter prints only its heading.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Any item that is not a SongItem is cast to VideoItem, so a grid holding another type
            // would throw here.
            System.out.println("  " + (item instanceof SongItem ? ((SongItem) item).getTitle() : ((VideoItem) item).getName()));
        }
    }
}

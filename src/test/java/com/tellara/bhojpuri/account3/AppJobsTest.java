/*
 * Robolectric tests of start-up, the All Apps tab, the options menu, the rate prompt and push
 * registration. Each test launches MainActivity through AppLauncher.launch, which starts the
 * Backend class and waits for the apps adapter. Tests change device state through shadows, such as
 * the active network, installed packages and the notification setting, then check what the
 * activity shows or starts. Helpers collect app names, click bottom-navigation items by index, and
 * find shown dialogs by title.
 */
package com.tellara.bhojpuri.account3;

import static com.tellara.bhojpuri.account3.AppLauncher.launch;
import static com.tellara.bhojpuri.account3.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import videoapps.Backend;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * Store page address for this app's own package; both the rate and the share actions must use
     * it.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.tellara.bhojpuri.account3";
    final Context context = RuntimeEnvironment.getApplication();

    static List<String> appNames(MainActivity activity) {
        List<String> names = new ArrayList<>();
        for (VideoItem app : activity.apps)
            names.add(app.getName());
        return names;
    }

    static void tab(MainActivity activity, int index) {
        // Reads the item views from the navigation view's first child. Across the tests, index 0
        // is Videos, 1 is Favorites and 2 is All Apps.
        ViewGroup items = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottom_navigation)).getChildAt(0);
        items.getChildAt(index).performClick();
    }

    static Dialog dialog(String title) {
        Dialog found = null;
        // ShadowDialog keeps every dialog shown during the test. The loop keeps the last match, so
        // it returns the newest dialog with that title, or null when none has it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (title.equals(shadowOf(dialog).getTitle()))
                found = dialog;
        }
        return found;
    }

    @Test
    public void startsOnAllAppsWithAppsAndFirstVideoPage() throws Exception {
        MainActivity activity = launch().get();
        // The video page loads separately from the apps list, so the test also waits for
        // mainAdapter.
        waitFor(() -> activity.mainAdapter != null);

        assertEquals("All Apps", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.adsLayout.getVisibility());
        assertEquals(View.GONE, activity.mainLists.getVisibility());
        // With none of the listed packages installed, all three entries must appear in order, and
        // the grid must hold the same three.
        assertEquals(List.of("Bhojpuri Songs", "Bhojpuri Comedy", "Bhojpuri News"), appNames(activity));
        assertEquals(3, activity.allAppsGrid.getAdapter().getCount());
        assertEquals(Backend.PAGE_SIZE, activity.mainGrid.getAdapter().getCount());
        assertEquals(View.INVISIBLE, activity.adView.getVisibility());
        assertEquals(null, dialog("Connection Error!!!"));
    }

    @Test
    public void startWithoutNetworkShowsConnectionError() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes launch show the connection-error dialog. Its content is read
        // by child index: the message first, then the OK button.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();

        Dialog dialog = dialog("Connection Error!!!");
        assertTrue(dialog.isShowing());
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Please Check you internet connection...", ((TextView) content.getChildAt(0)).getText());
        Button ok = (Button) content.getChildAt(1);
        assertEquals("OK", ok.getText());
        ok.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void allAppsLeavesOutInstalledAppsAndOpensLinks() throws Exception {
        // Installing one listed package must drop its entry, leaving two.
        shadowOf(context.getPackageManager()).addPackage("com.tellara.bhojpuri.account2");
        MainActivity activity = launch().get();
        assertEquals(List.of("Bhojpuri Songs", "Bhojpuri News"), appNames(activity));

        // The test leaves the tab and comes back, then waits until both remaining cells are laid
        // out before checking the title and panel.
        tab(activity, 0);
        tab(activity, 2);
        waitFor(() -> activity.allAppsGrid.getChildCount() == 2);
        assertEquals("All Apps", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.adsLayout.getVisibility());
        View cell = activity.allAppsGrid.getChildAt(1);
        assertEquals("Bhojpuri News", ((TextView) cell.findViewById(R.id.txt_name)).getText());
        // Image loads are asynchronous, so the test polls until the drawable appears.
        waitFor(() -> ((ImageView) cell.findViewById(R.id.img_app)).getDrawable() != null);
        assertNotNull(((ImageView) cell.findViewById(R.id.img_app)).getDrawable());
        cell.performClick();
        // Tapping the second remaining cell must open that entry's link.
        assertEquals("https://play.google.com/store/apps/details?id=com.tellara.bhojpuri.account4",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void allAppsInstalledShowsNoMoreApplications() throws Exception {
        // With all three listed packages installed, nothing is left to list and the empty message
        // must show.
        for (String account : new String[] {"account1", "account2", "account4"})
            shadowOf(context.getPackageManager()).addPackage("com.tellara.bhojpuri." + account);
        MainActivity activity = launch().get();
        assertEquals(View.VISIBLE, activity.emptyMessageView.getVisibility());
        assertEquals("No More Applications", activity.emptyMessageView.getText());
    }

    @Test
    public void menuRatesAndSharesTheStorePage() throws Exception {
        MainActivity activity = launch().get();
        // A PopupMenu is used only to obtain a real Menu instance to inflate the options into.
        Menu menu = new PopupMenu(activity, activity.mainGrid).getMenu();
        activity.onCreateOptionsMenu(menu);

        activity.onOptionsItemSelected(menu.findItem(R.id.rate_app));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_PAGE, rate.getDataString());

        activity.onOptionsItemSelected(menu.findItem(R.id.share_app));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a plain-text send intent whose text must contain the store page
        // address.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_PAGE));
    }

    @Test
    public void backShowsRateDialogThatRatesOrCloses() throws Exception {
        MainActivity activity = launch().get();
        activity.onBackPressed();
        ((AlertDialog) dialog("Rate App")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's click handler run before the started activity
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORE_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
        // Rating must keep the activity open; the next back press shows the prompt again, and Exit
        // must finish the activity.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) dialog("Rate App")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateReminderIsDueEveryFifthResumeUntilRated() throws Exception {
        // launch counts as the first resume, so resumes 2 to 4 must not show the prompt and the
        // fifth must.
        ActivityController<MainActivity> controller = launch();
        for (int resume = 2; resume <= 4; resume++)
            controller.pause().resume();
        assertEquals(null, dialog("Rate App"));

        controller.pause().resume();
        AlertDialog due = (AlertDialog) dialog("Rate App");
        assertTrue(due.isShowing());
        // Choosing to rate sets the flag, so after resumes 6 to 10, including the tenth, the
        // newest dialog with that title must still be this one, which shows no new prompt
        // appeared.
        due.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        for (int resume = 6; resume <= 10; resume++)
            controller.pause().resume();
        assertSame(due, dialog("Rate App"));
    }

    @Test
    public void pushRegistrationSendsTokenAndNotificationStatus() throws Exception {
        // A fixed ANDROID_ID makes the backend row key predictable for the row helper.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        String token = FirebaseInstanceId.getInstance().getToken();
        launch();
        // Launch must subscribe to the news topic and record the token, tag, account and status
        // "1" while notifications are allowed.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("news"));
        waitFor(() -> "1".equals(row("status")));
        assertEquals(token, row("token"));
        assertEquals("add", row("tag"));
        assertEquals("sampleaccount", row("account"));

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications disabled, a second launch must change the same row's status to "0".
        shadowOf(notifications).setNotificationsEnabled(false);
        launch();
        waitFor(() -> "0".equals(row("status")));
        assertEquals("0", row("status"));
    }

    private static String row(String key) {
        // Rows are keyed by device id and package joined with a slash; the result is null until
        // registration has arrived.
        Map<String, String> row = Backend.users.get("device-1/com.tellara.bhojpuri.account3");
        return row == null ? null : row.get(key);
    }

    @Test
    public void tokenServiceIsDeclaredAndStopsItself() throws Exception {
        Intent intent = new Intent(context, MyFirebaseInstanceIDService.class);
        // resolveService is non-null only if the service is declared in the manifest. After
        // startCommand, the service must have stopped itself.
        assertNotNull(context.getPackageManager().resolveService(intent, 0));
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class, intent).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}

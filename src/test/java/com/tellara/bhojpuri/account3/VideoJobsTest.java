/*
 * Robolectric tests of the Videos and Favorites tabs and of the details screen. They cover the
 * first page, thumbnail loading and caching, paging on scroll, opening a video, toggling favorites
 * and keeping them across launches, and failed page loads. Tests reach the Videos tab through
 * videosTab, read cells by position once they are laid out, and tell heart icons apart by the
 * resource they were created from. Some tests change static state, namely the thumbnail cache,
 * apiUrl and Backend.imageGate, and restore the latter two in finally blocks so later tests see
 * the defaults.
 */
package com.tellara.bhojpuri.account3;

import static com.tellara.bhojpuri.account3.AppJobsTest.tab;
import static com.tellara.bhojpuri.account3.AppLauncher.launch;
import static com.tellara.bhojpuri.account3.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import videoapps.Backend;

@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Waits for both adapters, switches to tab 0, then waits until at least one video cell is laid
     * out.
     */
    static MainActivity videosTab() throws Exception {
        MainActivity activity = launch().get();
        waitFor(() -> activity.mainAdapter != null);
        tab(activity, 0);
        waitFor(() -> activity.mainGrid.getChildCount() > 0);
        return activity;
    }

    static View cell(GridView grid, int position) throws Exception {
        // Polls until more than position children exist. If that never happens, getChildAt returns
        // null and the caller's lookup fails.
        waitFor(() -> grid.getChildCount() > position);
        return grid.getChildAt(position);
    }

    static Drawable thumbnail(View view) {
        return ((ImageView) view.findViewById(R.id.img_profile)).getDrawable();
    }

    static int heart(View cell) {
        // Robolectric records the resource id a drawable came from, which separates the outline
        // heart from the red one.
        return shadowOf(((ImageView) cell.findViewById(R.id.img_favorite)).getDrawable()).getCreatedFromResId();
    }

    static List<String> titles(List<SongItem> videos) {
        List<String> titles = new ArrayList<>();
        for (SongItem video : videos)
            titles.add(video.getTitle());
        return titles;
    }

    @Test
    public void videosTabShowsFirstPageWithThumbnailsAndHearts() throws Exception {
        MainActivity activity = videosTab();
        assertEquals("Bhojpuri Videos", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.mainLists.getVisibility());
        assertEquals(View.GONE, activity.adsLayout.getVisibility());
        View first = cell(activity.mainGrid, 0);
        assertEquals("Bhojpuri Video 1", ((TextView) first.findViewById(R.id.txt_title)).getText());
        waitFor(() -> thumbnail(first) != null);
        assertNotNull(thumbnail(first));
        // An outline heart means the first video is not yet a favorite.
        assertEquals(R.drawable.ic_favorite_white_24dp, heart(first));
    }

    @Test
    public void thumbnailsLoadOffTheUiThreadAndOnlyOnce() throws Exception {
        MainActivity activity = launch().get();
        waitFor(() -> activity.mainAdapter != null);
        // Emptying the shared cache forces real downloads, so the latch below can hold them back.
        AppUtils.thumbnails.evictAll();
        try {
            // With a fresh, closed latch in imageGate, the title must already show while the
            // thumbnail is still missing, so text binding must not wait for images.
            Backend.imageGate = new CountDownLatch(1);
            tab(activity, 0);
            assertEquals("Bhojpuri Video 1", ((TextView) cell(activity.mainGrid, 0).findViewById(R.id.txt_title)).getText());
            assertNull(thumbnail(cell(activity.mainGrid, 0)));
            Backend.imageGate.countDown();
            waitFor(() -> thumbnail(activity.mainGrid.getChildAt(0)) != null);

            // A second closed latch blocks any new download, so a thumbnail on the rebuilt cell
            // can only come from the memory cache.
            Backend.imageGate = new CountDownLatch(1);
            View shown = cell(activity.mainGrid, 0);
            activity.mainAdapter.notifyDataSetChanged();
            waitFor(() -> activity.mainGrid.getChildAt(0) != shown);
            assertNotSame(shown, cell(activity.mainGrid, 0));
            assertNotNull(thumbnail(cell(activity.mainGrid, 0)));
        } finally {
            // Opens whichever latch is current so no request stays blocked for later tests.
            Backend.imageGate.countDown();
        }
    }

    @Test
    public void scrollingToTheEndAppendsPagesUntilTheLast() throws Exception {
        MainActivity activity = videosTab();
        // Selecting the last item of the first page starts loading more. The test expects nextPage
        // to reach 3, the loader to be hidden, and twelve titles in order.
        activity.mainGrid.setSelection(Backend.PAGE_SIZE - 1);
        waitFor(() -> activity.nextPage == 3 && !AppUtils.loaderDialog.isShowing());
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 12; i++)
            expected.add("Bhojpuri Video " + i);
        assertEquals(expected, titles(activity.videos));
        assertEquals(12, activity.mainGrid.getAdapter().getCount());
        assertFalse(AppUtils.loaderDialog.isShowing());
    }

    @Test
    public void tappingAVideoOpensItsScreen() throws Exception {
        MainActivity activity = videosTab();
        activity.mainGrid.performItemClick(cell(activity.mainGrid, 1), 1, 1);
        // The loader must appear as soon as the item is tapped and be hidden once the posted work
        // has run.
        assertTrue(AppUtils.loaderDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppUtils.loaderDialog.isShowing());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleVideoDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The second cell must carry fetch id "3". The details screen, which reads the stored
        // chosen-video fields, must then show video 2's title, description and image.
        assertEquals("3", intent.getStringExtra("fetch_id"));
        SingleVideoDetailsActivity screen = Robolectric.buildActivity(SingleVideoDetailsActivity.class, intent).setup().get();
        assertEquals("Bhojpuri Video 2", ((TextView) screen.findViewById(R.id.txt_title)).getText());
        assertEquals("Bhojpuri song number 2", ((TextView) screen.findViewById(R.id.txt_description)).getText());
        waitFor(() -> thumbnail(screen.findViewById(R.id.img_profile)) != null);
        assertNotNull(thumbnail(screen.findViewById(R.id.img_profile)));
    }

    @Test
    public void heartTogglesAFavoriteThatOutlivesTheActivity() throws Exception {
        MainActivity activity = videosTab();
        // The first tap adds the video and the second removes it, each with its toast and a heart
        // that is redrawn asynchronously.
        cell(activity.mainGrid, 0).findViewById(R.id.img_favorite).performClick();
        assertEquals("This Song is added to favorite list", ShadowToast.getTextOfLatestToast());
        waitFor(() -> heart(activity.mainGrid.getChildAt(0)) == R.drawable.ic_favorite_red);
        assertEquals(R.drawable.ic_favorite_red, heart(cell(activity.mainGrid, 0)));

        cell(activity.mainGrid, 0).findViewById(R.id.img_favorite).performClick();
        assertEquals("This Song is removed from favorite list", ShadowToast.getTextOfLatestToast());
        waitFor(() -> heart(activity.mainGrid.getChildAt(0)) == R.drawable.ic_favorite_white_24dp);
        assertEquals(R.drawable.ic_favorite_white_24dp, heart(cell(activity.mainGrid, 0)));

        // Favoriting the third video and then launching a new activity checks that the choice is
        // read back from preferences.
        cell(activity.mainGrid, 2).findViewById(R.id.img_favorite).performClick();
        MainActivity restarted = videosTab();
        assertEquals(R.drawable.ic_favorite_red, heart(cell(restarted.mainGrid, 2)));
        assertEquals(List.of("Bhojpuri Video 3"), titles(restarted.favorites));
    }

    @Test
    public void favoritesTabListsRemovesAndOpensFavorites() throws Exception {
        MainActivity activity = videosTab();
        tab(activity, 1);
        assertEquals("Favorites Bhojpuri Videos", activity.getSupportActionBar().getTitle());
        // Nothing is favorited yet at this point in the test, so the Favorites tab shows its empty
        // message.
        assertEquals(View.VISIBLE, activity.emptyMessageView.getVisibility());
        assertEquals("No Favorites Videos", activity.emptyMessageView.getText());

        tab(activity, 0);
        cell(activity.mainGrid, 0).findViewById(R.id.img_favorite).performClick();
        cell(activity.mainGrid, 1).findViewById(R.id.img_favorite).performClick();
        tab(activity, 1);
        assertEquals(View.GONE, activity.emptyMessageView.getVisibility());
        // Removing position 0 in the Favorites grid must drop Video 1 and keep Video 2.
        cell(activity.favoriteGrid, 0).findViewById(R.id.img_favorite).performClick();
        assertEquals("This Song is removed from favorite list", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Bhojpuri Video 2"), titles(activity.videoStore.getFavorites(context)));
        waitFor(() -> activity.favoriteGrid.getChildCount() == 1);

        activity.favoriteGrid.performItemClick(cell(activity.favoriteGrid, 0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SingleVideoDetailsActivity screen = Robolectric.buildActivity(SingleVideoDetailsActivity.class, intent).setup().get();
        assertEquals("Bhojpuri Video 2", ((TextView) screen.findViewById(R.id.txt_title)).getText());

        // Removing the last favorite must bring back the empty message.
        cell(activity.favoriteGrid, 0).findViewById(R.id.img_favorite).performClick();
        assertEquals(View.VISIBLE, activity.emptyMessageView.getVisibility());
        assertEquals("No Favorites Videos", activity.emptyMessageView.getText());
    }

    @Test
    public void removingAFavoriteKeepsTheOthersInOrder() {
        FavoritesStore store = new FavoritesStore(context);
        // Four items are added and index 1 is removed, which must leave 1, 3 and 4 in order,
        // because removal is by position in the stored array.
        for (int i = 1; i <= 4; i++)
            store.addFavorite(context, new SongItem("" + i, "Video " + i, "", "", "vid" + i));
        store.removeFavorite(context, 1);
        assertEquals(List.of("Video 1", "Video 3", "Video 4"), titles(store.getFavorites(context)));
    }

    @Test
    public void failedOrNonJsonPageLeavesTheGridAsItWas() throws Exception {
        String apiUrl = AppUtils.apiUrl;
        // The test expects each of these URLs to make the next-page request end without a usable
        // page.
        String[] failing = {"http://videoapps.example/android_app/missing.php", "http://videoapps.example/images/list.php",
                "http://videoapps.example:81/android_app/video/list.php"};
        try {
            for (String url : failing) {
                // apiUrl is reset before each launch so the first page loads normally, then
                // swapped so only the next-page request uses the failing URL.
                AppUtils.apiUrl = apiUrl;
                MainActivity activity = videosTab();
                AppUtils.apiUrl = url;
                ProgressDialog loader = AppUtils.loaderDialog;
                activity.mainGrid.setSelection(Backend.PAGE_SIZE - 1);
                // A new loader instance shows the next-page request started. Once it is hidden,
                // the grid must still hold one page and nextPage must still be 1.
                waitFor(() -> AppUtils.loaderDialog != loader && !AppUtils.loaderDialog.isShowing());
                assertNotSame(loader, AppUtils.loaderDialog);
                assertFalse(AppUtils.loaderDialog.isShowing());
                assertEquals(Backend.PAGE_SIZE, activity.mainGrid.getAdapter().getCount());
                assertEquals(1, activity.nextPage);
            }
        } finally {
            AppUtils.apiUrl = apiUrl;
        }
    }
}

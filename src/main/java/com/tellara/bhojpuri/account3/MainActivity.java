/*
 * Shows three panes, switched by a bottom navigation bar: a paged grid of videos fetched from a
 * JSON API, a grid of favorites kept in FavoritesStore, and a grid of other apps that are not
 * installed on the device. onCreate finds the views, requests the first video page, requests the
 * app list (whose success handler switches to the apps pane) and subscribes to push messaging,
 * which later reports whether notifications are enabled. Tapping a video or a favorite first loads
 * an interstitial ad, and SingleVideoDetailsActivity is started when that ad fails or is closed.
 * Before that start, the chosen item's fields are copied into the static videoStore. Paging state
 * is shared between PagingScrollListener and loadVideoPage through pageNumber, nextPage and
 * isLoadingMore.
 */
package com.tellara.bhojpuri.account3;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds every loaded page in arrival order; the same list instance is handed to
     * VideoListAdapter, so items appended later appear after notifyDataSetChanged.
     */
    ArrayList<SongItem> videos = new ArrayList<>();
    /**
     * Replaced wholesale by refreshFavorites and by the favorites tab; both adapters read this
     * outer field directly, so reassigning it changes what they index into.
     */
    ArrayList<SongItem> favorites = new ArrayList<>();
    /**
     * Filled by loadApps only with entries whose package is not installed on the device.
     */
    ArrayList<VideoItem> apps = new ArrayList<>();
    GridView mainGrid, favoriteGrid, allAppsGrid;
    LinearLayout mainLists, adsLayout, favoriteLayout;
    TextView emptyMessageView;
    VideoListAdapter mainAdapter;
    FavoritesAdapter favoritesAdapter;
    AppListAdapter appsAdapter;
    /**
     * Set to this activity in onCreate and used wherever a Context is needed from static helpers,
     * the loader dialog and store calls.
     */
    static Context appContext;

    /**
     * Created in onCreate with the activity context; click handlers write the selected item into
     * it before the detail screen is started.
     */
    static FavoritesStore videoStore;

    AdView adView;
    AdRequest adRequest;
    private InterstitialAd interstitialAd;

    String TAG = "MainActivity", firebaseToken = "";
    /**
     * pageNumber 0 makes the first end-of-list trigger only arm paging instead of loading;
     * nextPage is the page index taken from the server's "next" field.
     */
    int pageNumber = 0, nextPage = 0;
    /**
     * Decides whether a page response replaces the list through loadVideos or is appended through
     * appendVideos; nothing shown here sets it back to false once the scroll listener sets it.
     */
    boolean isLoadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The condition holds on every release after Gingerbread; permitAll lets disk and network
        // work run on the main thread without StrictMode flagging it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Being offline only shows this dialog; setup below still runs, so the requests that
        // follow are still sent.
        if(!isNetworkAvailable())
        {
            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.setTitle("Connection Error!!!");

            LinearLayout ll = new LinearLayout(MainActivity.this);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setPadding(8, 8, 8, 8);

            TextView tv = new TextView(MainActivity.this);
            tv.setText("Please Check you internet connection...");
            tv.setWidth(320);
            tv.setPadding(8, 8, 8, 8);
            ll.addView(tv);

            Button ok = new Button(MainActivity.this);
            ok.setText("OK");
            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ll.addView(ok);
            dialog.setContentView(ll);
            dialog.show();
        }

        // Both statics must be set before refreshFavorites below, which reads videoStore and
        // appContext.
        appContext = this;
        videoStore = new FavoritesStore(this);

        // Firebase is initialized before subscribeToNews at the end of onCreate asks it for a
        // token.
        FirebaseApp.initializeApp(this);

        // Must run before any grid tap, because the click handlers use interstitialAd and
        // adRequest, which are created here.
        setupAds();

        final BottomNavigationView bottomNavigation  = (BottomNavigationView) findViewById(R.id.bottom_navigation);

        mainGrid = (GridView) findViewById(R.id.list_comedy_1);
        favoriteGrid = (GridView) findViewById(R.id.list_favorite_videos);
        allAppsGrid = (GridView) findViewById(R.id.list_all_apps);

        mainLists = (LinearLayout) findViewById(R.id.lay_main_lists);
        adsLayout = (LinearLayout) findViewById(R.id.lay_grid_ads);
        favoriteLayout = (LinearLayout) findViewById(R.id.lay_favorite_list);

        emptyMessageView = (TextView) findViewById(R.id.txt_no_items);

        // Builds the FavoritesAdapter on favoriteGrid, so favoriteGrid has to be found first.
        refreshFavorites();

        // The listener is attached before the first request; with nextPage still 0, the first call
        // asks for page 0 and isLoadingMore is false, so the result goes through loadVideos.
        mainGrid.setOnScrollListener(new PagingScrollListener());
        loadVideoPage(nextPage);

        mainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // The loader is shown and an ad requested; the listener is replaced on every tap,
                // so when taps overlap, only the most recently tapped position is opened.
                if (view != null) {
                    AppUtils.showLoader(appContext);
                    interstitialAd.loadAd(adRequest);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            hideLoading();
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            hideLoading();
                            // The "3" passed as fetch_id is the same value loadVideoPage sends as
                            // its id parameter.
                            openVideoDetails(position, videos, "3");
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            hideLoading();
                            openVideoDetails(position, videos, "3");
                        }
                    });
                }
            }
        });

        favoriteGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (view != null) {
                    // Unlike the main grid, which copies fields in openVideoDetails after the ad,
                    // the favorite's fields are copied into the store at tap time.
                    videoStore.setId(favorites.get(position).getId());
                    videoStore.setProfileImage(favorites.get(position).getThumbnail());
                    videoStore.setTitle(favorites.get(position).getTitle());
                    videoStore.setDescription(favorites.get(position).getDescription());
                    videoStore.setVideoId(favorites.get(position).getVideoId());

                    AppUtils.showLoader(appContext);
                    interstitialAd.loadAd(adRequest);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            hideLoading();
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            hideLoading();
                            Intent intent = new Intent(MainActivity.this, SingleVideoDetailsActivity.class);
                            intent.putExtra("fetch_id","3");
                            startActivity(intent);
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intent = new Intent(MainActivity.this, SingleVideoDetailsActivity.class);
                            intent.putExtra("fetch_id","3");
                            startActivity(intent);
                        }
                    });
                }
            }
        });

        // The success handler of this request shows the apps pane, which matches the "All Apps"
        // title set next.
        loadApps();

        getSupportActionBar().setTitle("All Apps");

        // Each tab makes one of the three layouts visible and hides the other two, sets the title,
        // and toggles the empty message according to whether that tab's data is empty.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId())
                {
                    case R.id.action_music:
                        mainLists.setVisibility(View.VISIBLE);
                        favoriteLayout.setVisibility(View.GONE);
                        adsLayout.setVisibility(View.GONE);
                        getSupportActionBar().setTitle("Bhojpuri Videos");
                        emptyMessageView.setVisibility(View.GONE);
                        break;
                    case R.id.action_favorites:
                        mainLists.setVisibility(View.GONE);
                        favoriteLayout.setVisibility(View.VISIBLE);
                        adsLayout.setVisibility(View.GONE);
                        getSupportActionBar().setTitle("Favorites Bhojpuri Videos");
                        // Re-reads the stored favorites into the field that FavoritesAdapter
                        // indexes, so the count reflects the store at the moment the tab is
                        // chosen.
                        favorites=videoStore.getFavorites(appContext);
                        if (favorites!=null && favorites.size()>0)
                        {
                            emptyMessageView.setVisibility(View.GONE);
                        }
                        else
                        {
                            emptyMessageView.setText("No Favorites Videos");
                            emptyMessageView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.action_schedules:
                        mainLists.setVisibility(View.GONE);
                        favoriteLayout.setVisibility(View.GONE);
                        adsLayout.setVisibility(View.VISIBLE);
                        getSupportActionBar().setTitle("All Apps");
                        if (apps.size()>0)
                        {
                            emptyMessageView.setVisibility(View.GONE);
                        }
                        else
                        {
                            emptyMessageView.setText("No More Applications");
                            emptyMessageView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                return true;
            }
        });

        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().getString(key);
            }
        }

        // Called last, after Firebase was initialized above.
        subscribeToNews();
    }

    /**
     * Copies the item at position in the given list into the static store, then starts the detail
     * screen with fetchId as the "fetch_id" extra; position must be a valid index into that list.
     */
    private void openVideoDetails(int position, ArrayList<SongItem> videos, String fetchId) {
        videoStore.setId(videos.get(position).getId());
        videoStore.setProfileImage(videos.get(position).getThumbnail());
        videoStore.setTitle(videos.get(position).getTitle());
        videoStore.setDescription(videos.get(position).getDescription());
        videoStore.setVideoId(videos.get(position).getVideoId());

        Intent intent = new Intent(MainActivity.this, SingleVideoDetailsActivity.class);
        intent.putExtra("fetch_id",fetchId);
        startActivity(intent);
    }

    /**
     * Parses the first page: "next" becomes nextPage and each "data" entry's id, title,
     * description, thumbnil and vID fields build a SongItem. For example, {"next":"1","data":[two
     * items]} sets nextPage to 1 and adds two items. A JSONException stops parsing and is logged.
     */
    private void loadVideos(String response, String next) {
        try {
            nextPage = Integer.valueOf(next);
            JSONObject dObj = new JSONObject("" + response);
            JSONArray data = dObj.getJSONArray("data");

            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                videos.add(new SongItem(object.getString("id"), object.getString("title"),
                        object.getString("description"), object.getString("thumbnil"),
                        object.getString("vID")));
            }
            // A new adapter is created over the shared videos list; favoriteGrid is passed in and
            // kept in the adapter's grid field.
            mainAdapter = new VideoListAdapter(this, videos, favoriteGrid);
            mainGrid.setAdapter(mainAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "Exception : " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Subscribes to the "news" topic. With no token yet, it starts MyFirebaseInstanceIDService;
     * otherwise, after a 2000 ms delay and only if a network is present, it reports the token and
     * the device's ANDROID_ID with status "1" when notifications are enabled and "0" when they are
     * not.
     */
    private void subscribeToNews()
    {
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        Log.d("AndroidBash", "Subscribed");
        firebaseToken = FirebaseInstanceId.getInstance().getToken();

        if (firebaseToken == null || firebaseToken.equals("")) {
            startService(new Intent(MainActivity.this, MyFirebaseInstanceIDService.class));
        } else {
            // The Handler is created on the main thread, so the delayed Runnable runs there; the
            // network check is repeated at run time instead of relying on the earlier one.
            final Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isNetworkAvailable()) {
                        Log.e("AndroidBash", "token : " + firebaseToken);

                        String android_id = Settings.Secure.getString(MainActivity.this.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        Log.e("AndroidBash", "android_id : " + android_id);
                        if (NotificationManagerCompat.from(appContext).areNotificationsEnabled()){
                            sendUserStatus(firebaseToken, android_id, "1");
                        } else {
                            sendUserStatus(firebaseToken, android_id, "0");
                        }
                    }
                }
            }, 2000);
        }
    }

    /**
     * Sends a GET with tag=add and the token, device id, package name, account and status; the
     * response's "status" is read, but no branch acts on it, and failures are only logged.
     */
    private void sendUserStatus(final String token, String android_id, String status) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tag", "add");
        params.put("token", token);
        params.put("deviceID", android_id);
        params.put("package", getPackageName());
        params.put("account", "sampleaccount");
        params.put("status", status);

        Log.e(TAG, "URL:http://videoapps.example/android_app/ads/user.php?" + params);
        client.get(MainActivity.this, "http://videoapps.example/android_app/ads/user.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String rawJsonResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, rawJsonResponse, throwable);
                Log.e(TAG, throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.e(TAG, "onSuccess--====>" + response);

                    JSONObject dObj = new JSONObject("" + response);
                    String status = dObj.getString("status");
                    if(status.equals("200"))
                    {}
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e(TAG, "Exception error : " + ex.getMessage());
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Builds one cell per video. A fresh view is inflated on every getView call, so convertView is
     * never reused, and each cell is sized to half the screen width minus 15 px.
     */
    public class VideoListAdapter extends BaseAdapter
    {
        ArrayList<SongItem> videos;
        LayoutInflater inflater;
        Context context;
        FavoritesStore store;
        GridView grid;

        public VideoListAdapter(Context context, ArrayList<SongItem> videos, GridView grid)
        {
            this.context = context;
            this.videos = videos;
            this.inflater = LayoutInflater.from(context);
            // Built with the no-argument constructor; every add and remove call below passes the
            // context explicitly.
            this.store = new FavoritesStore();
            this.grid = grid;
        }

        /**
         * Reloads favorites through refreshFavorites on every call, which also rebuilds
         * favoriteGrid's adapter, then scans linearly for a matching videoId; a null or empty list
         * gives false.
         */
        public boolean isFavorite(String videoId)
        {
            boolean isFav = false;
            refreshFavorites();
            if(favorites!=null && favorites.size()>0)
            {
                isFav = false;
                for(int i=0;i<favorites.size();i++)
                {
                    if(favorites.get(i).getVideoId().equals(videoId))
                    {
                        isFav = true;
                        break;
                    }
                }
            }
            return isFav;
        }

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int i) {
            return videos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            convertView = inflater.inflate(R.layout.main_list_items, parent, false);

            ImageView profile_pic = (ImageView) convertView.findViewById(R.id.img_profile);
            final ImageView favoriteImg = (ImageView) convertView.findViewById(R.id.img_favorite);
            TextView title = (TextView) convertView.findViewById(R.id.txt_title);
            LinearLayout lay_main = (LinearLayout) convertView.findViewById(R.id.lay_main);

            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point size = new Point();
            try {
                // getRealSize is tried first, and getSize is the fallback when the method is
                // missing at run time.
                display.getRealSize(size);
            } catch (NoSuchMethodError err) {
                display.getSize(size);
            }
            int width = size.x;

            // For a 1080 px wide screen, each cell is 1080/2 - 15 = 525 px wide, so two cells fit
            // per row with room to spare.
            lay_main.setLayoutParams(new LinearLayout.LayoutParams((width/2)-15, LinearLayout.LayoutParams.WRAP_CONTENT));

            AppUtils.showRounded(profile_pic, videos.get(position).getThumbnail());
            title.setText(videos.get(position).getTitle());

            // Because isFavorite runs here, drawing each cell reloads the favorites from the
            // store.
            favoriteImg.setImageResource(isFavorite(videos.get(position).getVideoId())?R.drawable.ic_favorite_red:R.drawable.ic_favorite_white_24dp);

            // Toggles the favorite: reloads the list, looks for this video's videoId, then removes
            // it by index or adds it, redrawing the grid afterwards so the heart icon is
            // recomputed.
            favoriteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshFavorites();
                    if(favorites!=null && favorites.size()>0) {
                        boolean isFav=false;
                        for (int i=0;i<favorites.size();i++)
                        {
                            if(favorites.get(i).getVideoId().equals(videos.get(position).getVideoId()))
                            {
                                isFav=true;
                                break;
                            }
                        }
                        if(isFav)
                        {
                            for(int i=0;i<favorites.size();i++)
                            {
                                if(favorites.get(i).getVideoId().equals(videos.get(position).getVideoId()))
                                {
                                    // The index comes from the list just reloaded from the store,
                                    // so removing it by index relies on the store and the list
                                    // keeping the same order.
                                    store.removeFavorite(context,i);
                                    favorites.remove(i);
                                    break;
                                }
                            }
                            refreshFavorites();
                            Toast.makeText(context, "This Song is removed from favorite list", Toast.LENGTH_SHORT).show();
                            notifyDataSetChanged();
                        }
                        else
                        {
                            store.addFavorite(context, videos.get(position));
                            refreshFavorites();
                            Toast.makeText(context, "This Song is added to favorite list", Toast.LENGTH_SHORT).show();
                            notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        // An empty or null favorites list always means this is an add.
                        store.addFavorite(context, videos.get(position));
                        refreshFavorites();
                        Toast.makeText(context, "This Song is added to favorite list", Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Indexes the outer favorites field on every call, so a refresh that reassigns the field
     * changes the cells at the next redraw.
     */
    public class FavoritesAdapter extends BaseAdapter
    {
        Context context;
        LayoutInflater inflater;

        public FavoritesAdapter(Context context)
        {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            return favorites.size();
        }

        @Override
        public Object getItem(int position) {
            return favorites.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflated with no parent, so the root's layout parameters are not applied; the width
            // set below gives the cell its size.
            View view = inflater.inflate(R.layout.favorite_list_items, null);

            final ImageView profile_pic = (ImageView) view.findViewById(R.id.img_profile);
            ImageView favoriteImg = (ImageView) view.findViewById(R.id.img_favorite);
            TextView title = (TextView) view.findViewById(R.id.txt_title);
            LinearLayout lay_main = (LinearLayout) view.findViewById(R.id.lay_main);

            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point size = new Point();
            try {
                display.getRealSize(size);
            } catch (NoSuchMethodError err) {
                display.getSize(size);
            }
            int width = size.x;

            lay_main.setLayoutParams(new LinearLayout.LayoutParams((width/2)-15, LinearLayout.LayoutParams.WRAP_CONTENT));

            AppUtils.showRounded(profile_pic, favorites.get(position).getThumbnail());
            title.setText(favorites.get(position).getTitle());
            favoriteImg.setImageResource(R.drawable.ic_favorite_red);

            favoriteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by this cell's position from both the store and the list, so the two
                    // must hold the same order. The main adapter is refreshed so its hearts match,
                    // and the empty message is shown once the last favorite is gone.
                    videoStore.removeFavorite(context, position);
                    favorites.remove(position);
                    notifyDataSetChanged();
                    // The video list may not have loaded yet
                    if (mainAdapter != null)
                        mainAdapter.notifyDataSetChanged();
                    if (favorites!=null && favorites.size()>0)
                    {
                        emptyMessageView.setVisibility(View.GONE);
                    }
                    else
                    {
                        emptyMessageView.setText("No Favorites Videos");
                        emptyMessageView.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(context, "This Song is removed from favorite list", Toast.LENGTH_SHORT).show();
                }
            });
            return view;
        }
    }

    /**
     * Initializes mobile ads with the app id, then loads the banner: it is made visible on load
     * and set INVISIBLE on failure, which keeps its space in the layout. The interstitial is only
     * created here and is loaded on each grid tap; adRequest is reused for every load.
     */
    private void setupAds() {

        MobileAds.initialize(this,
                getResources().getString(R.string.app_id));

        adView = (AdView) findViewById(R.id.adView);

        adRequest = new AdRequest.Builder().build();

        // Set an AdListener to be notified of important ad events.
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.INVISIBLE);
            }
        });

        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
    }

    /**
     * Dismisses the shared loader dialog only when it exists and is showing, so calling it twice
     * is harmless.
     */
    private void hideLoading()
    {
        if (AppUtils.loaderDialog!=null && AppUtils.loaderDialog.isShowing())
        {
            AppUtils.loaderDialog.dismiss();
        }
    }

    /**
     * Triggers the next page when the user nears the end of the grid. isLoading blocks new
     * requests until totalItemCount grows past the count recorded at the last trigger.
     */
    public class PagingScrollListener implements AbsListView.OnScrollListener {

        /**
         * Distance from the end, in items, at which the next page is requested.
         */
        private int visibleThreshold = 10;
        private int previousTotal = 0;
        private boolean isLoading = true;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Starts true, so nothing loads until the first page has filled the grid, for example
            // when totalItemCount goes from 0 to 20.
            if (isLoading) {
                if (totalItemCount > previousTotal) {
                    isLoading=false;
                    previousTotal = totalItemCount;
                }
            }

            // With 20 items and 6 visible, 20 - 6 = 14 <= firstVisibleItem + 10 holds once
            // firstVisibleItem reaches 4.
            if (!isLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                // End has been reached
                if (pageNumber != 0) {
                    // The flag is set before the call, so loadVideoPage keeps pageNumber and the
                    // response goes to appendVideos.
                    isLoadingMore = true;
                    loadVideoPage(nextPage);
                    // Blocks further requests until appended items raise totalItemCount; a page
                    // that adds nothing leaves paging blocked.
                    isLoading=true;
                }
                // The first time the condition holds, only this line runs; the next onScroll that
                // still meets the condition performs the load.
                pageNumber = 1;
            }
        }
    }

    /**
     * Requests page index with tag "bhv" and id "3". onStart shows the loader and onFinish
     * dismisses it. A non-empty "next" field routes the response to loadVideos or appendVideos; an
     * empty one leaves the data on that page unparsed.
     */
    private void loadVideoPage(int index) {
        if (!isLoadingMore)
            pageNumber=0;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tag", "bhv");
        params.put("id", "3");
        params.put("p", index);

        Log.e(TAG, "URL:" + AppUtils.apiUrl + "?" + params);
        client.get(MainActivity.this, AppUtils.apiUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String rawJsonResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, rawJsonResponse, throwable);
                Log.e(TAG, throwable.getMessage());
                if (AppUtils.loaderDialog!=null && AppUtils.loaderDialog.isShowing())
                {
                    AppUtils.loaderDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.e(TAG, "onSuccess--====>" + response);

                    JSONObject dObj = new JSONObject("" + response);
                    String next= dObj.getString("next");

                    if (!next.equals(""))
                    {
                        if (!isLoadingMore)
                            loadVideos(response.toString(), next);
                        else
                            appendVideos(response.toString(), next);
                    }
                    else
                    {
                        if(isLoadingMore)
                        {
                            if (AppUtils.loaderDialog!=null && AppUtils.loaderDialog.isShowing())
                            {
                                AppUtils.loaderDialog.dismiss();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e(TAG, "Exception error : " + ex.getMessage());
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                AppUtils.showLoader(appContext);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (AppUtils.loaderDialog!=null && AppUtils.loaderDialog.isShowing())
                {
                    AppUtils.loaderDialog.dismiss();
                }
            }
        });
    }

    /**
     * Same parsing as loadVideos, but it appends to videos and notifies the existing adapter, so
     * mainAdapter must already have been set by an earlier loadVideos.
     */
    private void appendVideos(String response, String next) {
        try {
            nextPage = Integer.valueOf(next);
            JSONObject dObj = new JSONObject("" + response);
            JSONArray data = dObj.getJSONArray("data");

            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                videos.add(new SongItem(object.getString("id"), object.getString("title"),
                        object.getString("description"), object.getString("thumbnil"),
                        object.getString("vID")));
            }
            mainAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "Exception : " + e.getMessage());
        }
    }

    /**
     * Returns true whenever the system reports an active network; whether that network is
     * connected is not checked.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Fetches the app list with a fixed query. When "status" is "200" and data is present, it
     * keeps the entries whose package is not installed. On any parsed response it then shows the
     * apps pane with a new adapter, including when the status differs.
     */
    private void loadApps()
    {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        Log.e(TAG, "URL:http://videoapps.example/android_app/all/app.php?tag=sampleaccount&pid=com.tellara.bhojpuri.account3?" + params);
        client.get(MainActivity.this, "http://videoapps.example/android_app/all/app.php?tag=sampleaccount&pid=com.tellara.bhojpuri.account3", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String rawJsonResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, rawJsonResponse, throwable);
                Log.e(TAG, throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.e(TAG, "onSuccess--====>" + response);

                    JSONObject dObj = new JSONObject("" + response);
                    String status= dObj.getString("status");

                    if (status.equals("200"))
                    {
                        String data= dObj.getString("data");
                        // The string comparison skips the case where "data" holds JSON null,
                        // before it is read as an array.
                        if (!data.equals("null"))
                        {
                            JSONArray dataArray = dObj.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject object = dataArray.getJSONObject(i);

                                if (!isPackageInstalled(object.getString("package_name")))
                                    apps.add(new VideoItem(object.getString("id"), object.getString("name"),
                                            object.getString("package_name"), object.getString("link"),
                                            object.getString("image"), object.getString("live")));
                            }
                        }
                    }

                    mainLists.setVisibility(View.GONE);
                    favoriteLayout.setVisibility(View.GONE);
                    adsLayout.setVisibility(View.VISIBLE);
                    if (apps.size()>0)
                    {
                        emptyMessageView.setVisibility(View.GONE);
                    }
                    else
                    {
                        emptyMessageView.setText("No More Applications");
                        emptyMessageView.setVisibility(View.VISIBLE);
                    }

                    appsAdapter = new AppListAdapter(MainActivity.this, apps);
                    allAppsGrid.setAdapter(appsAdapter);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e(TAG, "Exception error : " + ex.getMessage());
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Reports installed when the package manager finds the package; NameNotFoundException means it
     * is absent.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Loads favorites from the store; if the result is non-null, it clears that list, loads again
     * and installs a new FavoritesAdapter. A null first load leaves the adapter as it was, and a
     * NullPointerException inside is logged instead of thrown.
     */
    private void refreshFavorites()
    {
        favorites=videoStore.getFavorites(appContext);
        if(favorites!=null)
        {
            try{
                favorites.clear();
                favorites=videoStore.getFavorites(appContext);
                favoritesAdapter=new FavoritesAdapter(this);
                favoriteGrid.setAdapter(favoritesAdapter);
            }catch(NullPointerException e){
                Log.e(TAG, "Exception : " + e.getMessage());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.rate_app) {

            // Opens the store listing for this package through appContext, which is this activity.
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            //Try Google play
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appContext.getPackageName()));
            appContext.startActivity(intent);

            return true;
        }
        if (id == R.id.share_app) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Check - Enjoy Bhojpuri Videos with \n" +
                    "https://play.google.com/store/apps/details?id="+getPackageName());
            // Lets the user pick any app that accepts plain text.
            startActivity(Intent.createChooser(shareIntent, "share_using"));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        AppUtils.showRateDialog(appContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads favorites on every return to this screen, so changes made elsewhere show up in
        // the grids.
        refreshFavorites();

        AppUtils.showRateIfDue(appContext);
    }
}

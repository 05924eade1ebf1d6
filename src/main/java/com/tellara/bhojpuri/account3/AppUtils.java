/*
 * Shared helpers for the screens: a non-cancelable progress dialog kept in a static field,
 * cropping a bitmap to a circle, loading such thumbnails over HTTP into a memory cache, and the
 * rate-the-app prompt. Images flow through showRounded. It checks the cache first, and otherwise
 * fetches the bytes asynchronously, decodes them, crops them in makeRounded, caches the result
 * under its URL and sets it on the view. Rating state lives in one private preferences file, where
 * showRateIfDue counts resumes and the dialog's positive button records that the user chose to
 * rate.
 */
package com.tellara.bhojpuri.account3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.util.LruCache;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class AppUtils {

    /**
     * Public and mutable so the list endpoint can be swapped at runtime; the tests replace it and
     * restore it afterwards.
     */
    public static String apiUrl = "http://videoapps.example/android_app/video/list.php";
    /**
     * Holds only the most recent dialog from showLoader; a new call replaces the reference to any
     * earlier one.
     */
    public static ProgressDialog loaderDialog;

    /**
     * The budget is an eighth of the JVM's maximum heap, counted in bytes because sizeOf reports
     * each bitmap's byte count. For example, a 256 MB maximum heap allows about 32 MB of
     * thumbnails, after which the least recently used entries are evicted.
     */
    static final LruCache<String, Bitmap> thumbnails = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    /**
     * One client is shared by every image load.
     */
    private static final AsyncHttpClient imageClient = new AsyncHttpClient();
    /**
     * Name of the preferences file, followed by its two keys: the resume counter and the rated
     * flag.
     */
    private static final String RATE_PREFS = "rate", RESUMES = "resumes", RATED = "rated";

    public static void showLoader(Context context) {
        // Non-cancelable, so back presses and outside taps do not close it; it stays up until
        // dismissed through loaderDialog.
        loaderDialog = new ProgressDialog(context);
        loaderDialog.setMessage("Loading...");
        loaderDialog.setCancelable(false);
        loaderDialog.show();
    }

    /**
     * Returns null for a null bitmap, which is what decodeByteArray gives for bytes that are not
     * an image.
     */
    public static Bitmap makeRounded(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        // The output is a square whose side is the shorter edge. With CLAMP tiling and no matrix,
        // the shader maps the source from its top-left corner, so a 200x100 bitmap gives a 100x100
        // circle drawn from the left 100x100 of the source.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    // Shows the image rounded, fetched once off the UI thread and then kept in memory
    public static void showRounded(final ImageView view, final String url) {
        // Keyed by URL, so an image shown in several places downloads only once while it stays in
        // the cache.
        Bitmap cached = thumbnails.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        imageClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                // When the bytes do not decode, makeRounded returns null, so nothing is cached or
                // shown and the view keeps its previous drawable.
                Bitmap bitmap = makeRounded(BitmapFactory.decodeByteArray(body, 0, body.length));
                if (bitmap != null) {
                    thumbnails.put(url, bitmap);
                    view.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                System.out.println(error);
            }
        });
    }

    public static void showRateDialog(final Context context) {
        // Read before the dialog is built so the positive button can set the rated flag.
        final SharedPreferences prefs = context.getSharedPreferences(RATE_PREFS, Context.MODE_PRIVATE);
        new AlertDialog.Builder(context)
                .setTitle("Rate App")
                .setMessage("Enjoying Bhojpuri Videos? Please rate us on Play Store.")
                .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Once the rated flag is true, showRateIfDue never shows the prompt again.
                        // The flag is written before the store page is opened.
                        prefs.edit().putBoolean(RATED, true).apply();
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    // Exit casts the context to Activity and finishes it, so this dialog must be
                    // given an Activity context.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                })
                .show();
    }

    public static void showRateIfDue(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(RATE_PREFS, Context.MODE_PRIVATE);
        // The counter starts at 0, so the first call stores 1. The prompt then appears on calls 5,
        // 10, 15 and so on, for as long as the rated flag is false.
        int resumes = prefs.getInt(RESUMES, 0) + 1;
        prefs.edit().putInt(RESUMES, resumes).apply();
        if (!prefs.getBoolean(RATED, false) && resumes % 5 == 0)
            showRateDialog(context);
    }
}

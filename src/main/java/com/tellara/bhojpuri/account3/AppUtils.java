package com.tellara.bhojpuri.account3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;

public class AppUtils {

    public static String apiUrl = "http://videoapps.example/android_app/video/list.php";
    public static ProgressDialog loaderDialog;

    private static final String RATE_PREFS = "rate", RESUMES = "resumes", RATED = "rated";

    public static void showLoader(Context context) {
        loaderDialog = new ProgressDialog(context);
        loaderDialog.setMessage("Loading...");
        loaderDialog.setCancelable(false);
        loaderDialog.show();
    }

    public static Bitmap makeRounded(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    public static void showRateDialog(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(RATE_PREFS, Context.MODE_PRIVATE);
        new AlertDialog.Builder(context)
                .setTitle("Rate App")
                .setMessage("Enjoying Bhojpuri Videos? Please rate us on Play Store.")
                .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(RATED, true).apply();
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                })
                .show();
    }

    public static void showRateIfDue(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(RATE_PREFS, Context.MODE_PRIVATE);
        int resumes = prefs.getInt(RESUMES, 0) + 1;
        prefs.edit().putInt(RESUMES, resumes).apply();
        if (!prefs.getBoolean(RATED, false) && resumes % 5 == 0)
            showRateDialog(context);
    }
}

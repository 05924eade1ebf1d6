/*
 * Shows the title, description and rounded image of the video whose fields were last written to
 * the favorites preferences file by FavoritesStore's setters; no extras are read from the
 * launching intent.
 */
package com.tellara.bhojpuri.account3;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

public class SingleVideoDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_video);

        // Missing keys fall back to empty strings, so the text views are left blank.
        SharedPreferences video = getSharedPreferences(FavoritesStore.PREFS, MODE_PRIVATE);
        ((TextView) findViewById(R.id.txt_title)).setText(video.getString("title", ""));
        ((TextView) findViewById(R.id.txt_description)).setText(video.getString("description", ""));
        AppUtils.showRounded((ImageView) findViewById(R.id.img_profile), video.getString("image", ""));
    }
}

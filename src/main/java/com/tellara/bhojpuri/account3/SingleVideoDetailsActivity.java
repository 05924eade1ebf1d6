package com.tellara.bhojpuri.account3;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.net.URL;

public class SingleVideoDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_video);

        SharedPreferences video = getSharedPreferences(FavoritesStore.PREFS, MODE_PRIVATE);
        ((TextView) findViewById(R.id.txt_title)).setText(video.getString("title", ""));
        ((TextView) findViewById(R.id.txt_description)).setText(video.getString("description", ""));
        try {
            URL url = new URL(video.getString("image", ""));
            ((ImageView) findViewById(R.id.img_profile)).setImageBitmap(
                    BitmapFactory.decodeStream(url.openConnection().getInputStream()));
        } catch (IOException e) {
            System.out.println(e);
        }
    }
}

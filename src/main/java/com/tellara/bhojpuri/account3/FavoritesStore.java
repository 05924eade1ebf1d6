/*
 * Stores a favorites list of SongItem entries as one JSON array string in a private preferences
 * file. The same file also holds the fields of a single chosen video under their own keys. Every
 * add or remove reads the whole array, changes it in memory and writes it all back, so entries
 * keep insertion order and a removal shifts later entries down. The list methods take a Context on
 * each call, while the chosen-video setters use the one given to the constructor.
 */
package com.tellara.bhojpuri.account3;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesStore {

    /**
     * Package-visible so SingleVideoDetailsActivity can open the same file and read the
     * chosen-video keys.
     */
    static final String PREFS = "favorites_store";
    private static final String FAVORITES = "favorites";
    private Context context;

    /**
     * Leaves context null, so an instance built this way can only use the list methods, which take
     * their own Context.
     */
    public FavoritesStore() {
    }

    public FavoritesStore(Context context) {
        this.context = context;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public ArrayList<SongItem> getFavorites(Context context) {
        ArrayList<SongItem> favorites = new ArrayList<>();
        try {
            // A missing key yields an empty array, so the first read returns an empty list.
            JSONArray data = new JSONArray(prefs(context).getString(FAVORITES, "[]"));
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                // getString throws when a field is absent, which ends the loop; entries read
                // before that point are still returned.
                favorites.add(new SongItem(object.getString("id"), object.getString("title"),
                        object.getString("description"), object.getString("thumbnail"),
                        object.getString("videoId")));
            }
        } catch (JSONException e) {
            // A malformed stored string also ends up here, giving an empty list.
            Log.e("FavoritesStore", "Exception : " + e.getMessage());
        }
        return favorites;
    }

    /**
     * Duplicates are kept: adding a song that is already present stores a second entry.
     */
    public void addFavorite(Context context, SongItem item) {
        ArrayList<SongItem> favorites = getFavorites(context);
        favorites.add(item);
        saveFavorites(context, favorites);
    }

    public void removeFavorite(Context context, int i) {
        ArrayList<SongItem> favorites = getFavorites(context);
        // i is a position in the stored order. An index outside 0 to size-1 throws
        // IndexOutOfBoundsException and nothing is saved.
        favorites.remove(i);
        saveFavorites(context, favorites);
    }

    private void saveFavorites(Context context, ArrayList<SongItem> favorites) {
        JSONArray data = new JSONArray();
        try {
            for (SongItem item : favorites) {
                data.put(new JSONObject().put("id", item.getId()).put("title", item.getTitle())
                        .put("description", item.getDescription()).put("thumbnail", item.getThumbnail())
                        .put("videoId", item.getVideoId()));
            }
        } catch (JSONException e) {
            Log.e("FavoritesStore", "Exception : " + e.getMessage());
        }
        // If a put fails, the array written holds only the items converted before the error, and
        // it replaces the stored list.
        prefs(context).edit().putString(FAVORITES, data.toString()).apply();
    }

    // The video chosen to open, read by SingleVideoDetailsActivity
    private void setChosen(String key, String value) {
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so a
        // reader in the same process sees the new value immediately.
        prefs(context).edit().putString(key, value).apply();
    }

    public void setId(String id) {
        setChosen("id", id);
    }

    public void setProfileImage(String image) {
        setChosen("image", image);
    }

    public void setTitle(String title) {
        setChosen("title", title);
    }

    public void setDescription(String description) {
        setChosen("description", description);
    }

    public void setVideoId(String videoId) {
        setChosen("videoId", videoId);
    }
}

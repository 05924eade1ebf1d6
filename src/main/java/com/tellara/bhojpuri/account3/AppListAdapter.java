/*
 * Binds a list of VideoItem entries to grid cells. Each cell shows the item's name and a rounded
 * image loaded through AppUtils.showRounded, and a tap opens the item's link with an ACTION_VIEW
 * intent. The adapter holds the list given to its constructor rather than a copy, so counts,
 * lookups and clicks all read that list as it stands at the moment of the call.
 */
package com.tellara.bhojpuri.account3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {

    Context context;
    ArrayList<VideoItem> apps;
    LayoutInflater inflater;

    public AppListAdapter(Context context, ArrayList<VideoItem> apps) {
        this.context = context;
        this.apps = apps;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids only identify an item while the list order stays
        // the same.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new cell. The image lookup in showRounded is answered from its
        // memory cache when the same URL was loaded before.
        View view = inflater.inflate(R.layout.app_list_items, parent, false);

        ImageView image = (ImageView) view.findViewById(R.id.img_app);
        TextView name = (TextView) view.findViewById(R.id.txt_name);

        AppUtils.showRounded(image, apps.get(position).getImage());
        name.setText(apps.get(position).getName());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured position is read when the tap happens, so the link opened is
                // whatever item sits at that index then.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getLink())));
            }
        });
        return view;
    }
}

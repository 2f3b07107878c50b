/*
 * Binds a list of RecommendApp objects to TextView rows that show the app name with its thumbnail
 * above it. The adapter reads straight from the list it was given, so callers change that list and
 * then call refresh to redraw.
 */
package com.zenlanor.cma.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;

import java.util.ArrayList;

/**
 * Adapter that shows the recommended apps of a folder.
 * 
 */
public final class RecommendAdapter extends ArrayAdapter<RecommendApp> {

    private boolean changed = false;
    private Context context;
    private final LayoutInflater inflater;

    private ArrayList<RecommendApp> items;

    public RecommendAdapter(Context context, ArrayList<RecommendApp> items) {
        super(context, 0, items);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public RecommendApp getApp(int position) {
        return items.get(position);
    }

    @Override
    public RecommendApp getItem(int position) {
        return getApp(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendApp app = getApp(position);
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.folder_recommend_item, parent, false);
        }

        // The inflated layout's root must be a TextView, or this cast throws.
        TextView text = (TextView) view;
        if (app.getThumbnail() != null) {
            // Density 0 is Bitmap.DENSITY_NONE, so the bitmap is drawn at its pixel size without
            // density scaling; this changes the bitmap held by the app object itself.
            app.getThumbnail()
                    .setDensity(0);
            text.setCompoundDrawablesWithIntrinsicBounds(null, new ShadowBitmapDrawable(
                    app.getThumbnail()), null, null);
        } else {
            // Clears any drawable that a recycled row kept from an earlier app.
            text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        text.setText(app.getName());
        // Lets click handlers get the app back from the view.
        view.setTag(app);

        return view;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

}

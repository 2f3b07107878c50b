/*
 * Hosts the workspace grid row list. In onActivityCreated it titles the shared list layout, pads
 * it for a translucent soft navigation bar, and wires a GridAdapter and a GridItemClickListener
 * onto the list found through the hosting activity. applyGridChoice is the exit path: it reports
 * RESULT_OK, moves the check mark and finishes.
 */
package com.zenlanor.cma.clauncher.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.menu.bitmapfun.ScreenUtils;

@SuppressLint("ValidFragment")
final class GridListFragment extends Fragment {

    /**
     * Read directly by GridItemClickListener to finish the screen.
     */
    final AdvancedActivity activity;

    private GridListFragment(AdvancedActivity act) {
        this.activity = act;
    }

    // the byte parameter only distinguishes this constructor from the private one
    GridListFragment(AdvancedActivity act, byte ignored) {
        this(act);
    }
    
    private GridAdapter gridAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView title = (TextView) this.activity.findViewById(R.id.advanced_list_title);
        title.setText(R.string.title_grid);
        ListView content = (ListView) this.activity.findViewById(R.id.advanced_list_content);

        if (ScreenUtils.supportsTranslucentBars() && DeviceUtils.needsSoftNavigationBar()) {
            View mainContainer = activity.findViewById(R.id.advanced_list_container);
            mainContainer.setPadding(0, 0, 0,
                    DeviceUtils.getNavigationBarHeight(activity.getApplicationContext()));
        }
        // The adapter reads the stored row when it is built, so the check mark matches the saved
        // value each time the screen opens.
        gridAdapter = new GridAdapter(this, getActivity());
        content.setAdapter(gridAdapter);
        content.setOnItemClickListener(new GridItemClickListener(this));
        // With item focus off, focusable widgets inside a row do not take focus, so taps reach the
        // item click listener.
        content.setItemsCanFocus(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.advanced_list_with_category, container, false);
    }

    /**
     * gridAdapter is created only in onActivityCreated, so this must not be called before that
     * runs.
     */
    public void applyGridChoice(int position) {
        activity.setResult(Activity.RESULT_OK);
        gridAdapter.setSelectedIndex(position);
        activity.finish();
    }
}

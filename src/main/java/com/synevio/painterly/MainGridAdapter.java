/*
 * Adapter for the main screen's style grid, built on the style table in AppConstants. It reads
 * each style's unlock flag afresh whenever a cell is bound, rather than caching it.
 */
package com.synevio.painterly;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synevio.painterly.network.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The style grid: each cell shows a style's picture and name, with a padlock while it is locked
 * and a tick once it is open.
 */
class MainGridAdapter extends BaseAdapter {
    final MainActivity activity;
    final List<String> labels;

    MainGridAdapter(MainActivity activity) {
        this.activity = activity;
        // Copies the labels in the LinkedHashMap's insertion order, so positions follow the menu
        // order (oil, ink, crayon … lego) and stay fixed while the adapter lives.
        this.labels = new ArrayList<>(AppConstants.filterNameToTitleRes.keySet());
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public String getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the label list never changes after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when the grid offers one; every view below is reset on each bind,
        // so a reused cell shows nothing from its last style.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_main_row, parent, false);
        // The title's line count below is the activity's lineCount, floored at one so that a zero
        // or negative value still leaves one line.
        String label = getItem(position);
        boolean unlocked = PrefsStore.isPackUnlocked(label);
        ((TextView) view.findViewById(R.id.text_view)).setText(AppConstants.filterNameToTitleRes.get(label));
        ((TextView) view.findViewById(R.id.text_view)).setLines(Math.max(1, activity.lineCount));
        ((ImageView) view.findViewById(R.id.image_view_1)).setImageResource(AppConstants.filterNameToThumbnailRes.get(label));
        // Both icons are set from the same flag, so exactly one of image_view_2 (locked) and
        // image_view_3 (open) is visible.
        view.findViewById(R.id.image_view_2).setVisibility(unlocked ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.image_view_3).setVisibility(unlocked ? View.VISIBLE : View.GONE);
        return view;
    }
}

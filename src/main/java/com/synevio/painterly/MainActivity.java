/*
 * Home screen built around a grid backed by MainGridAdapter. On create it measures how many text
 * lines the longest filter title needs, reads the locked-pack label from PrefsStore, builds an
 * endlessly reversing animator and attaches the adapter and item click listener. Each start
 * re-reads the label, refreshes the grid and runs the animator; each stop ends the animator and
 * clears the images of the rows on screen. A successful result for requestCode also re-reads the
 * label and refreshes the grid.
 */
package com.synevio.painterly;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.synevio.painterly.network.PrefsStore;
import com.synevio.painterly.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity {

    private GridView gridView;
    private BaseAdapter adapter;
    /**
     * Re-read from PrefsStore in onCreate, onStart and on a successful result; the last two also
     * call notifyDataSetChanged afterwards.
     */
    String lockedPackLabel;
    /**
     * Goes from 0 to 1 over 3000 ms, then back, repeating without end; started in onStart and
     * ended in onStop.
     */
    ValueAnimator animator;
    /**
     * Compared in onActivityResult; results carrying any other code are ignored.
     */
    int requestCode = 1;
    Rect tempRect = new Rect();
    /**
     * Largest line count any filter title needs; stays 0 when measuring throws.
     */
    int lineCount = 0;

    /**
     * Inflates a grid row only to borrow its label's text paint, then for each filter title counts
     * how many lines breakText splits it into at the item width, and returns the largest count
     * over all titles.
     */
    private int computeMaxLineCount() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.item_main_row, null);
        TextView label = view.findViewById(R.id.text_view);

        int screenWidthPx = getResources().getDisplayMetrics().widthPixels;
        // Screen width minus fixed margins, split into three columns; for example, 1080 px gives
        // (1080 - 4 - 16) / 3 = 353 px with integer division.
        int desiredWidth = (screenWidthPx - 4 - 16) / 3;
        // Inner padding removed to get the usable text width: continuing the example, 353 - 8 - 20
        // = 325 px.
        int itemWidthPx = desiredWidth - 8 - 20;

        int index = 0;
        int count = 0;
        int maxLineCount = 0;
        float[] floats = new float[1];
        String locale = Locale.getDefault().getLanguage();
        // Languages that wrap on spaces rather than on any character
        boolean wrapsOnSpaces = locale.startsWith("en") || locale.startsWith("es");
        for (int id : AppConstants.filterNameToTitleRes.values()) {
            count = 0;
            index = 0;
            String string = getResources().getString(id);

            do {
                // Counts how many characters from index fit in itemWidthPx; each pass of the loop
                // is one line.
                int measured = label.getPaint().breakText(string, index, string.length(), true, itemWidthPx, floats);
                index += measured;
                count++;

                // For English and Spanish, on any line but the last, the break moves back to just
                // after the last space so words stay whole: if the line starts at 0, 12 characters
                // fit and a space sits at position 7, index becomes 8.
                if (wrapsOnSpaces && index < string.length()) {
                    int temp = index;
                    while (temp > 0 && !string.substring(temp - 1, temp).equals(" ")) {
                        temp--;
                    }
                    // When the backward scan reaches the line's start without meeting a space
                    // inside the line, the hard break at the measured width is kept.
                    if (temp > index - measured) {
                        index = temp;
                    }
                    Log.d("LINECOUNT", "INDEX" + index);
                }

            } while(index < string.length());

            Log.d("LINECOUNT", string + '\n' + count);

            if (count > maxLineCount) {
                maxLineCount = count;

            }
        }
        return maxLineCount;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == this.requestCode) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                Log.i("PAYMENT", "IN onActivityResult");
                // The label is re-read before notifyDataSetChanged so the refresh happens with the
                // current value.
                lockedPackLabel =  PrefsStore.getLockedPackLabel();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the profile screen; takes a View so it can serve as a layout onClick handler.
     */
    public void onClickProfileButton(View v) {
        Intent intent = new Intent(this, ProfileActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done first, before the layout is set and PrefsStore is read.
        AppUtils.init(getApplication());

        setContentView(R.layout.activity_main);

        ImageView logoView = (ImageView) findViewById(R.id.logo_view);
        logoView.setImageResource(R.drawable.logo_zh);

        gridView = (GridView) findViewById(R.id.list_view);
        // Any exception while measuring is swallowed, leaving lineCount at 0.
        try {
            lineCount = computeMaxLineCount();
        }
        catch (Exception e) {

        }
        lockedPackLabel =  PrefsStore.getLockedPackLabel();

        animator = ValueAnimator.ofFloat(0f, 1.0f);
        animator.setDuration(3000);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        // Created after lockedPackLabel and lineCount are set; it receives this activity.
        adapter = new MainGridAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new MainItemClickListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on every start so changes made while the activity was stopped show in the grid.
        lockedPackLabel = PrefsStore.getLockedPackLabel();
        adapter.notifyDataSetChanged();
        animator.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // end() moves the animator to its final value and stops the endless repeat until the next
        // onStart.
        animator.end();
        // Gathers up to three image views from each grid child now attached, then drops their
        // drawables so the views stop holding the images while the screen is stopped.
        List<ImageView> imageViews = new ArrayList<>();
        for (int j = 0; j < gridView.getChildCount(); ++j) {
            View view = gridView.getChildAt(j);
            ImageView iv = view.findViewById(R.id.image_view_1);
            if (iv != null) {
                imageViews.add(iv);
            }
            iv = view.findViewById(R.id.image_view_2);
            if (iv != null) {
                imageViews.add(iv);
            }
            iv = view.findViewById(R.id.image_view_3);
            if (iv != null) {
                imageViews.add(iv);
            }
        }
        for (ImageView iv : imageViews) {
            iv.setImageDrawable(null);
        }
    }
}

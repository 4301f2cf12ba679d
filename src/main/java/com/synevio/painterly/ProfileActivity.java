/*
 * Profile screen: a ListView of fixed rows built by ProfileListAdapter, a footer that reacts to
 * double taps, and a full-screen image overlay. The adapter calls back into setupRecyclerView and
 * setupProgressRings to build the gallery and achievement rows from PrefsStore data.
 * showImageOverlay fades the overlay in and hideOverlay fades it out, and onBackPressed closes a
 * visible overlay before leaving. listView is shared with ProfileRowClickListener so that dialogs
 * can redraw the rows.
 */
package com.synevio.painterly;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synevio.painterly.network.PrefsStore;
import com.synevio.painterly.views.CircleProgress;

import java.util.Collections;
import java.util.List;

public class ProfileActivity extends Activity {

    /**
     * Holds the icon and title of one gallery thumbnail; the title is forced to 13sp white
     * whatever the item layout says.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView titleView;

        public ItemViewHolder(View vItem) {
            super(vItem);
            iconView = (ImageView)vItem.findViewById(R.id.item_icon);
            titleView = (TextView)vItem.findViewById(R.id.item_title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            titleView.setTextColor(Color.WHITE);
        }
    }

    ListView listView;
    /**
     * Full-screen layer that holds one image; it must be assigned in onCreate before any back
     * press or overlay call.
     */
    ViewGroup overlayView;

    @Override
    public void onBackPressed(){
        // A visible overlay is closed first, so back leaves the screen only once the overlay is
        // hidden.
        if(overlayView.getVisibility() == View.VISIBLE){
            hideOverlay();
        }else{
            super.onBackPressed();
        }
    }

    final void hideOverlay(){
        ViewPropertyAnimator animation = overlayView.animate();
        // ViewPropertyAnimator leaves the alpha at 0 when it finishes, and showImageOverlay resets
        // it.
        animation.alpha(0.0f).setDuration(300).setListener(new AnimationHideListener(this)).start();
    }

    void showImageOverlay(Uri imageUri){
        // Clickable, so taps are caught by the overlay instead of reaching the list beneath it.
        overlayView.setClickable(true);
        // Resets the alpha of 0 left by hideOverlay; without this the view would stay transparent
        // after the first hide.
        overlayView.setAlpha(1f);
        overlayView.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView)overlayView.findViewById(R.id.overlay_imageview);
        imageView.setImageURI(imageUri);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        // Fill-after keeps the end state of the fade-in instead of snapping back when the
        // animation ends.
        alphaAnimation.setFillAfter(true);
        overlayView.startAnimation(alphaAnimation);

        overlayView.setOnClickListener(new HideOverlayListener(this));
    }

    void setupRecyclerView(RecyclerView holderView){
        List<PrefsStore.PaintingEntry> paintings = PrefsStore.getSavedPaintings();
        // Reverses the list in place, so the last stored entry is shown first.
        Collections.reverse(paintings);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Fits about three and a half thumbnails across the screen; for example, a width of 1080
        // px gives 308 px after truncation.
        int thumbnailWidth = (int)(screenWidth / 3.5f);
        ProfileImageAdapter imageAdapter = new ProfileImageAdapter(this, thumbnailWidth, paintings);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        holderView.setLayoutManager(layoutManager);
        holderView.setAdapter(imageAdapter);
    }

    void setupProgressRings(View holderView){
        CircleProgress pack1 = (CircleProgress)holderView.findViewById(R.id.progress_ring_1);
        // Ring 1 is all or nothing: it is full after the first saved painting.
        int savedCount1 = PrefsStore.getCounter(PrefsStore.paintingCounterKey);
        if(savedCount1 > 0){
            pack1.setValue(100.0f);
        }else{
            pack1.setValue(0.0f);
        }

        CircleProgress pack2 = (CircleProgress)holderView.findViewById(R.id.progress_ring_2);
        int savedCount2 = PrefsStore.getCounter(PrefsStore.paintingCounterKey);
        // Rings 2 to 4 scale a counter against a target and cap at 100. For example, 3 of 7 gives
        // about 42.9, 2 of 3 about 66.7, and 4 of 5 gives 80.
        if(savedCount2 >= 7){
            pack2.setValue(100.0f);
        }else{
            float finalValue = ((float)savedCount2 * 100.0f / 7.0f);
            pack2.setValue(finalValue);
        }


        CircleProgress pack3 = (CircleProgress)holderView.findViewById(R.id.progress_ring_3);
        int successCount = PrefsStore.getCounter(PrefsStore.counterTipSuccessKey);
        if(successCount >= 3){
            pack3.setValue(100.0f);
        }else{
            float finalValue = ((float)successCount * 100.0f / 3.0f);
            pack3.setValue(finalValue);
        }


        CircleProgress pack4 = (CircleProgress)holderView.findViewById(R.id.progress_ring_4);
        int shareCount = PrefsStore.getCounter(PrefsStore.shareCounterKey);
        if(shareCount >= 5){
            pack4.setValue(100.0f);
        }else{
            float finalValue = ((float)shareCount * 100.0f / 5.0f);
            pack4.setValue(finalValue);
        }


        CircleProgress pack5 = (CircleProgress)holderView.findViewById(R.id.progress_ring_5);
        // Ring 5 starts from 3, adds one for each set flag among the filterNameToKey values, and
        // divides by 8. For example, two set flags give 5 / 8 = 62.5. No cap is applied to this
        // ring.
        int total = 3;
        for(String key :  AppConstants.filterNameToKey.values()){
            if(PrefsStore.isFlagSet(key)){
                total += 1;
            }
        }
        float actualValue = ((float)total * 100.0f / 8.0f);
        pack5.setValue(actualValue);
        // Rings and toast texts are paired by index, so both arrays must keep the same order and a
        // length of 5.
        CircleProgress[] progresses = new CircleProgress[5];
        progresses[0] = pack1;
        progresses[1] = pack2;
        progresses[2] = pack3;
        progresses[3] = pack4;
        progresses[4] = pack5;
        int[] toastTexts = new int[5];
        toastTexts[0] = R.string.ring_1_text;
        toastTexts[1] = R.string.ring_2_text;
        toastTexts[2] = R.string.ring_3_text;
        toastTexts[3] = R.string.ring_4_text;
        toastTexts[4] = R.string.ring_5_text;
        for(int index = 0; index < 5; index += 1){
            int resId = toastTexts[index];
            View parent = progresses[index];
            // Enabled and clickable, so a tap shows the ring's explanation through
            // ToastClickListener.
            parent.setEnabled(true);
            parent.setOnClickListener(new ToastClickListener(this, resId));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setTitle(R.string.fragment_profile);

        overlayView = (ViewGroup)findViewById(R.id.profile_overlay);
        final ImageView closeButton = (ImageView)findViewById(R.id.close_button);
        closeButton.setOnClickListener(new ProfileFinishListener(this));

        listView = (ListView)findViewById(R.id.profile_listview);
        listView.setDividerHeight(0);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with the list as parent but not attached, so its layout params are kept;
        // addFooterView places it after the adapter's 12 rows, at position 12.
        View footerView = inflater.inflate(R.layout.profile_list_footer, listView, false);
        listView.addFooterView(footerView);

        StateListDrawable states = new StateListDrawable();
        ColorDrawable pressedDrawable = new ColorDrawable(getResources().getColor(R.color.grayColor));
        ColorDrawable bgDrawable = new ColorDrawable(Color.TRANSPARENT);
        // States are matched in insertion order and the empty set matches anything, so the pressed
        // state must be added first or it never shows.
        states.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        states.addState(new int[]{}, bgDrawable);

        listView.setSelector(states);

        ProfileGestureListener gestureListener = new ProfileGestureListener(this);
        // detect social actions
        GestureDetector detector = new GestureDetector(this, gestureListener);
        detector.setOnDoubleTapListener(gestureListener);
        detector.setIsLongpressEnabled(true);
        footerView.setEnabled(true);
        // Footer touches reach the detector through FooterTouchListener, which consumes them.
        footerView.setOnTouchListener(new FooterTouchListener(this, detector));

        ProfileListAdapter adapter = new ProfileListAdapter(this);
        listView.setAdapter(adapter);
        // Row clicks arrive only for the positions the adapter reports as enabled, 6 to 11.
        listView.setOnItemClickListener(new ProfileRowClickListener(this));
    }
}

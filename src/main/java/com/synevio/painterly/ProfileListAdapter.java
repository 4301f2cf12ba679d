/*
 * Builds the profile rows from PrefsStore state each time getView runs: headers, an achievement
 * row of progress rings, a gallery row, a music toggle and six tappable setting rows. The gallery
 * and achievement rows hand their contents over to ProfileActivity, and the music toggle writes
 * through ToggleCheckListener. The row count is constant, so data observers are ignored and
 * callers refresh the list with invalidateViews.
 */
package com.synevio.painterly;

import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.synevio.painterly.network.PrefsStore;

/**
 * Fixed 12-row list whose positions match the switch in getView and ProfileRowClickListener.
 * Rows are rebuilt on every call and never reuse convertView.
 */
class ProfileListAdapter implements ListAdapter {

    /**
     * Host activity, used for inflating views, reading resources and the row setup callbacks.
     */
    final ProfileActivity activity;

    ProfileListAdapter(ProfileActivity host){
        activity = host;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer){}

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer){}

    @Override
    public int getCount(){
        return 12;
    }

    @Override
    public boolean areAllItemsEnabled(){
        return false;
    }

    @Override
    public boolean isEnabled(int position){
        // Only rows 6 to 11 accept clicks, matching the cases in ProfileRowClickListener. Headers
        // and the special rows are inert; position 5's switch handles its own taps.
        return position >= 6;
    }

    @Override
    public boolean hasStableIds() { return false; }

    @Override
    public Object getItem(int position){
        return null;
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public int getItemViewType(int position){
        // The returned types 0, 1 and 2 must stay below getViewTypeCount, which is 3.
        if(position == 0 || position == 2 || position == 4){
            // header items
            return 0;
        }else if(position == 1 || position == 3 || position == 5){
            // special items
            return 1;
        }else{
            // regular items
            return 2;
        }
    }

    @Override
    public int getViewTypeCount(){
        return 3;
    }

    @Override
    public boolean isEmpty(){
        return false;
    }

    private View createHeaderView(int textId){
        LayoutInflater inflater = LayoutInflater.from(activity);
        final int layoutId = R.layout.profile_list_header;
        // Inflated without a parent, so the list supplies default layout params for the row.
        View view = inflater.inflate(layoutId, null);
        final int viewId = R.id.header_title;
        TextView titleText = (TextView)view.findViewById(viewId);
        titleText.setText(textId);
        return view;
    }

    private View createToggleRow(int iconId, int textId, boolean isSpecial){
        LayoutInflater inflater = LayoutInflater.from(activity);
        final int layoutId = R.layout.profile_list_toggle_item;
        View parentView = inflater.inflate(layoutId, null);
        // mutate gives this drawable its own state, so the tint does not spread to other uses of
        // the same icon resource.
        Drawable drawable = activity.getResources().getDrawable(iconId).mutate();
        // Wrapping lets DrawableCompat apply the tint on older platform versions as well.
        drawable = DrawableCompat.wrap(drawable);


        int color = activity.getResources().getColor(R.color.tintColor);
        DrawableCompat.setTint(drawable, color);
        ImageView imageView = (ImageView)parentView.findViewById(R.id.icon);
        imageView.setImageDrawable(drawable);

        final TextView toggleText = (TextView)parentView.findViewById(R.id.item_title);

        int textColor = activity.getResources().getColor(R.color.textColor);
        toggleText.setTextColor(textColor);
        toggleText.setText(textId);

        final int toggleId = R.id.item_toggle;
        SwitchCompat toggleSwitch = (SwitchCompat)parentView.findViewById(toggleId);

        if(isSpecial){
            // The checked state mirrors the stored music-off flag and is set before the listener
            // is attached, so this initial value is not written back.
            toggleSwitch.setChecked(PrefsStore.isFlagSet(PrefsStore.musicOffKey));
            toggleSwitch.setOnCheckedChangeListener(new ToggleCheckListener(this));
        }else{
            // Plain rows hide the switch and act only through the row click.
            toggleSwitch.setVisibility(View.GONE);
        }
        return parentView;
    }

    private View createGalleryRow(){
        // Zero saved paintings gives a placeholder layout; otherwise the row is a horizontal
        // RecyclerView filled by setupRecyclerView.
        int savedCount = PrefsStore.getSavedPaintings().size();
        Log.d("LEN", ""+savedCount);
        if(savedCount == 0){
            LayoutInflater inflater = LayoutInflater.from(activity);
            final int layoutId = R.layout.profile_list_empty;
            View parentView = inflater.inflate(layoutId, null);
            return parentView;
        }else{
            final RecyclerView rv = new RecyclerView(activity);
            // AbsListView.LayoutParams are used because the view goes straight to the ListView as
            // a row; the width fills the list and the height wraps the thumbnails.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT
            );
            rv.setLayoutParams(params);
            // No overscroll glow appears at the ends of the strip.
            rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            activity.setupRecyclerView(rv);
            return rv;
        }
    }

    private View createAchievementRow(){
        LayoutInflater inflater = LayoutInflater.from(activity);
        final int layoutId = R.layout.profile_list_achievements;
        View parentView = inflater.inflate(layoutId, null);
        // The rings are read from the counters on each rebuild, so the row shows current values
        // whenever it is redrawn.
        activity.setupProgressRings(parentView);
        return parentView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // Positions 0 to 11 are listed in display order; any change here must be matched in
        // getItemViewType, isEnabled and ProfileRowClickListener.
        switch(position){
            case 0:
                return createHeaderView(R.string.works_title);
            case 1:
                return createAchievementRow();
            case 2:
                return createHeaderView(R.string.collection_title);
            case 3:
                return createGalleryRow();
            case 4:
                return createHeaderView(R.string.settings_title);
            case 5:
                return createToggleRow(R.drawable.ic_album_black_24dp, R.string.play_music, true);
            case 6:
                return createToggleRow(R.drawable.ic_delete_black_24dp, R.string.clear_cache, false);
            case 7:
                return createToggleRow(R.drawable.ic_feedback_black_24dp, R.string.feedback, false);
            case 8:
                return createToggleRow(R.drawable.ic_info_black_24dp, R.string.about, false);
            case 9:
                return createToggleRow(R.drawable.ic_rate_review_black_24dp, R.string.rate_review, false);
            case 10:
                return createToggleRow(R.drawable.ic_verified_user_black_24dp, R.string.privacy_option, false);
            case 11:
                return createToggleRow(R.drawable.ic_account_box_black_24dp, R.string.user_agreement, false);
            default:
                // Fallback for positions outside 0 to 11: an empty view.
                return new View(activity);
        }
    }
}

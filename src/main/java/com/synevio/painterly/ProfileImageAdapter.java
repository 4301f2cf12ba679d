/*
 * RecyclerView adapter for the profile screen: each PaintingEntry in the list becomes a square
 * cell showing the image decoded from the entry's path, with its kind as the title. Tapping a cell
 * opens that image through ProfileItemClickListener.
 */
package com.synevio.painterly;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synevio.painterly.network.PrefsStore;

import java.util.List;

class ProfileImageAdapter extends RecyclerView.Adapter<ProfileActivity.ItemViewHolder> {

    final ProfileActivity activity;
    final int itemSize;
    final List<PrefsStore.PaintingEntry> items;

    ProfileImageAdapter(ProfileActivity activity, int itemSize, List<PrefsStore.PaintingEntry> items) {
        this.activity = activity;
        this.itemSize = itemSize;
        this.items = items;
    }

    @Override
    public ProfileActivity.ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.item_profile_row, parent, false);
        // Every cell gets the same fixed itemSize width and height, whatever the row layout
        // declares.
        view.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        return new ProfileActivity.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProfileActivity.ItemViewHolder holder,
                                 int position) {
        PrefsStore.PaintingEntry entry = items.get(position);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at half width and half height, a quarter of the pixels, to save memory.
        options.inSampleSize = 2;
        // decodeFile returns null for a file it cannot read or decode, leaving the icon without an
        // image.
        Bitmap bitmap = BitmapFactory.decodeFile(entry.path, options);
        holder.iconView.setImageBitmap(bitmap);
        holder.titleView.setText(entry.kind);

        // A fresh listener is bound on each rebind so a click always refers to the entry now
        // shown.
        holder.itemView.setOnClickListener(new ProfileItemClickListener(this, entry));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

/*
 * Binds watchlist items to poster cards and forwards taps on a card or its remove button to
 * listeners set by the owner. The constructor keeps the caller's list reference, so changes the
 * owner makes to that list appear after a notify call. updateData swaps in a new reference and
 * rebinds every row. Each bind loads the poster with Glide, shows or hides the type label, and
 * installs new click handlers that capture that row's item.
 */
package com.example.streamindia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class WatchlistAdapter extends RecyclerView.Adapter<WatchlistAdapter.ViewHolder> {

    private Context context;
    /**
     * The list object passed in by the owner, stored without copying.
     */
    private List<WatchlistManager.WatchlistItem> watchlistItems;
    private OnItemClickListener itemClickListener;
    private OnRemoveClickListener removeClickListener;

    // Interface for item click
    public interface OnItemClickListener {
        void onItemClick(WatchlistManager.WatchlistItem item);
    }

    // Interface for remove click
    public interface OnRemoveClickListener {
        void onRemoveClick(WatchlistManager.WatchlistItem item, int position);
    }

    public WatchlistAdapter(Context context, List<WatchlistManager.WatchlistItem> watchlistItems) {
        this.context = context;
        this.watchlistItems = watchlistItems;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnRemoveClickListener(OnRemoveClickListener listener) {
        this.removeClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_content_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WatchlistManager.WatchlistItem item = watchlistItems.get(position);

        holder.contentTitle.setText(item.getContentTitle());

        // Load image using Glide
        if (item.getContentPoster() != null && !item.getContentPoster().isEmpty()) {
            // Center-crops the poster, then rounds its corners by 16 px; the same placeholder
            // shows while loading and when loading fails.
            Glide.with(context)
                    .load(item.getContentPoster())
                    .apply(new RequestOptions()
                            .transform(new CenterCrop(), new RoundedCorners(16)))
                    .placeholder(R.drawable.placeholder_poster)
                    .error(R.drawable.placeholder_poster)
                    .into(holder.contentImage);
        } else {
            // A recycled card would otherwise keep the previous item's poster.
            Glide.with(context).clear(holder.contentImage);
            holder.contentImage.setImageResource(R.drawable.placeholder_poster);
        }

        // Both branches set the visibility, so a recycled card never keeps the label state of its
        // previous item.
        if (item.getContentType() != null && !item.getContentType().isEmpty()) {
            holder.txtContentType.setText(item.getContentType());
            holder.txtContentType.setVisibility(View.VISIBLE);
        } else {
            holder.txtContentType.setVisibility(View.GONE);
        }

        // Set click listeners
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
        });

        holder.btnRemove.setOnClickListener(v -> {
            if (removeClickListener != null) {
                // The position is read at click time, because earlier removals shift rows.
                // NO_POSITION means the row is being removed or re-laid out, and the click is
                // dropped.
                int currentPosition = holder.getBindingAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    removeClickListener.onRemoveClick(item, currentPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return watchlistItems.size();
    }

    // Update data method
    public void updateData(List<WatchlistManager.WatchlistItem> newData) {
        // Replaces the reference rather than copying; passing the same list, as the watchlist
        // screen does, just forces a full rebind.
        this.watchlistItems = newData;
        notifyDataSetChanged();
    }

    // Remove single item
    public void removeItem(int position) {
        // Out-of-range positions are ignored; otherwise only the removed row is animated out.
        if (position >= 0 && position < watchlistItems.size()) {
            watchlistItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    // Clear all items
    public void clearAll() {
        // The size is read before clearing because the removal notice needs the old count; an
        // empty list notifies a range of 0.
        int size = watchlistItems.size();
        watchlistItems.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Holds the card's four views, looked up once for each inflated card.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView contentImage;
        TextView contentTitle;
        TextView txtContentType;
        ImageView btnRemove;

        public ViewHolder(View itemView) {
            super(itemView);
            contentImage = itemView.findViewById(R.id.contentImage);
            contentTitle = itemView.findViewById(R.id.contentTitle);
            txtContentType = itemView.findViewById(R.id.txtContentType);
            btnRemove = itemView.findViewById(R.id.btnRemove);
        }
    }
}

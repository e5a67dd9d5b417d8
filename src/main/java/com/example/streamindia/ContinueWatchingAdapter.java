/*
 * Turns continue-watching items into grid cards: a rounded poster loaded with Glide, a type badge,
 * an optional episode label, a progress bar and a time label. Card and remove taps are passed on
 * to listeners set by the owner. The adapter reads the list it is given rather than a copy, so the
 * owner's changes to that list appear after a notify call. updateData swaps the reference, while
 * removeItem and clearAll change the list itself, which is also the caller's list.
 */
package com.example.streamindia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ContinueWatchingAdapter extends RecyclerView.Adapter<ContinueWatchingAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference; removeItem and clearAll change the caller's own list.
     */
    private List<ContinueWatchingManager.ContinueWatchingItem> continueItems;
    private OnItemClickListener itemClickListener;
    private OnRemoveClickListener removeClickListener;

    public interface OnItemClickListener {
        void onItemClick(ContinueWatchingManager.ContinueWatchingItem item);
    }

    public interface OnRemoveClickListener {
        void onRemoveClick(ContinueWatchingManager.ContinueWatchingItem item, int position);
    }

    public ContinueWatchingAdapter(Context context, List<ContinueWatchingManager.ContinueWatchingItem> items) {
        this.context = context;
        this.continueItems = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnRemoveClickListener(OnRemoveClickListener listener) {
        this.removeClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_continue_watching, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item read here is captured by both click listeners, and rebinding a recycled card
        // replaces those listeners with ones for its new item.
        ContinueWatchingManager.ContinueWatchingItem item = continueItems.get(position);

        // Set title
        holder.contentTitle.setText(item.getContentTitle());

        // A missing or empty image URL loads nothing and shows the placeholder directly.
        if (item.getContentImage() != null && !item.getContentImage().isEmpty()) {
            Glide.with(context)
                    .load(item.getContentImage())
                    .apply(new RequestOptions()
                            .transform(new CenterCrop(), new RoundedCorners(15)))
                    .placeholder(R.drawable.placeholder_poster)
                    .error(R.drawable.placeholder_poster)
                    .into(holder.contentImage);
        } else {
            // A recycled card may still have the previous item's poster load running.
            Glide.with(context).clear(holder.contentImage);
            holder.contentImage.setImageResource(R.drawable.placeholder_poster);
        }

        // Set content type badge using helper method
        String typeText = item.getContentTypeDisplay();
        holder.contentType.setText(typeText);
        holder.contentType.setVisibility(View.VISIBLE);

        // Set episode info using helper method
        String episodeInfo = item.getEpisodeDisplay();
        // The label is hidden for a null value; without the explicit GONE, a recycled card would
        // keep the previous item's label visible.
        if (episodeInfo != null) {
            holder.episodeInfo.setVisibility(View.VISIBLE);
            holder.episodeInfo.setText(episodeInfo);
        } else {
            holder.episodeInfo.setVisibility(View.GONE);
        }

        // Set progress
        int progressPercentage = (int) (item.getProgressFraction() * 100);
        holder.progressBar.setProgress(progressPercentage);
        holder.progressText.setText(item.getFormattedTime());

        // Set click listeners
        holder.itemView.setOnClickListener(v -> {
            // A tap that comes before any listener is set does nothing.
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
        return continueItems.size();
    }

    /**
     * Replaces the reference and redraws everything. The activity passes its own list back, so
     * here the reference stays the same and only the full redraw matters.
     */
    public void updateData(List<ContinueWatchingManager.ContinueWatchingItem> items) {
        this.continueItems = items;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Positions outside the list are ignored, so a stale index cannot throw.
        if (position >= 0 && position < continueItems.size()) {
            continueItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clearAll() {
        // The size is read before clearing, so the removed range covers every row that was there;
        // an already empty list gives a range of zero.
        int size = continueItems.size();
        continueItems.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Looks up each child view once per inflated card, so binding a recycled card does no further
     * findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView contentImage;
        ImageView btnRemove;
        TextView contentType, contentTitle, episodeInfo, progressText;
        ProgressBar progressBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            contentImage = itemView.findViewById(R.id.contentImage);
            btnRemove = itemView.findViewById(R.id.btnRemove);
            contentType = itemView.findViewById(R.id.contentType);
            contentTitle = itemView.findViewById(R.id.contentTitle);
            episodeInfo = itemView.findViewById(R.id.episodeInfo);
            progressBar = itemView.findViewById(R.id.progressBar);
            progressText = itemView.findViewById(R.id.progressText);
        }
    }
}

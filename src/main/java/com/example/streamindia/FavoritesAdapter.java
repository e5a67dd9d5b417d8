/*
 * Shows a list of FavoriteManager.FavoriteItem entries as content cards, each with a poster, a
 * title, an optional type label and a remove button. Card and remove-button taps go to listeners
 * that the host sets; if none is set, the tap is ignored. The adapter keeps the caller's list by
 * reference, so removeItem and clearAll change that same list. updateData swaps in a new list
 * instead.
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

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.ViewHolder> {

    private Context context;
    /**
     * Same list object the caller passed in, not a copy; removals here are visible to whoever else
     * holds it.
     */
    private List<FavoriteManager.FavoriteItem> favoriteItems;
    private OnItemClickListener itemClickListener;
    private OnRemoveClickListener removeClickListener;

    public interface OnItemClickListener {
        void onItemClick(FavoriteManager.FavoriteItem item);
    }

    public interface OnRemoveClickListener {
        /**
         * The position is read when the button is tapped, not when the card was bound, so it stays
         * correct after earlier rows were removed.
         */
        void onRemoveClick(FavoriteManager.FavoriteItem item, int position);
    }

    public FavoritesAdapter(Context context, List<FavoriteManager.FavoriteItem> favoriteItems) {
        this.context = context;
        this.favoriteItems = favoriteItems;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnRemoveClickListener(OnRemoveClickListener listener) {
        this.removeClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself; parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(context).inflate(R.layout.item_content_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FavoriteManager.FavoriteItem item = favoriteItems.get(position);

        // Set title
        holder.contentTitle.setText(item.getContentTitle());

        // Load content poster/banner
        if (item.getContentPoster() != null && !item.getContentPoster().isEmpty()) {
            // Center-crops, then rounds the corners by 16 px; the placeholder shows while loading
            // and also replaces an image that fails to load.
            Glide.with(context)
                    .load(item.getContentPoster())
                    .apply(new RequestOptions()
                            .transform(new CenterCrop(), new RoundedCorners(16)))
                    .placeholder(R.drawable.placeholder_poster)
                    .error(R.drawable.placeholder_poster)
                    .into(holder.contentImage);
        } else {
            // Needed because cards are recycled; without it a card with no poster would keep the
            // image of the item last bound to it.
            holder.contentImage.setImageResource(R.drawable.placeholder_poster);
        }

        // ========== CONTENT TYPE ==========
        if (item.getContentType() != null && !item.getContentType().isEmpty()) {
            holder.txtContentType.setText(item.getContentType());
            holder.txtContentType.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE so an empty label takes no space; it must also reset a
            // recycled card that showed a label before.
            holder.txtContentType.setVisibility(View.GONE);
        }

        // Set close button image and background
        holder.btnRemove.setImageResource(R.drawable.ic_close);
        holder.btnRemove.setBackgroundResource(R.drawable.circle_red_bg);

        // The listener is replaced on every bind, so it always reports the item now shown in this
        // card.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
        });

        holder.btnRemove.setOnClickListener(v -> {
            if (removeClickListener != null) {
                // Earlier removals shift rows, so the bind-time position can be stale; NO_POSITION
                // means the row is being removed or the data was just reset, and the tap is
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
        return favoriteItems.size();
    }

    public void updateData(List<FavoriteManager.FavoriteItem> newItems) {
        this.favoriteItems = newItems;
        // Rebinds every row without item animations, since the new list is not compared with the
        // old one.
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored without an error.
        if (position >= 0 && position < favoriteItems.size()) {
            favoriteItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clearAll() {
        // The size is read before clear() because it is 0 afterwards; with 5 items this notifies
        // rows 0 through 4 as removed.
        int size = favoriteItems.size();
        favoriteItems.clear();
        notifyItemRangeRemoved(0, size);
    }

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

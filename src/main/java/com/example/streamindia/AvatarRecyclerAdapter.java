/*
 * Shows a list of avatar image URLs as circular thumbnails and lets the user pick one at a time.
 * The adapter tracks a single selected position and shows the ring on that row only. Each tap
 * reports the picked URL to the listener.
 */
package com.example.streamindia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class AvatarRecyclerAdapter extends RecyclerView.Adapter<AvatarRecyclerAdapter.Holder> {

    public interface OnAvatarClick {
        void onClick(String url);
    }

    private final Context context;
    private final List<String> avatars;
    private final OnAvatarClick listener;

    /**
     * NO_POSITION means nothing is picked yet, so no ring shows until the first tap.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public AvatarRecyclerAdapter(
            Context context,
            List<String> avatars,
            OnAvatarClick listener
    ) {
        this.context = context;
        this.avatars = avatars;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_avatar, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        String avatarUrl = avatars.get(position);

        Glide.with(holder.image)
                .load(avatarUrl)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.drawable.ic_profile)
                .into(holder.image);

        // SELECTION UI
        holder.selectedRing.setVisibility(
                position == selectedPosition ? View.VISIBLE : View.GONE
        );

        // SINGLE SELECT LOGIC
        holder.itemView.setOnClickListener(v -> {

            // The holder's current adapter position is read at tap time, because the position
            // captured at bind time can be stale after inserts or removals.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;

            // Both the old and the new rows are rebound, so the old ring hides and the new one
            // shows. Tapping the selected row again just rebinds it and keeps it selected.
            int previous = selectedPosition;
            selectedPosition = pos;

            if (previous != RecyclerView.NO_POSITION) {
                notifyItemChanged(previous);
            }
            notifyItemChanged(selectedPosition);

            // Fires on every tap, including a repeat tap on the avatar that is already selected.
            listener.onClick(avatars.get(pos));
        });
    }

    @Override
    public int getItemCount() {
        return avatars.size();
    }

    // ---------------- HOLDER ----------------
    static class Holder extends RecyclerView.ViewHolder {

        ImageView image;
        View selectedRing;

        Holder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.avatarImage);
            selectedRing = itemView.findViewById(R.id.selectedRing);
        }
    }
}

/*
 * Binds a mixed List<Object> into two row layouts chosen by runtime type. LiveMatch and
 * UpcomingMatch share the match row with a coloured status badge; MovieItem, AnimeItem and
 * MediaSearchItem share the media row. Each bind also sets a click listener that opens the
 * matching detail screen with the item's id, or with the item itself. Images go through Glide with
 * one placeholder drawable for both loading and failure.
 */
package com.example.streamindia;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Search results of every kind in one list. Live and upcoming matches use item_search_result;
 * movies, anime and search hits use item_search_media. The adapter keeps the list instance it is
 * given, because SearchActivity refills that same list and then notifies.
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_MATCH = 1;
    private static final int TYPE_MEDIA = 2;

    /**
     * This is the caller's list, not a copy. Any change to it must be followed by a notify call
     * before the RecyclerView reflects it.
     */
    private final List<Object> items;

    public SearchAdapter(List<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Everything that is not a match gets the media row, including types that onBindViewHolder
        // has no branch for.
        return item instanceof LiveMatch || item instanceof UpcomingMatch ? TYPE_MATCH : TYPE_MEDIA;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_MATCH) {
            return new MatchVH(inflater.inflate(R.layout.item_search_result, parent, false));
        }
        return new MediaVH(inflater.inflate(R.layout.item_search_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An item of any other type falls through every branch below and leaves the holder as its
        // last bind left it.
        Object item = items.get(position);
        Context ctx = holder.itemView.getContext();

        if (item instanceof LiveMatch) {
            LiveMatch m = (LiveMatch) item;
            // This cast holds because getItemViewType maps LiveMatch to TYPE_MATCH, so this holder
            // was built by the MatchVH path.
            MatchVH h = (MatchVH) holder;
            h.title.setText(m.title);
            h.subtitle.setText(m.eventName);
            h.status.setText("LIVE");
            h.status.setBackgroundResource(R.drawable.bg_live_badge);
            loadImage(h.image, m.bannerUrl);

            // The same seven extras HomeAdapter passes for a live card.
            h.itemView.setOnClickListener(v -> {
                Intent it = new Intent(ctx, LiveMatchDetailActivity.class);
                it.putExtra("MATCH_ID", m.matchId);
                it.putExtra("PROVIDER", m.provider);
                it.putExtra("TEAM_1", m.team1Name);
                it.putExtra("TEAM_2", m.team2Name);
                it.putExtra("TEAM_1_FLAG", m.team1Flag);
                it.putExtra("TEAM_2_FLAG", m.team2Flag);
                it.putExtra("SPORT", m.sport);
                ctx.startActivity(it);
            });

        } else if (item instanceof UpcomingMatch) {
            UpcomingMatch m = (UpcomingMatch) item;
            MatchVH h = (MatchVH) holder;
            h.title.setText(m.matchName);
            h.subtitle.setText(m.eventName);
            h.status.setText("UPCOMING");
            h.status.setBackgroundResource(R.drawable.bg_upcoming_badge);
            loadImage(h.image, m.imageSrc);

            h.itemView.setOnClickListener(v -> {
                Intent it = new Intent(ctx, UpcomingMatchDetailActivity.class);
                // The whole object travels as one extra, so UpcomingMatch must be Parcelable or
                // Serializable for this putExtra overload to compile.
                it.putExtra("match", m);
                ctx.startActivity(it);
            });

        } else if (item instanceof MovieItem) {
            MovieItem m = (MovieItem) item;
            MediaVH h = (MediaVH) holder;
            h.title.setText(m.title);
            // Year and duration are combined by join, so either may be missing.
            h.subtitle.setText(join(m.year, m.duration));
            h.type.setText(m.type);
            loadImage(h.poster, m.image);
            h.itemView.setOnClickListener(v -> openMovie(ctx, m.id, m.type));

        } else if (item instanceof AnimeItem) {
            AnimeItem a = (AnimeItem) item;
            MediaVH h = (MediaVH) holder;
            h.title.setText(a.title);
            h.subtitle.setText(a.extra);
            h.type.setText(a.type);
            loadImage(h.poster, a.image);
            h.itemView.setOnClickListener(v -> openAnime(ctx, a.id));

        } else if (item instanceof MediaSearchItem) {
            MediaSearchItem s = (MediaSearchItem) item;
            MediaVH h = (MediaVH) holder;
            h.title.setText(s.title);
            h.subtitle.setText(s.subtitle);
            h.type.setText(s.type);
            loadImage(h.poster, s.image);
            h.itemView.setOnClickListener(v -> {
                // Only the exact source "movie" opens the movie page. Anything else, including
                // null, opens the anime page.
                if ("movie".equals(s.source)) {
                    openMovie(ctx, s.id, s.type);
                } else {
                    openAnime(ctx, s.id);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The movie page takes "movie" or "tv"; the catalogue labels titles "Movie" or "TV Series". */
    private static void openMovie(Context ctx, String id, String type) {
        Intent it = new Intent(ctx, MovieInfoActivity.class);
        it.putExtra("movieId", id);
        // Example: "Movie" or "MOVIE" become "movie"; "TV Series", null or any other label become
        // "tv".
        it.putExtra("type", "movie".equalsIgnoreCase(type) ? "movie" : "tv");
        ctx.startActivity(it);
    }

    private static void openAnime(Context ctx, String id) {
        Intent it = new Intent(ctx, AnimeInfoActivity.class);
        it.putExtra("animeId", id);
        ctx.startActivity(it);
    }

    /** "2023 • 128 min", or whichever part is present. */
    private static String join(String a, String b) {
        boolean hasA = a != null && !a.isEmpty();
        boolean hasB = b != null && !b.isEmpty();
        // Example: "2023" and "" give "2023", null and "128 min" give "128 min", and two empty
        // parts give "".
        if (hasA && hasB) return a + " \u2022 " + b;
        if (hasA) return a;
        return hasB ? b : "";
    }

    private static void loadImage(ImageView view, String url) {
        // Uses the same drawable while loading and on error, so a failed or unusable URL leaves
        // the poster placeholder showing.
        Glide.with(view.getContext())
                .load(url)
                .placeholder(R.drawable.placeholder_poster)
                .error(R.drawable.placeholder_poster)
                .into(view);
    }

    /**
     * Views of item_search_result, looked up once when the holder is created and reused on every
     * bind.
     */
    static class MatchVH extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, subtitle, status;

        MatchVH(View v) {
            super(v);
            image = v.findViewById(R.id.imgThumbnail);
            title = v.findViewById(R.id.txtTitle);
            subtitle = v.findViewById(R.id.txtSubtitle);
            status = v.findViewById(R.id.txtStatus);
        }
    }

    /**
     * Views of item_search_media, looked up once when the holder is created and reused on every
     * bind.
     */
    static class MediaVH extends RecyclerView.ViewHolder {
        ImageView poster;
        TextView title, subtitle, type;

        MediaVH(View v) {
            super(v);
            poster = v.findViewById(R.id.searchPoster);
            title = v.findViewById(R.id.searchTitle);
            subtitle = v.findViewById(R.id.searchSubtitle);
            type = v.findViewById(R.id.searchType);
        }
    }
}

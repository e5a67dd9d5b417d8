/*
 * Gives typed access to the views of the activity_movie_info layout, so callers use fields instead
 * of repeated id lookups. The usual path is inflate, which builds the layout and may attach it to
 * a parent, then bind, which finds every required view by id under the root and passes them all to
 * the private constructor. bind either returns a binding with every field set or throws
 * NullPointerException naming the first id it could not find. So a binding never holds a missing
 * view, and getRoot returns the RelativeLayout all the views were found under.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.BubbleLoader;
import com.example.streamindia.R;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Fixed once built: every field is final and set only by the private constructor, and bind is the
 * only code here that calls that constructor. An instance can't be re-pointed at another view
 * tree; binding a fresh tree means calling bind or inflate again.
 */
public final class ActivityMovieInfoBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the bound view to RelativeLayout before
   * storing it, so this field's type matches what getRoot promises.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView btnAddToList;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final LinearLayout btnFavorite;

  @NonNull
  public final LinearLayout btnLike;

  @NonNull
  public final ImageView btnNextRange;

  @NonNull
  public final ImageView btnNextSeason;

  @NonNull
  public final CardView btnPlayNow;

  @NonNull
  public final ImageView btnPrevRange;

  @NonNull
  public final ImageView btnPrevSeason;

  @NonNull
  public final ImageView btnRangeDropdown;

  @NonNull
  public final TextView btnReadMore;

  @NonNull
  public final LinearLayout btnShare;

  @NonNull
  public final ImageView btnToggleView;

  @NonNull
  public final LinearLayout btnTrailer;

  @NonNull
  public final FlexboxLayout castContainer;

  /**
   * episodesRecycler and episodesRecyclerList are separate ids bound to separate RecyclerView
   * fields. Both must be in the layout, or bind fails, even if a screen only ever shows one of
   * them.
   */
  @NonNull
  public final RecyclerView episodesRecycler;

  @NonNull
  public final RecyclerView episodesRecyclerList;

  @NonNull
  public final LinearLayout episodesSection;

  @NonNull
  public final FlexboxLayout genresContainer;

  @NonNull
  public final LinearLayout gridViewContainer;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView heroBackground;

  @NonNull
  public final ImageView iconAddToList;

  @NonNull
  public final ImageView iconFavorite;

  @NonNull
  public final ImageView iconLike;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final FrameLayout listViewContainer;

  /**
   * BubbleLoader is a view class from this app's own package. The lookup for it succeeds only if
   * the view with id loader in the layout is that class or a subclass.
   */
  @NonNull
  public final BubbleLoader loader;

  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final NestedScrollView mainContent;

  @NonNull
  public final TextView movieDescription;

  @NonNull
  public final TextView movieDuration;

  @NonNull
  public final ImageView moviePoster;

  @NonNull
  public final TextView movieRating;

  @NonNull
  public final TextView movieTitle;

  @NonNull
  public final TextView movieType;

  @NonNull
  public final TextView movieYear;

  @NonNull
  public final LinearLayout rangeSelector;

  @NonNull
  public final ImageView ratingStar;

  @NonNull
  public final RecyclerView recommendationsRecycler;

  /**
   * The only EditText here; bind requires it like every other view, so it must exist in the
   * layout.
   */
  @NonNull
  public final EditText searchEpisode;

  @NonNull
  public final LinearLayout seasonSelector;

  @NonNull
  public final TextView textCast;

  @NonNull
  public final TextView textCountry;

  @NonNull
  public final TextView textEpisodeRange;

  @NonNull
  public final TextView textEpisodes;

  @NonNull
  public final TextView textGenres;

  @NonNull
  public final TextView textLikeCount;

  @NonNull
  public final TextView textNoEpisodes;

  @NonNull
  public final TextView textProduction;

  @NonNull
  public final TextView textRecommendations;

  @NonNull
  public final TextView textSeason;

  /**
   * Takes the root first, then every view in the same order as the call in bind. Many parameters
   * share a type (ImageView, TextView, LinearLayout), so swapping two of them in either place
   * still compiles but wires a field to the wrong view. Keep the parameter list and the call in
   * bind in step whenever a view is added or removed.
   */
  private ActivityMovieInfoBinding(@NonNull RelativeLayout rootView, @NonNull CardView btnAddToList,
      @NonNull ImageView btnBack, @NonNull LinearLayout btnFavorite, @NonNull LinearLayout btnLike,
      @NonNull ImageView btnNextRange, @NonNull ImageView btnNextSeason,
      @NonNull CardView btnPlayNow, @NonNull ImageView btnPrevRange,
      @NonNull ImageView btnPrevSeason, @NonNull ImageView btnRangeDropdown,
      @NonNull TextView btnReadMore, @NonNull LinearLayout btnShare, @NonNull ImageView btnToggleView,
      @NonNull LinearLayout btnTrailer, @NonNull FlexboxLayout castContainer,
      @NonNull RecyclerView episodesRecycler, @NonNull RecyclerView episodesRecyclerList,
      @NonNull LinearLayout episodesSection, @NonNull FlexboxLayout genresContainer,
      @NonNull LinearLayout gridViewContainer, @NonNull LinearLayout header,
      @NonNull ImageView heroBackground, @NonNull ImageView iconAddToList,
      @NonNull ImageView iconFavorite, @NonNull ImageView iconLike,
      @NonNull LinearLayout infoContainer, @NonNull FrameLayout listViewContainer,
      @NonNull BubbleLoader loader, @NonNull FrameLayout loadingOverlay,
      @NonNull NestedScrollView mainContent, @NonNull TextView movieDescription,
      @NonNull TextView movieDuration, @NonNull ImageView moviePoster, @NonNull TextView movieRating,
      @NonNull TextView movieTitle, @NonNull TextView movieType, @NonNull TextView movieYear,
      @NonNull LinearLayout rangeSelector, @NonNull ImageView ratingStar,
      @NonNull RecyclerView recommendationsRecycler, @NonNull EditText searchEpisode,
      @NonNull LinearLayout seasonSelector, @NonNull TextView textCast, @NonNull TextView textCountry,
      @NonNull TextView textEpisodeRange, @NonNull TextView textEpisodes,
      @NonNull TextView textGenres, @NonNull TextView textLikeCount,
      @NonNull TextView textNoEpisodes, @NonNull TextView textProduction,
      @NonNull TextView textRecommendations, @NonNull TextView textSeason) {
    this.rootView = rootView;
    this.btnAddToList = btnAddToList;
    this.btnBack = btnBack;
    this.btnFavorite = btnFavorite;
    this.btnLike = btnLike;
    this.btnNextRange = btnNextRange;
    this.btnNextSeason = btnNextSeason;
    this.btnPlayNow = btnPlayNow;
    this.btnPrevRange = btnPrevRange;
    this.btnPrevSeason = btnPrevSeason;
    this.btnRangeDropdown = btnRangeDropdown;
    this.btnReadMore = btnReadMore;
    this.btnShare = btnShare;
    this.btnToggleView = btnToggleView;
    this.btnTrailer = btnTrailer;
    this.castContainer = castContainer;
    this.episodesRecycler = episodesRecycler;
    this.episodesRecyclerList = episodesRecyclerList;
    this.episodesSection = episodesSection;
    this.genresContainer = genresContainer;
    this.gridViewContainer = gridViewContainer;
    this.header = header;
    this.heroBackground = heroBackground;
    this.iconAddToList = iconAddToList;
    this.iconFavorite = iconFavorite;
    this.iconLike = iconLike;
    this.infoContainer = infoContainer;
    this.listViewContainer = listViewContainer;
    this.loader = loader;
    this.loadingOverlay = loadingOverlay;
    this.mainContent = mainContent;
    this.movieDescription = movieDescription;
    this.movieDuration = movieDuration;
    this.moviePoster = moviePoster;
    this.movieRating = movieRating;
    this.movieTitle = movieTitle;
    this.movieType = movieType;
    this.movieYear = movieYear;
    this.rangeSelector = rangeSelector;
    this.ratingStar = ratingStar;
    this.recommendationsRecycler = recommendationsRecycler;
    this.searchEpisode = searchEpisode;
    this.seasonSelector = seasonSelector;
    this.textCast = textCast;
    this.textCountry = textCountry;
    this.textEpisodeRange = textEpisodeRange;
    this.textEpisodes = textEpisodes;
    this.textGenres = textGenres;
    this.textLikeCount = textLikeCount;
    this.textNoEpisodes = textNoEpisodes;
    this.textProduction = textProduction;
    this.textRecommendations = textRecommendations;
    this.textSeason = textSeason;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers needing layout-specific
   * methods on the root get them without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so nothing is attached. With a null root, LayoutInflater also ignores
   * the layout params declared on the layout's top element, and the caller must supply params when
   * adding the view somewhere.
   */
  @NonNull
  public static ActivityMovieInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Use this form when the layout goes inside an existing ViewGroup. Passing the parent even when
   * attachToParent is false lets the inflater build layout params suited to that parent for the
   * root view.
   */
  @NonNull
  public static ActivityMovieInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches by hand below. With true, LayoutInflater
    // returns the parent instead of the inflated root, and bind would then cast and search the
    // wrong view.
    View root = inflater.inflate(R.layout.activity_movie_info, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly with
    // no null check.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate forms end here, so missing-view checks and the resulting exception apply to
    // them just as to a direct bind call.
    return bind(root);
  }

  /**
   * Preconditions: rootView must be a RelativeLayout, since it is cast when the binding is built,
   * and it must contain every id listed below with a view of the matching class. Violating the
   * first gives ClassCastException; a missing id gives the NullPointerException at the end; a view
   * of the wrong class gives ClassCastException at its lookup.
   */
  @NonNull
  public static ActivityMovieInfoBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // The success path returns from inside this labelled block. Execution reaches the statements
    // after the block only through a break, so the lines after it run only when a view was not
    // found.
    missingId: {
      // id is written before each lookup, not after, so at a break it still holds the id that
      // failed. The error message below reads it to name that view.
      id = R.id.btnAddToList;
      // findChildViewById is generic and its result type comes from this local variable. If the
      // view under this id is not a CardView, the cast inserted here throws ClassCastException
      // instead of breaking out.
      CardView btnAddToList = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToList == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnFavorite;
      LinearLayout btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btnLike;
      LinearLayout btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.btnNextRange;
      ImageView btnNextRange = ViewBindings.findChildViewById(rootView, id);
      if (btnNextRange == null) {
        break missingId;
      }

      id = R.id.btnNextSeason;
      ImageView btnNextSeason = ViewBindings.findChildViewById(rootView, id);
      if (btnNextSeason == null) {
        break missingId;
      }

      id = R.id.btnPlayNow;
      CardView btnPlayNow = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayNow == null) {
        break missingId;
      }

      id = R.id.btnPrevRange;
      ImageView btnPrevRange = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevRange == null) {
        break missingId;
      }

      id = R.id.btnPrevSeason;
      ImageView btnPrevSeason = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevSeason == null) {
        break missingId;
      }

      id = R.id.btnRangeDropdown;
      ImageView btnRangeDropdown = ViewBindings.findChildViewById(rootView, id);
      if (btnRangeDropdown == null) {
        break missingId;
      }

      id = R.id.btnReadMore;
      TextView btnReadMore = ViewBindings.findChildViewById(rootView, id);
      if (btnReadMore == null) {
        break missingId;
      }

      id = R.id.btnShare;
      LinearLayout btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btnToggleView;
      ImageView btnToggleView = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleView == null) {
        break missingId;
      }

      id = R.id.btnTrailer;
      LinearLayout btnTrailer = ViewBindings.findChildViewById(rootView, id);
      if (btnTrailer == null) {
        break missingId;
      }

      id = R.id.castContainer;
      FlexboxLayout castContainer = ViewBindings.findChildViewById(rootView, id);
      if (castContainer == null) {
        break missingId;
      }

      id = R.id.episodesRecycler;
      RecyclerView episodesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (episodesRecycler == null) {
        break missingId;
      }

      id = R.id.episodesRecyclerList;
      RecyclerView episodesRecyclerList = ViewBindings.findChildViewById(rootView, id);
      if (episodesRecyclerList == null) {
        break missingId;
      }

      id = R.id.episodesSection;
      LinearLayout episodesSection = ViewBindings.findChildViewById(rootView, id);
      if (episodesSection == null) {
        break missingId;
      }

      id = R.id.genresContainer;
      FlexboxLayout genresContainer = ViewBindings.findChildViewById(rootView, id);
      if (genresContainer == null) {
        break missingId;
      }

      id = R.id.gridViewContainer;
      LinearLayout gridViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (gridViewContainer == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.heroBackground;
      ImageView heroBackground = ViewBindings.findChildViewById(rootView, id);
      if (heroBackground == null) {
        break missingId;
      }

      id = R.id.iconAddToList;
      ImageView iconAddToList = ViewBindings.findChildViewById(rootView, id);
      if (iconAddToList == null) {
        break missingId;
      }

      id = R.id.iconFavorite;
      ImageView iconFavorite = ViewBindings.findChildViewById(rootView, id);
      if (iconFavorite == null) {
        break missingId;
      }

      id = R.id.iconLike;
      ImageView iconLike = ViewBindings.findChildViewById(rootView, id);
      if (iconLike == null) {
        break missingId;
      }

      id = R.id.infoContainer;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.listViewContainer;
      FrameLayout listViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (listViewContainer == null) {
        break missingId;
      }

      // Same pattern as the rest, but the target type is the app's own BubbleLoader. Renaming or
      // moving that class means updating this lookup and the field type together.
      id = R.id.loader;
      BubbleLoader loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.mainContent;
      NestedScrollView mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.movieDescription;
      TextView movieDescription = ViewBindings.findChildViewById(rootView, id);
      if (movieDescription == null) {
        break missingId;
      }

      id = R.id.movieDuration;
      TextView movieDuration = ViewBindings.findChildViewById(rootView, id);
      if (movieDuration == null) {
        break missingId;
      }

      id = R.id.moviePoster;
      ImageView moviePoster = ViewBindings.findChildViewById(rootView, id);
      if (moviePoster == null) {
        break missingId;
      }

      id = R.id.movieRating;
      TextView movieRating = ViewBindings.findChildViewById(rootView, id);
      if (movieRating == null) {
        break missingId;
      }

      id = R.id.movieTitle;
      TextView movieTitle = ViewBindings.findChildViewById(rootView, id);
      if (movieTitle == null) {
        break missingId;
      }

      id = R.id.movieType;
      TextView movieType = ViewBindings.findChildViewById(rootView, id);
      if (movieType == null) {
        break missingId;
      }

      id = R.id.movieYear;
      TextView movieYear = ViewBindings.findChildViewById(rootView, id);
      if (movieYear == null) {
        break missingId;
      }

      id = R.id.rangeSelector;
      LinearLayout rangeSelector = ViewBindings.findChildViewById(rootView, id);
      if (rangeSelector == null) {
        break missingId;
      }

      id = R.id.ratingStar;
      ImageView ratingStar = ViewBindings.findChildViewById(rootView, id);
      if (ratingStar == null) {
        break missingId;
      }

      id = R.id.recommendationsRecycler;
      RecyclerView recommendationsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (recommendationsRecycler == null) {
        break missingId;
      }

      id = R.id.searchEpisode;
      EditText searchEpisode = ViewBindings.findChildViewById(rootView, id);
      if (searchEpisode == null) {
        break missingId;
      }

      id = R.id.seasonSelector;
      LinearLayout seasonSelector = ViewBindings.findChildViewById(rootView, id);
      if (seasonSelector == null) {
        break missingId;
      }

      id = R.id.textCast;
      TextView textCast = ViewBindings.findChildViewById(rootView, id);
      if (textCast == null) {
        break missingId;
      }

      id = R.id.textCountry;
      TextView textCountry = ViewBindings.findChildViewById(rootView, id);
      if (textCountry == null) {
        break missingId;
      }

      id = R.id.textEpisodeRange;
      TextView textEpisodeRange = ViewBindings.findChildViewById(rootView, id);
      if (textEpisodeRange == null) {
        break missingId;
      }

      id = R.id.textEpisodes;
      TextView textEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (textEpisodes == null) {
        break missingId;
      }

      id = R.id.textGenres;
      TextView textGenres = ViewBindings.findChildViewById(rootView, id);
      if (textGenres == null) {
        break missingId;
      }

      id = R.id.textLikeCount;
      TextView textLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (textLikeCount == null) {
        break missingId;
      }

      id = R.id.textNoEpisodes;
      TextView textNoEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (textNoEpisodes == null) {
        break missingId;
      }

      id = R.id.textProduction;
      TextView textProduction = ViewBindings.findChildViewById(rootView, id);
      if (textProduction == null) {
        break missingId;
      }

      id = R.id.textRecommendations;
      TextView textRecommendations = ViewBindings.findChildViewById(rootView, id);
      if (textRecommendations == null) {
        break missingId;
      }

      // Last lookup. Checks run in field order, so when several views are missing, only the first
      // one in this order is reported; fixing it may bring the next one to light on the following
      // run.
      id = R.id.textSeason;
      TextView textSeason = ViewBindings.findChildViewById(rootView, id);
      if (textSeason == null) {
        break missingId;
      }

      // Reached only after every lookup above returned non-null. The RelativeLayout cast is the
      // last check, so a root of another type fails here, after all child views were found.
      return new ActivityMovieInfoBinding((RelativeLayout) rootView, btnAddToList, btnBack,
          btnFavorite, btnLike, btnNextRange, btnNextSeason, btnPlayNow, btnPrevRange,
          btnPrevSeason, btnRangeDropdown, btnReadMore, btnShare, btnToggleView, btnTrailer,
          castContainer, episodesRecycler, episodesRecyclerList, episodesSection, genresContainer,
          gridViewContainer, header, heroBackground, iconAddToList, iconFavorite, iconLike,
          infoContainer, listViewContainer, loader, loadingOverlay, mainContent, movieDescription,
          movieDuration, moviePoster, movieRating, movieTitle, movieType, movieYear, rangeSelector,
          ratingStar, recommendationsRecycler, searchEpisode, seasonSelector, textCast, textCountry,
          textEpisodeRange, textEpisodes, textGenres, textLikeCount, textNoEpisodes, textProduction,
          textRecommendations, textSeason);
    }
    // Turns the numeric id into its full resource name. For example, if btnLike were missing, the
    // message would end in com.example.streamindia:id/btnLike, which points straight to the layout
    // entry to restore.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, not returned as null, so callers of bind and inflate never
    // receive a partly filled binding. Any catch around them must expect this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

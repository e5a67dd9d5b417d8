/*
 * Holds typed references to the views of the activity_anime_info layout, so callers can use them
 * without repeated id lookups. inflate builds the view tree from that layout, optionally attaches
 * it to a parent, and hands the root to bind. bind looks up each required child by id in a fixed
 * order; if all are present, it passes them, with the root cast to RelativeLayout, to the private
 * constructor. The first missing id stops the lookups and is reported by resource name in a
 * NullPointerException, so a returned instance has every field set. All fields are final, so one
 * instance stays tied to the one view tree it was bound to.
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
 * Implements ViewBinding, whose contract is getRoot; instances come only from inflate or bind,
 * because the constructor is private.
 */
public final class ActivityAnimeInfoBinding implements ViewBinding {
  /**
   * The view passed to bind, kept under the narrower RelativeLayout type; bind's cast makes a root
   * of any other type fail with ClassCastException before an instance exists.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView animeDescription;

  @NonNull
  public final TextView animeDuration;

  @NonNull
  public final ImageView animePoster;

  @NonNull
  public final TextView animeTitle;

  @NonNull
  public final TextView animeType;

  @NonNull
  public final TextView animeYear;

  /**
   * Typed as CardView rather than a button class, so any listener or state change set through this
   * field applies to the card container itself.
   */
  @NonNull
  public final CardView btnAddToList;

  @NonNull
  public final ImageView btnBack;

  /**
   * btnFavorite, btnLike, btnShare and btnTrailer are LinearLayout containers; icon images such as
   * iconLike are separate ImageView fields, so changing an icon goes through those fields, not
   * through the container.
   */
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
  public final LinearLayout contentLayout;

  /**
   * Two distinct RecyclerView instances come from two different ids; each needs its own adapter
   * and layout manager before it shows any items.
   */
  @NonNull
  public final RecyclerView episodesRecycler;

  @NonNull
  public final RecyclerView episodesRecyclerList;

  @NonNull
  public final LinearLayout episodesSection;

  /**
   * Declared with the FlexboxLayout type, so the layout must use that class at this id, or the
   * typed assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final FlexboxLayout genresContainer;

  @NonNull
  public final LinearLayout gridViewContainer;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView heroBackground;

  @NonNull
  public final FrameLayout heroFrame;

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
   * bind only requires that the view at R.id.loader is an instance of BubbleLoader; nothing here
   * calls into it.
   */
  @NonNull
  public final BubbleLoader loader;

  /**
   * Setting visibility through this field changes only this view's own flag; loader is a separate
   * field and keeps its own state.
   */
  @NonNull
  public final FrameLayout loadingOverlay;

  /**
   * Typed as NestedScrollView, so scroll position and scroll listeners are reachable through this
   * field without a further cast.
   */
  @NonNull
  public final NestedScrollView mainContent;

  @NonNull
  public final LinearLayout rangeSelector;

  @NonNull
  public final RecyclerView recommendationsRecycler;

  /**
   * Kept as plain View, so only View methods are available through this field without a cast.
   */
  @NonNull
  public final View scrollbarBottomIndicator;

  @NonNull
  public final View scrollbarTopIndicator;

  /**
   * An EditText, so its text is editable and listeners such as text watchers can be added directly
   * to this field.
   */
  @NonNull
  public final EditText searchEpisode;

  @NonNull
  public final TextView textAired;

  @NonNull
  public final TextView textDuration;

  @NonNull
  public final TextView textEpisodeRange;

  @NonNull
  public final TextView textEpisodes;

  @NonNull
  public final TextView textGenres;

  @NonNull
  public final TextView textJapanese;

  @NonNull
  public final TextView textLikeCount;

  @NonNull
  public final TextView textMalScore;

  /**
   * Nothing in this class ties this view's visibility to the episode RecyclerViews; callers set
   * each one separately.
   */
  @NonNull
  public final TextView textNoEpisodes;

  @NonNull
  public final TextView textPremiered;

  @NonNull
  public final TextView textProducers;

  @NonNull
  public final TextView textQuality;

  @NonNull
  public final TextView textRating;

  @NonNull
  public final TextView textRecommendations;

  @NonNull
  public final TextView textSeason;

  @NonNull
  public final TextView textStatus;

  @NonNull
  public final TextView textStudios;

  @NonNull
  public final TextView textSynonyms;

  @NonNull
  public final TextView textType;

  /**
   * Private and called only from bind, after all 61 child lookups have returned non-null. It
   * stores each argument as is and does no checks of its own. Argument order must match this
   * parameter list exactly: many neighbours share the type TextView, so a swap would still compile
   * and silently bind the wrong view.
   */
  private ActivityAnimeInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView animeDescription, @NonNull TextView animeDuration,
      @NonNull ImageView animePoster, @NonNull TextView animeTitle, @NonNull TextView animeType,
      @NonNull TextView animeYear, @NonNull CardView btnAddToList, @NonNull ImageView btnBack,
      @NonNull LinearLayout btnFavorite, @NonNull LinearLayout btnLike,
      @NonNull ImageView btnNextRange, @NonNull ImageView btnNextSeason,
      @NonNull CardView btnPlayNow, @NonNull ImageView btnPrevRange,
      @NonNull ImageView btnPrevSeason, @NonNull ImageView btnRangeDropdown,
      @NonNull TextView btnReadMore, @NonNull LinearLayout btnShare, @NonNull ImageView btnToggleView,
      @NonNull LinearLayout btnTrailer, @NonNull LinearLayout contentLayout,
      @NonNull RecyclerView episodesRecycler, @NonNull RecyclerView episodesRecyclerList,
      @NonNull LinearLayout episodesSection, @NonNull FlexboxLayout genresContainer,
      @NonNull LinearLayout gridViewContainer, @NonNull LinearLayout header,
      @NonNull ImageView heroBackground, @NonNull FrameLayout heroFrame,
      @NonNull ImageView iconAddToList, @NonNull ImageView iconFavorite,
      @NonNull ImageView iconLike, @NonNull LinearLayout infoContainer,
      @NonNull FrameLayout listViewContainer, @NonNull BubbleLoader loader,
      @NonNull FrameLayout loadingOverlay, @NonNull NestedScrollView mainContent,
      @NonNull LinearLayout rangeSelector, @NonNull RecyclerView recommendationsRecycler,
      @NonNull View scrollbarBottomIndicator, @NonNull View scrollbarTopIndicator,
      @NonNull EditText searchEpisode, @NonNull TextView textAired, @NonNull TextView textDuration,
      @NonNull TextView textEpisodeRange, @NonNull TextView textEpisodes,
      @NonNull TextView textGenres, @NonNull TextView textJapanese,
      @NonNull TextView textLikeCount, @NonNull TextView textMalScore,
      @NonNull TextView textNoEpisodes, @NonNull TextView textPremiered,
      @NonNull TextView textProducers, @NonNull TextView textQuality, @NonNull TextView textRating,
      @NonNull TextView textRecommendations, @NonNull TextView textSeason,
      @NonNull TextView textStatus, @NonNull TextView textStudios, @NonNull TextView textSynonyms,
      @NonNull TextView textType) {
    // The assignments only copy references; no view is detached, re-parented or modified here.
    this.rootView = rootView;
    this.animeDescription = animeDescription;
    this.animeDuration = animeDuration;
    this.animePoster = animePoster;
    this.animeTitle = animeTitle;
    this.animeType = animeType;
    this.animeYear = animeYear;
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
    this.contentLayout = contentLayout;
    this.episodesRecycler = episodesRecycler;
    this.episodesRecyclerList = episodesRecyclerList;
    this.episodesSection = episodesSection;
    this.genresContainer = genresContainer;
    this.gridViewContainer = gridViewContainer;
    this.header = header;
    this.heroBackground = heroBackground;
    this.heroFrame = heroFrame;
    this.iconAddToList = iconAddToList;
    this.iconFavorite = iconFavorite;
    this.iconLike = iconLike;
    this.infoContainer = infoContainer;
    this.listViewContainer = listViewContainer;
    this.loader = loader;
    this.loadingOverlay = loadingOverlay;
    this.mainContent = mainContent;
    this.rangeSelector = rangeSelector;
    this.recommendationsRecycler = recommendationsRecycler;
    this.scrollbarBottomIndicator = scrollbarBottomIndicator;
    this.scrollbarTopIndicator = scrollbarTopIndicator;
    this.searchEpisode = searchEpisode;
    this.textAired = textAired;
    this.textDuration = textDuration;
    this.textEpisodeRange = textEpisodeRange;
    this.textEpisodes = textEpisodes;
    this.textGenres = textGenres;
    this.textJapanese = textJapanese;
    this.textLikeCount = textLikeCount;
    this.textMalScore = textMalScore;
    this.textNoEpisodes = textNoEpisodes;
    this.textPremiered = textPremiered;
    this.textProducers = textProducers;
    this.textQuality = textQuality;
    this.textRating = textRating;
    this.textRecommendations = textRecommendations;
    this.textSeason = textSeason;
    this.textStatus = textStatus;
    this.textStudios = textStudios;
    this.textSynonyms = textSynonyms;
    this.textType = textType;
  }

  /**
   * Returns the same root on every call; for an activity, this is the view to pass to
   * setContentView.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnimeInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach, so bind receives a
    // detached root with no layout params from a parent.
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes false for attaching and then adds the root itself when asked. This way
   * the inflater still uses a non-null parent to build fitting layout params, while this method
   * controls the attach. A true attachToParent with a null parent reaches addView on null, so
   * callers must pair true with a real parent.
   */
  @NonNull
  public static ActivityAnimeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // R.layout.activity_anime_info is the only layout this class inflates; its ids must match the
    // ones bind looks up.
    View root = inflater.inflate(R.layout.activity_anime_info, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so it is already in the parent if a required view then
      // turns out to be missing and bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view that is already inflated, not only one from inflate. The lookups search
   * below rootView via ViewBindings.findChildViewById, and each result is assigned to a typed
   * local. A view of the wrong class at an id therefore fails with ClassCastException rather than
   * being reported as missing.
   */
  @NonNull
  public static ActivityAnimeInfoBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the missing view; that is why
    // it is set before each lookup rather than inlined.
    int id;
    // Labelled block: any null lookup breaks out to the error path after it, skipping the
    // remaining lookups and the constructor; reaching the return means all 61 views were found.
    missingId: {
      // Lookups run in the same order as the fields, and only the first missing id is reported:
      // with both animeDuration and textType absent, the message names animeDuration.
      id = R.id.animeDescription;
      TextView animeDescription = ViewBindings.findChildViewById(rootView, id);
      if (animeDescription == null) {
        break missingId;
      }

      id = R.id.animeDuration;
      TextView animeDuration = ViewBindings.findChildViewById(rootView, id);
      if (animeDuration == null) {
        break missingId;
      }

      id = R.id.animePoster;
      ImageView animePoster = ViewBindings.findChildViewById(rootView, id);
      if (animePoster == null) {
        break missingId;
      }

      id = R.id.animeTitle;
      TextView animeTitle = ViewBindings.findChildViewById(rootView, id);
      if (animeTitle == null) {
        break missingId;
      }

      id = R.id.animeType;
      TextView animeType = ViewBindings.findChildViewById(rootView, id);
      if (animeType == null) {
        break missingId;
      }

      id = R.id.animeYear;
      TextView animeYear = ViewBindings.findChildViewById(rootView, id);
      if (animeYear == null) {
        break missingId;
      }

      id = R.id.btnAddToList;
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

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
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

      id = R.id.heroFrame;
      FrameLayout heroFrame = ViewBindings.findChildViewById(rootView, id);
      if (heroFrame == null) {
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

      // The generic lookup casts to BubbleLoader at this assignment, so a plain View at
      // R.id.loader throws ClassCastException here.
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

      id = R.id.rangeSelector;
      LinearLayout rangeSelector = ViewBindings.findChildViewById(rootView, id);
      if (rangeSelector == null) {
        break missingId;
      }

      id = R.id.recommendationsRecycler;
      RecyclerView recommendationsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (recommendationsRecycler == null) {
        break missingId;
      }

      // Typed only as View, so any view class at this id passes; only absence is checked.
      id = R.id.scrollbarBottomIndicator;
      View scrollbarBottomIndicator = ViewBindings.findChildViewById(rootView, id);
      if (scrollbarBottomIndicator == null) {
        break missingId;
      }

      id = R.id.scrollbarTopIndicator;
      View scrollbarTopIndicator = ViewBindings.findChildViewById(rootView, id);
      if (scrollbarTopIndicator == null) {
        break missingId;
      }

      id = R.id.searchEpisode;
      EditText searchEpisode = ViewBindings.findChildViewById(rootView, id);
      if (searchEpisode == null) {
        break missingId;
      }

      id = R.id.textAired;
      TextView textAired = ViewBindings.findChildViewById(rootView, id);
      if (textAired == null) {
        break missingId;
      }

      id = R.id.textDuration;
      TextView textDuration = ViewBindings.findChildViewById(rootView, id);
      if (textDuration == null) {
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

      id = R.id.textJapanese;
      TextView textJapanese = ViewBindings.findChildViewById(rootView, id);
      if (textJapanese == null) {
        break missingId;
      }

      id = R.id.textLikeCount;
      TextView textLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (textLikeCount == null) {
        break missingId;
      }

      id = R.id.textMalScore;
      TextView textMalScore = ViewBindings.findChildViewById(rootView, id);
      if (textMalScore == null) {
        break missingId;
      }

      id = R.id.textNoEpisodes;
      TextView textNoEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (textNoEpisodes == null) {
        break missingId;
      }

      id = R.id.textPremiered;
      TextView textPremiered = ViewBindings.findChildViewById(rootView, id);
      if (textPremiered == null) {
        break missingId;
      }

      id = R.id.textProducers;
      TextView textProducers = ViewBindings.findChildViewById(rootView, id);
      if (textProducers == null) {
        break missingId;
      }

      id = R.id.textQuality;
      TextView textQuality = ViewBindings.findChildViewById(rootView, id);
      if (textQuality == null) {
        break missingId;
      }

      id = R.id.textRating;
      TextView textRating = ViewBindings.findChildViewById(rootView, id);
      if (textRating == null) {
        break missingId;
      }

      id = R.id.textRecommendations;
      TextView textRecommendations = ViewBindings.findChildViewById(rootView, id);
      if (textRecommendations == null) {
        break missingId;
      }

      id = R.id.textSeason;
      TextView textSeason = ViewBindings.findChildViewById(rootView, id);
      if (textSeason == null) {
        break missingId;
      }

      id = R.id.textStatus;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      id = R.id.textStudios;
      TextView textStudios = ViewBindings.findChildViewById(rootView, id);
      if (textStudios == null) {
        break missingId;
      }

      id = R.id.textSynonyms;
      TextView textSynonyms = ViewBindings.findChildViewById(rootView, id);
      if (textSynonyms == null) {
        break missingId;
      }

      // Last lookup; if it succeeds, control falls through to the constructor call and never
      // reaches the error path.
      id = R.id.textType;
      TextView textType = ViewBindings.findChildViewById(rootView, id);
      if (textType == null) {
        break missingId;
      }

      // The cast narrows the root; a root that is not a RelativeLayout throws ClassCastException
      // here, after all child lookups have already succeeded.
      return new ActivityAnimeInfoBinding((RelativeLayout) rootView, animeDescription, animeDuration,
          animePoster, animeTitle, animeType, animeYear, btnAddToList, btnBack, btnFavorite,
          btnLike, btnNextRange, btnNextSeason, btnPlayNow, btnPrevRange, btnPrevSeason,
          btnRangeDropdown, btnReadMore, btnShare, btnToggleView, btnTrailer, contentLayout,
          episodesRecycler, episodesRecyclerList, episodesSection, genresContainer,
          gridViewContainer, header, heroBackground, heroFrame, iconAddToList, iconFavorite,
          iconLike, infoContainer, listViewContainer, loader, loadingOverlay, mainContent,
          rangeSelector, recommendationsRecycler, scrollbarBottomIndicator, scrollbarTopIndicator,
          searchEpisode, textAired, textDuration, textEpisodeRange, textEpisodes, textGenres,
          textJapanese, textLikeCount, textMalScore, textNoEpisodes, textPremiered, textProducers,
          textQuality, textRating, textRecommendations, textSeason, textStatus, textStudios,
          textSynonyms, textType);
    }
    // Reached only through a break. getResourceName turns the numeric id into a name of the form
    // package:type/entry, for example com.example.streamindia:id/textType, and throws
    // Resources.NotFoundException if these resources do not know the id. The local String shares
    // the label's name, which Java allows because labels have their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull result; callers that want to
    // tolerate an incomplete layout must catch this NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

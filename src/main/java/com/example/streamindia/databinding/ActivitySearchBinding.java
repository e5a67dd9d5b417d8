/*
 * Gives the search screen typed access to its search field, result list, empty-state texts, loader
 * and three card views by looking each one up once in the activity_search layout. inflate builds
 * that layout and hands its root to bind. bind checks the twelve ids in a fixed order and throws
 * on the first one that is missing, so callers only ever hold a complete instance, and its
 * references stay fixed afterwards.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.BubbleLoader;
import com.example.streamindia.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for the search layout, whose root is a CoordinatorLayout. Every public field is
 * non-null once bind returns.
 */
public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialCardView animeCard;

  @NonNull
  public final ImageView btnClear;

  @NonNull
  public final ImageView btnFilter;

  @NonNull
  public final BubbleLoader bubbleLoader;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final MaterialCardView movieCard;

  @NonNull
  public final RecyclerView resultsRecycler;

  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final MaterialCardView sportsCard;

  @NonNull
  public final TextView txtEmptySubtitle;

  @NonNull
  public final TextView txtEmptyTitle;

  /**
   * Private; called only from bind, with the parameters in lookup order, which is alphabetical by
   * field name.
   */
  private ActivitySearchBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialCardView animeCard, @NonNull ImageView btnClear, @NonNull ImageView btnFilter,
      @NonNull BubbleLoader bubbleLoader, @NonNull LinearLayout emptyContainer,
      @NonNull EditText etSearch, @NonNull MaterialCardView movieCard,
      @NonNull RecyclerView resultsRecycler, @NonNull LinearLayout searchContainer,
      @NonNull MaterialCardView sportsCard, @NonNull TextView txtEmptySubtitle,
      @NonNull TextView txtEmptyTitle) {
    this.rootView = rootView;
    this.animeCard = animeCard;
    this.btnClear = btnClear;
    this.btnFilter = btnFilter;
    this.bubbleLoader = bubbleLoader;
    this.emptyContainer = emptyContainer;
    this.etSearch = etSearch;
    this.movieCard = movieCard;
    this.resultsRecycler = resultsRecycler;
    this.searchContainer = searchContainer;
    this.sportsCard = sportsCard;
    this.txtEmptySubtitle = txtEmptySubtitle;
    this.txtEmptyTitle = txtEmptyTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same view bind received, already cast to CoordinatorLayout.
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so LayoutInflater returns the layout's own root, which bind
    // casts to CoordinatorLayout; a parent, when given, still supplies its layout params.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    // Passing true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with ClassCastException if the root is not a CoordinatorLayout, but only after all
   * twelve lookups have succeeded.
   */
  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Ids here mix styles: anime_card, movie_card, sports_card and the two txt_empty ids are
      // snake case while the fields are camel case, so a field name does not always match its id
      // in the layout.
      id = R.id.anime_card;
      MaterialCardView animeCard = ViewBindings.findChildViewById(rootView, id);
      if (animeCard == null) {
        break missingId;
      }

      id = R.id.btnClear;
      ImageView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnFilter;
      ImageView btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.bubbleLoader;
      BubbleLoader bubbleLoader = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLoader == null) {
        break missingId;
      }

      id = R.id.emptyContainer;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.etSearch;
      // The declared EditText type must match the view's class in the layout, or this assignment
      // throws ClassCastException instead of breaking out.
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.movie_card;
      MaterialCardView movieCard = ViewBindings.findChildViewById(rootView, id);
      if (movieCard == null) {
        break missingId;
      }

      id = R.id.resultsRecycler;
      RecyclerView resultsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (resultsRecycler == null) {
        break missingId;
      }

      id = R.id.searchContainer;
      LinearLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.sports_card;
      MaterialCardView sportsCard = ViewBindings.findChildViewById(rootView, id);
      if (sportsCard == null) {
        break missingId;
      }

      id = R.id.txt_empty_subtitle;
      TextView txtEmptySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtEmptySubtitle == null) {
        break missingId;
      }

      id = R.id.txt_empty_title;
      TextView txtEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtEmptyTitle == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded.
      return new ActivitySearchBinding((CoordinatorLayout) rootView, animeCard, btnClear, btnFilter,
          bubbleLoader, emptyContainer, etSearch, movieCard, resultsRecycler, searchContainer,
          sportsCard, txtEmptySubtitle, txtEmptyTitle);
    }
    // id is the first missing id in lookup order; for example, a missing anime_card is reported
    // ahead of a missing etSearch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives an activity typed, non-null fields for the views in the activity_main layout, so it does
 * not have to look each one up by id. The inflate overloads turn the layout resource into a view
 * tree and pass its root to bind. bind looks up each required child by id in a fixed order. If
 * every lookup succeeds, it builds the binding through the private constructor. If one fails, it
 * throws an exception that names the first id it could not find. Every field is final and set
 * once, so a binding always refers to exactly one inflated tree.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.BubbleLoader;
import com.example.streamindia.R;
import com.google.android.material.card.MaterialCardView;

/**
 * An instance holds only references into the tree rooted at rootView and has no other state, so it
 * is valid for as long as that tree is in use.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ConstraintLayout
   * because bind casts the root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below has a matching lookup in bind, and the constructor receives them in
   * the same order as these declarations.
   */
  @NonNull
  public final MaterialCardView animeCard;

  @NonNull
  public final ImageView appLogoImage;

  @NonNull
  public final LinearLayout bottomNav;

  @NonNull
  public final ImageView btnNotification;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final ImageView btnTelegram;

  /**
   * Unlike the other fields this is the app's own view type, so the view carrying this id must be
   * a BubbleLoader or bind fails when it assigns the lookup result.
   */
  @NonNull
  public final BubbleLoader bubbleLoader;

  @NonNull
  public final LinearLayout contentExtras;

  @NonNull
  public final LinearLayout emptyStateLayout;

  @NonNull
  public final LinearLayout header;

  /**
   * This and liveRecycler are two separate RecyclerViews; bind requires both to exist, so a layout
   * variant that drops either one cannot be bound.
   */
  @NonNull
  public final RecyclerView homeRecycler;

  @NonNull
  public final ImageView iconAll;

  @NonNull
  public final ImageView iconAnime;

  @NonNull
  public final FrameLayout iconBgAll;

  @NonNull
  public final FrameLayout iconBgCricket;

  @NonNull
  public final FrameLayout iconBgFootball;

  @NonNull
  public final ImageView iconCricket;

  @NonNull
  public final ImageView iconFootball;

  @NonNull
  public final ImageView iconHome;

  @NonNull
  public final ImageView iconMovies;

  @NonNull
  public final ImageView iconProfile;

  @NonNull
  public final ImageView iconSchedule;

  @NonNull
  public final LinearLayout indicatorContainer;

  @NonNull
  public final RecyclerView liveRecycler;

  @NonNull
  public final ImageView movieBanner;

  @NonNull
  public final MaterialCardView movieCard;

  @NonNull
  public final FrameLayout navAnime;

  @NonNull
  public final FrameLayout navHome;

  @NonNull
  public final FrameLayout navMovies;

  @NonNull
  public final FrameLayout navProfile;

  @NonNull
  public final FrameLayout navSchedule;

  /**
   * Declared as a TextView, so the view with this id must be a TextView or a subclass for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final TextView notificationBadge;

  @NonNull
  public final HorizontalScrollView sportTabsContainer;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout tabAll;

  @NonNull
  public final LinearLayout tabCricket;

  @NonNull
  public final LinearLayout tabFootball;

  @NonNull
  public final TextView textAll;

  @NonNull
  public final TextView textCricket;

  @NonNull
  public final TextView textFootball;

  /**
   * Only bind calls this, and only after all 40 lookups returned non-null views, which is what
   * makes the NonNull annotations on the fields hold.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView animeCard, @NonNull ImageView appLogoImage,
      @NonNull LinearLayout bottomNav, @NonNull ImageView btnNotification,
      @NonNull ImageView btnSearch, @NonNull ImageView btnTelegram,
      @NonNull BubbleLoader bubbleLoader, @NonNull LinearLayout contentExtras,
      @NonNull LinearLayout emptyStateLayout, @NonNull LinearLayout header,
      @NonNull RecyclerView homeRecycler, @NonNull ImageView iconAll, @NonNull ImageView iconAnime,
      @NonNull FrameLayout iconBgAll, @NonNull FrameLayout iconBgCricket,
      @NonNull FrameLayout iconBgFootball, @NonNull ImageView iconCricket,
      @NonNull ImageView iconFootball, @NonNull ImageView iconHome, @NonNull ImageView iconMovies,
      @NonNull ImageView iconProfile, @NonNull ImageView iconSchedule,
      @NonNull LinearLayout indicatorContainer, @NonNull RecyclerView liveRecycler,
      @NonNull ImageView movieBanner, @NonNull MaterialCardView movieCard,
      @NonNull FrameLayout navAnime, @NonNull FrameLayout navHome, @NonNull FrameLayout navMovies,
      @NonNull FrameLayout navProfile, @NonNull FrameLayout navSchedule,
      @NonNull TextView notificationBadge, @NonNull HorizontalScrollView sportTabsContainer,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull LinearLayout tabAll,
      @NonNull LinearLayout tabCricket, @NonNull LinearLayout tabFootball,
      @NonNull TextView textAll, @NonNull TextView textCricket, @NonNull TextView textFootball) {
    // Plain field copies with no checks of their own; the argument order must match the call in
    // bind exactly, because many neighbouring parameters share a type and a swap would still
    // compile.
    this.rootView = rootView;
    this.animeCard = animeCard;
    this.appLogoImage = appLogoImage;
    this.bottomNav = bottomNav;
    this.btnNotification = btnNotification;
    this.btnSearch = btnSearch;
    this.btnTelegram = btnTelegram;
    this.bubbleLoader = bubbleLoader;
    this.contentExtras = contentExtras;
    this.emptyStateLayout = emptyStateLayout;
    this.header = header;
    this.homeRecycler = homeRecycler;
    this.iconAll = iconAll;
    this.iconAnime = iconAnime;
    this.iconBgAll = iconBgAll;
    this.iconBgCricket = iconBgCricket;
    this.iconBgFootball = iconBgFootball;
    this.iconCricket = iconCricket;
    this.iconFootball = iconFootball;
    this.iconHome = iconHome;
    this.iconMovies = iconMovies;
    this.iconProfile = iconProfile;
    this.iconSchedule = iconSchedule;
    this.indicatorContainer = indicatorContainer;
    this.liveRecycler = liveRecycler;
    this.movieBanner = movieBanner;
    this.movieCard = movieCard;
    this.navAnime = navAnime;
    this.navHome = navHome;
    this.navMovies = navMovies;
    this.navProfile = navProfile;
    this.navSchedule = navSchedule;
    this.notificationBadge = notificationBadge;
    this.sportTabsContainer = sportTabsContainer;
    this.swipeRefresh = swipeRefresh;
    this.tabAll = tabAll;
    this.tabCricket = tabCricket;
    this.tabFootball = tabFootball;
    this.textAll = textAll;
    this.textCricket = textCricket;
    this.textFootball = textFootball;
  }

  /**
   * Returns the same ConstraintLayout each time; an activity typically hands it to setContentView.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attach, so the returned root has no parent and the caller must
   * place it in a window or container.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching even when attachToParent is true, then attaches by hand; a true
   * flag with a null parent fails with a NullPointerException at addView.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here, even with attach false, lets the inflater build the root's layout
    // params for that parent's type.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attachment happens before bind runs, so a lookup failure in bind still leaves the root added
    // to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // The binding is built from the root just inflated, so it never refers to views from another
    // tree.
    return bind(root);
  }

  /**
   * Works on any view whose subtree contains all the required ids, but the root must itself be a
   * ConstraintLayout, or the cast at the end throws a ClassCastException once all lookups have
   * passed.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // A labelled block stands in for 40 nested conditions: each break skips the return and drops
    // straight to the code that throws.
    missingId: {
      // id is set before each lookup so that it still holds the failing id after a break. For
      // example, if header is missing, the ten lookups up to emptyStateLayout succeed, id is left
      // at R.id.header, and the error names that id.
      id = R.id.anime_card;
      // The lookup searches the descendants of rootView and returns null when no view carries the
      // id.
      MaterialCardView animeCard = ViewBindings.findChildViewById(rootView, id);
      if (animeCard == null) {
        break missingId;
      }

      id = R.id.appLogoImage;
      ImageView appLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (appLogoImage == null) {
        break missingId;
      }

      id = R.id.bottomNav;
      LinearLayout bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btnNotification;
      ImageView btnNotification = ViewBindings.findChildViewById(rootView, id);
      if (btnNotification == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btnTelegram;
      ImageView btnTelegram = ViewBindings.findChildViewById(rootView, id);
      if (btnTelegram == null) {
        break missingId;
      }

      // Because the lookup method is generic, the assignment to a BubbleLoader variable checks the
      // type. A view of another class with this id throws a ClassCastException here rather than
      // breaking out of the block.
      id = R.id.bubbleLoader;
      BubbleLoader bubbleLoader = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLoader == null) {
        break missingId;
      }

      id = R.id.contentExtras;
      LinearLayout contentExtras = ViewBindings.findChildViewById(rootView, id);
      if (contentExtras == null) {
        break missingId;
      }

      id = R.id.emptyStateLayout;
      LinearLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.homeRecycler;
      RecyclerView homeRecycler = ViewBindings.findChildViewById(rootView, id);
      if (homeRecycler == null) {
        break missingId;
      }

      id = R.id.iconAll;
      ImageView iconAll = ViewBindings.findChildViewById(rootView, id);
      if (iconAll == null) {
        break missingId;
      }

      id = R.id.iconAnime;
      ImageView iconAnime = ViewBindings.findChildViewById(rootView, id);
      if (iconAnime == null) {
        break missingId;
      }

      id = R.id.iconBgAll;
      FrameLayout iconBgAll = ViewBindings.findChildViewById(rootView, id);
      if (iconBgAll == null) {
        break missingId;
      }

      id = R.id.iconBgCricket;
      FrameLayout iconBgCricket = ViewBindings.findChildViewById(rootView, id);
      if (iconBgCricket == null) {
        break missingId;
      }

      id = R.id.iconBgFootball;
      FrameLayout iconBgFootball = ViewBindings.findChildViewById(rootView, id);
      if (iconBgFootball == null) {
        break missingId;
      }

      id = R.id.iconCricket;
      ImageView iconCricket = ViewBindings.findChildViewById(rootView, id);
      if (iconCricket == null) {
        break missingId;
      }

      id = R.id.iconFootball;
      ImageView iconFootball = ViewBindings.findChildViewById(rootView, id);
      if (iconFootball == null) {
        break missingId;
      }

      id = R.id.iconHome;
      ImageView iconHome = ViewBindings.findChildViewById(rootView, id);
      if (iconHome == null) {
        break missingId;
      }

      id = R.id.iconMovies;
      ImageView iconMovies = ViewBindings.findChildViewById(rootView, id);
      if (iconMovies == null) {
        break missingId;
      }

      id = R.id.iconProfile;
      ImageView iconProfile = ViewBindings.findChildViewById(rootView, id);
      if (iconProfile == null) {
        break missingId;
      }

      id = R.id.iconSchedule;
      ImageView iconSchedule = ViewBindings.findChildViewById(rootView, id);
      if (iconSchedule == null) {
        break missingId;
      }

      id = R.id.indicatorContainer;
      LinearLayout indicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (indicatorContainer == null) {
        break missingId;
      }

      id = R.id.liveRecycler;
      RecyclerView liveRecycler = ViewBindings.findChildViewById(rootView, id);
      if (liveRecycler == null) {
        break missingId;
      }

      id = R.id.movieBanner;
      ImageView movieBanner = ViewBindings.findChildViewById(rootView, id);
      if (movieBanner == null) {
        break missingId;
      }

      // The resource id is written with an underscore like anime_card above, while the field name
      // is camel case, so search for movie_card, not movieCard, when renaming it in the layout.
      id = R.id.movie_card;
      MaterialCardView movieCard = ViewBindings.findChildViewById(rootView, id);
      if (movieCard == null) {
        break missingId;
      }

      id = R.id.navAnime;
      FrameLayout navAnime = ViewBindings.findChildViewById(rootView, id);
      if (navAnime == null) {
        break missingId;
      }

      id = R.id.navHome;
      FrameLayout navHome = ViewBindings.findChildViewById(rootView, id);
      if (navHome == null) {
        break missingId;
      }

      id = R.id.navMovies;
      FrameLayout navMovies = ViewBindings.findChildViewById(rootView, id);
      if (navMovies == null) {
        break missingId;
      }

      id = R.id.navProfile;
      FrameLayout navProfile = ViewBindings.findChildViewById(rootView, id);
      if (navProfile == null) {
        break missingId;
      }

      id = R.id.navSchedule;
      FrameLayout navSchedule = ViewBindings.findChildViewById(rootView, id);
      if (navSchedule == null) {
        break missingId;
      }

      id = R.id.notificationBadge;
      TextView notificationBadge = ViewBindings.findChildViewById(rootView, id);
      if (notificationBadge == null) {
        break missingId;
      }

      id = R.id.sportTabsContainer;
      HorizontalScrollView sportTabsContainer = ViewBindings.findChildViewById(rootView, id);
      if (sportTabsContainer == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      // Only the id is checked here; nothing in this method checks whether other required views
      // sit inside this refresh layout.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tabAll;
      LinearLayout tabAll = ViewBindings.findChildViewById(rootView, id);
      if (tabAll == null) {
        break missingId;
      }

      id = R.id.tabCricket;
      LinearLayout tabCricket = ViewBindings.findChildViewById(rootView, id);
      if (tabCricket == null) {
        break missingId;
      }

      id = R.id.tabFootball;
      LinearLayout tabFootball = ViewBindings.findChildViewById(rootView, id);
      if (tabFootball == null) {
        break missingId;
      }

      id = R.id.textAll;
      TextView textAll = ViewBindings.findChildViewById(rootView, id);
      if (textAll == null) {
        break missingId;
      }

      id = R.id.textCricket;
      TextView textCricket = ViewBindings.findChildViewById(rootView, id);
      if (textCricket == null) {
        break missingId;
      }

      id = R.id.textFootball;
      TextView textFootball = ViewBindings.findChildViewById(rootView, id);
      if (textFootball == null) {
        break missingId;
      }

      // Reached only when no break was taken, so every local here is non-null. The cast applies to
      // rootView itself, not to any looked-up child.
      return new ActivityMainBinding((ConstraintLayout) rootView, animeCard, appLogoImage,
          bottomNav, btnNotification, btnSearch, btnTelegram, bubbleLoader, contentExtras,
          emptyStateLayout, header, homeRecycler, iconAll, iconAnime, iconBgAll, iconBgCricket,
          iconBgFootball, iconCricket, iconFootball, iconHome, iconMovies, iconProfile,
          iconSchedule, indicatorContainer, liveRecycler, movieBanner, movieCard, navAnime, navHome,
          navMovies, navProfile, navSchedule, notificationBadge, sportTabsContainer, swipeRefresh,
          tabAll, tabCricket, tabFootball, textAll, textCricket, textFootball);
    }
    // Runs only after a break, and it turns the numeric id into its full resource name, in the
    // package:id/entry form, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means a caller never gets a partly filled binding.
    // The exception names only the first missing view, even if several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

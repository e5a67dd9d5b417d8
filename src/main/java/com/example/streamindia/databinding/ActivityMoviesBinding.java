/*
 * Binds the movies screen's layout to typed fields, giving callers direct references to its header
 * buttons, type tabs, recycler, refresh container, loader and bottom navigation items. A binding
 * can be created only by inflate or bind, because the constructor is private. Both inflate methods
 * inflate the layout and then pass its root to bind. bind looks up each required view in a fixed
 * order and builds the binding only when all of them are found; otherwise it throws and names the
 * first id that was missing. Each field is final, so a binding keeps pointing at the views it
 * found at bind time.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class ActivityMoviesBinding implements ViewBinding {
  /**
   * Private because callers reach the root only through getRoot; it holds the same view that was
   * passed to bind, after the cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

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
   * BubbleLoader is the app's own view class; bind finds it by id like the framework views, so the
   * layout's element under this id must be a BubbleLoader or the lookup's implicit cast fails.
   */
  @NonNull
  public final BubbleLoader bubbleLoader;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView iconAnime;

  @NonNull
  public final ImageView iconHome;

  @NonNull
  public final ImageView iconMovies;

  @NonNull
  public final ImageView iconProfile;

  @NonNull
  public final ImageView iconSchedule;

  @NonNull
  public final RecyclerView moviesRecycler;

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

  @NonNull
  public final TextView notificationBadge;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout tabAll;

  @NonNull
  public final TextView tabAllText;

  @NonNull
  public final LinearLayout tabMovies;

  @NonNull
  public final TextView tabMoviesText;

  @NonNull
  public final LinearLayout tabTvSeries;

  @NonNull
  public final TextView tabTvSeriesText;

  @NonNull
  public final LinearLayout typeTabsContainer;

  private ActivityMoviesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView appLogoImage, @NonNull LinearLayout bottomNav,
      @NonNull ImageView btnNotification, @NonNull ImageView btnSearch,
      @NonNull ImageView btnTelegram, @NonNull BubbleLoader bubbleLoader,
      @NonNull LinearLayout header, @NonNull ImageView iconAnime, @NonNull ImageView iconHome,
      @NonNull ImageView iconMovies, @NonNull ImageView iconProfile,
      @NonNull ImageView iconSchedule, @NonNull RecyclerView moviesRecycler,
      @NonNull FrameLayout navAnime, @NonNull FrameLayout navHome, @NonNull FrameLayout navMovies,
      @NonNull FrameLayout navProfile, @NonNull FrameLayout navSchedule,
      @NonNull TextView notificationBadge, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull LinearLayout tabAll, @NonNull TextView tabAllText, @NonNull LinearLayout tabMovies,
      @NonNull TextView tabMoviesText, @NonNull LinearLayout tabTvSeries,
      @NonNull TextView tabTvSeriesText, @NonNull LinearLayout typeTabsContainer) {
    this.rootView = rootView;
    this.appLogoImage = appLogoImage;
    this.bottomNav = bottomNav;
    this.btnNotification = btnNotification;
    this.btnSearch = btnSearch;
    this.btnTelegram = btnTelegram;
    this.bubbleLoader = bubbleLoader;
    this.header = header;
    this.iconAnime = iconAnime;
    this.iconHome = iconHome;
    this.iconMovies = iconMovies;
    this.iconProfile = iconProfile;
    this.iconSchedule = iconSchedule;
    this.moviesRecycler = moviesRecycler;
    this.navAnime = navAnime;
    this.navHome = navHome;
    this.navMovies = navMovies;
    this.navProfile = navProfile;
    this.navSchedule = navSchedule;
    this.notificationBadge = notificationBadge;
    this.swipeRefresh = swipeRefresh;
    this.tabAll = tabAll;
    this.tabAllText = tabAllText;
    this.tabMovies = tabMovies;
    this.tabMoviesText = tabMoviesText;
    this.tabTvSeries = tabTvSeries;
    this.tabTvSeriesText = tabTvSeriesText;
    this.typeTabsContainer = typeTabsContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMoviesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoviesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params for the root;
    // attachToRoot is always false so that inflate returns the layout root itself rather than the
    // parent, which is what bind needs.
    View root = inflater.inflate(R.layout.activity_movies, parent, false);
    // When attachToParent is true, parent must be non-null, because the addView call on it would
    // otherwise throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoviesBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // The order of the checks decides only which id the error reports: if a layout lacks both
      // btnSearch and header, the exception names btnSearch, since it is checked first and the
      // lookups stop there.
      id = R.id.appLogoImage;
      // findChildViewById searches the views beneath rootView; its generic return is cast to the
      // declared type, so a view that has this id but a different class throws ClassCastException
      // rather than producing null.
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

      id = R.id.bubbleLoader;
      BubbleLoader bubbleLoader = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLoader == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.iconAnime;
      ImageView iconAnime = ViewBindings.findChildViewById(rootView, id);
      if (iconAnime == null) {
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

      id = R.id.moviesRecycler;
      RecyclerView moviesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (moviesRecycler == null) {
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

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tabAll;
      LinearLayout tabAll = ViewBindings.findChildViewById(rootView, id);
      if (tabAll == null) {
        break missingId;
      }

      id = R.id.tabAllText;
      TextView tabAllText = ViewBindings.findChildViewById(rootView, id);
      if (tabAllText == null) {
        break missingId;
      }

      id = R.id.tabMovies;
      LinearLayout tabMovies = ViewBindings.findChildViewById(rootView, id);
      if (tabMovies == null) {
        break missingId;
      }

      id = R.id.tabMoviesText;
      TextView tabMoviesText = ViewBindings.findChildViewById(rootView, id);
      if (tabMoviesText == null) {
        break missingId;
      }

      id = R.id.tabTvSeries;
      LinearLayout tabTvSeries = ViewBindings.findChildViewById(rootView, id);
      if (tabTvSeries == null) {
        break missingId;
      }

      id = R.id.tabTvSeriesText;
      TextView tabTvSeriesText = ViewBindings.findChildViewById(rootView, id);
      if (tabTvSeriesText == null) {
        break missingId;
      }

      id = R.id.typeTabsContainer;
      LinearLayout typeTabsContainer = ViewBindings.findChildViewById(rootView, id);
      if (typeTabsContainer == null) {
        break missingId;
      }

      // Reached only when all 27 lookups succeeded; the root is cast here, so a root that is not a
      // ConstraintLayout fails with ClassCastException only after every child has been found.
      return new ActivityMoviesBinding((ConstraintLayout) rootView, appLogoImage, bottomNav,
          btnNotification, btnSearch, btnTelegram, bubbleLoader, header, iconAnime, iconHome,
          iconMovies, iconProfile, iconSchedule, moviesRecycler, navAnime, navHome, navMovies,
          navProfile, navSchedule, notificationBadge, swipeRefresh, tabAll, tabAllText, tabMovies,
          tabMoviesText, tabTvSeries, tabTvSeriesText, typeTabsContainer);
    }
    // The numeric id is turned into its full resource name, in the form package:type/entry, so the
    // message reads, for example, "Missing required view with ID: <package>:id/moviesRecycler"
    // rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never gets a partly filled binding, so every field can be used
    // without a null check.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

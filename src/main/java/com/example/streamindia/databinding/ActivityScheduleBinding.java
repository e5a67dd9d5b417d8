/*
 * Gives the schedule screen typed references to its views, each looked up once by id in the
 * activity_schedule layout instead of being searched for on every use. A caller gets an instance
 * from inflate, which builds the layout and passes its root to bind, or by calling bind directly
 * on a view tree it already holds. bind resolves the 28 ids one after another and either
 * constructs the object with all of them or throws on the first one it cannot find, so a caller
 * never holds an instance with a missing view. The fields are final, so the references never
 * change after construction, and getRoot returns the same root view that bind received.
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

public final class ActivityScheduleBinding implements ViewBinding {
  /**
   * Root of the bound layout; outside code reaches it only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and is set once by the constructor from the matching lookup in
   * bind, so it refers to a view inside rootView's tree for the whole life of the binding.
   */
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
  public final RecyclerView matchRecyclerView;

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
  public final LinearLayout sportTabsContainer;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout tabAll;

  @NonNull
  public final TextView tabAllText;

  @NonNull
  public final LinearLayout tabCricket;

  @NonNull
  public final TextView tabCricketText;

  @NonNull
  public final LinearLayout tabFootball;

  @NonNull
  public final TextView tabFootballText;

  @NonNull
  public final TextView txtNoMatches;

  /**
   * Private, so instances come only from bind, after every argument has been found; the parameters
   * follow the lookup order in bind, which is alphabetical by field name.
   */
  private ActivityScheduleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView appLogoImage, @NonNull LinearLayout bottomNav,
      @NonNull ImageView btnNotification, @NonNull ImageView btnSearch,
      @NonNull ImageView btnTelegram, @NonNull BubbleLoader bubbleLoader,
      @NonNull LinearLayout header, @NonNull ImageView iconAnime, @NonNull ImageView iconHome,
      @NonNull ImageView iconMovies, @NonNull ImageView iconProfile, @NonNull ImageView iconSchedule,
      @NonNull RecyclerView matchRecyclerView, @NonNull FrameLayout navAnime,
      @NonNull FrameLayout navHome, @NonNull FrameLayout navMovies, @NonNull FrameLayout navProfile,
      @NonNull FrameLayout navSchedule, @NonNull TextView notificationBadge,
      @NonNull LinearLayout sportTabsContainer, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull LinearLayout tabAll, @NonNull TextView tabAllText, @NonNull LinearLayout tabCricket,
      @NonNull TextView tabCricketText, @NonNull LinearLayout tabFootball,
      @NonNull TextView tabFootballText, @NonNull TextView txtNoMatches) {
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
    this.matchRecyclerView = matchRecyclerView;
    this.navAnime = navAnime;
    this.navHome = navHome;
    this.navMovies = navMovies;
    this.navProfile = navProfile;
    this.navSchedule = navSchedule;
    this.notificationBadge = notificationBadge;
    this.sportTabsContainer = sportTabsContainer;
    this.swipeRefresh = swipeRefresh;
    this.tabAll = tabAll;
    this.tabAllText = tabAllText;
    this.tabCricket = tabCricket;
    this.tabCricketText = tabCricketText;
    this.tabFootball = tabFootball;
    this.tabFootballText = tabFootballText;
    this.txtNoMatches = txtNoMatches;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // This is the view passed to bind, already cast to ConstraintLayout there; for an inflated
    // binding it is the top view of activity_schedule.
    return rootView;
  }

  @NonNull
  public static ActivityScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false: LayoutInflater then returns the layout's own root rather than
    // parent, which is the view bind must receive, while a non-null parent still supplies the
    // root's layout params.
    View root = inflater.inflate(R.layout.activity_schedule, parent, false);
    // Passing true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required id under rootView in a fixed order and builds the binding only when
   * every one is found. rootView itself must be a ConstraintLayout, but that cast happens only
   * after all lookups succeed, so a wrong root type shows up as ClassCastException rather than as
   * the missing-view error.
   */
  @NonNull
  public static ActivityScheduleBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The order of these checks decides which id is reported: if both header and tabAll are
      // absent, header is checked first and is the one named in the exception.
      id = R.id.appLogoImage;
      // findChildViewById is generic, so the expected type comes from this declaration; a view
      // with this id but a different class throws ClassCastException at this assignment instead of
      // breaking out.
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
      // The declared type here is the project's BubbleLoader, so the view with this id must be
      // that class in the layout.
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

      id = R.id.matchRecyclerView;
      RecyclerView matchRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (matchRecyclerView == null) {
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
      LinearLayout sportTabsContainer = ViewBindings.findChildViewById(rootView, id);
      if (sportTabsContainer == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      // A SwipeRefreshLayout is looked up like any other view; the null check is the same.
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

      id = R.id.tabCricket;
      LinearLayout tabCricket = ViewBindings.findChildViewById(rootView, id);
      if (tabCricket == null) {
        break missingId;
      }

      id = R.id.tabCricketText;
      TextView tabCricketText = ViewBindings.findChildViewById(rootView, id);
      if (tabCricketText == null) {
        break missingId;
      }

      id = R.id.tabFootball;
      LinearLayout tabFootball = ViewBindings.findChildViewById(rootView, id);
      if (tabFootball == null) {
        break missingId;
      }

      id = R.id.tabFootballText;
      TextView tabFootballText = ViewBindings.findChildViewById(rootView, id);
      if (tabFootballText == null) {
        break missingId;
      }

      id = R.id.txtNoMatches;
      TextView txtNoMatches = ViewBindings.findChildViewById(rootView, id);
      if (txtNoMatches == null) {
        break missingId;
      }

      // Reached only when all 28 lookups succeeded, so every constructor argument is non-null.
      return new ActivityScheduleBinding((ConstraintLayout) rootView, appLogoImage, bottomNav,
          btnNotification, btnSearch, btnTelegram, bubbleLoader, header, iconAnime, iconHome,
          iconMovies, iconProfile, iconSchedule, matchRecyclerView, navAnime, navHome, navMovies,
          navProfile, navSchedule, notificationBadge, sportTabsContainer, swipeRefresh, tabAll,
          tabAllText, tabCricket, tabCricketText, tabFootball, tabFootballText, txtNoMatches);
    }
    // Reached only through a break, so id still holds the first id that was not found;
    // getResourceName turns it into a package:type/entry name, so a missing header is reported
    // with the entry header.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view fails here, and the caller gets no partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

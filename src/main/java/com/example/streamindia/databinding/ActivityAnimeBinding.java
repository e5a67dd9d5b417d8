/*
 * Holds typed references to the 45 views of the activity_anime layout that must be present, with a
 * ConstraintLayout as the top view. They are a recycler, header buttons, a loader, six language
 * suffixes each with a tab, icon background, icon and label, and five nav containers. Callers
 * either inflate the layout through one of the inflate overloads or pass an existing tree to bind.
 * Both paths end in bind, which looks up every id and then builds the binding through the private
 * constructor. A missing id stops the lookups at once and throws a NullPointerException naming it,
 * so a binding is never partly filled.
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

/**
 * Instances come only from bind, since the constructor is private. Every field is final and set
 * once, so a binding always refers to the views of the single tree it was made from.
 */
public final class ActivityAnimeBinding implements ViewBinding {
  /**
   * Top view of the layout, kept private and exposed only through getRoot as its ConstraintLayout
   * type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView animeRecycler;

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
   * Typed as the app's own BubbleLoader class, so the view with this id in the layout must be that
   * class or a subclass; otherwise the typed assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final BubbleLoader bubbleLoader;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView iconAnime;

  @NonNull
  public final ImageView iconBengali;

  @NonNull
  public final FrameLayout iconBgBengali;

  @NonNull
  public final FrameLayout iconBgHindi;

  @NonNull
  public final FrameLayout iconBgKannada;

  @NonNull
  public final FrameLayout iconBgMalayalam;

  @NonNull
  public final FrameLayout iconBgTamil;

  @NonNull
  public final FrameLayout iconBgTelugu;

  @NonNull
  public final ImageView iconHindi;

  @NonNull
  public final ImageView iconHome;

  @NonNull
  public final ImageView iconKannada;

  @NonNull
  public final ImageView iconMalayalam;

  @NonNull
  public final ImageView iconMovies;

  @NonNull
  public final ImageView iconProfile;

  @NonNull
  public final ImageView iconSchedule;

  @NonNull
  public final ImageView iconTamil;

  @NonNull
  public final ImageView iconTelugu;

  @NonNull
  public final HorizontalScrollView languageTabsContainer;

  /**
   * Five nav containers, matching the five icon fields that carry no language suffix: Anime, Home,
   * Movies, Profile and Schedule.
   */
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

  /**
   * Held as a SwipeRefreshLayout so callers can set its refresh listener and refreshing state
   * without a cast.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * The tab, iconBg, icon and text fields each cover the same six language suffixes, Bengali to
   * Telugu. bind looks up each of these groups separately, in alphabetical order, not one tab at a
   * time.
   */
  @NonNull
  public final LinearLayout tabBengali;

  @NonNull
  public final LinearLayout tabHindi;

  @NonNull
  public final LinearLayout tabKannada;

  @NonNull
  public final LinearLayout tabMalayalam;

  @NonNull
  public final LinearLayout tabTamil;

  @NonNull
  public final LinearLayout tabTelugu;

  @NonNull
  public final TextView textBengali;

  @NonNull
  public final TextView textHindi;

  @NonNull
  public final TextView textKannada;

  @NonNull
  public final TextView textMalayalam;

  @NonNull
  public final TextView textTamil;

  @NonNull
  public final TextView textTelugu;

  /**
   * Only stores the looked-up views and does no checks of its own, so the non-null promise of each
   * field rests on bind having found every id first.
   */
  private ActivityAnimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView animeRecycler, @NonNull ImageView appLogoImage,
      @NonNull LinearLayout bottomNav, @NonNull ImageView btnNotification,
      @NonNull ImageView btnSearch, @NonNull ImageView btnTelegram,
      @NonNull BubbleLoader bubbleLoader, @NonNull LinearLayout header,
      @NonNull ImageView iconAnime, @NonNull ImageView iconBengali,
      @NonNull FrameLayout iconBgBengali, @NonNull FrameLayout iconBgHindi,
      @NonNull FrameLayout iconBgKannada, @NonNull FrameLayout iconBgMalayalam,
      @NonNull FrameLayout iconBgTamil, @NonNull FrameLayout iconBgTelugu,
      @NonNull ImageView iconHindi, @NonNull ImageView iconHome, @NonNull ImageView iconKannada,
      @NonNull ImageView iconMalayalam, @NonNull ImageView iconMovies,
      @NonNull ImageView iconProfile, @NonNull ImageView iconSchedule, @NonNull ImageView iconTamil,
      @NonNull ImageView iconTelugu, @NonNull HorizontalScrollView languageTabsContainer,
      @NonNull FrameLayout navAnime, @NonNull FrameLayout navHome, @NonNull FrameLayout navMovies,
      @NonNull FrameLayout navProfile, @NonNull FrameLayout navSchedule,
      @NonNull TextView notificationBadge, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull LinearLayout tabBengali, @NonNull LinearLayout tabHindi,
      @NonNull LinearLayout tabKannada, @NonNull LinearLayout tabMalayalam,
      @NonNull LinearLayout tabTamil, @NonNull LinearLayout tabTelugu,
      @NonNull TextView textBengali, @NonNull TextView textHindi, @NonNull TextView textKannada,
      @NonNull TextView textMalayalam, @NonNull TextView textTamil, @NonNull TextView textTelugu) {
    this.rootView = rootView;
    this.animeRecycler = animeRecycler;
    this.appLogoImage = appLogoImage;
    this.bottomNav = bottomNav;
    this.btnNotification = btnNotification;
    this.btnSearch = btnSearch;
    this.btnTelegram = btnTelegram;
    this.bubbleLoader = bubbleLoader;
    this.header = header;
    this.iconAnime = iconAnime;
    this.iconBengali = iconBengali;
    this.iconBgBengali = iconBgBengali;
    this.iconBgHindi = iconBgHindi;
    this.iconBgKannada = iconBgKannada;
    this.iconBgMalayalam = iconBgMalayalam;
    this.iconBgTamil = iconBgTamil;
    this.iconBgTelugu = iconBgTelugu;
    this.iconHindi = iconHindi;
    this.iconHome = iconHome;
    this.iconKannada = iconKannada;
    this.iconMalayalam = iconMalayalam;
    this.iconMovies = iconMovies;
    this.iconProfile = iconProfile;
    this.iconSchedule = iconSchedule;
    this.iconTamil = iconTamil;
    this.iconTelugu = iconTelugu;
    this.languageTabsContainer = languageTabsContainer;
    this.navAnime = navAnime;
    this.navHome = navHome;
    this.navMovies = navMovies;
    this.navProfile = navProfile;
    this.navSchedule = navSchedule;
    this.notificationBadge = notificationBadge;
    this.swipeRefresh = swipeRefresh;
    this.tabBengali = tabBengali;
    this.tabHindi = tabHindi;
    this.tabKannada = tabKannada;
    this.tabMalayalam = tabMalayalam;
    this.tabTamil = tabTamil;
    this.tabTelugu = tabTelugu;
    this.textBengali = textBengali;
    this.textHindi = textHindi;
    this.textKannada = textKannada;
    this.textMalayalam = textMalayalam;
    this.textTamil = textTamil;
    this.textTelugu = textTelugu;
  }

  /**
   * Declared with the ConstraintLayout return type, narrower than the View that ViewBinding
   * requires, so callers get the root without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating without a parent: no layout parameters come from a parent, and nothing
   * is attached.
   */
  @NonNull
  public static ActivityAnimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even with a parent, so that inflate returns the layout's
    // own root rather than the parent. The parent still supplies layout parameters, and attaching
    // is done separately below.
    View root = inflater.inflate(R.layout.activity_anime, parent, false);
    // With attachToParent true and a null parent, addView throws a NullPointerException; callers
    // must pass a parent whenever they ask for attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree of this layout that is already inflated, not only one from inflate. The tree
   * must contain every one of the 45 ids below and have a ConstraintLayout as its top view.
   */
  @NonNull
  public static ActivityAnimeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Every failed lookup breaks out to the shared error path after this block. The success path
    // therefore needs no flag and ends with a return inside the block.
    missingId: {
      // Each step stores the id before looking it up, so after a break, id names the view that was
      // not found.
      id = R.id.animeRecycler;
      RecyclerView animeRecycler = ViewBindings.findChildViewById(rootView, id);
      if (animeRecycler == null) {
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

      id = R.id.iconBengali;
      ImageView iconBengali = ViewBindings.findChildViewById(rootView, id);
      if (iconBengali == null) {
        break missingId;
      }

      id = R.id.iconBgBengali;
      FrameLayout iconBgBengali = ViewBindings.findChildViewById(rootView, id);
      if (iconBgBengali == null) {
        break missingId;
      }

      id = R.id.iconBgHindi;
      FrameLayout iconBgHindi = ViewBindings.findChildViewById(rootView, id);
      if (iconBgHindi == null) {
        break missingId;
      }

      id = R.id.iconBgKannada;
      FrameLayout iconBgKannada = ViewBindings.findChildViewById(rootView, id);
      if (iconBgKannada == null) {
        break missingId;
      }

      id = R.id.iconBgMalayalam;
      FrameLayout iconBgMalayalam = ViewBindings.findChildViewById(rootView, id);
      if (iconBgMalayalam == null) {
        break missingId;
      }

      id = R.id.iconBgTamil;
      FrameLayout iconBgTamil = ViewBindings.findChildViewById(rootView, id);
      if (iconBgTamil == null) {
        break missingId;
      }

      id = R.id.iconBgTelugu;
      FrameLayout iconBgTelugu = ViewBindings.findChildViewById(rootView, id);
      if (iconBgTelugu == null) {
        break missingId;
      }

      id = R.id.iconHindi;
      ImageView iconHindi = ViewBindings.findChildViewById(rootView, id);
      if (iconHindi == null) {
        break missingId;
      }

      id = R.id.iconHome;
      ImageView iconHome = ViewBindings.findChildViewById(rootView, id);
      if (iconHome == null) {
        break missingId;
      }

      id = R.id.iconKannada;
      ImageView iconKannada = ViewBindings.findChildViewById(rootView, id);
      if (iconKannada == null) {
        break missingId;
      }

      id = R.id.iconMalayalam;
      ImageView iconMalayalam = ViewBindings.findChildViewById(rootView, id);
      if (iconMalayalam == null) {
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

      id = R.id.iconTamil;
      ImageView iconTamil = ViewBindings.findChildViewById(rootView, id);
      if (iconTamil == null) {
        break missingId;
      }

      id = R.id.iconTelugu;
      ImageView iconTelugu = ViewBindings.findChildViewById(rootView, id);
      if (iconTelugu == null) {
        break missingId;
      }

      // Lookup order is alphabetical by id name, so languageTabsContainer is checked after all
      // icon ids. If both it and iconTamil were missing, the message would name iconTamil.
      id = R.id.languageTabsContainer;
      HorizontalScrollView languageTabsContainer = ViewBindings.findChildViewById(rootView, id);
      if (languageTabsContainer == null) {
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

      id = R.id.tabBengali;
      LinearLayout tabBengali = ViewBindings.findChildViewById(rootView, id);
      if (tabBengali == null) {
        break missingId;
      }

      id = R.id.tabHindi;
      LinearLayout tabHindi = ViewBindings.findChildViewById(rootView, id);
      if (tabHindi == null) {
        break missingId;
      }

      id = R.id.tabKannada;
      LinearLayout tabKannada = ViewBindings.findChildViewById(rootView, id);
      if (tabKannada == null) {
        break missingId;
      }

      id = R.id.tabMalayalam;
      LinearLayout tabMalayalam = ViewBindings.findChildViewById(rootView, id);
      if (tabMalayalam == null) {
        break missingId;
      }

      id = R.id.tabTamil;
      LinearLayout tabTamil = ViewBindings.findChildViewById(rootView, id);
      if (tabTamil == null) {
        break missingId;
      }

      id = R.id.tabTelugu;
      LinearLayout tabTelugu = ViewBindings.findChildViewById(rootView, id);
      if (tabTelugu == null) {
        break missingId;
      }

      id = R.id.textBengali;
      TextView textBengali = ViewBindings.findChildViewById(rootView, id);
      if (textBengali == null) {
        break missingId;
      }

      id = R.id.textHindi;
      TextView textHindi = ViewBindings.findChildViewById(rootView, id);
      if (textHindi == null) {
        break missingId;
      }

      id = R.id.textKannada;
      TextView textKannada = ViewBindings.findChildViewById(rootView, id);
      if (textKannada == null) {
        break missingId;
      }

      id = R.id.textMalayalam;
      TextView textMalayalam = ViewBindings.findChildViewById(rootView, id);
      if (textMalayalam == null) {
        break missingId;
      }

      id = R.id.textTamil;
      TextView textTamil = ViewBindings.findChildViewById(rootView, id);
      if (textTamil == null) {
        break missingId;
      }

      id = R.id.textTelugu;
      TextView textTelugu = ViewBindings.findChildViewById(rootView, id);
      if (textTelugu == null) {
        break missingId;
      }

      // Reached only after all 45 lookups succeed. The cast fails with a ClassCastException if the
      // top view of the given tree is not a ConstraintLayout, even when every child id was found.
      return new ActivityAnimeBinding((ConstraintLayout) rootView, animeRecycler, appLogoImage,
          bottomNav, btnNotification, btnSearch, btnTelegram, bubbleLoader, header, iconAnime,
          iconBengali, iconBgBengali, iconBgHindi, iconBgKannada, iconBgMalayalam, iconBgTamil,
          iconBgTelugu, iconHindi, iconHome, iconKannada, iconMalayalam, iconMovies, iconProfile,
          iconSchedule, iconTamil, iconTelugu, languageTabsContainer, navAnime, navHome, navMovies,
          navProfile, navSchedule, notificationBadge, swipeRefresh, tabBengali, tabHindi,
          tabKannada, tabMalayalam, tabTamil, tabTelugu, textBengali, textHindi, textKannada,
          textMalayalam, textTamil, textTelugu);
    }
    // id still holds the last value tried, which is the first missing one in lookup order.
    // getResourceName turns it into a full resource name ending in id/ and the entry, for example
    // id/textTelugu if only that label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException rather than a custom type, so a missing view shows up as a
    // plain failure at bind time instead of a null field found later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

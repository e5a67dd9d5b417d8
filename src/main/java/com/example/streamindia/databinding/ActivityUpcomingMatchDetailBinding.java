/*
 * Wraps an inflated activity_upcoming_match_detail layout and holds a final, typed reference to
 * each of its fourteen required views, plus the root ConstraintLayout. Both inflate overloads
 * build the view tree from that layout resource and pass it to bind. bind looks up every view by
 * id, stops at the first one it cannot find, and otherwise hands them all to the private
 * constructor. Because bind is the only caller of that constructor, every instance has all its
 * fields filled, and callers read the public fields directly.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.BubbleLoader;
import com.example.streamindia.R;

public final class ActivityUpcomingMatchDetailBinding implements ViewBinding {
  /**
   * Top of the inflated tree. It is private and reached only through getRoot, which returns it as
   * a ConstraintLayout rather than a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final BubbleLoader bubbleLoader;

  @NonNull
  public final TextView countdownText;

  @NonNull
  public final ImageButton filterBtn;

  @NonNull
  public final TextView mainLeague;

  @NonNull
  public final TextView mainMatchTitle;

  @NonNull
  public final ImageView mainTeam1Logo;

  @NonNull
  public final TextView mainTeam1Name;

  @NonNull
  public final ImageView mainTeam2Logo;

  @NonNull
  public final TextView mainTeam2Name;

  @NonNull
  public final TextView mainTime;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final LinearLayout otherMatchesContainer;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private, so an instance exists only after bind has found every view. The arguments are stored
   * as given, with no further checks.
   */
  private ActivityUpcomingMatchDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backBtn, @NonNull BubbleLoader bubbleLoader,
      @NonNull TextView countdownText, @NonNull ImageButton filterBtn,
      @NonNull TextView mainLeague, @NonNull TextView mainMatchTitle,
      @NonNull ImageView mainTeam1Logo, @NonNull TextView mainTeam1Name,
      @NonNull ImageView mainTeam2Logo, @NonNull TextView mainTeam2Name,
      @NonNull TextView mainTime, @NonNull NestedScrollView nestedScrollView,
      @NonNull LinearLayout otherMatchesContainer, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.bubbleLoader = bubbleLoader;
    this.countdownText = countdownText;
    this.filterBtn = filterBtn;
    this.mainLeague = mainLeague;
    this.mainMatchTitle = mainMatchTitle;
    this.mainTeam1Logo = mainTeam1Logo;
    this.mainTeam1Name = mainTeam1Name;
    this.mainTeam2Logo = mainTeam2Logo;
    this.mainTeam2Name = mainTeam2Name;
    this.mainTime = mainTime;
    this.nestedScrollView = nestedScrollView;
    this.otherMatchesContainer = otherMatchesContainer;
    this.swipeRefresh = swipeRefresh;
  }

  /**
   * Returns the same view bind received. The narrowed return type spares callers a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpcomingMatchDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree with no parent and without attaching it anywhere, so the caller decides
    // where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpcomingMatchDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout parameters. If it were
    // true, inflate would return the parent instead of the layout's own root, and bind would then
    // search from the wrong view.
    View root = inflater.inflate(R.layout.activity_upcoming_match_detail, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the views in the order they are declared and reports only the first absent one. For
   * example, if both mainTime and swipeRefresh are missing, the exception names mainTime. rootView
   * must itself be a ConstraintLayout, or the cast at the return throws ClassCastException.
   */
  @NonNull
  public static ActivityUpcomingMatchDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path, with id still holding
    // the id that failed.
    missingId: {
      id = R.id.backBtn;
      // The lookup's generic result is cast to the declared type. A view with this id but a
      // different class therefore fails with ClassCastException rather than returning null.
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.bubbleLoader;
      BubbleLoader bubbleLoader = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLoader == null) {
        break missingId;
      }

      id = R.id.countdownText;
      TextView countdownText = ViewBindings.findChildViewById(rootView, id);
      if (countdownText == null) {
        break missingId;
      }

      id = R.id.filterBtn;
      ImageButton filterBtn = ViewBindings.findChildViewById(rootView, id);
      if (filterBtn == null) {
        break missingId;
      }

      id = R.id.mainLeague;
      TextView mainLeague = ViewBindings.findChildViewById(rootView, id);
      if (mainLeague == null) {
        break missingId;
      }

      id = R.id.mainMatchTitle;
      TextView mainMatchTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainMatchTitle == null) {
        break missingId;
      }

      id = R.id.mainTeam1Logo;
      ImageView mainTeam1Logo = ViewBindings.findChildViewById(rootView, id);
      if (mainTeam1Logo == null) {
        break missingId;
      }

      id = R.id.mainTeam1Name;
      TextView mainTeam1Name = ViewBindings.findChildViewById(rootView, id);
      if (mainTeam1Name == null) {
        break missingId;
      }

      id = R.id.mainTeam2Logo;
      ImageView mainTeam2Logo = ViewBindings.findChildViewById(rootView, id);
      if (mainTeam2Logo == null) {
        break missingId;
      }

      id = R.id.mainTeam2Name;
      TextView mainTeam2Name = ViewBindings.findChildViewById(rootView, id);
      if (mainTeam2Name == null) {
        break missingId;
      }

      id = R.id.mainTime;
      TextView mainTime = ViewBindings.findChildViewById(rootView, id);
      if (mainTime == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.otherMatchesContainer;
      LinearLayout otherMatchesContainer = ViewBindings.findChildViewById(rootView, id);
      if (otherMatchesContainer == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned a view.
      return new ActivityUpcomingMatchDetailBinding((ConstraintLayout) rootView, backBtn,
          bubbleLoader, countdownText, filterBtn, mainLeague, mainMatchTitle, mainTeam1Logo,
          mainTeam1Name, mainTeam2Logo, mainTeam2Name, mainTime, nestedScrollView,
          otherMatchesContainer, swipeRefresh);
    }
    // Turns the failing integer id into its resource name. For example, a missing mainTime gives a
    // message ending in ":id/mainTime", so the error identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_live_match layout: a LinearLayout root with seventeen children (eleven TextViews,
 * five ImageViews and one plain View) exposed as final fields. Both inflate overloads end in bind,
 * which looks up the children in field order. It builds the binding only when every child is
 * found. A missing child stops the search at once and raises a NullPointerException naming it.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.R;

public final class ItemLiveMatchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cricketScorecard;

  @NonNull
  public final TextView eventName;

  @NonNull
  public final ImageView favoritesItem;

  @NonNull
  public final ImageView hotBadge;

  @NonNull
  public final TextView liveBadge;

  /**
   * Declared as a plain View, so callers get no TextView or ImageView methods on it without a
   * cast.
   */
  @NonNull
  public final View liveDot;

  @NonNull
  public final TextView matchHalf;

  @NonNull
  public final TextView matchName;

  @NonNull
  public final TextView matchTime;

  @NonNull
  public final TextView matchType;

  @NonNull
  public final TextView scoreLeft;

  @NonNull
  public final TextView scoreRight;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final ImageView team1Flag;

  @NonNull
  public final TextView team1Name;

  @NonNull
  public final ImageView team2Flag;

  @NonNull
  public final TextView team2Name;

  /**
   * The arguments are positional and mostly of the same type. Swapping two TextView parameters
   * here or in the call in bind still compiles but binds the wrong views.
   */
  private ItemLiveMatchBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cricketScorecard, @NonNull TextView eventName,
      @NonNull ImageView favoritesItem, @NonNull ImageView hotBadge, @NonNull TextView liveBadge,
      @NonNull View liveDot, @NonNull TextView matchHalf, @NonNull TextView matchName,
      @NonNull TextView matchTime, @NonNull TextView matchType, @NonNull TextView scoreLeft,
      @NonNull TextView scoreRight, @NonNull ImageView shareIcon, @NonNull ImageView team1Flag,
      @NonNull TextView team1Name, @NonNull ImageView team2Flag, @NonNull TextView team2Name) {
    this.rootView = rootView;
    this.cricketScorecard = cricketScorecard;
    this.eventName = eventName;
    this.favoritesItem = favoritesItem;
    this.hotBadge = hotBadge;
    this.liveBadge = liveBadge;
    this.liveDot = liveDot;
    this.matchHalf = matchHalf;
    this.matchName = matchName;
    this.matchTime = matchTime;
    this.matchType = matchType;
    this.scoreLeft = scoreLeft;
    this.scoreRight = scoreRight;
    this.shareIcon = shareIcon;
    this.team1Flag = team1Flag;
    this.team1Name = team1Name;
    this.team2Flag = team2Flag;
    this.team2Name = team2Name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated LinearLayout root, not parent, is returned and handed
    // to bind.
    View root = inflater.inflate(R.layout.item_live_match, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveMatchBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Runs seventeen lookups in field order. id is updated before each one, so a break leaves it
    // holding the view that was not found.
    missingId: {
      id = R.id.cricketScorecard;
      // findChildViewById searches the root's descendants and returns null if none has this id. A
      // match of another class throws ClassCastException on assignment instead.
      TextView cricketScorecard = ViewBindings.findChildViewById(rootView, id);
      if (cricketScorecard == null) {
        break missingId;
      }

      id = R.id.eventName;
      TextView eventName = ViewBindings.findChildViewById(rootView, id);
      if (eventName == null) {
        break missingId;
      }

      id = R.id.favoritesItem;
      ImageView favoritesItem = ViewBindings.findChildViewById(rootView, id);
      if (favoritesItem == null) {
        break missingId;
      }

      id = R.id.hotBadge;
      ImageView hotBadge = ViewBindings.findChildViewById(rootView, id);
      if (hotBadge == null) {
        break missingId;
      }

      id = R.id.liveBadge;
      TextView liveBadge = ViewBindings.findChildViewById(rootView, id);
      if (liveBadge == null) {
        break missingId;
      }

      id = R.id.liveDot;
      // Because the target type is View, a view of any class with this id passes; only its absence
      // fails.
      View liveDot = ViewBindings.findChildViewById(rootView, id);
      if (liveDot == null) {
        break missingId;
      }

      id = R.id.matchHalf;
      TextView matchHalf = ViewBindings.findChildViewById(rootView, id);
      if (matchHalf == null) {
        break missingId;
      }

      id = R.id.matchName;
      TextView matchName = ViewBindings.findChildViewById(rootView, id);
      if (matchName == null) {
        break missingId;
      }

      id = R.id.matchTime;
      TextView matchTime = ViewBindings.findChildViewById(rootView, id);
      if (matchTime == null) {
        break missingId;
      }

      id = R.id.matchType;
      TextView matchType = ViewBindings.findChildViewById(rootView, id);
      if (matchType == null) {
        break missingId;
      }

      id = R.id.scoreLeft;
      TextView scoreLeft = ViewBindings.findChildViewById(rootView, id);
      if (scoreLeft == null) {
        break missingId;
      }

      id = R.id.scoreRight;
      TextView scoreRight = ViewBindings.findChildViewById(rootView, id);
      if (scoreRight == null) {
        break missingId;
      }

      id = R.id.shareIcon;
      ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.team1Flag;
      ImageView team1Flag = ViewBindings.findChildViewById(rootView, id);
      if (team1Flag == null) {
        break missingId;
      }

      id = R.id.team1Name;
      TextView team1Name = ViewBindings.findChildViewById(rootView, id);
      if (team1Name == null) {
        break missingId;
      }

      id = R.id.team2Flag;
      ImageView team2Flag = ViewBindings.findChildViewById(rootView, id);
      if (team2Flag == null) {
        break missingId;
      }

      id = R.id.team2Name;
      TextView team2Name = ViewBindings.findChildViewById(rootView, id);
      if (team2Name == null) {
        break missingId;
      }

      // Reached only after all seventeen checks pass; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new ItemLiveMatchBinding((LinearLayout) rootView, cricketScorecard, eventName,
          favoritesItem, hotBadge, liveBadge, liveDot, matchHalf, matchName, matchTime, matchType,
          scoreLeft, scoreRight, shareIcon, team1Flag, team1Name, team2Flag, team2Name);
    }
    // Example: with team1Flag and team2Name both absent, id is R.id.team1Flag when the block
    // exits. Only team1Flag is reported, as a name of the form package:id/team1Flag.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the item_upcoming_match layout: a LinearLayout root holding eight TextViews and two
 * ImageViews. Creation flows through bind, reached from either inflate overload or called directly
 * on an existing root. bind searches for the ten ids in a fixed order, stops at the first one
 * absent, and throws with that id's resource name. The private constructor therefore only ever
 * receives non-null views.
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

public final class ItemUpcomingMatchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView eventName;

  @NonNull
  public final TextView matchName;

  @NonNull
  public final TextView startDate;

  @NonNull
  public final TextView startTime;

  /**
   * team1Flag and team2Flag are the only ImageViews; the other eight children are TextViews, so a
   * wrong view class for any of these ids fails the cast in bind.
   */
  @NonNull
  public final ImageView team1Flag;

  @NonNull
  public final TextView team1Name;

  @NonNull
  public final ImageView team2Flag;

  @NonNull
  public final TextView team2Name;

  @NonNull
  public final TextView upcomingBadge;

  @NonNull
  public final TextView upcomingSport;

  /**
   * Ten parameters, eight of them TextViews, in the same alphabetical order as the fields. An
   * argument swapped between two TextViews would compile and bind text to the wrong view, so edits
   * must keep this order in step with the call in bind.
   */
  private ItemUpcomingMatchBinding(@NonNull LinearLayout rootView, @NonNull TextView eventName,
      @NonNull TextView matchName, @NonNull TextView startDate, @NonNull TextView startTime,
      @NonNull ImageView team1Flag, @NonNull TextView team1Name, @NonNull ImageView team2Flag,
      @NonNull TextView team2Name, @NonNull TextView upcomingBadge,
      @NonNull TextView upcomingSport) {
    this.rootView = rootView;
    this.eventName = eventName;
    this.matchName = matchName;
    this.startDate = startDate;
    this.startTime = startTime;
    this.team1Flag = team1Flag;
    this.team1Name = team1Name;
    this.team2Flag = team2Flag;
    this.team2Name = team2Name;
    this.upcomingBadge = upcomingBadge;
    this.upcomingSport = upcomingSport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUpcomingMatchBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the root is inflated without parent layout params and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUpcomingMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so root is the match layout and not the parent; attaching then
    // happens only through addView.
    View root = inflater.inflate(R.layout.item_upcoming_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUpcomingMatchBinding bind(@NonNull View rootView) {
    int id;
    // Ten checks share one exit. For example, with eventName through team1Name present and
    // team2Flag absent, six lookups succeed, the seventh breaks with id set to R.id.team2Flag, and
    // the last three ids are never searched.
    missingId: {
      id = R.id.eventName;
      TextView eventName = ViewBindings.findChildViewById(rootView, id);
      if (eventName == null) {
        break missingId;
      }

      id = R.id.matchName;
      TextView matchName = ViewBindings.findChildViewById(rootView, id);
      if (matchName == null) {
        break missingId;
      }

      id = R.id.startDate;
      TextView startDate = ViewBindings.findChildViewById(rootView, id);
      if (startDate == null) {
        break missingId;
      }

      id = R.id.startTime;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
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

      id = R.id.upcomingBadge;
      TextView upcomingBadge = ViewBindings.findChildViewById(rootView, id);
      if (upcomingBadge == null) {
        break missingId;
      }

      id = R.id.upcomingSport;
      TextView upcomingSport = ViewBindings.findChildViewById(rootView, id);
      if (upcomingSport == null) {
        break missingId;
      }

      // All ten children are known non-null here; the cast requires the root itself to be a
      // LinearLayout.
      return new ItemUpcomingMatchBinding((LinearLayout) rootView, eventName, matchName, startDate,
          startTime, team1Flag, team1Name, team2Flag, team2Name, upcomingBadge, upcomingSport);
    }
    // Builds the message from the id left by the failed step, so the text names the resource, for
    // example ending in id/team2Flag, rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

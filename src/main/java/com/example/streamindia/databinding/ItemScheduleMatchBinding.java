/*
 * Holds the eight child views of the item_schedule_match layout, along with its LinearLayout root:
 * one nested LinearLayout, two ImageViews and five TextViews. Construction always goes through
 * bind, whether the root comes from one of the inflate overloads or from the caller. bind resolves
 * each id in turn and exits at the first one it cannot find. The object is therefore either
 * complete or never created.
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

public final class ItemScheduleMatchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a LinearLayout rather than a button class; the lookup in bind throws
   * ClassCastException if the layout gives this id a view that is not a LinearLayout.
   */
  @NonNull
  public final LinearLayout btnRemind;

  @NonNull
  public final TextView eventName;

  @NonNull
  public final TextView matchDay;

  @NonNull
  public final ImageView matchImage;

  @NonNull
  public final TextView matchName;

  @NonNull
  public final TextView matchTimeBadge;

  @NonNull
  public final ImageView remindIcon;

  @NonNull
  public final TextView remindText;

  /**
   * Parameters follow the same alphabetical order as the fields and the lookups. Swapping two
   * arguments of the same type, such as two TextViews, would still compile but would point fields
   * at the wrong views.
   */
  private ItemScheduleMatchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnRemind, @NonNull TextView eventName, @NonNull TextView matchDay,
      @NonNull ImageView matchImage, @NonNull TextView matchName, @NonNull TextView matchTimeBadge,
      @NonNull ImageView remindIcon, @NonNull TextView remindText) {
    this.rootView = rootView;
    this.btnRemind = btnRemind;
    this.eventName = eventName;
    this.matchDay = matchDay;
    this.matchImage = matchImage;
    this.matchName = matchName;
    this.matchTimeBadge = matchTimeBadge;
    this.remindIcon = remindIcon;
    this.remindText = remindText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScheduleMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScheduleMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater size the root from the parent's layout params even when it
    // is not attached; the null-parent overload gives up that sizing.
    View root = inflater.inflate(R.layout.item_schedule_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScheduleMatchBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block stands in for eight nested ifs. For example, if btnRemind through
    // matchTimeBadge exist but remindIcon does not, id holds R.id.remindIcon at the break, and
    // remindText is never searched.
    missingId: {
      id = R.id.btnRemind;
      LinearLayout btnRemind = ViewBindings.findChildViewById(rootView, id);
      if (btnRemind == null) {
        break missingId;
      }

      id = R.id.eventName;
      TextView eventName = ViewBindings.findChildViewById(rootView, id);
      if (eventName == null) {
        break missingId;
      }

      id = R.id.matchDay;
      TextView matchDay = ViewBindings.findChildViewById(rootView, id);
      if (matchDay == null) {
        break missingId;
      }

      id = R.id.matchImage;
      ImageView matchImage = ViewBindings.findChildViewById(rootView, id);
      if (matchImage == null) {
        break missingId;
      }

      id = R.id.matchName;
      TextView matchName = ViewBindings.findChildViewById(rootView, id);
      if (matchName == null) {
        break missingId;
      }

      id = R.id.matchTimeBadge;
      TextView matchTimeBadge = ViewBindings.findChildViewById(rootView, id);
      if (matchTimeBadge == null) {
        break missingId;
      }

      id = R.id.remindIcon;
      ImageView remindIcon = ViewBindings.findChildViewById(rootView, id);
      if (remindIcon == null) {
        break missingId;
      }

      id = R.id.remindText;
      TextView remindText = ViewBindings.findChildViewById(rootView, id);
      if (remindText == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast then requires the root to be a
      // LinearLayout.
      return new ItemScheduleMatchBinding((LinearLayout) rootView, btnRemind, eventName, matchDay,
          matchImage, matchName, matchTimeBadge, remindIcon, remindText);
    }
    // getResourceName gives the full package:type/entry form, so the exception text identifies the
    // exact id rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

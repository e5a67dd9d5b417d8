/*
 * Exposes the item_upcoming_event layout's LinearLayout root and four children: an ImageView, two
 * TextViews and a nested LinearLayout. Both inflate overloads end in bind, which can also wrap a
 * root built elsewhere. bind looks the children up in alphabetical order and builds the holder
 * only if all are found. Otherwise it throws with the name of the first missing id.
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

public final class ItemUpcomingEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView caretIcon;

  @NonNull
  public final TextView eventCount;

  @NonNull
  public final TextView eventTitle;

  /**
   * A LinearLayout, so ViewGroup operations such as addView and removeAllViews are available on it
   * without a cast.
   */
  @NonNull
  public final LinearLayout matchesContainer;

  private ItemUpcomingEventBinding(@NonNull LinearLayout rootView, @NonNull ImageView caretIcon,
      @NonNull TextView eventCount, @NonNull TextView eventTitle,
      @NonNull LinearLayout matchesContainer) {
    this.rootView = rootView;
    this.caretIcon = caretIcon;
    this.eventCount = eventCount;
    this.eventTitle = eventTitle;
    this.matchesContainer = matchesContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUpcomingEventBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, giving a detached root without parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUpcomingEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; the manual addView below is the only attaching
    // step, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_upcoming_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUpcomingEventBinding bind(@NonNull View rootView) {
    int id;
    // Break-out block: each failed check jumps past the constructor call to the throw. For
    // example, if caretIcon and eventCount exist but eventTitle does not, id equals
    // R.id.eventTitle when the block exits.
    missingId: {
      id = R.id.caretIcon;
      ImageView caretIcon = ViewBindings.findChildViewById(rootView, id);
      if (caretIcon == null) {
        break missingId;
      }

      id = R.id.eventCount;
      TextView eventCount = ViewBindings.findChildViewById(rootView, id);
      if (eventCount == null) {
        break missingId;
      }

      id = R.id.eventTitle;
      TextView eventTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventTitle == null) {
        break missingId;
      }

      id = R.id.matchesContainer;
      // The lookup's generic return is cast to LinearLayout, so this id must belong to a
      // LinearLayout or subclass.
      LinearLayout matchesContainer = ViewBindings.findChildViewById(rootView, id);
      if (matchesContainer == null) {
        break missingId;
      }

      return new ItemUpcomingEventBinding((LinearLayout) rootView, caretIcon, eventCount,
          eventTitle, matchesContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

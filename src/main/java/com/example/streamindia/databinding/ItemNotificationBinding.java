/*
 * Binds the item_notification layout: a LinearLayout root with two TextViews. inflate builds the
 * tree and passes its root to bind, which finds both children before constructing the binding.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.R;

public final class ItemNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nBody;

  @NonNull
  public final TextView nTitle;

  private ItemNotificationBinding(@NonNull LinearLayout rootView, @NonNull TextView nBody,
      @NonNull TextView nTitle) {
    this.rootView = rootView;
    this.nBody = nBody;
    this.nTitle = nTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root; passing true would return parent instead.
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // There are two lookups; a break leaves id set to the one that was not found.
    missingId: {
      id = R.id.nBody;
      TextView nBody = ViewBindings.findChildViewById(rootView, id);
      if (nBody == null) {
        break missingId;
      }

      id = R.id.nTitle;
      TextView nTitle = ViewBindings.findChildViewById(rootView, id);
      if (nTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemNotificationBinding((LinearLayout) rootView, nBody, nTitle);
    }
    // If both views are missing, only nBody is reported, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the item_other_match layout as a typed holder of four child views and its LinearLayout
 * root. Either inflate overload inflates the layout and passes the root to bind. Callers with an
 * already inflated root call bind directly. bind looks up every child by id before anything is
 * built, so each public field is set once and never reassigned.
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

public final class ItemOtherMatchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView otherLeagueName;

  @NonNull
  public final ImageView otherMatchBanner;

  @NonNull
  public final TextView otherMatchTitle;

  @NonNull
  public final TextView otherStatus;

  /**
   * Private, so instances come only from bind, and only after all four lookups have returned
   * non-null views.
   */
  private ItemOtherMatchBinding(@NonNull LinearLayout rootView,
      @NonNull TextView otherLeagueName, @NonNull ImageView otherMatchBanner,
      @NonNull TextView otherMatchTitle, @NonNull TextView otherStatus) {
    this.rootView = rootView;
    this.otherLeagueName = otherLeagueName;
    this.otherMatchBanner = otherMatchBanner;
    this.otherMatchTitle = otherMatchTitle;
    this.otherStatus = otherStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOtherMatchBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false, so the root gets no layout params from a parent and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOtherMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only to build layout params, and attaching is done by hand below;
    // attachToParent true with a null parent therefore fails at addView.
    View root = inflater.inflate(R.layout.item_other_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOtherMatchBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first view that is
    // absent. For example, if otherMatchBanner is missing, the later lookups are skipped and the
    // message ends in id/otherMatchBanner.
    missingId: {
      id = R.id.otherLeagueName;
      TextView otherLeagueName = ViewBindings.findChildViewById(rootView, id);
      if (otherLeagueName == null) {
        break missingId;
      }

      id = R.id.otherMatchBanner;
      ImageView otherMatchBanner = ViewBindings.findChildViewById(rootView, id);
      if (otherMatchBanner == null) {
        break missingId;
      }

      id = R.id.otherMatchTitle;
      TextView otherMatchTitle = ViewBindings.findChildViewById(rootView, id);
      if (otherMatchTitle == null) {
        break missingId;
      }

      id = R.id.otherStatus;
      TextView otherStatus = ViewBindings.findChildViewById(rootView, id);
      if (otherStatus == null) {
        break missingId;
      }

      return new ItemOtherMatchBinding((LinearLayout) rootView, otherLeagueName, otherMatchBanner,
          otherMatchTitle, otherStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

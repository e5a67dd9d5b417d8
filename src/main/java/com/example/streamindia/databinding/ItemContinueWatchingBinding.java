/*
 * Wraps the item_continue_watching layout, exposing its root LinearLayout and seven children,
 * including a ProgressBar. Either inflate overload creates the tree and passes its root to bind.
 * bind resolves the children one by one and reaches the private constructor only after all seven
 * are found. Otherwise it throws a NullPointerException naming the first missing one.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.R;

public final class ItemContinueWatchingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnRemove;

  @NonNull
  public final ImageView contentImage;

  @NonNull
  public final TextView contentTitle;

  @NonNull
  public final TextView contentType;

  @NonNull
  public final TextView episodeInfo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressText;

  private ItemContinueWatchingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnRemove, @NonNull ImageView contentImage,
      @NonNull TextView contentTitle, @NonNull TextView contentType,
      @NonNull TextView episodeInfo, @NonNull ProgressBar progressBar,
      @NonNull TextView progressText) {
    this.rootView = rootView;
    this.btnRemove = btnRemove;
    this.contentImage = contentImage;
    this.contentTitle = contentTitle;
    this.contentType = contentType;
    this.episodeInfo = episodeInfo;
    this.progressBar = progressBar;
    this.progressText = progressText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContinueWatchingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the result is detached and its root-level layout attributes have no parent
    // to generate layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContinueWatchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so this call returns the inflated root itself. Passing true would
    // return parent instead, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.item_continue_watching, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContinueWatchingBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The seven lookups run in field order; the first one to return null leaves the block with id
    // set to that view's resource id.
    missingId: {
      id = R.id.btnRemove;
      ImageView btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.contentImage;
      ImageView contentImage = ViewBindings.findChildViewById(rootView, id);
      if (contentImage == null) {
        break missingId;
      }

      id = R.id.contentTitle;
      TextView contentTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentTitle == null) {
        break missingId;
      }

      id = R.id.contentType;
      TextView contentType = ViewBindings.findChildViewById(rootView, id);
      if (contentType == null) {
        break missingId;
      }

      id = R.id.episodeInfo;
      TextView episodeInfo = ViewBindings.findChildViewById(rootView, id);
      if (episodeInfo == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // The ProgressBar is checked like the TextViews. A view with this id but of another type
      // throws ClassCastException on assignment rather than reaching the missing-view path.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      // All seven children were found; the root must itself be a LinearLayout or this cast throws.
      return new ItemContinueWatchingBinding((LinearLayout) rootView, btnRemove, contentImage,
          contentTitle, contentType, episodeInfo, progressBar, progressText);
    }
    // Example: if episodeInfo and progressText are both missing, only episodeInfo is reported,
    // because its check comes first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

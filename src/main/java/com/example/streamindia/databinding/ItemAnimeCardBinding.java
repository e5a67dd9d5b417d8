/*
 * Binds the item_anime_card layout: one ImageView and three TextViews under a LinearLayout root.
 * Both inflate overloads route through bind, which finds the four children by id in declaration
 * order. bind throws for the first child that is absent instead of returning a binding with null
 * fields.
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

public final class ItemAnimeCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView animeImage;

  @NonNull
  public final TextView animeTitle;

  @NonNull
  public final TextView animeType;

  /**
   * movieExtraInfo is as required as the others; a layout without it makes every bind call throw.
   */
  @NonNull
  public final TextView movieExtraInfo;

  private ItemAnimeCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView animeImage,
      @NonNull TextView animeTitle, @NonNull TextView animeType,
      @NonNull TextView movieExtraInfo) {
    this.rootView = rootView;
    this.animeImage = animeImage;
    this.animeTitle = animeTitle;
    this.animeType = animeType;
    this.movieExtraInfo = movieExtraInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAnimeCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so root layout attributes that depend on a container are not applied at
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAnimeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent, the inflater builds layout params that match it. Attaching stays a separate
    // step, so the result wraps the card root.
    View root = inflater.inflate(R.layout.item_anime_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAnimeCardBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.animeImage;
      ImageView animeImage = ViewBindings.findChildViewById(rootView, id);
      if (animeImage == null) {
        break missingId;
      }

      id = R.id.animeTitle;
      TextView animeTitle = ViewBindings.findChildViewById(rootView, id);
      if (animeTitle == null) {
        break missingId;
      }

      id = R.id.animeType;
      TextView animeType = ViewBindings.findChildViewById(rootView, id);
      if (animeType == null) {
        break missingId;
      }

      // This is the last of the four lookups. Reaching the constructor below means animeImage,
      // animeTitle, animeType and this view were all found.
      id = R.id.movieExtraInfo;
      TextView movieExtraInfo = ViewBindings.findChildViewById(rootView, id);
      if (movieExtraInfo == null) {
        break missingId;
      }

      // The cast needs the layout's top view to be a LinearLayout.
      return new ItemAnimeCardBinding((LinearLayout) rootView, animeImage, animeTitle, animeType,
          movieExtraInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

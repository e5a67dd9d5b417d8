/*
 * Wraps the item_search_media layout, whose root is a MaterialCardView, exposing one
 * ShapeableImageView and three TextViews. inflate builds the view tree and hands it to bind. bind
 * fetches each child by id in a set order and throws, naming the id, at the first absent child.
 * Fields are public and final, so callers read views directly once binding has succeeded.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemSearchMediaBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ShapeableImageView searchPoster;

  @NonNull
  public final TextView searchSubtitle;

  @NonNull
  public final TextView searchTitle;

  @NonNull
  public final TextView searchType;

  private ItemSearchMediaBinding(@NonNull MaterialCardView rootView,
      @NonNull ShapeableImageView searchPoster, @NonNull TextView searchSubtitle,
      @NonNull TextView searchTitle, @NonNull TextView searchType) {
    this.rootView = rootView;
    this.searchPoster = searchPoster;
    this.searchSubtitle = searchSubtitle;
    this.searchTitle = searchTitle;
    this.searchType = searchType;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached even when a parent is given; the parent only supplies layout
    // params here.
    View root = inflater.inflate(R.layout.item_search_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchMediaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.searchPoster;
      // Declared as ShapeableImageView, so a plain ImageView with this id fails the cast rather
      // than returning null.
      ShapeableImageView searchPoster = ViewBindings.findChildViewById(rootView, id);
      if (searchPoster == null) {
        break missingId;
      }

      id = R.id.searchSubtitle;
      // The order of lookups decides which id is reported when several are absent: with both
      // searchSubtitle and searchTitle missing, the message names searchSubtitle.
      TextView searchSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (searchSubtitle == null) {
        break missingId;
      }

      id = R.id.searchTitle;
      TextView searchTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchTitle == null) {
        break missingId;
      }

      id = R.id.searchType;
      TextView searchType = ViewBindings.findChildViewById(rootView, id);
      if (searchType == null) {
        break missingId;
      }

      // The root passed to bind must itself be a MaterialCardView, or this cast throws after every
      // child was found.
      return new ItemSearchMediaBinding((MaterialCardView) rootView, searchPoster, searchSubtitle,
          searchTitle, searchType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

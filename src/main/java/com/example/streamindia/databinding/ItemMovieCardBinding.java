/*
 * Binds the item_movie_card layout: a root LinearLayout with one ImageView and three TextViews as
 * final fields. inflate creates the tree, and bind resolves each child by id in field order. The
 * private constructor is called only once all four are found.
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

public final class ItemMovieCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView movieExtraInfo;

  @NonNull
  public final ImageView movieImage;

  @NonNull
  public final TextView movieTitle;

  @NonNull
  public final TextView movieType;

  private ItemMovieCardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView movieExtraInfo, @NonNull ImageView movieImage,
      @NonNull TextView movieTitle, @NonNull TextView movieType) {
    this.rootView = rootView;
    this.movieExtraInfo = movieExtraInfo;
    this.movieImage = movieImage;
    this.movieTitle = movieTitle;
    this.movieType = movieType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMovieCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is detached and its root layout attributes have no
    // parent to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMovieCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout root itself, which bind requires;
    // the addView call below does the attaching instead.
    View root = inflater.inflate(R.layout.item_movie_card, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMovieCardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.movieExtraInfo;
      TextView movieExtraInfo = ViewBindings.findChildViewById(rootView, id);
      if (movieExtraInfo == null) {
        break missingId;
      }

      id = R.id.movieImage;
      // A view with this id that is not an ImageView throws ClassCastException on assignment
      // instead of reaching the missing-view path.
      ImageView movieImage = ViewBindings.findChildViewById(rootView, id);
      if (movieImage == null) {
        break missingId;
      }

      id = R.id.movieTitle;
      TextView movieTitle = ViewBindings.findChildViewById(rootView, id);
      if (movieTitle == null) {
        break missingId;
      }

      id = R.id.movieType;
      TextView movieType = ViewBindings.findChildViewById(rootView, id);
      if (movieType == null) {
        break missingId;
      }

      // Throws ClassCastException if the root given to bind is not a LinearLayout.
      return new ItemMovieCardBinding((LinearLayout) rootView, movieExtraInfo, movieImage,
          movieTitle, movieType);
    }
    // If movieImage is missing, the lookups stop there, so the message names movieImage even when
    // later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

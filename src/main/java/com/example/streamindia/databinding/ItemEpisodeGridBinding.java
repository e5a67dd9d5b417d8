/*
 * Binds the item_episode_grid layout: a CardView root holding one TextView. With a single child,
 * bind checks it directly and throws at once instead of using a labeled block.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.R;

public final class ItemEpisodeGridBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView episodeNumberGrid;

  private ItemEpisodeGridBinding(@NonNull CardView rootView,
      @NonNull TextView episodeNumberGrid) {
    this.rootView = rootView;
    this.episodeNumberGrid = episodeNumberGrid;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, this returns the inflated CardView root, not parent.
    View root = inflater.inflate(R.layout.item_episode_grid, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeGridBinding bind(@NonNull View rootView) {
    int id = R.id.episodeNumberGrid;
    TextView episodeNumberGrid = ViewBindings.findChildViewById(rootView, id);
    if (episodeNumberGrid == null) {
      // The message gives the resource name looked up from the id, in the form
      // package:id/episodeNumberGrid.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // Throws ClassCastException if rootView is not a CardView.
    return new ItemEpisodeGridBinding((CardView) rootView, episodeNumberGrid);
  }
}

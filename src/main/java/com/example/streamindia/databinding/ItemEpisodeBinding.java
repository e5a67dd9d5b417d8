/*
 * Binds the item_episode layout, whose root is a CardView, and exposes three TextViews. inflate
 * builds the tree, and bind finds each child by id before calling the private constructor. A
 * missing child ends in a NullPointerException naming it.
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

public final class ItemEpisodeBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView episodeInfo;

  @NonNull
  public final TextView episodeNumber;

  @NonNull
  public final TextView episodeTitle;

  private ItemEpisodeBinding(@NonNull CardView rootView, @NonNull TextView episodeInfo,
      @NonNull TextView episodeNumber, @NonNull TextView episodeTitle) {
    this.rootView = rootView;
    this.episodeInfo = episodeInfo;
    this.episodeNumber = episodeNumber;
    this.episodeTitle = episodeTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout's CardView root; attaching happens in the next
    // step only if requested.
    View root = inflater.inflate(R.layout.item_episode, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id is declared before the block so that it survives the break and tells the code after the
    // block which lookup failed.
    missingId: {
      id = R.id.episodeInfo;
      TextView episodeInfo = ViewBindings.findChildViewById(rootView, id);
      if (episodeInfo == null) {
        break missingId;
      }

      id = R.id.episodeNumber;
      TextView episodeNumber = ViewBindings.findChildViewById(rootView, id);
      if (episodeNumber == null) {
        break missingId;
      }

      id = R.id.episodeTitle;
      TextView episodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (episodeTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a CardView, even when all three
      // children exist.
      return new ItemEpisodeBinding((CardView) rootView, episodeInfo, episodeNumber, episodeTitle);
    }
    // For instance, a missing episodeTitle yields a message ending in a name of the form
    // package:id/episodeTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

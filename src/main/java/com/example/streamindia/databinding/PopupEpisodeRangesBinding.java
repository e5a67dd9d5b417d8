/*
 * Wraps the popup_episode_ranges layout: a LinearLayout root containing one RecyclerView, exposed
 * as rangeRecycler. Inflation ends in bind, which requires that child and throws with its resource
 * name when it is absent.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.R;

public final class PopupEpisodeRangesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rangeRecycler;

  private PopupEpisodeRangesBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rangeRecycler) {
    this.rootView = rootView;
    this.rangeRecycler = rangeRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupEpisodeRangesBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a root with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupEpisodeRangesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done afterwards by addView when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.popup_episode_ranges, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupEpisodeRangesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rangeRecycler;
      // Must resolve to a RecyclerView or subclass; a missing id leads to the throw below, a
      // different class to ClassCastException.
      RecyclerView rangeRecycler = ViewBindings.findChildViewById(rootView, id);
      if (rangeRecycler == null) {
        break missingId;
      }

      // Needs the root to be a LinearLayout for this cast to succeed.
      return new PopupEpisodeRangesBinding((LinearLayout) rootView, rangeRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_episode_range layout, whose root is itself the only bound view, a TextView. bind
 * does no child lookup and only casts the root.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.streamindia.R;

public final class ItemEpisodeRangeBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textRange;

  /**
   * When built by bind, both arguments are the same object, so textRange and getRoot return one
   * instance.
   */
  private ItemEpisodeRangeBinding(@NonNull TextView rootView, @NonNull TextView textRange) {
    this.rootView = rootView;
    this.textRange = textRange;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeRangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_episode_range, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeRangeBinding bind(@NonNull View rootView) {
    // The explicit check throws a NullPointerException with the message rootView when bind is
    // called with null, before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView.
    TextView textRange = (TextView) rootView;

    return new ItemEpisodeRangeBinding((TextView) rootView, textRange);
  }
}

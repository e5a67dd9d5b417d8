/*
 * Wraps the layout_no_stream_summary layout, a LinearLayout root with two TextViews, so callers
 * can set both texts without manual lookups. inflate or the caller supplies the root, and bind
 * finds both children before constructing the holder.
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

public final class LayoutNoStreamSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noStreamSubtitle;

  @NonNull
  public final TextView noStreamTitle;

  private LayoutNoStreamSummaryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noStreamSubtitle, @NonNull TextView noStreamTitle) {
    this.rootView = rootView;
    this.noStreamSubtitle = noStreamSubtitle;
    this.noStreamTitle = noStreamTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoStreamSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoStreamSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is manual after inflation, so the root returned by the inflater is the summary
    // layout itself.
    View root = inflater.inflate(R.layout.layout_no_stream_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoStreamSummaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Subtitle is checked before title, so when both are missing, the exception names
      // noStreamSubtitle.
      id = R.id.noStreamSubtitle;
      TextView noStreamSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (noStreamSubtitle == null) {
        break missingId;
      }

      id = R.id.noStreamTitle;
      TextView noStreamTitle = ViewBindings.findChildViewById(rootView, id);
      if (noStreamTitle == null) {
        break missingId;
      }

      // Reached only when both TextViews exist; throws ClassCastException if the root is not a
      // LinearLayout.
      return new LayoutNoStreamSummaryBinding((LinearLayout) rootView, noStreamSubtitle,
          noStreamTitle);
    }
    // Turns the failing id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

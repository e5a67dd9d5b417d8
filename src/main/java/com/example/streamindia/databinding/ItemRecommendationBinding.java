/*
 * Builds a typed holder for the item_recommendation layout: two ImageViews, two TextViews and the
 * LinearLayout root. Both inflate overloads inflate the layout without attaching it, optionally
 * add it to the parent, and then delegate to bind. bind is also the entry point when the root
 * already exists. bind checks the four ids in a fixed order, and the private constructor runs only
 * once every one is found.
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

public final class ItemRecommendationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnQuickAdd;

  @NonNull
  public final ImageView recommendationImage;

  @NonNull
  public final TextView recommendationTitle;

  @NonNull
  public final TextView recommendationType;

  private ItemRecommendationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnQuickAdd, @NonNull ImageView recommendationImage,
      @NonNull TextView recommendationTitle, @NonNull TextView recommendationType) {
    this.rootView = rootView;
    this.btnQuickAdd = btnQuickAdd;
    this.recommendationImage = recommendationImage;
    this.recommendationTitle = recommendationTitle;
    this.recommendationType = recommendationType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards means the value passed to
    // bind is the inflated layout itself. With attach set to true, inflate would return the parent
    // instead.
    View root = inflater.inflate(R.layout.item_recommendation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnQuickAdd;
      // The generic lookup casts to the declared type, so a view with this id but an unrelated
      // class throws ClassCastException here instead of yielding null.
      ImageView btnQuickAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickAdd == null) {
        break missingId;
      }

      id = R.id.recommendationImage;
      ImageView recommendationImage = ViewBindings.findChildViewById(rootView, id);
      if (recommendationImage == null) {
        break missingId;
      }

      id = R.id.recommendationTitle;
      TextView recommendationTitle = ViewBindings.findChildViewById(rootView, id);
      if (recommendationTitle == null) {
        break missingId;
      }

      id = R.id.recommendationType;
      TextView recommendationType = ViewBindings.findChildViewById(rootView, id);
      if (recommendationType == null) {
        break missingId;
      }

      // The unchecked-looking cast holds only if the layout's top element is a LinearLayout or
      // subclass; any other root throws ClassCastException after all lookups pass.
      return new ItemRecommendationBinding((LinearLayout) rootView, btnQuickAdd,
          recommendationImage, recommendationTitle, recommendationType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

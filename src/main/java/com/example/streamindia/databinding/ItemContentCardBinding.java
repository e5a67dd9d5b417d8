/*
 * Binds the item_content_card layout: a root LinearLayout with two ImageViews and two TextViews,
 * held as final fields. inflate creates the view tree and hands its root to bind. bind looks up
 * each child by id in field order and fails on the first one that is absent.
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

public final class ItemContentCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnRemove;

  @NonNull
  public final ImageView contentImage;

  @NonNull
  public final TextView contentTitle;

  @NonNull
  public final TextView txtContentType;

  private ItemContentCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnRemove,
      @NonNull ImageView contentImage, @NonNull TextView contentTitle,
      @NonNull TextView txtContentType) {
    this.rootView = rootView;
    this.btnRemove = btnRemove;
    this.contentImage = contentImage;
    this.contentTitle = contentTitle;
    this.txtContentType = txtContentType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContentCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated layout root rather than parent. When a
    // parent is given, it only contributes layout params here.
    View root = inflater.inflate(R.layout.item_content_card, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentCardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.btnRemove;
      // findChildViewById searches only the root's descendants and returns null when no view has
      // this id. Assigning its generic result to ImageView throws ClassCastException if the view
      // found has another type.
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

      id = R.id.txtContentType;
      TextView txtContentType = ViewBindings.findChildViewById(rootView, id);
      if (txtContentType == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; a root that is not a LinearLayout fails this
      // cast.
      return new ItemContentCardBinding((LinearLayout) rootView, btnRemove, contentImage,
          contentTitle, txtContentType);
    }
    // id keeps the value set just before the failing check, so getResourceName names exactly that
    // view. For example, it is R.id.contentTitle if only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_avatar layout: a FrameLayout root holding an ImageView and a second child exposed
 * only as a plain View. inflate creates the tree and passes it to bind, the one route to the
 * private constructor. bind needs both children to be present.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.R;

public final class ItemAvatarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  /**
   * Typed as View, so a view of any class with this id satisfies the lookup. Methods of a View
   * subclass need a cast on this field.
   */
  @NonNull
  public final View selectedRing;

  private ItemAvatarBinding(@NonNull FrameLayout rootView, @NonNull ImageView avatarImage,
      @NonNull View selectedRing) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.selectedRing = selectedRing;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent with attachToParent true would throw at addView, so a caller that attaches
    // must pass a container.
    View root = inflater.inflate(R.layout.item_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAvatarBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.selectedRing;
      View selectedRing = ViewBindings.findChildViewById(rootView, id);
      if (selectedRing == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout, which is also the type getRoot returns.
      return new ItemAvatarBinding((FrameLayout) rootView, avatarImage, selectedRing);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

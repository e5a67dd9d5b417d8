/*
 * Binds the dialog_mandatory_ad layout, whose root is a LinearLayout and whose one required child
 * is a WebView exposed as adWebView. inflate builds the tree and passes it to bind. bind is the
 * only path to the private constructor, so a returned binding always carries a non-null WebView.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.R;

public final class DialogMandatoryAdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView adWebView;

  private DialogMandatoryAdBinding(@NonNull LinearLayout rootView, @NonNull WebView adWebView) {
    this.rootView = rootView;
    this.adWebView = adWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMandatoryAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMandatoryAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root from the container without
    // attaching it; a null parent gives no such params.
    View root = inflater.inflate(R.layout.dialog_mandatory_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMandatoryAdBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.adWebView;
      // If the WebView is absent under rootView, no binding is built and the exception below names
      // its id.
      WebView adWebView = ViewBindings.findChildViewById(rootView, id);
      if (adWebView == null) {
        break missingId;
      }

      return new DialogMandatoryAdBinding((LinearLayout) rootView, adWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

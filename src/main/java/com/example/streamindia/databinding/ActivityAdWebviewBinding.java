/*
 * Holds typed references to the views of the activity_ad_webview layout, whose top view is a
 * FrameLayout. Either inflate overload turns the layout into a view tree and passes it to bind.
 * bind may also be called directly on a tree that is already inflated. It finds each of the ten
 * required child views by id and hands them, with the root, to the private constructor. If any
 * required id is not found, no binding is made and a NullPointerException names the missing id.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.R;

public final class ActivityAdWebviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final FrameLayout btnClose;

  @NonNull
  public final FrameLayout loadingScreen;

  @NonNull
  public final FrameLayout overlayBottom;

  @NonNull
  public final FrameLayout overlayTop;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvAdCountdown;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final WebView webView;

  private ActivityAdWebviewBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnBack,
      @NonNull FrameLayout btnClose, @NonNull FrameLayout loadingScreen,
      @NonNull FrameLayout overlayBottom, @NonNull FrameLayout overlayTop,
      @NonNull ProgressBar progressBar, @NonNull TextView tvAdCountdown,
      @NonNull TextView tvStatus, @NonNull TextView tvTimer, @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClose = btnClose;
    this.loadingScreen = loadingScreen;
    this.overlayBottom = overlayBottom;
    this.overlayTop = overlayTop;
    this.progressBar = progressBar;
    this.tvAdCountdown = tvAdCountdown;
    this.tvStatus = tvStatus;
    this.tvTimer = tvTimer;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the parent only supplies
    // layout parameters and the view is added to it on the next line. With attachToParent true,
    // parent must be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_ad_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdWebviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, so when several views are missing, the first
      // in that order is reported: with tvStatus and webView both absent, the message names
      // tvStatus.
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnClose;
      FrameLayout btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.loadingScreen;
      FrameLayout loadingScreen = ViewBindings.findChildViewById(rootView, id);
      if (loadingScreen == null) {
        break missingId;
      }

      id = R.id.overlayBottom;
      FrameLayout overlayBottom = ViewBindings.findChildViewById(rootView, id);
      if (overlayBottom == null) {
        break missingId;
      }

      id = R.id.overlayTop;
      FrameLayout overlayTop = ViewBindings.findChildViewById(rootView, id);
      if (overlayTop == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvAdCountdown;
      TextView tvAdCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvAdCountdown == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTimer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed. The cast requires the root passed to bind to be
      // a FrameLayout; any other root type fails here with a ClassCastException.
      return new ActivityAdWebviewBinding((FrameLayout) rootView, btnBack, btnClose, loadingScreen,
          overlayBottom, overlayTop, progressBar, tvAdCountdown, tvStatus, tvTimer, webView);
    }
    // id still holds the value set just before the failed lookup; getResourceName turns it into
    // the full resource name, ending in id/ and the entry name, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the four splash-layout views looked up by id (a loader, a logo container, the logo image
 * and a footer text) under a ConstraintLayout root. inflate builds activity_splash and passes its
 * root to bind, which finds each id in turn and throws an exception naming the first one absent,
 * so a returned instance always holds all four views.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.BubbleLoader;
import com.example.streamindia.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BubbleLoader loadingSpinner;

  @NonNull
  public final LinearLayout logoContainer;

  @NonNull
  public final TextView splashFooter;

  @NonNull
  public final ImageView splashLogo;

  /**
   * Private; reached only from bind, once all four views have been found.
   */
  private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull BubbleLoader loadingSpinner, @NonNull LinearLayout logoContainer,
      @NonNull TextView splashFooter, @NonNull ImageView splashLogo) {
    this.rootView = rootView;
    this.loadingSpinner = loadingSpinner;
    this.logoContainer = logoContainer;
    this.splashFooter = splashFooter;
    this.splashLogo = splashLogo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation makes LayoutInflater return the layout's own root, which bind needs;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The field loadingSpinner comes from the snake-case id loading_spinner and has the
      // project's BubbleLoader type; a view with this id but another class throws
      // ClassCastException at this assignment.
      id = R.id.loading_spinner;
      BubbleLoader loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.logo_container;
      LinearLayout logoContainer = ViewBindings.findChildViewById(rootView, id);
      if (logoContainer == null) {
        break missingId;
      }

      id = R.id.splash_footer;
      TextView splashFooter = ViewBindings.findChildViewById(rootView, id);
      if (splashFooter == null) {
        break missingId;
      }

      id = R.id.splash_logo;
      ImageView splashLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashLogo == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all four views were found.
      return new ActivitySplashBinding((ConstraintLayout) rootView, loadingSpinner, logoContainer,
          splashFooter, splashLogo);
    }
    // id holds the first id not found, in the order loading_spinner, logo_container,
    // splash_footer, splash_logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the login screen layout's views to typed, final fields along the same inflate-then-bind
 * path. Both inflate overloads delegate to bind, which looks up each required id under the root.
 * Only when all nine views are found does bind build the instance through the private constructor.
 * A missing view makes bind throw with that view's resource name, and the root must be a
 * FrameLayout.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TextView forgotPasswordLink;

  /**
   * Bound as a LinearLayout, so the layout entry under this id must be a LinearLayout or a
   * subclass for the typed assignment in bind to succeed.
   */
  @NonNull
  public final LinearLayout googleSignInButton;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final ImageView passwordToggle;

  /**
   * Typed as AppCompatButton, so a view of another class under this id fails the cast in bind.
   */
  @NonNull
  public final AppCompatButton signInButton;

  @NonNull
  public final TextView signUpLink;

  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeButton,
      @NonNull EditText emailInput, @NonNull TextView errorMessage,
      @NonNull TextView forgotPasswordLink, @NonNull LinearLayout googleSignInButton,
      @NonNull EditText passwordInput, @NonNull ImageView passwordToggle,
      @NonNull AppCompatButton signInButton, @NonNull TextView signUpLink) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.emailInput = emailInput;
    this.errorMessage = errorMessage;
    this.forgotPasswordLink = forgotPasswordLink;
    this.googleSignInButton = googleSignInButton;
    this.passwordInput = passwordInput;
    this.passwordToggle = passwordToggle;
    this.signInButton = signInButton;
    this.signUpLink = signUpLink;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root itself; attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // parent must be non-null when attachToParent is true. If bind then throws, the root stays
    // attached to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked in field-name order. If emailInput and signUpLink are both absent, only emailInput
      // is reported.
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.emailInput;
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.forgotPasswordLink;
      TextView forgotPasswordLink = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordLink == null) {
        break missingId;
      }

      id = R.id.googleSignInButton;
      LinearLayout googleSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (googleSignInButton == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.passwordToggle;
      ImageView passwordToggle = ViewBindings.findChildViewById(rootView, id);
      if (passwordToggle == null) {
        break missingId;
      }

      id = R.id.signInButton;
      AppCompatButton signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.signUpLink;
      TextView signUpLink = ViewBindings.findChildViewById(rootView, id);
      if (signUpLink == null) {
        break missingId;
      }

      // The FrameLayout cast is checked only after all nine lookups pass, so a wrong root type
      // fails here with a ClassCastException.
      return new ActivityLoginBinding((FrameLayout) rootView, closeButton, emailInput, errorMessage,
          forgotPasswordLink, googleSignInButton, passwordInput, passwordToggle, signInButton,
          signUpLink);
    }
    // Converts the failing id into its package:type/name form so the exception message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

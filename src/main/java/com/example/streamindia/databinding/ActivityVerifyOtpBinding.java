/*
 * Binds the activity_verify_otp layout, whose root is a FrameLayout, to nine required views held
 * in final public fields. inflate builds the tree and calls bind, which looks up each id in turn
 * and calls the private constructor only when all are present. A missing view ends in a
 * NullPointerException that names its resource.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.R;

public final class ActivityVerifyOtpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView errorMessage;

  /**
   * A separate FrameLayout found by id, distinct from the root field, which also has FrameLayout
   * type.
   */
  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final EditText otpInput;

  @NonNull
  public final TextView otpSubtitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView resendOtpText;

  @NonNull
  public final TextView signInLink;

  @NonNull
  public final AppCompatButton verifyOtpButton;

  /**
   * Private, so instances come only from bind with every view present.
   */
  private ActivityVerifyOtpBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView closeButton, @NonNull TextView errorMessage,
      @NonNull FrameLayout loadingOverlay, @NonNull EditText otpInput,
      @NonNull TextView otpSubtitle, @NonNull ProgressBar progressBar,
      @NonNull TextView resendOtpText, @NonNull TextView signInLink,
      @NonNull AppCompatButton verifyOtpButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.errorMessage = errorMessage;
    this.loadingOverlay = loadingOverlay;
    this.otpInput = otpInput;
    this.otpSubtitle = otpSubtitle;
    this.progressBar = progressBar;
    this.resendOtpText = resendOtpText;
    this.signInLink = signInLink;
    this.verifyOtpButton = verifyOtpButton;
  }

  /**
   * Returns the FrameLayout that bind received.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyOtpBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent and leaves it unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifyOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root, not the parent. Attaching
    // happens in a separate step.
    View root = inflater.inflate(R.layout.activity_verify_otp, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run from closeButton to verifyOtpButton, and the first null result ends the search. A
   * root that is not a FrameLayout throws ClassCastException at the cast in the return.
   */
  @NonNull
  public static ActivityVerifyOtpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.otpInput;
      EditText otpInput = ViewBindings.findChildViewById(rootView, id);
      if (otpInput == null) {
        break missingId;
      }

      id = R.id.otpSubtitle;
      TextView otpSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (otpSubtitle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.resendOtpText;
      TextView resendOtpText = ViewBindings.findChildViewById(rootView, id);
      if (resendOtpText == null) {
        break missingId;
      }

      id = R.id.signInLink;
      TextView signInLink = ViewBindings.findChildViewById(rootView, id);
      if (signInLink == null) {
        break missingId;
      }

      id = R.id.verifyOtpButton;
      AppCompatButton verifyOtpButton = ViewBindings.findChildViewById(rootView, id);
      if (verifyOtpButton == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded.
      return new ActivityVerifyOtpBinding((FrameLayout) rootView, closeButton, errorMessage,
          loadingOverlay, otpInput, otpSubtitle, progressBar, resendOtpText, signInLink,
          verifyOtpButton);
    }
    // Maps the failing id to its resource name. A missing otpInput, for example, yields a message
    // ending in ":id/otpInput".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

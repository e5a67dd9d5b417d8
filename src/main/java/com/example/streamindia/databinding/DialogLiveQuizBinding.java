/*
 * Holds typed references to the seven required views of the dialog_live_quiz layout: six TextViews
 * and a Material CircularProgressIndicator. Callers get an instance only through inflate or bind.
 * inflate creates the view tree and hands it to bind, which resolves every field by id before the
 * private constructor runs, so the public fields are never null on a returned binding.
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
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class DialogLiveQuizBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final TextView opt1;

  @NonNull
  public final TextView opt2;

  @NonNull
  public final TextView opt3;

  @NonNull
  public final TextView quizQuestion;

  /**
   * The layout must declare a CircularProgressIndicator under this id, or the typed assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final CircularProgressIndicator quizTimer;

  @NonNull
  public final TextView timerText;

  private DialogLiveQuizBinding(@NonNull LinearLayout rootView, @NonNull TextView btnNext,
      @NonNull TextView opt1, @NonNull TextView opt2, @NonNull TextView opt3,
      @NonNull TextView quizQuestion, @NonNull CircularProgressIndicator quizTimer,
      @NonNull TextView timerText) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.opt1 = opt1;
    this.opt2 = opt2;
    this.opt3 = opt3;
    this.quizQuestion = quizQuestion;
    this.quizTimer = quizTimer;
    this.timerText = timerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveQuizBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_live_quiz, parent, false);
    if (attachToParent) {
      // Attaching after inflation, rather than through the inflater, keeps the returned view as
      // the layout root; the inflater would return the parent if it attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveQuizBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first null. If opt2 is the first missing
      // view, id holds opt2's id when the block is left, btnNext and opt1 are discarded, and the
      // later views are never looked up.
      id = R.id.btnNext;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.opt1;
      TextView opt1 = ViewBindings.findChildViewById(rootView, id);
      if (opt1 == null) {
        break missingId;
      }

      id = R.id.opt2;
      TextView opt2 = ViewBindings.findChildViewById(rootView, id);
      if (opt2 == null) {
        break missingId;
      }

      id = R.id.opt3;
      TextView opt3 = ViewBindings.findChildViewById(rootView, id);
      if (opt3 == null) {
        break missingId;
      }

      id = R.id.quizQuestion;
      TextView quizQuestion = ViewBindings.findChildViewById(rootView, id);
      if (quizQuestion == null) {
        break missingId;
      }

      id = R.id.quizTimer;
      CircularProgressIndicator quizTimer = ViewBindings.findChildViewById(rootView, id);
      if (quizTimer == null) {
        break missingId;
      }

      id = R.id.timerText;
      TextView timerText = ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        break missingId;
      }

      return new DialogLiveQuizBinding((LinearLayout) rootView, btnNext, opt1, opt2, opt3,
          quizQuestion, quizTimer, timerText);
    }
    // Only the first missing id is reported, by its full resource name, so restoring one missing
    // view may expose the next one on the following run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

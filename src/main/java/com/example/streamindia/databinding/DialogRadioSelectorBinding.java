/*
 * Gives typed access to the dialog_radio_selector layout: an ImageButton, a TextView and a
 * RadioGroup under a LinearLayout root. Either inflate overload ends in bind, which fetches the
 * three children in declaration order. bind either builds the binding or throws for the first
 * child that is missing.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.R;

public final class DialogRadioSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnCloseDialog;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Only the group itself is bound; views inside it get no fields here and must be reached through
   * the group.
   */
  @NonNull
  public final RadioGroup radioGroup;

  private DialogRadioSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnCloseDialog, @NonNull TextView dialogTitle,
      @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.btnCloseDialog = btnCloseDialog;
    this.dialogTitle = dialogTitle;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRadioSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRadioSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_radio_selector, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRadioSelectorBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnCloseDialog;
      ImageButton btnCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseDialog == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null; the cast assumes the layout root is
      // a LinearLayout.
      return new DialogRadioSelectorBinding((LinearLayout) rootView, btnCloseDialog, dialogTitle,
          radioGroup);
    }
    // For example, if radioGroup is the missing view, id still holds its id here and the message
    // ends with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

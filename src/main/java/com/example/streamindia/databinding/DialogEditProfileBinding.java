/*
 * Gives typed, non-null handles to the views of the dialog_edit_profile layout. That layout is a
 * ScrollView root holding buttons, two text fields, two switches, a RecyclerView and an avatar
 * preview inside a RelativeLayout container. Both inflate methods end in bind, and bind can also
 * wrap a root inflated elsewhere. bind checks every id before building the object, so a returned
 * binding never has a null field.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.R;

public final class DialogEditProfileBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RelativeLayout avatarChangeContainer;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ImageView currentAvatarPreview;

  @NonNull
  public final EditText etBio;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final RecyclerView gridAvatars;

  /**
   * This field and switchAutoplay use the platform android.widget.Switch. A layout element of
   * another Switch class with this id would fail the lookup with a ClassCastException.
   */
  @NonNull
  public final Switch switchAutoNext;

  @NonNull
  public final Switch switchAutoplay;

  /**
   * Private, so only bind creates instances. The two Switch, two Button, two EditText and two
   * ImageView parameters come in pairs of the same type, so a swapped pair in bind would compile
   * and would bind the wrong view.
   */
  private DialogEditProfileBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout avatarChangeContainer, @NonNull ImageView btnBack,
      @NonNull Button btnCancel, @NonNull Button btnSave, @NonNull ImageView currentAvatarPreview,
      @NonNull EditText etBio, @NonNull EditText etUsername, @NonNull RecyclerView gridAvatars,
      @NonNull Switch switchAutoNext, @NonNull Switch switchAutoplay) {
    this.rootView = rootView;
    this.avatarChangeContainer = avatarChangeContainer;
    this.btnBack = btnBack;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.currentAvatarPreview = currentAvatarPreview;
    this.etBio = etBio;
    this.etUsername = etUsername;
    this.gridAvatars = gridAvatars;
    this.switchAutoNext = switchAutoNext;
    this.switchAutoplay = switchAutoplay;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so that inflate returns the new root and not the parent. The parent
    // only shapes the LayoutParams. If attachToParent is true, parent must be non-null, or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups search below rootView only. The first null breaks out of the block with id holding
    // the id that failed, and the lookups after it are skipped.
    missingId: {
      id = R.id.avatarChangeContainer;
      RelativeLayout avatarChangeContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarChangeContainer == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.currentAvatarPreview;
      ImageView currentAvatarPreview = ViewBindings.findChildViewById(rootView, id);
      if (currentAvatarPreview == null) {
        break missingId;
      }

      id = R.id.etBio;
      EditText etBio = ViewBindings.findChildViewById(rootView, id);
      if (etBio == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.gridAvatars;
      RecyclerView gridAvatars = ViewBindings.findChildViewById(rootView, id);
      if (gridAvatars == null) {
        break missingId;
      }

      id = R.id.switchAutoNext;
      Switch switchAutoNext = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoNext == null) {
        break missingId;
      }

      id = R.id.switchAutoplay;
      Switch switchAutoplay = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoplay == null) {
        break missingId;
      }

      // The cast requires the root to be a ScrollView, or a ClassCastException is thrown.
      return new DialogEditProfileBinding((ScrollView) rootView, avatarChangeContainer, btnBack,
          btnCancel, btnSave, currentAvatarPreview, etBio, etUsername, gridAvatars, switchAutoNext,
          switchAutoplay);
    }
    // Yields a name such as com.example.streamindia:id/etBio when that field is absent. Only the
    // first missing id in the order above is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

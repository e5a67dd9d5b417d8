/*
 * Binds the dialog_settings layout: two SwitchMaterial toggles, an ImageButton, a MaterialButton
 * and a nested LinearLayout section, all under a LinearLayout root. The views come only from bind,
 * whether it is called directly on an existing tree or through inflate. bind throws rather than
 * return a partial binding.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class DialogSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a separate LinearLayout found by its own id, not the root, although both share the
   * same type.
   */
  @NonNull
  public final LinearLayout advancedSubtitlesSection;

  /**
   * The view with this id must be a SwitchMaterial, or the typed assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final SwitchMaterial autoNextSwitch;

  @NonNull
  public final SwitchMaterial autoPlaySwitch;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final MaterialButton btnModifySubtitles;

  private DialogSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout advancedSubtitlesSection, @NonNull SwitchMaterial autoNextSwitch,
      @NonNull SwitchMaterial autoPlaySwitch, @NonNull ImageButton btnClose,
      @NonNull MaterialButton btnModifySubtitles) {
    this.rootView = rootView;
    this.advancedSubtitlesSection = advancedSubtitlesSection;
    this.autoNextSwitch = autoNextSwitch;
    this.autoPlaySwitch = autoPlaySwitch;
    this.btnClose = btnClose;
    this.btnModifySubtitles = btnModifySubtitles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The container is used only for layout params at inflation; a null parent with attachToParent
    // true throws at addView below.
    View root = inflater.inflate(R.layout.dialog_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The nested section is checked first and btnModifySubtitles last. With btnClose missing, id
      // ends on btnClose and the three views found before it are discarded.
      id = R.id.advancedSubtitlesSection;
      LinearLayout advancedSubtitlesSection = ViewBindings.findChildViewById(rootView, id);
      if (advancedSubtitlesSection == null) {
        break missingId;
      }

      id = R.id.autoNextSwitch;
      SwitchMaterial autoNextSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoNextSwitch == null) {
        break missingId;
      }

      id = R.id.autoPlaySwitch;
      SwitchMaterial autoPlaySwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoPlaySwitch == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnModifySubtitles;
      MaterialButton btnModifySubtitles = ViewBindings.findChildViewById(rootView, id);
      if (btnModifySubtitles == null) {
        break missingId;
      }

      // Five children plus the root go in; the cast needs the layout's top view to be a
      // LinearLayout.
      return new DialogSettingsBinding((LinearLayout) rootView, advancedSubtitlesSection,
          autoNextSwitch, autoPlaySwitch, btnClose, btnModifySubtitles);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

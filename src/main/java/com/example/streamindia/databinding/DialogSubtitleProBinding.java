/*
 * Binds the dialog_subtitle_pro layout to seven typed fields: an ImageButton, three Buttons, a
 * TextView and two SeekBars. inflate builds the tree and hands it to bind, which resolves each
 * field by id in a fixed order. bind calls the private constructor only once all seven are found,
 * so no public field is null on a returned binding.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.R;

/**
 * Binding for the subtitle settings dialog. Like the edit-profile dialog, its root is a ScrollView,
 * so getRoot returns that type.
 */
public final class DialogSubtitleProBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton CloseSubtitle;

  @NonNull
  public final Button btnBgColor;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final Button btnTextColor;

  @NonNull
  public final TextView previewSubtitle;

  /**
   * The two SeekBars share a type, so only their argument positions keep seekFontSize and
   * seekPosition apart; swapped arguments would still compile.
   */
  @NonNull
  public final SeekBar seekFontSize;

  @NonNull
  public final SeekBar seekPosition;

  private DialogSubtitleProBinding(@NonNull ScrollView rootView,
      @NonNull ImageButton CloseSubtitle, @NonNull Button btnBgColor, @NonNull Button btnReset,
      @NonNull Button btnTextColor, @NonNull TextView previewSubtitle,
      @NonNull SeekBar seekFontSize, @NonNull SeekBar seekPosition) {
    this.rootView = rootView;
    this.CloseSubtitle = CloseSubtitle;
    this.btnBgColor = btnBgColor;
    this.btnReset = btnReset;
    this.btnTextColor = btnTextColor;
    this.previewSubtitle = previewSubtitle;
    this.seekFontSize = seekFontSize;
    this.seekPosition = seekPosition;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the root that inflate created or bind received; the public fields point into its
    // subtree.
    return rootView;
  }

  @NonNull
  public static DialogSubtitleProBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSubtitleProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout params. Attaching is done separately, so the returned
    // binding wraps the ScrollView rather than the parent.
    View root = inflater.inflate(R.layout.dialog_subtitle_pro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSubtitleProBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookup order is CloseSubtitle, the three Buttons, previewSubtitle, then both SeekBars. If
      // btnReset is missing, id holds btnReset's id and the two views found before it are dropped.
      id = R.id.CloseSubtitle;
      ImageButton CloseSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (CloseSubtitle == null) {
        break missingId;
      }

      id = R.id.btnBgColor;
      Button btnBgColor = ViewBindings.findChildViewById(rootView, id);
      if (btnBgColor == null) {
        break missingId;
      }

      id = R.id.btnReset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btnTextColor;
      Button btnTextColor = ViewBindings.findChildViewById(rootView, id);
      if (btnTextColor == null) {
        break missingId;
      }

      id = R.id.previewSubtitle;
      TextView previewSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (previewSubtitle == null) {
        break missingId;
      }

      id = R.id.seekFontSize;
      SeekBar seekFontSize = ViewBindings.findChildViewById(rootView, id);
      if (seekFontSize == null) {
        break missingId;
      }

      id = R.id.seekPosition;
      SeekBar seekPosition = ViewBindings.findChildViewById(rootView, id);
      if (seekPosition == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ScrollView, even
      // when all seven children exist.
      return new DialogSubtitleProBinding((ScrollView) rootView, CloseSubtitle, btnBgColor, btnReset,
          btnTextColor, previewSubtitle, seekFontSize, seekPosition);
    }
    // Only the first missing view is reported; views after it in the order above are never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

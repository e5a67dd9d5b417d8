/*
 * Gives typed handles to every view of the custom_exo_controls layout that bind needs. The layout
 * is a RelativeLayout root holding top, center and bottom LinearLayout rows, image buttons, a
 * DefaultTimeBar, and a badge made of a container, an icon and a text view. Both inflate methods
 * end in bind, and bind can also be called on a root that was inflated elsewhere. bind looks up
 * each child by id and throws on the first one it cannot find. It calls the private constructor
 * only after every lookup has succeeded, so each public field of a returned object refers to a
 * view in that tree. The object keeps no state beyond these final references.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.DefaultTimeBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.R;

public final class CustomExoControlsBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, so the ViewBinding interface hands it back typed as
   * RelativeLayout rather than View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomControls;

  @NonNull
  public final ImageButton btnAspect;

  @NonNull
  public final LinearLayout centerControls;

  @NonNull
  public final ImageButton customPlayPause;

  @NonNull
  public final ImageButton exoForward;

  @NonNull
  public final ImageButton exoFullscreen;

  @NonNull
  public final ImageButton exoPip;

  /**
   * The field is typed as the media3 DefaultTimeBar. If the layout element with this id is some
   * other class, bind fails with a ClassCastException at the lookup, not with the missing-view
   * exception.
   */
  @NonNull
  public final DefaultTimeBar exoProgress;

  @NonNull
  public final ImageButton exoRewind;

  @NonNull
  public final ImageButton exoSettings;

  @NonNull
  public final ImageButton exoVolume;

  @NonNull
  public final LinearLayout liveBadgeContainer;

  @NonNull
  public final ImageView liveBadgeIcon;

  @NonNull
  public final TextView liveBadgeText;

  @NonNull
  public final LinearLayout topControls;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   * Most parameters share the type ImageButton or LinearLayout, so swapping two arguments in bind
   * would still compile and would wire the wrong view to a field.
   */
  private CustomExoControlsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomControls, @NonNull ImageButton btnAspect,
      @NonNull LinearLayout centerControls, @NonNull ImageButton customPlayPause,
      @NonNull ImageButton exoForward, @NonNull ImageButton exoFullscreen,
      @NonNull ImageButton exoPip, @NonNull DefaultTimeBar exoProgress,
      @NonNull ImageButton exoRewind, @NonNull ImageButton exoSettings,
      @NonNull ImageButton exoVolume, @NonNull LinearLayout liveBadgeContainer,
      @NonNull ImageView liveBadgeIcon, @NonNull TextView liveBadgeText,
      @NonNull LinearLayout topControls) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.btnAspect = btnAspect;
    this.centerControls = centerControls;
    this.customPlayPause = customPlayPause;
    this.exoForward = exoForward;
    this.exoFullscreen = exoFullscreen;
    this.exoPip = exoPip;
    this.exoProgress = exoProgress;
    this.exoRewind = exoRewind;
    this.exoSettings = exoSettings;
    this.exoVolume = exoVolume;
    this.liveBadgeContainer = liveBadgeContainer;
    this.liveBadgeIcon = liveBadgeIcon;
    this.liveBadgeText = liveBadgeText;
    this.topControls = topControls;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomExoControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout attributes on the root element have no parent to build
    // LayoutParams from. The caller must add the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomExoControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The call passes the parent but never attaches. The parent lets the inflater build matching
    // LayoutParams for the root. Attaching here would make inflate return the parent instead of
    // the new root, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.custom_exo_controls, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomExoControlsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup searches only below rootView, not rootView itself. A null result breaks out of
    // the labelled block with id still holding the id that failed, so only a pass with no misses
    // reaches the return.
    missingId: {
      id = R.id.bottom_controls;
      LinearLayout bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_aspect;
      ImageButton btnAspect = ViewBindings.findChildViewById(rootView, id);
      if (btnAspect == null) {
        break missingId;
      }

      id = R.id.center_controls;
      LinearLayout centerControls = ViewBindings.findChildViewById(rootView, id);
      if (centerControls == null) {
        break missingId;
      }

      id = R.id.custom_play_pause;
      ImageButton customPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (customPlayPause == null) {
        break missingId;
      }

      id = R.id.exo_forward;
      ImageButton exoForward = ViewBindings.findChildViewById(rootView, id);
      if (exoForward == null) {
        break missingId;
      }

      id = R.id.exo_fullscreen;
      ImageButton exoFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (exoFullscreen == null) {
        break missingId;
      }

      id = R.id.exo_pip;
      ImageButton exoPip = ViewBindings.findChildViewById(rootView, id);
      if (exoPip == null) {
        break missingId;
      }

      id = R.id.exo_progress;
      DefaultTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.exo_rewind;
      ImageButton exoRewind = ViewBindings.findChildViewById(rootView, id);
      if (exoRewind == null) {
        break missingId;
      }

      id = R.id.exo_settings;
      ImageButton exoSettings = ViewBindings.findChildViewById(rootView, id);
      if (exoSettings == null) {
        break missingId;
      }

      id = R.id.exo_volume;
      ImageButton exoVolume = ViewBindings.findChildViewById(rootView, id);
      if (exoVolume == null) {
        break missingId;
      }

      id = R.id.live_badge_container;
      LinearLayout liveBadgeContainer = ViewBindings.findChildViewById(rootView, id);
      if (liveBadgeContainer == null) {
        break missingId;
      }

      id = R.id.live_badge_icon;
      ImageView liveBadgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (liveBadgeIcon == null) {
        break missingId;
      }

      id = R.id.live_badge_text;
      TextView liveBadgeText = ViewBindings.findChildViewById(rootView, id);
      if (liveBadgeText == null) {
        break missingId;
      }

      id = R.id.top_controls;
      LinearLayout topControls = ViewBindings.findChildViewById(rootView, id);
      if (topControls == null) {
        break missingId;
      }

      // The cast requires the bound view to be a RelativeLayout; any other root class throws a
      // ClassCastException here.
      return new CustomExoControlsBinding((RelativeLayout) rootView, bottomControls, btnAspect,
          centerControls, customPlayPause, exoForward, exoFullscreen, exoPip, exoProgress,
          exoRewind, exoSettings, exoVolume, liveBadgeContainer, liveBadgeIcon, liveBadgeText,
          topControls);
    }
    // getResourceName yields the full name, such as com.example.streamindia:id/exo_pip when that
    // button is absent. The exception therefore names the first missing id in the order of the
    // checks above, even when several ids are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

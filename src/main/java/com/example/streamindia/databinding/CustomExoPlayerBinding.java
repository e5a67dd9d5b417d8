/*
 * Gives typed handles to every view of the custom_exo_player layout that bind needs. That layout
 * holds a media3 PlayerView together with its own control rows, buttons, text views, seek bars, a
 * spinner, a thumbnail with an overlay, and a volume slider group. Both inflate methods end in
 * bind, and bind can also be used on a root that was inflated elsewhere. bind looks up each child
 * by id in a fixed order and stops at the first one that is absent. It calls the private
 * constructor only after all lookups have succeeded, so no field of a returned object is null.
 * Apart from these final references, instances hold no state.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.R;

public final class CustomExoPlayerBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, so the ViewBinding interface hands it back typed as
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomControls;

  @NonNull
  public final ImageButton btnReplay;

  @NonNull
  public final ImageButton btnSettings;

  @NonNull
  public final ImageButton btnSubtitlesToggle;

  @NonNull
  public final LinearLayout centerControls;

  @NonNull
  public final ImageButton customPlayPause;

  @NonNull
  public final ImageButton exoAspectRatio;

  @NonNull
  public final ImageButton exoAudioTrack;

  @NonNull
  public final ImageButton exoBack;

  /**
   * This and the other TextView fields bind to whatever element carries the id, as long as that
   * element is a TextView or a subclass. Otherwise bind throws a ClassCastException instead of the
   * missing-view exception.
   */
  @NonNull
  public final TextView exoCurrentTime;

  @NonNull
  public final ImageButton exoDownload;

  @NonNull
  public final ImageButton exoForward10;

  @NonNull
  public final ImageButton exoLock;

  @NonNull
  public final ImageButton exoPip;

  @NonNull
  public final ImageButton exoQuality;

  @NonNull
  public final ImageButton exoRewind15;

  @NonNull
  public final ImageButton exoSpeed;

  @NonNull
  public final TextView exoTitle;

  @NonNull
  public final TextView exoTotalTime;

  @NonNull
  public final ImageButton exoVolume;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final ImageView playerThumbnail;

  /**
   * The PlayerView is a descendant of this root, not the root itself. Code that sets a player on
   * it goes through this field.
   */
  @NonNull
  public final PlayerView playerView;

  /**
   * A plain SeekBar, held apart from the PlayerView, and a distinct field from volumeSeekbar even
   * though both share the SeekBar type.
   */
  @NonNull
  public final SeekBar standaloneProgress;

  /**
   * Typed as plain View, like topGradient. Any element class with this id binds, and callers get
   * only View methods unless they cast.
   */
  @NonNull
  public final View thumbnailOverlay;

  @NonNull
  public final View topGradient;

  @NonNull
  public final LinearLayout topLeftControls;

  @NonNull
  public final LinearLayout topRightControls;

  @NonNull
  public final ImageView volumeIcon;

  @NonNull
  public final SeekBar volumeSeekbar;

  @NonNull
  public final LinearLayout volumeSliderContainer;

  /**
   * Private, so only bind creates instances, and only after checking every view. Most parameters
   * share the type ImageButton, LinearLayout or TextView, so two swapped arguments in bind would
   * still compile and would wire the wrong view to a field. The argument order in bind must match
   * this list exactly.
   */
  private CustomExoPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomControls, @NonNull ImageButton btnReplay,
      @NonNull ImageButton btnSettings, @NonNull ImageButton btnSubtitlesToggle,
      @NonNull LinearLayout centerControls, @NonNull ImageButton customPlayPause,
      @NonNull ImageButton exoAspectRatio, @NonNull ImageButton exoAudioTrack,
      @NonNull ImageButton exoBack, @NonNull TextView exoCurrentTime,
      @NonNull ImageButton exoDownload, @NonNull ImageButton exoForward10,
      @NonNull ImageButton exoLock, @NonNull ImageButton exoPip, @NonNull ImageButton exoQuality,
      @NonNull ImageButton exoRewind15, @NonNull ImageButton exoSpeed, @NonNull TextView exoTitle,
      @NonNull TextView exoTotalTime, @NonNull ImageButton exoVolume,
      @NonNull ProgressBar loadingSpinner, @NonNull ImageView playerThumbnail,
      @NonNull PlayerView playerView, @NonNull SeekBar standaloneProgress,
      @NonNull View thumbnailOverlay, @NonNull View topGradient,
      @NonNull LinearLayout topLeftControls, @NonNull LinearLayout topRightControls,
      @NonNull ImageView volumeIcon, @NonNull SeekBar volumeSeekbar,
      @NonNull LinearLayout volumeSliderContainer) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.btnReplay = btnReplay;
    this.btnSettings = btnSettings;
    this.btnSubtitlesToggle = btnSubtitlesToggle;
    this.centerControls = centerControls;
    this.customPlayPause = customPlayPause;
    this.exoAspectRatio = exoAspectRatio;
    this.exoAudioTrack = exoAudioTrack;
    this.exoBack = exoBack;
    this.exoCurrentTime = exoCurrentTime;
    this.exoDownload = exoDownload;
    this.exoForward10 = exoForward10;
    this.exoLock = exoLock;
    this.exoPip = exoPip;
    this.exoQuality = exoQuality;
    this.exoRewind15 = exoRewind15;
    this.exoSpeed = exoSpeed;
    this.exoTitle = exoTitle;
    this.exoTotalTime = exoTotalTime;
    this.exoVolume = exoVolume;
    this.loadingSpinner = loadingSpinner;
    this.playerThumbnail = playerThumbnail;
    this.playerView = playerView;
    this.standaloneProgress = standaloneProgress;
    this.thumbnailOverlay = thumbnailOverlay;
    this.topGradient = topGradient;
    this.topLeftControls = topLeftControls;
    this.topRightControls = topRightControls;
    this.volumeIcon = volumeIcon;
    this.volumeSeekbar = volumeSeekbar;
    this.volumeSliderContainer = volumeSliderContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomExoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so LayoutParams written on the root element are not applied. The
    // caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomExoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build LayoutParams that fit it; the call always
    // passes false. Attaching here would make inflate return the parent, and bind would then
    // search the wrong tree.
    View root = inflater.inflate(R.layout.custom_exo_player, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomExoPlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup searches only the descendants of rootView, never rootView itself. A null result
    // breaks out of the labelled block with id still holding the failed id. The return is reached
    // only when all lookups succeed, and none of the later lookups run after a miss.
    missingId: {
      id = R.id.bottom_controls;
      LinearLayout bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      // The ids mix camelCase (btnReplay, loadingSpinner, playerView) with snake_case. Each lookup
      // must use the constant exactly as the layout declares it, whatever its style.
      id = R.id.btnReplay;
      ImageButton btnReplay = ViewBindings.findChildViewById(rootView, id);
      if (btnReplay == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      ImageButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btn_subtitles_toggle;
      ImageButton btnSubtitlesToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnSubtitlesToggle == null) {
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

      id = R.id.exo_aspect_ratio;
      ImageButton exoAspectRatio = ViewBindings.findChildViewById(rootView, id);
      if (exoAspectRatio == null) {
        break missingId;
      }

      id = R.id.exo_audio_track;
      ImageButton exoAudioTrack = ViewBindings.findChildViewById(rootView, id);
      if (exoAudioTrack == null) {
        break missingId;
      }

      id = R.id.exo_back;
      ImageButton exoBack = ViewBindings.findChildViewById(rootView, id);
      if (exoBack == null) {
        break missingId;
      }

      id = R.id.exo_current_time;
      TextView exoCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (exoCurrentTime == null) {
        break missingId;
      }

      id = R.id.exo_download;
      ImageButton exoDownload = ViewBindings.findChildViewById(rootView, id);
      if (exoDownload == null) {
        break missingId;
      }

      id = R.id.exo_forward_10;
      ImageButton exoForward10 = ViewBindings.findChildViewById(rootView, id);
      if (exoForward10 == null) {
        break missingId;
      }

      id = R.id.exo_lock;
      ImageButton exoLock = ViewBindings.findChildViewById(rootView, id);
      if (exoLock == null) {
        break missingId;
      }

      id = R.id.exo_pip;
      ImageButton exoPip = ViewBindings.findChildViewById(rootView, id);
      if (exoPip == null) {
        break missingId;
      }

      id = R.id.exo_quality;
      ImageButton exoQuality = ViewBindings.findChildViewById(rootView, id);
      if (exoQuality == null) {
        break missingId;
      }

      id = R.id.exo_rewind_15;
      ImageButton exoRewind15 = ViewBindings.findChildViewById(rootView, id);
      if (exoRewind15 == null) {
        break missingId;
      }

      id = R.id.exo_speed;
      ImageButton exoSpeed = ViewBindings.findChildViewById(rootView, id);
      if (exoSpeed == null) {
        break missingId;
      }

      id = R.id.exo_title;
      TextView exoTitle = ViewBindings.findChildViewById(rootView, id);
      if (exoTitle == null) {
        break missingId;
      }

      id = R.id.exo_total_time;
      TextView exoTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (exoTotalTime == null) {
        break missingId;
      }

      id = R.id.exo_volume;
      ImageButton exoVolume = ViewBindings.findChildViewById(rootView, id);
      if (exoVolume == null) {
        break missingId;
      }

      id = R.id.loadingSpinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.player_thumbnail;
      ImageView playerThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (playerThumbnail == null) {
        break missingId;
      }

      // The PlayerView is found like any other child, so it has to sit somewhere inside the root.
      // A layout whose root is the PlayerView itself would fail here.
      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.standalone_progress;
      SeekBar standaloneProgress = ViewBindings.findChildViewById(rootView, id);
      if (standaloneProgress == null) {
        break missingId;
      }

      id = R.id.thumbnail_overlay;
      View thumbnailOverlay = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailOverlay == null) {
        break missingId;
      }

      id = R.id.top_gradient;
      View topGradient = ViewBindings.findChildViewById(rootView, id);
      if (topGradient == null) {
        break missingId;
      }

      id = R.id.top_left_controls;
      LinearLayout topLeftControls = ViewBindings.findChildViewById(rootView, id);
      if (topLeftControls == null) {
        break missingId;
      }

      id = R.id.top_right_controls;
      LinearLayout topRightControls = ViewBindings.findChildViewById(rootView, id);
      if (topRightControls == null) {
        break missingId;
      }

      id = R.id.volume_icon;
      ImageView volumeIcon = ViewBindings.findChildViewById(rootView, id);
      if (volumeIcon == null) {
        break missingId;
      }

      id = R.id.volume_seekbar;
      SeekBar volumeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (volumeSeekbar == null) {
        break missingId;
      }

      id = R.id.volume_slider_container;
      LinearLayout volumeSliderContainer = ViewBindings.findChildViewById(rootView, id);
      if (volumeSliderContainer == null) {
        break missingId;
      }

      // The cast demands a RelativeLayout root, otherwise a ClassCastException is thrown.
      // Arguments follow the constructor's parameter order one for one.
      return new CustomExoPlayerBinding((RelativeLayout) rootView, bottomControls, btnReplay,
          btnSettings, btnSubtitlesToggle, centerControls, customPlayPause, exoAspectRatio,
          exoAudioTrack, exoBack, exoCurrentTime, exoDownload, exoForward10, exoLock, exoPip,
          exoQuality, exoRewind15, exoSpeed, exoTitle, exoTotalTime, exoVolume, loadingSpinner,
          playerThumbnail, playerView, standaloneProgress, thumbnailOverlay, topGradient,
          topLeftControls, topRightControls, volumeIcon, volumeSeekbar, volumeSliderContainer);
    }
    // Produces a name such as com.example.streamindia:id/exo_lock when that button is absent. Only
    // the first id missing in the order above is reported, even if more are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the activity_update_dialog layout, exposing fourteen required views and its
 * ConstraintLayout root as final public fields. The two inflate overloads create the view tree and
 * both finish in bind. bind resolves the ids in a fixed order and either builds the object or
 * throws for the first id it cannot find. The constructor is private, so every object handed out
 * has all fields non-null.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityUpdateDialogBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnCancelDownload;

  /**
   * Typed as a plain TextView, unlike the three MaterialButton fields, so only TextView methods
   * are available on it without a cast.
   */
  @NonNull
  public final TextView btnLater;

  @NonNull
  public final MaterialButton btnUpdateNow;

  @NonNull
  public final MaterialButton btnVisitWebsite;

  @NonNull
  public final LinearLayout downloadProgressLayout;

  @NonNull
  public final TextView fullChangelog;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvAboutUpdateTitle;

  @NonNull
  public final TextView tvChangelog;

  @NonNull
  public final TextView tvDownloadMessage;

  @NonNull
  public final TextView tvDownloadTitle;

  @NonNull
  public final TextView tvProgressPercent;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final LinearLayout updateRequiredLayout;

  /**
   * Only bind calls this, after every lookup has succeeded. Each argument is stored unchanged.
   */
  private ActivityUpdateDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnCancelDownload, @NonNull TextView btnLater,
      @NonNull MaterialButton btnUpdateNow, @NonNull MaterialButton btnVisitWebsite,
      @NonNull LinearLayout downloadProgressLayout, @NonNull TextView fullChangelog,
      @NonNull ProgressBar progressBar, @NonNull TextView tvAboutUpdateTitle,
      @NonNull TextView tvChangelog, @NonNull TextView tvDownloadMessage,
      @NonNull TextView tvDownloadTitle, @NonNull TextView tvProgressPercent,
      @NonNull TextView tvVersion, @NonNull LinearLayout updateRequiredLayout) {
    this.rootView = rootView;
    this.btnCancelDownload = btnCancelDownload;
    this.btnLater = btnLater;
    this.btnUpdateNow = btnUpdateNow;
    this.btnVisitWebsite = btnVisitWebsite;
    this.downloadProgressLayout = downloadProgressLayout;
    this.fullChangelog = fullChangelog;
    this.progressBar = progressBar;
    this.tvAboutUpdateTitle = tvAboutUpdateTitle;
    this.tvChangelog = tvChangelog;
    this.tvDownloadMessage = tvDownloadMessage;
    this.tvDownloadTitle = tvDownloadTitle;
    this.tvProgressPercent = tvProgressPercent;
    this.tvVersion = tvVersion;
    this.updateRequiredLayout = updateRequiredLayout;
  }

  /**
   * Gives back the view that bind was given, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: there is no parent for layout parameters and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the layout's own root as the return value, which
    // bind needs. The parent, when present, is used only for layout parameters.
    View root = inflater.inflate(R.layout.activity_update_dialog, parent, false);
    // addView is called only on request, and in that case a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails on the first absent view in lookup order, so later views are not checked once one is
   * missing. rootView must be a ConstraintLayout for the cast in the return to succeed.
   */
  @NonNull
  public static ActivityUpdateDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives a single exit for every failed lookup; id holds the last id tried.
    missingId: {
      // Resource ids here are snake_case while the fields are camelCase. A missing
      // btnCancelDownload is therefore reported by its resource name, ending in
      // ":id/btn_cancel_download".
      id = R.id.btn_cancel_download;
      // If the found view has another class, the implicit cast to MaterialButton throws
      // ClassCastException instead of taking the missing-view path.
      MaterialButton btnCancelDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelDownload == null) {
        break missingId;
      }

      id = R.id.btn_later;
      TextView btnLater = ViewBindings.findChildViewById(rootView, id);
      if (btnLater == null) {
        break missingId;
      }

      id = R.id.btn_update_now;
      MaterialButton btnUpdateNow = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateNow == null) {
        break missingId;
      }

      id = R.id.btn_visit_website;
      MaterialButton btnVisitWebsite = ViewBindings.findChildViewById(rootView, id);
      if (btnVisitWebsite == null) {
        break missingId;
      }

      id = R.id.download_progress_layout;
      LinearLayout downloadProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressLayout == null) {
        break missingId;
      }

      id = R.id.full_changelog;
      TextView fullChangelog = ViewBindings.findChildViewById(rootView, id);
      if (fullChangelog == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_about_update_title;
      TextView tvAboutUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutUpdateTitle == null) {
        break missingId;
      }

      id = R.id.tv_changelog;
      TextView tvChangelog = ViewBindings.findChildViewById(rootView, id);
      if (tvChangelog == null) {
        break missingId;
      }

      id = R.id.tv_download_message;
      TextView tvDownloadMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadMessage == null) {
        break missingId;
      }

      id = R.id.tv_download_title;
      TextView tvDownloadTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadTitle == null) {
        break missingId;
      }

      id = R.id.tv_progress_percent;
      TextView tvProgressPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressPercent == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.update_required_layout;
      LinearLayout updateRequiredLayout = ViewBindings.findChildViewById(rootView, id);
      if (updateRequiredLayout == null) {
        break missingId;
      }

      // Reached only when all fourteen views were found.
      return new ActivityUpdateDialogBinding((ConstraintLayout) rootView, btnCancelDownload,
          btnLater, btnUpdateNow, btnVisitWebsite, downloadProgressLayout, fullChangelog,
          progressBar, tvAboutUpdateTitle, tvChangelog, tvDownloadMessage, tvDownloadTitle,
          tvProgressPercent, tvVersion, updateRequiredLayout);
    }
    // getResourceName turns the integer id into a readable name, so the exception text points to
    // the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

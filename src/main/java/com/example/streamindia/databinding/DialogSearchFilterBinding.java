/*
 * Binds the dialog_search_filter layout, exposing two RadioGroups, radioSport and radioStatus, and
 * six RadioButtons as public fields beside the LinearLayout root. Fields are declared and looked
 * up in alphabetical order, so buttons and groups are interleaved rather than nested. The code
 * does not record which button sits in which group. bind is the only route to the constructor and
 * is reached from both inflate overloads.
 */
package com.example.streamindia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.streamindia.R;

public final class DialogSearchFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton radioAll;

  @NonNull
  public final RadioButton radioAllSports;

  @NonNull
  public final RadioButton radioCricket;

  @NonNull
  public final RadioButton radioFootball;

  @NonNull
  public final RadioButton radioLive;

  /**
   * Both groups and all six buttons are bound by their own ids, so a button can be reached
   * directly without going through its group.
   */
  @NonNull
  public final RadioGroup radioSport;

  @NonNull
  public final RadioGroup radioStatus;

  @NonNull
  public final RadioButton radioUpcoming;

  private DialogSearchFilterBinding(@NonNull LinearLayout rootView, @NonNull RadioButton radioAll,
      @NonNull RadioButton radioAllSports, @NonNull RadioButton radioCricket,
      @NonNull RadioButton radioFootball, @NonNull RadioButton radioLive,
      @NonNull RadioGroup radioSport, @NonNull RadioGroup radioStatus,
      @NonNull RadioButton radioUpcoming) {
    this.rootView = rootView;
    this.radioAll = radioAll;
    this.radioAllSports = radioAllSports;
    this.radioCricket = radioCricket;
    this.radioFootball = radioFootball;
    this.radioLive = radioLive;
    this.radioSport = radioSport;
    this.radioStatus = radioStatus;
    this.radioUpcoming = radioUpcoming;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSearchFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout attributes that need a container are not turned into
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSearchFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is called with attach false and the view is added manually, so the binding's
    // root is the inflated LinearLayout even when it is attached.
    View root = inflater.inflate(R.layout.dialog_search_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSearchFilterBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Eight lookups run in the order below. With radioLive missing, the four earlier finds are
      // dropped, id is left on radioLive, and radioSport onward are not searched.
      id = R.id.radioAll;
      RadioButton radioAll = ViewBindings.findChildViewById(rootView, id);
      if (radioAll == null) {
        break missingId;
      }

      id = R.id.radioAllSports;
      RadioButton radioAllSports = ViewBindings.findChildViewById(rootView, id);
      if (radioAllSports == null) {
        break missingId;
      }

      id = R.id.radioCricket;
      RadioButton radioCricket = ViewBindings.findChildViewById(rootView, id);
      if (radioCricket == null) {
        break missingId;
      }

      id = R.id.radioFootball;
      RadioButton radioFootball = ViewBindings.findChildViewById(rootView, id);
      if (radioFootball == null) {
        break missingId;
      }

      id = R.id.radioLive;
      RadioButton radioLive = ViewBindings.findChildViewById(rootView, id);
      if (radioLive == null) {
        break missingId;
      }

      id = R.id.radioSport;
      RadioGroup radioSport = ViewBindings.findChildViewById(rootView, id);
      if (radioSport == null) {
        break missingId;
      }

      id = R.id.radioStatus;
      RadioGroup radioStatus = ViewBindings.findChildViewById(rootView, id);
      if (radioStatus == null) {
        break missingId;
      }

      id = R.id.radioUpcoming;
      RadioButton radioUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (radioUpcoming == null) {
        break missingId;
      }

      // The argument order follows the alphabetical field order, not the visual layout. Swapping
      // two RadioButton arguments would still compile, because they share a type.
      return new DialogSearchFilterBinding((LinearLayout) rootView, radioAll, radioAllSports,
          radioCricket, radioFootball, radioLive, radioSport, radioStatus, radioUpcoming);
    }
    // getResourceName turns the int id back into its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

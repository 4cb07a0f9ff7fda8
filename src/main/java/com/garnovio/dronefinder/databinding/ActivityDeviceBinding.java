/*
 * Gives typed access to the views of R.layout.activity_device: two buttons, a toolbar, five
 * TextInputLayouts and five text fields (two AutoCompleteTextView and three TextInputEditText).
 * The inflate overloads build the view tree and hand its root to bind. bind checks thirteen
 * children in a fixed order and creates the instance only after every lookup succeeds. The root
 * ConstraintLayout is kept twice, as rootView and as frameLayout, and every field is final and set
 * once.
 */
package com.garnovio.dronefinder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garnovio.dronefinder.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  /**
   * Same ConstraintLayout object as rootView; bind assigns the root itself here instead of
   * searching for it among its children.
   */
  @NonNull
  public final ConstraintLayout frameLayout;

  @NonNull
  public final TextInputLayout tilDevType;

  @NonNull
  public final TextInputLayout tilDevname;

  @NonNull
  public final TextInputLayout tilDevui;

  @NonNull
  public final TextInputLayout tilPhoneNumber;

  @NonNull
  public final TextInputLayout tilSearchGroup;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AutoCompleteTextView txvDevType;

  @NonNull
  public final TextInputEditText txvInfoDevname;

  @NonNull
  public final TextInputEditText txvInfoDevui;

  @NonNull
  public final TextInputEditText txvPhoneNumber;

  @NonNull
  public final AutoCompleteTextView txvSearchGroup;

  /**
   * Private, so instances come only from bind, which has already checked every view argument for
   * null.
   */
  private ActivityDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk, @NonNull ConstraintLayout frameLayout,
      @NonNull TextInputLayout tilDevType, @NonNull TextInputLayout tilDevname,
      @NonNull TextInputLayout tilDevui, @NonNull TextInputLayout tilPhoneNumber,
      @NonNull TextInputLayout tilSearchGroup, @NonNull Toolbar toolbar,
      @NonNull AutoCompleteTextView txvDevType, @NonNull TextInputEditText txvInfoDevname,
      @NonNull TextInputEditText txvInfoDevui, @NonNull TextInputEditText txvPhoneNumber,
      @NonNull AutoCompleteTextView txvSearchGroup) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.frameLayout = frameLayout;
    this.tilDevType = tilDevType;
    this.tilDevname = tilDevname;
    this.tilDevui = tilDevui;
    this.tilPhoneNumber = tilPhoneNumber;
    this.tilSearchGroup = tilSearchGroup;
    this.toolbar = toolbar;
    this.txvDevType = txvDevType;
    this.txvInfoDevname = txvInfoDevname;
    this.txvInfoDevui = txvInfoDevui;
    this.txvPhoneNumber = txvPhoneNumber;
    this.txvSearchGroup = txvSearchGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout parameters from a
    // parent until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from adding the view while parent still supplies layout
    // parameters; attaching happens below and needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceBinding bind(@NonNull View rootView) {
    int id;
    // Each id assignment precedes its lookup so that a break leaves id holding the missing view's
    // ID; the first absent view in this order is the one reported, even if later ones are absent
    // too.
    missingId: {
      id = R.id.btn_cancel;
      // findChildViewById returns null when no view under rootView has the ID, which is what sends
      // control to the error path.
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // The root is cast rather than looked up; if the layout's root is not a ConstraintLayout,
      // this throws ClassCastException instead of the missing-view error, before the remaining
      // lookups run.
      ConstraintLayout frameLayout = (ConstraintLayout) rootView;

      id = R.id.tilDevType;
      TextInputLayout tilDevType = ViewBindings.findChildViewById(rootView, id);
      if (tilDevType == null) {
        break missingId;
      }

      id = R.id.tilDevname;
      TextInputLayout tilDevname = ViewBindings.findChildViewById(rootView, id);
      if (tilDevname == null) {
        break missingId;
      }

      id = R.id.tilDevui;
      TextInputLayout tilDevui = ViewBindings.findChildViewById(rootView, id);
      if (tilDevui == null) {
        break missingId;
      }

      id = R.id.tilPhoneNumber;
      TextInputLayout tilPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tilPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tilSearchGroup;
      TextInputLayout tilSearchGroup = ViewBindings.findChildViewById(rootView, id);
      if (tilSearchGroup == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txvDevType;
      AutoCompleteTextView txvDevType = ViewBindings.findChildViewById(rootView, id);
      if (txvDevType == null) {
        break missingId;
      }

      id = R.id.txvInfoDevname;
      TextInputEditText txvInfoDevname = ViewBindings.findChildViewById(rootView, id);
      if (txvInfoDevname == null) {
        break missingId;
      }

      id = R.id.txvInfoDevui;
      TextInputEditText txvInfoDevui = ViewBindings.findChildViewById(rootView, id);
      if (txvInfoDevui == null) {
        break missingId;
      }

      id = R.id.txvPhoneNumber;
      TextInputEditText txvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (txvPhoneNumber == null) {
        break missingId;
      }

      id = R.id.txvSearchGroup;
      AutoCompleteTextView txvSearchGroup = ViewBindings.findChildViewById(rootView, id);
      if (txvSearchGroup == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null; rootView is cast again for the
      // rootView field, giving the same object as frameLayout.
      return new ActivityDeviceBinding((ConstraintLayout) rootView, btnCancel, btnOk, frameLayout,
          tilDevType, tilDevname, tilDevui, tilPhoneNumber, tilSearchGroup, toolbar, txvDevType,
          txvInfoDevname, txvInfoDevui, txvPhoneNumber, txvSearchGroup);
    }
    // getResourceName yields the full resource name in the form package:id/entry, so a missing
    // toolbar ends the message with :id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

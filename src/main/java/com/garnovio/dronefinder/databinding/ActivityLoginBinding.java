/*
 * Gives typed access to the views of R.layout.activity_login: two buttons, two TextInputEditText
 * fields, two TextInputLayouts and three ImageViews under a ConstraintLayout root. The inflate
 * overloads build the view tree and pass its root to bind. bind fetches the nine children in a
 * fixed order and calls the private constructor only if every one exists; otherwise it throws,
 * naming the first absent ID.
 */
package com.garnovio.dronefinder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garnovio.dronefinder.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnExit;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextInputEditText edtLogin;

  @NonNull
  public final TextInputEditText edtPassword;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ImageView imgPccyl;

  @NonNull
  public final ImageView imgText;

  @NonNull
  public final TextInputLayout tilLogin;

  @NonNull
  public final TextInputLayout tilPassword;

  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnExit,
      @NonNull Button btnOk, @NonNull TextInputEditText edtLogin,
      @NonNull TextInputEditText edtPassword, @NonNull ImageView imgLogo,
      @NonNull ImageView imgPccyl, @NonNull ImageView imgText, @NonNull TextInputLayout tilLogin,
      @NonNull TextInputLayout tilPassword) {
    this.rootView = rootView;
    this.btnExit = btnExit;
    this.btnOk = btnOk;
    this.edtLogin = edtLogin;
    this.edtPassword = edtPassword;
    this.imgLogo = imgLogo;
    this.imgPccyl = imgPccyl;
    this.imgText = imgText;
    this.tilLogin = tilLogin;
    this.tilPassword = tilPassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller must place getRoot() in a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from adding the view while still using parent for layout
    // parameters; attaching is done separately and needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup so the error path after the block knows which view was absent;
    // with btn_exit and tilPassword both missing, only btn_exit is named because it is checked
    // first.
    missingId: {
      id = R.id.btn_exit;
      Button btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.edtLogin;
      TextInputEditText edtLogin = ViewBindings.findChildViewById(rootView, id);
      if (edtLogin == null) {
        break missingId;
      }

      id = R.id.edtPassword;
      TextInputEditText edtPassword = ViewBindings.findChildViewById(rootView, id);
      if (edtPassword == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.imgPccyl;
      ImageView imgPccyl = ViewBindings.findChildViewById(rootView, id);
      if (imgPccyl == null) {
        break missingId;
      }

      id = R.id.imgText;
      ImageView imgText = ViewBindings.findChildViewById(rootView, id);
      if (imgText == null) {
        break missingId;
      }

      id = R.id.tilLogin;
      TextInputLayout tilLogin = ViewBindings.findChildViewById(rootView, id);
      if (tilLogin == null) {
        break missingId;
      }

      id = R.id.tilPassword;
      TextInputLayout tilPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilPassword == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ActivityLoginBinding((ConstraintLayout) rootView, btnExit, btnOk, edtLogin,
          edtPassword, imgLogo, imgPccyl, imgText, tilLogin, tilPassword);
    }
    // getResourceName turns the numeric id into its full name, package:id/entry, which is appended
    // to the fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of R.layout.activity_main under a ConstraintLayout root: five
 * FloatingActionButtons, a FragmentContainerView, two AutoCompleteTextViews, two TextInputLayouts
 * and a TextView. The inflate overloads build the view tree and pass its root to bind. bind checks
 * eleven children in a fixed order and builds the instance only when all exist; otherwise it
 * throws with the first missing ID. The root is stored both as rootView and as mainactivity.
 */
package com.garnovio.dronefinder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garnovio.dronefinder.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fabFind;

  @NonNull
  public final FloatingActionButton fabInfo;

  @NonNull
  public final FloatingActionButton fabMsg;

  @NonNull
  public final FloatingActionButton fabPhoto;

  @NonNull
  public final FloatingActionButton fabTrack;

  @NonNull
  public final FragmentContainerView fcvMap;

  /**
   * Same object as rootView; bind assigns the root itself rather than searching for it among the
   * children.
   */
  @NonNull
  public final ConstraintLayout mainactivity;

  @NonNull
  public final AutoCompleteTextView tiePerson;

  @NonNull
  public final AutoCompleteTextView tieSearch;

  @NonNull
  public final TextInputLayout tilPerson;

  @NonNull
  public final TextInputLayout tilSearch;

  @NonNull
  public final TextView txvMessages;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fabFind, @NonNull FloatingActionButton fabInfo,
      @NonNull FloatingActionButton fabMsg, @NonNull FloatingActionButton fabPhoto,
      @NonNull FloatingActionButton fabTrack, @NonNull FragmentContainerView fcvMap,
      @NonNull ConstraintLayout mainactivity, @NonNull AutoCompleteTextView tiePerson,
      @NonNull AutoCompleteTextView tieSearch, @NonNull TextInputLayout tilPerson,
      @NonNull TextInputLayout tilSearch, @NonNull TextView txvMessages) {
    this.rootView = rootView;
    this.fabFind = fabFind;
    this.fabInfo = fabInfo;
    this.fabMsg = fabMsg;
    this.fabPhoto = fabPhoto;
    this.fabTrack = fabTrack;
    this.fcvMap = fcvMap;
    this.mainactivity = mainactivity;
    this.tiePerson = tiePerson;
    this.tieSearch = tieSearch;
    this.tilPerson = tilPerson;
    this.tilSearch = tilSearch;
    this.txvMessages = txvMessages;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout parameters; the addView
    // below does the attaching and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its ID in id, so breaking out leaves the ID that was not found; if
    // fabMsg and txvMessages are both missing, only fabMsg is reported because it is checked
    // earlier.
    missingId: {
      id = R.id.fabFind;
      FloatingActionButton fabFind = ViewBindings.findChildViewById(rootView, id);
      if (fabFind == null) {
        break missingId;
      }

      id = R.id.fabInfo;
      FloatingActionButton fabInfo = ViewBindings.findChildViewById(rootView, id);
      if (fabInfo == null) {
        break missingId;
      }

      id = R.id.fabMsg;
      FloatingActionButton fabMsg = ViewBindings.findChildViewById(rootView, id);
      if (fabMsg == null) {
        break missingId;
      }

      id = R.id.fabPhoto;
      FloatingActionButton fabPhoto = ViewBindings.findChildViewById(rootView, id);
      if (fabPhoto == null) {
        break missingId;
      }

      id = R.id.fabTrack;
      FloatingActionButton fabTrack = ViewBindings.findChildViewById(rootView, id);
      if (fabTrack == null) {
        break missingId;
      }

      // findChildViewById returns its result unchecked, so a view with this ID but of another type
      // fails with ClassCastException at this assignment rather than with the missing-view error.
      id = R.id.fcv_map;
      FragmentContainerView fcvMap = ViewBindings.findChildViewById(rootView, id);
      if (fcvMap == null) {
        break missingId;
      }

      // A cast, not a lookup: a root of another type throws ClassCastException here, after the six
      // lookups above succeed and before the remaining ones run.
      ConstraintLayout mainactivity = (ConstraintLayout) rootView;

      id = R.id.tiePerson;
      AutoCompleteTextView tiePerson = ViewBindings.findChildViewById(rootView, id);
      if (tiePerson == null) {
        break missingId;
      }

      id = R.id.tieSearch;
      AutoCompleteTextView tieSearch = ViewBindings.findChildViewById(rootView, id);
      if (tieSearch == null) {
        break missingId;
      }

      id = R.id.tilPerson;
      TextInputLayout tilPerson = ViewBindings.findChildViewById(rootView, id);
      if (tilPerson == null) {
        break missingId;
      }

      id = R.id.tilSearch;
      TextInputLayout tilSearch = ViewBindings.findChildViewById(rootView, id);
      if (tilSearch == null) {
        break missingId;
      }

      id = R.id.txvMessages;
      TextView txvMessages = ViewBindings.findChildViewById(rootView, id);
      if (txvMessages == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null views; rootView is cast again for
      // the rootView field.
      return new ActivityMainBinding((ConstraintLayout) rootView, fabFind, fabInfo, fabMsg,
          fabPhoto, fabTrack, fcvMap, mainactivity, tiePerson, tieSearch, tilPerson, tilSearch,
          txvMessages);
    }
    // getResourceName expands the numeric ID into package:id/entry form, so a missing fabFind
    // produces a message ending in :id/fabFind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

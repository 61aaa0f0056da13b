/*
 * Binds the fragment_set_password layout, a LinearLayout root containing a button, two
 * CustomEditText fields for the password and its confirmation, a VerifyViewEditText and an
 * ImageView. inflate produces the view tree and passes it to bind. bind resolves the five children
 * by id in order, then either constructs the binding or throws naming the first id it could not
 * find.
 */
package com.mitemex.yuhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mitemex.yuhang.R;
import com.mitemex.yuhang.widgets.CustomEditText;
import com.mitemex.yuhang.widgets.VerifyViewEditText;

public final class FragmentSetPasswordBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final CustomEditText passwordEditText;

  @NonNull
  public final CustomEditText confirmPasswordEditText;

  @NonNull
  public final VerifyViewEditText verifyViewEditText;

  @NonNull
  public final ImageView imageView;

  /**
   * The two CustomEditText parameters share a type. Swapping their order at the call in bind would
   * still compile but would put each view in the other's field.
   */
  public FragmentSetPasswordBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull CustomEditText passwordEditText, @NonNull CustomEditText confirmPasswordEditText,
      @NonNull VerifyViewEditText verifyViewEditText, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.button = button;
    this.passwordEditText = passwordEditText;
    this.confirmPasswordEditText = confirmPasswordEditText;
    this.verifyViewEditText = verifyViewEditText;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false and the root is added afterwards, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_set_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetPasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.button;
      Button button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      // The two CustomEditText lookups differ only by id, with passwordEditText checked first, so
      // a layout missing both reports passwordEditText.
      id = R.id.passwordEditText;
      CustomEditText passwordEditText = rootView.findViewById(id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.confirmPasswordEditText;
      CustomEditText confirmPasswordEditText = rootView.findViewById(id);
      if (confirmPasswordEditText == null) {
        break missingId;
      }

      id = R.id.verifyViewEditText;
      VerifyViewEditText verifyViewEditText = rootView.findViewById(id);
      if (verifyViewEditText == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // All five views were found, and the root must be a LinearLayout for this cast to succeed.
      return new FragmentSetPasswordBinding((LinearLayout) rootView, button, passwordEditText,
          confirmPasswordEditText, verifyViewEditText, imageView);
    }
    // For example, with button and passwordEditText present and confirmPasswordEditText absent, id
    // names confirmPasswordEditText and the two later lookups are never made.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

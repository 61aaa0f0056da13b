/*
 * Wraps the fragment_login_by_verify layout, a LinearLayout root whose VerifyEditText and
 * ImageView are resolved once by bind and kept in final fields. Both inflate overloads end in
 * bind, so inflating a new view and binding an existing one go through the same checks.
 */
package com.mitemex.yuhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mitemex.yuhang.R;
import com.mitemex.yuhang.widgets.VerifyEditText;

public final class FragmentLoginByVerifyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final VerifyEditText verifyEditText;

  @NonNull
  public final ImageView imageView;

  public FragmentLoginByVerifyBinding(@NonNull LinearLayout rootView,
      @NonNull VerifyEditText verifyEditText, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.verifyEditText = verifyEditText;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginByVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginByVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; only the manual addView below does. Calling this with
    // attachToParent true and a null parent throws.
    View root = inflater.inflate(R.layout.fragment_login_by_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginByVerifyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The VerifyEditText field is read from the verifyViewEditText id. A view of another type
      // under that id would fail the cast on assignment.
      id = R.id.verifyViewEditText;
      VerifyEditText verifyEditText = rootView.findViewById(id);
      if (verifyEditText == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // Both views were found, and the root itself must be a LinearLayout.
      return new FragmentLoginByVerifyBinding((LinearLayout) rootView, verifyEditText, imageView);
    }
    // If the VerifyEditText is absent, the ImageView is never looked up and the message names
    // verifyViewEditText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

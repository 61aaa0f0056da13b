/*
 * Binds the fragment_login_by_pass layout, a LinearLayout root holding a Button, a
 * LoginPassEditText and an ImageView, into final fields. inflate always inflates without
 * attaching, optionally adds the root to the parent itself, then passes it to bind. bind resolves
 * the three children by id, or throws naming the first absent one.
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
import com.mitemex.yuhang.widgets.LoginPassEditText;

public final class FragmentLoginByPassBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LoginPassEditText loginPassEditText;

  @NonNull
  public final ImageView imageView;

  public FragmentLoginByPassBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LoginPassEditText loginPassEditText, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.button = button;
    this.loginPassEditText = loginPassEditText;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginByPassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginByPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. If attachToParent is true, the parent must
    // be non-null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_login_by_pass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginByPassBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.button;
      Button button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      // The LoginPassEditText is looked up under the passwordEditText id, so the layout must
      // declare that id for it.
      id = R.id.passwordEditText;
      LoginPassEditText loginPassEditText = rootView.findViewById(id);
      if (loginPassEditText == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // Only reached after all three lookups return non-null. The root must be a LinearLayout for
      // the cast.
      return new FragmentLoginByPassBinding((LinearLayout) rootView, button, loginPassEditText,
          imageView);
    }
    // For example, with the button present but passwordEditText missing, id is
    // R.id.passwordEditText here and the exception message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

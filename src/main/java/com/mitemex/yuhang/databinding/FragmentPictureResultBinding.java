/*
 * Binds the fragment_picture_result layout, a FrameLayout root with two buttons, confirmButton and
 * nullButton. The inflate overloads inflate the layout and call bind. bind finds both buttons by
 * id and stores them with the root in final fields, or throws naming the first missing id.
 */
package com.mitemex.yuhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mitemex.yuhang.R;

public final class FragmentPictureResultBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final Button nullButton;

  public FragmentPictureResultBinding(@NonNull FrameLayout rootView, @NonNull Button confirmButton,
      @NonNull Button nullButton) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.nullButton = nullButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPictureResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPictureResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, since attachToRoot is false. A true attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_picture_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPictureResultBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.confirmButton;
      Button confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.nullButton;
      Button nullButton = rootView.findViewById(id);
      if (nullButton == null) {
        break missingId;
      }

      // Both buttons exist, and the cast requires the root of the layout to be a FrameLayout.
      return new FragmentPictureResultBinding((FrameLayout) rootView, confirmButton, nullButton);
    }
    // If confirmButton is missing, the nullButton lookup is skipped and the message carries the
    // confirmButton resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

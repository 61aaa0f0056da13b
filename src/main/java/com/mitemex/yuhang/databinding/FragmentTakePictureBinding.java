/*
 * Binds the fragment_take_picture layout, a FrameLayout root holding a Button and a CameraX
 * PreviewView, into final fields. Both inflate overloads inflate without attaching and call bind,
 * which looks up the two children by id and throws naming the first absent one.
 */
package com.mitemex.yuhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

import com.mitemex.yuhang.R;

public final class FragmentTakePictureBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final PreviewView previewView;

  public FragmentTakePictureBinding(@NonNull FrameLayout rootView, @NonNull Button button,
      @NonNull PreviewView previewView) {
    this.rootView = rootView;
    this.button = button;
    this.previewView = previewView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTakePictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTakePictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView below is called on it
    // directly.
    View root = inflater.inflate(R.layout.fragment_take_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTakePictureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The button field is read from the confirmButton id, the same id constant the picture
      // result binding uses.
      id = R.id.confirmButton;
      Button button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = rootView.findViewById(id);
      if (previewView == null) {
        break missingId;
      }

      // Both children exist, and the layout root must be a FrameLayout for the cast.
      return new FragmentTakePictureBinding((FrameLayout) rootView, button, previewView);
    }
    // A missing confirmButton stops the block before the PreviewView lookup, so the message names
    // confirmButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds a FrameLayout in the public, mutable rootView field and returns it as the binding root.
 */
package com.mitemex.yuhang.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewLoginPhoneBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}

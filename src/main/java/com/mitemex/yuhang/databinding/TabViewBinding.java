/*
 * Holds a HorizontalScrollView in the public, mutable rootView field and returns it as the binding
 * root.
 */
package com.mitemex.yuhang.databinding;

import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TabViewBinding implements ViewBinding {
  @NonNull
  public HorizontalScrollView rootView;

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }
}

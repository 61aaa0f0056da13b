/*
 * Implements ViewBinding with a RelativeLayout root, returned by getRoot straight from the public,
 * non-final rootView field.
 */
package com.mitemex.yuhang.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutCustomDialogBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}

/*
 * Implements ViewBinding over a ConstraintLayout, with getRoot returning whatever the public,
 * non-final rootView field holds.
 */
package com.mitemex.yuhang.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemSearchNewsItemBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}

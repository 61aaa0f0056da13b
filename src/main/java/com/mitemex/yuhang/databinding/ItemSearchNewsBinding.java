/*
 * Exposes the LinearLayout in its public, non-final rootView field as the root required by
 * ViewBinding.
 */
package com.mitemex.yuhang.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemSearchNewsBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}

/*
 * Acts as a ViewBinding whose getRoot hands back the FrameLayout held in the assignable public
 * rootView field.
 */
package com.mitemex.yuhang.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentNewsBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}

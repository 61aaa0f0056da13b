/*
 * Binds a layout whose root view is itself the search container. bind casts the given view to
 * LinearLayout and stores that single object as both rootView and searchContainer.
 */
package com.mitemex.yuhang.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutSearchNormalBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout searchContainer;

  public LayoutSearchNormalBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout searchContainer) {
    this.rootView = rootView;
    this.searchContainer = searchContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchNormalBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not checked at runtime, so null is rejected here with a
    // NullPointerException that names the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not a LinearLayout.
    LinearLayout searchContainer = (LinearLayout) rootView;

    return new LayoutSearchNormalBinding(searchContainer, searchContainer);
  }
}

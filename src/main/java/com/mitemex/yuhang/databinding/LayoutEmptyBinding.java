/*
 * Binds the empty-state layout that other layouts include. bind looks up the text view inside the
 * given root and wraps it with the FrameLayout root, and inflate loads the layout detached before
 * calling bind. No single-argument inflate exists, so callers either pass a parent or come in
 * through bind, as ActivitySearchBinding does for its included view.
 */
package com.mitemex.yuhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mitemex.yuhang.R;

/**
 * View binding for R.layout.layout_empty, the empty view included in other layouts.
 */
public final class LayoutEmptyBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView emptyView;

  public LayoutEmptyBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEmptyBinding bind(@NonNull View rootView) {
    int id = R.id.empty_view;
    TextView emptyView = rootView.findViewById(id);
    // A missing empty_view throws with its resource name. The root must be a FrameLayout, or the
    // cast fails.
    if (emptyView != null) {
      return new LayoutEmptyBinding((FrameLayout) rootView, emptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

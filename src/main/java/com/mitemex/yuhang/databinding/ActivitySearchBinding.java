/*
 * Binds the search screen. inflate loads the layout detached, adds it to a parent when asked, and
 * hands the root to bind. bind then looks up the back icon, keyword field, clear icon, result list
 * and the included empty view, in that order. The included view's root goes to
 * LayoutEmptyBinding.bind, so the nested binding checks its own child. The first lookup that
 * returns null stops the chain and bind throws with that view's resource name. A root that is not
 * a LinearLayout fails at the cast.
 */
package com.mitemex.yuhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mitemex.yuhang.R;

/**
 * View binding for R.layout.activity_search; layoutEmpty binds the included layout_empty.
 */
public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final EditText etSearchKeyword;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final RecyclerView rvSearch;

  @NonNull
  public final LayoutEmptyBinding layoutEmpty;

  public ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull EditText etSearchKeyword, @NonNull ImageView ivClear,
      @NonNull RecyclerView rvSearch, @NonNull LayoutEmptyBinding layoutEmpty) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.etSearchKeyword = etSearchKeyword;
    this.ivClear = ivClear;
    this.rvSearch = rvSearch;
    this.layoutEmpty = layoutEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching, then calling addView, returns the inflated
    // layout rather than the parent. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when a break leaves the block it holds the id of the
    // view that was missing. For example, if rv_search is absent, the error names rv_search and
    // not iv_back.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.et_search_keyword;
      EditText etSearchKeyword = rootView.findViewById(id);
      if (etSearchKeyword == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = rootView.findViewById(id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.rv_search;
      RecyclerView rvSearch = rootView.findViewById(id);
      if (rvSearch == null) {
        break missingId;
      }

      // The <include> carries the id layout_empty on the included layout's root.
      id = R.id.layout_empty;
      View layoutEmpty = rootView.findViewById(id);
      if (layoutEmpty == null) {
        break missingId;
      }
      // If the included root lacks its own empty_view, this nested bind throws and reports the
      // inner id rather than layout_empty.
      LayoutEmptyBinding binding_layoutEmpty = LayoutEmptyBinding.bind(layoutEmpty);

      return new ActivitySearchBinding((LinearLayout) rootView, ivBack, etSearchKeyword, ivClear,
          rvSearch, binding_layoutEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

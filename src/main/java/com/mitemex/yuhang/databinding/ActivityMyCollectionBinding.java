/*
 * Wraps the collection layout's root together with its tab buttons, refresh layout, empty view and
 * both lists. Each child is resolved once so callers read fields instead of searching the view
 * tree, and binding fails with the name of the first child that is missing.
 */
package com.mitemex.yuhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mitemex.yuhang.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * View binding for R.layout.activity_my_collection: the two tabs, the app grid, the news list in
 * its refresh layout and the empty view.
 */
public final class ActivityMyCollectionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RadioButton cbCollection;

  @NonNull
  public final RadioButton cbNews;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView rvCollection;

  @NonNull
  public final RecyclerView rvNews;

  public ActivityMyCollectionBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull RadioButton cbCollection, @NonNull RadioButton cbNews,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull TextView emptyView,
      @NonNull RecyclerView rvCollection, @NonNull RecyclerView rvNews) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.cbCollection = cbCollection;
    this.cbNews = cbNews;
    this.refreshLayout = refreshLayout;
    this.emptyView = emptyView;
    this.rvCollection = rvCollection;
    this.rvNews = rvNews;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root's own layout parameters are not derived from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached first. When attachToParent is true the root is added afterwards, and a
    // null parent then fails at addView.
    View root = inflater.inflate(R.layout.activity_my_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyCollectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in field order; the first one that finds nothing stops the rest, so only that
    // view is reported even when several are missing.
    missingId: {
      id = R.id.iv_back;
      // findViewById searches every descendant, so each view may sit at any depth under the root.
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.cb_collection;
      RadioButton cbCollection = rootView.findViewById(id);
      if (cbCollection == null) {
        break missingId;
      }

      id = R.id.cb_news;
      RadioButton cbNews = rootView.findViewById(id);
      if (cbNews == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      // The refresh layout is found like any other view; the list it wraps in the layout is looked
      // up separately below.
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.rv_collection;
      RecyclerView rvCollection = rootView.findViewById(id);
      if (rvCollection == null) {
        break missingId;
      }

      id = R.id.rv_news;
      RecyclerView rvNews = rootView.findViewById(id);
      if (rvNews == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all seven
      // lookups have succeeded.
      return new ActivityMyCollectionBinding((LinearLayout) rootView, ivBack, cbCollection, cbNews,
          refreshLayout, emptyView, rvCollection, rvNews);
    }
    // getResourceName gives the package:id/entry form of the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view surfaces as a NullPointerException carrying the resource name, not as a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates or wraps the advertisement layout and resolves its child views once, failing by
 * resource name when one is missing.
 */
package com.mitemex.yuhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mitemex.yuhang.R;

/**
 * View binding for R.layout.activity_advertisement: the advert pages and the skip button.
 */
public final class ActivityAdvertisementBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView advertisementRv;

  @NonNull
  public final TextView tvSkip;

  public ActivityAdvertisementBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView advertisementRv, @NonNull TextView tvSkip) {
    this.rootView = rootView;
    this.advertisementRv = advertisementRv;
    this.tvSkip = tvSkip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdvertisementBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root receives no layout parameters from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdvertisementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. When attachToParent is true the root is added with addView, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_advertisement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdvertisementBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a failed lookup breaks out with id still holding that view's id, which skips
    // the constructor.
    missingId: {
      id = R.id.advertisement_rv;
      RecyclerView advertisementRv = rootView.findViewById(id);
      if (advertisementRv == null) {
        break missingId;
      }

      id = R.id.tv_skip;
      TextView tvSkip = rootView.findViewById(id);
      if (tvSkip == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a root of any other type throws ClassCastException.
      return new ActivityAdvertisementBinding((FrameLayout) rootView, advertisementRv, tvSkip);
    }
    // Converts the id to its full resource name in package:id/entry form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the picture-info screen layout. inflate loads the layout without attaching it, adds it to
 * a parent when asked, and passes the root to bind. bind looks up the back icon and wraps it with
 * the root in a holder whose fields are final. If the back icon is missing, bind throws instead of
 * returning a binding with a null view.
 */
package com.mitemex.yuhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mitemex.yuhang.R;

/**
 * View binding for R.layout.activity_picture_info: the back icon above the fragment container.
 */
public final class ActivityPictureInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView backIv;

  public ActivityPictureInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIv) {
    this.rootView = rootView;
    this.backIv = backIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPictureInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPictureInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against the parent without attaching, then added by hand, so the
    // method returns the inflated root itself and never the parent. Passing attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_picture_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPictureInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block while id still holds the id that was
    // searched, so the code after the block can name the missing view.
    missingId: {
      id = R.id.back_iv;
      ImageView backIv = rootView.findViewById(id);
      if (backIv == null) {
        break missingId;
      }

      // The container R.id.fragment_container is filled by PictureInfoActivity, not bound here.
      return new ActivityPictureInfoBinding((LinearLayout) rootView, backIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

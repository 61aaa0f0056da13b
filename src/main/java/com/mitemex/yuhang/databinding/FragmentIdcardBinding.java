/*
 * Holds typed references to the views of the fragment_idcard layout, a LinearLayout root with a
 * button, a CustomEditText, a VerifyViewEditText and an ImageView. The one-argument inflate
 * delegates to the three-argument one, which inflates the layout and hands the root to bind. bind
 * looks each child up by id, then either builds the binding or throws when one is absent.
 */
package com.mitemex.yuhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mitemex.yuhang.R;
import com.mitemex.yuhang.widgets.CustomEditText;
import com.mitemex.yuhang.widgets.VerifyViewEditText;

public final class FragmentIdcardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final CustomEditText customEditText;

  @NonNull
  public final VerifyViewEditText verifyViewEditText;

  @NonNull
  public final ImageView imageView;

  public FragmentIdcardBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull CustomEditText customEditText, @NonNull VerifyViewEditText verifyViewEditText,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.button = button;
    this.customEditText = customEditText;
    this.verifyViewEditText = verifyViewEditText;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIdcardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIdcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater derive layout params from it
    // without attaching. Attaching is done by hand below, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_idcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIdcardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The button field comes from the view whose id is idcardButton, not from an id named
      // button.
      id = R.id.idcardButton;
      Button button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.customEditText;
      CustomEditText customEditText = rootView.findViewById(id);
      if (customEditText == null) {
        break missingId;
      }

      id = R.id.verifyViewEditText;
      VerifyViewEditText verifyViewEditText = rootView.findViewById(id);
      if (verifyViewEditText == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. The cast requires the layout's root to be a
      // LinearLayout and fails with ClassCastException otherwise.
      return new FragmentIdcardBinding((LinearLayout) rootView, button, customEditText,
          verifyViewEditText, imageView);
    }
    // Here id still holds the first lookup that returned null, in the order above. For example, if
    // only the VerifyViewEditText is absent, the message ends with that id's resource name,
    // id/verifyViewEditText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

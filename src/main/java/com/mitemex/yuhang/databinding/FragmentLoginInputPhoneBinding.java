/*
 * Binds the fragment_login_input_phone layout. Its LinearLayout root holds a button, a check box,
 * a LoginPhoneEditText, four image views, a progress bar, an inner LinearLayout and two text
 * views. inflate creates the tree and calls bind. bind checks eleven children in a fixed order,
 * throws on the first absent one, and otherwise passes every found view to the constructor in
 * parameter order.
 */
package com.mitemex.yuhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mitemex.yuhang.R;
import com.mitemex.yuhang.widgets.LoginPhoneEditText;

public final class FragmentLoginInputPhoneBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final LoginPhoneEditText loginPhoneEditText;

  /**
   * Filled from the view whose id is imageView. The other three image views use ids that match
   * their field names.
   */
  @NonNull
  public final ImageView firstImageView;

  @NonNull
  public final ImageView secondImageView;

  @NonNull
  public final ImageView thirdImageView;

  @NonNull
  public final ImageView fourthImageView;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  /**
   * bind passes all eleven found views in exactly this parameter order. Adding or reordering a
   * parameter means updating that call so each argument still lines up.
   */
  public FragmentLoginInputPhoneBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull CheckBox checkBox, @NonNull LoginPhoneEditText loginPhoneEditText,
      @NonNull ImageView firstImageView, @NonNull ImageView secondImageView,
      @NonNull ImageView thirdImageView, @NonNull ImageView fourthImageView,
      @NonNull ProgressBar progressBar1, @NonNull LinearLayout rootCommit,
      @NonNull TextView firstTextView, @NonNull TextView secondTextView) {
    this.rootView = rootView;
    this.button = button;
    this.checkBox = checkBox;
    this.loginPhoneEditText = loginPhoneEditText;
    this.firstImageView = firstImageView;
    this.secondImageView = secondImageView;
    this.thirdImageView = thirdImageView;
    this.fourthImageView = fourthImageView;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginInputPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginInputPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Attachment happens only through addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login_input_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginInputPhoneBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.button;
      Button button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.loginPhoneEditText;
      LoginPhoneEditText loginPhoneEditText = rootView.findViewById(id);
      if (loginPhoneEditText == null) {
        break missingId;
      }

      // The lookup under the plain imageView id fills firstImageView.
      id = R.id.imageView;
      ImageView firstImageView = rootView.findViewById(id);
      if (firstImageView == null) {
        break missingId;
      }

      id = R.id.secondImageView;
      ImageView secondImageView = rootView.findViewById(id);
      if (secondImageView == null) {
        break missingId;
      }

      id = R.id.thirdImageView;
      ImageView thirdImageView = rootView.findViewById(id);
      if (thirdImageView == null) {
        break missingId;
      }

      id = R.id.fourthImageView;
      ImageView fourthImageView = rootView.findViewById(id);
      if (fourthImageView == null) {
        break missingId;
      }

      // The progress bar and the inner rootCommit layout are required just like the other views.
      // If either is absent, bind throws even when every other child was found.
      id = R.id.progressBar1;
      ProgressBar progressBar1 = rootView.findViewById(id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.rootCommit;
      LinearLayout rootCommit = rootView.findViewById(id);
      if (rootCommit == null) {
        break missingId;
      }

      id = R.id.firstTextView;
      TextView firstTextView = rootView.findViewById(id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.secondTextView;
      TextView secondTextView = rootView.findViewById(id);
      if (secondTextView == null) {
        break missingId;
      }

      // Reached only after all eleven lookups returned non-null. The cast to LinearLayout fails
      // with ClassCastException if the layout root is another view type.
      return new FragmentLoginInputPhoneBinding((LinearLayout) rootView, button, checkBox,
          loginPhoneEditText, firstImageView, secondImageView, thirdImageView, fourthImageView,
          progressBar1, rootCommit, firstTextView, secondTextView);
    }
    // id holds the lookup that failed first. For instance, with the four image views present but
    // progressBar1 absent, later ids such as rootCommit are never checked and the message names
    // progressBar1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

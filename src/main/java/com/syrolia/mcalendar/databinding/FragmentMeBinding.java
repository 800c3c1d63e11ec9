/*
 * Binds R.layout.fragment_me to typed fields: the ConstraintLayout root and the RelativeLayout
 * under R.id.me_layout. inflate creates the tree and attaches it only if asked, then bind resolves
 * the child and builds the holder. If the child is absent, bind throws a NullPointerException
 * whose message names the ID.
 */
package com.syrolia.mcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syrolia.mcalendar.R;

public final class FragmentMeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout meLayout;

  private FragmentMeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout meLayout) {
    this.rootView = rootView;
    this.meLayout = meLayout;
  }

  /**
   * Returns the root that was passed to bind, not meLayout, which is looked up beneath it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets one error path serve the lookup: a null result breaks out with id
    // still set to the ID that failed.
    missingId: {
      id = R.id.me_layout;
      RelativeLayout meLayout = ViewBindings.findChildViewById(rootView, id);
      if (meLayout == null) {
        break missingId;
      }

      return new FragmentMeBinding((ConstraintLayout) rootView, meLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps an inflated view tree so callers reach its root and one child without their own lookups.
 * Both inflate overloads inflate the layout unattached and end in bind, which finds the child,
 * casts the root and builds the unchanging holder. A missing child throws instead of yielding a
 * partial binding.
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

/**
 * Binds R.layout.fragment_qimen. The root is a ConstraintLayout, and qimenLayout is the only
 * child view it exposes.
 */
public final class FragmentQimenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout qimenLayout;

  private FragmentQimenBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout qimenLayout) {
    this.rootView = rootView;
    this.qimenLayout = qimenLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQimenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQimenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout's own root rather than parent, which bind needs;
    // with attachToParent true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_qimen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQimenBinding bind(@NonNull View rootView) {
    int id;
    // A missing qimen_layout breaks to the throw below, which names that ID through its resource
    // name.
    missingId: {
      id = R.id.qimen_layout;
      RelativeLayout qimenLayout = ViewBindings.findChildViewById(rootView, id);
      if (qimenLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root view is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentQimenBinding((ConstraintLayout) rootView, qimenLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

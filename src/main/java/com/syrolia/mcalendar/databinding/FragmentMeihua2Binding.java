/*
 * Gives typed access to the tree of R.layout.fragment_meihua2: its ConstraintLayout root and the
 * RelativeLayout with ID meihua2_layout. Both inflate overloads pass control to bind, the one
 * place that resolves the child. Instances built by inflation and by direct bind calls are
 * therefore checked the same way.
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

public final class FragmentMeihua2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout meihua2Layout;

  private FragmentMeihua2Binding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout meihua2Layout) {
    this.rootView = rootView;
    this.meihua2Layout = meihua2Layout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeihua2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeihua2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take layout parameters suited to
    // parent, while the caller still decides whether to attach.
    View root = inflater.inflate(R.layout.fragment_meihua2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeihua2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.meihua2_layout;
      RelativeLayout meihua2Layout = ViewBindings.findChildViewById(rootView, id);
      if (meihua2Layout == null) {
        break missingId;
      }

      // Reached only once meihua2Layout is non-null, so the @NonNull contract on the field holds
      // for every returned instance.
      return new FragmentMeihua2Binding((ConstraintLayout) rootView, meihua2Layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

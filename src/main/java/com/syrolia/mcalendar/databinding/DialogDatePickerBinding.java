/*
 * Holds typed references into the R.layout.dialog_date_picker tree: five PickerView fields, five
 * TextView fields and the root LinearLayout. Either inflate overload creates the tree and
 * delegates to bind, so both paths share bind's all-or-nothing check. bind can also be applied to
 * a root produced elsewhere. Unlike ActivityMainBinding and DatetimePickerBinding, this class
 * gives the root no named field of its own, so it is reached only through getRoot.
 */
package com.syrolia.mcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syrolia.mcalendar.R;
import com.syrolia.mcalendar.ui.datepicker.PickerView;

public final class DialogDatePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PickerView dpvDay;

  @NonNull
  public final PickerView dpvHour;

  @NonNull
  public final PickerView dpvMinute;

  @NonNull
  public final PickerView dpvMonth;

  @NonNull
  public final PickerView dpvYear;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvHourUnit;

  @NonNull
  public final TextView tvMinuteUnit;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvToday;

  private DialogDatePickerBinding(@NonNull LinearLayout rootView, @NonNull PickerView dpvDay,
      @NonNull PickerView dpvHour, @NonNull PickerView dpvMinute, @NonNull PickerView dpvMonth,
      @NonNull PickerView dpvYear, @NonNull TextView tvConfirm, @NonNull TextView tvHourUnit,
      @NonNull TextView tvMinuteUnit, @NonNull TextView tvTitle, @NonNull TextView tvToday) {
    this.rootView = rootView;
    this.dpvDay = dpvDay;
    this.dpvHour = dpvHour;
    this.dpvMinute = dpvMinute;
    this.dpvMonth = dpvMonth;
    this.dpvYear = dpvYear;
    this.tvConfirm = tvConfirm;
    this.tvHourUnit = tvHourUnit;
    this.tvMinuteUnit = tvMinuteUnit;
    this.tvTitle = tvTitle;
    this.tvToday = tvToday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root is not attached anywhere and takes no layout
    // parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDatePickerBinding bind(@NonNull View rootView) {
    // id holds the ID being searched whenever a break happens, which is why each assignment comes
    // before its lookup.
    int id;
    missingId: {
      id = R.id.dpv_day;
      // findChildViewById is generic, so this assignment needs no explicit cast. If the view under
      // that ID has another type, the failure is a ClassCastException at this line, not the
      // missing-view path.
      PickerView dpvDay = ViewBindings.findChildViewById(rootView, id);
      if (dpvDay == null) {
        break missingId;
      }

      id = R.id.dpv_hour;
      PickerView dpvHour = ViewBindings.findChildViewById(rootView, id);
      if (dpvHour == null) {
        break missingId;
      }

      id = R.id.dpv_minute;
      PickerView dpvMinute = ViewBindings.findChildViewById(rootView, id);
      if (dpvMinute == null) {
        break missingId;
      }

      id = R.id.dpv_month;
      PickerView dpvMonth = ViewBindings.findChildViewById(rootView, id);
      if (dpvMonth == null) {
        break missingId;
      }

      id = R.id.dpv_year;
      PickerView dpvYear = ViewBindings.findChildViewById(rootView, id);
      if (dpvYear == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_hour_unit;
      TextView tvHourUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvHourUnit == null) {
        break missingId;
      }

      id = R.id.tv_minute_unit;
      TextView tvMinuteUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvMinuteUnit == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_today;
      TextView tvToday = ViewBindings.findChildViewById(rootView, id);
      if (tvToday == null) {
        break missingId;
      }

      // The root is cast only here, after all ten lookups, so a root that is not a LinearLayout
      // fails with ClassCastException, never with the missing-view message.
      return new DialogDatePickerBinding((LinearLayout) rootView, dpvDay, dpvHour, dpvMinute,
          dpvMonth, dpvYear, tvConfirm, tvHourUnit, tvMinuteUnit, tvTitle, tvToday);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with the resource name; a missing tv_today, for example,
    // yields the name of R.id.tv_today.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the view tree of R.layout.datetime_picker and exposes five NumberPicker fields, five
 * matching TextView fields and the root LinearLayout. inflate builds the tree and passes its root
 * to bind. bind resolves every child ID in a fixed sequence and constructs the holder only when
 * all ten are found. All references are final, so an instance keeps pointing at the tree it was
 * built from.
 */
package com.syrolia.mcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syrolia.mcalendar.R;

public final class DatetimePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemLinearLayout;

  @NonNull
  public final NumberPicker numberPickerDate;

  @NonNull
  public final NumberPicker numberPickerHour;

  @NonNull
  public final NumberPicker numberPickerMinute;

  @NonNull
  public final NumberPicker numberPickerMonth;

  @NonNull
  public final NumberPicker numberPickerYear;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewHour;

  @NonNull
  public final TextView textViewMin;

  @NonNull
  public final TextView textViewMonth;

  @NonNull
  public final TextView textViewYear;

  private DatetimePickerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemLinearLayout, @NonNull NumberPicker numberPickerDate,
      @NonNull NumberPicker numberPickerHour, @NonNull NumberPicker numberPickerMinute,
      @NonNull NumberPicker numberPickerMonth, @NonNull NumberPicker numberPickerYear,
      @NonNull TextView textViewDate, @NonNull TextView textViewHour, @NonNull TextView textViewMin,
      @NonNull TextView textViewMonth, @NonNull TextView textViewYear) {
    this.rootView = rootView;
    this.itemLinearLayout = itemLinearLayout;
    this.numberPickerDate = numberPickerDate;
    this.numberPickerHour = numberPickerHour;
    this.numberPickerMinute = numberPickerMinute;
    this.numberPickerMonth = numberPickerMonth;
    this.numberPickerYear = numberPickerYear;
    this.textViewDate = textViewDate;
    this.textViewHour = textViewHour;
    this.textViewMin = textViewMin;
    this.textViewMonth = textViewMonth;
    this.textViewYear = textViewYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatetimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. When parent is given, the inflater uses
   * it for layout parameters, but false is passed so the inflater does not attach the root;
   * addView then attaches it once, and only on request.
   */
  @NonNull
  public static DatetimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.datetime_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatetimePickerBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup so that a null result, which breaks out of the labelled
    // block, leaves id naming the missing view. For example, if number_picker_hour is absent, the
    // date picker is found first, id becomes R.id.number_picker_hour, and the exception message
    // carries that resource name.
    int id;
    missingId: {
      // itemLinearLayout is the root itself, cast rather than looked up, so it and getRoot()
      // return the same LinearLayout.
      LinearLayout itemLinearLayout = (LinearLayout) rootView;

      id = R.id.number_picker_date;
      NumberPicker numberPickerDate = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerDate == null) {
        break missingId;
      }

      id = R.id.number_picker_hour;
      NumberPicker numberPickerHour = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerHour == null) {
        break missingId;
      }

      id = R.id.number_picker_minute;
      NumberPicker numberPickerMinute = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerMinute == null) {
        break missingId;
      }

      id = R.id.number_picker_month;
      NumberPicker numberPickerMonth = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerMonth == null) {
        break missingId;
      }

      id = R.id.number_picker_year;
      NumberPicker numberPickerYear = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerYear == null) {
        break missingId;
      }

      id = R.id.text_view_date;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.text_view_hour;
      TextView textViewHour = ViewBindings.findChildViewById(rootView, id);
      if (textViewHour == null) {
        break missingId;
      }

      id = R.id.text_view_min;
      TextView textViewMin = ViewBindings.findChildViewById(rootView, id);
      if (textViewMin == null) {
        break missingId;
      }

      id = R.id.text_view_month;
      TextView textViewMonth = ViewBindings.findChildViewById(rootView, id);
      if (textViewMonth == null) {
        break missingId;
      }

      id = R.id.text_view_year;
      TextView textViewYear = ViewBindings.findChildViewById(rootView, id);
      if (textViewYear == null) {
        break missingId;
      }

      // The lookup order only decides which ID an error reports. The constructor's parameter order
      // must match these arguments, because several share a type.
      return new DatetimePickerBinding((LinearLayout) rootView, itemLinearLayout, numberPickerDate,
          numberPickerHour, numberPickerMinute, numberPickerMonth, numberPickerYear, textViewDate,
          textViewHour, textViewMin, textViewMonth, textViewYear);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

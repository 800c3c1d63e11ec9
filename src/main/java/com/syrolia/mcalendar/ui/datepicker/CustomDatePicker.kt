package com.syrolia.mcalendar.ui.datepicker

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.syrolia.mcalendar.CHNDate
import com.syrolia.mcalendar.R
import com.syrolia.mcalendar.databinding.DialogDatePickerBinding
import java.time.LocalDateTime
import java.time.YearMonth

/**
 * A dialog of five wheels (year, month, day, hour, minute). Confirming hands the callback a
 * CHNDate with only the Gregorian fields filled.
 */
class CustomDatePicker(context: Context?, private val callback: Callback) {

    interface Callback {
        fun onTimeSelected(date: CHNDate)
    }

    private val dialog = Dialog(requireNotNull(context), R.style.date_picker_dialog)
    private val binding = DialogDatePickerBinding.inflate(LayoutInflater.from(dialog.context))

    // Seconds are not on a wheel; they are kept from the date given to show.
    private var sec = 0

    init {
        dialog.setContentView(binding.root)
        dialog.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
        binding.dpvYear.items = (FIRST_YEAR..LAST_YEAR).map { it.toString() }
        binding.dpvMonth.items = numbers(1..12)
        binding.dpvHour.items = numbers(0..23)
        binding.dpvMinute.items = numbers(0..59)
        binding.dpvYear.onSelect = { updateDays() }
        binding.dpvMonth.onSelect = { updateDays() }
        binding.tvConfirm.setOnClickListener { confirm() }
        binding.tvToday.setOnClickListener {
            val now = LocalDateTime.now()
            setWheels(now.year, now.monthValue, now.dayOfMonth, now.hour, now.minute)
        }
    }

    /** Opens the dialog with the wheels on the Gregorian date and time of date. */
    fun show(date: CHNDate) {
        sec = date.sec
        setWheels(date.yearGongli, date.monthGongli, date.dayGongli, date.hour, date.min)
        dialog.show()
    }

    private fun setWheels(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        binding.dpvYear.selectedIndex = year - FIRST_YEAR
        binding.dpvMonth.selectedIndex = month - 1
        updateDays()
        binding.dpvDay.selectedIndex = day - 1
        binding.dpvHour.selectedIndex = hour
        binding.dpvMinute.selectedIndex = minute
    }

    // Fits the day wheel to the length of the selected month.
    private fun updateDays() {
        val days = YearMonth.of(
            FIRST_YEAR + binding.dpvYear.selectedIndex, binding.dpvMonth.selectedIndex + 1
        ).lengthOfMonth()
        if (binding.dpvDay.items.size != days) {
            binding.dpvDay.items = numbers(1..days)
        }
    }

    private fun confirm() {
        val date = CHNDate()
        date.yearGongli = FIRST_YEAR + binding.dpvYear.selectedIndex
        date.monthGongli = binding.dpvMonth.selectedIndex + 1
        date.dayGongli = binding.dpvDay.selectedIndex + 1
        date.hour = binding.dpvHour.selectedIndex
        date.min = binding.dpvMinute.selectedIndex
        date.sec = sec
        dialog.dismiss()
        callback.onTimeSelected(date)
    }

    private companion object {
        const val FIRST_YEAR = 1900
        const val LAST_YEAR = 2100

        fun numbers(range: IntRange) = range.map { it.toString().padStart(2, '0') }
    }
}

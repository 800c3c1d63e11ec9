/*
 * Works the CustomDatePicker dialogs opened from the calendar and qimen pages. openPicker rebinds
 * the content view of the latest dialog to DialogDatePickerBinding, so the tests read and turn the
 * wheels through selectedIndex. The wheels map the same way CustomDatePicker maps them: years
 * start at 1900, months and days at 1, and hours and minutes are taken as they are. The tests
 * cover opening on the shown date, confirming back to the page, the 今天 button and the day wheel
 * tracking the month's length.
 */
package com.syrolia.mcalendar

import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syrolia.mcalendar.databinding.DialogDatePickerBinding
import com.syrolia.mcalendar.ui.datepicker.CustomDatePicker
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DatePickerTest {

    /** The wheels of the dialog shown last, which must be open. */
    private fun openPicker(): DialogDatePickerBinding {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The first child of android.R.id.content is the root that CustomDatePicker passed to
        // setContentView.
        return DialogDatePickerBinding.bind(
            dialog.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        )
    }

    private fun DialogDatePickerBinding.wheels() = listOf(
        1900 + dpvYear.selectedIndex, dpvMonth.selectedIndex + 1, dpvDay.selectedIndex + 1,
        dpvHour.selectedIndex, dpvMinute.selectedIndex
    )

    /**
     * The order matters. Setting year and month fires onSelect, which resizes the day wheel, so
     * the day index set afterwards is not clamped by the old month's length.
     */
    private fun DialogDatePickerBinding.turn(y: Int, mo: Int, d: Int, h: Int, mi: Int) {
        dpvYear.selectedIndex = y - 1900
        dpvMonth.selectedIndex = mo - 1
        dpvDay.selectedIndex = d - 1
        dpvHour.selectedIndex = h
        dpvMinute.selectedIndex = mi
    }

    // The calendar's date button is the top bar's button with no text of its own.
    private fun calendarDateButton(activity: MainActivity) =
        textViews(activity.window.decorView).filterIsInstance<Button>().single { it.text.isEmpty() }

    @Test
    fun calendarPickerOpensOnShownDateAndConfirms() {
        val activity = startApp()
        calendarDateButton(activity).performClick()
        val picker = openPicker()
        // Only year, month and day are compared, because the page label shows just those in 年月日
        // form.
        val (y, m, d) = picker.wheels()
        assertTrue(activity.texts().contains("${y}年${m}月${d}日"))

        picker.turn(2023, 3, 22, 10, 30)
        picker.tvConfirm.performClick()
        idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(activity.texts().contains("2023年3月22日"))
        // 2023-03-22 is the first day of the leap second month, the same date that lunarDates
        // checks.
        assertTrue(activity.texts().contains("农历：癸卯年闰二月初一"))
    }

    @Test
    fun backTodayTurnsWheelsToToday() {
        val activity = startApp()
        calendarDateButton(activity).performClick()
        val picker = openPicker()
        picker.turn(2023, 3, 22, 10, 30)
        picker.tvToday.performClick()
        val today = LocalDate.now()
        assertEquals(listOf(today.year, today.monthValue, today.dayOfMonth), picker.wheels().take(3))
    }

    @Test
    fun qimenPickerWritesChosenDateOnButton() {
        val activity = startApp()
        activity.findViewById<BottomNavigationView>(R.id.nav_view)!!.selectedItemId = R.id.navigation_qimen
        idle()
        val button = textViews(activity.window.decorView).filterIsInstance<Button>()
            .single { it.text.matches(Regex("""\d{4}-\d\d-\d\d \d\d:\d\d""")) }
        button.performClick()
        val picker = openPicker()
        // Splitting on '-', ' ' and ':' yields the five numbers in wheel order. "2023-03-22 08:05"
        // becomes [2023, 3, 22, 8, 5].
        val shown = button.text.split('-', ' ', ':').map { it.toInt() }
        assertEquals(shown, picker.wheels())

        picker.turn(2023, 3, 22, 8, 5)
        picker.tvConfirm.performClick()
        idle()
        // The chosen moment comes back zero-padded, in the same format the button showed before.
        assertEquals("2023-03-22 08:05", button.text.toString())
    }

    @Test
    fun dayWheelFollowsMonthLength() {
        val activity = startApp()
        // Starting on January 31 of a leap year means moving to February shrinks the wheel to 29
        // days, and the selected day index is clamped from 30 to 28.
        val date = CHNDate().apply { yearGongli = 2024; monthGongli = 1; dayGongli = 31 }
        CustomDatePicker(activity, object : CustomDatePicker.Callback {
            override fun onTimeSelected(date: CHNDate) {}
        }).show(date)
        val picker = openPicker()
        assertEquals(31, picker.dpvDay.items.size)
        // Changing the month index fires onSelect, which runs updateDays. The items setter then
        // clamps the day's selectedIndex.
        picker.dpvMonth.selectedIndex = 1
        assertEquals(29, picker.dpvDay.items.size)
        assertEquals(29, picker.dpvDay.selectedIndex + 1)
    }
}

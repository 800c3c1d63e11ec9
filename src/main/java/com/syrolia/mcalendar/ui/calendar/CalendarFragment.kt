/*
 * Builds the whole calendar screen in code and keeps it in step with one selected date held in
 * _date. onCreateView lays out a red top bar, a weekday header, a month grid and a scrollable
 * detail panel, then calls ChangeDateAndRefreshAll once to fill them in. Every way of changing the
 * date (tapping a grid cell, the today button, the date picker) replaces _date through
 * MainActivity.GetCHNDate and then calls ChangeDateAndRefreshAll. That method rewrites the text
 * labels and ends with drawDatesView, which rebuilds the grid's child views and records the first
 * shown cell in _dayStart and the row count in _dayLines. The grid's touch handler depends on
 * those two fields being set.
 */
package com.syrolia.mcalendar.ui.calendar

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syrolia.mcalendar.CHNDate
import com.syrolia.mcalendar.MainActivity
import com.syrolia.mcalendar.R
import com.syrolia.mcalendar.ui.datepicker.CustomDatePicker

import java.util.Calendar

/**
 * All views are created in onCreateView and kept in nullable fields, so the refresh and drawing
 * methods must only run after onCreateView has assigned them.
 */
class CalendarFragment : Fragment() {
    /**
     * Number of grid rows (5 or 6), set by drawDatesView; the touch handler divides the grid
     * height by it, so it must be set before the first touch arrives.
     */
    private var _dayLines = 0

    /**
     * Width used for all horizontal layout; it is the container width when that is known,
     * otherwise the display width.
     */
    private var _screenWidth: Int = 0
    /**
     * Y offset of the date grid inside calendar_layout: the 51dp top bar plus the 23dp weekday
     * strip.
     */
    private var _viewDatesTop: Int = 0
    /**
     * The grid height, 240dp. The grid's top offset is kept in _viewDatesTop.
     */
    private var _datesViewHeight: Int = 0
    /**
     * Left and right inset of the weekday header and the date grid, screen width / 25; for
     * example, 1080 px gives 43 px.
     */
    private var _padDatesView: Int = 0
    private var _btnToday: Button? = null
    private var _btnDate: Button? = null
    private var _lbDate: TextView? = null
    private var _lbTopRigan: TextView? = null
    private var _lbTopGanzhi: TextView? = null
    private var _btnJiari: Button? = null
    private var _btnDizhiDan: Button? = null
    private var _btnDizhiShuang: Button? = null
    private var _lbGongli: TextView? = null
    private var _lbNongli: TextView? = null
    private var _lbGanzhi: TextView? = null
    private var _lbTianganWuxing: TextView? = null
    private var _lbDizhiWuxing: TextView? = null
    private var _lbJieqi1: TextView? = null
    private var _lbJieqi2: TextView? = null
    private var _lbClothWuxing: TextView? = null

    /**
     * The selected date. It is replaced, never mutated, each time the user picks a day.
     */
    private var _date: CHNDate? = null
    /**
     * Date of the top-left grid cell, written by drawDatesView and read by the touch handler to
     * walk the cells in the same order.
     */
    private var _dayStart: CHNDate? = null
    /**
     * Holds the grid's white background and receives touches; drawDatesView never removes it.
     */
    private var _viewDates: MyDatesView? = null
    /**
     * Parent of _viewDates and of every per-day label and circle that drawDatesView adds.
     */
    private var _viewDatesLayout: RelativeLayout? = null
    /**
     * Length of the selected month. Rows after the first roll over into the next month when the
     * day count passes it.
     */
    private var _daysInMonth = 0
    /**
     * Length of the month before the selected one. The first row rolls over into the selected
     * month when the day count passes it.
     */
    private var _daysInLastMonth = 0
    /**
     * The three filter flags are kept mutually exclusive by the press* handlers; drawDatesView
     * reads them to add marker circles.
     */
    private var _bTickJiari = false
    private var _bTickDizhiDan = false
    private var _bTickDizhiShuang = false
    /**
     * Set when a tap moves the selection to another month and cleared on ACTION_UP/CANCEL, so a
     * continuing drag over the redrawn grid does not keep changing the date.
     */
    private var _bTempDisable = false

    private lateinit var viewModel: CalendarViewModel


    @SuppressLint("SourceLockedOrientationActivity", "ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater, container: android.view.ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        // The inflated layout only supplies calendar_layout; every other view below is created in
        // code and positioned with absolute margins.
        val root = inflater.inflate(R.layout.fragment_calendar, container, false)
        root.setBackgroundColor(Color.WHITE)

        (activity as AppCompatActivity).supportActionBar?.hide()
        (activity as AppCompatActivity).supportActionBar?.let { actionBar ->
            val clazz = actionBar.javaClass
            // Calls the action bar's setShowHideAnimationEnabled(false) through reflection, looked
            // up on the runtime class of the action bar.
            val method = clazz.getDeclaredMethod("setShowHideAnimationEnabled", Boolean::class.javaPrimitiveType)
            method?.invoke((activity as AppCompatActivity).supportActionBar, false)
        }

        // densityDpi / 160 gives pixels per dp; for example, 480 dpi gives dpi = 3, so 50dp
        // becomes 150 px.
        val density = resources.displayMetrics.densityDpi
        var dpi = density / 160f
        val sv = ScrollView(activity)

        var calendar_layout = root.findViewById<RelativeLayout>(R.id.calendar_layout)

        // Display size first, then replaced by the container size when the container has been
        // measured (non-zero); the bottom navigation height is then subtracted.
        var screenwidth = (activity as AppCompatActivity).windowManager.defaultDisplay.width
        var screenheight = (activity as AppCompatActivity).windowManager.defaultDisplay.height
        container?.let {
            screenwidth = if (it.width > 0) {
                it.width
            } else {
                (activity as AppCompatActivity).windowManager.defaultDisplay.width
            }
            screenheight = if (it.height > 0) {
                it.height
            } else {
                (activity as AppCompatActivity).windowManager.defaultDisplay.height
            }
            // The nav_view is looked up on the activity. Its height is 0 until it has been laid
            // out, in which case nothing is subtracted.
            screenheight -= (activity as AppCompatActivity).findViewById<BottomNavigationView>(R.id.nav_view).height
        }
        _screenWidth = screenwidth
        // Takes the nav bar height off again when computing the aspect ratio used below.
        val realheight = (screenheight - (activity as AppCompatActivity).findViewById<BottomNavigationView>(R.id.nav_view).height).toFloat()
        // Height the background would have at a 1125:2400 aspect; for example, width 1080 gives
        // 1080 / 1125 × 2400 = 2304.
        val standardheight = screenwidth.toFloat() / 1125f * 2400f
        // Screens shorter than that ratio get the background sized to the standard height instead
        // of the real one, so FIT_START scales it from the top without squashing.
        if (realheight / screenwidth.toFloat() < (2400f / 1125f)) {
            screenheight = standardheight.toInt()
        }

        // The background image is built and sized here.
        val iv_background: ImageView = ImageView(activity)
        iv_background.scaleType = ImageView.ScaleType.FIT_START
        val param =
            RelativeLayout.LayoutParams(screenwidth, screenheight)
        iv_background.layoutParams = param
        iv_background.adjustViewBounds = true
        iv_background.setImageResource(R.drawable.meihua_back2_1)

        // 顶部按钮
        var height = (50f * dpi).toInt()
        var layout_top_button =
            RelativeLayout(activity)
        // 设定宽度和高度
        var param_top_button =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                height + (1f * dpi).toInt()
            )
        layout_top_button.layoutParams = param_top_button

        var button_background =
            View(activity)
        var param_button_background =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                height
            )
        button_background.layoutParams = param_button_background
        // Solid red bar 50dp tall, with a 1dp darker line placed at y = 50dp underneath it, so the
        // layer is 51dp high in total.
        button_background.setBackgroundColor(Color.rgb(200, 0, 0))
        var line_button_background =
            View(activity)
        var param_line_button_background =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (1f * dpi).toInt()
            )
        param_line_button_background.setMargins(0, height, 0, 0)
        line_button_background.layoutParams = param_line_button_background
        line_button_background.setBackgroundColor(Color.rgb(160, 0, 0))
        layout_top_button.addView(button_background)
        layout_top_button.addView(line_button_background)

        // _dayStart is only a holder; drawDatesView overwrites its Gregorian fields on every
        // redraw.
        _date = CHNDate()
        _dayStart = CHNDate()
        // _date must be set before ChangeDateAndRefreshAll runs at the end of this method.
        _date = _date!!.now(activity as MainActivity)
        _btnToday = Button(activity)
        _btnToday!!.text = "今天"
        _btnToday!!.typeface = Typeface.DEFAULT_BOLD
        _btnToday!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        var button_today_param =
            RelativeLayout.LayoutParams(
                ((screenwidth * 0.2f).toInt()),
                height
            )
        // The today button takes the left 20% of the bar. The date button takes the next 60%, and
        // the day-master label sits from 78%.
        _btnToday!!.layoutParams = button_today_param
        _btnToday!!.x = 0f
        _btnToday!!.y = 0f
        _btnToday!!.setTextColor(Color.WHITE)
        _btnToday!!.setBackground(ColorDrawable(Color.TRANSPARENT))
        // Tapping the button resets _date to the current clock time and refreshes everything.
        _btnToday!!.setOnClickListener { pressToday() }
        layout_top_button.addView(_btnToday)

        _btnDate = Button(activity)
        _btnDate!!.typeface = Typeface.DEFAULT_BOLD
        _btnDate!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        var button_date_param =
            RelativeLayout.LayoutParams(
                ((screenwidth * 0.6).toInt()),
                height
            )
        _btnDate!!.layoutParams = button_date_param
        // The date button starts at 20% of the screen width. It is transparent, so the two-line
        // title drawn over it stays visible.
        _btnDate!!.x = (screenwidth * 0.2f)
        _btnDate!!.y = 0f
        _btnDate!!.setTextColor(Color.WHITE)
        _btnDate!!.setBackground(ColorDrawable(Color.TRANSPARENT))
        _btnDate!!.setOnClickListener { pressChangeDate() }
        layout_top_button.addView(_btnDate)

        _lbDate = TextView(activity)
        // Placeholder text. ChangeDateAndRefreshAll replaces it with getDateGongliAttrStr before
        // the screen is shown.
        _lbDate!!.text = "111111111111"
        _lbDate!!.textSize = 23f
        _lbDate!!.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER)
        var date_param =
            RelativeLayout.LayoutParams(
                ((screenwidth * 0.6).toInt()),
                (dpi * 28f).toInt()
            )
        var pos = 0
        // _btnDate has not been measured yet, so its width reads 0 and the left margin comes out
        // as its x, 20% of the screen. The top margin is 2dp above the bar.
        date_param.setMargins(
            (_btnDate!!.x.toInt() + _btnDate!!.width),
            pos - (2f * dpi).toInt(),
            0,
            0
        )
        _lbDate!!.layoutParams = date_param
        _lbDate!!.setTextColor(Color.WHITE)
        layout_top_button.addView(_lbDate)

        // The ganzhi line sits 28dp down, directly under the 28dp-tall date title.
        pos += (dpi * 28f).toInt()
        _lbTopGanzhi = TextView(activity)
        _lbTopGanzhi!!.text = "123123412341234123412"
        _lbTopGanzhi!!.textSize = 11f
        _lbTopGanzhi!!.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER)
        var ganzhi_param =
            RelativeLayout.LayoutParams(
                ((screenwidth * 0.6).toInt()),
                height
            )
        ganzhi_param.setMargins((_btnDate!!.x.toInt() + _btnDate!!.width), pos, 0, 0)
        _lbTopGanzhi!!.layoutParams = ganzhi_param
        _lbTopGanzhi!!.setTextColor(Color.WHITE)
        layout_top_button.addView(_lbTopGanzhi)

        // pos is reset to 0 here. From the next layer on, it becomes the running y offset down the
        // screen.
        pos = 0
        _lbTopRigan = TextView(activity)
        _lbTopRigan!!.text = "aaaaaaa"
        _lbTopRigan!!.textSize = 12f
        _lbTopRigan!!.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER)
        var rigan_param =
            RelativeLayout.LayoutParams(
                ((screenwidth * 0.2).toInt()),
                height
            )
        // A top offset of 15dp roughly centres the day-master text vertically in the 50dp bar.
        rigan_param.setMargins(((screenwidth * 0.78).toInt()), pos + (dpi * 15f).toInt(), 0, 0)
        _lbTopRigan!!.layoutParams = rigan_param
        _lbTopRigan!!.setTextColor(Color.WHITE)
        layout_top_button.addView(_lbTopRigan)

        // 日历
        pos += height + (1f * dpi).toInt()

        // 星期一、二等提示
        var padding = (screenwidth / 25)
        // The weekday strip is 23dp tall and is placed directly below the 51dp top bar.
        var layout_weekday =
            RelativeLayout(activity)
        // 设定宽度和高度
        var param_weekday_layout =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (dpi * 23f).toInt()
            )
        param_weekday_layout.setMargins(0, pos, 0, 0)
        // 设定绝对位置
        layout_weekday.layoutParams = param_weekday_layout

        // 星期提示背景
        var layout_weekday_bg =
            View(activity)
        // 设定宽度和高度
        var param_weekday_bg =
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (dpi * 23f).toInt()
            )
        layout_weekday_bg.layoutParams = param_weekday_bg
        layout_weekday_bg.setBackground(ColorDrawable(Color.WHITE))
        layout_weekday.addView(layout_weekday_bg)

        // Column width shared with the grid and the touch handler: (width − 2·padding) / 7,
        // integer division; for example, (1080 − 86) / 7 = 142 px.
        var day_width = (screenwidth - 2 * padding) / 7
        var day_height = (dpi * 20f).toInt()
        var pos_x = padding
        var weekday_list = listOf("日", "一", "二", "三", "四", "五", "六")
        // Column 0 is 日, so the grid's column index counts days from that weekday. nFirstDay in
        // drawDatesView has to use the same convention.
        for (i in 0..6) {
            var lbDay = TextView(activity)
            var param_day = FrameLayout.LayoutParams(
                day_width,
                day_height
            )
            param_day.setMargins(pos_x, (dpi * 2f).toInt(), 0, 0)
            lbDay.layoutParams = param_day
            lbDay.text = weekday_list.get(i)
            lbDay.gravity = Gravity.CENTER
            // Columns 0 and 6 are drawn in a reddish tint. The grid uses the same rule for its
            // weekend cells.
            if (i == 0 || i == 6) {
                lbDay.setTextColor(Color.rgb(220, 110, 110))
            } else {
                lbDay.setTextColor(Color.LTGRAY)
            }
            lbDay.textSize = 12f

            layout_weekday.addView(lbDay)

            pos_x += day_width
        }

        // 星期提示的底线
        var view_weekday_line =
            View(activity)
        // 设定宽度和高度
        var param_weekday_line =
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (1f * dpi).toInt()
            )
        // Draws a 1dp grey line at 22dp, the bottom of the 23dp strip.
        param_weekday_line.setMargins(0, (22f * dpi).toInt(), 0, 0)
        view_weekday_line.layoutParams = param_weekday_line
        view_weekday_line.setBackground(ColorDrawable(Color.LTGRAY))
        layout_weekday.addView(view_weekday_line)

        // pos now holds the grid top: 51dp + 23dp in pixels, each part truncated separately.
        pos += (dpi * 23f).toInt()
        // The grid height is fixed at 240dp. Row height is 240dp / 5 = 48dp or 240dp / 6 = 40dp,
        // depending on _dayLines.
        _datesViewHeight = (dpi * 240f).toInt()
        _padDatesView = padding
        // Stored so the grid's top is known after onCreateView returns.
        _viewDatesTop = pos
        _viewDatesLayout =
            RelativeLayout(activity)
        var param_viewdates_layout =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                _datesViewHeight
            )
        param_viewdates_layout.setMargins(0, _viewDatesTop, 0, 0)
        _viewDatesLayout!!.layoutParams = param_viewdates_layout

        // _viewDates only paints the white background and catches touches. The digits and circles
        // are sibling views added over it by drawDatesView.
        _viewDates =
            MyDatesView(activity as AppCompatActivity)
        var param_viewDates =
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                _datesViewHeight
            )
        _viewDates!!.layoutParams = param_viewDates
        _viewDates!!.setBackground(ColorDrawable(Color.WHITE))

        // Hit-tests a touch by walking the grid the same way drawDatesView lays it out: same start
        // date, same rollover rules, same column width and row height. A change to the drawing
        // loop must be mirrored here, or taps will select the wrong day.
        _viewDates!!.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    // After a month-changing tap, the rest of the gesture is ignored until the
                    // finger lifts.
                    if (_bTempDisable) {
                        return@setOnTouchListener true
                    }
                    // Recomputed from fields, because the onCreateView locals are not kept. A
                    // touch before drawDatesView has set _dayLines would divide by zero.
                    var day_width = (_screenWidth - 2 * _padDatesView) / 7
                    var day_height = _datesViewHeight / _dayLines
                    // Row rectangles start 8 dp above the grid top, as drawDatesView draws them,
                    // and are stacked by day_height.
                    var row_top = -(dpi * 8f).toInt()

                    // Starts from the top-left cell date that the last drawDatesView run recorded.
                    var day = _dayStart!!.dayGongli
                    var month = _dayStart!!.monthGongli
                    var year = _dayStart!!.yearGongli
                    // j is the row and i the column, matching drawDatesView's loops.
                    var j = 0
                    while (j < _dayLines) {
                        var pos_x = _padDatesView
                        for (i in 0..6) {
                            // Cells with years outside -5000..5000 are skipped the same way
                            // drawDatesView skips them. The continue also skips the date advance
                            // and the x step.
                            if (year < -5000 || year > 5000) {
                                continue
                            }
                            run {
                                var rect: RectF
                                rect = RectF(
                                    pos_x.toFloat(),
                                    row_top.toFloat(),
                                    (pos_x + day_width).toFloat(),
                                    (row_top + day_height).toFloat())
                                // event.x and event.y are relative to _viewDates. The rectangles
                                // use the same coordinates, including the 8dp upward shift.
                                if (rect.contains(event.x, event.y)) {
                                    // Tapping the day that is already selected, or dragging over
                                    // it, changes nothing.
                                    if (year == _date!!.yearGongli &&
                                        month == _date!!.monthGongli &&
                                        day == _date!!.dayGongli
                                    ) {

                                    } else {
                                        // Only a tap that leaves the current month locks out
                                        // further moves. Within a month, dragging moves the
                                        // selection from day to day.
                                        if (month != _date!!.monthGongli) {
                                            _bTempDisable = true
                                        }
                                        // Keeps the selected time of day and rebuilds the date
                                        // from the tapped Gregorian year, month and day.
                                        _date =
                                            (activity as MainActivity).GetCHNDate(
                                                year,
                                                month,
                                                day,
                                                _date!!.hour,
                                                _date!!.min,
                                                _date!!.sec
                                            )
                                        ChangeDateAndRefreshAll()
                                    }
                                    // The touch is consumed once a cell is hit, so the walk stops
                                    // at the first match.
                                    return@setOnTouchListener true
                                }
                                // Date advance identical to drawDatesView. Row 0 rolls over
                                // against the previous month's length, later rows against the
                                // selected month's. For example, with a 30-day previous month, day
                                // 30 becomes day 1 of the next month.
                                day += 1
                                if (j == 0) {
                                    if (day > _daysInLastMonth) {
                                        month += 1
                                        day = 1
                                    }
                                }
                                // Rows after the first can only hold days of the selected month
                                // and then of the following month.
                                if (j > 0) {
                                    if (day > _daysInMonth) {
                                        month += 1
                                        day = 1
                                    }
                                }
                                // Month 13 wraps to January of the next year. Year 0 is skipped,
                                // so year -1 is followed by year 1.
                                if (month == 13) {
                                    year += 1; month = 1; if (year == 0) {
                                        year = 1
                                    }
                                }
                            }
                            pos_x += day_width
                        }
                        row_top += day_height

                        j++
                    }

                    // Touches that hit no cell, such as the margins, are still consumed.
                    return@setOnTouchListener true
                }
                // The end of the gesture re-enables selection after a month change.
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    _bTempDisable = false
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener true
        }
        _viewDatesLayout!!.addView(_viewDates)

        // pos moves below the grid. The grey 1dp separator and the scroll view both start here.
        pos += _datesViewHeight

        // A 1dp grey separator between the grid and the detail panel.
        var background_times =
            View(activity)
        var param_times =
            ViewGroup.MarginLayoutParams(

                ViewGroup.LayoutParams.MATCH_PARENT,
                (1f * dpi).toInt()
            )
        param_times.setMargins(0, pos, 0, 0)
        background_times.layoutParams = param_times
        background_times.setBackground(ColorDrawable(Color.LTGRAY))

        // The detail panel is 602dp tall, taller than the space left on most screens, so the
        // ScrollView it sits in can scroll.
        var layout_background =
            RelativeLayout(activity)
        // 设定宽度和高度
        var param_background =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (602f * dpi).toInt()
            )
        layout_background.layoutParams = param_background
        layout_background.setBackground(ColorDrawable(Color.LTGRAY))

        // The date block is 62dp tall. The jieqi, cloth, pick and end rows follow at 62dp + 0, 1,
        // 2 and 3 × 36dp.
        var height1 = (dpi * 62f).toInt()
        var layout_date =
            RelativeLayout(activity)
        // 设定宽度和高度
        var param_layout_date =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                height1
            )
        layout_date.layoutParams = param_layout_date
        layout_date.setBackground(ColorDrawable(Color.LTGRAY))

        _lbGongli = TextView(activity)
        _lbGongli!!.textSize = 18f
        _lbGongli!!.text = "2024年4月16日"
        var gongli_param =
            RelativeLayout.LayoutParams(
                screenwidth,
                (dpi * 30f).toInt()
            )
        gongli_param.setMargins((dpi * 10f).toInt(), (dpi * 8f).toInt(), 0, 0)
        _lbGongli!!.layoutParams = gongli_param
        _lbGongli!!.setTextColor(Color.BLACK)
        layout_date.addView(_lbGongli)

        _lbNongli = TextView(activity)
        _lbNongli!!.setTextSize(12f)
        _lbNongli!!.text = "农历：甲辰年三月初八"
        var nongli_param =
            RelativeLayout.LayoutParams(
                screenwidth / 2,
                (dpi * 16f).toInt()
            )
        nongli_param.setMargins((dpi * 11f).toInt(), (dpi * 36f).toInt(), 0, 0)
        _lbNongli!!.layoutParams = nongli_param
        _lbNongli!!.setTextColor(Color.BLACK)
        layout_date.addView(_lbNongli)

        _lbGanzhi = TextView(activity)
        _lbGanzhi!!.setTextSize(12f)
        _lbGanzhi!!.text = "干支历：甲辰年 戊辰月 庚戌日"
        _lbGanzhi!!.gravity = Gravity.RIGHT
        // day_height is the 20dp weekday-label height from above. Here it widens the right-aligned
        // labels and shifts them left of the screen centre by 20dp, so they end 8dp from the right
        // edge.
        ganzhi_param =
            RelativeLayout.LayoutParams(
                (screenwidth / 2 + day_height - (dpi * 8f).toInt()),
                (dpi * 16f).toInt()
            )
        // Left margin: half the screen minus 20dp. Width: half the screen plus 20dp minus 8dp.
        ganzhi_param.setMargins(screenwidth / 2 - day_height, (dpi * 36f).toInt(), 0, 0)
        _lbGanzhi!!.layoutParams = ganzhi_param
        _lbGanzhi!!.setTextColor(Color.BLACK)
        layout_date.addView(_lbGanzhi)

        _lbTianganWuxing = TextView(activity)
        _lbTianganWuxing!!.textSize = 11f
        _lbTianganWuxing!!.text = "■  ■  ■"
        _lbTianganWuxing!!.gravity = Gravity.RIGHT

        var tiangan_wuxing_param =
            RelativeLayout.LayoutParams(
                screenwidth / 2 + day_height - (dpi * 10f).toInt(),
                (dpi * 16f).toInt()
            )
        tiangan_wuxing_param.setMargins(screenwidth / 2 - day_height, (dpi * 6f).toInt(), 0, 0)
        _lbTianganWuxing!!.layoutParams = tiangan_wuxing_param

        _lbTianganWuxing!!.setTextColor(Color.BLACK)
        layout_date.addView(_lbTianganWuxing)

        _lbDizhiWuxing = TextView(activity)
        _lbDizhiWuxing!!.textSize = 11f
        _lbDizhiWuxing!!.text = "■  ■  ■"
        _lbDizhiWuxing!!.gravity = Gravity.RIGHT

        var dizhi_wuxing_param =
            RelativeLayout.LayoutParams(
                screenwidth / 2 + day_height - (dpi * 10f).toInt(),
                (dpi * 16f).toInt()
            )
        dizhi_wuxing_param.setMargins(screenwidth / 2 - day_height, (dpi * 17f).toInt(), 0, 0)
        _lbDizhiWuxing!!.layoutParams = dizhi_wuxing_param

        _lbDizhiWuxing!!.setTextColor(Color.BLACK)
        layout_date.addView(_lbDizhiWuxing)

        var layout_jieqi =
            RelativeLayout(activity)
        var param_layout_jieqi =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (dpi * 36f).toInt()
            )
        // Starts right below the 62dp date block.
        param_layout_jieqi.setMargins(0, height1, 0, 0)
        layout_jieqi.layoutParams = param_layout_jieqi
        layout_jieqi.setBackground(ColorDrawable(Color.WHITE))
        var lbJieqi =
            TextView(activity)
        lbJieqi.setTextSize(11f)
        lbJieqi.setText("当月节气：")
        var param_jieqi =
            RelativeLayout.LayoutParams(
                screenwidth,
                day_height
            )
        param_jieqi.setMargins((dpi * 10f).toInt(), (dpi * 10f).toInt(), 0, 0)
        lbJieqi.layoutParams = param_jieqi
        lbJieqi.setTextColor(Color.BLACK)
        layout_jieqi.addView(lbJieqi)
        _lbJieqi1 = TextView(activity)
        _lbJieqi1!!.setTextSize(11f)
        var lbJieqi1_param =
            RelativeLayout.LayoutParams(
                screenwidth / 2,
                day_height
            )
        // The first solar-term label is placed 252dp in from the right edge.
        lbJieqi1_param.setMargins((screenwidth - 252f * dpi).toInt(), (dpi * 10f).toInt(), 0, 0)
        _lbJieqi1!!.layoutParams = lbJieqi1_param
        _lbJieqi1!!.setTextColor(Color.BLACK)
        layout_jieqi.addView(_lbJieqi1)
        _lbJieqi2 = TextView(activity)
        _lbJieqi2!!.setTextSize(11f)
        _lbJieqi2!!.gravity = Gravity.RIGHT
        var lbJieqi2_param =
            RelativeLayout.LayoutParams(
                (screenwidth / 2 + day_height - (dpi * 8f).toInt()),
                (dpi * 16f).toInt()
            )
        lbJieqi2_param.setMargins(screenwidth / 2 - day_height, (dpi * 10f).toInt(), 0, 0)
        _lbJieqi2!!.layoutParams = lbJieqi2_param
        _lbJieqi2!!.setTextColor(Color.BLACK)
        layout_jieqi.addView(_lbJieqi2)


        var layout_cloth =
            RelativeLayout(activity)
        var param_layout_cloth =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (dpi * 36f).toInt()
            )
        // The cloth row sits one 36dp row below the jieqi row.
        param_layout_cloth.setMargins(0, height1 + (dpi * 36f).toInt(), 0, 0)
        layout_cloth.layoutParams = param_layout_cloth
        layout_cloth.setBackground(ColorDrawable(Color.LTGRAY))
        var lbCloth =
            TextView(activity)
        lbCloth.setTextSize(11f)
        lbCloth.setText("穿搭配色：")
        var param_cloth =
            RelativeLayout.LayoutParams(
                screenwidth,
                day_height
            )
        param_cloth.setMargins((dpi * 10f).toInt(), (dpi * 10f).toInt(), 0, 0)
        lbCloth.layoutParams = param_cloth
        lbCloth.setTextColor(Color.BLACK)
        layout_cloth.addView(lbCloth)
        _lbClothWuxing = TextView(activity)
        _lbClothWuxing!!.setTextSize(11f)
        _lbClothWuxing!!.setText("吉： ■  ■  ■       凶： ■  ■")
        _lbClothWuxing!!.gravity = Gravity.RIGHT
        var cloth_param =
            RelativeLayout.LayoutParams(
                screenwidth / 2 + day_height - (dpi * 8f).toInt(),
                day_height
            )
        cloth_param.setMargins(screenwidth / 2 - day_height, (dpi * 10f).toInt(), 0, 0)
        _lbClothWuxing!!.layoutParams = cloth_param
        _lbClothWuxing!!.setTextColor(Color.BLACK)
        layout_cloth.addView(_lbClothWuxing)

        // Each filter button is 70dp wide. Three of them take the rightmost 210dp of the pick row.
        var button_width = (dpi * 70f).toInt()
        var layout_pick =
            RelativeLayout(activity)
        var param_layout_pick =
            ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (dpi * 36f).toInt()
            )
        // The pick row is the third row, at 62dp + 2 × 36dp.
        param_layout_pick.setMargins(0, height1 + 2 * (dpi * 36f).toInt(), 0, 0)
        layout_pick.layoutParams = param_layout_pick
        layout_pick.setBackground(ColorDrawable(Color.WHITE))
        var lbPick =
            TextView(activity)
        lbPick.setTextSize(11f)
        lbPick.setText("择日：")
        var param_pick =
            ViewGroup.MarginLayoutParams(
                screenwidth,
                day_height
            )
        param_pick.setMargins((dpi * 10f).toInt(), (dpi * 10f).toInt(), 0, 0)
        lbPick.layoutParams = param_pick
        lbPick.setTextColor(Color.BLACK)
        layout_pick.addView(lbPick)
        _btnJiari = Button(activity)
        _btnJiari!!.setText("□ 甲乙丙丁")
        _btnJiari!!.setTextColor(Color.GRAY)
        _btnJiari!!.setBackgroundColor(0)
        _btnJiari!!.setTextSize(11f)
        var buttonjiari_param =
            ViewGroup.MarginLayoutParams(
                button_width,
                (35f * dpi).toInt()
            )
        // The three filter buttons are 70dp each and packed against the right edge: 甲乙丙丁 at width
        // - 210dp, 地支单日 at width - 140dp and 地支双日 at width - 70dp.
        buttonjiari_param.setMargins(screenwidth - button_width * 3, 0, 0, 0)
        _btnJiari!!.layoutParams = buttonjiari_param
        _btnJiari!!.setOnClickListener { pressJiari() }
        layout_pick.addView(_btnJiari)
        _btnDizhiDan = Button(activity)
        _btnDizhiDan!!.text = "□ 地支单日"
        _btnDizhiDan!!.setTextColor(Color.GRAY)
        _btnDizhiDan!!.setBackgroundColor(0)
        _btnDizhiDan!!.setTextSize(11f)
        var buttondizhidan_param =
            ViewGroup.MarginLayoutParams(
                button_width,
                (35f * dpi).toInt()
            )
        buttondizhidan_param.setMargins(screenwidth - button_width * 2, 0, 0, 0)
        _btnDizhiDan!!.layoutParams = buttondizhidan_param
        _btnDizhiDan!!.setOnClickListener { pressDizhiDan() }
        layout_pick.addView(_btnDizhiDan)
        _btnDizhiShuang = Button(activity)
        _btnDizhiShuang!!.text = "□ 地支双日"
        _btnDizhiShuang!!.setTextColor(Color.GRAY)
        _btnDizhiShuang!!.setBackgroundColor(0)
        _btnDizhiShuang!!.setTextSize(11f)
        var buttondizhishuang_param =
            ViewGroup.MarginLayoutParams(
                button_width,
                (35f * dpi).toInt()
            )
        buttondizhishuang_param.setMargins(screenwidth - button_width, 0, 0, 0)
        _btnDizhiShuang!!.layoutParams = buttondizhishuang_param
        _btnDizhiShuang!!.setOnClickListener { pressDizhiShuang() }
        layout_pick.addView(_btnDizhiShuang)

        var layout_end =
            RelativeLayout(activity)
        var param_layout_end =
            ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (dpi * 36f).toInt()
            )
        // An empty grey row at the bottom of the panel.
        param_layout_end.setMargins(0, height1 + 3 * (dpi * 36f).toInt(), 0, 0)
        layout_end.layoutParams = param_layout_end
        layout_end.setBackground(ColorDrawable(Color.LTGRAY))
        var lb_layout_end =
            TextView(activity)
        lb_layout_end.setText(" ")
        var param_layout_end_lb =
            ViewGroup.MarginLayoutParams(
                screenwidth,
                day_height
            )
        lb_layout_end.layoutParams = param_layout_end_lb
        layout_end.addView(lb_layout_end)

        layout_background.addView(layout_date)
        layout_background.addView(layout_jieqi)
        layout_background.addView(layout_cloth)
        layout_background.addView(layout_pick)
        layout_background.addView(layout_end)

        var layout_background_whole =
            RelativeLayout(activity)
        // The scroll content gets the layoutCalendar id from resources.
        layout_background_whole.setId(R.id.layoutCalendar)
        layout_background_whole.addView(layout_background)

        sv.addView(layout_background_whole)

        val sv_param = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // The scroll view starts at pos, just below the grid.
        sv_param.setMargins(0, pos, 0, 0)
        sv.layoutParams = sv_param


        calendar_layout.addView(layout_top_button)
        calendar_layout.addView(layout_weekday)
        calendar_layout.addView(_viewDatesLayout)
        calendar_layout.addView(background_times)
        // The scroll view is added at index 0, so the top bar, weekday strip and grid, added
        // earlier, draw over it.
        calendar_layout.addView(sv, 0)


        // Fills every label and builds the grid for the initial date. It also sets _dayStart and
        // _dayLines, which the touch handler needs.
        ChangeDateAndRefreshAll()

        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is obtained here, after the view has been created.
        viewModel = ViewModelProvider(this).get(CalendarViewModel::class.java)
    }

    /**
     * Builds the top-bar title "YYYY.MM.DD ▼", with a "公元前" prefix and a positive year number for
     * negative years. The spans are counted from the end, because the year part has variable
     * length. With "2024.04.16 ▼" (length 12): 0..4 is the year, 5..7 the month, 8..10 the day,
     * all 20dp; 10..12 is " ▼" at 11dp.
     */
    fun getDateGongliAttrStr(): SpannableString {
        var strTitle = ""
        // %02d keeps month and day at two digits each. The end-relative span offsets depend on
        // that.
        if (_date!!.yearGongli < 0) {
            strTitle = "公元前" + -_date!!.yearGongli + ".%02d.%02d ▼"
            strTitle = strTitle.format(_date!!.monthGongli, _date!!.dayGongli)
        } else {
            strTitle = _date!!.yearGongli.toString() + ".%02d.%02d ▼"
            strTitle = strTitle.format(_date!!.monthGongli, _date!!.dayGongli)
        }
        // AbsoluteSizeSpan is given pixels here (dpi × size) rather than the dip flag, which comes
        // to the same size.
        val wordtoSpan = SpannableString(strTitle)
        val length = strTitle.length
        val density = resources.displayMetrics.densityDpi
        var dpi = density / 160f
        // length − 8 is the index of the dot before the month, so the span covers only the year
        // and any prefix.
        wordtoSpan.setSpan(
            AbsoluteSizeSpan((dpi * 20f).toInt()),
            0,
            length - 8,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The month digits, length − 7 up to length − 5.
        wordtoSpan.setSpan(
            AbsoluteSizeSpan((dpi * 20f).toInt()),
            length - 7,
            length - 5,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The day digits, length − 4 up to length − 2.
        wordtoSpan.setSpan(
            AbsoluteSizeSpan((dpi * 20f).toInt()),
            length - 4,
            length - 2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The space and the triangle are drawn smaller.
        wordtoSpan.setSpan(
            AbsoluteSizeSpan((dpi * 11f).toInt()),
            length - 2,
            length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return wordtoSpan;
    }

    /**
     * Shows "日主：" followed by the day ganzhi. The whole text is bold, and characters 3..5 (the two
     * characters after the 3-character prefix) are enlarged to 16dp. dayGanzhi must be at least
     * two characters long, or setSpan fails.
     */
    fun getDateRiganAttrStr(): SpannableString {
        val density = resources.displayMetrics.densityDpi
        var dpi = density / 160f
        // Reads the day ganzhi from _date.
        var strTitle = "日主：" + _date!!.dayGanzhi
        val wordtoSpan = SpannableString(strTitle)
        wordtoSpan.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            strTitle.length,
            0
        )
        // Indexes 3 to 5 are the two ganzhi characters; the prefix takes indexes 0 to 2.
        wordtoSpan.setSpan(
            AbsoluteSizeSpan((dpi * 16f).toInt()),
            3,
            5,
            0
        )
        return wordtoSpan
    }

    /**
     * Joins the year, month, day and hour ganzhi with their unit characters into one bold line for
     * the small text under the top title.
     */
    fun getDateGanzhiAttrStr(): SpannableString {
        var strTitle = ""
        strTitle += _date!!.yearGanzhi + "年 "
        strTitle += _date!!.monthGanzhi + "月 "
        strTitle += _date!!.dayGanzhi + "日 "
        strTitle += _date!!.hourGanzhi + "时"
        val wordtoSpan = SpannableString(strTitle)
        wordtoSpan.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            strTitle.length,
            0
        )
        return wordtoSpan;
    }

    /**
     * Central refresh: reads _date and rewrites every text label, then the grid. Every date change
     * must go through here so that the labels and the grid agree.
     */
    fun ChangeDateAndRefreshAll() {
        var nDay = _date!!.dayGongli
        var nMonth = _date!!.monthGongli
        var nYear = _date!!.yearGongli
        // Today is recomputed on each call, so the highlight stays correct across midnight.
        val today = CHNDate().now(activity as MainActivity)

        // The today button shows white only when the selected day is today, and dark red
        // otherwise.
        if (nYear == today.yearGongli && nMonth == today.monthGongli && nDay == today.dayGongli) {
            _btnToday!!.setTextColor(Color.WHITE)
        } else {
            _btnToday!!.setTextColor(Color.rgb(150, 0, 0))
        }

        // Refreshes the three top-bar labels.
        _lbDate!!.text = getDateGongliAttrStr()
        _lbTopRigan!!.text = getDateRiganAttrStr()
        _lbTopGanzhi!!.text = getDateGanzhiAttrStr()
        // Negative years are shown as "公元前" with a positive number; for example, -100 gives
        // 公元前100年….
        if (nYear < 0) {
            _lbGongli!!.text = "公元前" + -nYear + "年" + nMonth + "月" + nDay + "日"
        } else {
            _lbGongli!!.text = nYear.toString() + "年" + nMonth + "月" + nDay + "日"
        }

        // A non-zero monthLeap puts 闰 before the month name. monthNongli indexes CHNMonth and
        // dayNongli indexes CHN30Days.
        if (_date!!.monthLeap != 0) {
            _lbNongli!!.text = "农历：" + _date!!.yearNongliTD + "年闰" + CHNDate.CHNMonth[_date!!.monthNongli] + CHNDate.CHN30Days[_date!!.dayNongli]
        } else {
            _lbNongli!!.text = "农历：" + _date!!.yearNongliTD + '年' + CHNDate.CHNMonth[_date!!.monthNongli] + CHNDate.CHN30Days[_date!!.dayNongli]
        }

        // The fixed positions read below assume each ganzhi is two characters. "干支历：" fills 0..3,
        // the year pair 4..5, the month pair 8..9 and the day pair 12..13; the unit characters and
        // spaces fill the gaps.
        _lbGanzhi!!.text =
            "干支历：" + _date!!.yearGanzhi + "年 " + _date!!.monthGanzhi + "月 " + _date!!.dayGanzhi + '日'
        // The three squares sit at indexes 0, 2 and 4. They are coloured by the first character
        // (the stem) of the year, month and day ganzhi, read at indexes 4, 8 and 12.
        var span = SpannableString("■ ■ ■")
        span.setSpan(
            getTianganColor(_lbGanzhi!!.text.subSequence(4, 5).toString()),
            0,
            1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            getTianganColor(_lbGanzhi!!.text.subSequence(8, 9).toString()),
            2,
            3,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            getTianganColor(_lbGanzhi!!.text.subSequence(12, 13).toString()),
            4,
            5,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        _lbTianganWuxing!!.text = span
        // The same square positions are then coloured by the second characters (the branches) at
        // indexes 5, 9 and 13.
        span.setSpan(
            getDizhiColor(_lbGanzhi!!.text.subSequence(5, 6).toString()),
            0,
            1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            getDizhiColor(_lbGanzhi!!.text.subSequence(9, 10).toString()),
            2,
            3,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            getDizhiColor(_lbGanzhi!!.text.subSequence(13, 14).toString()),
            4,
            5,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        _lbDizhiWuxing!!.text = span

        // Two solar terms per Gregorian month: indexes (month − 1) × 2 and +1. For example, April
        // gives 6 and 7. The same indexes pick the names from CHN24Days.
        val jieqi1 = (activity as MainActivity).GetJieqiByYear(
            _date!!.yearGongli,
            (_date!!.monthGongli - 1) * 2
        )
        val jieqi2 = (activity as MainActivity).GetJieqiByYear(
            _date!!.yearGongli,
            (_date!!.monthGongli - 1) * 2 + 1
        )
        // Each line reads name：MM.DD hh:mm:ss, taken from the date GetJieqiByYear returns.
        _lbJieqi1!!.text = String.format(
            "%s：%02d.%02d %02d:%02d:%02d",
            CHNDate.CHN24Days[(_date!!.monthGongli - 1) * 2],
            jieqi1.monthGongli,
            jieqi1.dayGongli,
            jieqi1.hour,
            jieqi1.min,
            jieqi1.sec
        )
        _lbJieqi2!!.text = String.format(
            "%s：%02d.%02d %02d:%02d:%02d",
            CHNDate.CHN24Days[(_date!!.monthGongli - 1) * 2 + 1],
            jieqi2.monthGongli,
            jieqi2.dayGongli,
            jieqi2.hour,
            jieqi2.min,
            jieqi2.sec
        )

        // In this string the squares sit at 3, 5 and 7 after "吉： " and at 16 and 18 after "凶： ".
        // The span positions below must match these offsets.
        span = SpannableString("吉： ■ ■ ■     凶： ■ ■")
        // All five colours come from the day stem (index 12 of the ganzhi line); the second
        // argument picks slots 0 to 4.
        span.setSpan(
            getClothColor(_lbGanzhi!!.text.subSequence(12, 13).toString(), 0),
            3,
            4,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            getClothColor(_lbGanzhi!!.text.subSequence(12, 13).toString(), 1),
            5,
            6,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            getClothColor(_lbGanzhi!!.text.subSequence(12, 13).toString(), 2),
            7,
            8,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            getClothColor(_lbGanzhi!!.text.subSequence(12, 13).toString(), 3),
            16,
            17,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            getClothColor(_lbGanzhi!!.text.subSequence(12, 13).toString(), 4),
            18,
            19,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        _lbClothWuxing!!.text = span

        // Must run last: the grid reads _date and the filter flags.
        drawDatesView()
    }

    /**
     * Syncs the three filter buttons with their flags. A set flag shows ☑ in dark red, a cleared
     * one □ in grey.
     */
    fun drawTicks() {
        if (_bTickJiari) {
            _btnJiari!!.setText("☑ 甲乙丙丁")
            _btnJiari!!.setTextColor(Color.rgb(180, 0, 0))
        } else {
            _btnJiari!!.setText("□ 甲乙丙丁")
            _btnJiari!!.setTextColor(Color.GRAY)
        }
        if (_bTickDizhiDan) {
            _btnDizhiDan!!.setText("☑ 地支单日")
            _btnDizhiDan!!.setTextColor(Color.rgb(180, 0, 0))
        } else {
            _btnDizhiDan!!.setText("□ 地支单日")
            _btnDizhiDan!!.setTextColor(Color.GRAY)
        }
        if (_bTickDizhiShuang) {
            _btnDizhiShuang!!.setText("☑ 地支双日")
            _btnDizhiShuang!!.setTextColor(Color.rgb(180, 0, 0))
        } else {
            _btnDizhiShuang!!.setText("□ 地支双日")
            _btnDizhiShuang!!.setTextColor(Color.GRAY)
        }
    }

    /**
     * Toggles its flag. Turning it on clears the other two, so at most one filter is active;
     * turning it off leaves none active. The grid is then redrawn with the new markers.
     */
    fun pressJiari() {
        _bTickJiari = !_bTickJiari
        // Only switching on clears the other filters.
        if (_bTickJiari) {
            _bTickDizhiDan = false
            _bTickDizhiShuang = false
        }
        drawTicks()
        drawDatesView()
    }

    fun pressDizhiDan() {
        _bTickDizhiDan = !_bTickDizhiDan
        if (_bTickDizhiDan) {
            _bTickJiari = false
            _bTickDizhiShuang = false
        }
        drawTicks()
        drawDatesView()
    }

    fun pressDizhiShuang() {
        _bTickDizhiShuang = !_bTickDizhiShuang
        if (_bTickDizhiShuang) {
            _bTickJiari = false
            _bTickDizhiDan = false
        }
        drawTicks()
        drawDatesView()
    }

    /**
     * Selects the current date and time from the device clock.
     */
    fun pressToday() {
        val c = Calendar.getInstance()
        val nDay = c[Calendar.DAY_OF_MONTH]
        // java.util.Calendar months are 0-based, hence nMonth + 1 below.
        val nMonth = c[Calendar.MONTH]
        val nYear = c[Calendar.YEAR]
        val nHour = c[Calendar.HOUR_OF_DAY]
        val nMinute = c[Calendar.MINUTE]
        val nSecond = c[Calendar.SECOND]
        _date =
            (activity as MainActivity).GetCHNDate(nYear, nMonth + 1, nDay, nHour, nMinute, nSecond)
        ChangeDateAndRefreshAll()
    }

    /**
     * Opens the picker on the current selection. The picker's callback rebuilds _date through
     * GetCHNDate and refreshes.
     */
    fun pressChangeDate() {
        val picker = CustomDatePicker(
            activity,
            object : CustomDatePicker.Callback {
                // Only the Gregorian fields and the time are taken from the picked date.
                // GetCHNDate rebuilds the rest.
                override fun onTimeSelected(date: CHNDate) {
                    _date = (activity as MainActivity).GetCHNDate(
                        date.yearGongli,
                        date.monthGongli,
                        date.dayGongli,
                        date.hour,
                        date.min,
                        date.sec
                    )
                    ChangeDateAndRefreshAll()
                }
            }
        )
        // Shows the picker starting at the selected date.
        picker.show(_date!!)
    }

    /**
     * Rebuilds the month grid: it removes the previous cell views, works out the row count and the
     * first shown date, then adds for each cell a day number, a lunar or solar-term label and any
     * circles for today, the selection or the active filter.
     */
    fun drawDatesView() {
        // Walks indexes down to 1. _viewDates was added first and stays at index 0. Going in
        // descending order keeps the indexes still to be visited valid as views are removed.
        for (i in _viewDatesLayout!!.childCount downTo 1) {
            if (_viewDatesLayout!!.getChildAt(i) !== _viewDates) {
                _viewDatesLayout!!.removeView(_viewDatesLayout!!.getChildAt(i))
            }
        }

        val density = resources.displayMetrics.densityDpi
        var dpi = density / 160f

        // Same cell width as the header and the touch handler.
        var width = (_screenWidth - 2 * _padDatesView) / 7
        var height: Int
        // Rows start 8dp above the grid top. The touch handler uses the same offset.
        var row_top = -(dpi * 8f).toInt()

        // Starts at 5 rows and grows to 6 when the month does not fit.
        _dayLines = 5
        _daysInMonth = (activity as MainActivity).GetDaysInMonth(_date!!.yearGongli, _date!!.monthGongli)
        // Counts the days from a fixed reference date to the 1st of the selected month. The count
        // taken modulo 7 becomes the column of the 1st.
        var nFirstDay = (activity as MainActivity).CalcDaysBetweenTwoDates(
            _date!!.yearGongli, _date!!.monthGongli, 1, 2021, 8, 15
        )
        // Kotlin's % keeps the sign of the dividend, so a negative count is shifted up into 0..6.
        nFirstDay %= 7
        if (nFirstDay < 0) {
            nFirstDay += 7
        }

        // Six rows are needed when the leading blanks plus the month exceed 35 cells. For example,
        // 31 days starting in column 5 gives 36, so 6 rows.
        if (_daysInMonth + nFirstDay > 35) {
            _dayLines = 6
        }
        // Row height is 240dp split evenly: 48dp for 5 rows, 40dp for 6.
        height = _datesViewHeight / _dayLines

        // For January, the previous month is December of the year before. Year 1 steps back to
        // year -1 because there is no year 0.
        if (_date!!.monthGongli == 1) {
            _daysInLastMonth = (activity as MainActivity).GetDaysInMonth(
                _date!!.yearGongli - 1 + if (_date!!.yearGongli - 1 == 0) -1 else 0, 12
            )
        } else {
            _daysInLastMonth = (activity as MainActivity).GetDaysInMonth(
                _date!!.yearGongli, _date!!.monthGongli - 1
            )
        }

        var day = 1;
        var month = _date!!.monthGongli
        var year = _date!!.yearGongli
        // When the 1st is not in column 0, the first row starts with the tail of the previous
        // month. For example, nFirstDay = 3 and a 30-day previous month give days 28, 29, 30 and
        // then 1.
        if (nFirstDay > 0) {
            day = _daysInLastMonth - (nFirstDay - 1)
            month -= 1
            // Going back from January moves to December of the previous year, again skipping year
            // 0.
            if (month <= 0) {
                year = _date!!.yearGongli - 1
                month = 12
                if (year == 0) {
                    year -= 1
                }
            }
        }
        // Records the first cell date so the touch handler can walk the same sequence.
        _dayStart!!.dayGongli = day
        _dayStart!!.monthGongli = month
        _dayStart!!.yearGongli = year

        var j = 0
        while (j < _dayLines) {
            var pos_x = _padDatesView
            for (i in 0..6) {
                // Years outside -5000..5000 produce no cell. The continue also skips the date
                // advance and the x step below.
                if(year < -5000 || year > 5000) continue
                var lbDayForDate = TextView(_viewDates!!.context)
                var param_day = FrameLayout.LayoutParams(
                    width,
                    height
                );
                param_day.setMargins(pos_x, row_top, 0, 0);
                lbDayForDate.layoutParams = param_day
                lbDayForDate.text = day.toString()
                lbDayForDate.gravity = Gravity.CENTER
                lbDayForDate.textSize = 18f
                // Columns 0 and 6 are reddish, the others black.
                if (i == 0 || i == 6) {
                    // In the first row, a day above 20 can only belong to the previous month; in
                    // the last row, a day below 10 can only belong to the next month. Those cells
                    // are faded to about 30% alpha.
                    if ((j == 0 && day > 20) || (j == _dayLines - 1 && day < 10)) {
                        lbDayForDate.setTextColor(Color.argb(77, 220, 100, 100));
                    } else {
                        lbDayForDate.setTextColor(Color.rgb(220, 100, 100))
                    }
                } else {
                    if ((j == 0 && day > 20) || (j == _dayLines - 1 && day < 10)) {
                        lbDayForDate.setTextColor(Color.argb(77, 0, 0, 0))
                    } else {
                        lbDayForDate.setTextColor(Color.rgb(0, 0, 0))
                    }
                }
                _viewDatesLayout!!.addView(lbDayForDate);

                // Builds a full date for the cell at a fixed hour. Its dayNongli and dayGanzhi
                // drive the lunar label and the filter markers.
                val cDate = (activity as MainActivity).GetCHNDate(year, month, day, 1, 0, 0)

                var lbDayForLunar = TextView(context)
                lbDayForLunar.setX(pos_x.toFloat())
                // The lunar label is 18dp lower than the day number in the same cell.
                lbDayForLunar.setY(row_top.toFloat() + (18f * dpi))
                lbDayForLunar.setWidth(width)
                lbDayForLunar.setHeight(height)
                lbDayForLunar.setText(CHNDate.CHN30Days[cDate.dayNongli])
                // Days before the 15th are checked against the month's first solar term, later
                // days against its second. For example, April 20 checks index 7. When the term
                // falls on that day, its name replaces the lunar day.
                if(day == (activity as MainActivity).GetJieqiByYear(year, if (day < 15) (month - 1) * 2 else (month - 1) * 2 + 1).dayGongli){
                    lbDayForLunar.setText(CHNDate.CHN24Days[if (day < 15) (month - 1) * 2 else (month - 1) * 2 + 1])
                }
                lbDayForLunar.gravity = Gravity.CENTER
                if ((i == 0 || i == 6)) {
                    if ((j == 0 && day > 20) || (j == _dayLines - 1 && day < 10)) {
                        lbDayForLunar.setTextColor(Color.argb(76, 220, 100, 100))
                    } else {
                        lbDayForLunar.setTextColor(Color.argb(255, 220, 100, 100))
                    }
                } else {
                    if ((j == 0 && day > 20) || (j == _dayLines - 1 && day < 10)) {
                        lbDayForLunar.setTextColor(Color.argb(76, 0, 0, 0))
                    } else {
                        lbDayForLunar.setTextColor(Color.argb(255, 0, 0, 0))
                    }
                }
                lbDayForLunar.setTypeface(Typeface.DEFAULT)
                lbDayForLunar.setTextSize(10f)
                _viewDatesLayout!!.addView(lbDayForLunar)

                var circl_offset_x = 0
                var circl_offset_y = 0
                var circl_size = 0
                // Circles are the largest centred square that fits the cell. For example, 142 ×
                // 144 px gives size 142 and a 1 px vertical offset. They are drawn 2dp smaller and
                // shifted 1dp right and 9dp down.
                if (width > height) {
                    circl_offset_x = (width - height) / 2
                    circl_offset_y = 0
                    circl_size = height
                } else {
                    circl_offset_x = 0
                    circl_offset_y = (height - width) / 2
                    circl_size = width
                }
                // The circle_red2 ring marks today's real date, compared against the device clock
                // with MONTH made 1-based.
                if (year == Calendar.getInstance()[Calendar.YEAR] && month == Calendar.getInstance()[Calendar.MONTH] + 1 && day == Calendar.getInstance()[Calendar.DAY_OF_MONTH]) {
                    var iv = ImageView(context)
                    iv.setX(pos_x.toFloat() + circl_offset_x + (1f * dpi))
                    iv.setY(row_top.toFloat() + circl_offset_y + (9f * dpi))
                    iv.setLayoutParams(
                        ViewGroup.LayoutParams(
                            (circl_size - (2f * dpi).toInt()),
                            (circl_size - (2f * dpi).toInt())
                        )
                    )
                    iv.setImageResource(R.drawable.circle_red2)
                    _viewDatesLayout!!.addView(iv)
                }
                // The selected day gets circle_red. Then a white day number and a white lunar or
                // term label are drawn over it, added after the circle so they show on top.
                if (year == _date!!.yearGongli && month == _date!!.monthGongli && day == _date!!.dayGongli) {
                    var iv = ImageView(context)
                    iv.setX(pos_x.toFloat() + circl_offset_x + (1f * dpi))
                    iv.setY(row_top.toFloat() + circl_offset_y + (9f * dpi))
                    iv.setLayoutParams(
                        ViewGroup.LayoutParams(
                            (circl_size - (2f * dpi).toInt()),
                            (circl_size - (2f * dpi).toInt())
                        )
                    )
                    iv.setImageResource(R.drawable.circle_red)
                    _viewDatesLayout!!.addView(iv)

                    // The white day number drawn on the selection circle.
                    var lbSelectedDay = TextView(context)
                    lbSelectedDay.setX(pos_x.toFloat())
                    lbSelectedDay.setY(row_top.toFloat());
                    lbSelectedDay.setWidth(width);
                    lbSelectedDay.setHeight(height);
                    lbSelectedDay.setText(_date!!.dayGongli.toString());
                    lbSelectedDay.gravity = Gravity.CENTER;
                    lbSelectedDay.setTextColor(Color.WHITE);
                    lbSelectedDay.textSize = 18f
                    _viewDatesLayout!!.addView(lbSelectedDay);

                    var lbOriLunar = TextView(context)
                    lbOriLunar.setX(pos_x.toFloat())
                    lbOriLunar.setY(row_top.toFloat() + (18f * dpi))
                    lbOriLunar.setWidth(width)
                    lbOriLunar.setHeight(height)
                    lbOriLunar.setText(CHNDate.CHN30Days[_date!!.dayNongli])
                    if(day == (activity as MainActivity).GetJieqiByYear(year, if (day < 15) (month - 1) * 2 else (month - 1) * 2 + 1).dayGongli){
                        lbOriLunar.setText(CHNDate.CHN24Days[if (day < 15) (month - 1) * 2 else (month - 1) * 2 + 1])
                    }
                    lbOriLunar.gravity = Gravity.CENTER
                    lbOriLunar.setTextColor(Color.WHITE)
                    lbOriLunar.setTextSize(10f)
                    _viewDatesLayout!!.addView(lbOriLunar)
                }

                // Filter markers are chosen from the cell's day ganzhi: the first character is the
                // stem, the rest the branch.
                val ganstring = cDate.dayGanzhi
                // With 甲乙丙丁 on, a day with stem 甲 gets circle_red3, plus circle_green when its
                // branch is 子. Stems 乙, 丙 and 丁 get circle_gold.
                if (_bTickJiari) {
                    // Stem 甲 takes the red3 ring.
                    if ("甲".contains(ganstring.substring(0, 1))) {
                        var iv = ImageView(context)
                        iv.setX(pos_x.toFloat() + circl_offset_x + (1f * dpi))
                        iv.setY(row_top.toFloat() + circl_offset_y + (9f * dpi))
                        iv.setLayoutParams(
                            ViewGroup.LayoutParams(
                                (circl_size - (2f * dpi).toInt()),
                                (circl_size - (2f * dpi).toInt())
                            )
                        )
                        iv.setImageResource(R.drawable.circle_red3)
                        _viewDatesLayout!!.addView(iv)
                        // The green ring is added on top of red3 only when the branch is 子.
                        if ("子".contains(ganstring.substring(1))) {
                            var iv = ImageView(context)
                            iv.setX(pos_x.toFloat() + circl_offset_x + (1f * dpi))
                            iv.setY(row_top.toFloat() + circl_offset_y + (9f * dpi))
                            iv.setLayoutParams(
                                ViewGroup.LayoutParams(
                                    (circl_size - (2f * dpi).toInt()),
                                    (circl_size - (2f * dpi).toInt())
                                )
                            )
                            iv.setImageResource(R.drawable.circle_green)
                            _viewDatesLayout!!.addView(iv)
                        }
                    } else if ("乙丙丁".contains(ganstring.substring(0, 1))) {
                        // Stems 乙, 丙 and 丁 get the gold ring.
                        var iv = ImageView(context)
                        iv.setX(pos_x.toFloat() + circl_offset_x + (1f * dpi))
                        iv.setY(row_top.toFloat() + circl_offset_y + (9f * dpi))
                        iv.setLayoutParams(
                            ViewGroup.LayoutParams(
                                (circl_size - (2f * dpi).toInt()),
                                (circl_size - (2f * dpi).toInt())
                            )
                        )
                        iv.setImageResource(R.drawable.circle_gold)
                        _viewDatesLayout!!.addView(iv)
                    }
                }

                if (_bTickDizhiDan) {
                    // 地支单日 marks days whose branch is one of 子寅辰午申戌 with circle_gold.
                    if ("子寅辰午申戌".contains(ganstring.substring(1))) {
                        var iv = ImageView(context)
                        iv.setX(pos_x.toFloat() + circl_offset_x + (1f * dpi))
                        iv.setY(row_top.toFloat() + circl_offset_y + (9f * dpi))
                        iv.setLayoutParams(
                            ViewGroup.LayoutParams(
                                (circl_size - (2f * dpi).toInt()),
                                (circl_size - (2f * dpi).toInt())
                            )
                        )
                        iv.setImageResource(R.drawable.circle_gold)
                        _viewDatesLayout!!.addView(iv)
                    }
                }
                if (_bTickDizhiShuang) {
                    // 地支双日 marks days whose branch is one of 丑卯巳未酉亥 with circle_gold.
                    if ("丑卯巳未酉亥".contains(ganstring.substring(1))) {
                        var iv = ImageView(context)
                        iv.setX(pos_x.toFloat() + circl_offset_x + (1f * dpi))
                        iv.setY(row_top.toFloat() + circl_offset_y + (9f * dpi))
                        iv.setLayoutParams(
                            ViewGroup.LayoutParams(
                                (circl_size - (2f * dpi).toInt()),
                                (circl_size - (2f * dpi).toInt())
                            )
                        )
                        iv.setImageResource(R.drawable.circle_gold)
                        _viewDatesLayout!!.addView(iv)
                    }
                }


                // The same date advance as in the touch handler: row 0 rolls over against
                // _daysInLastMonth, later rows against _daysInMonth. Month 13 wraps to the next
                // year, skipping year 0.
                day += 1
                if (j == 0) {
                    if (day > _daysInLastMonth) {
                        month += 1
                        day = 1
                    }
                }
                if (j > 0) {
                    if (day > _daysInMonth) {
                        month += 1
                        day = 1
                    }
                }
                // Wraps into January of the next year, skipping year 0.
                if (month == 13) {
                    year += 1; month = 1; if (year == 0) {
                        year = 1
                    }
                }

                pos_x += width
            }
            // Moves down one row; the next row begins again at the left padding.
            row_top += height
            j += 1
        }
    }

    /**
     * Maps palette slots 0 to 4 to fixed colours: green, red, yellow, white and blue. Any other
     * value gives black.
     */
    fun getWuxingColor(num: Int): Int {
        return when (num) {
            0 -> {
                Color.rgb(97, 198, 84)
            }
            1 -> {
                Color.rgb(236, 106, 95)
            }
            2 -> {
                Color.rgb(244, 192, 79)
            }
            3 -> {
                Color.WHITE
            }
            4 -> {
                Color.rgb(96, 160, 248)
            }
            else -> {
                Color.BLACK
            }
        }
    }
    /**
     * Colours a stem by its pair: 甲乙→0, 丙丁→1, 戊己→2, 庚辛→3, 壬癸→4. Any other text gives black.
     */
    fun getTianganColor(str: String): ForegroundColorSpan {
        if ("甲乙".contains(str)) {
            return ForegroundColorSpan(getWuxingColor(0))
        } else if ("丙丁".contains(str)) {
            return ForegroundColorSpan(getWuxingColor(1))
        } else if ("戊己".contains(str)) {
            return ForegroundColorSpan(getWuxingColor(2))
        } else if ("庚辛".contains(str)) {
            return ForegroundColorSpan(getWuxingColor(3))
        } else if ("壬癸".contains(str)) {
            return ForegroundColorSpan(getWuxingColor(4))
        }
        return ForegroundColorSpan(Color.BLACK)
    }

    /**
     * Colours a branch: 寅卯→0, 午巳→1, 辰丑戌未→2, 申酉→3, 子亥→4. Any other text gives black.
     */
    fun getDizhiColor(str: String): ForegroundColorSpan {
        if ("寅卯".contains(str)) {
            return ForegroundColorSpan(getWuxingColor(0))
        } else if ("午巳".contains(str)) {
            return ForegroundColorSpan(getWuxingColor(1))
        } else if ("辰丑戌未".contains(str)) {
            return ForegroundColorSpan(getWuxingColor(2))
        } else if ("申酉".contains(str)) {
            return ForegroundColorSpan(getWuxingColor(3))
        } else if ("子亥".contains(str)) {
            return ForegroundColorSpan(getWuxingColor(4))
        }
        return ForegroundColorSpan(Color.BLACK)
    }

    /**
     * Returns the colour of one of five clothing slots for a day stem. Slots 0 to 2 fill the 吉
     * squares and slots 3 and 4 the 凶 squares. For 甲乙, the slots map to palette entries 0, 1, 3, 4
     * and 2. Any other stem or slot gives black.
     */
    fun getClothColor(str: String, index: Int): ForegroundColorSpan {
        if ("甲乙".contains(str)) {
            return when (index) {
                0 -> {
                    ForegroundColorSpan(getWuxingColor(0))
                }
                1 -> {
                    ForegroundColorSpan(getWuxingColor(1))
                }
                2 -> {
                    ForegroundColorSpan(getWuxingColor(3))
                }
                3 -> {
                    ForegroundColorSpan(getWuxingColor(4))
                }
                4 -> {
                    ForegroundColorSpan(getWuxingColor(2))
                }
                else -> {
                    ForegroundColorSpan(Color.BLACK)
                }
            }
        } else if ("丙丁".contains(str)) {
            return when (index) {
                0 -> {
                    ForegroundColorSpan(getWuxingColor(1))
                }
                1 -> {
                    ForegroundColorSpan(getWuxingColor(2))
                }
                2 -> {
                    ForegroundColorSpan(getWuxingColor(4))
                }
                3 -> {
                    ForegroundColorSpan(getWuxingColor(0))
                }
                4 -> {
                    ForegroundColorSpan(getWuxingColor(3))
                }
                else -> {
                    ForegroundColorSpan(Color.BLACK)
                }
            }
        } else if ("戊己".contains(str)) {
            return when (index) {
                0 -> {
                    ForegroundColorSpan(getWuxingColor(2))
                }
                1 -> {
                    ForegroundColorSpan(getWuxingColor(3))
                }
                2 -> {
                    ForegroundColorSpan(getWuxingColor(0))
                }
                3 -> {
                    ForegroundColorSpan(getWuxingColor(1))
                }
                4 -> {
                    ForegroundColorSpan(getWuxingColor(4))
                }
                else -> {
                    ForegroundColorSpan(Color.BLACK)
                }
            }
        } else if ("庚辛".contains(str)) {
            return when (index) {
                0 -> {
                    ForegroundColorSpan(getWuxingColor(3))
                }
                1 -> {
                    ForegroundColorSpan(getWuxingColor(4))
                }
                2 -> {
                    ForegroundColorSpan(getWuxingColor(1))
                }
                3 -> {
                    ForegroundColorSpan(getWuxingColor(2))
                }
                4 -> {
                    ForegroundColorSpan(getWuxingColor(0))
                }
                else -> {
                    ForegroundColorSpan(Color.BLACK)
                }
            }
        } else if ("壬癸".contains(str)) {
            return when (index) {
                0 -> {
                    ForegroundColorSpan(getWuxingColor(4))
                }
                1 -> {
                    ForegroundColorSpan(getWuxingColor(0))
                }
                2 -> {
                    ForegroundColorSpan(getWuxingColor(2))
                }
                3 -> {
                    ForegroundColorSpan(getWuxingColor(3))
                }
                4 -> {
                    ForegroundColorSpan(getWuxingColor(1))
                }
                else -> {
                    ForegroundColorSpan(Color.BLACK)
                }
            }
        }
        return ForegroundColorSpan(Color.BLACK)
    }

    /**
     * Builds "日主：" plus the given text. The prefix is 12sp; characters 3..5 are 16sp and bold.
     * Unlike the other overload, it uses sp sizes through AbsoluteSizeSpan's dip flag and takes
     * the ganzhi as a parameter.
     */
    fun getDateRiganAttrStr(date: String): SpannableString {
        val strTitle = "日主：" + date
        val wordtoSpan = SpannableString(strTitle)
        wordtoSpan.setSpan(
            AbsoluteSizeSpan(12, true),
            0,
            3,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        wordtoSpan.setSpan(
            AbsoluteSizeSpan(16, true),
            3,
            5,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        wordtoSpan.setSpan(
            StyleSpan(Typeface.BOLD),
            3,
            5,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return wordtoSpan
    }

    companion object {
        /**
         * Creates the fragment with no arguments. All of its state is built in onCreateView.
         */
        fun newInstance() = CalendarFragment()
    }
}

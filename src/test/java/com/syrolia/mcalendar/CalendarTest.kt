/*
 * Checks the calendar page against the app's own native calls (GetCHNDate, GetJieqiByYear) for
 * today's date, and checks those calls against fixed dates for the lunar calendar, the 干支 pillars,
 * solar terms and day counts. assertShows is the core check. For a selected date it rebuilds every
 * label's text, the colour spans of the pillar rows and of the 吉 line, and each grid cell's labels
 * and ring marks. The grid is read from the siblings of MyDatesView and split into cells by their
 * left margin. Constructing the class starts a fresh app for each test, right after now is read.
 */
package com.syrolia.mcalendar

import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.syrolia.mcalendar.ui.calendar.MyDatesView
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit.DAYS
import java.time.temporal.ChronoUnit.MINUTES
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CalendarTest {
    private val now = LocalDateTime.now()
    private val today = now.toLocalDate()
    private val app = startApp()
    private val red3 = R.drawable.circle_red3
    private val green = R.drawable.circle_green
    private val gold = R.drawable.circle_gold

    /**
     * Flattens the view tree depth first, with each parent before its children.
     */
    private fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /**
     * single() fails when there is no MyDatesView or more than one.
     */
    private fun datesView() = all(app.window.decorView).single { it is MyDatesView }

    /** The grid's cells in order: a day label (placed by margins), then what is drawn over it. */
    private fun cells(): List<List<View>> {
        // The first child of the grid's parent is skipped.
        val g = datesView().parent as ViewGroup
        val out = mutableListOf<MutableList<View>>()
        for (v in (1 until g.childCount).map { g.getChildAt(it) })
            // A view with a positive left margin starts a new cell, and the views after it join
            // that cell. The first view walked must have a margin, or out.last() throws on the
            // empty list.
            if ((v.layoutParams as ViewGroup.MarginLayoutParams).leftMargin > 0) out.add(mutableListOf(v)) else out.last().add(v)
        return out
    }

    /**
     * Each ImageView is mapped to the drawable resource its drawable was created from, as recorded
     * by Robolectric's shadow.
     */
    private fun marks(cell: List<View>) = cell.filterIsInstance<ImageView>().map { shadowOf(it.drawable).createdFromResId }

    /** The dates of the grid holding d: Sunday first, 5 or 6 rows. */
    private fun gridDates(d: LocalDate): List<LocalDate> {
        // DayOfWeek.value runs from 1 (Monday) to 7 (Sunday), so % 7 puts Sunday at 0. A month
        // starting on a Wednesday therefore gets 3 leading days.
        val lead = d.withDayOfMonth(1).dayOfWeek.value % 7
        // Six rows are used only when the leading days plus the month's length pass 35. For
        // example, a 31-day month starting on a Friday needs 5+31=36 cells, so it gets 42.
        return (0 until if (lead + d.lengthOfMonth() > 35) 42 else 35).map { d.withDayOfMonth(1).plusDays(it - lead.toLong()) }
    }

    private fun tap(i: Int) {
        // The tap lands at the centre of cell i's day label, computed from its margins and its
        // fixed width and height in MyDatesView's coordinates. With leftMargin 100 and width 80, x
        // is 140.
        val lp = cells()[i][0].layoutParams as ViewGroup.MarginLayoutParams
        for (a in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            datesView().dispatchTouchEvent(MotionEvent.obtain(0, 0, a, lp.leftMargin + lp.width / 2f, lp.topMargin + lp.height / 2f, 0))
        idle()
    }

    /**
     * The five colours are in the order that the stem pairs index. For example, 丙 sits at index 2
     * of the stem string, and 2/2 = 1 gives rgb(236, 106, 95).
     */
    private val wuxing = listOf(Color.rgb(97, 198, 84), Color.rgb(236, 106, 95), Color.rgb(244, 192, 79), Color.WHITE, Color.rgb(96, 160, 248))
    private fun stem(gz: String) = wuxing["甲乙丙丁戊己庚辛壬癸".indexOf(gz[0]) / 2]
    /**
     * Among the ForegroundColorSpans that cover character i, the last one returned decides the
     * colour.
     */
    private fun colorAt(t: CharSequence, i: Int) = (t as Spanned).getSpans(i, i + 1, ForegroundColorSpan::class.java).last().foregroundColor

    /** Every label shows sel (at the page's time of day), the grid shows its month, today's ring and sel's disc. */
    private fun assertShows(sel: LocalDate) {
        // The hour, minute and second come from now because the page's labels include the hour
        // pillar for the current time.
        val c = app.GetCHNDate(sel.year, sel.monthValue, sel.dayOfMonth, now.hour, now.minute, now.second)
        val t = app.texts()
        // Each Gregorian month holds the terms at (month-1)*2 and (month-1)*2+1 in CHN24Days.
        // April gives 6 and 7 (清明, 谷雨), and each term must also fall inside that month.
        val terms = (0..1).map { (sel.monthValue - 1) * 2 + it }.map { i ->
            val j = app.GetJieqiByYear(sel.year, i)
            assertEquals(sel.monthValue, j.monthGongli)
            "%s：%02d.%02d %02d:%02d:%02d".format(CHNDate.CHN24Days[i], j.monthGongli, j.dayGongli, j.hour, j.min, j.sec)
        }
        (listOf(
            "%d.%02d.%02d ▼".format(sel.year, sel.monthValue, sel.dayOfMonth), "日主：${c.dayGanzhi}",
            "${c.yearGanzhi}年 ${c.monthGanzhi}月 ${c.dayGanzhi}日 ${c.hourGanzhi}时", "${sel.year}年${sel.monthValue}月${sel.dayOfMonth}日",
            "农历：${c.yearNongliTD}年${if (c.monthLeap != 0) "闰" else ""}${CHNDate.CHNMonth[c.monthNongli]}${CHNDate.CHN30Days[c.dayNongli]}",
            "干支历：${c.yearGanzhi}年 ${c.monthGanzhi}月 ${c.dayGanzhi}日", "■ ■ ■") + terms).forEach { assertTrue(it, it in t) }
        val pillars = listOf(c.yearGanzhi, c.monthGanzhi, c.dayGanzhi)
        // Only two "■ ■ ■" views may exist. The first holds the stem colours and the second the
        // branch colours.
        val (gan, zhi) = textViews(app.window.decorView).filter { it.text.toString() == "■ ■ ■" }.map { it.text }
        val cloth = textViews(app.window.decorView).single { it.text.startsWith("吉：") }.text
        // The squares sit at characters 0, 2 and 4, so pillar k's colour is read at 2*k.
        pillars.forEachIndexed { k, p ->
            assertEquals(p, stem(p), colorAt(gan, 2 * k))
            // The branch's index in 子丑…亥 picks one digit of the string, and that digit indexes
            // wuxing.
            assertEquals(p, wuxing["420021123324"["子丑寅卯辰巳午未申酉戌亥".indexOf(p[1])] - '0'], colorAt(zhi, 2 * k))
        }
        // Each pair is a character position in the 吉： line and a step round the five colours from
        // the day stem's colour. A 庚 day starts at index 3, so step 1 wraps to index 4.
        listOf(3 to 0, 5 to 1, 7 to 3, 16 to 4, 18 to 2).forEach { (at, step) ->
            assertEquals(wuxing[(wuxing.indexOf(stem(c.dayGanzhi)) + step) % 5], colorAt(cloth, at))
        }
        val dates = gridDates(sel)
        assertEquals(dates.size, cells().size)
        cells().zip(dates).forEach { (cell, d) ->
            val term = (0..1).map { (d.monthValue - 1) * 2 + it }.firstOrNull { app.GetJieqiByYear(d.year, it).dayGongli == d.dayOfMonth }
            val lunar = term?.let { CHNDate.CHN24Days[it] } ?: CHNDate.CHN30Days[app.GetCHNDate(d.year, d.monthValue, d.dayOfMonth, 1, 0, 0).dayNongli]
            assertEquals("$d", listOf("${d.dayOfMonth}", lunar), cell.take(2).map { (it as TextView).text.toString() })
            // The today ring is expected before the selection disc. When today is selected, both
            // appear in that order.
            assertEquals("$d", listOf(R.drawable.circle_red2).filter { d == today } + listOf(R.drawable.circle_red).filter { d == sel }, marks(cell))
        }
    }

    @Test
    fun opensOnToday() {
        assertShows(today)
        // The double-spaced "■  ■  ■" differs from the single-spaced label that assertShows
        // requires.
        listOf("111111111111", "123123412341234123412", "aaaaaaa", "■  ■  ■").forEach { assertFalse(it, it in app.texts()) }
    }

    @Test
    fun tappingADaySelectsItAndOuterCellsMoveToTheirMonth() {
        val dates = gridDates(today)
        // This is the first in-month cell that is not today, so the tap really moves the
        // selection.
        val day = dates.indexOfFirst { it.month == today.month && it != today }
        tap(day)
        assertShows(dates[day])
        tap(0) // a leading cell unless the month starts on a Sunday
        assertShows(dates[0])
        // Tapping cell 0 moved the grid to that cell's month, so the last index is taken from that
        // month's grid.
        val last = gridDates(dates[0]).size - 1 // a trailing cell
        tap(last)
        assertShows(gridDates(dates[0])[last])
    }

    @Test
    fun todayReturnsToToday() {
        // The last cell that is not today, so the selection leaves today before 今天 is pressed.
        tap(gridDates(today).indexOfLast { it != today })
        assertEquals(Color.rgb(150, 0, 0), app.view("今天").currentTextColor)
        app.view("今天").performClick()
        assertShows(today)
        assertEquals(Color.WHITE, app.view("今天").currentTextColor)
    }

    @Test
    fun eachPickToggleMarksItsDaysOneAtATime() {
        // Counting from 2024-04-16 at 46, floorMod keeps earlier days in 0..59. So 2024-04-17
        // gives 47 and 2024-04-15 gives 45.
        fun gz(d: LocalDate) = Math.floorMod(46 + DAYS.between(LocalDate.of(2024, 4, 16), d), 60).toInt() // 庚戌 = 46
        // The expected marks per cycle index. For 甲乙丙丁, 0 gives red3 and green, 10 gives only
        // red3, 11 gives gold, and 14 gives nothing.
        val rules = mapOf<String, (Int) -> List<Int>>(
            "甲乙丙丁" to { i -> if (i % 10 == 0) listOf(red3) + listOf(green).filter { i % 12 == 0 } else listOf(gold).filter { i % 10 in 1..3 } },
            "地支单日" to { i -> listOf(gold).filter { i % 2 == 0 } },
            "地支双日" to { i -> listOf(gold).filter { i % 2 == 1 } })
        // The today ring and the selection disc are removed, so only marks from the toggles are
        // compared.
        val marksNow = { cells().map { marks(it) - R.drawable.circle_red2 - R.drawable.circle_red } }
        // mapOf keeps insertion order, so the toggles are pressed in turn and each press clears
        // the previous one. That leaves 地支双日 checked for the final press.
        for ((name, rule) in rules) {
            app.view("□ $name").performClick()
            rules.keys.forEach { assertTrue(it, (if (it == name) "☑ " else "□ ") + it in app.texts()) }
            assertEquals(name, gridDates(today).map { rule(gz(it)) }, marksNow())
        }
        app.view("☑ 地支双日").performClick()
        rules.keys.forEach { assertTrue("□ $it" in app.texts()) }
        assertTrue(marksNow().all { it.isEmpty() })
    }

    /**
     * Noon by default; the result reads as the year name, an optional 闰, then month/day.
     */
    private fun lunar(y: Int, m: Int, d: Int, h: Int = 12) = app.GetCHNDate(y, m, d, h, 0, 0).run {
        "$yearNongliTD ${if (monthLeap != 0) "闰" else ""}$monthNongli/$dayNongli"
    }

    @Test
    fun lunarDates() {
        assertEquals("甲辰 3/8", lunar(2024, 4, 16, 10))
        assertEquals("甲辰 1/1", lunar(2024, 2, 10))
        assertEquals("癸卯 12/30", lunar(2024, 2, 9))
        assertEquals("癸卯 闰2/1", lunar(2023, 3, 22))
        assertEquals("乙巳 闰6/1", lunar(2025, 7, 25))
        assertEquals("丙午 1/1", lunar(2026, 2, 17))
    }

    @Test
    fun ganzhiPillarsAndTheirBoundaries() {
        val gz = { h: Int, d: Int, m: Int -> app.GetCHNDate(2024, m, d, h, 0, 0).run { "$yearGanzhi $monthGanzhi $dayGanzhi $hourGanzhi" } }
        assertEquals("甲辰 戊辰 庚戌 辛巳", gz(10, 16, 4))
        // At 16:00 on 2024-02-04, 立春 has not yet passed, so the year and month pillars still
        // belong to 癸卯. At 17:00 they have turned.
        assertEquals("癸卯 乙丑", gz(16, 4, 2).substring(0, 5)) // 立春 2024-02-04 16:27
        assertEquals("甲辰 丙寅", gz(17, 4, 2).substring(0, 5))
    }

    @Test
    fun solarTermMoments() {
        // The keys are CHN24Days indices: 2 立春, 5 春分, 11 夏至 and 23 冬至. Each computed moment may be
        // off by at most two minutes.
        mapOf(2 to "2024-02-04T16:27", 5 to "2024-03-20T11:06", 11 to "2024-06-21T04:51", 23 to "2024-12-21T17:20").forEach { (i, at) ->
            val j = app.GetJieqiByYear(2024, i)
            val got = LocalDateTime.of(j.yearGongli, j.monthGongli, j.dayGongli, j.hour, j.min, j.sec)
            assertTrue("${CHNDate.CHN24Days[i]} $got", Math.abs(MINUTES.between(LocalDateTime.parse(at), got)) <= 2)
        }
    }

    @Test
    fun gregorianDayCounts() {
        // 1900 is divisible by 100 but not by 400, so its February has 28 days. 2000 and 2024 have
        // 29.
        assertEquals(listOf(28, 29, 29), listOf(1900, 2000, 2024).map { app.GetDaysInMonth(it, 2) })
        val ref = LocalDate.of(2021, 8, 15) // the grid's Sunday
        assertEquals(java.time.DayOfWeek.SUNDAY, ref.dayOfWeek)
        // The result must equal the signed day count from the reference Sunday to d, negative for
        // earlier dates. 2021-08-16 gives 1.
        listOf(LocalDate.of(1900, 3, 1), LocalDate.of(2021, 8, 16), LocalDate.of(2100, 1, 1)).forEach { d ->
            assertEquals("$d", DAYS.between(ref, d).toInt(), app.CalcDaysBetweenTwoDates(d.year, d.monthValue, d.dayOfMonth, 2021, 8, 15))
        }
    }
}

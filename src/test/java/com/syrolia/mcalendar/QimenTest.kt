/*
 * Drives the Qimen chart screens of MainActivity under Robolectric and checks them against the
 * chart that CalcQimenResult computes for the same date. Most tests open the chart page directly
 * through navigate with a "date" argument, then read the view tree depth first. The palace grid is
 * checked two ways: each palace's text block must sit over the grid cell recorded in cells, and
 * touching a cell must open a dialog with GetQimenGongText for that palace. The remaining tests
 * call the calculation methods on the activity directly.
 */
package com.syrolia.mcalendar

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syrolia.mcalendar.databinding.DialogDatePickerBinding
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class QimenTest {
    // Grid cell (column, row) of qimen9Gong[k], south at the top: 离 巽 震 艮 坤 兑 乾 坎.
    private val cells = listOf(1 to 0, 0 to 0, 0 to 1, 0 to 2, 2 to 0, 2 to 1, 2 to 2, 1 to 2)

    /**
     * Unlike textViews, this keeps each ViewGroup itself as well as its children, so the grid
     * ImageView is found wherever it sits.
     */
    private fun views(v: View): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    private fun chart(date: String) = startApp().apply {
        navigate(R.id.navigation_qimen2, Bundle().apply { putString("date", date) })
    }

    /**
     * The grid is the one ImageView under layout2 with a touch listener; single fails if there are
     * none or several.
     */
    private fun MainActivity.grid() = views(findViewById(R.id.layout2)).filterIsInstance<ImageView>()
        .single { shadowOf(it).onTouchListener != null }

    private fun MainActivity.gongTexts() = textViews(findViewById(R.id.layoutQimenGong)).map { it.text.toString() }

    private fun MainActivity.pickJu(title: String) {
        // The only Button among layout2's text views is the one that opens the ju popup menu.
        textViews(findViewById(R.id.layout2)).single { it is Button }.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Fails unless exactly one menu item has this title.
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.single { it.title == title }
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        // Runs the posted work so the relabelled chart is in the views before the caller reads
        // them.
        idle()
    }

    /**
     * Reads the standard message TextView of the newest dialog, which fails if no dialog has been
     * shown.
     */
    private fun dialogMessage() =
        ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    /**
     * Seconds are always 0, so a time is only as fine as its minute.
     */
    private fun MainActivity.calc(y: Int, mo: Int, d: Int, h: Int, mi: Int) = CalcQimenResult(GetCHNDate(y, mo, d, h, mi, 0))

    @Test
    fun qimenPageShowsNowAndStartsTheChartOfTheButtonsDate() {
        val format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
        // The time is taken before and after start, so the button passes even if the minute rolls
        // over during setup.
        val before = LocalDateTime.now().format(format)
        val activity = startApp()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_qimen
        idle()
        // Exactly one text on screen must look like a date and time, and that is the picker
        // button.
        val button = textViews(activity.window.decorView).single { Regex("""\d{4}-\d\d-\d\d \d\d:\d\d""").matches(it.text) }
        assertTrue(button.text.toString(), button.text.toString() in setOf(before, LocalDateTime.now().format(format)))

        button.performClick()
        val picker = DialogDatePickerBinding.bind(
            ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        // The indices are zero based from the first entry, so year 2024 - 1900, month 3, day 15
        // and hour 10 give 2024-04-16 10:00.
        picker.dpvYear.selectedIndex = 2024 - 1900
        picker.dpvMonth.selectedIndex = 3
        picker.dpvDay.selectedIndex = 15
        picker.dpvHour.selectedIndex = 10
        picker.dpvMinute.selectedIndex = 0
        picker.tvConfirm.performClick()
        idle()
        activity.view("起局").performClick()
        idle()
        // Up to 2026 the start button opens the chart; after that it shows the expiry dialog and
        // stays on the qimen page.
        if (LocalDate.now().year <= 2026) {
            assertEquals(R.id.navigation_qimen2, activity.destination())
            assertTrue(activity.texts().toString(), activity.texts().containsAll(listOf("2024-04-16 10:00", "2024年", "16日", "阳4")))
        } else {
            assertEquals("试用版已到期，请下载更新App", dialogMessage())
            assertEquals(R.id.navigation_qimen, activity.destination())
        }
    }

    @Test
    fun chartShowsTheDatePillarsEmptinessFutouAndEachPalace() {
        val activity = chart("2024-04-16 10:00")
        val lines = textViews(activity.findViewById(R.id.layout2)).filter { it !is Button }.map { it.text.toString() }
        // Only the first 15 non-button texts are checked: the solar date, the ju label, the lunar
        // date, four pillars, the emptiness pair and the futou pair.
        assertEquals(listOf("2024年", "04月", "16日", "10时", "阳4", "农历", "甲辰年", "三月", "初八",
            "甲辰", "戊辰", "庚戌", "辛巳", "(申 酉)", "己酉1甲戌2"), lines.take(15))
        assertTrue(activity.texts().contains("2024-04-16 10:00"))

        // Each palace: 神 暗干 星 门 隐干 天盘 地盘, in the cell that touching it reports.
        val r = activity.calc(2024, 4, 16, 10, 0)
        val views = textViews(activity.findViewById(R.id.layoutQimenGong))
        val grid = activity.grid()
        val g = IntArray(2).also { grid.getLocationInWindow(it) }
        for (k in 0 until 8) {
            val p = r.qimen9Gong[k]
            // Eight palaces of seven views fill indices 0 to 55, so drop(56) below leaves only the
            // three trailing labels.
            val seven = views.subList(k * 7, k * 7 + 7)
            assertEquals(listOf(p.shen, p.angan, p.xing, p.men, p.yingan, p.tianpan, p.dipan), seven.map { it.text.toString() })
            val star = IntArray(2).also { seven[2].getLocationInWindow(it) }
            // Scales the star's centre, relative to the grid's origin, into thirds; with a
            // 300-wide grid, a centre at x 150 gives 150 * 3 / 300 = 1, the middle column.
            val cell = (star[0] + seven[2].width / 2 - g[0]) * 3 / grid.width to (star[1] + seven[2].height / 2 - g[1]) * 3 / grid.height
            assertEquals("palace $k", cells[k], cell)
        }
        assertEquals(listOf("小值符：天芮", "值使门：死门", "命盘"), views.drop(56).map { it.text.toString() })
    }

    @Test
    fun juMenuForcesAJuAndAutoBringsBackTheComputedOne() {
        val activity = chart("2024-04-16 10:00")
        val label = activity.view("阳4")
        val shown = activity.gongTexts()

        activity.pickJu("阴七局")
        assertEquals("阴7", label.text.toString())
        val forced = activity.gongTexts()
        assertEquals(shown.size, forced.size)
        // 阴7: 甲戌己 in 乾6, so 天心 and 开门 lead, 天心 to the hour stem 辛 in 巽4.
        assertEquals(listOf("小值符：天心", "值使门：开门"), forced.takeLast(3).take(2))
        // Index 7 + 2 is the star of palace 1, the second block of seven.
        assertEquals("天心", forced[7 + 2])

        activity.pickJu("自动")
        assertEquals("阳4", label.text.toString())
        assertEquals(shown, activity.gongTexts())

        // A 阴遁 date keeps its 阴 label through 自动.
        val yin = chart("2024-08-01 12:00")
        val yinLabel = yin.view("阴7")
        yin.pickJu("阳一局")
        assertEquals("阳1", yinLabel.text.toString())
        yin.pickJu("自动")
        assertEquals("阴7", yinLabel.text.toString())
    }

    @Test
    fun touchingAPalaceShowsItsTextAndTheCentreNone() {
        val activity = chart("2024-04-16 10:00")
        val grid = activity.grid()
        assertTrue(grid.width > 0 && grid.height > 0)
        fun touch(col: Int, row: Int) {
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                grid.width * (2 * col + 1) / 6f, grid.height * (2 * row + 1) / 6f, 0))
            idle()
        }
        touch(1, 1)
        // The centre cell has no palace text, so no dialog has appeared yet in this test.
        assertNull(ShadowDialog.getLatestDialog())

        val r = activity.calc(2024, 4, 16, 10, 0)
        // After the loop the newest dialog belongs to palace 6, which is what the startsWith check
        // reads.
        for (k in listOf(1, 6)) {
            touch(cells[k].first, cells[k].second)
            assertEquals(activity.GetQimenGongText(r, k), dialogMessage())
        }
        assertTrue(dialogMessage().startsWith("乾六宫"))
    }

    @Test
    fun yangAndYinChartsFollowTheRules() {
        val activity = startApp()
        val yang = activity.calc(2024, 4, 16, 10, 0)
        // listOf<Any> lets Ints and Strings sit in one list, so each property is compared by
        // equals in order.
        assertEquals(listOf<Any>(1, 4, "己酉", "甲戌", "天芮", "死门", "申", "酉", 8, 9, 6),
            with(yang) { listOf(bYangju, numJu, futou1, futou2, zhifu, zhishimen, kongwang1, kongwang2, kongwang1Index, kongwang2Index, maxing) })
        assertEquals(listOf("符", "天芮"), listOf(yang.qimen9Gong[5].shen, yang.qimen9Gong[5].xing)) // 值符 in 兑7
        assertEquals("死门", yang.qimen9Gong[2].men) // 值使 in 震3

        val yin = activity.calc(2024, 8, 1, 12, 0)
        assertEquals(listOf<Any>(0, 7, "甲午", "甲辰", "天冲", "伤门", "寅", "卯", 2),
            with(yin) { listOf(bYangju, numJu, futou1, futou2, zhifu, zhishimen, kongwang1, kongwang2, maxing) })
        assertEquals(listOf("符", "天冲"), listOf(yin.qimen9Gong[0].shen, yin.qimen9Gong[0].xing)) // 值符 in 离9
        assertEquals("伤门", yin.qimen9Gong[7].men) // 值使 in 坎1

        // A ju of -3 yields bYangju 0 and numJu 3: the sign selects 阴 and the magnitude the
        // number.
        val forced = activity.CalcQimenResultByJu(activity.GetCHNDate(2024, 4, 16, 10, 0, 0), -3)
        assertEquals(listOf(0, 3), listOf(forced.bYangju, forced.numJu))
    }

    @Test
    fun yangAndYinSwitchAtTheSolstices() {
        // calc drops seconds, so 04:50 is before 04:50:52 and 04:52 after; likewise 17:20 and
        // 17:21 straddle 17:20:24.
        val activity = startApp()
        // 夏至 2024-06-21 04:50:52, 冬至 2024-12-21 17:20:24 (CST)
        assertEquals(listOf(1, 0, 0, 1), listOf(
            activity.calc(2024, 6, 21, 4, 50), activity.calc(2024, 6, 21, 4, 52),
            activity.calc(2024, 12, 21, 17, 20), activity.calc(2024, 12, 21, 17, 21)).map { it.bYangju })
    }

    @Test
    fun palaceTextNamesThePalaceWithItsDoorStarEmptinessAndHorse() {
        val activity = startApp()
        val r = activity.calc(2024, 4, 16, 10, 0)
        // Palace 0 text starts with its name, then one line each for 八神, 九星 and 八门.
        assertTrue(activity.GetQimenGongText(r, 0).startsWith("离九宫\n八神：地\n九星：天辅\n八门：开门"))
        val dui = activity.GetQimenGongText(r, 5)
        // The message is passed first, so a failure prints the whole 兑 palace text.
        assertTrue(dui, dui.startsWith("兑七宫") && "九星：天芮（天禽寄）" in dui && "空亡：酉" in dui)
        assertTrue(activity.GetQimenGongText(r, 4).contains("空亡：申"))
        assertTrue(activity.GetQimenGongText(r, 6).contains("马星：亥"))
    }
}

/*
 * Tests the 梅花 input pages through the UI and the native calculation calls directly. open taps the
 * tab and a page button, and calc fills every EditText in order and presses 开始测算. Then rejects
 * expects an error dialog with the destination unchanged, while showsResult expects the result
 * page with its title and 本卦 line. Below the UI tests, CalcMeihuaCore is checked for its five
 * derived hexagrams, moving line and verdict. CalcMeihua is checked for text input, and rejected
 * input must give benGua1 = 0.
 */
package com.syrolia.mcalendar

import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class MeihuaTest {
    /** Taps the bar's 梅花 tab, then the page's button with this word. */
    private fun open(word: String): MainActivity {
        val activity = startApp()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_meihua
        idle()
        activity.view(word).performClick()
        idle()
        return activity
    }

    /** Fills the input page's fields in order and taps 开始测算. */
    private fun MainActivity.calc(vararg input: String) {
        val fields = textViews(window.decorView).filterIsInstance<EditText>()
        // Passing the wrong number of strings for a page fails here, before any field is filled.
        assertEquals(input.size, fields.size)
        fields.zip(input).forEach { (field, text) -> field.setText(text) }
        view("开始测算").performClick()
        idle()
    }

    /** The message of the dialog on show, which is then closed. */
    private fun dialogMessage(): String {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val message = dialog.findViewById<TextView>(android.R.id.message).text.toString()
        // The dialog is closed so that a later getLatestDialog() does not find it still showing.
        dialog.dismiss()
        idle()
        return message
    }

    private fun MainActivity.title() = findViewById<TextView>(R.id.title_view1).text.toString()

    /** The result page's line that starts 本卦：, up to its first comma. */
    private fun MainActivity.benGua() = texts().first { it.startsWith("本卦：") }.substringBefore('，')

    /** Rejected input: the error shows and the page stays. */
    private fun MainActivity.rejects(message: String, vararg input: String) {
        val page = destination()
        calc(*input)
        assertEquals(message, dialogMessage())
        assertEquals(page, destination())
    }

    private fun MainActivity.showsResult(title: String, benGua: String) {
        assertEquals(R.id.navigation_meihua2, destination())
        assertEquals(title, title())
        assertEquals(benGua, benGua())
    }

    @Test
    fun mobile() {
        val activity = open("手机号")
        assertEquals(R.id.navigation_meihua_mobile, activity.destination())
        // Ten digits, one short of a mobile number.
        activity.rejects("请输入11位手机号", "1380013800")
        activity.calc("13800138000")
        activity.showsResult("手机号：13800138000", "本卦：震震")
        // 本, 错, 互, 综 and 变, each by its name.
        assertTrue(activity.texts().containsAll(listOf("震为雷", "巽为风", "水山蹇", "艮为山", "火雷噬嗑")))
    }

    @Test
    fun carplate() {
        val activity = open("车牌号")
        // The middle dot makes this plate invalid. The same plate without it is accepted below.
        activity.rejects("输入错误，请重新输入", "沪A·0001")
        activity.calc("沪A00001")
        activity.showsResult("车牌号：沪A00001", "本卦：乾乾")
    }

    @Test
    fun twoNumbers() {
        val activity = open("报数")
        activity.rejects("输入错误，请重新输入", "", "")
        activity.calc("7", "8")
        // The title puts spaces around the numbers, a format the test must match exactly.
        activity.showsResult("报数： 7, 8 ", "本卦：艮坤")
    }

    @Test
    fun dice() {
        val activity = open("扔骰子")
        activity.rejects("输入错误，请重新输入", "", "", "", "")
        activity.calc("3", "4", "2", "6")
        activity.showsResult("扔骰子：(3,4) (2,6)", "本卦：艮坤")
    }

    @Test
    fun time() {
        val activity = open("时间")
        activity.calc("9", "30")
        activity.showsResult("时间： 9 : 30 ", "本卦：乾坎")
    }

    @Test
    fun timeWithEmptyFieldsTakesThePresent() {
        val activity = open("时间")
        val format = DateTimeFormatter.ofPattern("HH : mm")
        // The time is read before and after the calculation, so a minute turning over in between
        // still matches one of the two titles.
        val before = LocalDateTime.now().format(format)
        activity.calc("", "")
        val after = LocalDateTime.now().format(format)
        assertEquals(R.id.navigation_meihua2, activity.destination())
        assertTrue(activity.title() in setOf("时间： $before ", "时间： $after "))
    }

    @Test
    fun tappingAHexagramNameShowsItsText() {
        val activity = open("手机号")
        activity.calc("13800138000")
        activity.view("火雷噬嗑").performClick()
        idle()
        // The message is the hexagram's ordinal and name, then a newline, then its text.
        assertEquals("第二十一卦 火雷噬嗑\n噬嗑：亨。利用狱。", dialogMessage())
    }

    /** A hexagram's full name as the result page writes it: 山地剥, 乾为天. */
    private fun MainActivity.name(upper: Int, lower: Int) =
        if (upper == lower) GetGua64Name(upper, lower)
        else "天泽火雷风水山地"[upper - 1].toString() + "天泽火雷风水山地"[lower - 1] + GetGua64Name(upper, lower)

    @Test
    fun coreDerivesTheFiveHexagramsAndTheVerdict() {
        val activity = startApp()
        val r = activity.CalcMeihuaCore(7, 8, 3)
        assertEquals(
            listOf("山地剥", "艮为山", "坤为地", "泽天夬", "地雷复"),
            with(r) { listOf(benGua1 to benGua2, bianGua1 to bianGua2, huGua1 to huGua2, cuoGua1 to cuoGua2, zongGua1 to zongGua2) }
                .map { (u, l) -> activity.name(u, l) })
        assertEquals(3, r.changeYao)
        assertEquals(1, r.bGood)
        // 雷天大壮: moving in the lower trigram, 体 is 震 (wood) and 用 乾 (metal), which overcomes it: 凶.
        assertEquals(0, activity.CalcMeihuaCore(4, 1, 1).bGood)
        // Moving in the upper, 体 is 乾 and overcomes 用 震: 吉.
        assertEquals(1, activity.CalcMeihuaCore(4, 1, 4).bGood)
    }

    @Test
    fun textSumsEachHalf() {
        val activity = startApp()
        val phone = activity.CalcMeihua("13800138000")
        assertEquals("震为雷", activity.name(phone.benGua1, phone.benGua2))
        assertEquals(6, phone.changeYao)
        assertEquals("火雷噬嗑", activity.name(phone.bianGua1, phone.bianGua2))
        val plate = activity.CalcMeihua("A00001")
        assertEquals("乾为天", activity.name(plate.benGua1, plate.benGua2))
        assertEquals(2, plate.changeYao)
    }

    @Test
    fun rejectionsGiveBenGuaZero() {
        val activity = startApp()
        // The inputs are zero numbers, a negative number, one character, and a non-digit character
        // in the text. Each one must come back with benGua1 equal to 0.
        assertEquals(
            listOf(0, 0, 0, 0),
            listOf(
                activity.CalcMeihua2Num(0, 0), activity.CalcMeihua2Num(-8, 8),
                activity.CalcMeihua("1"), activity.CalcMeihua("A0000a")
            ).map { it.benGua1 })
    }
}

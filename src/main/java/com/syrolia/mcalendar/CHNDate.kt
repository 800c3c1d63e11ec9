package com.syrolia.mcalendar

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * A moment in the Gregorian, lunar and 干支 calendars. Filled by external functions through JNI,
 * so field names and types must stay as they are.
 */
class CHNDate {
    var yearGongli = 0
    var monthGongli = 0
    var dayGongli = 0
    var hour = 0
    var min = 0
    var sec = 0
    var yearNongliTD = ""
    var monthNongli = 0
    var dayNongli = 0
    var monthLeap = 0
    var yearGanzhi = ""
    var monthGanzhi = ""
    var dayGanzhi = ""
    var hourGanzhi = ""

    /**
     * The device's present local date and time.
     */
    fun now(activity: MainActivity): CHNDate {
        val c = LocalDateTime.now()
        return activity.GetCHNDate(c.year, c.monthValue, c.dayOfMonth, c.hour, c.minute, c.second)
    }

    /**
     * "yyyy-MM-dd HH:mm", the form that fromString2 reads back.
     */
    fun toString2(): String =
        String.format("%04d-%02d-%02d %02d:%02d", yearGongli, monthGongli, dayGongli, hour, min)

    fun fromString2(activity: MainActivity, text: String): CHNDate {
        val c = LocalDateTime.parse(text, FORMAT2)
        return activity.GetCHNDate(c.year, c.monthValue, c.dayOfMonth, c.hour, c.minute, 0)
    }

    companion object {
        private val FORMAT2 = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

        /** Indexed by monthNongli, 1 to 12. */
        val CHNMonth = arrayOf(
            "", "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"
        )

        /** Indexed by dayNongli, 1 to 30. */
        val CHN30Days = arrayOf(
            "", "初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"
        )

        /** The 24 solar terms from 小寒, two to each Gregorian month. */
        val CHN24Days = arrayOf(
            "小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
            "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"
        )
    }
}

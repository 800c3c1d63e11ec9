package com.syrolia.mcalendar

import android.content.Intent
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun startShowsTheBarAndTheCalendar() {
        val activity = startApp()
        val bar = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        assertEquals(listOf("梅花", "奇门", "日历", "我的"), (0 until bar.menu.size()).map { bar.menu.getItem(it).title.toString() })
        assertEquals(R.id.navigation_calendar, activity.destination())
        assertEquals(R.id.navigation_calendar, bar.selectedItemId)
    }

    @Test
    fun eachTabOpensItsPage() {
        val activity = startApp()
        val bar = activity.findViewById<BottomNavigationView>(R.id.nav_view)

        bar.selectedItemId = R.id.navigation_meihua
        idle()
        assertEquals(R.id.navigation_meihua, activity.destination())
        assertEquals(5, textViews(activity.findViewById(R.id.meihua_layout)).size)

        bar.selectedItemId = R.id.navigation_qimen
        idle()
        assertEquals(R.id.navigation_qimen, activity.destination())
        assertTrue(activity.texts().contains("起局"))
        assertTrue(activity.texts().any { Regex("""\d{4}-\d\d-\d\d \d\d:\d\d""").matches(it) })

        bar.selectedItemId = R.id.navigation_me
        idle()
        assertEquals(R.id.navigation_me, activity.destination())
        assertTrue(activity.texts().contains("易统时间局 v0.5.20240526(预览版)"))
    }

    @Test
    fun downloadOpensTheDownloadPage() {
        val activity = startApp()
        activity.navigate(R.id.navigation_me)
        activity.view("下载更新").performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://downloads.example/download.html", intent.dataString)
    }

    @Test
    fun upFromAnInputPageReturnsToMeihua() {
        val activity = startApp()
        activity.navigate(R.id.navigation_meihua)
        activity.navigate(R.id.action_meihua_to_meihua_mobile)
        assertEquals(R.id.navigation_meihua_mobile, activity.destination())
        assertTrue(activity.onSupportNavigateUp())
        idle()
        assertEquals(R.id.navigation_meihua, activity.destination())
    }
}

/*
 * Drives the whole app under Robolectric: the four tabs of the bottom bar, the page each one
 * opens, and whether the shown destination survives pausing, stopping and recreation. Each test
 * starts its own activity. After every navigation, idle() runs the queued work before any check
 * reads destination() or the views. Two flows go past the tabs: the download button must fire a
 * VIEW intent, and Up from a 梅花 input page must return to 梅花.
 */
package com.syrolia.mcalendar

import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun startShowsTheBarAndTheCalendar() {
        val activity = startApp()
        val bar = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        // The titles are read in menu order. The calendar tab is third, yet it is the start
        // destination, so the nav controller and the bar's selected item must both point at it.
        assertEquals(listOf("梅花", "奇门", "日历", "我的"), (0 until bar.menu.size()).map { bar.menu.getItem(it).title.toString() })
        assertEquals(R.id.navigation_calendar, activity.destination())
        assertEquals(R.id.navigation_calendar, bar.selectedItemId)
    }

    @Test
    fun eachTabOpensItsPage() {
        val activity = startApp()
        val bar = activity.findViewById<BottomNavigationView>(R.id.nav_view)

        // Setting selectedItemId goes through the bar's selection listener the same way a tap
        // does, so the destination only changes after idle().
        bar.selectedItemId = R.id.navigation_meihua
        idle()
        assertEquals(R.id.navigation_meihua, activity.destination())
        val layout = activity.findViewById<RelativeLayout>(R.id.meihua_layout)
        assertEquals(5, textViews(layout).size)
        // The image view has the artwork's shape, so FIT_START fills it, and it is centred under
        // the middle button.
        val image = layout.getChildAt(0) as ImageView
        // This compares height over width with a 2% tolerance. For example, a 300×200 drawable
        // needs the view to be about 0.667 as high as it is wide.
        assertEquals(image.drawable.intrinsicHeight / image.drawable.intrinsicWidth.toFloat(), image.height / image.width.toFloat(), 0.02f)
        val middle = activity.view("手机号")
        assertEquals(middle.left + middle.width / 2f, image.left + image.width / 2f, 1f)

        bar.selectedItemId = R.id.navigation_qimen
        idle()
        assertEquals(R.id.navigation_qimen, activity.destination())
        assertTrue(activity.texts().contains("起局"))
        // The qimen page writes its moment as yyyy-MM-dd HH:mm, the form CHNDate.toString2
        // produces.
        assertTrue(activity.texts().any { Regex("""\d{4}-\d\d-\d\d \d\d:\d\d""").matches(it) })

        bar.selectedItemId = R.id.navigation_me
        idle()
        assertEquals(R.id.navigation_me, activity.destination())
        assertTrue(activity.texts().contains("易统时间局 v0.5.20240526(预览版)"))
    }

    @Test
    fun leavingOrRotatingKeepsThePage() {
        // setup() takes the activity through create, start and resume. The page is changed after
        // that, so a kept destination can only be meihua and not the start page.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        controller.get().navigate(R.id.navigation_meihua)
        // Stopping and restarting keeps the same activity instance. recreate() below builds a new
        // one, so there the destination has to come back from saved state.
        controller.pause().stop().restart().start().resume()
        idle()
        assertEquals(R.id.navigation_meihua, controller.get().destination())
        controller.recreate()
        idle()
        assertEquals(R.id.navigation_meihua, controller.get().destination())
    }

    @Test
    fun downloadOpensTheDownloadPage() {
        val activity = startApp()
        activity.navigate(R.id.navigation_me)
        activity.view("下载更新").performClick()
        // Robolectric records started activities instead of launching them, and this reads the
        // intent the click produced.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://downloads.example/download.html", intent.dataString)
    }

    @Test
    fun upFromAnInputPageReturnsToMeihua() {
        val activity = startApp()
        activity.navigate(R.id.navigation_meihua)
        // This is an action ID, not a destination ID. Following it from meihua leaves meihua on
        // the back stack for Up to return to.
        activity.navigate(R.id.action_meihua_to_meihua_mobile)
        assertEquals(R.id.navigation_meihua_mobile, activity.destination())
        assertTrue(activity.onSupportNavigateUp())
        idle()
        assertEquals(R.id.navigation_meihua, activity.destination())
    }
}

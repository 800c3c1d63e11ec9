/*
 * Runs the app's single activity: it inflates the layout, links the bottom navigation bar and
 * action bar to one NavController and opens the calendar page on a fresh launch. It loads the
 * mmCal native library when the class is first used and declares the calendar, Meihua and Qimen
 * calculations that the library provides. Its public draw helpers add ImageViews and TextViews to
 * a RelativeLayout at pixel offsets. It also caps the font scale at 1 so that text sized in sp
 * does not grow past that scale.
 */
package com.syrolia.mcalendar

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.customview.widget.Openable
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syrolia.mcalendar.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {

    /**
     * Built in onCreate and read in onSupportNavigateUp, so it must not be read before onCreate
     * has run.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var binding: ActivityMainBinding
    private lateinit var navController: NavController
    // True until the first start of a fresh launch has opened the calendar page.
    private var openCalendar = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the activity is being recreated, so the flag stays false and the
        // restored back stack is kept.
        openCalendar = savedInstanceState == null

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navView: BottomNavigationView = binding.navView
        // LABEL_VISIBILITY_LABELED shows a text label under every item, not only under the
        // selected one.
        navView.labelVisibilityMode = BottomNavigationView.LABEL_VISIBILITY_LABELED

        // This lookup has to come after setContentView, because the nav host fragment lives in the
        // layout inflated just above.
        navController = findNavController(R.id.nav_host_fragment_activity_main)

        // Passing each menu ID as a set of Ids because each

        // menu should be considered as top level destinations.

        val topLevelDestinations = setOf(

            R.id.navigation_meihua,

            R.id.navigation_qimen,

            R.id.navigation_calendar,

            R.id.navigation_me
        )

        // There is no drawer, so the Up button is never swapped for a drawer icon.
        val openableLayout: Openable? = null
        // When navigateUp has nothing to pop, this fallback returns false and onSupportNavigateUp
        // reports that Up was not handled.
        val fallbackOnNavigateUpCallback: () -> Boolean = { false }

        // The four destinations above are top level, so the action bar shows no Up arrow on any of
        // them.
        appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinations)
            .setOpenableLayout(openableLayout)
            .setFallbackOnNavigateUpListener(NavigateUpListenerAdapter(fallbackOnNavigateUpCallback))
            .build()

        setupActionBarWithNavController(navController, appBarConfiguration)

        // Selecting a bottom item navigates to the destination whose id matches that menu item's
        // id.
        navView.setupWithNavController(navController)

        // The literal is ARGB with alpha 0xEE (238 of 255), so the bar is almost opaque white;
        // toInt() is needed because the hex value is above Int.MAX_VALUE and is typed as Long.
        navView.setBackgroundColor(0xEEFFFFFF.toInt())
    }

    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp(appBarConfiguration)
    }

    override fun onStart() {
        super.onStart()
        // Open on the calendar page once; a return from the background or a rotation keeps the
        // page the user was on.
        if (openCalendar) navController.navigate(R.id.navigation_calendar)
        // Cleared after the first start, so every later onStart leaves the current page alone.
        openCalendar = false
    }


    /**
     * A native method that is implemented by the 'mmCal' native library,
     * which is packaged with this application.
     */

    external fun GetDaysInMonth(iYear: Int, iMonth: Int): Int
    /**
     * Arguments are passed to the native library unchanged, and no Kotlin code checks them.
     */
    external fun CalcDaysBetweenTwoDates(
        iYear1: Int,
        iMonth1: Int,
        iDay1: Int,
        iYear2: Int,
        iMonth2: Int,
        iDay2: Int
    ): Int

    /**
     * The returned MeihuaResult fields are filled by native code; CalcMeihuaCore and CalcMeihua
     * below return the same type.
     */
    external fun CalcMeihua2Num(iNum1: Int, iNum2: Int): MeihuaResult

    external fun CalcMeihuaCore(iYearGz: Int, iTimeGz: Int, iDate: Int): MeihuaResult


    external fun CalcMeihua(iNow: String): MeihuaResult


    companion object {

        const val PERMISSION_REQUEST_STORAGE: Int = 0

        // Used to load the 'mmCal' library on application startup.
        init {
            // This runs when MainActivity is first initialized, before any instance exists, so the
            // library is loaded before any external method can be called. If the library is
            // missing, an UnsatisfiedLinkError is thrown at that point.
            System.loadLibrary("mmCal")
        }
    }

    external fun GetGua64Name(iBenGua: Int, iBianGua: Int): String

    external fun GetGua64Text(iBenGua: Int, iBianGua: Int): String


    /**
     * No alignment rules are set, so the margins place the image at x, y from the layout's
     * top-left. The explicit w and h, in pixels, replace the WRAP_CONTENT size given to the
     * constructor.
     */
    fun drawImage(
        layout: RelativeLayout,
        srcId: Int,
        x: Int,
        y: Int,
        w: Int,
        h: Int
    ) {
        val imageView = ImageView(this)
        imageView.setImageResource(srcId)
        val flp: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        flp.leftMargin = x
        flp.topMargin = y
        flp.width = w
        flp.height = h
        layout.addView(imageView, flp)
    }

    /**
     * The view sizes itself to its text. setTextSize(Float) reads textSize as sp, so the
     * font-scale cap in getResources also limits it.
     */
    fun drawText(layout: RelativeLayout, text: String, x: Int, y: Int, textSize: Int, textColor: Int) {
        val tv = TextView(this)
        val flp: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        flp.leftMargin = x
        flp.topMargin = y
        tv.layoutParams = flp
        tv.text = text
        tv.setTextSize(textSize.toFloat())
        tv.setTextColor(textColor)
        layout.addView(tv, flp)
    }

    /**
     * Because the width is fixed, the text is centered inside that box. For example, x = 100 and
     * width = 200 center the text on pixel column 200.
     */
    fun drawTextWithWidth(
        layout: RelativeLayout,
        text: String,
        x: Int,
        y: Int,
        textSize: Int,
        textColor: Int,
        width: Int
    ) {
        val tv = TextView(this)
        val flp: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        flp.leftMargin = x
        flp.topMargin = y
        flp.width = width
        tv.textAlignment = View.TEXT_ALIGNMENT_CENTER
        tv.layoutParams = flp
        tv.text = text
        tv.setTextSize(textSize.toFloat())
        tv.setTextColor(textColor)
        layout.addView(tv, flp)
    }

    /**
     * The width is MATCH_PARENT, so the text is centered across the whole layout and only the
     * vertical offset y applies.
     */
    fun drawTextCenter(layout: RelativeLayout, text: String, y: Int, textSize: Int, textColor: Int) {
        val tv = TextView(this)
        val flp: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        flp.topMargin = y
        tv.layoutParams = flp
        tv.text = text
        tv.setTextSize(textSize.toFloat())
        tv.setTextColor(textColor)
        tv.textAlignment = View.TEXT_ALIGNMENT_CENTER
        layout.addView(tv, flp)
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        if (resources != null) {
            val configuration = resources.configuration
            // Scales below 1 are left alone. Writing 1 back means later calls skip the update,
            // since this getter runs often.
            if (configuration.fontScale > 1) {
                configuration.fontScale = 1f
                resources.updateConfiguration(configuration, resources.displayMetrics)
            }
        }

        return resources
    }

    /**
     * Every call here hands its arguments to the native library as they are and returns the object
     * it builds.
     */
    external fun GetCHNDate(
        iYear: Int,
        iMonth: Int,
        iDay: Int,
        iHour: Int,
        iMinute: Int,
        iSecond: Int
    ): CHNDate

    external fun GetJieqiByYear(iYear: Int, iJieQiIndex: Int): CHNDate
    external fun CalcQimenResult(chnCal: CHNDate): QimenResult

    external fun CalcQimenResult36(qmResult:QimenResult, jieqi36Index:Int): QimenResult

    external fun CalcQimenResultByJu(chnCal: CHNDate, juState: Int): QimenResult
    external fun GetQimenGongText(qmResult: QimenResult, gong: Int): String
}

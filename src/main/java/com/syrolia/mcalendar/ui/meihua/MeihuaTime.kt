/*
 * Builds a time-input screen in code over an inflated layout: background images, a title, hour and
 * minute number fields, a button and a hint, all placed by pixel margins computed from the
 * container's size. The input views sit in a RelativeLayout inside a ScrollView, which is also
 * kept for editClick. Tapping the button runs button1Click, which reads both fields back by id,
 * turns them into two integers and passes them to MainActivity.CalcMeihua2Num. Unless the result's
 * benGua1 is 0, it then navigates onward with the result in a Bundle.
 */
package com.syrolia.mcalendar.ui.meihua

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syrolia.mcalendar.MainActivity
import com.syrolia.mcalendar.R

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class MeihuaTime : Fragment() {
    /**
     * Set in onCreateView; editClick casts it to ScrollView, so editClick must not run before the
     * view is created.
     */
    private var scrollView1: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_meihua_time, container, false)
        val mainLayout = root.findViewById(R.id.meihua_time_layout) as RelativeLayout
        // Fallback of 1000 px each way, kept only when no parent container is supplied.
        var main_width = 1000
        var main_height = 1000
        if (container != null) {
            main_width = container.width
            val bottomNavigationView = (activity as AppCompatActivity).findViewById(R.id.nav_view) as BottomNavigationView
            val navHeight = bottomNavigationView.height
            // The usable height leaves out the activity's bottom navigation bar, using whatever
            // sizes the container and bar have when this runs.
            main_height = container.height - navHeight
        }

        val iv_back1 = ImageView(activity)
        val iv_back2 = ImageView(activity)
        iv_back1.setScaleType(ImageView.ScaleType.FIT_START)
        iv_back2.setScaleType(ImageView.ScaleType.FIT_START)
        val lp1 = RelativeLayout.LayoutParams(main_width, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp1.topMargin = 0
        iv_back1.setLayoutParams(lp1)
        iv_back1.setAdjustViewBounds(true)
        iv_back1.setImageResource(R.drawable.meihua_back2_1)
        val lp2 = RelativeLayout.LayoutParams(main_width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Scales 648 by main_width / 1125 and lifts the second image that far above the usable
        // bottom; width 1080 gives 648 / 1.0417 ≈ 622, so height 2000 puts its top at 1378. A
        // width of 0 makes the divisor infinite and the lifted amount 0.
        lp2.topMargin = main_height - (648 / (1125f / main_width)).toInt()
        iv_back2.setLayoutParams(lp2)
        iv_back2.setAdjustViewBounds(true)
        iv_back2.setImageResource(R.drawable.meihua_back2_2)
        mainLayout.addView(iv_back1)
        mainLayout.addView(iv_back2)

        val relativeLayoutTimeInput = RelativeLayout(activity)

        val tv_time_input = TextView(activity)
        val tvwlp = RelativeLayout.LayoutParams(main_width / 2, ViewGroup.LayoutParams.WRAP_CONTENT)
        tv_time_input.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        // Half the width starting at a quarter centres the title; vertical positions below are
        // fractions of main_height (0.28, 0.42, 0.65).
        tvwlp.leftMargin = main_width / 4
        tvwlp.topMargin = (main_height * 0.28f).toInt()
        tv_time_input.setLayoutParams(tvwlp)
        tv_time_input.setText("时间测算")
        tv_time_input.setTextSize(20.0f)
        context?.let {
            tv_time_input.setTextColor(
                ContextCompat.getColor(it,
            R.color.red_theme))
        }

        relativeLayoutTimeInput.addView(tv_time_input)

        val tv_colon = TextView(activity)
        val tvwlp2 = RelativeLayout.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT)
        tv_colon.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        // The 200 px colon box starts 100 px left of centre so it is centred, and sits 50 px lower
        // than the number fields.
        tvwlp2.leftMargin = main_width / 2 - 100
        tvwlp2.topMargin = (main_height * 0.42f).toInt() + 50
        tv_colon.setLayoutParams(tvwlp2)
        tv_colon.setText(":")
        tv_colon.setTextSize(28.0f)
        relativeLayoutTimeInput.addView(tv_colon)

        val et_hour = EditText(activity)
        val et_min = EditText(activity)
        // button1Click finds the fields again by these ids through the activity, so they must stay
        // unique in the activity's view tree.
        et_hour.setId(R.id.editTextMinute)
        et_min.setId(R.id.editTextSecond)
        val etlp1 = RelativeLayout.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT)
        val etlp2 = RelativeLayout.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Each 200 px field sits 40 px from the centre line; with width 1080 the hour field spans
        // 300–500 and the minute field 580–780.
        etlp1.leftMargin = main_width / 2 - 200 - 40
        etlp1.topMargin = (main_height * 0.42f).toInt()
        etlp2.leftMargin = main_width / 2 + 40
        etlp2.topMargin = (main_height * 0.42f).toInt()
        et_hour.setLayoutParams(etlp1)
        et_min.setLayoutParams(etlp2)
        et_hour.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        et_min.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        et_hour.setInputType(InputType.TYPE_CLASS_NUMBER)
        et_min.setInputType(InputType.TYPE_CLASS_NUMBER)
        et_hour.setTextSize(40.0f)
        et_min.setTextSize(40.0f)
        relativeLayoutTimeInput.addView(et_hour)
        relativeLayoutTimeInput.addView(et_min)

        val myButton = Button(activity)
        val buttonlp = RelativeLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT)
        buttonlp.leftMargin = main_width / 2 - 200
        buttonlp.topMargin = (main_height * 0.65f).toInt()
        myButton.setLayoutParams(buttonlp)
        myButton.setWidth(400)
        myButton.setHeight(140)
        myButton.setText("开始测算")
        myButton.setTextColor(Color.WHITE)
        context?.let {
            val color = ContextCompat.getColor(it, R.color.red_theme)
            myButton.background.setTint(color)
        }

        relativeLayoutTimeInput.addView(myButton)

        val scrollView = ScrollView(activity)
        scrollView.addView(relativeLayoutTimeInput)
        scrollView1 = scrollView
        mainLayout.addView(scrollView)

        myButton.setOnClickListener{ button1Click(it) }

        val tvcmlp2 = RelativeLayout.LayoutParams(main_width, ViewGroup.LayoutParams.WRAP_CONTENT)
        val tv_comment = TextView(activity)

        tv_comment.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        // Puts the hint 25 px below the button, counting the button as the 140 px set by
        // setHeight; a button top of 1300 puts the hint at 1465.
        tvcmlp2.topMargin = buttonlp.topMargin + 140 + 25
        tv_comment.setLayoutParams(tvcmlp2)
        tv_comment.setText("请分别输入测算时间的时针数和分针数")
        tv_comment.setTextSize(12.0f)
        context?.let {
            tv_comment.setTextColor(
                ContextCompat.getColor(it,
                R.color.red_theme))
        }
        relativeLayoutTimeInput.addView(tv_comment)

        (activity as MainActivity).drawTextCenter(relativeLayoutTimeInput, ".", 1000 + tvcmlp2.topMargin,16, 0)

        (activity as MainActivity).findViewById<TextView>(R.id.title_view1)?.text = "时间测算"

        return root
    }

    /**
     * Posts to a Handler on the calling thread's looper, and after 2000 ms scrolls the stored
     * ScrollView to y = 200; it only works once onCreateView has assigned scrollView1.
     */
    fun editClick(v: View) {
        Handler().postDelayed(Runnable {
            val scrollView: ScrollView = scrollView1 as ScrollView
            scrollView.scrollTo(0, 200)
        }, 2000)

    }

    /**
     * Reads the raw text of both fields through the activity, so the views built in onCreateView
     * must be attached to it.
     */
    fun button1Click(v: View) {

        var timeh = (activity as AppCompatActivity).findViewById<EditText>(R.id.editTextMinute)
            .getText()
            .toString()
        var timeM = (activity as AppCompatActivity).findViewById<EditText>(R.id.editTextSecond)
            .getText()
            .toString()
        // Both fields empty: use the current hour and minute
        if (timeh == "" && timeM == "") {
            val c = LocalDateTime.now()
            // HH is the 24-hour hour and mm the zero-padded minute; at 14:05 this yields "14" and
            // "05", which parse to 14 and 5.
            timeh = c.format(DateTimeFormatter.ofPattern("HH"))
            timeM = c.format(DateTimeFormatter.ofPattern("mm"))
        }
        var inum1: Int = 0
        var inum2: Int = 0
        // A parse failure is swallowed. An empty or non-numeric hour leaves both values at 0,
        // while a valid hour with a bad minute keeps the hour and leaves the minute at 0.
        try {
            inum1 = timeh.toInt()
            inum2 = timeM.toInt()
        } catch (e: NumberFormatException) {
        }
        // The label keeps the text as typed or formatted, such as " 14 : 05 ", not the parsed
        // numbers.
        val num = " " + timeh + " : " + timeM + " "
        val res = (activity as MainActivity).CalcMeihua2Num(inum1, inum2)
        // A benGua1 of 0 is the only case treated as bad input: a dialog is shown and the method
        // returns without navigating.
        if (res.benGua1 == 0) {
            val builder = AlertDialog.Builder(activity as AppCompatActivity)
            builder.setMessage("输入错误，请重新输入")
            builder.setPositiveButton("确定") { dialog, which ->
                // Do nothing
            }
            builder.show()

            return
        }
        // Keys x, y, c and note are the arguments the navigation destination receives, so their
        // names must match what it reads.
        val result_bundle = Bundle().apply {
            putInt("x", res.benGua1)
            putInt("y", res.benGua2)
            putInt("c", res.changeYao)
            putString("note", "时间：" + num)
        }

        //对接下一页面
        val navController: NavController = Navigation.findNavController(v)
        // The controller is found from the clicked button's own view hierarchy, and the action id
        // decides which screen opens.
        navController.navigate(R.id.action_meihua_time_to_meihua2, result_bundle)

    }


}

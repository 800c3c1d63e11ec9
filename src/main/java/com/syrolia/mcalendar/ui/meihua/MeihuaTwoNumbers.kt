/*
 * Builds a two-number input screen in code over an inflated layout. It uses the same background,
 * title, button and hint placement as the time screen, but has no colon and keeps no reference to
 * its ScrollView. Tapping the button runs button1Click, which reads both fields back by id, parses
 * them and passes them to MainActivity.CalcMeihua2Num. Unless benGua1 is 0, it then navigates
 * onward with the result in a Bundle.
 */
package com.syrolia.mcalendar.ui.meihua

import android.graphics.Color
import android.os.Bundle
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

class MeihuaTwoNumbers : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_meihua_two_numbers, container, false)
        val scrollView = ScrollView(activity)
        val mainLayout = root.findViewById(R.id.meihua_two_numbers_layout) as RelativeLayout
        var main_width = 1000
        var main_height = 1000
        // Without a container the 1000 × 1000 fallback is kept; otherwise the height leaves out
        // the activity's bottom navigation bar.
        if (container != null) {
            main_width = container.width
            val bottomNavigationView = (activity as AppCompatActivity).findViewById(R.id.nav_view) as BottomNavigationView
            val navHeight = bottomNavigationView.height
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
        // Lifts the second image 648 × main_width / 1125 px above the usable bottom; width 720
        // gives 648 / 1.5625 ≈ 414.7, truncated to 414.
        lp2.topMargin = main_height - (648 / (1125f / main_width)).toInt()
        iv_back2.setLayoutParams(lp2)
        iv_back2.setAdjustViewBounds(true)
        iv_back2.setImageResource(R.drawable.meihua_back2_2)
        mainLayout.addView(iv_back1)
        mainLayout.addView(iv_back2)

        val relativeLayoutNumbersInput = RelativeLayout(activity)

        val tv_numbers_input = TextView(activity)
        val tvwlp = RelativeLayout.LayoutParams(main_width / 2, ViewGroup.LayoutParams.WRAP_CONTENT)
        tv_numbers_input.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        // A box half the width, starting at a quarter, centres the title horizontally.
        tvwlp.leftMargin = main_width / 4
        tvwlp.topMargin = (main_height * 0.28f).toInt()
        tv_numbers_input.setLayoutParams(tvwlp)
        tv_numbers_input.setText("报数测算")
        tv_numbers_input.setTextSize(20.0f)
        context?.let { tv_numbers_input.setTextColor(ContextCompat.getColor(it, R.color.red_theme)) }

        relativeLayoutNumbersInput.addView(tv_numbers_input)

        val et_num1 = EditText(activity)
        val et_num2 = EditText(activity)
        // button1Click looks these ids up through the activity, so no other view there may share
        // them.
        et_num1.setId(R.id.editTextNum1)
        et_num2.setId(R.id.editTextNum2)
        val etlp1 = RelativeLayout.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT)
        val etlp2 = RelativeLayout.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Each 200 px field sits 25 px from the centre line, leaving a 50 px gap; with width 720
        // they span 135–335 and 385–585.
        etlp1.leftMargin = main_width / 2 - 200 - 25
        etlp1.topMargin = (main_height * 0.42f).toInt()
        etlp2.leftMargin = main_width / 2 + 25
        // Sharing the first field's top margin keeps both fields on one row.
        etlp2.topMargin = etlp1.topMargin
        et_num1.setLayoutParams(etlp1)
        et_num2.setLayoutParams(etlp2)
        et_num1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        et_num2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        et_num1.setInputType(InputType.TYPE_CLASS_NUMBER)
        et_num2.setInputType(InputType.TYPE_CLASS_NUMBER)
        et_num1.setTextSize(40.0f)
        et_num2.setTextSize(40.0f)
        relativeLayoutNumbersInput.addView(et_num1)
        relativeLayoutNumbersInput.addView(et_num2)

        val myButton = Button(activity)
        val buttonlp = RelativeLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A 400 px button starting 200 px left of centre is centred horizontally.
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

        relativeLayoutNumbersInput.addView(myButton)

        scrollView.addView(relativeLayoutNumbersInput)
        mainLayout.addView(scrollView)

        myButton.setOnClickListener{ button1Click(it) }

        val tvcmlp2 = RelativeLayout.LayoutParams(main_width, ViewGroup.LayoutParams.WRAP_CONTENT)
        val tv_comment = TextView(activity)

        tv_comment.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        // The hint goes 25 px below the button's 140 px height, counted from the button's top
        // margin.
        tvcmlp2.topMargin = buttonlp.topMargin + 140 + 25
        tv_comment.setLayoutParams(tvcmlp2)
        // The hint names a 1–49 range, but this fragment checks no range itself; the only
        // rejection here is a benGua1 of 0 from CalcMeihua2Num.
        tv_comment.setText("请输入两个1-49的数字，超出范围的数字，测算结果自行研究")
        tv_comment.setTextSize(12.0f)
        context?.let { tv_comment.setTextColor(ContextCompat.getColor(it, R.color.red_theme)) }
        relativeLayoutNumbersInput.addView(tv_comment)

        (activity as MainActivity).drawTextCenter(relativeLayoutNumbersInput, ".", 1000 + tvcmlp2.topMargin,16, 0)

        (activity as MainActivity).findViewById<TextView>(R.id.title_view1)?.text = "报数测算"

        return root
    }


    /**
     * Takes both fields' text as typed; nothing is trimmed before parsing.
     */
    fun button1Click(v: View) {

        val num1 = (activity as AppCompatActivity).findViewById<EditText>(R.id.editTextNum1)
            .getText()
            .toString()
        val num2 = (activity as AppCompatActivity).findViewById<EditText>(R.id.editTextNum2)
            .getText()
            .toString()
        var inum1: Int = 0
        var inum2: Int = 0
        // If either field fails to parse, an empty one too, both are 0, which CalcMeihua2Num
        // rejects.
        try {
            inum1 = num1.toInt()
            inum2 = num2.toInt()
        } catch (e: NumberFormatException) {
            inum1 = 0
        }
        // The label uses the raw strings, so inputs 7 and 23 give " 7, 23 ".
        val num = " " + num1 + ", " + num2 + " "
        val res = (activity as MainActivity).CalcMeihua2Num(inum1, inum2)
        // A benGua1 of 0 shows an error dialog and stops here without navigating.
        if (res.benGua1 == 0) {
            val builder = AlertDialog.Builder(activity as AppCompatActivity)
            builder.setMessage("输入错误，请重新输入")
            builder.setPositiveButton("确定") { dialog, which ->
                // Do nothing
            }
            builder.show()

            return
        }
        // Uses the same keys as the time screen, so one destination can read both; only the note's
        // prefix tells the two apart.
        val result_bundle = Bundle().apply {
            putInt("x", res.benGua1)
            putInt("y", res.benGua2)
            putInt("c", res.changeYao)
            putString("note", "报数：" + num)
        }

        //对接下一页面
        val navController: NavController = Navigation.findNavController(v)
        // The action id fixes the destination, and the controller is resolved from the clicked
        // button's view hierarchy.
        navController.navigate(R.id.action_meihua_two_numbers_to_meihua2, result_bundle)

    }


}

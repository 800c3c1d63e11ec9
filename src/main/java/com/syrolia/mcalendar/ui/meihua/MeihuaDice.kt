/*
 * Builds the dice-casting screen entirely in code and turns four dice values into a navigation to
 * the next step. onCreateView sizes everything from the container's width and height, minus the
 * bottom navigation bar, and stacks two background images under a scroll view that holds a title,
 * two row labels, four numeric fields, a button and a note. The fields get resource ids so that
 * button1Click can look them up through the activity. When clicked, it sums each throw, passes
 * both sums to MainActivity.CalcMeihua2Num, and either shows an error dialog or navigates with the
 * result in a Bundle.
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
import androidx.navigation.Navigation

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syrolia.mcalendar.MainActivity
import com.syrolia.mcalendar.R

/**
 * Holds no fields of its own; all input state lives in the EditText views, so button1Click only
 * works while this fragment's views are attached to the activity.
 */
class MeihuaDice : Fragment() {
    /**
     * 梅花易数-扔骰子起卦
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_meihua_dice, container, false)

        // The scroll view holds the whole input area, so content placed below the screen height
        // can still be scrolled to.
        val childScrollView = ScrollView(activity)

        val layout1 = rootView.findViewById<RelativeLayout>(R.id.meihua_dice_layout)

        var layoutParams: RelativeLayout.LayoutParams
        //取屏幕宽、高，除去bottomNavigation高度
        var screenWidth = 1000
        var screenHeight = 1000
        if (container != null) {
            screenWidth = container.width
            screenHeight = container.height
            //需要减掉nav_view高度
            val activity = activity as AppCompatActivity
            val nav_view: BottomNavigationView = activity.findViewById(R.id.nav_view)
            // Removing the bar's height keeps the lower background image and the fractional
            // positions above the bottom navigation.
            screenHeight -= nav_view.height
        }

        val back1ImageView = ImageView(activity)
        val back2ImageView = ImageView(activity)
        back1ImageView.scaleType = ImageView.ScaleType.FIT_START
        back2ImageView.scaleType = ImageView.ScaleType.FIT_START

        //设置贴图的位置
        layoutParams = RelativeLayout.LayoutParams(
            screenWidth,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.topMargin = 0
        back1ImageView.layoutParams = layoutParams
        back1ImageView.adjustViewBounds = true
        back1ImageView.setImageResource(R.drawable.meihua_back2_1)

        //设置贴图的位置
        layoutParams = RelativeLayout.LayoutParams(
            screenWidth,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Subtracts 648 scaled by screenWidth/1125 from the usable height; with screenWidth 1080
        // and screenHeight 2000 this gives 648 / 1.0417 = 622 and a top margin of 1378.
        layoutParams.topMargin =
            screenHeight - (648.0f / (1125.0f / screenWidth.toFloat())).toInt()
        back2ImageView.layoutParams = layoutParams
        back2ImageView.adjustViewBounds = true
        back2ImageView.setImageResource(R.drawable.meihua_back2_2)

        // The images are added before the scroll view, so they draw underneath it.
        layout1.addView(back1ImageView)
        layout1.addView(back2ImageView)

        //------------------------
        //区域1梅花易数起卦输入
        val rl: RelativeLayout = RelativeLayout(activity)

        //显示标题
        val hintTextView = TextView(activity)
        // Half the width plus a quarter-width left margin centers the title; for a width of 1080
        // it spans 270 to 810.
        layoutParams = RelativeLayout.LayoutParams(
            screenWidth / 2,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        hintTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        layoutParams.leftMargin = screenWidth / 4
        // Rows are placed at fixed fractions of the usable height: title 0.28, throws 0.42 and
        // 0.52, button 0.65.
        layoutParams.topMargin = (screenHeight * 0.28f).toInt()
        hintTextView.layoutParams = layoutParams
        hintTextView.text = "扔骰子测算"
        hintTextView.textSize = 20.0f
        if (context != null)
            hintTextView.setTextColor(ContextCompat.getColor(context!!, R.color.red_theme))
        rl.addView(hintTextView)

        //显示第1次起卦
        val hintTextView1 = TextView(activity)
        layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Margins here are raw pixels, not dp; with a width of 1080 the label starts at 160, left
        // of the first field at 360.
        layoutParams.leftMargin = screenWidth / 2 - 380
        layoutParams.topMargin = (screenHeight * 0.42f).toInt()
        hintTextView1.layoutParams = layoutParams
        hintTextView1.text = "第一次"
        hintTextView1.textSize = 16.0f
        rl.addView(hintTextView1)

        //显示第2次起卦
        val hintTextView2 = TextView(activity)
        layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.leftMargin = screenWidth / 2 - 380
        layoutParams.topMargin = (screenHeight * 0.52f).toInt()
        hintTextView2.layoutParams = layoutParams
        hintTextView2.text = "第二次"
        hintTextView2.textSize = 16.0f
        rl.addView(hintTextView2)

        //输入点数
        val editText1 = EditText(activity)
        val editText2 = EditText(activity)
        val editText3 = EditText(activity)
        val editText4 = EditText(activity)
        // These ids are how button1Click finds the fields, so they must stay unique in the
        // activity's view hierarchy.
        editText1.id = R.id.editTextDice1
        editText2.id = R.id.editTextDice2
        editText3.id = R.id.editTextDice3
        editText4.id = R.id.editTextDice4

        layoutParams = RelativeLayout.LayoutParams(
            160,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.leftMargin = screenWidth / 2 - 160 - 20
        // The first column ends 20 pixels left of center and the second starts 20 right of it,
        // e.g. 360–520 and 560–720 for a width of 1080; the -30 lifts each field above its row
        // label's top.
        layoutParams.topMargin = (screenHeight * 0.42f).toInt() - 30
        editText1.layoutParams = layoutParams

        // Each view gets its own params object, because sharing one would make later margin
        // changes move every view that uses it.
        val layoutParams2 = RelativeLayout.LayoutParams(
            160,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams2.leftMargin = screenWidth / 2 + 20
        layoutParams2.topMargin = (screenHeight * 0.42f).toInt() - 30
        editText2.layoutParams = layoutParams2

        val layoutParams3 = RelativeLayout.LayoutParams(
            160,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams3.leftMargin = screenWidth / 2 - 160 - 20
        layoutParams3.topMargin = (screenHeight * 0.52f).toInt() - 30
        editText3.layoutParams = layoutParams3

        val layoutParams4 = RelativeLayout.LayoutParams(
            160,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams4.leftMargin = screenWidth / 2 + 20
        layoutParams4.topMargin = (screenHeight * 0.52f).toInt() - 30
        editText4.layoutParams = layoutParams4

        editText1.textAlignment = View.TEXT_ALIGNMENT_CENTER
        editText2.textAlignment = View.TEXT_ALIGNMENT_CENTER
        editText3.textAlignment = View.TEXT_ALIGNMENT_CENTER
        editText4.textAlignment = View.TEXT_ALIGNMENT_CENTER
        // A number keyboard limits what is typed, but a field can still be left blank, which
        // button1Click handles as a parse failure.
        editText1.inputType = InputType.TYPE_CLASS_NUMBER
        editText2.inputType = InputType.TYPE_CLASS_NUMBER
        editText3.inputType = InputType.TYPE_CLASS_NUMBER
        editText4.inputType = InputType.TYPE_CLASS_NUMBER
        editText1.textSize = 20.0f
        editText2.textSize = 20.0f
        editText3.textSize = 20.0f
        editText4.textSize = 20.0f

        rl.addView(editText1)
        rl.addView(editText2)
        rl.addView(editText3)
        rl.addView(editText4)

        //按钮
        val button = Button(activity)
        layoutParams = RelativeLayout.LayoutParams(
            400,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Width 400 with a margin of center minus 200 centers the button horizontally.
        layoutParams.leftMargin = screenWidth / 2 - 200
        layoutParams.topMargin = (screenHeight * 0.65f).toInt()
        button.layoutParams = layoutParams
        button.setWidth(400)
        button.setHeight(140)
        button.text = "开始测算"
        button.setTextColor(Color.WHITE)

        val context = this.context
        if (context != null) {
            val color = ContextCompat.getColor(context, R.color.red_theme)
            button.background.setTint(color)
        }
        rl.addView(button)

        //把区域1加入到scrollView中
        childScrollView.addView(rl)
        //把scrollView加入到layout中
        layout1.addView(childScrollView)

        // The clicked view is the button itself, which button1Click later uses to find the
        // NavController.
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                button1Click(v!!)
            }

        })

        // -----------------------------
        //换行注解
        val noteTextView = TextView(activity)
        layoutParams = RelativeLayout.LayoutParams(
            screenWidth,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        noteTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        // The 140 matches the button height set above, plus a 25-pixel gap; with screenHeight 2000
        // the note starts at 1300 + 165 = 1465.
        layoutParams.topMargin = (button.layoutParams as RelativeLayout.LayoutParams).topMargin + 140 + 25
        noteTextView.layoutParams = layoutParams
        noteTextView.text = "每次同时扔两个骰子，扔两次并记录下每个骰子的点数"
        noteTextView.textSize = 12.0f
        val context2 = this.context
        if (context2 != null)
            noteTextView.setTextColor(ContextCompat.getColor(context2, R.color.red_theme))
        rl.addView(noteTextView)

        //在注解下方添加占位文字
        (activity as MainActivity).drawTextCenter(
            rl, ".",
            layoutParams.topMargin + 1000, 16, 0
        )

        //修改顶部标题
        val textViewTopTitle = (activity as MainActivity).findViewById<TextView>(R.id.title_view1)
        // The title view belongs to the activity's layout and is only updated if it is found.
        if (textViewTopTitle != null) {
            textViewTopTitle.text = "扔骰子测算"
        }

        return rootView
    }

    /**
     * [开始测算]按钮
     * 检查数字是否符合规则
     */
    fun button1Click(view : View) {
        //获取输入的数字
        val num1In = (activity as AppCompatActivity).findViewById<EditText>(R.id.editTextDice1).text.toString()
        val num2In = (activity as AppCompatActivity).findViewById<EditText>(R.id.editTextDice2).text.toString()
        val num3In = (activity as AppCompatActivity).findViewById<EditText>(R.id.editTextDice3).text.toString()
        val num4In = (activity as AppCompatActivity).findViewById<EditText>(R.id.editTextDice4).text.toString()

        var num1 = 0
        var num2 = 0
        var num3 = 0
        var num4 = 0
        //任一输入无法解析则四个点数全为0，由CalcMeihua2Num判为输入错误
        try {
            num1 = num1In.toInt()
            num2 = num2In.toInt()
            num3 = num3In.toInt()
            num4 = num4In.toInt()
        } catch (_: NumberFormatException) {
            num1 = 0; num2 = 0; num3 = 0; num4 = 0
        }
        // The note keeps the raw text as typed, e.g. "(3,4) (2,6)", not the parsed numbers.
        val note = "(" + num1In + "," + num2In + ") (" + num3In + "," + num4In + ")"

        // The first argument is the sum of the first throw and the second is the sum of the second
        // throw. For example, (3,4) (2,6) gives 7 and 8. Values are not range-checked here, and
        // a blank field gives (0, 0).
        val midResult = (activity as MainActivity).CalcMeihua2Num(num1+num2, num3+num4)

        //检查结果是否合法
        if (midResult.benGua1 == 0) {
            //输入错误，弹出提示框
            val builder = AlertDialog.Builder((activity as AppCompatActivity))
            builder.setMessage("输入错误，请重新输入")
            builder.setPositiveButton("确定") { _, _ -> }
            builder.show()
        } else {
            //计算2结果
            val bundle = Bundle()
            // The keys x, y, c and note are what the destination reads, so renaming them here
            // breaks that screen.
            bundle.putInt("x", midResult.benGua1)
            bundle.putInt("y", midResult.benGua2)
            bundle.putInt("c", midResult.changeYao)
            bundle.putString("note", "扔骰子：$note")

            // Finds the controller by walking up from the clicked button, so the fragment must sit
            // inside a NavHost.
            val navController = Navigation.findNavController(view)
            navController.navigate(R.id.action_meihua_dice_to_meihua2, bundle)
        }
    }


}

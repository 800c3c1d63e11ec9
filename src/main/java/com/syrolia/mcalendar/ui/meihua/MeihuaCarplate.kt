/*
 * Builds the car-plate input page in code: two background pictures, a title, a text field, a start
 * button and a hint, all placed in pixels inside a RelativeLayout wrapped in a ScrollView. Tapping
 * the button runs button1Click, which checks the input length, drops the first character,
 * upper-cases the rest and passes it to MainActivity.CalcMeihua. A result whose benGua1 is 0 is
 * rejected with a dialog. Otherwise its values and the full input go as x, y, c and note to the
 * result page through a navigation action.
 */
package com.syrolia.mcalendar.ui.meihua

import android.content.DialogInterface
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

class MeihuaCarplate : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_meihua_carplate, container,false)
        var scrollView:ScrollView = ScrollView(activity)
        var layout = view.findViewById<RelativeLayout>(R.id.meihua_carplate_layout)
        // Fallback size used when there is no container; otherwise positions use the container
        // size minus the bottom navigation bar.
        var width:Int = 1000
        var height:Int = 1000
        if(container != null) {
            width = container.width
            height = container.height
            height = height - (activity as AppCompatActivity).findViewById<BottomNavigationView>(R.id.nav_view).height
        }

        val back1ImageView = ImageView(activity)
        val back2ImageView = ImageView(activity)
        back1ImageView.scaleType = ImageView.ScaleType.FIT_START
        back2ImageView.scaleType = ImageView.ScaleType.FIT_START
        val flp0 = RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        flp0.topMargin = 0
        back1ImageView.layoutParams = flp0
        back1ImageView.adjustViewBounds = true
        back1ImageView.setImageResource(R.drawable.meihua_back2_1)
        val flp2 = RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The bottom image is 1125x648; scale it to the width and align it with the bottom edge
        flp2.topMargin = height - (648/(1125f/width)).toInt()
        back2ImageView.layoutParams = flp2
        back2ImageView.adjustViewBounds = true
        back2ImageView.setImageResource(R.drawable.meihua_back2_2)
        layout.addView(back1ImageView)
        layout.addView(back2ImageView)

        val layout_1 = RelativeLayout(activity)
        val titleTextView = TextView(activity)
        // Half the width starting at a quarter of it centres the title, which sits at 28% of the
        // height.
        val titleview_Param = RelativeLayout.LayoutParams(width/2, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleview_Param.leftMargin = width/4
        titleTextView.textAlignment = TextView.TEXT_ALIGNMENT_CENTER
        titleview_Param.topMargin = (height*0.28f).toInt()
        titleTextView.layoutParams = titleview_Param
        titleTextView.text = "车牌号测算"
        titleTextView.textSize = 20F
        context?.let { titleTextView.setTextColor(ContextCompat.getColor(it, R.color.red_theme)) }
        layout_1.addView(titleTextView)

        val editText = EditText(activity)
        // button1Click finds the field through the activity by this id rather than through this
        // fragment's view.
        editText.id = R.id.editTextCarplate
        // The field is 800 px wide and centred by width/2 − 400, so a container narrower than 800
        // px gives a negative left margin.
        val llp = RelativeLayout.LayoutParams(800, ViewGroup.LayoutParams.WRAP_CONTENT)
        llp.leftMargin = (width/2 - 400)
        llp.topMargin = (height*0.42f).toInt()
        editText.layoutParams = llp
        editText.textAlignment = TextView.TEXT_ALIGNMENT_CENTER
        // Plain text input, so the leading character of the hint's example can be typed.
        editText.inputType = InputType.TYPE_CLASS_TEXT
        editText.textSize = 40f
        layout_1.addView(editText)

        val button = Button(activity)
        val layoutParam2 =
            RelativeLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParam2.leftMargin = (width/2 - 200)
        // The button top sits at 65% of the height, and the hint below is placed from this margin
        // plus the button's 140 px height.
        layoutParam2.topMargin = (height*0.65f).toInt()
        button.layoutParams = layoutParam2
        button.width = 400
        button.height = 140
        button.text = "开始测算"
        button.setTextColor(Color.WHITE)
        context?.let {
            button.background.setTint(ContextCompat.getColor(it, R.color.red_theme))

        }
        layout_1.addView(button)

        scrollView.addView(layout_1)
        layout.addView(scrollView)
        button.setOnClickListener {v->
            button1Click(v)
        }

        val textView2 = TextView(activity)
        val txtlp = RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView2.textAlignment = TextView.TEXT_ALIGNMENT_CENTER
        // For height 1850 the button top is 1202 and the hint top is 1202 + 165 = 1367.
        txtlp.topMargin = layoutParam2.topMargin + 140 + 25
        textView2.layoutParams = txtlp
        textView2.text = "请输入完整车牌号如\"沪A00001\"，支持新能源车牌"
        textView2.textSize = 12F
        context?.let { textView2.setTextColor(ContextCompat.getColor(it, R.color.red_theme)) }
        layout_1.addView(textView2)

        (activity as MainActivity).drawTextCenter(layout_1, ".",txtlp.topMargin + 1000, 16, 0)

        // This finds the action bar title that MeihuaFragment gave this id. If no such view
        // exists, the title stays unchanged.
        val titleView1 = (activity as MainActivity).findViewById<TextView?>(R.id.title_view1)
        // Updates the action bar title view given this id on the about page; if no such view
        // exists, the title is left as it was.
        titleView1?.text = "车牌号测算"
        return view
    }

    /**
     * Reads the field, validates it, computes the result and navigates. Each failure shows the
     * same dialog and returns without navigating.
     */
    fun button1Click(v:View):Unit{
        val editText  = (activity as AppCompatActivity).findViewById<EditText>(R.id.editTextCarplate)
        val inputStr = editText.text.toString()
        // Only 7 or 8 characters pass, like the hint's 7-character example and the longer
        // new-energy plates, so empty input fails here.
        if(inputStr.length != 7 && inputStr.length != 8){
            val dialogBuilder2 = AlertDialog.Builder(activity as AppCompatActivity)
            dialogBuilder2.setMessage("输入错误，请重新输入")
            dialogBuilder2.setPositiveButton("确定", DialogInterface.OnClickListener { dialog,which -> })
            dialogBuilder2.show()
            return
        }

        // Drops the first character and upper-cases the rest, so 沪a00001 reaches CalcMeihua as
        // A00001.
        val inputStr_sub = inputStr.substring(1,inputStr.length)
        val _inputStr = inputStr_sub.uppercase()
        val meihuaResult = (activity as MainActivity).CalcMeihua(_inputStr)

        // CalcMeihua returning a benGua1 of 0 is treated as unusable input.
        if(meihuaResult.benGua1 == 0){
            val dialogBuilder2 = AlertDialog.Builder(activity as AppCompatActivity)
            dialogBuilder2.setMessage("输入错误，请重新输入")
            dialogBuilder2.setPositiveButton("确定", DialogInterface.OnClickListener { dialog,which -> })
            dialogBuilder2.show()
            return
        }

        // These keys match the ones Meihua2Fragment reads. note carries the full input, which
        // becomes that page's action bar title.
        var bundle = Bundle()
        bundle.putInt("x",meihuaResult.benGua1)
        bundle.putInt("y",meihuaResult.benGua2)
        bundle.putInt("c",meihuaResult.changeYao)
        bundle.putString("note","车牌号：" + inputStr)
        // The controller is found from the clicked view's ancestors, and the action id must start
        // from the destination currently showing.
        val navController = Navigation.findNavController(v)
        navController.navigate(R.id.action_meihua_carplate_to_meihua2,bundle)
    }
}

/*
 * Builds a phone-number entry page in code and turns a valid number into a result page.
 * onCreateView adds two background pictures to the inflated layout, then a scroll view holding a
 * label, a numeric EditText and a calculate button. All of these are positioned from the container
 * size, with 1000 px fallbacks when there is no container, and the method then retitles the custom
 * action bar view. button1Click cleans and length-checks the entered number, asks
 * MainActivity.CalcMeihua for a result, and navigates on with x, y, c and a note. The host
 * activity must be a MainActivity, since both methods cast to it.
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
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syrolia.mcalendar.MainActivity
import com.syrolia.mcalendar.R

class MeihuaMobile : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_meihua_mobile,container, false)
        val scrollView = ScrollView(activity)
        val layout1 = root.findViewById<RelativeLayout>(R.id.meihua_mobile_layout)
        // These fallback sizes are used only when container is null. Otherwise the size comes from
        // the container minus the bottom navigation bar.
        var screenWidth = 1000
        var screenHeight = 1000
        if( container != null ) {
            screenWidth = container.getWidth();
            screenHeight = container.getHeight()
            val navView: BottomNavigationView =
                (activity as AppCompatActivity).findViewById(R.id.nav_view)
            screenHeight = screenHeight - navView.getHeight()
        }
        var imageView1 = ImageView(activity)
        var imageView2 = ImageView(activity)
        imageView1.scaleType = ImageView.ScaleType.FIT_START;
        imageView2.scaleType = ImageView.ScaleType.FIT_START;
        var linearParams =
            RelativeLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        linearParams.topMargin=0
        imageView1.layoutParams = linearParams
        imageView1.adjustViewBounds = true
        imageView1.setImageResource(R.drawable.meihua_back2_1)


        var linearParams2 =
            RelativeLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Places the second picture so that a height of 648*screenWidth/1125 ends exactly at the
        // bottom of the available space. With width 1080 and height 1800, that height is 622 and
        // topMargin is 1178.
        linearParams2.topMargin=screenHeight-(648/(1125F/screenWidth)).toInt()
        imageView2.layoutParams = linearParams2
        imageView2.adjustViewBounds = true
        imageView2.setImageResource(R.drawable.meihua_back2_2)


        layout1.addView(imageView1);
        layout1.addView(imageView2);

        // The input controls go into their own RelativeLayout inside the scroll view. The scroll
        // view is added after the pictures, so it lies on top of them.
        val relativeLayout = RelativeLayout(activity)
        val tvPhoneNO = TextView(activity)
        var editTextParams = RelativeLayout.LayoutParams(screenWidth/2, ViewGroup.LayoutParams.WRAP_CONTENT)
        tvPhoneNO.textAlignment = View.TEXT_ALIGNMENT_CENTER
        // The label is half the width with a quarter-width margin, so it is centred. Vertical
        // positions are fractions of the available height: 0.28, 0.42 and 0.65.
        editTextParams.leftMargin = (screenWidth/4)
        editTextParams.topMargin = (screenHeight*0.28f).toInt()
        tvPhoneNO.layoutParams = editTextParams
        tvPhoneNO.setText("手机号测算")
        tvPhoneNO.textSize = 20F
        if( context != null) tvPhoneNO.setTextColor(ContextCompat.getColor(context!!, R.color.red_theme))
        relativeLayout.addView(tvPhoneNO)
        val editTextPhoneNO = EditText(activity)
        // button1Click finds this field through the activity by this id, so the lookup depends on
        // no other view in the activity sharing it.
        editTextPhoneNO.id =R.id.editTextPhone
        editTextParams = RelativeLayout.LayoutParams(800, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The fixed 800 px field is centred by subtracting half its width from the middle.
        editTextParams.leftMargin = screenWidth/2-400
        editTextParams.topMargin = (screenHeight*0.42f).toInt()
        editTextPhoneNO.layoutParams = editTextParams
        editTextPhoneNO.textAlignment = View.TEXT_ALIGNMENT_CENTER
        editTextPhoneNO.inputType = InputType.TYPE_CLASS_NUMBER
        editTextPhoneNO.setTextSize(40F)
        relativeLayout.addView(editTextPhoneNO)

        // Add button to start calculation
        var buttonCalc = Button(activity)
        var linearParams1 = RelativeLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The 400 px button is centred the same way. Its topMargin is reused below to place the
        // dot.
        linearParams1.leftMargin = screenWidth /2-200
        linearParams1.topMargin = (screenHeight*0.65f).toInt()
        buttonCalc.layoutParams = linearParams1
        buttonCalc.width=400
        buttonCalc.height=140
        buttonCalc.text="开始测算"
        buttonCalc.setTextColor(Color.WHITE)
        if( context != null) buttonCalc.background.setTint(ContextCompat.getColor(context!!, R.color.red_theme))

        buttonCalc.setOnClickListener(::button1Click)

        relativeLayout.addView(buttonCalc)
        scrollView.addView(relativeLayout)
        layout1.addView(scrollView);


        // draw a "." well below the button
        val text = "."
        (activity as MainActivity).drawTextCenter(relativeLayout,text, 1000 + linearParams1.topMargin, 16, 0)

        // set custom title
        val titleView = (activity as MainActivity).findViewById<TextView>(R.id.title_view1)
        if(titleView!=null)
            titleView.text = "手机号测算"


        return root
    }

    fun button1Click(view:View) {
        val etPhoneNO = (activity as AppCompatActivity).findViewById<EditText>(R.id.editTextPhone)
        var phoneNO = etPhoneNO.text.toString()
        // Spaces and +86 are stripped before counting, so "+86 138 0000 0000" becomes 11
        // characters and passes the length check.
        phoneNO = phoneNO.replace(" ","")
        phoneNO = phoneNO.replace("+86","")
        // Only the length is checked here. The content is judged afterwards by the benGua1 == 0
        // test on CalcMeihua's result.
        if( phoneNO.length != 11 ) {
            // open error dialog
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity as AppCompatActivity)
            builder.setMessage("请输入11位手机号")
            // The button's listener is empty; the dialog closes by itself when the button is
            // pressed.
            builder.setPositiveButton(
                "确定",
                DialogInterface.OnClickListener { dialog, id ->
                })
            builder.show()
            return
        }
        val meihuaMain = activity as MainActivity
        val meihuaResult = meihuaMain.CalcMeihua(phoneNO)
        // A benGua1 of 0 is treated as a failed calculation and reported as an input error.
        if(meihuaResult.benGua1==0){
            // open error dialog
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity as AppCompatActivity)
            builder.setMessage("输入错误，请重新输入")
            builder.setPositiveButton(
                "确定",
                DialogInterface.OnClickListener { dialog, id ->
                })
            builder.show()
            return
        }

        // go to result page
        val bundle = Bundle()
        // These are the same x, y and c keys that MeihuaFragment sends with the value 1. Here they
        // carry the calculated values, plus a note with the cleaned number.
        bundle.putInt("x", meihuaResult.benGua1)
        bundle.putInt("y", meihuaResult.benGua2)
        bundle.putInt("c", meihuaResult.changeYao)
        bundle.putString("note", "手机号：$phoneNO")
        val navController: NavController = Navigation.findNavController(view)
        navController.navigate(R.id.action_meihua_mobile_to_meihua2, bundle)
    }
}

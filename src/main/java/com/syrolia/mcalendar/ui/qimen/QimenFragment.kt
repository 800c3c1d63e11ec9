/*
 * Builds a date-input screen: it inflates the layout, gives the activity's action bar a centred
 * custom title and a translucent background, then, once the container has been laid out, adds a
 * scrollable background image carrying two buttons placed from the container's size. The date
 * button's text is the shared state. The picker writes its selection into that text, a tap parses
 * the text back to seed the picker, and the execute button passes the text on as the "date"
 * argument when it navigates.
 */
package com.syrolia.mcalendar.ui.qimen

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syrolia.mcalendar.CHNDate
import com.syrolia.mcalendar.MainActivity
import com.syrolia.mcalendar.R
import com.syrolia.mcalendar.databinding.FragmentQimenBinding
import com.syrolia.mcalendar.ui.datepicker.CustomDatePicker

class QimenFragment : Fragment() {

    private var _binding: FragmentQimenBinding? = null
    private lateinit var qimenViewModel: QimenViewModel
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        qimenViewModel =
                ViewModelProvider(this).get(QimenViewModel::class.java)

        _binding = FragmentQimenBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // 设置ActionBarText
        val textView = context?.let { AppCompatTextView(it) }
        // Runs only when the fragment has a context. DISPLAY_SHOW_CUSTOM replaces the action bar's
        // default title with this view.
        textView?.apply {
            text = getString(R.string.title_qimen2)
            setSingleLine()
            textSize = 20f
            id = R.id.title_view2
            val params = ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER
            (activity as AppCompatActivity).supportActionBar?.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
            (activity as AppCompatActivity).supportActionBar?.setCustomView(textView, params)
        }
        (activity as AppCompatActivity).supportActionBar?.setBackgroundDrawable(ColorDrawable(0xDDEEEEEE.toInt())) // 半透明色
        (activity as AppCompatActivity).supportActionBar?.show()

        // Posting defers the build until the container has been measured, so its width and height
        // are real rather than zero. With a null container nothing below is added.
        container?.post {
            // A fragment left before this runs is detached and has no activity to lay out in.
            if (activity == null) return@post
            val mainLayout = root.findViewById<RelativeLayout>(R.id.qimen_layout)
            val width: Int = container.width
            val height: Int = container.height

            val bottomNavigationView = (activity as AppCompatActivity).findViewById<BottomNavigationView>(R.id.nav_view)
            val bottomNavigationHeight: Int = bottomNavigationView.height
            val canvasHeight: Int = height - bottomNavigationHeight
            val panHeight: Int
            // Keep the background image at its 1125x2400 aspect ratio on screens that are not tall enough
            if (canvasHeight / width.toFloat() < 2400 / 1125f) {
                // Example: width 1080 and canvasHeight 2000 give a ratio of 1.85, below 2.13, so
                // panHeight = 1080 / 1125 * 2400 = 2304. This is taller than the canvas, and the
                // ScrollView lets the rest be reached.
                panHeight = (width / 1125f * 2400f).toInt()
            } else {
                // Taller screens use the full container height, not canvasHeight.
                panHeight = height
            }

            val pan = ImageView(activity)
            pan.scaleType = ImageView.ScaleType.FIT_START
            pan.setLayoutParams(RelativeLayout.LayoutParams(width, panHeight))
            pan.adjustViewBounds = true
            pan.setImageResource(R.drawable.back_qimen2)

            val scrollView = ScrollView(activity)
            val panLayout = RelativeLayout(activity)
            val buttonDatetime = Button(activity)

            panLayout.addView(pan)
            scrollView.addView(panLayout)

            val chnDate = CHNDate()
            // The initial text is the current date in the toString2 format, the same format
            // fromString2 parses when the button is tapped.
            buttonDatetime.text = chnDate.now(activity as MainActivity).toString2()
            // The callback only rewrites the button text. The picked date is kept nowhere else.
            val mTimerPicker = CustomDatePicker(activity, object : CustomDatePicker.Callback {
                override fun onTimeSelected(date: CHNDate) {
                    buttonDatetime.text = date.toString2()
                }
            })

            buttonDatetime.setOnClickListener {
                mTimerPicker.show(chnDate.fromString2(activity as MainActivity, buttonDatetime.text.toString()))
            }
            var params = RelativeLayout.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Subtracting half of the 600 px width centres the button. For example, width 1080
            // gives a left margin of 240 and canvasHeight 2000 gives a top margin of 400.
            params.leftMargin = width / 2 - 300
            params.topMargin = (canvasHeight * 0.2).toInt()
            buttonDatetime.layoutParams = params
            buttonDatetime.setWidth(600)
            buttonDatetime.setHeight(80)
            buttonDatetime.setTextSize(16f)
            buttonDatetime.setBackgroundColor(Color.WHITE)
            panLayout.addView(buttonDatetime)


            val buttonExecute = Button(activity)
            params = RelativeLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Centred the same way with half of 400. At 76% of canvasHeight, a 2000 px canvas puts
            // it 1520 px down.
            params.leftMargin = width / 2 - 200
            params.topMargin = (canvasHeight * 0.76).toInt()
            buttonExecute.layoutParams = params
            buttonExecute.setWidth(400)
            buttonExecute.setHeight(100)
            buttonExecute.setBackgroundColor(0xFFa00000.toInt())
            buttonExecute.text = "起局"
            buttonExecute.setTextSize(20f)
            buttonExecute.setTextColor(Color.WHITE)
            buttonExecute.setOnClickListener() {
                // The year comes from the current date, not from the date shown on the button.
                // Past that year a dialog is shown and the app does not navigate.
                if (chnDate.now(activity as MainActivity).yearGongli>2026) {
                    val builder: AlertDialog.Builder = AlertDialog.Builder(activity as AppCompatActivity)
                    builder.setMessage("试用版已到期，请下载更新App")
                    builder.setPositiveButton("确定") { dialog, id ->
                    }

                    builder.show()
                } else {
                    val bundle = Bundle()
                    bundle.putString("date", buttonDatetime.text.toString())
                    // The nav controller is found from the clicked view. The bundle carries the
                    // button text exactly as displayed.
                    val navController = Navigation.findNavController(it)
                    navController.navigate(R.id.action_qimen_to_qimen2, bundle)
                }
            }
            panLayout.addView(buttonExecute)

            mainLayout.setBackgroundColor(0xFFaf8f5c.toInt())
            mainLayout.addView(scrollView)
        }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the view hierarchy is not held after the view is destroyed. Any
        // access through binding after this throws.
        _binding = null
    }
}

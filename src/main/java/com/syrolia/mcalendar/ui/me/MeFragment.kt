/*
 * Builds an about page. It first replaces the action bar title with a centred custom text view.
 * Once the container has been laid out, it adds a logo, two lines of text and a download button to
 * a RelativeLayout, each placed in pixels from the container's size. The view binding is held only
 * between onCreateView and onDestroyView. The posted layout work checks that the fragment is still
 * attached before it touches the activity.
 */
package com.syrolia.mcalendar.ui.me

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syrolia.mcalendar.R
import com.syrolia.mcalendar.databinding.FragmentMeBinding

class MeFragment : Fragment() {

    private lateinit var meViewModel: MeViewModel
    private var _binding: FragmentMeBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        meViewModel =
                ViewModelProvider(this).get(MeViewModel::class.java)

        // attachToParent is false because the fragment manager adds root to the container itself.
        _binding = FragmentMeBinding.inflate(inflater, container, false)
        val root: View = binding.root


        // Without a context the custom title is skipped, but the background and show calls below
        // still run.
        var context = this.context
        var titleTextView:AppCompatTextView? = null
        if(context  != null){
            titleTextView = AppCompatTextView(context)
            titleTextView.text = getString(R.string.title_me2)
            titleTextView.setSingleLine()
            titleTextView.textSize = 20F
            // Each page looks up its action bar title through the activity by this id.
            titleTextView.id = R.id.title_view1

            // A wrap-content size with CENTER gravity centres the title in the action bar.
            val layParam = ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT)
            // Passing only DISPLAY_SHOW_CUSTOM to setDisplayOptions clears every other display
            // option, so the bar shows just this view.
            layParam.gravity = Gravity.CENTER
            (activity as AppCompatActivity).supportActionBar?.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            (activity as AppCompatActivity).supportActionBar?.setCustomView(titleTextView,layParam)
        }
        (activity as AppCompatActivity).supportActionBar?.setBackgroundDrawable(ColorDrawable(0xddeeeeee.toInt()))
        (activity as AppCompatActivity).supportActionBar?.show()
        // Lay out the content once the container has been measured
        container?.post(Runnable {
            // A fragment left before this runs is detached and has no activity to lay out in.
            if (activity == null) return@Runnable
            // For a 1080 × 2000 container and a 150 px navigation bar, width is 1080 and height is
            // 1850, which is the area left above the bar.
            val width = container.width
            var height = container.height
            var layout = root.findViewById<RelativeLayout>(R.id.me_layout)
            height = height - (activity as AppCompatActivity).findViewById<BottomNavigationView>(R.id.nav_view).height
            val logoView = ImageView(activity)
            logoView.scaleType = ImageView.ScaleType.FIT_START

            // The logo is 300 px wide and centred by width/2 − 150 (390 for width 1080). Its top
            // sits at two fifths of the height less 150 (740 − 150 = 590).
            val flp1 = RelativeLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT)
            flp1.leftMargin = width/2 - 150
            flp1.topMargin = height*2/5 - 150
            logoView.layoutParams = flp1
            logoView.adjustViewBounds = true

            logoView.setImageResource(R.drawable.logo_yitong_1024)
            layout.addView(logoView)

            val textView2 = TextView(activity)
            val txtlp = RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            textView2.textAlignment = TextView.TEXT_ALIGNMENT_CENTER
            txtlp.leftMargin = 0
            // This line starts 400 px below the logo's top margin, which is 990 in that example,
            // and the next line starts 90 px further down at 1080.
            txtlp.topMargin = flp1.topMargin + 300 + 100
            textView2.layoutParams = txtlp
            textView2.text = "易统时间局 v0.5.20240526(预览版)"
            textView2.textSize = 16F
            // Without a context the text keeps its default colour.
            this@MeFragment.context?.let { textView2.setTextColor(ContextCompat.getColor(it, R.color.red_theme)) }
            layout.addView(textView2)

            val textView3 = TextView(activity)
            val txtlp3 = RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            textView3.textAlignment = TextView.TEXT_ALIGNMENT_CENTER
            txtlp3.leftMargin = 0
            txtlp3.topMargin = txtlp.topMargin + 90
            textView3.layoutParams = txtlp3
            textView3.text = "版权所有： 示例作者"
            textView3.textSize = 12F
            this@MeFragment.context?.let { textView3.setTextColor(ContextCompat.getColor(it, R.color.red_theme)) }
            layout.addView(textView3)

            val buttonDownload = Button(activity)
            val layoutButton =
                RelativeLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The 400 px button is centred by width/2 − 200, and its top is at 76% of the height,
            // which is 1406 for 1850.
            layoutButton.leftMargin = (width/2 - 200)
            layoutButton.topMargin = (height*0.76).toInt()
            buttonDownload.layoutParams = layoutButton
            buttonDownload.width = 400
            buttonDownload.height = 100
            buttonDownload.setBackgroundColor(0xffa00000.toInt())
            buttonDownload.text = "下载更新"
            buttonDownload.textSize = 20f
            buttonDownload.setTextColor(Color.WHITE)
            // Opens the page with ACTION_VIEW in the browsable category. Any exception from
            // startActivity, such as no app handling the intent, is caught and only printed.
            buttonDownload.setOnClickListener {v->
                try {
                    var intent =  Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    val url = Uri.parse("https://downloads.example/download.html")
                    intent.data = url
                    startActivity(intent)
                }catch(e:Exception){
                    System.out.println("no browser found")
                }
            }
            layout.addView(buttonDownload)
        })

        return root
    }

    /**
     * Dropping the binding lets the view hierarchy be released, and the binding getter throws if
     * it is read after this.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}

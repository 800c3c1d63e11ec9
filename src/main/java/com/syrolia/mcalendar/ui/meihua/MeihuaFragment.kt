/*
 * Shows a menu screen: a background picture with five transparent buttons laid over it, each
 * opening a different input page. onCreateView inflates the binding, replaces the support action
 * bar's title with a custom text view and tints the bar, then posts the layout work to the
 * container so that it runs once the container has been measured. The posted block sizes the
 * picture to fit the height above the bottom navigation bar and places every button at fractions
 * of the picture's width. Every click handler sends x, y and c set to 1 in its navigation bundle.
 */
package com.syrolia.mcalendar.ui.meihua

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
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syrolia.mcalendar.R
import com.syrolia.mcalendar.databinding.FragmentMeihuaBinding

class MeihuaFragment : Fragment() {

    private var meihuaViewModel: MeihuaViewModel? = null
    /**
     * Backing field for binding. It is set in onCreateView and cleared in onDestroyView so the
     * fragment does not hold the view tree after its view is destroyed.
     */
    private var _binding: FragmentMeihuaBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        meihuaViewModel =
            ViewModelProvider(this)[MeihuaViewModel::class.java]

        _binding = FragmentMeihuaBinding.inflate(inflater, container, false)
        val root: View = binding.root


        // set custom title
        var title_view: AppCompatTextView? = context?.let { AppCompatTextView(it) }
        if (title_view != null) {
            title_view.setText(this.getString(R.string.title_meihua2))
            title_view.setSingleLine()
            title_view.textSize = 20F
            // MeihuaMobile looks this id up through the activity to change the bar's title, so
            // this id links the two screens.
            title_view.id = R.id.title_view1
            var ctvParams = ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ) //Center the textview in the ActionBar !
            // The setDisplayOptions call that follows passes only DISPLAY_SHOW_CUSTOM. That
            // replaces the whole option mask, so the standard title is hidden and only this view
            // is shown.
            ctvParams.gravity = Gravity.CENTER
            ((activity as AppCompatActivity).supportActionBar?.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM))
            (activity as AppCompatActivity).supportActionBar?.setCustomView(title_view, ctvParams)
        }

        // set background color
        (activity as AppCompatActivity).supportActionBar?.setBackgroundDrawable(
            ColorDrawable(
                0xDDEEEEEE.toInt()
            )
        )
        (activity as AppCompatActivity).supportActionBar?.show()

        // Posting defers the sizing until the container has been laid out, so getWidth and
        // getHeight return measured sizes. With a null container, no picture or buttons are added.
        container?.post {
            // A fragment left before this runs is detached and has no activity to lay out in.
            if (activity == null) return@post
            val relativeLayout = root.findViewById<RelativeLayout>(R.id.meihua_layout)
            var screenWidth = container.getWidth();
            var screenHeight = container.getHeight()
            val navView: BottomNavigationView = (this.activity as AppCompatActivity).findViewById(R.id.nav_view)
            // The usable height excludes the activity's bottom navigation bar. The code expects
            // the activity to contain a view with R.id.nav_view.
            screenHeight = screenHeight - navView.getHeight()
            var imgOffset = 0
            var imgWidth = screenWidth
            // 1.552 is close to 1746/1125, the ratio used on the next line. When the space is
            // relatively wider than that, the picture is narrowed so that imgWidth*1746/1125
            // equals the available height, and it is centred with imgOffset. Example: 1080×1500
            // gives 1.389, so imgWidth = 1500*1125/1746 = 966 and imgOffset = (1080-966)/2 = 57.
            if ((screenHeight).toFloat() / screenWidth < 1.552F) {
                imgWidth = (screenHeight * 1125F / 1746F).toInt()
                imgOffset = (screenWidth - imgWidth) / 2
            }
            // FIT_START with adjustViewBounds anchors the picture at the top of its bounds and
            // lets its height follow imgWidth. That is why every button offset below is a fraction
            // of imgWidth.
            var imageView = ImageView(activity)
            imageView.scaleType = ImageView.ScaleType.FIT_START;
            var linearParams =
                RelativeLayout.LayoutParams(imgWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            linearParams.leftMargin = imgOffset
            imageView.layoutParams = linearParams
            imageView.adjustViewBounds = true
            imageView.setImageResource(R.drawable.back_meihua_short)
            relativeLayout.addView(imageView);

            // Add buttons
            var button1 = Button(activity)
            var button2 = Button(activity)
            var button3 = Button(activity)
            var button4 = Button(activity)
            var button5 = Button(activity)
            // Each button is a square one fifth of the picture's width. With imgWidth 966, that is
            // 193 px.
            val iconWidth = (imgWidth * 0.2f).toInt()
            var linearParams1 =
                RelativeLayout.LayoutParams(iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Only the first button is centred on the container rather than measured from the
            // picture's edge. The two positions coincide because the picture itself is centred.
            // Tops are fractions of imgWidth, e.g. 0.57*966 = 550.
            linearParams1.leftMargin = (screenWidth / 2 - iconWidth / 2).toInt()
            linearParams1.topMargin = (0.57f * imgWidth).toInt()
            button1.layoutParams = linearParams1
            button1.width = iconWidth
            button1.height = iconWidth
            // The buttons are hit areas over artwork in the background image: transparent, with
            // only a word naming the page each opens.
            button1.setBackgroundColor(Color.TRANSPARENT)
            button1.text = "手机号"

            var linearParams2 =
                RelativeLayout.LayoutParams(iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Buttons 2 and 3 mirror each other. Button 2 starts 0.09*imgWidth in from the
            // picture's left edge, and button 3's right edge sits the same distance in from the
            // picture's right edge.
            linearParams2.leftMargin = (0.09f * imgWidth).toInt() + imgOffset
            linearParams2.topMargin = (0.87f * imgWidth).toInt()
            button2.layoutParams = linearParams2
            button2.width = iconWidth
            button2.height = iconWidth
            button2.setBackgroundColor(Color.TRANSPARENT)
            button2.text = "车牌号"

            var linearParams3 =
                RelativeLayout.LayoutParams(iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            linearParams3.leftMargin =
                (screenWidth - imgOffset - iconWidth - 0.09f * imgWidth).toInt()
            linearParams3.topMargin = (0.87f * imgWidth).toInt()
            button3.layoutParams = linearParams3
            button3.width = iconWidth
            button3.height = iconWidth
            button3.setBackgroundColor(Color.TRANSPARENT)
            button3.text = "报数"

            var linearParams4 =
                RelativeLayout.LayoutParams(iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Buttons 4 and 5 mirror each other in the same way at 0.215*imgWidth, on a lower row
            // at 1.23*imgWidth.
            linearParams4.leftMargin = (0.215f * imgWidth).toInt() + imgOffset
            linearParams4.topMargin = (1.23f * imgWidth).toInt()
            button4.layoutParams = linearParams4
            button4.width = iconWidth
            button4.height = iconWidth
            button4.setBackgroundColor(Color.TRANSPARENT)
            button4.text = "扔骰子"

            var linearParams5 =
                RelativeLayout.LayoutParams(iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            linearParams5.leftMargin =
                (screenWidth - imgOffset - iconWidth - 0.215f * imgWidth).toInt()
            linearParams5.topMargin = (1.23f * imgWidth).toInt()
            button5.layoutParams = linearParams5
            button5.width = iconWidth
            button5.height = iconWidth
            button5.setBackgroundColor(Color.TRANSPARENT)
            button5.text = "时间"


            button1.setOnClickListener(::button1Click)
            button2.setOnClickListener(::button2Click)
            button3.setOnClickListener(::button3Click)
            button4.setOnClickListener(::button4Click)
            button5.setOnClickListener(::button5Click)
            // The buttons are added after the picture, so they are drawn over it and receive the
            // touches.
            relativeLayout.addView(button1)
            relativeLayout.addView(button2)
            relativeLayout.addView(button3)
            relativeLayout.addView(button4)
            relativeLayout.addView(button5)
        }


        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this point binding must not be read. The posted block works through root, not
        // binding.
        _binding = null
    }

    /**
     * Navigation.findNavController walks up from the clicked view to find its controller, so the
     * button must sit inside a navigation host. The same three keys carry computed values when
     * MeihuaMobile navigates to its result page.
     */
    fun button1Click(view: View) {
        val bundle = Bundle()
        bundle.putInt("x", 1)
        bundle.putInt("y", 1)
        bundle.putInt("c", 1)
        val navController: NavController = Navigation.findNavController(view)
        navController.navigate(R.id.action_meihua_to_meihua_mobile, bundle)
    }

    /**
     * This handler builds the same bundle as button1Click; only the navigation action differs, as
     * in the three handlers below.
     */
    fun button2Click(view: View) {
        val bundle = Bundle()
        bundle.putInt("x", 1)
        bundle.putInt("y", 1)
        bundle.putInt("c", 1)
        val navController: NavController = Navigation.findNavController(view)
        navController.navigate(R.id.action_meihua_to_meihua_carplate, bundle)
    }

    fun button3Click(view: View) {
        val bundle = Bundle()
        bundle.putInt("x", 1)
        bundle.putInt("y", 1)
        bundle.putInt("c", 1)
        val navController: NavController = Navigation.findNavController(view)
        navController.navigate(R.id.action_meihua_to_meihua_two_number, bundle)
    }

    fun button4Click(view: View) {
        val bundle = Bundle()
        bundle.putInt("x", 1)
        bundle.putInt("y", 1)
        bundle.putInt("c", 1)
        val navController: NavController = Navigation.findNavController(view)
        navController.navigate(R.id.action_meihua_to_meihua_dice, bundle)
    }

    fun button5Click(view: View) {
        val bundle = Bundle()
        bundle.putInt("x", 1)
        bundle.putInt("y", 1)
        bundle.putInt("c", 1)
        val navController = Navigation.findNavController(view)
        navController.navigate(R.id.action_meihua_to_meihua_time, bundle)
    }
}

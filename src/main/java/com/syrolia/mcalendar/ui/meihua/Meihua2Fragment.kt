/*
 * Shows the result of a 梅花 reading from the x, y and c ints and the note passed in the fragment
 * arguments. CalcMeihuaCore on the hosting MainActivity turns the ints into derived trigram
 * values. onCreateView draws everything as absolutely placed views in one RelativeLayout inside a
 * ScrollView. The grid geometry fields are written early in onCreateView and read later by
 * drawBaguaInGrid, so the grid must be computed before any trigram is placed in it. draw64Gua tags
 * its buttons with gua1*10+gua2, and buttonGuaClick splits that tag again to fetch the dialog
 * text.
 */
@file:Suppress("PrivatePropertyName")

package com.syrolia.mcalendar.ui.meihua

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syrolia.mcalendar.MainActivity
import com.syrolia.mcalendar.R

/**
 * The 梅花 input pages write the bundle under these same literal keys.
 */
private const val ARG_PARAM_X = "x"
private const val ARG_PARAM_Y = "y"
private const val ARG_PARAM_C = "c"
private const val ARG_PARAM_NOTE = "note"

class Meihua2Fragment : Fragment() {

    /**
     * The inflated root is kept so that drawable lookups can use its context's package name.
     */
    private var rootView: View? = null
    private var paramX = 0
    private var paramY = 0
    private var paramC = 0
    private var paramString: String? = null
    /**
     * Grid geometry in pixels, set in onCreateView only when a container is given and otherwise
     * left at 0, then read by drawBaguaInGrid.
     */
    private var gridCellWidth = 0f
    private var gridCellHeight = 0f
    private var gridStartX = 0
    private var gridStartY = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the three ints stay 0 and the note stays null. newInstance writes only
        // x, y and c, so the note comes only from callers that build the bundle themselves.
        arguments?.let {
            paramX = it.getInt(ARG_PARAM_X)
            paramY = it.getInt(ARG_PARAM_Y)
            paramC = it.getInt(ARG_PARAM_C)
            paramString = it.getString(ARG_PARAM_NOTE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // 在Fragment中获取布局文件
        rootView = inflater.inflate(R.layout.fragment_meihua2, container, false)

        (activity as MainActivity).findViewById<TextView>(R.id.title_view1).text = paramString
        (activity as AppCompatActivity).supportActionBar?.show()
        // Fallback size used for every position below when onCreateView gets no container.
        var screenWidth = 1000
        var screenHeight = 1000
        // 创建一个ScrollView
        val scrollView = ScrollView(requireActivity())

        val mainLayout: RelativeLayout = rootView!!.findViewById<RelativeLayout>(R.id.meihua2_layout)
        var mHeader1 : ImageView? = null
        var mHeader2 : ImageView? = null
        // Takes the container's current size and removes the bottom navigation bar's height, so
        // positions are measured within the area above the bar.
        if (container != null) {
            screenWidth = container.width
            screenHeight = container.height
            val navView = (activity as AppCompatActivity).findViewById<BottomNavigationView>(R.id.nav_view)
            screenHeight -= navView.height
        }

        mHeader1 = ImageView(requireActivity())
        mHeader2 = ImageView(requireActivity())
        mHeader1.scaleType = ImageView.ScaleType.FIT_START
        mHeader2.scaleType = ImageView.ScaleType.FIT_START
        var layoutParams = RelativeLayout.LayoutParams(
            screenWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.topMargin = 0
        mHeader1.layoutParams = layoutParams
        mHeader1.adjustViewBounds = true // 保持图片的宽高比
        mHeader1.setImageResource(R.drawable.meihua_back2_1)

        // The bottom picture is treated as 1125 × 648 scaled to the screen width. For width 1080
        // that gives 648 / (1125 / 1080) ≈ 622, and a topMargin of screenHeight − 622 puts its
        // lower edge on the usable bottom.
        val imageHeight2 = (648 / (1125f / screenWidth)).toInt()
        layoutParams = RelativeLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = screenHeight - imageHeight2
        mHeader2.layoutParams = layoutParams
        mHeader2.adjustViewBounds = true // 保持图片的宽高比
        mHeader2.setImageResource(R.drawable.meihua_back2_2)

        mainLayout.addView(mHeader1)
        mainLayout.addView(mHeader2)

        // Holds every result view and goes into the ScrollView at the end, so the content can
        // scroll past the screen height.
        val layout2 = RelativeLayout(requireActivity())
        layout2.id = R.id.layout2

        val resultTitleView = TextView(requireActivity())
        layoutParams = RelativeLayout.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT)
        resultTitleView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        // Half the width starting at a quarter of it centres the title, and its 350 px topMargin
        // also feeds gridStartY below.
        layoutParams.setMargins(screenWidth / 4, 350, 0, 0)
        resultTitleView.layoutParams = layoutParams
        resultTitleView.text = "测算结果"
        resultTitleView.textSize = 20f
        context?.let {
            resultTitleView.setTextColor(ContextCompat.getColor(it, R.color.red_theme))
        }
        layout2.addView(resultTitleView)

        if (container != null) {
            // The cell width is a fixed 200 px that does not depend on screenWidth, and cells are
            // 200 / 1.09 ≈ 183.5 px tall. For width 1080, gridStartX = 540 − 600 / 2 = 240, which
            // centres the three columns.
            gridCellWidth = 1000 * 0.2f
            //设置网格每个单元格的高度
            gridCellHeight = gridCellWidth / 1.09f
            //计算网格的起始坐标（居中显示）
            gridStartX = (screenWidth/2) - (gridCellWidth.toInt() * 3) / 2
            // layoutParams still belongs to resultTitleView here, so its topMargin of 350 gives
            // gridStartY = 500. This must be read before layoutParams is reassigned below.
            gridStartY = 150 + layoutParams.topMargin
        }

        //绘制网格背景图
        val backgroundImageId = R.drawable.grid9
        val backgroundImageView = ImageView(requireActivity())
        backgroundImageView.scaleType = ImageView.ScaleType.FIT_START
        // The grid picture spans three cells (600 px) and keeps its aspect ratio. Without a
        // container the grid fields are still 0 here.
        layoutParams = RelativeLayout.LayoutParams(
            gridCellWidth.toInt() * 3,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(gridStartX, gridStartY, 0, 0)
        backgroundImageView.layoutParams = layoutParams
        backgroundImageView.adjustViewBounds = true    // 保持图片的宽高比
        backgroundImageView.setImageResource(backgroundImageId)

        layout2.addView(backgroundImageView)

        //进行计算
        val form = activity as MainActivity
        // The trigram fields of ca and changeYao are used below as 1-based indexes, so they must
        // lie in 1 to 8 and 1 to 6 respectively.
        val ca = form.CalcMeihuaCore(paramX, paramY, paramC)

        //显示本卦名
        var txt:String
        txt = "本卦："
        // Trigram n is the nth character of the name string, so x = 1 and y = 8 give its first and
        // last characters.
        txt += "乾兑离震巽坎艮坤"[paramX - 1]
        txt += "乾兑离震巽坎艮坤"[paramY - 1]
        //显示变卦名
        txt += "，变卦："
        // For changeYao 1 to 3 the changed pair is written bianGua1 then bianGua2, and for 4 to 6
        // the order is swapped. For example, changeYao 2 ends the text with the second numeral
        // followed by 爻变）.
        if(ca.changeYao <= 3)
        {
            txt += "乾兑离震巽坎艮坤"[ca.bianGua1 - 1]
            txt += "乾兑离震巽坎艮坤"[ca.bianGua2 - 1]
        }else
        {
            txt += "乾兑离震巽坎艮坤"[ca.bianGua2 - 1]
            txt += "乾兑离震巽坎艮坤"[ca.bianGua1 - 1]
        }
        txt += "（"
        txt += "一二三四五六"[ca.changeYao - 1] +"爻变）"

        //文字大小
        val ts = 14

        //显示测算结果
        var color :Int
        context?.let {
            color = ContextCompat.getColor(it, R.color.red_theme)
            // The result line sits 20 px below the grid: with gridStartY 500 and cell height 183
            // it lands at 500 + 549 + 20 = 1069. Without a context nothing is drawn.
            form.drawTextCenter(layout2, txt, gridStartY + gridCellHeight.toInt() * 3 + 20, ts, color)
        }

        //区域
        val MY_Left = screenWidth / 25
        var MY_Top = gridStartY + gridCellHeight.toInt() * 3 + 20 + 65
        var MY_CellWidth = (screenWidth - MY_Left * 2) / 5

        //卦图的顶部位置
        val guaTop = MY_Top + 65

        //单个卦图高度
        val t = MY_CellWidth / 4 + 10

        //显示标题
        var title = "本卦"
        //颜色
        color = Color.BLACK
        //字体大小
        val f = 14
        //绘制文字
        form.drawTextWithWidth(layout2, title, MY_Left, MY_Top, f, color, MY_CellWidth)
        //绘制64卦像
        draw64Gua(layout2, MY_Left, guaTop, MY_CellWidth, ca.benGua1, ca.benGua2)

        //左边距
        val left = MY_Left + MY_CellWidth
        //标记变爻
        val resourceId = resources.getIdentifier("circle_red3", "drawable", rootView?.context?.packageName)
        // Marks the changing line with a 15 px circle just left of the 错卦 column, and
        // getIdentifier returns 0 if the drawable is missing. Lines count from the bottom: for t =
        // 59, changeYao 1 gives guaTop + 5 × 59 × 2 / 5 = guaTop + 118, and changeYao 6 gives
        // guaTop itself.
        form.drawImage(
            layout2,
            resourceId,
            left - 30, guaTop + (6 - ca.changeYao) * t * 2 / 5, 15, 15
        )

        //显示标题
        title = "错卦"
        //绘制文字
        form.drawTextWithWidth(layout2, title, left, MY_Top, f, color, MY_CellWidth)
        //绘制64卦像
        draw64Gua(layout2, left, guaTop, MY_CellWidth, ca.cuoGua1, ca.cuoGua2)

        //显示标题
        title = "互卦"
        //左边距
        val left2 = MY_Left + MY_CellWidth * 2
        //绘制文字
        form.drawTextWithWidth(layout2, title, left2, MY_Top, f, color, MY_CellWidth)
        //绘制64卦像
        draw64Gua(layout2, left2, guaTop, MY_CellWidth, ca.huGua1, ca.huGua2)

        //显示标题
        title = "综卦"
        //左边距
        var left3 = MY_Left + MY_CellWidth * 3
        //绘制文字
        form.drawTextWithWidth(layout2, title, left3, MY_Top, f, color, MY_CellWidth)
        //绘制64卦像
        draw64Gua(layout2, left3, guaTop, MY_CellWidth, ca.zongGua1, ca.zongGua2)

        //显示标题
        title = "变卦"
        //左边距
        var left4 = MY_Left + MY_CellWidth * 4
        //绘制文字
        form.drawTextWithWidth(layout2, title, left4, MY_Top, f, color, MY_CellWidth)
        //绘制64卦像
        draw64Gua(layout2, left4, guaTop, MY_CellWidth, ca.bianGua1, ca.bianGua2)

        // A bGood of 0 shows 凶 and any other value shows 吉, drawn large over the middle of the
        // grid at gridStartY + 1.15 cells (500 + 211 = 711 in the running example).
        if(ca.bGood == 0)
            title = "凶"
        else
            title = "吉"

        //绘制文字
        context?.let {
            color = ContextCompat.getColor(it, R.color.red_theme)
            form.drawTextCenter(layout2, title, gridStartY + (gridCellHeight * 1.15f).toInt(), 38, color)
        }

        var numYong = 2 // 0: 体, 1: 用, 2: 体用同在
        if ( ca.bianGua1 != ca.bianGua2){
            if (ca.changeYao > 3) numYong = 1 else numYong = 0
        }
        // Each trigram number maps to two fixed cells, one for the large mark (last argument 0)
        // and one for the small mark (1). For example, 2 puts the large mark at column 3, row 2
        // and the small one at column 1, row 1. A value outside 1 to 8 draws neither, and since
        // the next when repeats this table, any change must be made in both.
        when (ca.bianGua1){
            1 ->{
                drawBaguaInGrid(layout2, 3, 3, ca.bianGua1,numYong,0)
                drawBaguaInGrid(layout2, 2, 1, ca.bianGua1,numYong,1)
            }
            2 ->{
                drawBaguaInGrid(layout2, 3, 2, ca.bianGua1,numYong,0)
                drawBaguaInGrid(layout2, 1, 1, ca.bianGua1,numYong,1)
            }
            3 ->{
                drawBaguaInGrid(layout2, 2, 1, ca.bianGua1,numYong,0)
                drawBaguaInGrid(layout2, 1, 2, ca.bianGua1,numYong,1)
            }
            4 ->{
                drawBaguaInGrid(layout2, 1, 2, ca.bianGua1,numYong,0)
                drawBaguaInGrid(layout2, 1, 3, ca.bianGua1,numYong,1)
            }
            5 ->{
                drawBaguaInGrid(layout2, 1, 1, ca.bianGua1,numYong,0)
                drawBaguaInGrid(layout2, 3, 1, ca.bianGua1,numYong,1)
            }
            6 ->{
                drawBaguaInGrid(layout2, 2, 3, ca.bianGua1,numYong,0)
                drawBaguaInGrid(layout2, 3, 2, ca.bianGua1,numYong,1)
            }
            7 ->{
                drawBaguaInGrid(layout2, 1, 3, ca.bianGua1,numYong,0)
                drawBaguaInGrid(layout2, 3, 3, ca.bianGua1,numYong,1)
            }
            8 ->{
                drawBaguaInGrid(layout2, 3, 1, ca.bianGua1,numYong,0)
                drawBaguaInGrid(layout2, 2, 3, ca.bianGua1,numYong,1)
            }
        }

        // Reset to 2 so that equal trigrams are again marked 体用.
        numYong = 2
        if ( ca.bianGua1 != ca.bianGua2){
            if (ca.changeYao > 3) numYong = 0 else numYong = 1
        }
        when (ca.bianGua2){
            1 ->{
                drawBaguaInGrid(layout2, 3, 3, ca.bianGua2,numYong,0)
                drawBaguaInGrid(layout2, 2, 1, ca.bianGua2,numYong,1)
            }
            2 ->{
                drawBaguaInGrid(layout2, 3, 2, ca.bianGua2,numYong,0)
                drawBaguaInGrid(layout2, 1, 1, ca.bianGua2,numYong,1)
            }
            3 ->{
                drawBaguaInGrid(layout2, 2, 1, ca.bianGua2,numYong,0)
                drawBaguaInGrid(layout2, 1, 2, ca.bianGua2,numYong,1)
            }
            4 ->{
                drawBaguaInGrid(layout2, 1, 2, ca.bianGua2,numYong,0)
                drawBaguaInGrid(layout2, 1, 3, ca.bianGua2,numYong,1)
            }
            5 ->{
                drawBaguaInGrid(layout2, 1, 1, ca.bianGua2,numYong,0)
                drawBaguaInGrid(layout2, 3, 1, ca.bianGua2,numYong,1)
            }
            6 ->{
                drawBaguaInGrid(layout2, 2, 3, ca.bianGua2,numYong,0)
                drawBaguaInGrid(layout2, 3, 2, ca.bianGua2,numYong,1)
            }
            7 ->{
                drawBaguaInGrid(layout2, 1, 3, ca.bianGua2,numYong,0)
                drawBaguaInGrid(layout2, 3, 3, ca.bianGua2,numYong,1)
            }
            8 ->{
                drawBaguaInGrid(layout2, 3, 1, ca.bianGua2,numYong,0)
                drawBaguaInGrid(layout2, 2, 3, ca.bianGua2,numYong,1)
            }
        }

        // Adds a '.' with colour value 0 at 285 px below the grid's bottom, which reaches further
        // down than the result rows above.
        val top = gridStartY + gridCellHeight.toInt() * 3 + 85 + 200
        (activity as MainActivity).drawTextCenter(layout2, ".", top, 16, 0)

        // 切换软键盘
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput flips the keyboard's state instead of only hiding it, so the outcome
        // depends on whether the keyboard is showing when this page is created.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)

        // layout2 goes into the ScrollView only after all its children are added. The ScrollView
        // is added last, so it draws over both background pictures.
        scrollView.addView(layout2)
        mainLayout.addView(scrollView)

        // 返回填充好的视图
        return rootView!!
    }

    /**
     * Draws one hexagram at column left x, figure top y and column width cw, with trigram gua1
     * above gua2, a name button under them and an invisible button over them. Children are added
     * as shadows, then coloured trigrams, then buttons, so each later view draws on top of the
     * earlier ones.
     */
    private fun draw64Gua(layout: RelativeLayout, x: Int, y: Int, cw: Int, gua1 : Int, gua2 : Int ){

        // Holds one colour per trigram number, indexed by gua − 1 like the names.
        val  g_colors:Array<Int> = arrayOf(0xFFFFFF, 0xEFEFEF, 0xEA4E4E, 0x199238, 0x5DBC15, 0x6E98E0, 0xDBA748, 0xE1C53D)
        val  g_names:Array<String> = arrayOf("天", "泽", "火", "雷", "风", "水", "山", "地")

        // Drawables are looked up by the name bg followed by the trigram number, and a missing
        // name yields 0.
        var resId1 = resources.getIdentifier("bg" + gua1, "drawable", rootView?.context?.packageName)
        var resId2 = resources.getIdentifier("bg" + gua2, "drawable", rootView?.context?.packageName )

        // Each trigram picture is cw/2 wide and gh tall, centred by the (cw − cw/2)/2 offset. For
        // cw = 198 that is 99 × 59 at x + 49, and the lower picture starts gh + gh/5 = 70 px below
        // the upper one.
        val gh = cw / 4 + 10
        // 上卦阴影
        var backImageView = ImageView(requireActivity())
        backImageView.scaleType = ImageView.ScaleType.FIT_XY
        var layoutParams = RelativeLayout.LayoutParams(cw/2, gh)
        // The shadow copy sits 3 px right of and 4 px below where the coloured copy goes.
        layoutParams.setMargins(x+(cw-cw/2)/2+3, y +4, 0, 0)
        backImageView.layoutParams = layoutParams
        // LightingColorFilter multiplies each channel by its first value and adds its second,
        // clamped at 255. Multiplying by 0xFFFFFF keeps the picture, and the addition lightens it.
        backImageView.setImageResource(resId1)
        // 创建颜色过滤器
        var colorFilter = LightingColorFilter(0xFFFFFF, 0xD2D2D2)
        // 将颜色过滤器应用到ImageView
        backImageView.colorFilter = colorFilter

        // The shadow is added first so that the coloured copy added later draws over it.
        layout.addView(backImageView)

        //下卦阴影
        backImageView = ImageView(requireActivity())
        backImageView.scaleType = ImageView.ScaleType.FIT_XY
        layoutParams = RelativeLayout.LayoutParams(cw/2, gh)
        layoutParams.setMargins(x+(cw-cw/2)/2+3, y+gh+gh/5 + 4, 0, 0)
        backImageView.layoutParams = layoutParams
        backImageView.setImageResource(resId2)
        // 创建颜色过滤器
        colorFilter = LightingColorFilter(0xFFFFFF, 0xD2D2D2)
        // 将颜色过滤器应用到ImageView
        backImageView.colorFilter = colorFilter

        layout.addView(backImageView)

        // 上卦图片
        backImageView = ImageView(requireActivity())
        backImageView.scaleType = ImageView.ScaleType.FIT_XY
        layoutParams = RelativeLayout.LayoutParams(cw/2, gh)
        layoutParams.setMargins(x+(cw-cw/2)/2, y, 0, 0)
        backImageView.layoutParams = layoutParams
        backImageView.setImageResource(resId1)
        // 创建颜色过滤器，使用上卦的颜色
        colorFilter = LightingColorFilter(0xFFFFFF, g_colors[gua1-1])
        // 将颜色过滤器应用到ImageView
        backImageView.colorFilter = colorFilter

        // The colour added here is g_colors[gua1 − 1], so gua1 must lie in 1 to 8.
        layout.addView(backImageView)
        // 下卦图片
        backImageView = ImageView(requireActivity())
        backImageView.scaleType = ImageView.ScaleType.FIT_XY
        layoutParams = RelativeLayout.LayoutParams(cw/2, gh)
        layoutParams.setMargins(x+(cw-cw/2)/2, y+gh+gh/5, 0, 0)
        backImageView.layoutParams = layoutParams
        backImageView.setImageResource(resId2)
        // 创建颜色过滤器，使用下卦的颜色
        colorFilter = LightingColorFilter(0xFFFFFF, g_colors[gua2-1])
        // 将颜色过滤器应用到ImageView
        backImageView.colorFilter = colorFilter

        layout.addView(backImageView)

        //绘制卦名按钮
        val gua_name = if (gua1 != gua2)
            // Different trigrams prefix their two one-character g_names entries before the
            // GetGua64Name result, while equal trigrams use that result alone.
            g_names[gua1-1] + g_names[gua2-1] + (activity as MainActivity).GetGua64Name(gua1, gua2)
        else
            (activity as MainActivity).GetGua64Name(gua1, gua2)
        // 创建文本
        var button = Button(requireActivity())
        // The button is cw − 20 wide and centred, since x + cw/2 − (cw − 20)/2 = x + 10. Its top
        // is 15 px below twice gh, just under the lower trigram.
        layoutParams = RelativeLayout.LayoutParams(cw-20, 80)
        layoutParams.setMargins(x+cw/2-(cw-20)/2, y+2*gh+15, 0, 0)
        button.setPadding(0, 0, 0, 0) //改变默认padding
        button.layoutParams = layoutParams
        button.width = cw-20//设置按钮长度
        button.height = 80//设置按钮高度
        button.text = gua_name
        button.textSize = 12f
        context?.let {
            val color = ContextCompat.getColor(it, R.color.meihua_back2)
            button.background.setTint(color)
        }
        layout.addView(button)
        //卦序号
        val tag = gua1 * 10 + gua2
        // The tag packs both trigram numbers as gua1 * 10 + gua2, so 3 and 6 give 36. It decodes
        // back only because both numbers are single digits.
        button.tag = tag
        //卦按钮
        button.setOnClickListener { view ->
            buttonGuaClick(view)
        }

        // 覆盖卦像的透明按钮
        button = Button(requireActivity())
        // This transparent button spans 3 × gh from 20 px above the figure. Because it is added
        // after the pictures, it lies on top and catches taps on them, and alpha 0 hides its
        // background without stopping clicks.
        layoutParams = RelativeLayout.LayoutParams(cw-20, gh*3)
        layoutParams.setMargins(x+cw/2-(cw-20)/2, y-20, 0, 0)
        button.layoutParams = layoutParams
        button.width = cw-20//设置按钮长度
        button.height = gh*3//设置按钮高度

        button.background.alpha = 0
        layout.addView(button)
        //卦序号
        button.tag = tag
        //卦按钮
        button.setOnClickListener { view ->
            buttonGuaClick(view)
        }
    }

    /**
     * Splits the tag set in draw64Gua back into its two trigram numbers, so 36 gives 3 and 6. It
     * then shows the text from GetGua64Text in a dialog whose only button just closes it.
     */
    fun buttonGuaClick(v: View) {
        val tag = v.tag as Int
        val gua1 = tag / 10
        val gua2 = tag - gua1 * 10

        val text = (activity as MainActivity).GetGua64Text(gua1, gua2)
        val builder = AlertDialog.Builder(activity as AppCompatActivity)
        builder.setMessage(text)
        // The "Positive" button
        builder.setPositiveButton(
            "确定"
        ) { _, _ ->
        }

        // Display the alert dialog on screen
        builder.show()
    }

    /**
     * Puts one trigram picture and its two labels into the 3 × 3 grid, using the geometry fields
     * set in onCreateView, with col and row counted from 1. bXiantian 0 draws the large mark near
     * the cell's upper left, and any other value draws a smaller mark shifted right and up with
     * red labels. bYonggua 0 or 1 picks the (体) or (用) label, and any other value picks 体用.
     */
    private fun drawBaguaInGrid(layout: RelativeLayout, col: Int, row: Int, gua: Int, bYonggua: Int, bXiantian: Int) {
        // Worked example for gridStartX 240, gridStartY 500, col 2, row 1 and bXiantian 0: margin
        // is 60, centerX = 240 + 60 + 200 = 500, centerY = 500 + 72 = 572, and the picture is 70
        // px square.
        val margin = gridCellWidth * 0.3f
        var centerX = gridStartX + margin
        var centerY = gridStartY + margin * 1.2f
        var gua_w = 0f
        if(bXiantian == 0){
            //标注体用
            centerX += (col - 1) * gridCellWidth
            centerY += (row - 1) * gridCellHeight
            gua_w = gridCellWidth * 0.35f
        }else{
            // The small mark moves right by 1.4 margins (84 px) and up by margin / 1.2 (50 px),
            // and it is 0.2 cells (40 px) wide.
            centerX = centerX + margin * 1.4f + (col - 1) * gridCellWidth
            centerY = centerY - margin / 1.2f + (row - 1) * gridCellHeight
            gua_w = gridCellWidth * 0.2f
        }
        // Draw the Bagua symbol at the calculated position
        val left = centerX.toInt()
        val top = centerY.toInt()
        val size = gua_w.toInt()

        var backgroundImageId = "bg" + gua
        // The small mark uses a separate drawable whose name ends in _.
        if(bXiantian != 0)
            backgroundImageId += "_"

        //从资源取id
        val resourceId = resources.getIdentifier(backgroundImageId, "drawable", rootView?.context?.packageName)
        (activity as MainActivity).drawImage(layout, resourceId, left, top, size, size)

        var text = ""
        when (bYonggua){
            0 -> text = "(体)"
            1 -> text = "(用)"
            else -> text = "体用"
        }
        if(bXiantian == 0){
            // The label sits 0.95 picture widths below the picture's top, 5 px left of it and 10
            // px wider than it, and 体用 gets size 8 to fit.
            centerY += (gua_w * 0.95f)
            var txt_size = 12
            if(bYonggua == 2) //体用同在
                txt_size = 8
            (activity as MainActivity).drawTextWithWidth(layout, text, left-5, centerY.toInt(), txt_size, Color.BLACK, size+10)
        }else{
            centerY += (gua_w * 0.95f)
            var txt_size = 9
            if(bYonggua == 2) //体用同在
                txt_size = 8
            // Red labels are skipped entirely when the fragment has no context.
            val c = context?.let { ContextCompat.getColor(it, R.color.red_theme) }
            if (c != null) {
                (activity as MainActivity).drawTextWithWidth(
                    layout,
                    text,
                    left - 5,
                    centerY.toInt(),
                    txt_size,
                    c,
                    size + 10
                )
            }
        }

        //显示卦名
        text = "乾兑离震巽坎艮坤"
        // Takes one character per trigram number, with gua 1 giving the first.
        text = text.substring(gua-1, gua)
        if(bXiantian == 0){
            // Steps back from the label position so the name lands left of the picture, 0.15
            // picture widths below its top, or 0.05 for the small mark.
            centerX -= gua_w * 0.9f
            centerY -= gua_w * 0.8f
            (activity as MainActivity).drawTextWithWidth(layout, text, centerX.toInt(), centerY.toInt(), 15, Color.BLACK, size)
        }else{
            centerX -= gua_w * 1.0f
            centerY -= gua_w * 0.9f
            val c = context?.let { ContextCompat.getColor(it, R.color.red_theme) }
            if (c != null) {
                (activity as MainActivity).drawTextWithWidth(layout, text, centerX.toInt(), centerY.toInt(), 11, c, size)
            }
        }

    }

    companion object {
        @JvmStatic
        fun newInstance(paramX: Int, paramY: Int, paramC: Int) =
            Meihua2Fragment().apply {
                // Stores only x, y and c, so a fragment built here has a null note.
                arguments = Bundle().apply {
                    putInt(ARG_PARAM_X, paramX)
                    putInt(ARG_PARAM_Y, paramY)
                    putInt(ARG_PARAM_C, paramC)
                }
            }
    }
}

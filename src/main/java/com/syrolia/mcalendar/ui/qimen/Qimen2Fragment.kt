/*
 * Shows a qimen chart for one date string. onCreate reads the date from the fragment arguments.
 * onCreateView parses it with CHNDate, asks MainActivity for a QimenResult, and places text views,
 * images and a transparent button by absolute pixel margins on a RelativeLayout inside a
 * ScrollView. Every position derives from the container width and a density-based scale. The
 * gong-block origin and cell size are kept in fields, so the ju popup can clear the
 * layoutQimenGong child and redraw it at the same place. onCreateView must therefore run before
 * buttonChangeJuClick, because it fills txtNumJu, those fields and that layout.
 */
package com.syrolia.mcalendar.ui.qimen

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syrolia.mcalendar.CHNDate
import com.syrolia.mcalendar.MainActivity
import com.syrolia.mcalendar.Qimen9Gong
import com.syrolia.mcalendar.QimenResult
import com.syrolia.mcalendar.R

/**
 * Bundle key for the selected date string, passed through newInstance; QimenFragment puts its date
 * under the same "date" key.
 */
private const val ARG_PARAM_DATE = "date"

/**
 * A simple [Fragment] subclass.
 * Use the [Qimen2Fragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class Qimen2Fragment : Fragment() {
    /**
     * Date string from the arguments, parsed again on every popup choice; onCreateView and the
     * popup read it with !!, so a fragment built without the argument throws there.
     */
    private var paramDate: String? = null

    /**
     * Set in onCreateView from the inflated layout; the ScrollView holding the whole chart is its
     * only added child.
     */
    private lateinit var rootLayout: RelativeLayout
    /**
     * Width of the parent container in pixels. It stays 0 when onCreateView gets a null container,
     * and every position derived from it then collapses to 0.
     */
    private var containerWidth: Int = 0

    /**
     * Result currently drawn in the gong blocks; the popup replaces it with an automatic or a
     * fixed-ju result before redrawing.
     */
    private var qimenR: QimenResult? = null
    /**
     * Origin and cell size of the nine-gong picture, set only when the container is non-null.
     */
    private var gridStartX: Int = 0
    private var gridStartY: Int = 0
    private var gridCellWidth: Float = 0F
    private var gridCellHeight: Float = 0F
    /**
     * Label showing 阴 or 阳 with the ju number; kept so the popup can relabel it without rebuilding
     * the screen.
     */
    private var txtNumJu: TextView? = null
    /**
     * Origin and cell size of the gong text blocks. DrawQimenGong gets the same values at creation
     * and on every redraw, so new texts land where the old ones were.
     */
    private var qimenGongx0: Int = 0
    private var qimenGongy0: Int = 0
    private var qimenGongCw: Int = 0
    private var qimenGongCh: Int = 0


    /**
     * Runs before onCreateView, so paramDate is in place when the chart is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            paramDate = it.getString(ARG_PARAM_DATE)
        }
    }

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_qimen2, container, false)
        //title
        val titleView = context?.let { AppCompatTextView(it) }
        // The custom title only exists when a context is attached; its id title_view1 lets the
        // activity find it again below.
        if (titleView != null) {
            titleView.text = getString(R.string.title_qimen2)
            titleView.setSingleLine()
            titleView.textSize = 20F
            titleView.id = R.id.title_view1

            val actionbarLayoutParam = ActionBar.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            actionbarLayoutParam.gravity = Gravity.CENTER
            (activity as AppCompatActivity).supportActionBar?.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            (activity as AppCompatActivity).supportActionBar?.setCustomView(titleView, actionbarLayoutParam)
        }

        // lgrey keeps alpha 0xDD, so the action bar is slightly translucent. scale is density /
        // 2.75, so an offset such as 70*scale is 70 px at density 2.75; at density 2.0 scale is
        // about 0.727 and the offset becomes 50 px.
        val lgrey = 0xDDEEEEEE.toInt()
        val scale = resources.displayMetrics.density / 2.75f
        (activity as AppCompatActivity).supportActionBar?.setBackgroundDrawable(ColorDrawable(lgrey))
        (activity as AppCompatActivity).supportActionBar?.show()
        (activity as MainActivity).findViewById<TextView>(R.id.title_view1).setText(paramDate)
        val chndate = CHNDate()
        // fromString2 turns the argument into the date fields used by every row below; !! throws
        // when no date was passed.
        val valDate = chndate.fromString2((activity as MainActivity), paramDate!!)
        qimenR = (activity as MainActivity).CalcQimenResult(valDate)
        val sview = ScrollView(activity)
        rootLayout = rootView.findViewById(R.id.qimen2_layout)
        // Fallback height used when there is no container to measure.
        var layoutHeight = 1000
        if (container != null) {
            containerWidth = container.width
            // The bottom navigation bar covers part of the container, so its height is taken off
            // the usable height.
            layoutHeight = container.height - (activity as AppCompatActivity).findViewById<BottomNavigationView>(
                R.id.nav_view
            ).height
        }
        // keep at least the 1125:2400 ratio of the background picture
        val layoutWidth = containerWidth
        // Compares the available height, already less the navigation bar height, with the
        // 2400/1125 (about 2.13) height-to-width ratio of the background.
        if (layoutHeight / containerWidth.toFloat() < 2400f / 1125) {
            // Example: width 1080 and height 2000 give 1.85, below 2.133, so the height becomes
            // 1080 / 1125 * 2400 = 2304. The height is only ever raised, and the ScrollView
            // scrolls whatever exceeds the screen.
            layoutHeight = (layoutWidth / 1125F * 2400).toInt()
        }

        val imageView = ImageView(activity)
        // FIT_START with adjustViewBounds pins the background to the top-left and keeps its
        // proportions inside the layoutWidth x layoutHeight box.
        imageView.scaleType = ImageView.ScaleType.FIT_START
        val lparams2 = RelativeLayout.LayoutParams(
            layoutWidth,
            layoutHeight
        )
        imageView.setLayoutParams(lparams2)
        imageView.adjustViewBounds = true//保持长宽比例
        imageView.setImageResource(R.drawable.back_qimen2)

        // A ScrollView takes a single child, so every chart view goes into this layout, and the
        // layout is then added to sview.
        val lout = RelativeLayout(activity)
        lout.id = R.id.layout2
        lout.addView(imageView)
        var lineY: Int
        //line1: date and ju
        lineY = (containerWidth * 0.15).toInt()
        DrawText((containerWidth * 0.08).toInt(), lineY, 16f, String.format("%d年", valDate.yearGongli), Color.BLACK, lout)
        DrawText((containerWidth * 0.28).toInt(), lineY, 16f, String.format("%02d月", valDate.monthGongli), Color.BLACK, lout)
        DrawText((containerWidth * 0.46).toInt(), lineY, 16f, String.format("%02d日", valDate.dayGongli), Color.BLACK, lout)
        DrawText((containerWidth * 0.63).toInt(), lineY, 16f, String.format("%02d时", valDate.hour), Color.BLACK, lout)

        // bYangju 0 selects the 阴 prefix; any other value selects 阳.
        if (qimenR!!.bYangju == 0) {
            txtNumJu = DrawText((containerWidth * 0.83).toInt(), lineY, 16f, String.format("阴%d", qimenR!!.numJu), Color.BLACK, lout)
        }
        else {
            txtNumJu = DrawText((containerWidth * 0.83).toInt(), lineY, 16f, String.format("阳%d", qimenR!!.numJu), Color.BLACK, lout)
        }
        // Height 0 makes DrawImage use wrap content, so the triangle's height follows its 30*scale
        // width.
        DrawImage((containerWidth * 0.91).toInt(), lineY+(15*scale).toInt(), (30*scale).toInt(), 0, R.drawable.yellow_triangle, lout)

        // The button spans the right quarter of the row, from 0.75 to 1.0 of the width, starting
        // 40*scale above lineY. It covers the ju label at 0.83 and the triangle at 0.91, so
        // tapping them opens the ju popup.
        val button=Button(activity)
        val btnWidth = (containerWidth * 0.25).toInt()
        val btnHeight=(130*scale).toInt()
        val blparams=RelativeLayout.LayoutParams(btnWidth, btnHeight)
        blparams.leftMargin=(containerWidth * 0.75).toInt()
        blparams.topMargin=lineY-(40*scale).toInt()
        button.setLayoutParams(blparams)

        button.setWidth(btnWidth)
        button.setHeight(btnHeight)
        button.getBackground().setAlpha(0);//set 0 to make transparent
        lout.addView(button)
        button.setOnClickListener{ view -> buttonChangeJuClick(view)}

        //line2: nongli
        lineY += (70*scale).toInt()
        DrawText((containerWidth * 0.1).toInt(), lineY, 16f, String.format("农历", ""), 0xFF404030.toInt(), lout)
        DrawText((containerWidth * 0.35).toInt(), lineY, 16f, String.format("%s年", valDate.yearNongliTD), 0xFF404030.toInt(), lout)
        // monthNongli and dayNongli index CHNDate's name tables directly, so they must lie within
        // those arrays.
        DrawText((containerWidth * 0.63).toInt(), lineY, 16f, String.format("%s", CHNDate.CHNMonth[valDate.monthNongli]), 0xFF404030.toInt(), lout)
        DrawText((containerWidth * 0.82).toInt(), lineY, 16f, String.format("%s", CHNDate.CHN30Days[valDate.dayNongli]), 0xFF404030.toInt(), lout)
        //line3: ganzhi
        lineY += (70*scale).toInt()
        // The four ganzhi pillars use DrawVText, so each one reads top to bottom in its own
        // column.
        DrawVText((containerWidth * 0.12).toInt(), lineY, 16f, String.format("%s", valDate.yearGanzhi), Color.WHITE, lout)
        DrawVText((containerWidth * 0.30).toInt(), lineY, 16f, String.format("%s", valDate.monthGanzhi), Color.WHITE, lout)
        DrawVText((containerWidth * 0.48).toInt(), lineY, 16f, String.format("%s", valDate.dayGanzhi), Color.WHITE, lout)
        DrawVText((containerWidth * 0.65).toInt(), lineY, 16f, String.format("%s", valDate.hourGanzhi), Color.WHITE, lout)
        // Shows both kongwang values in parentheses; DrawQimenGong marks only kongwang1Index on
        // the grid.
        DrawText((containerWidth * 0.80).toInt(), lineY, 16f, String.format("(%s %s)", qimenR!!.kongwang1, qimenR!!.kongwang2), Color.WHITE, lout)
        //line4, futou
        val textView = TextView(activity)
        val tvparams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT)
        textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        tvparams.leftMargin=(containerWidth * 0.80).toInt()
        tvparams.topMargin=lineY+(55*scale).toInt()
        textView.setLayoutParams(tvparams)
        // The small tags shrink the "1" and "2" that follow each futou value; legacy mode is the
        // standard conversion from HTML to styled text.
        val spanned = Html.fromHtml(
            String.format("%s<small>1</small>%s<small>2</small>",qimenR!!.futou1,qimenR!!.futou2),
            Html.FROM_HTML_MODE_LEGACY)
        textView.setText(spanned)
        textView.textSize = 16f
        textView.setTextColor(Color.WHITE)
        lout.addView(textView)

        //line5 : jiugong grid
        if (container != null) {
            // Three cells span 84% of the width. With a width of 1080: cell 302.4 x 296.5,
            // gridStartX = 540 - 302*3/2 = 87, and qimenGongx0 = (540 - 453.6) = 86. The different
            // truncation order puts the texts one pixel left of the picture.
            gridCellWidth = containerWidth * 0.28F
            gridCellHeight = gridCellWidth/1.02f
            gridStartX = containerWidth/2 - gridCellWidth.toInt()*3/2
            // The grid picture starts 160*scale below the ganzhi row, leaving room for the futou
            // text at 55*scale.
            gridStartY = lineY+(160*scale).toInt()
            qimenGongx0 = (containerWidth/2-(gridCellWidth*3)/2).toInt()
            // The gong texts start btnHeight below lineY while the grid image starts 160*scale
            // below it, so the texts begin 30*scale above the image top.
            qimenGongy0 = lineY+btnHeight
            // (w*3)/3 equals the cell width apart from float rounding, then truncated; with a
            // width of 1080 both results are 302.
            qimenGongCw = ((gridCellWidth*3)/3).toInt()
            qimenGongCh = ((gridCellHeight*3)/3).toInt()
        }
        // The picture is three cells wide; with WRAP_CONTENT height and adjustViewBounds, its
        // height follows the drawable's proportions.
        val gridImageView = ImageView(activity)
        gridImageView.scaleType = ImageView.ScaleType.FIT_START
        val imgparams = RelativeLayout.LayoutParams(
            gridCellWidth.toInt() * 3,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        imgparams.leftMargin=gridStartX
        imgparams.topMargin=gridStartY
        gridImageView.setLayoutParams(imgparams)
        gridImageView.adjustViewBounds = true
        gridImageView.setImageResource(R.drawable.qm9gong)
        // A tap picks a gong by thirds of the view. Left column from top to bottom is 1, 2, 3;
        // middle column is 0, 8, 7; right column is 4, 5, 6. This is the same placement
        // DrawQimenGong uses for qimen9Gong, so the dialog describes the cell that was tapped.
        // Example: x = 0.5w, y = 0.9h gives 7, the bottom cell.
        gridImageView.setOnTouchListener { v, event ->
            var gong = -1
            if(event.action == MotionEvent.ACTION_DOWN) {
                if (event.x < v.width / 3) {
                    if (event.y < v.height / 3) gong = 1
                    else if (event.y < v.height / 3 * 2) gong = 2
                    else gong = 3
                } else if (event.x < v.width / 3 * 2) {
                    if (event.y < v.height / 3) gong = 0
                    else if (event.y < v.height / 3 * 2) gong = 8
                    else gong = 7
                } else {
                    if (event.y < v.height / 3) gong = 4
                    else if (event.y < v.height / 3 * 2) gong = 5
                    else gong = 6
                }
                //the center cell (8) shows no dialog
                if (gong < 8) {
                    // The dialog text comes from MainActivity for the current qimenR, so after a
                    // popup choice it describes the chosen ju.
                    val builder = AlertDialog.Builder(activity as AppCompatActivity)
                    builder.setMessage((activity as MainActivity).GetQimenGongText(qimenR!!, gong))
                    // The empty listener only gives the dialog its button; pressing it dismisses
                    // the dialog.
                    builder.setPositiveButton("确定",
                        DialogInterface.OnClickListener { dialog, id -> // User clicked OK button
                        })
                    builder.show()
                }
                // The pressed state shows feedback only while the finger is down.
                v.isPressed = true
            }else if(event.action == MotionEvent.ACTION_UP){
                v.isPressed=false
            }
            // Consuming the down event brings the up event that clears the pressed state.
            return@setOnTouchListener true
        }
        lout.addView(gridImageView)


        // A separate layout with its own id lets buttonChangeJuClick find it and clear just the
        // gong texts, leaving the header rows in place.
        val layoutQimenGong=RelativeLayout(activity)
        layoutQimenGong.id=R.id.layoutQimenGong
        DrawQimenGong(containerWidth,qimenGongx0,qimenGongy0,qimenGongCw,qimenGongCh,qimenR!!,layoutQimenGong, scale)
        lout.addView(layoutQimenGong)

        // Nesting order: rootLayout holds sview, sview holds lout, and lout holds the background,
        // header rows, grid picture and layoutQimenGong.
        sview.addView(lout)
        rootLayout.addView(sview)

        return rootView
    }



    /**
     * Offers 19 titles: 自动, then 阳 1 to 9, then 阴 1 to 9. The listener picks its branch by
     * comparing the chosen title with these same strings, so a title edited in one place must be
     * edited in the other.
     */
    fun buttonChangeJuClick(v:View) {
        val popupMenu = PopupMenu(v.context,v)
        popupMenu.menu.add("自动" )
        popupMenu.menu.add("阳一局")
        popupMenu.menu.add("阳二局")
        popupMenu.menu.add("阳三局")
        popupMenu.menu.add("阳四局")
        popupMenu.menu.add("阳五局")
        popupMenu.menu.add("阳六局")
        popupMenu.menu.add("阳七局")
        popupMenu.menu.add("阳八局")
        popupMenu.menu.add("阳九局")
        popupMenu.menu.add("阴一局")
        popupMenu.menu.add("阴二局")
        popupMenu.menu.add("阴三局")
        popupMenu.menu.add("阴四局")
        popupMenu.menu.add("阴五局")
        popupMenu.menu.add("阴六局")
        popupMenu.menu.add("阴七局")
        popupMenu.menu.add("阴八局")
        popupMenu.menu.add("阴九局")

        popupMenu.setOnMenuItemClickListener { menuItem ->
            val mainLayout: RelativeLayout = (activity as AppCompatActivity).findViewById(R.id.layoutQimenGong)
            // Clearing first stops the new gong texts from being drawn over the old ones.
            mainLayout.removeAllViews()
            val chndate=CHNDate()
            val valDate = chndate.fromString2((activity as MainActivity), paramDate!!)
            // Computed before the branches, so a title that matches none of them still redraws the
            // automatic result, with the label unchanged.
            qimenR = (activity as MainActivity).CalcQimenResult(valDate)

            val title=menuItem!!.title
            // 自动 recomputes the automatic result and sets the label from its sign and number.
            if(title=="自动"){
                qimenR = (activity as MainActivity).CalcQimenResult(valDate)
                // numJu is 1 to 9 and bYangju tells 阳 from 阴, so a 阴 ju is signed negative here.
                // A value outside ±1 to 9 leaves the label unchanged.
                when (if (qimenR!!.bYangju == 0) -qimenR!!.numJu else qimenR!!.numJu) {
                    -1 -> txtNumJu!!.text="阴1"
                    -2 -> txtNumJu!!.text="阴2"
                    -3 -> txtNumJu!!.text="阴3"
                    -4 -> txtNumJu!!.text="阴4"
                    -5 -> txtNumJu!!.text="阴5"
                    -6 -> txtNumJu!!.text="阴6"
                    -7 -> txtNumJu!!.text="阴7"
                    -8 -> txtNumJu!!.text="阴8"
                    -9 -> txtNumJu!!.text="阴9"
                    1 -> txtNumJu!!.text="阳1"
                    2 -> txtNumJu!!.text="阳2"
                    3 -> txtNumJu!!.text="阳3"
                    4 -> txtNumJu!!.text="阳4"
                    5 -> txtNumJu!!.text="阳5"
                    6 -> txtNumJu!!.text="阳6"
                    7 -> txtNumJu!!.text="阳7"
                    8 -> txtNumJu!!.text="阳8"
                    9 -> txtNumJu!!.text="阳9"
                }
            }
            else if(title=="阴一局") {
                // Fixed ju are passed signed: negative for 阴 and positive for 阳, so -1 is 阴一局 and
                // 9 is 阳九局.
                qimenR=(activity as MainActivity).CalcQimenResultByJu(valDate,-1)
                txtNumJu!!.text="阴1"
            }
            else if(title=="阴二局") {
                qimenR=(activity as MainActivity).CalcQimenResultByJu(valDate,-2)
                txtNumJu!!.text="阴2"
            }
            else if(title=="阴三局") {
                qimenR=(activity as MainActivity).CalcQimenResultByJu(valDate,-3)
                txtNumJu!!.text="阴3"
            }
            else if(title=="阴四局") {
                qimenR=(activity as MainActivity).CalcQimenResultByJu(valDate,-4)
                txtNumJu!!.text="阴4"
            }
            else if(title=="阴五局") {
                qimenR=(activity as MainActivity).CalcQimenResultByJu(valDate,-5)
                txtNumJu!!.text="阴5"
            }
            else if(title=="阴六局") {
                qimenR=(activity as MainActivity).CalcQimenResultByJu(valDate,-6)
                txtNumJu!!.text="阴6"
            }
            else if(title=="阴七局") {
                qimenR=(activity as MainActivity).CalcQimenResultByJu(valDate,-7)
                txtNumJu!!.text="阴7"
            }
            else if(title=="阴八局") {
                qimenR=(activity as MainActivity).CalcQimenResultByJu(valDate,-8)
                txtNumJu!!.text="阴8"
            }
            else if(title=="阴九局") {
                qimenR=(activity as MainActivity).CalcQimenResultByJu(valDate,-9)
                txtNumJu!!.text="阴9"
            }
            else if(title=="阳一局") {
                qimenR=(activity as MainActivity).CalcQimenResultByJu(valDate,1)
                txtNumJu!!.text="阳1"
            }
            else if(title=="阳二局") {
                qimenR=(activity as MainActivity).CalcQimenResultByJu(valDate,2)
                txtNumJu!!.text="阳2"
            }
            else if(title=="阳三局") {
                qimenR=(activity as MainActivity).CalcQimenResultByJu(valDate,3)
                txtNumJu!!.text="阳3"
            }
            else if(title=="阳四局") {
                qimenR=(activity as MainActivity).CalcQimenResultByJu(valDate,4)
                txtNumJu!!.text="阳4"
            }
            else if(title=="阳五局") {
                qimenR=(activity as MainActivity).CalcQimenResultByJu(valDate,5)
                txtNumJu!!.text="阳5"
            }
            else if(title=="阳六局") {
                qimenR=(activity as MainActivity).CalcQimenResultByJu(valDate,6)
                txtNumJu!!.text="阳6"
            }
            else if(title=="阳七局") {
                qimenR=(activity as MainActivity).CalcQimenResultByJu(valDate,7)
                txtNumJu!!.text="阳7"
            }
            else if(title=="阳八局") {
                qimenR=(activity as MainActivity).CalcQimenResultByJu(valDate,8)
                txtNumJu!!.text="阳8"
            }
            else if(title=="阳九局") {
                qimenR=(activity as MainActivity).CalcQimenResultByJu(valDate,9)
                txtNumJu!!.text="阳9"
            }
            // Same formula as in onCreateView, so the redrawn offsets match the first drawing.
            val scale = resources.displayMetrics.density / 2.75f
            // Reuses the stored origin and cell size, so the new blocks align with the grid
            // picture.
            DrawQimenGong(containerWidth,qimenGongx0,qimenGongy0,qimenGongCw,qimenGongCh,qimenR!!,mainLayout, scale)

            // Returning true marks the menu click as handled.
            true
        }

        popupMenu.show()
    }

    /**
     * Places a wrap-content TextView with its top-left corner at (x, y) pixels via margins; size
     * is in sp. Returns the view so a caller can keep it for later edits, as with txtNumJu.
     */
    @SuppressLint("ResourceAsColor")
    fun DrawText(x :Int, y:Int, size:Float, text :String, color:Int, layout:RelativeLayout) :TextView{
        val textView=TextView(activity)
        val lparams=RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT)
        textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        lparams.leftMargin=x
        lparams.topMargin=y
        textView.setLayoutParams(lparams)
        textView.text=text
        textView.textSize = size
        textView.setTextColor(color)
        layout.addView(textView)
        return textView
    }

    /**
     * Like DrawText but in a fixed w x h box, so centre alignment centres the text across the box
     * width.
     */
    fun DrawTextInBox(x :Int, y:Int, w:Int, h:Int, size:Float, text :String, color:Int, layout:RelativeLayout) :TextView{
        val textView=TextView(activity)
        val lparams=RelativeLayout.LayoutParams(w,h)
        textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        lparams.leftMargin=x
        lparams.topMargin=y
        textView.setLayoutParams(lparams)
        textView.text=text
        textView.textSize = size
        textView.setTextColor(color)
        layout.addView(textView)
        return textView
    }

    //draws the text vertically, one character per line
    fun DrawVText(x :Int, y:Int, size:Float, text :String, color:Int, layout:RelativeLayout) {
        val textView= TextView(activity)
        val lparams= RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        textView.textAlignment=View.TEXT_ALIGNMENT_CENTER
        lparams.leftMargin=x
        lparams.topMargin=y
        // A width of one em makes every character wrap onto its own line; the 0.85 multiplier
        // pulls those lines closer together.
        textView.setEms(1)
        textView.setLineSpacing(0F, 0.85f);
        textView.setLayoutParams(lparams)
        textView.text=text
        textView.textSize=size
        textView.setTextColor(color)
        layout.addView(textView);
    }

    /**
     * A w or h of 0 becomes WRAP_CONTENT, and adjustViewBounds then lets the other side follow the
     * image's proportions; the triangle call passes h = 0.
     */
    fun DrawImage(x: Int, y: Int, w:Int, h:Int, res: Int, layout: RelativeLayout) {
        val imageView = ImageView(activity)
        imageView.scaleType = ImageView.ScaleType.FIT_START
        val lparams2 = RelativeLayout.LayoutParams(if(w==0) LayoutParams.WRAP_CONTENT else w,
            if (h==0) LayoutParams.WRAP_CONTENT else h)
        lparams2.leftMargin=x
        lparams2.topMargin=y
        imageView.setLayoutParams(lparams2)
        imageView.adjustViewBounds = true

        imageView.setImageResource(res)

        layout.addView(imageView);
    }

    fun DrawImageInvert(x: Int, y: Int, w:Int, h:Int, res: Int, layout: RelativeLayout) {
        //mirror the image horizontally through a bitmap
        val imageView = ImageView(activity)
        imageView.scaleType = ImageView.ScaleType.FIT_START
        val lparams2 = RelativeLayout.LayoutParams(if(w==0) LayoutParams.WRAP_CONTENT else w,
            if (h==0) LayoutParams.WRAP_CONTENT else h)
        lparams2.leftMargin=x
        lparams2.topMargin=y
        imageView.setLayoutParams(lparams2)
        imageView.adjustViewBounds = true

        imageView.setImageResource(res)

        // The drawable is read back from the view after setImageResource and turned into a bitmap.
        val drawable: Drawable = imageView.drawable
        val bitmap  = drawable.toBitmap()
        val matrix = Matrix()
        // The matrix flips along x; createBitmap applies it with filtering, and the mirrored
        // bitmap replaces the original image.
        matrix.postScale(-1F, 1F)

        val bitmapinvert = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        imageView.setImageBitmap(bitmapinvert)
        layout.addView(imageView);
    }

    /**
     * Draws the eight outer gong blocks from qimen9Gong in a 3x3 grid of w x h cells starting at
     * (x, y); the centre cell shows fixed texts instead. maxing picks the horse image's corner: 2
     * top right mirrored, 4 top left, 6 bottom right mirrored, 8 bottom left; other values draw
     * none. Its width of 56 is raw pixels, not scaled.
     */
    fun DrawQimenGong(containerWidth :Int,x :Int, y:Int,w:Int,h:Int,mr :QimenResult, layout :RelativeLayout, dpiScale: Float) {
        DrawQimenGongText(x + w * 1 , y + h * 0, w, h, mr.qimen9Gong[0], layout, dpiScale);//u
        DrawQimenGongText(x + w * 0 , y + h * 0, w, h, mr.qimen9Gong[1], layout, dpiScale);//ul
        DrawQimenGongText(x + w * 0 , y + h * 1, w, h,mr.qimen9Gong[2], layout, dpiScale);//l
        DrawQimenGongText(x + w * 0 , y + h * 2, w, h,mr.qimen9Gong[3], layout, dpiScale);//bl
        DrawQimenGongText(x + w * 2 , y + h * 0, w, h,mr.qimen9Gong[4], layout, dpiScale);//ur
        DrawQimenGongText(x + w * 2 , y + h * 1, w, h,mr.qimen9Gong[5], layout, dpiScale);//r
        DrawQimenGongText(x + w * 2 , y + h * 2, w, h,mr.qimen9Gong[6], layout, dpiScale);//br
        DrawQimenGongText(x + w * 1 , y + h * 2, w, h,mr.qimen9Gong[7], layout, dpiScale);//b
        //draw zhong
        DrawText((containerWidth * 0.41).toInt(), (0.372 * containerWidth * 0.94 + y).toInt(), 15.0f, String.format("小值符：%s",mr.zhifu), 0xFF101010.toInt(), layout);
        DrawText((containerWidth * 0.41).toInt(), (y + containerWidth*0.455*0.94 ).toInt(), 15.0f, String.format("值使门：%s",mr.zhishimen), 0xFF101010.toInt(), layout);
        DrawText((containerWidth * 0.46).toInt(), (y + containerWidth*0.55*0.91 ).toInt(), 15.0f, String.format("命盘"), 0xFF101010.toInt(), layout);
        when (mr.maxing) {
            2-> DrawImageInvert((containerWidth * 0.9).toInt(), y - (6*dpiScale).toInt(), 56, 0, R.drawable.maxing, layout)
            4-> DrawImage((containerWidth * 0.056).toInt(), y - (6*dpiScale).toInt(), 56, 0, R.drawable.maxing, layout)
            6-> DrawImageInvert((containerWidth * 0.9).toInt(), y + (containerWidth*0.82).toInt(), 56, 0, R.drawable.maxing, layout)
            8-> DrawImage((containerWidth * 0.056).toInt(), y + (containerWidth*0.82).toInt(), 56, 0, R.drawable.maxing, layout)
        }
        //draw labels
        // 空亡
        val kongwangX=(containerWidth*0.328).toInt()
        // Spacing of the 空亡 markers. The vertical step comes from kongwangX, a width, not from h.
        // With a width of 1080, kongwangX is 354, kongwangStepX is 300 and kongwangStepY is 297.
        val kongwangStepX=((containerWidth*0.306).toInt()*0.91f).toInt()
        val kongwangY=y-(6*dpiScale).toInt()
        val kongwangStepY=(kongwangX*0.84f).toInt()
        // The marker top is 15*scale below kongwangY, so it ends up 9*scale below y.
        val kongwangTop=kongwangY+(15*dpiScale).toInt()

        // Indexes 0 to 11 go clockwise around the grid edge. 0 and 1 run leftward along the
        // bottom, 2 and 3 go up the left side, 4 to 7 cross the top from left to right, 8 to 10 go
        // down the right side, and 11 is back on the bottom. Other values draw no marker. Example
        // with a width of 1080: index 5 sits at x = 972 - 600 = 372.
        when(mr.kongwang1Index) {
            0->DrawImage((containerWidth*0.9f-kongwangStepX*2).toInt(),kongwangTop+kongwangStepY*3,(40*dpiScale).toInt(),(40*dpiScale).toInt(),R.drawable.circle_yellow, layout)
            1->DrawImage((containerWidth*0.9f-kongwangStepX*3).toInt(),kongwangTop+kongwangStepY*3,(40*dpiScale).toInt(),(40*dpiScale).toInt(),R.drawable.circle_yellow, layout)
            2->DrawImage((containerWidth*0.9f-kongwangStepX*3).toInt(),kongwangTop+kongwangStepY*2,(40*dpiScale).toInt(),(40*dpiScale).toInt(),R.drawable.circle_yellow, layout)
            3->DrawImage((containerWidth*0.9f-kongwangStepX*3).toInt(),kongwangTop+kongwangStepY*1,(40*dpiScale).toInt(),(40*dpiScale).toInt(),R.drawable.circle_yellow, layout)
            4->DrawImage((containerWidth*0.9f-kongwangStepX*3).toInt(),kongwangTop,(40*dpiScale).toInt(),(40*dpiScale).toInt(),R.drawable.circle_yellow, layout)
            5->DrawImage((containerWidth*0.9f-kongwangStepX*2).toInt(),kongwangTop,(40*dpiScale).toInt(),(40*dpiScale).toInt(),R.drawable.circle_yellow, layout)
            6->DrawImage((containerWidth*0.9f-kongwangStepX*1).toInt(),kongwangTop,(40*dpiScale).toInt(),(40*dpiScale).toInt(),R.drawable.circle_yellow, layout)
            7->DrawImage((containerWidth*0.9f).toInt(),kongwangTop,(40*dpiScale).toInt(),(40*dpiScale).toInt(),R.drawable.circle_yellow, layout)
            8->DrawImage((containerWidth*0.9f).toInt(),kongwangTop+kongwangStepY*1,(40*dpiScale).toInt(),(40*dpiScale).toInt(),R.drawable.circle_yellow, layout)
            9->DrawImage((containerWidth*0.9f).toInt(),kongwangTop+kongwangStepY*2,(40*dpiScale).toInt(),(40*dpiScale).toInt(),R.drawable.circle_yellow, layout)
            10->DrawImage((containerWidth*0.9f).toInt(),kongwangTop+kongwangStepY*3,(40*dpiScale).toInt(),(40*dpiScale).toInt(),R.drawable.circle_yellow, layout)
            11->DrawImage((containerWidth*0.9f-kongwangStepX*1).toInt(),kongwangTop+kongwangStepY*3,(40*dpiScale).toInt(),(40*dpiScale).toInt(),R.drawable.circle_yellow, layout)

        }
    }

    @SuppressLint("SetTextI18n")
    fun DrawQimenGongText(x :Int, y:Int,w:Int,h:Int,qmGong :Qimen9Gong, layout :RelativeLayout, dpiScale:Float) {
        val textOffsetX1=(w*0.08f)
        val textOffsetY1=(h * 0.18F)
        val rowStep = ((h-textOffsetY1)/3.0F)

        //shen
        if (qmGong.shen =="符" ) {
            // Only a shen equal to 符 is drawn in red; every other shen is near black.
            DrawTextInBox(x + (1*dpiScale).toInt(), (y + textOffsetY1).toInt() - (8*dpiScale).toInt(), w, w/2, 30f, qmGong.shen, 0xFFBA2828.toInt(), layout);
        }
        else DrawTextInBox(x + (1*dpiScale).toInt(), (y + textOffsetY1).toInt() - (8*dpiScale).toInt(), w, w/2, 30f, qmGong.shen, 0xFF101010.toInt(), layout);
        //angan

        if (qmGong.angan.length > 1)
            // Two-character angan uses 14 sp at the column edge; a single character uses 18 sp,
            // shifted 10*scale right and 6*scale higher.
            DrawText((x+textOffsetX1).toInt(), ((y + textOffsetY1).toInt()+(11*dpiScale).toInt()), 14f, qmGong.angan, 0xFF3A3A3A.toInt(), layout);
        else
            DrawText((x+textOffsetX1).toInt()+(10*dpiScale).toInt(), ((y + textOffsetY1).toInt()+(5*dpiScale).toInt()), 18f, qmGong.angan, 0xFF3A3A3A.toInt(), layout);

        //xing
        if (qmGong.xingPo==1) DrawText((x+textOffsetX1).toInt(),(y + textOffsetY1).toInt()+(rowStep).toInt()+(8*dpiScale).toInt(), 20f, qmGong.xing, 0xFF3C78B4.toInt(), layout);
        else DrawText((x+textOffsetX1).toInt(),(y + textOffsetY1).toInt()+(rowStep).toInt()+(8*dpiScale).toInt(), 20f, qmGong.xing, 0xFF101010.toInt(), layout);

        //men
        if (qmGong.menPo==1) DrawText((x+textOffsetX1).toInt(), (y + textOffsetY1).toInt()+rowStep.toInt()*2+(18*dpiScale).toInt(), 20f, qmGong.men, 0xFF3C78B4.toInt(), layout);
        else  DrawText((x+textOffsetX1).toInt(), (y + textOffsetY1).toInt()+rowStep.toInt()*2+(18*dpiScale).toInt(), 20f, qmGong.men, 0xFF101010.toInt(), layout);

        //yingan
        if(qmGong.yingan.length >1)
            // A longer yingan uses 11 sp, starting 46*scale in from the right edge; a single
            // character uses 16 sp at 42*scale.
            DrawText(x+w-(46*dpiScale).toInt()-textOffsetX1.toInt(),(y + textOffsetY1).toInt()+(15*dpiScale).toInt(), 11f, qmGong.yingan, 0xFF3A3A3A.toInt(), layout);
        else
            DrawText(x+w-(42*dpiScale).toInt()-textOffsetX1.toInt(),(y + textOffsetY1).toInt()+(5*dpiScale).toInt(), 16f, qmGong.yingan, 0xFF3A3A3A.toInt(), layout);
        val circleSize = (65*dpiScale).toInt()
        // The circle is added after the yingan text, in the same right-hand corner.
        DrawImage(x+w-textOffsetX1.toInt() - (52*dpiScale).toInt(),(y + textOffsetY1).toInt()+(4*dpiScale).toInt(), circleSize, circleSize,R.drawable.circle, layout);


        //tianpan
        var tpColor = if(qmGong.tianpanRed==1) 0xFFBA2828.toInt()
        else 0xFF101010.toInt()
        // Colour precedence: red from tianpanRed, replaced by blue for jixing, by grey for rumu,
        // and by dark blue when both are 1, whatever tianpanRed is.
        if (qmGong.jixing == 1) tpColor = 0xFF3C78B4.toInt()
        if (qmGong.rumu == 1) tpColor = 0xFF6A6A6A.toInt()
        if (qmGong.rumu == 1 && qmGong.jixing == 1) tpColor = 0xFF1C5890.toInt()
        if (qmGong.tianpan.length >1)
            // Longer tianpan text starts 92*scale from the right edge instead of 42, so it stays
            // inside the cell.
            DrawText(x+w-(92*dpiScale).toInt()-textOffsetX1.toInt(),(y + textOffsetY1).toInt()+rowStep.toInt()+(8*dpiScale).toInt() , 20f, qmGong.tianpan, tpColor, layout);
        else
            DrawText(x+w-(42*dpiScale).toInt()-textOffsetX1.toInt(),(y + textOffsetY1).toInt()+rowStep.toInt()+(8*dpiScale).toInt() , 20f, qmGong.tianpan, tpColor, layout);
        //dipan
        var dpColor = if(qmGong.dipanRed==1) 0xFFBA2828.toInt()
        else 0xFF101010.toInt()
        // dipan uses the same width rule as tianpan, but its colour depends only on dipanRed.
        if (qmGong.dipan.length >1)
            DrawText(x+w-(92*dpiScale).toInt()-textOffsetX1.toInt(),(y + textOffsetY1).toInt()+rowStep.toInt()*2+(18*dpiScale).toInt() , 20f, qmGong.dipan, dpColor, layout);
        else
            DrawText(x+w-(42*dpiScale).toInt()-textOffsetX1.toInt(),(y + textOffsetY1).toInt()+rowStep.toInt()*2+(18*dpiScale).toInt() , 20f, qmGong.dipan, dpColor, layout);

    }
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param paramDate the date to show.
         * @return A new instance of fragment Qimen2Fragment.
         */
        @JvmStatic
        fun newInstance(paramDate: String) =
            Qimen2Fragment().apply {
                // The date travels in the argument Bundle, which the system restores when it
                // recreates the fragment, so onCreate reads it from there instead of a
                // constructor.
                arguments = Bundle().apply {
                    putString(ARG_PARAM_DATE, paramDate)
                }
            }
    }
}

package com.syrolia.mcalendar.ui.datepicker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.syrolia.mcalendar.R

/**
 * A vertical wheel of strings. The selected item sits in the middle; dragging moves the selection
 * one item per row height.
 */
class PickerView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** Setting new items keeps the selected index, clamped to the new range. */
    var items: List<String> = emptyList()
        set(value) {
            field = value
            selectedIndex = selectedIndex.coerceIn(0, maxOf(value.size - 1, 0))
            invalidate()
        }

    /** Clamped to the items; a change of value is reported to onSelect. */
    var selectedIndex = 0
        set(value) {
            val index = value.coerceIn(0, maxOf(items.size - 1, 0))
            if (index != field) {
                field = index
                onSelect?.invoke(index)
            }
            invalidate()
        }

    /** Called with the new index whenever the selection changes. */
    var onSelect: ((Int) -> Unit)? = null

    private val darkColor = ContextCompat.getColor(context, R.color.date_picker_text_dark)
    private val lightColor = ContextCompat.getColor(context, R.color.date_picker_text_light)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    // Drag distance not yet turned into a change of selection, in pixels.
    private var offset = 0f
    private var lastY = 0f

    // Five rows are visible; at least 1 px so a drag before layout cannot loop forever.
    private val rowHeight get() = maxOf(height / 5f, 1f)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = height / 2f + offset
        for (i in items.indices) {
            val y = centerY + (i - selectedIndex) * rowHeight
            if (y < -rowHeight || y > height + rowHeight) continue
            val selected = i == selectedIndex
            paint.color = if (selected) darkColor else lightColor
            paint.textSize = rowHeight * if (selected) 0.6f else 0.45f
            val fm = paint.fontMetrics
            canvas.drawText(items[i], width / 2f, y - (fm.ascent + fm.descent) / 2, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                offset += event.y - lastY
                lastY = event.y
                // Dragging down brings earlier items to the middle.
                while (offset > rowHeight / 2 && selectedIndex > 0) {
                    offset -= rowHeight
                    selectedIndex--
                }
                while (offset < -rowHeight / 2 && selectedIndex < items.size - 1) {
                    offset += rowHeight
                    selectedIndex++
                }
                offset = offset.coerceIn(-rowHeight / 2, rowHeight / 2)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                offset = 0f
                invalidate()
            }
        }
        return true
    }
}

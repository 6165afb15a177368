/*
 * Collects finger strokes as Paths and draws all of them on every redraw with the same black,
 * round-capped stroke. The stroke list is public, so other code can read or change it.
 */
package draw.coolpaint

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A canvas the finger draws on: each touch from down to up becomes one stroke.
 */
class DrawView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    val strokes = mutableListOf<Path>()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        // 6 dp converted to pixels, so the line keeps the same thickness on any screen density.
        strokeWidth = 6 * resources.displayMetrics.density
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (stroke in strokes) {
            canvas.drawPath(stroke, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> strokes.add(Path().apply { moveTo(event.x, event.y) })
            // Moves and the final up extend only the newest stroke. If no down came first, the
            // list is empty and lastOrNull skips the event.
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> strokes.lastOrNull()?.lineTo(event.x, event.y)
            else -> return false
        }
        // Every handled event redraws, replaying each stroke from its start.
        invalidate()
        return true
    }
}

package nl.garnolin.mcdpg.amalia.ui.seekbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The player's seekbar: a track with the buffered part and the played part, and a thumb that the
 * user drags. Positions are in the player's units (milliseconds).
 */
class MCDPGSeekbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    var max: Long = 0
        set(value) { field = value; invalidate() }
    var progress: Long = 0
        set(value) { field = value.coerceIn(0, maxOf(max, 0)); invalidate() }
    var secondaryProgress: Float = 0f
        set(value) { field = value; invalidate() }

    private var listener: OnSeekChangeListener? = null
    private var roundedCorners = false
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
    private val bufferPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    fun setOnSeekChangeListener(listener: OnSeekChangeListener?) {
        this.listener = listener
    }

    fun setRoundedCorners(rounded: Boolean) {
        roundedCorners = rounded
        invalidate()
    }

    fun setColors(progressColor: Int, thumbColor: Int, bufferColor: Int, trackColor: Int) {
        progressPaint.color = progressColor
        thumbPaint.color = thumbColor
        bufferPaint.color = bufferColor
        trackPaint.color = trackColor
        invalidate()
    }

    private fun fraction(value: Float) = if (max > 0) (value / max).coerceIn(0f, 1f) else 0f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height / 4f
        val top = (height - h) / 2
        val r = if (roundedCorners) h / 2 else 0f
        canvas.drawRoundRect(0f, top, width.toFloat(), top + h, r, r, trackPaint)
        canvas.drawRoundRect(0f, top, width * fraction(secondaryProgress), top + h, r, r, bufferPaint)
        val x = width * fraction(progress.toFloat())
        canvas.drawRoundRect(0f, top, x, top + h, r, r, progressPaint)
        canvas.drawCircle(x, height / 2f, height / 3f, thumbPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || width == 0) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onStartTrackingTouch(this)
                seekTo(event.x)
            }
            MotionEvent.ACTION_MOVE -> seekTo(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                seekTo(event.x)
                listener?.onStopTrackingTouch(this)
            }
        }
        return true
    }

    private fun seekTo(x: Float) {
        progress = (max * (x / width).coerceIn(0f, 1f)).toLong()
        listener?.onSeeking(SeekParams(this, progress, true))
    }
}

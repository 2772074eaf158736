/*
 * Draws a row of vertical bars that pulse while started and dots while stopped. start builds a
 * random list of values and plays it back and forth indefinitely; each frame stores the value in
 * `completion` and invalidates. onDraw turns `completion` into two half-heights that move in
 * opposite directions, one for even bars and one for odd bars, and each bar scales its height by a
 * sine factor that depends on its index. Style attributes read in init can override the bar count,
 * width, color and step duration.
 */
package nl.garnolin.mcdpg.amalia.podcast.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import nl.garnolin.mcdpg.amalia.podcast.ui.R
import nl.garnolin.mcdpg.amalia.ui.anim.ValueAnimatorKtCompat

class AudioIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val attrs: AttributeSet? = attrs
    private var animator: ValueAnimator? = null
    val ANIMATED_VALUES = arrayListOf(0.1f, 0.5f, 0.1f, 0.9f, 0.1f, 0.5f)
    var lineInstances = DEFAULT_LINE_INSTANCES
    var lineWidth = DEFAULT_LINE_WIDTH
    var lineColor = DEFAULT_COLOR
    var animationDuration: Long = DEFAULT_ANIM_DURATION.toLong()
    private var isStarted = false
    /**
     * Current animated value; the values built in start are clamped to 0.1..0.8, and it is 0
     * before the first frame.
     */
    private var completion = 0f

    /**
     * Fixed at the default width of 20 regardless of a configured lineWidth, and used as the lower
     * bound for bar heights.
     */
    private val minLineHeight: Float = DEFAULT_LINE_WIDTH
    private val maxLineHeight: Float
        get() = height.toFloat()
    private val centerY: Float
        get() = height / 2f
    /**
     * Builds a new Paint on each access, so a changed lineColor applies on the next draw.
     */
    val linePaint: Paint
        get() {
            val paint = Paint()
            paint.color = lineColor
            paint.isAntiAlias = true
            return paint
        }

    private fun drawLineInstance(index: Int, width: Float, canvas: Canvas, heightOddIndex: Float, heightEvenIndex: Float) {
        // sin(pi * n * (i+1) / (n+1)); for n=3 this gives about 0.707, -1 and 0.707, and a
        // negative factor swaps the rect's top and bottom.
        val defaultSizeFactor = sin(Math.PI * lineInstances * ((index + 1).toFloat() / (lineInstances + 1))).toFloat()
        // Centers the bar in its band: with a 300 px width, 3 bands of 100 and lineWidth 20, x is
        // 40, 140 and 240.
        val x = width / 2f + index * width - lineWidth / 2

        // dynamic state
        if (isStarted) {
            if (index % 2 != 0) {
                canvas.drawRoundRect(
                    x, centerY + heightOddIndex * defaultSizeFactor,
                    x + lineWidth, centerY - heightOddIndex * defaultSizeFactor,
                    lineWidth * 2, lineWidth * 2, linePaint
                )
            } else {
                canvas.drawRoundRect(
                    x, centerY + heightEvenIndex * defaultSizeFactor,
                    x + lineWidth, centerY - heightEvenIndex * defaultSizeFactor,
                    lineWidth * 2, lineWidth * 2, linePaint
                )
            }
        } else {
            // When stopped, each bar is a circle with diameter lineWidth, centered in its band.
            canvas.drawCircle(x + lineWidth / 2, centerY, lineWidth / 2, linePaint)
        }
    }

    fun calculate(value: Float) {
        completion = value
        invalidate()
    }

    /**
     * Stores the color and redraws.
     */
    fun setPaintColor(color: Int) {
        lineColor = color
        invalidate()
    }

    fun start() {
        // Produces 31 values (0..30 inclusive): ±0.1 alternating plus k/9 for a random k of 1..9,
        // clamped to 0.1..0.8. Example: index 0 with k=9 gives 1.1, which becomes 0.8.
        val list = (0..DEFAULT_RANDOM_STEPS).map {
            val seed = if (it % 2 == 0) 0.1 else -0.1
            val minSeed = (1..9).random() / 9.0
            max(0.1, min(0.8, seed + minSeed)).toFloat()
        }
        // With the defaults, 30 * 50 gives 1500 ms per pass.
        val duration = DEFAULT_RANDOM_STEPS * animationDuration
        if (!isStarted) {
            animator?.cancel()
            animator = ValueAnimatorKtCompat.ofFloat(list.toFloatArray())
            animator?.setDuration(duration)?.apply {
                addUpdateListener {
                    calculate(it.animatedValue as? Float ?: 0f)
                }
                // Plays forward, then backward, indefinitely until stop cancels it.
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
            }
            animator?.start()
            isStarted = true
        }
    }

    /**
     * Redraws so the stopped dots replace the bars.
     */
    fun stop() {
        animator?.cancel()
        isStarted = false
        animator = null
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.let {
            val bandWidth = width / lineInstances.toFloat()

            val maxHeight = maxLineHeight / 2
            val minHeight = minLineHeight / 2

            // Even bars grow and odd bars shrink with completion. Example: height 100, completion
            // 0.8 gives maxHeight 50 and minHeight 10, so even is 40 and odd is max(10, 10) = 10.
            val heightEvenIndex =
                max(completion * maxHeight, minHeight)
            val heightOddIndex =
                max(maxHeight - completion * maxHeight, minHeight)

            (0 until lineInstances).forEach { drawLineInstance(it, bandWidth, canvas, heightOddIndex, heightEvenIndex) }
        }
    }

    /**
     * Runs after the property initializers above, so the attribute values override the defaults;
     * the TypedArray is recycled once it has been read.
     */
    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.AudioIndicator)

            lineInstances = typedArray.getInt(R.styleable.AudioIndicator_mcdpg_lines, DEFAULT_LINE_INSTANCES)
            animationDuration =
                typedArray.getInt(R.styleable.AudioIndicator_mcdpg_animationDuration, DEFAULT_ANIM_DURATION).toLong()
            lineWidth = typedArray.getDimension(R.styleable.AudioIndicator_mcdpg_lineWidth, DEFAULT_LINE_WIDTH)
            lineColor = typedArray.getColor(R.styleable.AudioIndicator_mcdpg_lineColor, DEFAULT_COLOR)

            setPaintColor(lineColor)

            typedArray.recycle()
        }
    }

    companion object {
        private const val DEFAULT_LINE_WIDTH = 20f
        private const val DEFAULT_LINE_INSTANCES = 3
        private const val DEFAULT_ANIM_DURATION = 50
        private const val DEFAULT_COLOR = (0xFFFFFFFF).toInt()
        private const val DEFAULT_RANDOM_STEPS = 30
    }
}

/*
 * Crops a bitmap into a rounded rectangle with four separate corner radii. The output size comes
 * from the requested Size, and the input is centred in it by a translated BitmapShader. The shader
 * fills a rounded path on a cleared canvas. equals, hashCode and key are all built from the four
 * radii, so transformations with equal radii compare equal and share a key.
 */
package app.ui.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import coil.size.OriginalSize
import coil.size.PixelSize
import coil.size.Scale
import coil.size.Size
import kotlin.math.roundToInt
import x7.b_2

/**
 * An [ImageTransformation] that crops an image to be round at the corners.
 *
 * @param topLeft The radius of the top left corner in pixels.
 * @param topRight The radius of the top right corner in pixels.
 * @param bottomLeft The radius of the bottom left corner in pixels.
 * @param bottomRight The radius of the bottom right corner in pixels.
 */
public class RoundedCornersTransformation constructor(
    public val topLeft: Float = 0f,
    public val topRight: Float = 0f,
    public val bottomLeft: Float = 0f,
    public val bottomRight: Float = 0f,
) : ImageTransformation {

    public constructor(radius: Float) : this(radius, radius, radius, radius)

    init {
        // Negative radii throw IllegalArgumentException at construction.
        require(topLeft >= 0 && topRight >= 0 && bottomLeft >= 0 && bottomRight >= 0) {
            "All radii must be >= 0."
        }
    }

    public override suspend fun transform(pool: b_2, input: Bitmap, size: Size): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // Infer this output size.
        val width: Int
        val height: Int
        // PixelSize divides the requested size by the multiplier from a8.d_2.d, so a 200x100
        // request with multiplier 2 gives 100x50; OriginalSize keeps the input's size.
        when (size) {
            is PixelSize -> {
                val multiplier = a8.d_2.d(
                    input.width,
                    input.height,
                    size.width,
                    size.height,
                    Scale.FILL
                )
                width = (size.width / multiplier).roundToInt()
                height = (size.height / multiplier).roundToInt()
            }
            OriginalSize -> {
                width = input.width
                height = input.height
            }
        }

        val output = pool.c(width, height, m8.a_2.c(input))

        // CLEAR mode makes every pixel transparent, so the corners outside the path end up
        // transparent.
        val canvas = Canvas(output).apply { drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR) }
        val matrix = Matrix()

        // Offsets centre the input on the output; for example, input 300x200 on output 100x50
        // gives dx -100 and dy -75, cropping the edges equally.
        val dx = (width - input.width) / 2f
        val dy = (height - input.height) / 2f

        matrix.setTranslate(dx, dy)

        val shader = BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shader.setLocalMatrix(matrix)
        paint.shader = shader

        val path = Path()
        // Path.addRoundRect takes an x and a y radius per corner, clockwise from top-left, so
        // bottomRight comes before bottomLeft.
        val radii = floatArrayOf(
            topLeft, topLeft,
            topRight, topRight,
            bottomRight, bottomRight,
            bottomLeft, bottomLeft
        )
        val w = canvas.width.toFloat()
        val h = canvas.height.toFloat()
        val rect = RectF(0f, 0f, w, h)
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(path, paint)

        return output
    }

    override fun equals(other: Any?): Boolean =
        other is RoundedCornersTransformation && topLeft == other.topLeft && topRight == other.topRight &&
                bottomLeft == other.bottomLeft && bottomRight == other.bottomRight

    override fun hashCode(): Int {
        var result = topLeft.hashCode()
        result = 31 * result + topRight.hashCode()
        result = 31 * result + bottomLeft.hashCode()
        result = 31 * result + bottomRight.hashCode()
        return result
    }

    /**
     * For example, radii 8, 8, 0, 0 give the class name followed by "-8.0,8.0,0.0,0.0".
     */
    override fun key(): String = "${RoundedCornersTransformation::class.java.name}-$topLeft,$topRight,$bottomLeft,$bottomRight"

    override fun toString(): String =
        "RoundedCornersTransformation(topLeft=$topLeft, topRight=$topRight, bottomLeft=$bottomLeft, bottomRight=$bottomRight)"
}

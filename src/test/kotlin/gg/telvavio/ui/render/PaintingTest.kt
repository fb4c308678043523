/*
 * Tests for themed painting without a window: a panel drawn onto a raster canvas, the border
 * strokes BorderShape builds per line style, the shape cache and its theme reset, fill animation
 * and brushes, text shadows, pattern tiles and the Cover crop.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import gg.telvavio.ui.Bounds
import gg.telvavio.ui.CornerSpec
import gg.telvavio.ui.DawnColor
import gg.telvavio.ui.theme.Animation
import gg.telvavio.ui.theme.AnimationType
import gg.telvavio.ui.theme.AngleBrush
import gg.telvavio.ui.theme.Border2
import gg.telvavio.ui.theme.Border3
import gg.telvavio.ui.theme.BorderStyle
import gg.telvavio.ui.theme.BoxStyle
import gg.telvavio.ui.theme.ColorStop
import gg.telvavio.ui.theme.ColorListBrush
import gg.telvavio.ui.theme.ContainerStyle
import gg.telvavio.ui.theme.FontRef
import gg.telvavio.ui.theme.FontRole
import gg.telvavio.ui.theme.ImageFit
import gg.telvavio.ui.theme.PatternKind
import gg.telvavio.ui.theme.PatternOverlay
import gg.telvavio.ui.theme.SolidBrush
import gg.telvavio.ui.theme.Stroke
import gg.telvavio.ui.theme.TextCase
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class PaintingTest {
    private val red = DawnColor(0xFFFF0000L)
    private val green = DawnColor(0xFF00FF00L)
    private val blue = DawnColor(0xFF0000FFL)

    private fun style(
        border: Border3 = Border3.None,
        bevel: Stroke? = null,
        fill: gg.telvavio.ui.theme.Brush = SolidBrush(red),
    ) = ContainerStyle(fill, border, 0f, emptyList(), null, null, bevel, 1f, null)

    private fun paint(element: Element.Panel, spec: ContainerStyle): ImageBitmap {
        val bitmap = ImageBitmap(40, 40)
        CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(bitmap), Size(40f, 40f)) {
            drawPanel(element, spec, ImageSource.Empty, 0L) { block -> block() }
        }
        return bitmap
    }

    @Test
    fun panelPaintsBevelFillAndBorderInOrder() {
        val spec = style(Border3(4f, SolidBrush(green), BorderStyle.Solid), Stroke(6f, blue))
        val pixels = paint(Element.Panel("p", Bounds(0f, 0f, 40f, 40f), CornerSpec.Zero), spec).toPixelMap()
        // The fill stops 6 px short of the bottom, where the bevel band shows; the border is on top.
        assertEquals(Color.Red, pixels[20, 20])
        assertEquals(Color.Blue, pixels[20, 37])
        assertEquals(Color.Green, pixels[1, 20])
        // Zero alpha or empty bounds paint nothing.
        val none = paint(Element.Panel("q", Bounds(0f, 0f, 40f, 40f), CornerSpec.Zero, alpha = 0f), spec)
        assertEquals(0f, none.toPixelMap()[20, 20].alpha)
    }

    @Test
    fun borderStrokesFollowTheLineStyle() {
        fun shape(width: Float, line: BorderStyle) =
            BorderShape(style(Border3(width, SolidBrush(green), line)), 100f, 50f, CornerSpec.Zero, false)
        val solid = shape(6f, BorderStyle.Solid)
        assertNull(solid.borderStroke!!.pathEffect)
        assertNull(solid.doubleStroke)
        assertNotNull(shape(6f, BorderStyle.Dashed).borderStroke!!.pathEffect)
        // Double: no single stroke, two paths stroked a third of the width each.
        val double = shape(6f, BorderStyle.Double)
        assertNull(double.borderStroke)
        assertEquals(2f, double.doubleStroke!!.width)
        assertNotNull(double.secondBorderPath)
        // An invisible border strokes nothing; dash lengths summing to 0 give a solid stroke.
        assertNull(shape(0f, BorderStyle.Dashed).borderStroke)
        assertNull(borderStroke(Float.NaN, 3f, 2f))
        assertNull(borderStroke(2f, 0f, 0f)!!.pathEffect)
    }

    @Test
    fun shapeCacheReusesByIdentityAndClearsOnThemeChange() {
        val spec = style()
        val first = BrushCache2.obtainParagraph("k", spec, 10f, 10f, CornerSpec.Zero)
        assertSame(first, BrushCache2.obtainParagraph("k", spec, 10f, 10f, CornerSpec.Zero))
        // An equal but distinct spec, or another size, builds a new shape.
        assertNotSame(first, BrushCache2.obtainParagraph("k", style(), 10f, 10f, CornerSpec.Zero))
        val second = BrushCache2.obtainParagraph("k", spec, 10f, 12f, CornerSpec.Zero)
        assertNotSame(first, second)
        // The same theme id keeps the cache; another one empties it.
        applyTheme("dawn")
        val kept = BrushCache2.obtainParagraph("k", spec, 10f, 12f, CornerSpec.Zero)
        applyTheme("dawn")
        assertSame(kept, BrushCache2.obtainParagraph("k", spec, 10f, 12f, CornerSpec.Zero))
        applyTheme("night")
        assertNotSame(kept, BrushCache2.obtainParagraph("k", spec, 10f, 12f, CornerSpec.Zero))
    }

    @Test
    fun fillAnimationsAndBrushes() {
        val linear = AngleBrush(90f, listOf(ColorStop(red, 0f), ColorStop(blue, 1f)))
        // Time 0 keeps the very instance, so the cached brush is reused.
        assertSame(linear, animatedFill(linear, Animation(AnimationType.Rotate, 1000), 0L))
        assertEquals(180f, (animatedFill(linear, Animation(AnimationType.Rotate, 1000), 2250L) as AngleBrush).angle)
        val stripes = ColorListBrush(0f, 8f, listOf(red, blue))
        assertEquals(90f, (animatedFill(stripes, Animation(AnimationType.Rotate, 1000), 1250L) as ColorListBrush).angle)
        // Cycle turns hues: a third of a turn takes red to green.
        assertEquals(SolidBrush(green), animatedFill(SolidBrush(red), Animation(AnimationType.Cycle, 3000), 1000L))
        assertEquals(1f, animationAlpha(Animation(AnimationType.Shift, 1000), 500L))
        // Gradients need two stops; flat fills have no brush.
        assertNull(createBrush(AngleBrush(0f, listOf(ColorStop(red, 0f))), 10f, 10f))
        assertNull(createBrush(SolidBrush(red), 10f, 10f))
        assertNotNull(createBrush(stripes, 10f, 10f))
        // 90 degrees points right: the line crosses the whole width through the centre.
        val (start, end) = gradientLine(90f, 200f, 100f)
        assertEquals(listOf(0, 50, 200, 50), listOf(start.x, start.y, end.x, end.y).map { Math.round(it) })
    }

    @Test
    fun textShadowsAndWeightsComeFromTheTypography() {
        val shadow = Border2(2f, 3f, 4f, 1f, DawnColor(0x80000000L))
        val converted = toShadow(shadow)
        assertEquals(Offset(2f, 3f), converted.offset)
        assertEquals(4f, converted.blurRadius)
        assertEquals(0.5f, converted.color.alpha, 0.01f)
        val font = FontRef.bundled("body")
        fun typography(weight: Int) = BoxStyle(font, font, 1f, weight, TextCase.None, 0f, shadow, null, FontRole.Body)
        // Bold, the default heading weight, needs no override.
        assertNull(TextStyleCache(typography(700)).fontWeight)
        val cache = TextStyleCache(typography(500))
        assertEquals(FontWeight(500), cache.fontWeight)
        assertNotNull(cache.shadow)
        assertNull(cache.outlineShadow)
    }

    @Test
    fun patternTilesAndCoverCrops() {
        assertNull(createPatternBitmap(PatternOverlay(PatternKind.None, red, 10f, 1f)))
        // Checker tiles span two cells; the cell is clamped to at least 4 px.
        val checker = createPatternBitmap(PatternOverlay(PatternKind.Checker, red, 10f, 1f))!!
        assertEquals(20, checker.width)
        val pixels = checker.toPixelMap()
        assertEquals(Color.Red, pixels[2, 2])
        assertEquals(0f, pixels[12, 2].alpha)
        assertEquals(4, createPatternBitmap(PatternOverlay(PatternKind.Dots, red, 1f, 1f))!!.width)
        // Cover crops only images more than 20% larger than the box, centred.
        assertNull(fitImage(1100, 1100, IntSize(1000, 1000)))
        assertEquals(
            CropSpec(IntOffset(1156, 0), IntSize(1688, 3000), IntSize(1080, 1920)),
            fitImage(4000, 3000, IntSize(1080, 1920)),
        )
        assertEquals(4, sampleSizeFor(16f, ImageFit.Cover))
        assertEquals(1, sampleSizeFor(16f, ImageFit.Tile))
    }
}

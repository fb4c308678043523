/*
 * The input end of a laid-out node: a primary click on a slider element sends the command that
 * stays on its node, with the value under the pointer. The layout and hit-test tests that need
 * LayoutNode wait in src/test/pending (LayoutEngineTest) until LayoutNode builds.
 */
package gg.telvavio.ui

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class LayoutTest {
    private val volume = Command("settings.volume")

    private fun slider(mode: SliderMode = SliderMode.Standard) = Element(
        Attribute(
            "volume", WidgetKind.Slider,
            props = ElementProps(maxValue = 100f, step = 10f, mode = mode),
            value = Bindable.binding("settings.volume", 0f),
            command = volume,
        ),
        Rect(0f, 0f, 200f, 20f),
        sliderValue = 30f,
    )

    @Test
    fun `a click on a slider sends its node's command with the stepped value under the binding key`() {
        // 110 of 200 is 55, which steps to 60.
        val update = buildSliderUpdate(slider(), 110f, 10f, ButtonEmphasis.Primary, setOf(volume.id))!!
        assertEquals(volume.id, update.id)
        assertEquals(FacetValue.DoubleValue(60.0), update.payload["settings.volume"])
    }

    @Test
    fun `no update for an unknown command, another button, a point off the track or an undragged resize slider`() {
        assertNull(buildSliderUpdate(slider(), 110f, 10f, ButtonEmphasis.Primary, emptySet()))
        assertNull(buildSliderUpdate(slider(), 110f, 10f, ButtonEmphasis.Secondary, setOf(volume.id)))
        assertNull(buildSliderUpdate(slider(), 210f, 10f, ButtonEmphasis.Primary, setOf(volume.id)))
        assertNull(buildSliderUpdate(slider(SliderMode.VerticalResize), 110f, 10f, ButtonEmphasis.Primary, setOf(volume.id)))
    }
}

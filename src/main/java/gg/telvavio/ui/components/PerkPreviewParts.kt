/*
 * What the perk previews (ItemPreview) and the figure cards (LauncherCards) call by names their
 * files do not hold: EffectFactory is LauncherCards' functions (the figure card, a timed effect),
 * the preview's page texts are the page content's Header2 (its style: the player's name, emoji,
 * badge, ranks, fees...), its slot names the content's tags and its bonus art its key, a rank
 * entry a (level, label) pair, and the style, card and scroll settings under the setter names
 * ItemPreview uses. Palettes holds the previews' gold colours (WorkspaceTheme's palette) and
 * their swatch and rank colours.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Animation
import gg.telvavio.ui.Bindable
import gg.telvavio.ui.BrushSpec
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.DawnColor
import gg.telvavio.ui.EffectParams
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.ScrollBuilder
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue

/** A rank line of the previews: its level and its label. */
typealias RankEntry = Pair<String, String>

/** The figure cards and timed effects the previews build (LauncherCards' functions). */
object EffectFactory {
    fun createElement(name: String, duration: Long, effect: EffectParams, delay: Long = 0L): Animation =
        effectAnimation(name, duration, effect, delay)

    fun addLauncherCard(
        parent: ComponentScope,
        name: String,
        centerX: Float,
        baseY: Float,
        scale: Float,
        highlighted: Boolean,
        emote: EmoteType,
        uiScale: Float,
        zTop: Int,
        sparkles: List<ShadowStyle> = emptyList(),
    ) = parent.addLauncherCard(name, centerX, baseY, scale, highlighted, emote, uiScale, zTop, sparkles)
}

/** The previews' colours: the gold accent and its dark ink, frame and light text; swatches; rank tags. */
object Palettes {
    val accent: Color = peach
    val dark: Color = black
    val frame: Color = slate
    val light: Color = cream
    val mysteryGlow: Color = mist
    /** Name-plate gradients for one, two and three ranks. */
    val gradients: List<Pair<Color, Color>> = listOf(paper to mist, slate to navy, peach to dust)
    /** The theme swatches' colour pairs (ARGB), twenty of them. */
    val colorPairs: List<Pair<Long, Long>> = List(20) { i ->
        val from = listOf(paper, slate, ink, navy, cream, peach, sand, mist, dust, sage)[i % 10]
        val to = listOf(charcoal, teal, forest, steel, black)[(i + i / 10) % 5]
        from.argb to to.argb
    }
    /** The rank tags: their art and colour. */
    val rankTags: List<Pair<String, Color>> = listOf(
        "asset.launcher.gold.rank-bronze" to dust,
        "asset.launcher.gold.rank-silver" to sand,
        "asset.launcher.gold.rank-gold" to peach,
    )
}

/** A figure card's sparkle: its size and its start within the cycle. */
val ShadowStyle.size: Float get() = blurRadius
val ShadowStyle.timeOffset: Long get() = color

val PremiumPageContent.theme: Header2 get() = style
val PremiumPageContent.slotNames: List<String> get() = tags
val PremiumPageContent.bonusUrl: String? get() = key

val CardRenderer.uiScale: Float get() = scale
fun CardRenderer.countFromPerk(withPerk: Boolean): Int = emoteCount(withPerk)

fun StyleBuilder.setImageFit(value: ImageFit) = fit(value)
fun StyleBuilder.objectFit(value: ImageFit) = fit(value)
fun StyleBuilder.setOffsetX(value: Bindable<Float>?) { imageOffsetX = value }
fun StyleBuilder.setOffsetY(value: Bindable<Float>?) { imageOffsetY = value }
fun StyleBuilder.setShadowColor(value: Bindable<DawnColor>?) = shadowColor(value)
fun StyleBuilder.brush(value: Bindable<DawnColor>?) = tint(value)
fun StyleBuilder.setRadialGradient(innerColor: Color, outerColor: Color, radius: Number = 0.5f, centerX: Number = 0.5f, centerY: Number = 0.5f) =
    radialGradient(innerColor, outerColor, centerX, centerY, radius, radius)
fun StyleBuilder.setLinearGradient(start: Color, end: Color, orientation: Orientation = Orientation.Horizontal) = gradient(start, end, orientation)
fun StyleBuilder.setOutline(outline: BrushSpec) =
    border((outline.brush as? TextValue.Resolved)?.value, (outline.alpha as? TextValue.Resolved)?.value ?: 1f)

/** A radial gradient as the figure cards name it: one [radius] for both axes. */
fun StyleBuilder.gradient(
    innerColor: Color,
    outerColor: Color,
    radius: Number = 0.5f,
    centerX: Number = 0.5f,
    centerY: Number = 0.5f,
    stops: List<Pair<Float, Color>>,
) = applyRadialGradient(innerColor, outerColor, centerX, centerY, radius, radius, stops)

fun CardBuilder.setClip(value: Boolean) = clipContents(value)
fun CardBuilder.setAnimation(value: Animation?) = animation(value)
fun CardBuilder.setHoverGroup(value: String?) = groupId(value)
fun ScrollBuilder.setClipContent(value: Boolean) = clip(value)

/** A node's animation block: [play] hands it an animation; [loop] whether it animates. */
class AnimateScope(private val card: CardBuilder) {
    fun play(animation: Animation) = card.animation(animation)
    fun loop(value: Boolean) = card.animated(value)
}

fun ComponentScope.animate(block: AnimateScope.() -> Unit) = card { AnimateScope(this).block() }

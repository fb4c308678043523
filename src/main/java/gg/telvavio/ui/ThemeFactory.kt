/*
 * Produces a Theme2 by resolving each theme slot on its own. Each slot starts from the matching
 * color of Theme2.default. It switches to a value derived from the supplied palette only when one
 * of the ThemeColorSlot entries listed for it reads differently from ThemeColors2.dawn. buildTheme
 * runs the whole process, and the derived values come from small ThemeColors2 extension functions
 * that read palette fields and combine them with ColorMath.mix, withAlpha and chooseOnLuminance.
 * No slot reads another resolved slot, so the vals in buildTheme can be reordered freely. A
 * palette equal to dawn in every listed slot yields the default colors, with only the palette
 * field changed.
 */
package gg.telvavio.ui

import gg.telvavio.ui.ThemeColorSlot.*

/**
 * Builds a fully-resolved [Theme2] from a [ThemeColors2] palette.
 *
 * Each slot keeps the default theme's color unless one of the palette slots it
 * depends on differs from the Dawn palette; then it is derived from the palette.
 */
class ThemeFactory(private val palette: ThemeColors2) {

    // Reference palette for the change test in resolveOverride; accentAltPick also compares border
    // against it directly.
    private val dawnPalette = ThemeColors2.dawn
    // Supplies every color that is not re-derived; its values pass into the new theme unchanged.
    private val baseTheme   = Theme2.default

    // ─── Core helpers ─────────────────────────────────────────────────────────

    /** Returns [compute] on the palette when any of [affects] differs from Dawn, otherwise [base]. */
    private fun resolveOverride(base: Color, affects: Array<ThemeColorSlot>, compute: ThemeColors2.() -> Color): Color =
        if (affects.any { palette.readSlot(it) != dawnPalette.readSlot(it) })
            // compute runs with the caller's palette as receiver, so the factory functions below
            // read that palette and never dawn, and it is invoked only when a listed slot differs.
            // An empty affects array makes any() false and always returns base. Example: a palette
            // differing from dawn only in Text switches surfaceTint, listed with Surface and Text,
            // to mediumTint(). surfaceOverlay, listed with Surface alone, keeps the default.
            palette.compute()
        else
            base

    /** Contrast shade: [ThemeColors2.accent] on a light background ([isDark] is true above luminance 0.55), otherwise the background darkened. */
    private fun ThemeColors2.adaptiveShade(): Color =
        if (isDark(backgroundPrimary)) accent
        else ColorMath.mix(backgroundPrimary, Color.Black, 0.6f)

    // Each call recomputes every slot from baseTheme and the palette and allocates a new Theme2;
    // the factory caches nothing between calls.
    fun buildTheme(): Theme2 {

        // ── Tints and contrast ────────────────────────────────────────────────
        val surfaceOverlay   = baseTheme.surfaceOverlay.let   { resolveOverride(it, arrayOf(Surface))                 { lightTint() }              }
        // mediumTint goes 8% of the way from backgroundSecondary to accent on every channel, alpha
        // included, because mix interpolates all four bytes.
        val surfaceTint      = baseTheme.surfaceTint.let      { resolveOverride(it, arrayOf(Surface, Text))           { mediumTint() }             }
        // The resolved successFill is also reused for successFillSecondary when the theme is
        // assembled.
        val successFill      = baseTheme.successFill.let      { resolveOverride(it, arrayOf(Success))                 { plainBackground() }        }
        // Example: mutedBackground moves active 30% toward accent, so red channels 0x40 and 0xC0
        // give 64 + 128 × 0.3 = 102.4, rounded to 102; the result also fills
        // successFillLightSecondary.
        val successFillLight = baseTheme.successFillLight.let { resolveOverride(it, arrayOf(Success, Text))           { mutedBackground() }        }
        // Re-derived when any of AccentAlt, Background or Text differ. adaptiveShade returns
        // accent when backgroundPrimary's luminance is above 0.55, and otherwise moves
        // backgroundPrimary 60% toward Color.Black. accentBlend then takes that shade when
        // border's luminance is above 0.55, and accent otherwise.
        val accentAltContrastText = baseTheme.accentAltContrastText
            .let { resolveOverride(it, arrayOf(AccentAlt, Background, Text))                                          { accentBlend() }            }

        // ── Backgrounds & surfaces ────────────────────────────────────────────
        val background             = baseTheme.background.let             { resolveOverride(it, arrayOf(Background))          { accentFill() }        }
        // background, backgroundSecondary, backgroundTertiary and backgroundAlt all take
        // palette.backgroundPrimary unchanged once Background differs, so for such palettes they
        // are one color, while each keeps its own baseTheme value otherwise.
        val backgroundSecondary    = baseTheme.backgroundSecondary.let    { resolveOverride(it, arrayOf(Background))          { accentPressed() }     }
        val backgroundTertiary     = baseTheme.backgroundTertiary.let     { resolveOverride(it, arrayOf(Background))          { accentHover() }       }
        // surface and surfaceSecondary both become the palette's backgroundSecondary when Surface
        // differs.
        val surface                = baseTheme.surface.let                { resolveOverride(it, arrayOf(Surface))             { surfaceFill() }       }
        val surfaceSecondary       = baseTheme.surfaceSecondary.let       { resolveOverride(it, arrayOf(Surface))             { surfaceHoverFill() }  }
        // The three raised slots share surfaceVariant and the four alt slots below share the
        // palette's surface field, each group switching on its own single slot.
        val surfaceRaised          = baseTheme.surfaceRaised.let          { resolveOverride(it, arrayOf(SurfaceRaised))       { raisedFill() }        }
        val surfaceRaisedSecondary = baseTheme.surfaceRaisedSecondary.let { resolveOverride(it, arrayOf(SurfaceRaised))       { raisedHover() }       }
        val surfaceRaisedTertiary  = baseTheme.surfaceRaisedTertiary.let  { resolveOverride(it, arrayOf(SurfaceRaised))       { raisedPressed() }     }
        val surfaceAlt             = baseTheme.surfaceAlt.let             { resolveOverride(it, arrayOf(SurfaceAlt))          { altFill() }           }
        val surfaceAltSecondary    = baseTheme.surfaceAltSecondary.let    { resolveOverride(it, arrayOf(SurfaceAlt))          { altHover() }          }
        val surfaceAltTertiary     = baseTheme.surfaceAltTertiary.let     { resolveOverride(it, arrayOf(SurfaceAlt))          { altPressed() }        }
        val surfaceAltQuaternary   = baseTheme.surfaceAltQuaternary.let   { resolveOverride(it, arrayOf(SurfaceAlt))          { altSelected() }       }
        // raisedBorder blends surfaceVariant 15% toward accent and then sets alpha to 204 of 255,
        // so it stays partly translucent whatever alpha the palette colors carry; it also reacts
        // to Text.
        val surfaceRaisedBorder    = baseTheme.surfaceRaisedBorder.let    { resolveOverride(it, arrayOf(SurfaceRaised, Text)) { raisedBorder() }      }
        // contrastText gives accent (the text colour) at alpha 31, which shows on the theme's
        // surfaces whether they are dark (light text) or light (dark text).
        val contrastOverlay        = baseTheme.contrastOverlay.let        { resolveOverride(it, arrayOf(Text))                { contrastText() }      }

        // ── Scrims ────────────────────────────────────────────────────────────
        val scrimLight  = baseTheme.scrimLight.let  { resolveOverride(it, arrayOf(Scrim)) { scrimDim() }    }
        // scrimLight gets alpha 128, scrim is copied as is and scrimOpaque gets alpha 255;
        // withAlpha rewrites only the top byte, so all three share the palette scrim's RGB.
        val scrim       = baseTheme.scrim.let       { resolveOverride(it, arrayOf(Scrim)) { scrimBase() }   }
        val scrimOpaque = baseTheme.scrimOpaque.let { resolveOverride(it, arrayOf(Scrim)) { scrimStrong() } }

        // ── Dividers ──────────────────────────────────────────────────────────
        val divider             = baseTheme.divider.let             { resolveOverride(it, arrayOf(Divider))       { dividerBase() }   }
        // dividerTinted and dividerTintedStrong mix overlay 12% and 18% toward accent and force
        // alpha 255, discarding the alpha that mix interpolated; dividerFaint mixes only 3% and
        // keeps that interpolated alpha.
        val dividerTinted       = baseTheme.dividerTinted.let       { resolveOverride(it, arrayOf(Divider, Text)) { dividerLight() }  }
        val dividerTintedStrong = baseTheme.dividerTintedStrong.let { resolveOverride(it, arrayOf(Divider, Text)) { dividerStrong() } }
        val dividerFaint        = baseTheme.dividerFaint.let        { resolveOverride(it, arrayOf(Divider, Text)) { dividerSubtle() } }

        // ── Text ──────────────────────────────────────────────────────────────
        val textFaint           = baseTheme.textFaint.let           { resolveOverride(it, arrayOf(TextMuted, Surface))    { mutedSurface() }    }
        // text, textEmphasis, textBody and textPlain all equal the palette's accent once Text
        // differs; the muted slots start from accentVariant.
        val text                = baseTheme.text.let                { resolveOverride(it, arrayOf(Text))                  { textPrimary() }     }
        // textSubdued and textSubtle go 20% and 50% of the way from accent to accentVariant, so
        // textSubtle is the channel-wise midpoint.
        val textSubdued         = baseTheme.textSubdued.let         { resolveOverride(it, arrayOf(Text, TextMuted))       { textSecondary() }   }
        val textSubtle          = baseTheme.textSubtle.let          { resolveOverride(it, arrayOf(Text, TextMuted))       { textTertiary() }    }
        val textMuted           = baseTheme.textMuted.let           { resolveOverride(it, arrayOf(TextMuted))             { mutedText() }       }
        // textMutedDim and textMutedQuaternary use the same 15% mix of accentVariant toward
        // backgroundPrimary under the same slots, so they are equal whenever the mix applies;
        // textMutedTertiary uses 25%.
        val textMutedDim        = baseTheme.textMutedDim.let        { resolveOverride(it, arrayOf(TextMuted, Background)) { mutedHighlight() }  }
        // textOnAccent is the only slot fed by the palette's text field.
        val textOnAccent        = baseTheme.textOnAccent.let        { resolveOverride(it, arrayOf(TextOnAccent))          { onAccentText() }    }
        val textEmphasis        = baseTheme.textEmphasis.let        { resolveOverride(it, arrayOf(Text))                  { textStrong() }      }
        val textBody            = baseTheme.textBody.let            { resolveOverride(it, arrayOf(Text))                  { textDefault() }     }
        // textMutedSecondary, like textMuted, is accentVariant unchanged.
        val textMutedSecondary  = baseTheme.textMutedSecondary.let  { resolveOverride(it, arrayOf(TextMuted))             { mutedFocus() }      }
        val textMutedTertiary   = baseTheme.textMutedTertiary.let   { resolveOverride(it, arrayOf(TextMuted, Background)) { mutedAccentTint() } }
        val textMutedQuaternary = baseTheme.textMutedQuaternary.let { resolveOverride(it, arrayOf(TextMuted, Background)) { mutedSoft() }       }

        // ── Accent ────────────────────────────────────────────────────────────
        val accentAlt   = baseTheme.accentAlt.let   { resolveOverride(it, arrayOf(AccentAlt, Accent))  { accentAltPick() } }
        // Once Accent differs, accent and accentSecondary take palette.textSecondary, not
        // palette.accent; accentAlt also switches on Accent, through accentAltPick.
        val accent      = baseTheme.accent.let      { resolveOverride(it, arrayOf(Accent))             { accentBase() }    }
        // accentLight moves textSecondary 12% toward accent and accentDark moves it 10% toward
        // backgroundPrimary.
        val accentLight = baseTheme.accentLight.let { resolveOverride(it, arrayOf(Accent, Text))       { accentText() }    }
        val accentDark  = baseTheme.accentDark.let  { resolveOverride(it, arrayOf(Accent, Background)) { accentTint() }    }

        // ── Focus & selection ─────────────────────────────────────────────────
        val focusOutline          = baseTheme.focusOutline.let          { resolveOverride(it, arrayOf(FocusRing)) { focusRing() }    }
        // The selection highlight takes the palette's shadow field; focusOutline and
        // focusOutlineSecondary both take highlight.
        val selectionHighlight    = baseTheme.selectionHighlight.let    { resolveOverride(it, arrayOf(Selection)) { selection() }    }
        val focusOutlineSecondary = baseTheme.focusOutlineSecondary.let { resolveOverride(it, arrayOf(FocusRing)) { focusRingAlt() } }

        // ── Brand / link / scrollbar ──────────────────────────────────────────
        val mcpvpAccent      = baseTheme.mcpvpAccent.let      { resolveOverride(it, arrayOf(McpvpAccent))       { mcpvpAccentBase() }     }
        // The mcpvpAccent family all reads hover: mcpvpAccent and mcpvpAccentSecondary copy it,
        // this one moves it 12% toward accent, and mcpvpAccentContrastText picks by its luminance.
        val mcpvpAccentLight = baseTheme.mcpvpAccentLight.let { resolveOverride(it, arrayOf(McpvpAccent, Text)) { mcpvpAccentTint() }     }
        // link and linkSecondary both become info when Link differs.
        val link             = baseTheme.link.let             { resolveOverride(it, arrayOf(Link))              { linkColor() }           }
        // The palette's scrim field, which the ScrollbarThumb slot reads, is copied unchanged.
        val scrollbarThumb   = baseTheme.scrollbarThumb.let   { resolveOverride(it, arrayOf(ScrollbarThumb))    { scrollbarThumbColor() } }

        // ── Semantic colors ───────────────────────────────────────────────────
        val success          = baseTheme.success.let          { resolveOverride(it, arrayOf(Success))               { successBase() }      }
        // The Success slot feeds from active, not from a success field: success and
        // successSecondary copy it and successDark moves it 15% toward backgroundPrimary.
        val successDark      = baseTheme.successDark.let      { resolveOverride(it, arrayOf(Success, Background))   { successTint() }      }
        // warning is taken from the palette's success field and danger from its warning field,
        // both unchanged.
        val warning          = baseTheme.warning.let          { resolveOverride(it, arrayOf(Warning))               { warningBase() }      }
        val danger           = baseTheme.danger.let           { resolveOverride(it, arrayOf(Danger))                { dangerBase() }       }
        // dangerLight and dangerLighter move warning 10% and 20% toward accent.
        val dangerLight      = baseTheme.dangerLight.let      { resolveOverride(it, arrayOf(Danger, Text))          { dangerText() }       }
        val dangerLighter    = baseTheme.dangerLighter.let    { resolveOverride(it, arrayOf(Danger, Text))          { dangerStrongText() } }
        val linkSecondary    = baseTheme.linkSecondary.let    { resolveOverride(it, arrayOf(Link))                  { linkAlt() }          }
        // linkSuccess is the 50% mix of info and active; channels 0x20 and 0x61 give 32 + 65 × 0.5
        // = 64.5, which roundToInt turns into 65.
        val linkSuccess      = baseTheme.linkSuccess.let      { resolveOverride(it, arrayOf(Link, Success))         { linkSuccessMix() }   }
        val successSecondary = baseTheme.successSecondary.let { resolveOverride(it, arrayOf(Success))               { successAlt() }       }
        // textMutedFaint uses the strongest accentVariant-to-backgroundPrimary mix, 40%.
        val textMutedFaint   = baseTheme.textMutedFaint.let   { resolveOverride(it, arrayOf(TextMuted, Background)) { mutedBorder() }      }
        // successLight moves active 20% toward accent.
        val successLight     = baseTheme.successLight.let     { resolveOverride(it, arrayOf(Success, Text))         { successText() }      }

        // ── Gem colors ────────────────────────────────────────────────────────
        val gems             = baseTheme.gems.let             { resolveOverride(it, arrayOf(Gems))                   { gemBase() } }
        // Every gem slot reads the palette's error field: gems, gemsSecondary and gemsTertiary
        // copy it unchanged.
        val gemsSecondary    = baseTheme.gemsSecondary.let    { resolveOverride(it, arrayOf(Gems))                   { gemAlt() }  }
        // gemMix returns adaptiveShade when error's luminance is above 0.55 and accent otherwise.
        val gemsContrastText = baseTheme.gemsContrastText.let { resolveOverride(it, arrayOf(Gems, Background, Text)) { gemMix() }  }
        // gemTint moves error 10% toward the literal Color(0xFF808080) on all four channels.
        val gemsMuted        = baseTheme.gemsMuted.let        { resolveOverride(it, arrayOf(Gems))                   { gemTint() } }
        val gemsTertiary     = baseTheme.gemsTertiary.let     { resolveOverride(it, arrayOf(Gems))                   { gemSoft() } }

        // ── Remaining slots ───────────────────────────────────────────────────
        val accentSecondary         = baseTheme.accentSecondary.let         { resolveOverride(it, arrayOf(Accent))                          { accentAltTwo() }   }
        // accentContrastText and mcpvpAccentContrastText follow the gemMix pattern, testing the
        // luminance of textSecondary and hover respectively.
        val accentContrastText      = baseTheme.accentContrastText.let      { resolveOverride(it, arrayOf(Accent, Background, Text))      { accentMix() }      }
        val mcpvpAccentSecondary    = baseTheme.mcpvpAccentSecondary.let    { resolveOverride(it, arrayOf(McpvpAccent))                     { mcpvpAltBase() }   }
        val mcpvpAccentContrastText = baseTheme.mcpvpAccentContrastText.let { resolveOverride(it, arrayOf(McpvpAccent, Background, Text)) { mcpvpMix() }       }
        val textPlain               = baseTheme.textPlain.let               { resolveOverride(it, arrayOf(Text))                            { textAlt() }        }
        // backgroundAlt repeats the backgroundPrimary rule of the other background slots.
        val backgroundAlt           = baseTheme.backgroundAlt.let           { resolveOverride(it, arrayOf(Background))                      { fallbackAccent() } }

        // Several fields share one resolved value: surfaceTintSecondary gets surfaceTint, the four
        // surfaceOverlay fields get surfaceOverlay, and successFillSecondary and
        // successFillLightSecondary copy their primaries, so these can never differ in a built
        // theme.
        return Theme2(
            palette                  = palette,
            background               = background,
            backgroundSecondary      = backgroundSecondary,
            backgroundTertiary       = backgroundTertiary,
            surface                  = surface,
            surfaceSecondary         = surfaceSecondary,
            surfaceRaised            = surfaceRaised,
            surfaceRaisedSecondary   = surfaceRaisedSecondary,
            surfaceTint              = surfaceTint,
            surfaceTintSecondary     = surfaceTint,
            surfaceOverlay           = surfaceOverlay,
            surfaceOverlaySecondary  = surfaceOverlay,
            surfaceOverlayTertiary   = surfaceOverlay,
            surfaceOverlayQuaternary = surfaceOverlay,
            surfaceRaisedTertiary    = surfaceRaisedTertiary,
            surfaceAlt               = surfaceAlt,
            surfaceAltSecondary      = surfaceAltSecondary,
            surfaceAltTertiary       = surfaceAltTertiary,
            surfaceAltQuaternary     = surfaceAltQuaternary,
            surfaceRaisedBorder      = surfaceRaisedBorder,
            contrastOverlay          = contrastOverlay,
            scrimLight               = scrimLight,
            scrim                    = scrim,
            scrimOpaque              = scrimOpaque,
            divider                  = divider,
            dividerTinted            = dividerTinted,
            dividerTintedStrong      = dividerTintedStrong,
            dividerFaint             = dividerFaint,
            textFaint                = textFaint,
            text                     = text,
            textSubdued              = textSubdued,
            textSubtle               = textSubtle,
            textMuted                = textMuted,
            textMutedDim             = textMutedDim,
            textOnAccent             = textOnAccent,
            accentAltContrastText    = accentAltContrastText,
            textEmphasis             = textEmphasis,
            textBody                 = textBody,
            textMutedSecondary       = textMutedSecondary,
            textMutedTertiary        = textMutedTertiary,
            textMutedQuaternary      = textMutedQuaternary,
            accentAlt                = accentAlt,
            accent                   = accent,
            accentLight              = accentLight,
            accentDark               = accentDark,
            focusOutline             = focusOutline,
            selectionHighlight       = selectionHighlight,
            focusOutlineSecondary    = focusOutlineSecondary,
            mcpvpAccent              = mcpvpAccent,
            mcpvpAccentLight         = mcpvpAccentLight,
            link                     = link,
            scrollbarThumb           = scrollbarThumb,
            success                  = success,
            successFill              = successFill,
            successFillLight         = successFillLight,
            successDark              = successDark,
            warning                  = warning,
            danger                   = danger,
            dangerLight              = dangerLight,
            dangerLighter            = dangerLighter,
            linkSecondary            = linkSecondary,
            linkSuccess              = linkSuccess,
            successSecondary         = successSecondary,
            textMutedFaint           = textMutedFaint,
            successLight             = successLight,
            successFillSecondary     = successFill,
            successFillLightSecondary = successFillLight,
            gems                     = gems,
            gemsSecondary            = gemsSecondary,
            gemsContrastText         = gemsContrastText,
            gemsMuted                = gemsMuted,
            gemsTertiary             = gemsTertiary,
            accentSecondary          = accentSecondary,
            accentContrastText       = accentContrastText,
            mcpvpAccentSecondary     = mcpvpAccentSecondary,
            mcpvpAccentContrastText  = mcpvpAccentContrastText,
            textPlain                = textPlain,
            backgroundAlt            = backgroundAlt,
        )
    }

    // ─── Private helpers ──────────────────────────────────────────────────────

    private fun isDark(color: Color): Boolean =
        ColorMath.chooseOnLuminance(color, Color.Black, Color.White) == Color.Black

    // ─── Color slot factories ─────────────────────────────────────────────────

    private fun ThemeColors2.lightTint()         = ColorMath.withAlpha(ColorMath.mix(backgroundSecondary, accent, 0.03f), 217)
    // In every mix here the ratio is the fraction of the way toward the second color; lightTint
    // above goes 3% from backgroundSecondary toward accent and then sets alpha 217 of 255.
    private fun ThemeColors2.mediumTint()        = ColorMath.mix(backgroundSecondary, accent, 0.08f)
    // plainBackground, successBase and successAlt all return active unchanged.
    private fun ThemeColors2.plainBackground()   = active
    private fun ThemeColors2.mutedBackground()   = ColorMath.mix(active, accent, 0.30f)
    private fun ThemeColors2.accentBlend()       = ColorMath.chooseOnLuminance(border, adaptiveShade(), accent)
    // Pass-through factories like these return a palette field as is, so the slot also inherits
    // that field's alpha.
    private fun ThemeColors2.accentFill()        = backgroundPrimary
    private fun ThemeColors2.accentPressed()     = backgroundPrimary
    private fun ThemeColors2.accentHover()       = backgroundPrimary
    private fun ThemeColors2.surfaceFill()       = backgroundSecondary
    private fun ThemeColors2.surfaceHoverFill()  = backgroundSecondary
    private fun ThemeColors2.raisedFill()        = surfaceVariant
    private fun ThemeColors2.raisedHover()       = surfaceVariant
    private fun ThemeColors2.raisedPressed()     = surfaceVariant
    private fun ThemeColors2.altFill()           = surface
    private fun ThemeColors2.altHover()          = surface
    private fun ThemeColors2.altPressed()        = surface
    private fun ThemeColors2.altSelected()       = surface
    private fun ThemeColors2.raisedBorder()      = ColorMath.withAlpha(ColorMath.mix(surfaceVariant, accent, 0.15f), 204)
    // isDark, used by adaptiveShade, is true exactly when chooseOnLuminance returns
    // Color.Black, that is when the luminance is above 0.55.
    private fun ThemeColors2.contrastText()      = ColorMath.withAlpha(accent, 31)
    private fun ThemeColors2.scrimDim()          = ColorMath.withAlpha(disabled, 128)
    private fun ThemeColors2.scrimBase()         = disabled
    private fun ThemeColors2.scrimStrong()       = ColorMath.withAlpha(disabled, 255)
    private fun ThemeColors2.dividerBase()       = overlay
    private fun ThemeColors2.dividerLight()      = ColorMath.withAlpha(ColorMath.mix(overlay, accent, 0.12f), 255)
    private fun ThemeColors2.dividerStrong()     = ColorMath.withAlpha(ColorMath.mix(overlay, accent, 0.18f), 255)
    private fun ThemeColors2.dividerSubtle()     = ColorMath.mix(overlay, accent, 0.03f)
    // mutedSurface runs the other way from the other muted mixes, going 40% from accentVariant
    // toward backgroundSecondary; textFaint switches to it when TextMuted or Surface differ.
    private fun ThemeColors2.mutedSurface()      = ColorMath.mix(accentVariant, backgroundSecondary, 0.40f)
    private fun ThemeColors2.textPrimary()       = accent
    private fun ThemeColors2.textSecondary()     = ColorMath.mix(accent, accentVariant, 0.20f)
    private fun ThemeColors2.textTertiary()      = ColorMath.mix(accent, accentVariant, 0.5f)
    private fun ThemeColors2.mutedText()         = accentVariant
    private fun ThemeColors2.mutedHighlight()    = ColorMath.mix(accentVariant, backgroundPrimary, 0.15f)
    private fun ThemeColors2.onAccentText()      = text
    private fun ThemeColors2.textStrong()        = accent
    private fun ThemeColors2.textDefault()       = accent
    private fun ThemeColors2.mutedFocus()        = accentVariant
    private fun ThemeColors2.mutedAccentTint()   = ColorMath.mix(accentVariant, backgroundPrimary, 0.25f)
    private fun ThemeColors2.mutedSoft()         = ColorMath.mix(accentVariant, backgroundPrimary, 0.15f)
    // Unlike the other factories this reads dawnPalette itself: a border differing from dawn wins,
    // otherwise textSecondary, which is also what accentBase returns.
    private fun ThemeColors2.accentAltPick()     = if (border != dawnPalette.border) border else textSecondary
    private fun ThemeColors2.accentBase()        = textSecondary
    private fun ThemeColors2.accentText()        = ColorMath.mix(textSecondary, accent, 0.12f)
    private fun ThemeColors2.accentTint()        = ColorMath.mix(textSecondary, backgroundPrimary, 0.10f)
    private fun ThemeColors2.focusRing()         = highlight
    private fun ThemeColors2.selection()         = shadow
    private fun ThemeColors2.focusRingAlt()      = highlight
    private fun ThemeColors2.mcpvpAccentBase()   = hover
    private fun ThemeColors2.mcpvpAccentTint()   = ColorMath.mix(hover, accent, 0.12f)
    private fun ThemeColors2.linkColor()         = info
    private fun ThemeColors2.scrollbarThumbColor() = scrim
    private fun ThemeColors2.successBase()       = active
    private fun ThemeColors2.successTint()       = ColorMath.mix(active, backgroundPrimary, 0.15f)
    private fun ThemeColors2.warningBase()       = success
    private fun ThemeColors2.dangerBase()        = warning
    private fun ThemeColors2.dangerText()        = ColorMath.mix(warning, accent, 0.1f)
    private fun ThemeColors2.dangerStrongText()  = ColorMath.mix(warning, accent, 0.2f)
    private fun ThemeColors2.linkAlt()           = info
    private fun ThemeColors2.linkSuccessMix()    = ColorMath.mix(info, active, 0.5f)
    private fun ThemeColors2.successAlt()        = active
    private fun ThemeColors2.mutedBorder()       = ColorMath.mix(accentVariant, backgroundPrimary, 0.4f)
    private fun ThemeColors2.successText()       = ColorMath.mix(active, accent, 0.2f)
    private fun ThemeColors2.gemBase()           = error
    private fun ThemeColors2.gemAlt()            = error
    private fun ThemeColors2.gemMix()            = ColorMath.chooseOnLuminance(error, adaptiveShade(), accent)
    private fun ThemeColors2.gemTint()           = ColorMath.mix(error, Color(0xFF808080), 0.1f)
    private fun ThemeColors2.gemSoft()           = error
    private fun ThemeColors2.accentAltTwo()      = textSecondary
    private fun ThemeColors2.accentMix()         = ColorMath.chooseOnLuminance(textSecondary, adaptiveShade(), accent)
    private fun ThemeColors2.mcpvpAltBase()      = hover
    private fun ThemeColors2.mcpvpMix()          = ColorMath.chooseOnLuminance(hover, adaptiveShade(), accent)
    private fun ThemeColors2.textAlt()           = accent
    // fallbackAccent, like accentFill, accentPressed and accentHover, returns backgroundPrimary
    // unchanged.
    private fun ThemeColors2.fallbackAccent()    = backgroundPrimary
}

/*
 * Holds six built-in UI themes as JSON text. Each is wrapped in an ImageRef together with an id
 * and a display name. They are exposed through a display-ordered list, a lookup by id, and a
 * mapping from ColorScheme to a theme. Every preset is a Kotlin raw string, so the JSON is kept
 * exactly as written, with its leading and trailing newline and with no escape processing.
 * findTheme returns the first list entry whose source equals the id, so list order decides between
 * duplicates, and it gives null when nothing matches. styleFor reads the image of one of the two
 * public presets.
 */
package gg.telvavio.ui.theme

/**
 * The built-in [UiTheme] presets.
 *
 * Each preset is built from its id, display name and theme JSON.
 */
object ThemePresets {
    /**
     * Dawn preset, with a dark base and returned by styleFor for ColorScheme.Dark. Its container
     * and button defaults spell out every key, including an empty shadow list and null
     * innerShadow, glow and bevel. Named entries such as modal, input or badge list only a few
     * keys each. Inside these raw strings, a dollar sign followed by a name or a brace is read as
     * a Kotlin template, so a JSON value containing one must be written as ${'$'}. Eight-digit
     * colors extend a six-digit one: selection "#FFB21A66" starts with the same digits as
     * focusRing "#FFB21A". Unlike tab, tabSelected defines no disabled state here.
     */
    val dawnTheme: ImageRef = ImageRef("dawn", "Dawn", "" +
        """
{
  "schema": 1,
  "name": "Dawn",
  "base": "dark",
  "colors": {
    "background": "#0A0A0A", "surface": "#171717", "surfaceAlt": "#151515", "surfaceRaised": "#262626",
    "text": "#FAFAFA", "textMuted": "#B8B8B8", "textOnAccent": "#FFFFFF",
    "accent": "#F97316", "accentAlt": "#FFB02B", "mcpvpAccent": "#EF4444",
    "success": "#61B946", "warning": "#FFB02B", "danger": "#CB4540", "gems": "#FFC43A",
    "link": "#3F8FD6", "divider": "#262626", "selection": "#FFB21A66", "focusRing": "#FFB21A",
    "scrim": "#00000099", "scrollbarThumb": "#5C5C5C"
  },
  "typography": {
    "headingFont": { "bundled": "geist" },
    "bodyFont": { "bundled": "inter" },
    "scale": 1.0,
    "headingWeight": 700,
    "headingCase": "none",
    "letterSpacing": 0.0,
    "textShadow": null,
    "headingShadow": null
  },
  "containers": {
    "default": {
      "fill": { "type": "solid", "color": "#171717" },
      "border": { "width": 1, "fill": { "type": "solid", "color": "#262626" }, "style": "solid" },
      "radius": 12,
      "shadow": [],
      "innerShadow": null,
      "glow": null,
      "bevel": null,
      "opacity": 1.0
    },
    "modal": { "border": { "fill": { "type": "solid", "color": "#404040" } } },
    "popover": { "fill": { "type": "solid", "color": "#262626" } },
    "tooltip": { "fill": { "type": "solid", "color": "#262626" }, "radius": 10 },
    "sidebar": { "border": { "width": 0 } },
    "topBar": { "border": { "width": 0 } },
    "input": {
      "fill": { "type": "solid", "color": "#0A0A0A" },
      "border": { "width": 2, "fill": { "type": "solid", "color": "#404040" } },
      "radius": 8
    },
    "chip": { "fill": { "type": "solid", "color": "#262626" }, "radius": 8 },
    "badge": { "fill": { "type": "solid", "color": "#151515" }, "border": { "width": 0 }, "radius": 6 }
  },
  "buttons": {
    "default": {
      "fill": { "type": "solid", "color": "#262626" },
      "border": { "width": 2, "fill": { "type": "solid", "color": "#404040" }, "style": "solid" },
      "radius": 8,
      "shadow": [],
      "innerShadow": null,
      "glow": null,
      "bevel": null,
      "opacity": 1.0,
      "textColor": "#FAFAFA",
      "textShadow": null,
      "hover": { "fill": { "type": "solid", "color": "#373737" }, "border": { "fill": { "type": "solid", "color": "#6A6A6A" } } },
      "pressed": { "fill": { "type": "solid", "color": "#202020" } },
      "disabled": { "fill": { "type": "solid", "color": "#262626" } }
    },
    "primary": {
      "fill": { "type": "solid", "color": "#F97316" },
      "border": { "fill": { "type": "solid", "color": "#FBA365" } },
      "textColor": "#FFFFFF",
      "hover": { "fill": { "type": "solid", "color": "#FB923C" }, "border": { "fill": { "type": "solid", "color": "#FDC496" } } },
      "pressed": { "fill": { "type": "solid", "color": "#EA580C" } },
      "disabled": { "fill": { "type": "solid", "color": "#262626" } }
    },
    "danger": {
      "fill": { "type": "solid", "color": "#DC2626" },
      "border": { "fill": { "type": "solid", "color": "#E87070" } },
      "textColor": "#FFFFFF",
      "hover": { "fill": { "type": "solid", "color": "#EF4444" }, "border": { "fill": { "type": "solid", "color": "#F69A9A" } } },
      "pressed": { "fill": { "type": "solid", "color": "#DC2626" } },
      "disabled": { "fill": { "type": "solid", "color": "#262626" } }
    },
    "success": {
      "fill": { "type": "solid", "color": "#16A34A" },
      "border": { "fill": { "type": "solid", "color": "#65C288" } },
      "textColor": "#FFFFFF",
      "hover": { "fill": { "type": "solid", "color": "#22C55E" }, "border": { "fill": { "type": "solid", "color": "#88E0A8" } } },
      "pressed": { "fill": { "type": "solid", "color": "#15803D" } },
      "disabled": { "fill": { "type": "solid", "color": "#262626" } }
    },
    "play": {
      "fill": { "type": "solid", "color": "#58BA3A" },
      "border": { "fill": { "type": "solid", "color": "#79F953" } },
      "textColor": "#FFFFFF",
      "hover": { "fill": { "type": "solid", "color": "#61C743" }, "border": { "fill": { "type": "solid", "color": "#9BFB7E" } } },
      "pressed": { "fill": { "type": "solid", "color": "#43B537" } },
      "disabled": { "fill": { "type": "solid", "color": "#262626" } }
    },
    "tab": {
      "fill": { "type": "solid", "color": "#00000000" },
      "border": { "width": 0 },
      "radius": 10,
      "hover": { "fill": { "type": "solid", "color": "#262626" } },
      "pressed": { "fill": { "type": "solid", "color": "#171717" } },
      "disabled": { "fill": { "type": "solid", "color": "#00000000" } }
    },
    "tabSelected": {
      "fill": { "type": "solid", "color": "#262626" },
      "border": { "width": 0 },
      "radius": 10,
      "hover": { "fill": { "type": "solid", "color": "#262626" } },
      "pressed": { "fill": { "type": "solid", "color": "#171717" } }
    }
  },
  "background": {
    "fill": { "type": "solid", "color": "#0A0A0A" },
    "pattern": { "type": "none", "color": "#FFFFFF14", "size": 18, "opacity": 1.0 },
    "image": null,
    "imageFit": "cover",
    "imageOpacity": 1.0,
    "imageBlur": 0,
    "vignette": 0.0
  },
  "icons": { "pack": "dawn", "tint": "auto", "activeTint": "auto" },
  "effects": { "hoverLift": true, "animations": true }
}
"""
    )

    /**
     * Light preset, with base "light" and returned by styleFor for ColorScheme.Light. Unlike Dawn,
     * its shadows are lists of objects with x, y, blur, spread and color. The default container
     * stacks two of them, one at y 1 with blur 2 and one at y 4 with blur 12. Several named
     * containers and every button's disabled state set "shadow": [] explicitly alongside their
     * other keys. The accent is "#C55405", while selection "#F9731633" and focusRing "#F97316"
     * keep Dawn's accent digits. The play and success buttons use identical colors in every state.
     * It adds a "logo" block with a solid fill, which Dawn does not have.
     */
    val lightTheme: ImageRef = ImageRef("light", "Light", "" +
        """
{
  "schema": 1,
  "name": "Light",
  "base": "light",
  "colors": {
    "background": "#F2F3F5", "surface": "#FFFFFF", "surfaceAlt": "#F7F8FA", "surfaceRaised": "#EEF0F2",
    "text": "#1A1C1F", "textMuted": "#5F6670", "textOnAccent": "#FFFFFF",
    "accent": "#C55405", "accentAlt": "#E08A00", "mcpvpAccent": "#DC2626",
    "success": "#15803D", "warning": "#D97706", "danger": "#DC2626", "gems": "#D99A00",
    "link": "#2563EB", "divider": "#E3E5E8", "selection": "#F9731633", "focusRing": "#F97316",
    "scrim": "#0F172A59", "scrollbarThumb": "#C4C9D0"
  },
  "typography": {
    "headingFont": { "bundled": "geist" },
    "bodyFont": { "bundled": "inter" },
    "scale": 1.0,
    "headingWeight": 700,
    "headingCase": "none",
    "letterSpacing": 0.0,
    "textShadow": null,
    "headingShadow": null
  },
  "containers": {
    "default": {
      "fill": { "type": "solid", "color": "#FFFFFF" },
      "border": { "width": 1, "fill": { "type": "solid", "color": "#E3E5E8" }, "style": "solid" },
      "radius": 14,
      "shadow": [{ "x": 0, "y": 1, "blur": 2, "spread": 0, "color": "#0F172A0A" }, { "x": 0, "y": 4, "blur": 12, "spread": 0, "color": "#0F172A0A" }],
      "innerShadow": null,
      "glow": null,
      "bevel": null,
      "opacity": 1.0
    },
    "modal": {
      "border": { "fill": { "type": "solid", "color": "#E3E5E8" } },
      "radius": 16,
      "shadow": [{ "x": 0, "y": 16, "blur": 40, "spread": 0, "color": "#0F172A29" }]
    },
    "popover": {
      "radius": 12,
      "shadow": [{ "x": 0, "y": 8, "blur": 24, "spread": 0, "color": "#0F172A1F" }]
    },
    "tooltip": { "fill": { "type": "solid", "color": "#1A1C1F" }, "border": { "width": 0 }, "radius": 10, "shadow": [], "textColor": "#FFFFFF" },
    "sidebar": { "fill": { "type": "solid", "color": "#FFFFFF" }, "border": { "width": 0 }, "shadow": [] },
    "topBar": { "fill": { "type": "solid", "color": "#FFFFFF" }, "border": { "width": 0 }, "shadow": [] },
    "listRow": { "radius": 12, "shadow": [] },
    "input": {
      "fill": { "type": "solid", "color": "#FFFFFF" },
      "border": { "width": 1, "fill": { "type": "solid", "color": "#D5D9DF" } },
      "radius": 10,
      "shadow": []
    },
    "chip": { "fill": { "type": "solid", "color": "#FFFFFF" }, "border": { "width": 1, "fill": { "type": "solid", "color": "#E3E5E8" } }, "radius": 10, "shadow": [] },
    "badge": { "fill": { "type": "solid", "color": "#EEF0F2" }, "border": { "width": 0 }, "radius": 8, "shadow": [] }
  },
  "buttons": {
    "default": {
      "fill": { "type": "solid", "color": "#FFFFFF" },
      "border": { "width": 1, "fill": { "type": "solid", "color": "#D5D9DF" }, "style": "solid" },
      "radius": 10,
      "shadow": [{ "x": 0, "y": 1, "blur": 2, "spread": 0, "color": "#0F172A0D" }],
      "innerShadow": null,
      "glow": null,
      "bevel": null,
      "opacity": 1.0,
      "textColor": "#1A1C1F",
      "textShadow": null,
      "hover": { "fill": { "type": "solid", "color": "#F5F6F8" }, "border": { "fill": { "type": "solid", "color": "#C4C9D0" } } },
      "pressed": { "fill": { "type": "solid", "color": "#EEF0F2" } },
      "disabled": { "fill": { "type": "solid", "color": "#F2F3F5" }, "shadow": [] }
    },
    "primary": {
      "fill": { "type": "solid", "color": "#C55405" },
      "border": { "fill": { "type": "solid", "color": "#B34A04" } },
      "textColor": "#FFFFFF",
      "hover": { "fill": { "type": "solid", "color": "#B34A04" }, "border": { "fill": { "type": "solid", "color": "#9A4103" } } },
      "pressed": { "fill": { "type": "solid", "color": "#9A4103" } },
      "disabled": { "fill": { "type": "solid", "color": "#F2F3F5" }, "shadow": [] }
    },
    "danger": {
      "fill": { "type": "solid", "color": "#DC2626" },
      "border": { "fill": { "type": "solid", "color": "#B91C1C" } },
      "textColor": "#FFFFFF",
      "hover": { "fill": { "type": "solid", "color": "#B91C1C" }, "border": { "fill": { "type": "solid", "color": "#991B1B" } } },
      "pressed": { "fill": { "type": "solid", "color": "#991B1B" } },
      "disabled": { "fill": { "type": "solid", "color": "#F2F3F5" }, "shadow": [] }
    },
    "success": {
      "fill": { "type": "solid", "color": "#15803D" },
      "border": { "fill": { "type": "solid", "color": "#166534" } },
      "textColor": "#FFFFFF",
      "hover": { "fill": { "type": "solid", "color": "#166534" }, "border": { "fill": { "type": "solid", "color": "#14532D" } } },
      "pressed": { "fill": { "type": "solid", "color": "#14532D" } },
      "disabled": { "fill": { "type": "solid", "color": "#F2F3F5" }, "shadow": [] }
    },
    "play": {
      "fill": { "type": "solid", "color": "#15803D" },
      "border": { "fill": { "type": "solid", "color": "#166534" } },
      "textColor": "#FFFFFF",
      "hover": { "fill": { "type": "solid", "color": "#166534" }, "border": { "fill": { "type": "solid", "color": "#14532D" } } },
      "pressed": { "fill": { "type": "solid", "color": "#14532D" } },
      "disabled": { "fill": { "type": "solid", "color": "#F2F3F5" }, "shadow": [] }
    },
    "tab": {
      "fill": { "type": "solid", "color": "#00000000" },
      "border": { "width": 0 },
      "radius": 10,
      "shadow": [],
      "hover": { "fill": { "type": "solid", "color": "#EEF0F2" } },
      "pressed": { "fill": { "type": "solid", "color": "#E3E5E8" } },
      "disabled": { "fill": { "type": "solid", "color": "#00000000" } }
    },
    "tabSelected": {
      "fill": { "type": "solid", "color": "#EEF0F2" },
      "border": { "width": 0 },
      "radius": 10,
      "shadow": [],
      "hover": { "fill": { "type": "solid", "color": "#E8EAED" } },
      "pressed": { "fill": { "type": "solid", "color": "#E3E5E8" } }
    }
  },
  "background": {
    "fill": { "type": "solid", "color": "#F2F3F5" },
    "pattern": { "type": "none", "color": "#0F172A0F", "size": 18, "opacity": 1.0 },
    "image": null,
    "imageFit": "cover",
    "imageOpacity": 1.0,
    "imageBlur": 0,
    "vignette": 0.0
  },
  "icons": { "pack": "dawn", "tint": "auto", "activeTint": "auto" },
  "effects": { "hoverLift": true, "animations": true },
  "logo": { "fill": { "type": "solid", "color": "#1A1C1F" } }
}
"""
    )

    /**
     * Pride preset, private and reachable only through themes or findTheme. It has no typography,
     * icons or effects block. Its colors block omits success, warning, danger, mcpvpAccent and
     * scrim, which Dawn and Light set, so a change that assumes every preset carries those keys
     * would not hold here. Fills of type "stripes" take an angle, a stripe width and a color list.
     * For example, the default container border uses angle 135, width 6 and four colors, and the
     * primary and play fills use angle 180, width 8 and five colors. Hover states set a glow color
     * and radius rather than a new fill, and pressed sets opacity 0.9. A "secondary" button
     * appears here but not in Dawn or Light.
     */
    private val prideTheme: ImageRef = ImageRef("pride", "Pride", "" +
        """
{
  "schema": 1,
  "name": "Pride",
  "base": "dark",
  "colors": {
    "background": "#0A1030", "surface": "#121A42", "surfaceAlt": "#0F1638", "surfaceRaised": "#1C2658",
    "text": "#FFFFFF", "textMuted": "#AEB8DC", "textOnAccent": "#0A1030",
    "accent": "#5BCEFA", "accentAlt": "#F5A9B8",
    "gems": "#F5A9B8", "link": "#5BCEFA", "divider": "#2A3570", "selection": "#5BCEFA55", "focusRing": "#F5A9B8",
    "scrollbarThumb": "#3A4785"
  },
  "containers": {
    "default": {
      "fill": { "type": "solid", "color": "#121A42" },
      "border": { "width": 2, "fill": { "type": "stripes", "angle": 135, "width": 6, "colors": ["#5BCEFA", "#F5A9B8", "#FFFFFF", "#F5A9B8"] } },
      "radius": 14
    },
    "listRow": { "border": { "width": 1, "fill": { "type": "solid", "color": "#2A3570" } } },
    "popover": { "fill": { "type": "solid", "color": "#1C2658" } },
    "tooltip": { "fill": { "type": "solid", "color": "#1C2658" }, "border": { "width": 1, "fill": { "type": "solid", "color": "#F5A9B8" } } },
    "input": { "fill": { "type": "solid", "color": "#0A1030" }, "border": { "fill": { "type": "solid", "color": "#3A4785" } } },
    "sidebar": { "fill": { "type": "solid", "color": "#0F1638" } },
    "topBar": { "fill": { "type": "solid", "color": "#0F1638" } }
  },
  "buttons": {
    "default": {
      "fill": { "type": "solid", "color": "#1C2658" },
      "border": { "fill": { "type": "solid", "color": "#3A4785" } },
      "textColor": "#FFFFFF",
      "hover": { "fill": { "type": "solid", "color": "#26326E" }, "border": { "fill": { "type": "solid", "color": "#5BCEFA" } } },
      "pressed": { "fill": { "type": "solid", "color": "#162050" } },
      "disabled": { "fill": { "type": "solid", "color": "#1C2658" } }
    },
    "primary": {
      "fill": { "type": "stripes", "angle": 180, "width": 8, "colors": ["#5BCEFA", "#F5A9B8", "#FFFFFF", "#F5A9B8", "#5BCEFA"] },
      "border": { "fill": { "type": "solid", "color": "#FFFFFF" } },
      "textColor": "#0A1030",
      "textShadow": { "x": 0, "y": 0, "blur": 4, "color": "#FFFFFFCC" },
      "hover": { "glow": { "color": "#F5A9B888", "radius": 12 }, "border": { "fill": { "type": "solid", "color": "#FFFFFF" } } },
      "pressed": { "opacity": 0.9 }
    },
    "play": {
      "fill": { "type": "stripes", "angle": 180, "width": 8, "colors": ["#5BCEFA", "#F5A9B8", "#FFFFFF", "#F5A9B8", "#5BCEFA"] },
      "border": { "fill": { "type": "solid", "color": "#FFFFFF" } },
      "textColor": "#0A1030",
      "textShadow": { "x": 0, "y": 0, "blur": 4, "color": "#FFFFFFCC" },
      "hover": { "glow": { "color": "#5BCEFA88", "radius": 14 }, "border": { "fill": { "type": "solid", "color": "#FFFFFF" } } },
      "pressed": { "opacity": 0.9 }
    },
    "secondary": {
      "fill": { "type": "solid", "color": "#F5A9B8" },
      "border": { "fill": { "type": "solid", "color": "#FFFFFF" } },
      "textColor": "#0A1030",
      "hover": { "fill": { "type": "solid", "color": "#F8C1CC" }, "border": { "fill": { "type": "solid", "color": "#FFFFFF" } } },
      "pressed": { "fill": { "type": "solid", "color": "#E897A8" } }
    },
    "tab": { "hover": { "fill": { "type": "solid", "color": "#1C2658" } }, "pressed": { "fill": { "type": "solid", "color": "#121A42" } } },
    "tabSelected": {
      "fill": { "type": "solid", "color": "#1C2658" },
      "border": { "width": 2, "fill": { "type": "stripes", "angle": 90, "width": 6, "colors": ["#5BCEFA", "#F5A9B8", "#FFFFFF", "#F5A9B8", "#5BCEFA"] } },
      "hover": { "fill": { "type": "solid", "color": "#1C2658" } }
    }
  },
  "background": {
    "fill": { "type": "linear", "angle": 180, "stops": [{ "color": "#0E1640", "at": 0 }, { "color": "#080C24", "at": 1 }] },
    "pattern": { "type": "stars", "color": "#F5A9B81A", "size": 28, "opacity": 1.0 }
  }
}
"""
    )

    /**
     * Gothic preset, private. Its typography names two different bundled fonts, with scale 1.05,
     * headingWeight 400, letterSpacing 0.01 and a headingShadow. The default container uses a
     * border 3 wide with style "double", plus a drop shadow and an innerShadow. listRow, input,
     * tooltip and chip set style "solid" with width 1, and many named containers set shadow to []
     * and innerShadow to null. The primary and play fills are a linear gradient at angle 180,
     * running from "#C8173A" at 0 to "#7A0C1F" at 1, with a darker pair when pressed. Icon tints
     * are fixed hex colors instead of "auto". Vignette is 0.6, where Dawn and Light use 0.0. The
     * danger button has no textColor and no disabled state.
     */
    private val gothicTheme: ImageRef = ImageRef("gothic", "Gothic", "" +
        """
{
  "schema": 1,
  "name": "Gothic",
  "base": "dark",
  "colors": {
    "background": "#070506", "surface": "#120B0D", "surfaceAlt": "#0D0809", "surfaceRaised": "#1E1014",
    "text": "#EFE6E6", "textMuted": "#A38E92", "textOnAccent": "#FFFFFF",
    "accent": "#BB1330", "accentAlt": "#E0314F", "mcpvpAccent": "#BB1330",
    "danger": "#E0314F", "gems": "#C9A44C", "link": "#E03351", "divider": "#3A1A20",
    "selection": "#B3122E55", "focusRing": "#E0314F", "scrim": "#000000CC", "scrollbarThumb": "#4A2228"
  },
  "typography": {
    "headingFont": { "bundled": "unifraktur-maguntia" },
    "bodyFont": { "bundled": "cormorant-garamond" },
    "scale": 1.05,
    "headingWeight": 400,
    "letterSpacing": 0.01,
    "headingShadow": { "x": 0, "y": 2, "blur": 6, "color": "#B3122E88" }
  },
  "containers": {
    "default": {
      "fill": { "type": "solid", "color": "#120B0D" },
      "border": { "width": 3, "fill": { "type": "solid", "color": "#4A1A24" }, "style": "double" },
      "radius": 6,
      "shadow": [{ "x": 0, "y": 8, "blur": 24, "spread": 0, "color": "#000000CC" }],
      "innerShadow": { "x": 0, "y": 0, "blur": 14, "spread": 0, "color": "#B3122E22" }
    },
    "listRow": { "border": { "width": 1, "style": "solid", "fill": { "type": "solid", "color": "#2A1418" } }, "shadow": [], "innerShadow": null },
    "input": { "fill": { "type": "solid", "color": "#070506" }, "border": { "width": 1, "style": "solid" }, "shadow": [], "innerShadow": null, "radius": 4 },
    "tooltip": { "border": { "width": 1, "style": "solid" }, "radius": 4, "shadow": [] },
    "chip": { "border": { "width": 1, "style": "solid" }, "radius": 4, "shadow": [], "innerShadow": null },
    "badge": { "radius": 4, "shadow": [], "innerShadow": null },
    "sidebar": { "shadow": [], "innerShadow": null },
    "topBar": { "shadow": [], "innerShadow": null }
  },
  "buttons": {
    "default": {
      "fill": { "type": "solid", "color": "#1E1014" },
      "border": { "width": 1, "fill": { "type": "solid", "color": "#4A1A24" } },
      "radius": 4,
      "textColor": "#EFE6E6",
      "hover": { "fill": { "type": "solid", "color": "#2A161B" }, "border": { "fill": { "type": "solid", "color": "#B3122E" } } },
      "pressed": { "fill": { "type": "solid", "color": "#150B0E" } },
      "disabled": { "fill": { "type": "solid", "color": "#1E1014" } }
    },
    "primary": {
      "fill": { "type": "linear", "angle": 180, "stops": [{ "color": "#C8173A", "at": 0 }, { "color": "#7A0C1F", "at": 1 }] },
      "border": { "fill": { "type": "solid", "color": "#E0314F" } },
      "textColor": "#FFFFFF",
      "textShadow": { "x": 0, "y": 1, "blur": 2, "color": "#000000AA" },
      "hover": { "glow": { "color": "#B3122E77", "radius": 12 }, "border": { "fill": { "type": "solid", "color": "#FF5A74" } } },
      "pressed": { "fill": { "type": "linear", "angle": 180, "stops": [{ "color": "#9E1230", "at": 0 }, { "color": "#5C0918", "at": 1 }] } }
    },
    "play": {
      "fill": { "type": "linear", "angle": 180, "stops": [{ "color": "#C8173A", "at": 0 }, { "color": "#7A0C1F", "at": 1 }] },
      "border": { "fill": { "type": "solid", "color": "#E0314F" } },
      "textColor": "#FFFFFF",
      "textShadow": { "x": 0, "y": 1, "blur": 2, "color": "#000000AA" },
      "hover": { "glow": { "color": "#B3122E77", "radius": 14 }, "border": { "fill": { "type": "solid", "color": "#FF5A74" } } },
      "pressed": { "fill": { "type": "linear", "angle": 180, "stops": [{ "color": "#9E1230", "at": 0 }, { "color": "#5C0918", "at": 1 }] } }
    },
    "danger": {
      "fill": { "type": "solid", "color": "#7A0C1F" },
      "border": { "fill": { "type": "solid", "color": "#E0314F" } },
      "hover": { "fill": { "type": "solid", "color": "#9E1230" }, "border": { "fill": { "type": "solid", "color": "#FF5A74" } } },
      "pressed": { "fill": { "type": "solid", "color": "#5C0918" } }
    },
    "tab": { "radius": 4, "hover": { "fill": { "type": "solid", "color": "#1E1014" } }, "pressed": { "fill": { "type": "solid", "color": "#120B0D" } } },
    "tabSelected": {
      "fill": { "type": "solid", "color": "#1E1014" },
      "border": { "width": 1, "fill": { "type": "solid", "color": "#B3122E" } },
      "radius": 4,
      "hover": { "fill": { "type": "solid", "color": "#1E1014" } }
    }
  },
  "background": {
    "fill": { "type": "linear", "angle": 180, "stops": [{ "color": "#100709", "at": 0 }, { "color": "#040203", "at": 1 }] },
    "vignette": 0.6
  },
  "icons": { "pack": "phosphor-fill", "tint": "#D9C2C6", "activeTint": "#E0314F" }
}
"""
    )

    /**
     * Kawaii preset, private, with base "light". It relies on "bevel" objects made of a depth and
     * a color. Buttons rest at depth 5 (play at 6), drop to depth 1 when pressed, and the default
     * button's disabled state uses depth 2. input, tooltip, chip, sidebar, topBar, tab and the
     * tab's pressed and disabled states set bevel to null. The default container, listRow and
     * badge keep a bevel, with badge and listRow at depth 3. Chip and badge use radius 32. Heading
     * and body both use "baloo-2" at headingWeight 800. The logo is a two-stop linear gradient,
     * and the background adds a "dots" pattern of size 22. There is no effects block.
     */
    private val kawaiiTheme: ImageRef = ImageRef("kawaii", "Kawaii", "" +
        """
{
  "schema": 1,
  "name": "Kawaii",
  "base": "light",
  "colors": {
    "background": "#FFE8F1", "surface": "#FFFFFF", "surfaceAlt": "#FFF4F8", "surfaceRaised": "#FFD9E8",
    "text": "#5A3D5C", "textMuted": "#816283", "textOnAccent": "#2D1E2E",
    "accent": "#FF2F89", "accentAlt": "#C8A8FF", "mcpvpAccent": "#FF3964",
    "success": "#5CCB8C", "warning": "#FFC94A", "danger": "#FF6B8B", "gems": "#FFD43B",
    "link": "#8046EA", "divider": "#F6C9DC", "selection": "#FF7EB655", "focusRing": "#FF7EB6",
    "scrim": "#5A3D5C66", "scrollbarThumb": "#F6B4CF"
  },
  "typography": {
    "headingFont": { "bundled": "baloo-2" },
    "bodyFont": { "bundled": "baloo-2" },
    "headingWeight": 800,
    "headingShadow": { "x": 0, "y": 2, "blur": 0, "color": "#FFFFFFCC" }
  },
  "containers": {
    "default": {
      "fill": { "type": "solid", "color": "#FFFFFF" },
      "border": { "width": 2, "fill": { "type": "solid", "color": "#F6C9DC" }, "style": "solid" },
      "radius": 20,
      "shadow": [],
      "bevel": { "depth": 5, "color": "#F6B4CF" }
    },
    "listRow": { "radius": 16, "bevel": { "depth": 3, "color": "#F6C9DC" } },
    "input": { "fill": { "type": "solid", "color": "#FFFFFF" }, "border": { "fill": { "type": "solid", "color": "#F6B4CF" } }, "radius": 14, "bevel": null },
    "tooltip": { "fill": { "type": "solid", "color": "#5A3D5C" }, "radius": 12, "bevel": null, "textColor": "#FFFFFF" },
    "chip": { "fill": { "type": "solid", "color": "#EFE3FF" }, "radius": 32, "bevel": null },
    "badge": { "fill": { "type": "solid", "color": "#FFD43B" }, "border": { "width": 2, "fill": { "type": "solid", "color": "#F2B705" } }, "radius": 32, "bevel": { "depth": 3, "color": "#E0A800" }, "textColor": "#5A3D5C" },
    "sidebar": { "bevel": null, "radius": 24 },
    "topBar": { "bevel": null }
  },
  "buttons": {
    "default": {
      "fill": { "type": "solid", "color": "#FFFFFF" },
      "border": { "width": 2, "fill": { "type": "solid", "color": "#F6C9DC" } },
      "radius": 16,
      "bevel": { "depth": 5, "color": "#F6B4CF" },
      "textColor": "#5A3D5C",
      "hover": { "fill": { "type": "solid", "color": "#FFF4F8" }, "border": { "fill": { "type": "solid", "color": "#F6B4CF" } } },
      "pressed": { "fill": { "type": "solid", "color": "#FFF0F6" }, "bevel": { "depth": 1, "color": "#F6B4CF" } },
      "disabled": { "fill": { "type": "solid", "color": "#FBEFF4" }, "bevel": { "depth": 2, "color": "#F6C9DC" } }
    },
    "primary": {
      "fill": { "type": "solid", "color": "#FF7EB6" },
      "border": { "fill": { "type": "solid", "color": "#FF5FA2" } },
      "bevel": { "depth": 5, "color": "#E2508F" },
      "textColor": "#4F3551",
      "textShadow": { "x": 0, "y": 1, "blur": 0, "color": "#D9468566" },
      "hover": { "fill": { "type": "solid", "color": "#FF92C2" }, "border": { "fill": { "type": "solid", "color": "#FF5FA2" } } },
      "pressed": { "fill": { "type": "solid", "color": "#FF6FAC" }, "bevel": { "depth": 1, "color": "#E2508F" } }
    },
    "play": {
      "fill": { "type": "solid", "color": "#FF7EB6" },
      "border": { "fill": { "type": "solid", "color": "#FF5FA2" } },
      "bevel": { "depth": 6, "color": "#E2508F" },
      "textColor": "#4F3551",
      "textShadow": { "x": 0, "y": 1, "blur": 0, "color": "#D9468566" },
      "hover": { "fill": { "type": "solid", "color": "#FF92C2" }, "border": { "fill": { "type": "solid", "color": "#FF5FA2" } } },
      "pressed": { "fill": { "type": "solid", "color": "#FF6FAC" }, "bevel": { "depth": 1, "color": "#E2508F" } }
    },
    "secondary": {
      "fill": { "type": "solid", "color": "#C8A8FF" },
      "border": { "fill": { "type": "solid", "color": "#B08CF5" } },
      "bevel": { "depth": 5, "color": "#9F7EE0" },
      "textColor": "#5A3D5C",
      "hover": { "fill": { "type": "solid", "color": "#D4BAFF" }, "border": { "fill": { "type": "solid", "color": "#B08CF5" } } },
      "pressed": { "fill": { "type": "solid", "color": "#BE9AFB" }, "bevel": { "depth": 1, "color": "#9F7EE0" } }
    },
    "success": {
      "fill": { "type": "solid", "color": "#5CCB8C" },
      "border": { "fill": { "type": "solid", "color": "#45B676" } },
      "bevel": { "depth": 5, "color": "#3A9E66" },
      "textColor": "#5A3D5C",
      "hover": { "fill": { "type": "solid", "color": "#72D59D" }, "border": { "fill": { "type": "solid", "color": "#45B676" } } },
      "pressed": { "fill": { "type": "solid", "color": "#52BF82" }, "bevel": { "depth": 1, "color": "#3A9E66" } }
    },
    "danger": {
      "fill": { "type": "solid", "color": "#FF6B8B" },
      "border": { "fill": { "type": "solid", "color": "#F04B70" } },
      "bevel": { "depth": 5, "color": "#D63E62" },
      "textColor": "#432E45",
      "hover": { "fill": { "type": "solid", "color": "#FF829D" }, "border": { "fill": { "type": "solid", "color": "#F04B70" } } },
      "pressed": { "fill": { "type": "solid", "color": "#F86083" }, "bevel": { "depth": 1, "color": "#D63E62" } }
    },
    "tab": {
      "bevel": null,
      "radius": 14,
      "hover": { "fill": { "type": "solid", "color": "#FFD9E8" } },
      "pressed": { "fill": { "type": "solid", "color": "#FFCCE0" }, "bevel": null },
      "disabled": { "bevel": null }
    },
    "tabSelected": {
      "fill": { "type": "solid", "color": "#FFFFFF" },
      "border": { "width": 2, "fill": { "type": "solid", "color": "#FF9CC6" } },
      "radius": 14,
      "bevel": { "depth": 3, "color": "#F6B4CF" },
      "textColor": "#DC2B77",
      "hover": { "fill": { "type": "solid", "color": "#FFFFFF" } }
    }
  },
  "background": {
    "fill": { "type": "solid", "color": "#FFE8F1" },
    "pattern": { "type": "dots", "color": "#FF7EB633", "size": 22, "opacity": 1.0 }
  },
  "icons": { "pack": "fluent-emoji", "tint": "auto", "activeTint": "auto" },
  "logo": { "fill": { "type": "linear", "angle": 180, "stops": [{ "color": "#FF2F89", "at": 0 }, { "color": "#7B2FD0", "at": 1 }] } }
}
"""
    )

    /**
     * Classic preset, private. Most fills have type "nineSlice" and name a texture by a dotted
     * asset key instead of a color, with border width 0 and radius 0. Each button state points at
     * a texture key ending in normal, hover or focus, or in highlight variants for play and
     * tabSelected. Disabled states reuse the normal texture with opacity 0.6. Buttons pair
     * textColor with textGradientTop, typography sets buttonFont to "heading", and the "default"
     * and "neutral" buttons are identical. Only this preset has a "scrollbar" block, and it sets
     * hoverLift false. The themes list reads these six vals while the object initializes, so all
     * of them must stay declared above it. A val declared below the list would still be null when
     * the list is built.
     */
    private val classicTheme: ImageRef = ImageRef("classic", "Classic", "" +
        """
{
  "schema": 1,
  "name": "Classic",
  "base": "dark",
  "colors": {
    "background": "#151515", "surface": "#1E1E1E", "surfaceAlt": "#181818", "surfaceRaised": "#252525",
    "text": "#EDEDED", "textMuted": "#B8B8B8", "textOnAccent": "#1A1200",
    "accent": "#FFB02B", "accentAlt": "#FFC600", "mcpvpAccent": "#CB4540",
    "success": "#61B946", "warning": "#FFB02B", "danger": "#E8625C", "gems": "#FFC43A",
    "link": "#50B0FF", "divider": "#323232", "selection": "#FFB02B55", "focusRing": "#FFC600",
    "scrim": "#08080099", "scrollbarThumb": "#945D0F"
  },
  "typography": {
    "headingFont": { "bundled": "minecraft-five" },
    "bodyFont": { "bundled": "noto-sans" },
    "headingWeight": 400,
    "letterSpacing": 0.0,
    "textShadow": null,
    "headingShadow": { "x": 0, "y": 2, "blur": 0, "color": "#00000078" },
    "buttonFont": "heading"
  },
  "containers": {
    "default": {
      "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.container.default" },
      "border": { "width": 0 },
      "radius": 0,
      "shadow": [],
      "innerShadow": null,
      "glow": null,
      "bevel": null
    },
    "panel": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.container.main" } },
    "modal": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.container.main" } },
    "listRow": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.container.dark" } },
    "popover": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.container.lighter" } },
    "chip": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.container.lighter" } },
    "badge": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.container.dark" } },
    "tooltip": { "fill": { "type": "solid", "color": "#050506F0" }, "border": { "width": 2, "fill": { "type": "solid", "color": "#9B7116" } }, "textColor": "#FFC13B" }
  },
  "buttons": {
    "default": {
      "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.default.normal" },
      "textColor": "#999999", "textGradientTop": "#FFFFFF",
      "border": { "width": 0 }, "radius": 0, "shadow": [], "bevel": null, "glow": null,
      "textShadow": { "x": 0, "y": 2, "blur": 0, "color": "#0000003A" },
      "hover": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.default.hover" } },
      "pressed": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.default.focus" } },
      "disabled": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.default.normal" }, "opacity": 0.6 }
    },
    "neutral": {
      "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.default.normal" },
      "textColor": "#999999", "textGradientTop": "#FFFFFF",
      "border": { "width": 0 }, "radius": 0, "shadow": [], "bevel": null, "glow": null,
      "textShadow": { "x": 0, "y": 2, "blur": 0, "color": "#0000003A" },
      "hover": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.default.hover" } },
      "pressed": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.default.focus" } },
      "disabled": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.default.normal" }, "opacity": 0.6 }
    },
    "primary": {
      "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.primary.normal" },
      "textColor": "#DE8007", "textGradientTop": "#FFC600",
      "hover": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.primary.hover" } },
      "pressed": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.primary.focus" } },
      "disabled": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.primary.normal" }, "opacity": 0.6 }
    },
    "play": {
      "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.primary.highlight" },
      "textColor": "#DE8007", "textGradientTop": "#FFC600",
      "hover": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.primary.highlight-hover" } },
      "pressed": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.primary.highlight-focus" } },
      "disabled": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.primary.highlight" }, "opacity": 0.6 }
    },
    "secondary": {
      "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.info.normal" },
      "textColor": "#50B0FF", "textGradientTop": "#35C2FC",
      "hover": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.info.hover" } },
      "pressed": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.info.focus" } },
      "disabled": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.info.normal" }, "opacity": 0.6 }
    },
    "success": {
      "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.success.normal" },
      "textColor": "#61B946", "textGradientTop": "#8CCF2D",
      "hover": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.success.hover" } },
      "pressed": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.success.focus" } },
      "disabled": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.success.normal" }, "opacity": 0.6 }
    },
    "danger": {
      "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.danger.normal" },
      "textColor": "#E8625C", "textGradientTop": "#FC3535",
      "hover": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.danger.hover" } },
      "pressed": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.danger.focus" } },
      "disabled": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.danger.normal" }, "opacity": 0.6 }
    },
    "tab": {
      "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.default.normal" },
      "textColor": "#999999", "textGradientTop": "#FFFFFF",
      "hover": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.default.hover" } },
      "pressed": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.default.focus" } },
      "disabled": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.default.normal" }, "opacity": 0.6 }
    },
    "tabSelected": {
      "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.default.highlight" },
      "textColor": "#DE8007", "textGradientTop": "#FFC600",
      "hover": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.default.highlight-hover" } },
      "pressed": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.default.highlight-focus" } },
      "disabled": { "fill": { "type": "nineSlice", "texture": "asset.launcher.theme.dawn-ui.button.default.highlight" }, "opacity": 0.6 }
    }
  },
  "background": {
    "fill": { "type": "solid", "color": "#151515" },
    "pattern": { "type": "none" },
    "image": null,
    "vignette": 0.0
  },
  "scrollbar": { "thumb": "scrollbar-thumb", "track": "scrollbar-track" },
  "icons": { "pack": "classic", "tint": "auto", "activeTint": "auto" },
  "effects": { "hoverLift": false }
}
"""
    )

    /** The full theme catalogue, in display order. */
    val themes: List<ImageRef> = listOf(
        dawnTheme,
        lightTheme,
        prideTheme,
        gothicTheme,
        kawaiiTheme,
        classicTheme,
    )

    /** The preset whose id is [id], or `null`. */
    fun findTheme(id: String?): ImageRef? = themes.firstOrNull { it.source == id }

    /** The preset style for [scheme]. */
    fun styleFor(scheme: ColorScheme): UiTheme = when (scheme) {
        // Because this when is an expression with no else branch, it compiles only while it covers
        // every ColorScheme case, so a new scheme needs its own branch here. The value returned is
        // the preset's image, the UiTheme it carries, not its JSON text.
        ColorScheme.Dark -> dawnTheme.image
        // Only Dawn and Light are ever returned here. The other four presets are reachable solely
        // through themes or findTheme, for example findTheme("gothic") when an entry's source is
        // "gothic".
        ColorScheme.Light -> lightTheme.image
    }
}

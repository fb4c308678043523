/*
 * Supplies text-layout data: a point size, a numeric weight, a "large" flag and a font family for
 * each TextStyle, plus per-character width estimates. Character widths come from two sources. One
 * is a set of fixed per-glyph fractions in getGlyphAdvance, which charWidth multiplies by a
 * caller-supplied scale. The other is a set of integer width tables, filled once by the static
 * initializer; tableWidthOrNull reads them for printable ASCII, U+00A0..U+017F and U+0400..U+04FF.
 * isFullWidthChar lets charWidth give CJK-style characters a fixed width. Each private helper has
 * a one-line public wrapper, and the tables are shared static arrays that the getters hand out
 * directly.
 */
package gg.telvavio.ui.components;

import gg.telvavio.ui.FontFamily;
import gg.telvavio.ui.TextRole;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.ArraysKt;
import kotlin.text.CharsKt;

/**
 * All state is static and set once in the static initializer when the class loads, so every method
 * can read the tables without any setup call. Each private helper is paired with a public method
 * that only forwards to it, so behaviour changes belong in the private helper.
 */
public final class FontMetricsKt {
    /**
     * A 95-entry table, the same length as lightWidths. Code in this class reads it only through
     * getRegularWidths, never in tableWidthOrNull.
     */
    private static final int[] regularWidths;
    /**
     * A 95-entry table, exposed only through getBoldWidths; tableWidthOrNull never consults it.
     */
    private static final int[] boldWidths;
    /**
     * A 95-entry table, exposed only through getMediumWidths; tableWidthOrNull never consults it.
     */
    private static final int[] mediumWidths;
    // Widths for U+00A0..U+017F, indexed from U+00A0; 0 means no entry.
    private static final int[] extendedWidths;
    // Widths for U+0400..U+04FF, indexed from U+0400; 0 means no entry.
    private static final int[] cyrillicWidths;
    // Widths for printable ASCII, indexed from ' '.
    private static final int[] lightWidths;
    /**
     * A 95-entry table with generally smaller values than the other ASCII-length tables. It is
     * reachable only through getCompactWidths.
     */
    private static final int[] compactWidths;
    /**
     * A 95-entry table, reachable only through getNarrowWidths. It is separate from
     * narrowGlyphAdvance, which uses its own fixed fractions and never reads this array.
     */
    private static final int[] narrowWidths;

    /**
     * Maps each style to a point size. The sizes do not follow enum order: Label (16) is larger
     * than Subtitle (14), and Meta and Pixel share 8, one point below Body's 9.
     */
    private static final float getFontSize(TextRole role) {
        // Switching on a null enum throws NullPointerException before any case runs, so callers
        // must pass a non-null style.
        switch (role) {
            case Display:
                return 22.0f;
            case Title:
                return 18.0f;
            case Button:
                return 12.0f;
            case Subtitle:
                return 14.0f;
            case Label:
                return 16.0f;
            case Meta:
                return 8.0f;
            case Body:
                return 9.0f;
            case Pixel:
                return 8.0f;
            // Reached only if TextStyle gains a constant that has no case here. Any new style must
            // get a case, or every size lookup for it throws.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Public entry point; it adds nothing to getFontSize, so the two always return the same value.
     */
    public static final float fontSize(TextRole role) {
        return getFontSize(role);
    }

    /**
     * Groups styles into four weight tiers: 700 for Display, Title and Button; 600 for Subtitle;
     * 500 for Label and Meta; 400 for Body and Pixel. Like getFontSize, it throws on a null style
     * or on a constant with no case.
     */
    private static final int getFontWeight(TextRole role) {
        switch (role) {
            case Display:
            case Title:
            case Button:
                return 700;
            case Subtitle:
                return 600;
            case Label:
            case Meta:
                return 500;
            case Body:
            case Pixel:
                return 400;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Forwards unchanged to getFontWeight.
     */
    public static final int fontWeight(TextRole role) {
        return getFontWeight(role);
    }

    /**
     * Treats only Display, Title and Subtitle as large; this is a fixed set, not a threshold on
     * getFontSize.
     */
    private static final boolean getIsLargeStyle(TextRole role) {
        // Example: Label is 16pt but returns false, while Subtitle at 14pt returns true. A new
        // style must be added here explicitly to count as large.
        return role == TextRole.Display || role == TextRole.Title || role == TextRole.Subtitle;
    }

    public static final boolean isLargeStyle(TextRole role) {
        return getIsLargeStyle(role);
    }

    /**
     * Only Button maps to FontFamily.Heading. Every other style maps to FontFamily.Body, including
     * the heavy Display and Title styles. A null input also ends up as Body, because the ==
     * comparison does not throw.
     */
    private static final FontFamily getTextRoleOf(TextRole role) {
        return role == TextRole.Button ? FontFamily.Heading : FontFamily.Body;
    }

    /**
     * Forwards unchanged to getTextRoleOf.
     */
    public static final FontFamily textRoleOf(TextRole role) {
        return getTextRoleOf(role);
    }

    public static final float charAdvance(char c) {
        return getGlyphAdvance(c);
    }

    /**
     * Returns the static array itself, not a copy, so a caller that writes into it changes the
     * table for every later reader.
     */
    public static final int[] getRegularWidths() {
        return regularWidths;
    }

    /**
     * Returns the live bold table, not a copy.
     */
    public static final int[] getBoldWidths() {
        return boldWidths;
    }

    /**
     * Returns the live medium table, not a copy.
     */
    public static final int[] getMediumWidths() {
        return mediumWidths;
    }

    /**
     * Returns the same array that tableWidthOrNull indexes. Writing a value of zero or less
     * through this reference makes tableWidth return null for that ASCII character.
     */
    public static final int[] getLightWidths() {
        return lightWidths;
    }

    /**
     * Returns the live compact table, not a copy.
     */
    public static final int[] getCompactWidths() {
        return compactWidths;
    }

    /**
     * Returns the live narrow table, not a copy.
     */
    public static final int[] getNarrowWidths() {
        return narrowWidths;
    }

    // Hangul Jamo, CJK, Hangul syllables, compatibility ideographs/forms and fullwidth forms.
    private static final boolean isFullWidthChar(char c) {
        if (!('\u1100' <= c ? c < '\u1160' : false)) {
            if (!('\u2e80' <= c ? c < '\ua4d0' : false)) {
                if (!('\uac00' <= c ? c < '\ud7a4' : false)) {
                    if (!('\uf900' <= c ? c < '\ufb00' : false)) {
                        if (!('\ufe30' <= c ? c < '\ufe50' : false)) {
                            if (!('\uff00' <= c ? c < '\uff61' : false)) {
                                // The last range covers U+FFE0..U+FFE6 only.
                                if (!('\uffe0' <= c ? c < '\uffe7' : false)) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Forwards unchanged to isFullWidthChar.
     */
    public static final boolean isWideChar(char c) {
        return isFullWidthChar(c);
    }

    /**
     * Returns a width as a fraction of the font size by checking the character against a fixed
     * chain of cases; the first match wins. Every ASCII letter A–Z and a–z has its own case, so
     * the Character.isUpperCase and isLowerCase fallbacks further down only affect non-ASCII
     * letters.
     */
    private static final float getGlyphAdvance(char c) {
        if (c == 'A') {
            return 0.639f;
        }
        if (c == 'B') {
            return 0.65f;
        }
        if (c == 'C') {
            return 0.632f;
        }
        if (c == 'D') {
            return 0.73f;
        }
        // 'E' and 'T' share one value, as 'O' and 'Q' do below. Changing the shared value changes
        // both letters.
        if (c == 'E' || c == 'T') {
            return 0.556f;
        }
        if (c == 'F') {
            return 0.519f;
        }
        if (c == 'G') {
            return 0.728f;
        }
        if (c == 'H') {
            return 0.741f;
        }
        if (c == 'I') {
            return 0.339f;
        }
        if (c == 'J') {
            return 0.273f;
        }
        if (c == 'K') {
            return 0.619f;
        }
        if (c == 'L') {
            return 0.524f;
        }
        if (c == 'M') {
            return 0.907f;
        }
        if (c == 'N') {
            return 0.76f;
        }
        if (c == 'O' || c == 'Q') {
            return 0.781f;
        }
        if (c == 'P') {
            return 0.605f;
        }
        if (c == 'R') {
            return 0.622f;
        }
        if (c == 'S') {
            return 0.549f;
        }
        if (c == 'U') {
            return 0.731f;
        }
        if (c == 'V') {
            return 0.6f;
        }
        if (c == 'W') {
            return 0.93f;
        }
        if (c == 'X') {
            return 0.586f;
        }
        if (c == 'Y') {
            return 0.566f;
        }
        if (c == 'Z') {
            return 0.572f;
        }
        if (c == 'a') {
            return 0.561f;
        }
        // Five lowercase letters share 0.615. Later groups do the same: 'h', 'n' and 'u' share
        // 0.618, and 'i', 'j' and 'l' share 0.258.
        if (c == 'b' || c == 'd' || c == 'g' || c == 'p' || c == 'q') {
            return 0.615f;
        }
        if (c == 'c') {
            return 0.48f;
        }
        if (c == 'e') {
            return 0.564f;
        }
        if (c == 'f') {
            return 0.344f;
        }
        if (c == 'h' || c == 'n' || c == 'u') {
            return 0.618f;
        }
        if (c == 'i' || c == 'j' || c == 'l') {
            return 0.258f;
        }
        if (c == 'k') {
            return 0.534f;
        }
        if (c == 'm') {
            return 0.935f;
        }
        if (c == 'o') {
            return 0.605f;
        }
        if (c == 'r') {
            return 0.413f;
        }
        if (c == 's') {
            return 0.479f;
        }
        if (c == 't') {
            return 0.361f;
        }
        if (c == 'v') {
            return 0.508f;
        }
        if (c == 'w') {
            return 0.786f;
        }
        if (c == 'x') {
            return 0.529f;
        }
        if (c == 'y') {
            return 0.51f;
        }
        if (c == 'z') {
            return 0.47f;
        }
        // The condition is inverted. Digits '0'..'9' and '+' skip this block and return 0.572 at
        // the end of the method, and everything else is tested inside it. Example: '7' returns
        // 0.572; '&' enters the block and, matching nothing, returns 0.6.
        if (!('0' <= c ? c < ':' : false) && c != '+') {
            if (c == ' ') {
                return 0.26f;
            }
            if (c == '-') {
                return 0.322f;
            }
            // ':' is handled here, not with the digits, because the digit range above stops just
            // before ':'.
            if (c == '.' || c == ':' || c == ',') {
                return 0.268f;
            }
            if (c == '_') {
                return 0.444f;
            }
            if (c == '/') {
                return 0.372f;
            }
            if (c == '(' || c == ')') {
                return 0.3f;
            }
            if (c == '[' || c == ']') {
                return 0.329f;
            }
            if (c == '{' || c == '}') {
                return 0.38f;
            }
            if (c == '!') {
                return 0.269f;
            }
            if (c == '?') {
                return 0.434f;
            }
            if (c == '@') {
                return 0.899f;
            }
            if (c == '#') {
                return 0.646f;
            }
            if (c == '%') {
                return 0.831f;
            }
            // Catches whitespace other than the plain space, such as '\t' or '\n', and gives it
            // the same 0.26 as ' '.
            if (CharsKt.isWhitespace(c)) {
                return 0.26f;
            }
            // Only non-ASCII uppercase letters can reach this point. Example: 'É' returns 0.65.
            if (Character.isUpperCase(c)) {
                return 0.65f;
            }
            // Only non-ASCII lowercase letters can reach this point. Example: 'é' returns 0.56.
            if (Character.isLowerCase(c)) {
                return 0.56f;
            }
            // Everything not matched above ends here, including unlisted ASCII punctuation such as
            // '&' or '*' and CJK ideographs. That is why charWidth needs its separate full-width
            // check.
            return 0.6f;
        }
        // Shared value for '0'..'9' and '+'.
        return 0.572f;
    }

    /**
     * Returns a per-character fraction from a small switch. Only eight characters have their own
     * value; everything else, including every letter except 'I', gets 0.8.
     */
    private static final float narrowGlyphAdvance(char c) {
        switch (c) {
            case ' ':
                return 0.28f;
            case '!':
            case '.':
            case '|':
                return 0.24f;
            case '-':
                return 0.38f;
            case '1':
            case 'I':
                return 0.52f;
            case '@':
                return 0.88f;
            default:
                // Example: 'a' and 'W' both return 0.8, while '1' and 'I' return 0.52.
                return 0.8f;
        }
    }

    /**
     * Forwards unchanged to narrowGlyphAdvance.
     */
    public static final float getNarrowGlyphAdvance(char c) {
        return narrowGlyphAdvance(c);
    }

    /**
     * Returns a per-character factor from an ordered chain of tests. Spaces and '.', ':' and ','
     * share 0.58; '-' gives 0.72; '_' and '/' give 1.12.
     */
    private static final float charSpacingAdjust(char c) {
        if (c == ' ') {
            return 0.58f;
        }
        if (c == '.' || c == ':' || c == ',') {
            return 0.58f;
        }
        if (c == '-') {
            return 0.72f;
        }
        if (c == '_' || c == '/') {
            return 1.12f;
        }
        // The characters '1', 'i', 'l', 'I', '!' and '|' skip the nested expression and return
        // 0.72 at the bottom. That is why '1' gets 0.72 while the other digits get 0.9.
        if (c != '1' && c != 'i' && c != 'l' && c != 'I' && c != '!' && c != '|') {
            // The tests run in order: digits, then the wide set W, M, @, # and %, then any
            // uppercase letter, and finally 0.96. Because 'W' and 'M' are tested before
            // isUpperCase, they get 1.24, not 1.12. Examples: '5' gives 0.9, 'A' gives 1.12, 'a'
            // gives 0.96, and a CJK ideograph gives 0.96.
            return Character.isDigit(c) ? 0.9f : (c == 'W' || c == 'M' || c == '@' || c == '#' || c == '%') ? 1.24f : Character.isUpperCase(c) ? 1.12f : 0.96f;
        }
        // Shared value for the six characters excluded in the condition above.
        return 0.72f;
    }

    public static final float getCharSpacingAdjust(char c) {
        return charSpacingAdjust(c);
    }

    /**
     * Returns one of three factors. Any whitespace gives 0.45, the wide set W, M, @, # and % gives
     * 1.0, and every other character, including ASCII digits and CJK, gives 0.9.
     */
    private static final float trackingScale(char c) {
        if (CharsKt.isWhitespace(c)) {
            return 0.45f;
        }
        if (c == 'W' || c == 'M' || c == '@' || c == '#' || c == '%') {
            return 1.0f;
        }
        return 0.9f;
    }

    /**
     * Forwards unchanged to trackingScale.
     */
    public static final float getTrackingScale(char c) {
        return trackingScale(c);
    }

    // Full-width characters take one whole unit when useTable is set.
    static final double charWidth(char c, float scale, boolean useTable) {
        // A full-width character returns exactly 1.0 when useTable is true, whatever the scale, so
        // callers must not multiply this result by the scale again. When useTable is false,
        // full-width characters fall through to getGlyphAdvance, which gives 0.6 times the scale.
        if (useTable && isFullWidthChar(c)) {
            return 1.0d;
        }
        return getGlyphAdvance(c) * scale;
    }

    /**
     * Sets useTable to true when the mask's bit for the third parameter (4) is set and otherwise
     * keeps the passed value. The character and the scale are passed through unchanged.
     */
    static double charWidth$default(char c, float f, boolean z, int i, Object obj) {
        if ((i & 4) != 0) {
            z = true;
        }
        return charWidth(c, f, z);
    }

    /**
     * Public form of charWidth with useTable always given explicitly, so it has no default
     * behaviour of its own.
     */
    public static final double measureCharWidth(char c, float scale, boolean useTable) {
        return charWidth(c, scale, useTable);
    }

    // Looks the character up in the light, extended or Cyrillic table; missing or zero entries give null.
    private static final Integer tableWidthOrNull(char c) {
        Integer orNull;
        if (' ' <= c ? c < '\u007f' : false) {
            // getOrNull returns null instead of throwing for an index outside the array. Any such
            // null is then handled by the check below.
            orNull = ArraysKt.getOrNull(lightWidths, c - ' ');
        } else if ('\u00a0' <= c ? c < '\u0180' : false) {
            orNull = Integer.valueOf(extendedWidths[c - 160]);
        } else if ('\u0400' <= c ? c < '\u0500' : false) {
            orNull = Integer.valueOf(cyrillicWidths[c - 1024]);
        } else {
            orNull = null;
        }
        Integer it = orNull;
        if (it == null || it.intValue() <= 0) {
            return null;
        }
        return it;
    }

    /**
     * Public form of tableWidthOrNull. A null result means no positive table entry exists, and the
     * caller must then choose its own fallback, such as charWidth.
     */
    public static final Integer tableWidth(char c) {
        return tableWidthOrNull(c);
    }

    static {
        // Runs once, when the class is initialized, before any method can read the fields. Each
        // array is fully built in a local variable and only then stored in its field.
        int[] iArr = new int[95];
        iArr[0] = 576;
        iArr[1] = 589;
        iArr[2] = 954;
        iArr[3] = 1297;
        iArr[4] = 1314;
        iArr[5] = 2011;
        iArr[6] = 1319;
        iArr[7] = 614;
        iArr[8] = 747;
        iArr[9] = 747;
        iArr[10] = 1026;
        iArr[11] = 1355;
        iArr[12] = 590;
        iArr[13] = 942;
        iArr[14] = 590;
        iArr[15] = 738;
        iArr[16] = 1292;
        iArr[17] = 833;
        iArr[18] = 1249;
        iArr[19] = 1265;
        iArr[20] = 1323;
        iArr[21] = 1215;
        iArr[22] = 1270;
        iArr[23] = 1159;
        iArr[24] = 1267;
        iArr[25] = 1270;
        iArr[26] = 590;
        iArr[27] = 618;
        iArr[28] = 1355;
        iArr[29] = 1355;
        iArr[30] = 1355;
        iArr[31] = 1047;
        iArr[32] = 1978;
        iArr[33] = 1413;
        iArr[34] = 1340;
        iArr[35] = 1496;
        iArr[36] = 1478;
        iArr[37] = 1231;
        iArr[38] = 1209;
        iArr[39] = 1528;
        iArr[40] = 1522;
        iArr[41] = 550;
        iArr[42] = 1169;
        iArr[43] = 1376;
        iArr[44] = 1158;
        iArr[45] = 1850;
        iArr[46] = 1543;
        iArr[47] = 1566;
        iArr[48] = 1308;
        iArr[49] = 1566;
        iArr[50] = 1318;
        iArr[51] = 1314;
        iArr[52] = 1322;
        iArr[53] = 1524;
        iArr[54] = 1413;
        iArr[55] = 2018;
        iArr[56] = 1397;
        iArr[57] = 1390;
        iArr[58] = 1288;
        iArr[59] = 747;
        iArr[60] = 738;
        iArr[61] = 747;
        iArr[62] = 965;
        iArr[63] = 934;
        iArr[64] = 661;
        iArr[65] = 1150;
        iArr[66] = 1254;
        iArr[67] = 1170;
        iArr[68] = 1254;
        iArr[69] = 1194;
        iArr[70] = 758;
        iArr[71] = 1256;
        iArr[72] = 1211;
        iArr[73] = 496;
        iArr[74] = 496;
        iArr[75] = 1124;
        iArr[76] = 496;
        iArr[77] = 1794;
        iArr[78] = 1210;
        iArr[79] = 1228;
        iArr[80] = 1254;
        iArr[81] = 1254;
        iArr[82] = 771;
        iArr[83] = 1081;
        iArr[84] = 670;
        iArr[85] = 1211;
        iArr[86] = 1151;
        iArr[87] = 1676;
        iArr[88] = 1118;
        iArr[89] = 1151;
        iArr[90] = 1131;
        iArr[91] = 873;
        iArr[92] = 681;
        iArr[93] = 873;
        iArr[94] = 1355;
        // The regular table is complete at this point. All 95 entries are set explicitly, none to
        // zero.
        regularWidths = iArr;
        // Bold table: 95 entries, all set explicitly.
        int[] iArr2 = new int[95];
        iArr2[0] = 485;
        iArr2[1] = 692;
        iArr2[2] = 1130;
        iArr2[3] = 1329;
        iArr2[4] = 1341;
        iArr2[5] = 2080;
        iArr2[6] = 1376;
        iArr2[7] = 694;
        iArr2[8] = 772;
        iArr2[9] = 772;
        iArr2[10] = 1145;
        iArr2[11] = 1390;
        iArr2[12] = 684;
        iArr2[13] = 958;
        iArr2[14] = 684;
        iArr2[15] = 795;
        iArr2[16] = 1381;
        iArr2[17] = 883;
        iArr2[18] = 1290;
        iArr2[19] = 1322;
        iArr2[20] = 1385;
        iArr2[21] = 1274;
        iArr2[22] = 1330;
        iArr2[23] = 1191;
        iArr2[24] = 1333;
        iArr2[25] = 1330;
        iArr2[26] = 684;
        iArr2[27] = 702;
        iArr2[28] = 1390;
        iArr2[29] = 1390;
        iArr2[30] = 1390;
        iArr2[31] = 1146;
        iArr2[32] = 2081;
        iArr2[33] = 1529;
        iArr2[34] = 1355;
        iArr2[35] = 1515;
        iArr2[36] = 1479;
        iArr2[37] = 1244;
        iArr2[38] = 1202;
        iArr2[39] = 1537;
        iArr2[40] = 1530;
        iArr2[41] = 575;
        iArr2[42] = 1197;
        iArr2[43] = 1473;
        iArr2[44] = 1158;
        iArr2[45] = 1908;
        iArr2[46] = 1561;
        iArr2[47] = 1578;
        iArr2[48] = 1327;
        iArr2[49] = 1591;
        iArr2[50] = 1345;
        iArr2[51] = 1341;
        iArr2[52] = 1367;
        iArr2[53] = 1499;
        iArr2[54] = 1529;
        iArr2[55] = 2125;
        iArr2[56] = 1512;
        iArr2[57] = 1497;
        iArr2[58] = 1360;
        iArr2[59] = 772;
        iArr2[60] = 795;
        iArr2[61] = 772;
        iArr2[62] = 997;
        iArr2[63] = 975;
        iArr2[64] = 748;
        iArr2[65] = 1189;
        iArr2[66] = 1291;
        iArr2[67] = 1205;
        iArr2[68] = 1291;
        iArr2[69] = 1220;
        iArr2[70] = 815;
        iArr2[71] = 1294;
        iArr2[72] = 1275;
        iArr2[73] = 555;
        iArr2[74] = 555;
        iArr2[75] = 1188;
        iArr2[76] = 555;
        iArr2[77] = 1869;
        iArr2[78] = 1275;
        iArr2[79] = 1256;
        iArr2[80] = 1291;
        iArr2[81] = 1291;
        iArr2[82] = 834;
        iArr2[83] = 1147;
        iArr2[84] = 750;
        iArr2[85] = 1275;
        iArr2[86] = 1228;
        iArr2[87] = 1741;
        iArr2[88] = 1188;
        iArr2[89] = 1233;
        iArr2[90] = 1173;
        iArr2[91] = 960;
        iArr2[92] = 761;
        iArr2[93] = 960;
        iArr2[94] = 1390;
        // Assigned only after all 95 entries are written.
        boldWidths = iArr2;
        // Medium table: 95 entries, all set explicitly.
        int[] iArr3 = new int[95];
        iArr3[0] = 516;
        iArr3[1] = 658;
        iArr3[2] = 1071;
        iArr3[3] = 1318;
        iArr3[4] = 1332;
        iArr3[5] = 2057;
        iArr3[6] = 1357;
        iArr3[7] = 667;
        iArr3[8] = 764;
        iArr3[9] = 764;
        iArr3[10] = 1105;
        iArr3[11] = 1378;
        iArr3[12] = 653;
        iArr3[13] = 953;
        iArr3[14] = 653;
        iArr3[15] = 776;
        iArr3[16] = 1351;
        iArr3[17] = 866;
        iArr3[18] = 1276;
        iArr3[19] = 1303;
        iArr3[20] = 1364;
        iArr3[21] = 1254;
        iArr3[22] = 1310;
        iArr3[23] = 1180;
        iArr3[24] = 1311;
        iArr3[25] = 1310;
        iArr3[26] = 653;
        iArr3[27] = 674;
        iArr3[28] = 1378;
        iArr3[29] = 1378;
        iArr3[30] = 1378;
        iArr3[31] = 1113;
        iArr3[32] = 2046;
        iArr3[33] = 1490;
        iArr3[34] = 1350;
        iArr3[35] = 1509;
        iArr3[36] = 1479;
        iArr3[37] = 1240;
        iArr3[38] = 1204;
        iArr3[39] = 1534;
        iArr3[40] = 1527;
        iArr3[41] = 567;
        iArr3[42] = 1187;
        iArr3[43] = 1440;
        iArr3[44] = 1158;
        iArr3[45] = 1889;
        iArr3[46] = 1555;
        iArr3[47] = 1574;
        iArr3[48] = 1321;
        iArr3[49] = 1583;
        iArr3[50] = 1336;
        iArr3[51] = 1332;
        iArr3[52] = 1352;
        iArr3[53] = 1507;
        iArr3[54] = 1490;
        iArr3[55] = 2089;
        iArr3[56] = 1474;
        iArr3[57] = 1461;
        iArr3[58] = 1336;
        iArr3[59] = 764;
        iArr3[60] = 776;
        iArr3[61] = 764;
        iArr3[62] = 986;
        iArr3[63] = 961;
        iArr3[64] = 719;
        iArr3[65] = 1176;
        iArr3[66] = 1278;
        iArr3[67] = 1193;
        iArr3[68] = 1278;
        iArr3[69] = 1211;
        iArr3[70] = 796;
        iArr3[71] = 1281;
        iArr3[72] = 1254;
        iArr3[73] = 536;
        iArr3[74] = 536;
        iArr3[75] = 1166;
        iArr3[76] = 536;
        iArr3[77] = 1844;
        iArr3[78] = 1253;
        iArr3[79] = 1247;
        iArr3[80] = 1278;
        iArr3[81] = 1278;
        iArr3[82] = 813;
        iArr3[83] = 1125;
        iArr3[84] = 723;
        iArr3[85] = 1254;
        iArr3[86] = 1202;
        iArr3[87] = 1719;
        iArr3[88] = 1165;
        iArr3[89] = 1205;
        iArr3[90] = 1159;
        iArr3[91] = 931;
        iArr3[92] = 735;
        iArr3[93] = 931;
        iArr3[94] = 1378;
        // Assigned only after all 95 entries are written.
        mediumWidths = iArr3;
        // 224 entries, one for each code point from U+00A0 to U+017F. The length must match the
        // range test in tableWidthOrNull.
        int[] iArr4 = new int[224];
        iArr4[0] = 546;
        iArr4[1] = 623;
        iArr4[2] = 1182;
        iArr4[3] = 1270;
        iArr4[4] = 1509;
        iArr4[5] = 1140;
        iArr4[6] = 600;
        iArr4[7] = 1164;
        iArr4[8] = 1232;
        iArr4[9] = 1872;
        iArr4[10] = 936;
        iArr4[11] = 1246;
        iArr4[12] = 1367;
        // A stored zero, which tableWidthOrNull reports as null: index 13 is code point U+00AD.
        iArr4[13] = 0;
        iArr4[14] = 1361;
        iArr4[15] = 952;
        iArr4[16] = 936;
        iArr4[17] = 1367;
        iArr4[18] = 917;
        iArr4[19] = 931;
        iArr4[20] = 690;
        iArr4[21] = 1229;
        iArr4[22] = 1231;
        iArr4[23] = 621;
        iArr4[24] = 615;
        iArr4[25] = 643;
        iArr4[26] = 993;
        iArr4[27] = 1246;
        iArr4[28] = 1673;
        iArr4[29] = 1758;
        iArr4[30] = 1832;
        iArr4[31] = 1080;
        iArr4[32] = 1452;
        iArr4[33] = 1452;
        iArr4[34] = 1452;
        iArr4[35] = 1452;
        iArr4[36] = 1452;
        iArr4[37] = 1452;
        iArr4[38] = 2055;
        iArr4[39] = 1502;
        iArr4[40] = 1235;
        iArr4[41] = 1235;
        iArr4[42] = 1235;
        iArr4[43] = 1235;
        iArr4[44] = 558;
        iArr4[45] = 558;
        iArr4[46] = 558;
        iArr4[47] = 558;
        iArr4[48] = 1522;
        iArr4[49] = 1549;
        iArr4[50] = 1570;
        iArr4[51] = 1570;
        iArr4[52] = 1570;
        iArr4[53] = 1570;
        iArr4[54] = 1570;
        iArr4[55] = 1367;
        iArr4[56] = 1570;
        iArr4[57] = 1516;
        iArr4[58] = 1516;
        iArr4[59] = 1516;
        iArr4[60] = 1516;
        iArr4[61] = 1426;
        iArr4[62] = 1325;
        iArr4[63] = 1290;
        iArr4[64] = 1163;
        iArr4[65] = 1163;
        iArr4[66] = 1163;
        iArr4[67] = 1163;
        iArr4[68] = 1163;
        iArr4[69] = 1163;
        iArr4[70] = 1874;
        iArr4[71] = 1182;
        iArr4[72] = 1203;
        iArr4[73] = 1203;
        iArr4[74] = 1203;
        iArr4[75] = 1203;
        iArr4[76] = 516;
        iArr4[77] = 516;
        iArr4[78] = 516;
        iArr4[79] = 516;
        iArr4[80] = 1204;
        iArr4[81] = 1232;
        iArr4[82] = 1237;
        iArr4[83] = 1237;
        iArr4[84] = 1237;
        iArr4[85] = 1237;
        iArr4[86] = 1237;
        iArr4[87] = 1367;
        iArr4[88] = 1237;
        iArr4[89] = 1232;
        iArr4[90] = 1232;
        iArr4[91] = 1232;
        iArr4[92] = 1232;
        iArr4[93] = 1178;
        iArr4[94] = 1266;
        iArr4[95] = 1178;
        iArr4[96] = 1452;
        iArr4[97] = 1163;
        iArr4[98] = 1452;
        iArr4[99] = 1163;
        iArr4[100] = 1452;
        iArr4[101] = 1163;
        iArr4[102] = 1502;
        iArr4[103] = 1182;
        iArr4[104] = 1502;
        iArr4[105] = 1182;
        iArr4[106] = 1502;
        iArr4[107] = 1182;
        iArr4[108] = 1502;
        iArr4[109] = 1182;
        iArr4[110] = 1478;
        iArr4[111] = 1484;
        iArr4[112] = 1522;
        iArr4[113] = 1266;
        iArr4[114] = 1235;
        iArr4[115] = 1203;
        iArr4[116] = 1235;
        iArr4[117] = 1203;
        iArr4[118] = 1235;
        iArr4[119] = 1203;
        iArr4[120] = 1235;
        iArr4[121] = 1203;
        iArr4[122] = 1235;
        iArr4[123] = 1203;
        iArr4[124] = 1531;
        iArr4[125] = 1269;
        iArr4[126] = 1531;
        iArr4[127] = 1269;
        iArr4[128] = 1531;
        iArr4[129] = 1269;
        iArr4[130] = 1531;
        iArr4[131] = 1269;
        iArr4[132] = 1525;
        iArr4[133] = 1232;
        iArr4[134] = 1611;
        iArr4[135] = 1232;
        iArr4[136] = 558;
        iArr4[137] = 516;
        iArr4[138] = 558;
        iArr4[139] = 516;
        iArr4[140] = 558;
        iArr4[141] = 516;
        iArr4[142] = 558;
        iArr4[143] = 516;
        iArr4[144] = 558;
        iArr4[145] = 516;
        iArr4[146] = 1736;
        iArr4[147] = 1032;
        iArr4[148] = 1178;
        iArr4[149] = 516;
        iArr4[150] = 1408;
        iArr4[151] = 1145;
        iArr4[152] = 1118;
        iArr4[153] = 1158;
        iArr4[154] = 516;
        iArr4[155] = 1158;
        iArr4[156] = 516;
        iArr4[157] = 1158;
        iArr4[158] = 734;
        iArr4[159] = 1162;
        iArr4[160] = 797;
        iArr4[161] = 1225;
        iArr4[162] = 516;
        iArr4[163] = 1549;
        iArr4[164] = 1232;
        iArr4[165] = 1549;
        iArr4[166] = 1232;
        iArr4[167] = 1549;
        iArr4[168] = 1232;
        // Another zero entry: index 169 is code point U+0149, so tableWidth returns null for it.
        iArr4[169] = 0;
        iArr4[170] = 1549;
        iArr4[171] = 1232;
        iArr4[172] = 1570;
        iArr4[173] = 1237;
        iArr4[174] = 1570;
        iArr4[175] = 1237;
        iArr4[176] = 1570;
        iArr4[177] = 1237;
        iArr4[178] = 2067;
        iArr4[179] = 2039;
        iArr4[180] = 1327;
        iArr4[181] = 792;
        iArr4[182] = 1327;
        iArr4[183] = 792;
        iArr4[184] = 1327;
        iArr4[185] = 792;
        iArr4[186] = 1323;
        iArr4[187] = 1103;
        iArr4[188] = 1323;
        iArr4[189] = 1103;
        iArr4[190] = 1323;
        iArr4[191] = 1103;
        iArr4[192] = 1323;
        iArr4[193] = 1103;
        iArr4[194] = 1337;
        iArr4[195] = 697;
        iArr4[196] = 1337;
        iArr4[197] = 815;
        iArr4[198] = 1337;
        iArr4[199] = 697;
        iArr4[200] = 1516;
        iArr4[201] = 1232;
        iArr4[202] = 1516;
        iArr4[203] = 1232;
        iArr4[204] = 1516;
        iArr4[205] = 1232;
        iArr4[206] = 1516;
        iArr4[207] = 1232;
        iArr4[208] = 1516;
        iArr4[209] = 1232;
        iArr4[210] = 1516;
        iArr4[211] = 1232;
        iArr4[212] = 2054;
        iArr4[213] = 1698;
        iArr4[214] = 1426;
        iArr4[215] = 1178;
        iArr4[216] = 1426;
        iArr4[217] = 1312;
        iArr4[218] = 1145;
        iArr4[219] = 1312;
        iArr4[220] = 1145;
        iArr4[221] = 1312;
        iArr4[222] = 1145;
        iArr4[223] = 665;
        // Assigned after all 224 entries are written.
        extendedWidths = iArr4;
        // 256 entries, one for each code point from U+0400 to U+04FF. The length must match the
        // range test in tableWidthOrNull.
        int[] iArr5 = new int[256];
        iArr5[0] = 1235;
        iArr5[1] = 1235;
        iArr5[2] = 1735;
        iArr5[3] = 1188;
        iArr5[4] = 1502;
        iArr5[5] = 1323;
        iArr5[6] = 558;
        iArr5[7] = 558;
        iArr5[8] = 1178;
        iArr5[9] = 2283;
        iArr5[10] = 2305;
        iArr5[11] = 1818;
        iArr5[12] = 1408;
        iArr5[13] = 1549;
        iArr5[14] = 1332;
        iArr5[15] = 1482;
        iArr5[16] = 1452;
        iArr5[17] = 1324;
        iArr5[18] = 1345;
        iArr5[19] = 1188;
        iArr5[20] = 1711;
        iArr5[21] = 1235;
        iArr5[22] = 2040;
        iArr5[23] = 1284;
        iArr5[24] = 1549;
        iArr5[25] = 1549;
        iArr5[26] = 1408;
        iArr5[27] = 1533;
        iArr5[28] = 1869;
        iArr5[29] = 1525;
        iArr5[30] = 1570;
        iArr5[31] = 1525;
        iArr5[32] = 1314;
        iArr5[33] = 1502;
        iArr5[34] = 1337;
        iArr5[35] = 1332;
        iArr5[36] = 1701;
        iArr5[37] = 1435;
        iArr5[38] = 1508;
        iArr5[39] = 1439;
        iArr5[40] = 1982;
        iArr5[41] = 2021;
        iArr5[42] = 1681;
        iArr5[43] = 1832;
        iArr5[44] = 1339;
        iArr5[45] = 1502;
        iArr5[46] = 2097;
        iArr5[47] = 1327;
        iArr5[48] = 1163;
        iArr5[49] = 1227;
        iArr5[50] = 1165;
        iArr5[51] = 904;
        iArr5[52] = 1288;
        iArr5[53] = 1203;
        iArr5[54] = 1696;
        iArr5[55] = 1029;
        iArr5[56] = 1232;
        iArr5[57] = 1232;
        iArr5[58] = 1138;
        iArr5[59] = 1198;
        iArr5[60] = 1606;
        iArr5[61] = 1228;
        iArr5[62] = 1237;
        iArr5[63] = 1221;
        iArr5[64] = 1266;
        iArr5[65] = 1182;
        iArr5[66] = 984;
        iArr5[67] = 1178;
        iArr5[68] = 1468;
        iArr5[69] = 1141;
        iArr5[70] = 1263;
        iArr5[71] = 1199;
        iArr5[72] = 1710;
        iArr5[73] = 1749;
        iArr5[74] = 1342;
        iArr5[75] = 1556;
        iArr5[76] = 1165;
        iArr5[77] = 1182;
        iArr5[78] = 1743;
        iArr5[79] = 1151;
        iArr5[80] = 1203;
        iArr5[81] = 1203;
        iArr5[82] = 1232;
        iArr5[83] = 904;
        iArr5[84] = 1182;
        iArr5[85] = 1103;
        iArr5[86] = 516;
        iArr5[87] = 516;
        iArr5[88] = 516;
        iArr5[89] = 1906;
        iArr5[90] = 1855;
        iArr5[91] = 1232;
        iArr5[92] = 1138;
        iArr5[93] = 1232;
        iArr5[94] = 1178;
        iArr5[95] = 1221;
        iArr5[96] = 1891;
        iArr5[97] = 1703;
        iArr5[98] = 1425;
        iArr5[99] = 1279;
        iArr5[100] = 1990;
        iArr5[101] = 1634;
        iArr5[102] = 1452;
        iArr5[103] = 1183;
        iArr5[104] = 1956;
        iArr5[105] = 1628;
        iArr5[106] = 1768;
        iArr5[107] = 1458;
        iArr5[108] = 2372;
        iArr5[109] = 2007;
        iArr5[110] = 1133;
        iArr5[111] = 1084;
        iArr5[112] = 1812;
        iArr5[113] = 1629;
        iArr5[114] = 1570;
        iArr5[115] = 1237;
        iArr5[116] = 1479;
        iArr5[117] = 1231;
        iArr5[118] = 1479;
        iArr5[119] = 1231;
        iArr5[120] = 2748;
        iArr5[121] = 2377;
        // Indices 122 through 127 are all zero, so code points U+047A..U+047F return null from
        // tableWidth.
        iArr5[122] = 0;
        iArr5[123] = 0;
        iArr5[124] = 0;
        iArr5[125] = 0;
        iArr5[126] = 0;
        iArr5[127] = 0;
        iArr5[128] = 1460;
        iArr5[129] = 1172;
        iArr5[130] = 1319;
        // Indices 131 through 137 are all zero, so U+0483..U+0489 return null from tableWidth.
        iArr5[131] = 0;
        iArr5[132] = 0;
        iArr5[133] = 0;
        iArr5[134] = 0;
        iArr5[135] = 0;
        iArr5[136] = 0;
        iArr5[137] = 0;
        iArr5[138] = 1549;
        iArr5[139] = 1232;
        iArr5[140] = 1425;
        iArr5[141] = 1279;
        iArr5[142] = 1316;
        iArr5[143] = 1249;
        iArr5[144] = 1188;
        iArr5[145] = 904;
        iArr5[146] = 1188;
        iArr5[147] = 904;
        iArr5[148] = 1343;
        iArr5[149] = 1131;
        iArr5[150] = 2091;
        iArr5[151] = 1745;
        iArr5[152] = 1284;
        iArr5[153] = 1029;
        iArr5[154] = 1484;
        iArr5[155] = 1187;
        iArr5[156] = 1401;
        iArr5[157] = 1232;
        // Indices 158 and 159 are zero, so U+049E and U+049F return null from tableWidth.
        iArr5[158] = 0;
        iArr5[159] = 0;
        iArr5[160] = 1750;
        iArr5[161] = 1315;
        iArr5[162] = 1564;
        iArr5[163] = 1266;
        iArr5[164] = 2031;
        iArr5[165] = 1409;
        iArr5[166] = 2283;
        iArr5[167] = 1900;
        iArr5[168] = 2059;
        iArr5[169] = 1635;
        iArr5[170] = 1502;
        iArr5[171] = 1182;
        iArr5[172] = 1337;
        iArr5[173] = 984;
        iArr5[174] = 1426;
        iArr5[175] = 1177;
        iArr5[176] = 1426;
        iArr5[177] = 1177;
        iArr5[178] = 1486;
        iArr5[179] = 1190;
        iArr5[180] = 1899;
        iArr5[181] = 1385;
        iArr5[182] = 1478;
        iArr5[183] = 1238;
        iArr5[184] = 1439;
        iArr5[185] = 1199;
        iArr5[186] = 1439;
        iArr5[187] = 1232;
        iArr5[188] = 1754;
        iArr5[189] = 1489;
        iArr5[190] = 1754;
        iArr5[191] = 1489;
        iArr5[192] = 558;
        iArr5[193] = 2040;
        iArr5[194] = 1696;
        iArr5[195] = 1406;
        iArr5[196] = 1226;
        iArr5[197] = 1533;
        iArr5[198] = 1198;
        iArr5[199] = 1525;
        iArr5[200] = 1228;
        iArr5[201] = 1525;
        iArr5[202] = 1228;
        iArr5[203] = 1478;
        iArr5[204] = 1238;
        iArr5[205] = 1869;
        iArr5[206] = 1606;
        iArr5[207] = 516;
        iArr5[208] = 1452;
        iArr5[209] = 1163;
        iArr5[210] = 1452;
        iArr5[211] = 1163;
        iArr5[212] = 2055;
        iArr5[213] = 1874;
        iArr5[214] = 1235;
        iArr5[215] = 1203;
        iArr5[216] = 1529;
        iArr5[217] = 1203;
        iArr5[218] = 1529;
        iArr5[219] = 1203;
        iArr5[220] = 2040;
        iArr5[221] = 1696;
        iArr5[222] = 1284;
        iArr5[223] = 1029;
        iArr5[224] = 1288;
        iArr5[225] = 1288;
        iArr5[226] = 1549;
        iArr5[227] = 1232;
        iArr5[228] = 1549;
        iArr5[229] = 1232;
        iArr5[230] = 1570;
        iArr5[231] = 1237;
        iArr5[232] = 1570;
        iArr5[233] = 1237;
        iArr5[234] = 1570;
        iArr5[235] = 1237;
        iArr5[236] = 1502;
        iArr5[237] = 1182;
        iArr5[238] = 1332;
        iArr5[239] = 1178;
        iArr5[240] = 1332;
        iArr5[241] = 1178;
        iArr5[242] = 1332;
        iArr5[243] = 1178;
        iArr5[244] = 1439;
        iArr5[245] = 1199;
        iArr5[246] = 1188;
        iArr5[247] = 904;
        iArr5[248] = 1832;
        iArr5[249] = 1556;
        iArr5[250] = 1231;
        iArr5[251] = 904;
        iArr5[252] = 1497;
        iArr5[253] = 1080;
        iArr5[254] = 1435;
        iArr5[255] = 1141;
        // Assigned after all 256 entries are written.
        cyrillicWidths = iArr5;
        // Light table: 95 entries, indexed from ' ' as the field comment states. This is the only
        // ASCII table that tableWidthOrNull reads.
        int[] iArr6 = new int[95];
        iArr6[0] = 546;
        iArr6[1] = 623;
        iArr6[2] = 1013;
        iArr6[3] = 1308;
        iArr6[4] = 1323;
        iArr6[5] = 2034;
        iArr6[6] = 1338;
        iArr6[7] = 641;
        iArr6[8] = 755;
        iArr6[9] = 755;
        iArr6[10] = 1066;
        iArr6[11] = 1367;
        iArr6[12] = 621;
        iArr6[13] = 947;
        iArr6[14] = 621;
        iArr6[15] = 757;
        iArr6[16] = 1322;
        iArr6[17] = 850;
        iArr6[18] = 1262;
        iArr6[19] = 1284;
        iArr6[20] = 1344;
        iArr6[21] = 1235;
        iArr6[22] = 1290;
        iArr6[23] = 1170;
        iArr6[24] = 1289;
        iArr6[25] = 1290;
        iArr6[26] = 621;
        iArr6[27] = 646;
        iArr6[28] = 1367;
        iArr6[29] = 1367;
        iArr6[30] = 1367;
        iArr6[31] = 1080;
        iArr6[32] = 2012;
        iArr6[33] = 1452;
        iArr6[34] = 1345;
        iArr6[35] = 1502;
        iArr6[36] = 1478;
        iArr6[37] = 1235;
        iArr6[38] = 1207;
        iArr6[39] = 1531;
        iArr6[40] = 1525;
        iArr6[41] = 558;
        iArr6[42] = 1178;
        iArr6[43] = 1408;
        iArr6[44] = 1158;
        iArr6[45] = 1869;
        iArr6[46] = 1549;
        iArr6[47] = 1570;
        iArr6[48] = 1314;
        iArr6[49] = 1574;
        iArr6[50] = 1327;
        iArr6[51] = 1323;
        iArr6[52] = 1337;
        iArr6[53] = 1516;
        iArr6[54] = 1452;
        iArr6[55] = 2054;
        iArr6[56] = 1435;
        iArr6[57] = 1426;
        iArr6[58] = 1312;
        iArr6[59] = 755;
        iArr6[60] = 757;
        iArr6[61] = 755;
        iArr6[62] = 976;
        iArr6[63] = 948;
        iArr6[64] = 690;
        iArr6[65] = 1163;
        iArr6[66] = 1266;
        iArr6[67] = 1182;
        iArr6[68] = 1266;
        iArr6[69] = 1203;
        iArr6[70] = 777;
        iArr6[71] = 1269;
        iArr6[72] = 1232;
        iArr6[73] = 516;
        iArr6[74] = 516;
        iArr6[75] = 1145;
        iArr6[76] = 516;
        iArr6[77] = 1819;
        iArr6[78] = 1232;
        iArr6[79] = 1237;
        iArr6[80] = 1266;
        iArr6[81] = 1266;
        iArr6[82] = 792;
        iArr6[83] = 1103;
        iArr6[84] = 697;
        iArr6[85] = 1232;
        iArr6[86] = 1177;
        iArr6[87] = 1698;
        iArr6[88] = 1141;
        iArr6[89] = 1178;
        iArr6[90] = 1145;
        iArr6[91] = 902;
        iArr6[92] = 708;
        iArr6[93] = 902;
        iArr6[94] = 1367;
        // Every entry is positive, so tableWidthOrNull never returns null for printable ASCII
        // unless a caller later overwrites an entry through getLightWidths.
        lightWidths = iArr6;
        // Compact table: 95 entries, all set explicitly.
        int[] iArr7 = new int[95];
        iArr7[0] = 228;
        iArr7[1] = 257;
        iArr7[2] = 390;
        iArr7[3] = 589;
        iArr7[4] = 670;
        iArr7[5] = 825;
        iArr7[6] = 706;
        iArr7[7] = 203;
        iArr7[8] = 323;
        iArr7[9] = 323;
        iArr7[10] = 422;
        iArr7[11] = 570;
        iArr7[12] = 236;
        iArr7[13] = 417;
        iArr7[14] = 236;
        iArr7[15] = 522;
        iArr7[16] = 693;
        iArr7[17] = 449;
        iArr7[18] = 653;
        iArr7[19] = 650;
        iArr7[20] = 656;
        iArr7[21] = 671;
        iArr7[22] = 627;
        iArr7[23] = 544;
        iArr7[24] = 664;
        iArr7[25] = 631;
        iArr7[26] = 311;
        iArr7[27] = 311;
        iArr7[28] = 550;
        iArr7[29] = 552;
        iArr7[30] = 550;
        iArr7[31] = 591;
        iArr7[32] = 962;
        iArr7[33] = 730;
        iArr7[34] = 703;
        iArr7[35] = 734;
        iArr7[36] = 716;
        iArr7[37] = 622;
        iArr7[38] = 604;
        iArr7[39] = 738;
        iArr7[40] = 721;
        iArr7[41] = 300;
        iArr7[42] = 627;
        iArr7[43] = 689;
        iArr7[44] = 589;
        iArr7[45] = 915;
        iArr7[46] = 750;
        iArr7[47] = 776;
        iArr7[48] = 672;
        iArr7[49] = 769;
        iArr7[50] = 697;
        iArr7[51] = 681;
        iArr7[52] = 599;
        iArr7[53] = 703;
        iArr7[54] = 730;
        iArr7[55] = 1015;
        iArr7[56] = 688;
        iArr7[57] = 631;
        iArr7[58] = 594;
        iArr7[59] = 390;
        iArr7[60] = 501;
        iArr7[61] = 390;
        iArr7[62] = 461;
        iArr7[63] = 561;
        iArr7[64] = 278;
        iArr7[65] = 594;
        iArr7[66] = 634;
        iArr7[67] = 598;
        iArr7[68] = 634;
        iArr7[69] = 605;
        iArr7[70] = 447;
        iArr7[71] = 634;
        iArr7[72] = 611;
        iArr7[73] = 281;
        iArr7[74] = 331;
        iArr7[75] = 647;
        iArr7[76] = 313;
        iArr7[77] = 900;
        iArr7[78] = 611;
        iArr7[79] = 618;
        iArr7[80] = 634;
        iArr7[81] = 634;
        iArr7[82] = 425;
        iArr7[83] = 570;
        iArr7[84] = 445;
        iArr7[85] = 607;
        iArr7[86] = 609;
        iArr7[87] = 849;
        iArr7[88] = 650;
        iArr7[89] = 586;
        iArr7[90] = 583;
        iArr7[91] = 408;
        iArr7[92] = 294;
        iArr7[93] = 408;
        iArr7[94] = 523;
        // Assigned after all 95 entries are written.
        compactWidths = iArr7;
        // Narrow table: 95 entries, all set explicitly.
        int[] iArr8 = new int[95];
        iArr8[0] = 260;
        iArr8[1] = 282;
        iArr8[2] = 479;
        iArr8[3] = 646;
        iArr8[4] = 572;
        iArr8[5] = 902;
        iArr8[6] = 750;
        iArr8[7] = 266;
        iArr8[8] = 339;
        iArr8[9] = 339;
        iArr8[10] = 542;
        iArr8[11] = 572;
        iArr8[12] = 285;
        iArr8[13] = 320;
        iArr8[14] = 281;
        iArr8[15] = 415;
        // Entries 16 through 25 hold the same value, as do entries 28 through 30 and entries 11,
        // 62 and 94.
        iArr8[16] = 572;
        iArr8[17] = 572;
        iArr8[18] = 572;
        iArr8[19] = 572;
        iArr8[20] = 572;
        iArr8[21] = 572;
        iArr8[22] = 572;
        iArr8[23] = 572;
        iArr8[24] = 572;
        iArr8[25] = 572;
        iArr8[26] = 281;
        iArr8[27] = 285;
        iArr8[28] = 572;
        iArr8[29] = 572;
        iArr8[30] = 572;
        iArr8[31] = 477;
        iArr8[32] = 898;
        iArr8[33] = 692;
        iArr8[34] = 665;
        iArr8[35] = 642;
        iArr8[36] = 732;
        iArr8[37] = 560;
        iArr8[38] = 549;
        iArr8[39] = 724;
        iArr8[40] = 765;
        iArr8[41] = 389;
        iArr8[42] = 331;
        iArr8[43] = 664;
        iArr8[44] = 559;
        iArr8[45] = 943;
        iArr8[46] = 813;
        iArr8[47] = 791;
        iArr8[48] = 621;
        iArr8[49] = 791;
        iArr8[50] = 656;
        iArr8[51] = 551;
        iArr8[52] = 577;
        iArr8[53] = 756;
        iArr8[54] = 650;
        iArr8[55] = 967;
        iArr8[56] = 670;
        iArr8[57] = 626;
        iArr8[58] = 579;
        iArr8[59] = 331;
        iArr8[60] = 415;
        iArr8[61] = 331;
        iArr8[62] = 572;
        iArr8[63] = 411;
        iArr8[64] = 365;
        iArr8[65] = 599;
        iArr8[66] = 632;
        iArr8[67] = 516;
        iArr8[68] = 632;
        iArr8[69] = 597;
        iArr8[70] = 387;
        iArr8[71] = 632;
        iArr8[72] = 650;
        iArr8[73] = 299;
        iArr8[74] = 298;
        iArr8[75] = 620;
        iArr8[76] = 298;
        iArr8[77] = 975;
        iArr8[78] = 650;
        iArr8[79] = 625;
        iArr8[80] = 632;
        iArr8[81] = 632;
        iArr8[82] = 447;
        iArr8[83] = 502;
        iArr8[84] = 434;
        iArr8[85] = 650;
        iArr8[86] = 571;
        iArr8[87] = 856;
        iArr8[88] = 578;
        iArr8[89] = 571;
        iArr8[90] = 493;
        iArr8[91] = 394;
        iArr8[92] = 551;
        iArr8[93] = 394;
        iArr8[94] = 572;
        // Last assignment in the initializer. After this, all eight fields are non-null and hold
        // their final arrays.
        narrowWidths = iArr8;
    }
}

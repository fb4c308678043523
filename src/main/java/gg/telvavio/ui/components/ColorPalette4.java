/*
 * Holds a fixed set of colors and color pairs: one accent, three gradient pairs, five tagged rank
 * colors, four single shades and twenty raw value pairs. All of them are created once when the
 * class loads, and each getter returns the same shared object on every call.
 */
package gg.telvavio.ui.components;

import java.util.List;

import gg.telvavio.ui.DawnColor;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

public final class ColorPalette4 {
    /**
     * Built from the same value as the start of the first gradient, and as the second value of the
     * eighth entry in colorPairs.
     */
    private static final DawnColor accent = new DawnColor(4294956634L);
    /**
     * Each pair is a start and an end color; the first pair ends on the same value as dark.
     */
    private static final List<Pair<DawnColor, DawnColor>> gradients = CollectionsKt.listOf(
            new Pair(new DawnColor(4294956634L), new DawnColor(4279898624L)),
            new Pair(new DawnColor(4294948096L), new DawnColor(4279898112L)),
            new Pair(new DawnColor(4284111450L), new DawnColor(4293783021L))
    );
    /**
     * Each entry pairs an asset key with its color; the list order is fixed, so callers that index
     * by position depend on it.
     */
    private static final List<Pair<String, DawnColor>> rankTags = CollectionsKt.listOf(
            TuplesKt.to("asset.launcher.gold.rank-tag", new DawnColor(4293621765L)),
            TuplesKt.to("asset.launcher.gold.rank-tag-red", new DawnColor(4293216333L)),
            TuplesKt.to("asset.launcher.gold.rank-tag-violet", new DawnColor(4288371952L)),
            TuplesKt.to("asset.launcher.gold.rank-tag-blue", new DawnColor(4281307112L)),
            TuplesKt.to("asset.launcher.gold.rank-tag-green", new DawnColor(4281249123L))
    );
    private static final DawnColor dark = new DawnColor(4279898624L);
    private static final DawnColor mid = new DawnColor(4280161798L);
    private static final DawnColor light = new DawnColor(4292463524L);
    private static final DawnColor highlight = new DawnColor(4287261214L);
    /**
     * Unlike gradients, these pairs hold raw long values rather than Color objects, so callers
     * must construct a Color from each value to use it as one.
     */
    private static final List<Pair<Long, Long>> colorPairs = CollectionsKt.listOf(
            TuplesKt.to(4279974492L, 4282098672L),
            TuplesKt.to(4281996368L, 4290792401L),
            TuplesKt.to(4279450910L, 4284594502L),
            TuplesKt.to(4283050502L, 4294946859L),
            TuplesKt.to(4283043348L, 4293870660L),
            TuplesKt.to(4279122490L, 4282110409L),
            TuplesKt.to(4280953386L, 4293783021L),
            TuplesKt.to(4282001930L, 4294956634L),
            TuplesKt.to(4279899216L, 4284169712L),
            TuplesKt.to(4283044920L, 4294929072L),
            TuplesKt.to(4280695310L, 4290175050L),
            TuplesKt.to(4279118410L, 4285522928L),
            TuplesKt.to(4283050510L, 4294937119L),
            TuplesKt.to(4280946250L, 4293505279L),
            TuplesKt.to(4279126570L, 4282118298L),
            TuplesKt.to(4282006030L, 4293978171L),
            TuplesKt.to(4283043370L, 4293933930L),
            TuplesKt.to(4279115338L, 4282084080L),
            TuplesKt.to(4280949262L, 4290808410L),
            TuplesKt.to(4280163870L, 4287269514L)
    );

    public static DawnColor getAccent() {
        return accent;
    }

    public static List<Pair<DawnColor, DawnColor>> getGradients() {
        return gradients;
    }

    public static List<Pair<String, DawnColor>> getRankTags() {
        return rankTags;
    }

    public static DawnColor getDark() {
        return dark;
    }

    public static DawnColor getMid() {
        return mid;
    }

    public static DawnColor getLight() {
        return light;
    }

    public static DawnColor getHighlight() {
        return highlight;
    }

    public static List<Pair<Long, Long>> getColorPairs() {
        return colorPairs;
    }
}

/*
 * Maps each navigation section to a fixed string key, built once at class load and shared through
 * one getter.
 */
package gg.telvavio.ui.components;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class NavLabels {
    /**
     * mapOf with several pairs keeps insertion order, so iteration follows the order listed here.
     * Keys come in two naming forms, so code must look them up through this map rather than build
     * them from a section name; a section missing from the list looks up as null.
     */
    private static final Map<NavSection, String> navLabels = MapsKt.mapOf(
            TuplesKt.to(NavSection.Home, "asset.launcher.nav.home"),
            TuplesKt.to(NavSection.Profiles, "asset.launcher.nav.profiles"),
            TuplesKt.to(NavSection.Community, "asset.launcher.nav.community"),
            TuplesKt.to(NavSection.Clips, "asset.launcher.nav.clips"),
            TuplesKt.to(NavSection.Cosmetics, "asset.launcher.nav.cosmetics"),
            TuplesKt.to(NavSection.Hosting, "asset.launcher.nav.hosting"),
            TuplesKt.to(NavSection.Trading, "icon-nav-trading"),
            TuplesKt.to(NavSection.Creators, "icon-nav-creators"),
            TuplesKt.to(NavSection.Leaderboards, "icon-nav-leaderboards"),
            TuplesKt.to(NavSection.Servers, "asset.launcher.nav.servers"),
            TuplesKt.to(NavSection.Rewards, "asset.launcher.nav.rewards"),
            TuplesKt.to(NavSection.Partners, "asset.launcher.nav.partners"),
            TuplesKt.to(NavSection.Store, "asset.launcher.nav.store"),
            TuplesKt.to(NavSection.Themes, "asset.launcher.nav.themes"),
            TuplesKt.to(NavSection.Notifications, "asset.launcher.nav.notifications"),
            TuplesKt.to(NavSection.Chat, "asset.launcher.nav.chat"),
            TuplesKt.to(NavSection.Settings, "asset.launcher.nav.settings")
    );

    /**
     * Every call returns the same map instance.
     */
    public static Map<NavSection, String> getNavLabels() {
        return navLabels;
    }
}

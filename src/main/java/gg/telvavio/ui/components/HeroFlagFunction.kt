/*
 * Binds the flag function to one hero spec and slide index, producing a callable that takes only
 * an index and text and returns a DawnValue<Boolean>.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.DawnValue
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * Reference to the server hero's `flag` function, bound to a hero spec and a slide index.
 */
private class HeroFlagFunction(
    private val spec: DawnServerHeroSpec,
    private val slideIndex: Int,
) : FunctionReferenceImpl(2, Intrinsics.Kotlin::class.java, "flag",
    "dawnServerHero\$flag(Lgg/telvavio/ui/components/DawnServerHeroSpec;IILjava/lang/String;)Lgg/telvavio/ui/DawnValue;",
    0
), Function2<Int, String, Any?> {
    override fun invoke(p0: Int, p1: String): DawnValue<Boolean> {
        return flagFor(p0, p1)
    }

    /**
     * Arguments reach flag in the order spec, slideIndex, then the caller's index and text; invoke
     * routes every call through here.
     */
    fun flagFor(index: Int, text: String): DawnValue<Boolean> {
        return flag(spec, slideIndex, index, text)
    }
}

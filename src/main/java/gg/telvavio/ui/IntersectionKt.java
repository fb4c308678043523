/*
 * Combines two optional string sets, treating a null set as no restriction.
 */
package gg.telvavio.ui;

import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class IntersectionKt {
    /**
     * Intersects both sets; a null set places no restriction.
     */
    public static final Set<String> intersectSets(Set<String> previous, Set<String> next) {
        // Both null gives null. With both present, the result is a new set of the shared elements,
        // ordered as in previous.
        if (next == null) {
            return previous;
        } else if (previous == null) {
            return next;
        } else {
            return CollectionsKt.intersect(previous, next);
        }
    }
}

/*
 * Defines the ways a motion selects an element: by exact label, dotted label prefix, hyphenated
 * group-key prefix, array name or kind. Callers that know an array name use the two-argument
 * matches. By default it ignores the array and falls back to the node check, and only ArrayTarget
 * overrides it.
 */
package gg.telvavio.ui

/** What a motion applies to. */
public sealed interface MotionTarget {
    public fun matches(node: ItemRef): Boolean
    public fun matches(node: ItemRef, array: String): Boolean = matches(node)

    public data class IdTarget(private val id: String) : MotionTarget {
        init {
            PathValidator.requireValid(id, "motion target ref id")
        }

        // A null label never equals id, so unlabelled nodes don't match.
        override fun matches(node: ItemRef): Boolean = node.label == id
    }

    public data class PrefixTarget(val prefix: String) : MotionTarget {
        init {
            PathValidator.requireValid(prefix, "motion target ref prefix")
        }

        /**
         * The dot boundary means prefix "hero" matches "hero" and "hero.title" but not "heroic"; a
         * null label yields false.
         */
        override fun matches(node: ItemRef): Boolean =
            node.label == prefix || node.label?.startsWith("$prefix.") == true
    }

    public data class NodePrefixTarget(val prefix: String) : MotionTarget {
        init {
            PathValidator.requireValid(prefix, "motion target node prefix")
        }

        /**
         * The same rule applies to groupKey with a hyphen: "list" matches "list" and "list-3" but
         * not "listing".
         */
        override fun matches(node: ItemRef): Boolean =
            node.groupKey == prefix || node.groupKey.startsWith("$prefix-")
    }

    public data class ArrayTarget(private val array: String) : MotionTarget {
        /**
         * An array target never matches by node alone; it matches only through the array overload
         * below.
         */
        override fun matches(node: ItemRef): Boolean = false
        /**
         * The parameter shadows the property, hence `this.array`; target "rows" matches "rows" and
         * "rows-2" but not "rowset".
         */
        override fun matches(node: ItemRef, array: String): Boolean =
            array == this.array || array.startsWith("${this.array}-")
    }

    public data class KindTarget(private val kind: LayerKind) : MotionTarget {
        override fun matches(node: ItemRef): Boolean = node.kind == kind
    }
}

/*
 * Defines filters over ProgressRecord: each selector requires a fixed key and optionally compares
 * label and status, where a null field matches anything.
 */
package gg.telvavio.ui

sealed interface Selector {
    fun matches(record: ProgressRecord): Boolean

    data class FacetSelector(
        val facetName: String,
        val subject: String? = null,
        val detail: String? = null,
    ) : Selector {
        init {
            // facetName is checked when the selector is built, before it can be used for matching.
            PathValidator.requireValidBindingPath(facetName)
        }

        /**
         * The key must be the facet name after "facet:", e.g. facetName "hp" needs key "facet:hp";
         * subject is compared with label, detail with status.
         */
        override fun matches(record: ProgressRecord): Boolean =
            record.key == "facet:$facetName" &&
                (subject == null || record.label == subject) &&
                (detail == null || record.status == detail)
    }

    data class RouteSelector(
        val routeName: String? = null,
        val routeValue: String? = null,
    ) : Selector {
        /**
         * RouteSelector() with both fields null matches every record whose key is exactly "route".
         */
        override fun matches(record: ProgressRecord): Boolean =
            record.key == "route" &&
                (routeName == null || record.label == routeName) &&
                (routeValue == null || record.status == routeValue)
    }
}

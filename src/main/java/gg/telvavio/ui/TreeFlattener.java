/*
 * Flattens a laid-out tree into a map from each node's key to its parent's key: the root's key
 * first, then its elements under their owners. The last root and its map are cached, so repeated calls with the same
 * root object return the same map instance without walking the tree again. Roots are compared by
 * reference, so changes made inside the same root object are not picked up until a different root
 * is passed.
 */
package gg.telvavio.ui;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

public final class TreeFlattener {
    /**
     * Starts as null with an empty map, so a first call with a null root returns that empty map
     * directly.
     */
    private LayoutNode lastRoot;
    private Map<String, String> flattened = MapsKt.emptyMap();

    /**
     * Maps every node key of the tree to its parent's key (null for the root).
     * The result is cached until a different root is passed in.
     */
    public final Map<String, String> flatten(LayoutNode root) {
        if (root == this.lastRoot) {
            return this.flattened;
        } else {
            LinkedHashMap<String, String> result;
            if (root != null) {
                result = new LinkedHashMap<>();
                addEntries(result, root, null);
            } else {
                // A null root that differs from the cached one yields a new empty map, which is
                // then cached like any other result.
                result = new LinkedHashMap<>();
            }

            this.lastRoot = root;
            this.flattened = result;
            return this.flattened;
        }
    }

    /**
     * The root's entry comes first. The tree's other nodes are the root's laid-out elements, in
     * layout order; each maps to the element that lists it as a child (the binding index's owner),
     * or to the root when none does. A repeated key overwrites the earlier parent value but keeps
     * its first position.
     */
    private static final void addEntries(Map<String, String> entries, LayoutNode node, String parent) {
        entries.put(node.getKey(), parent);
        Map<String, String> owners = node.getBindings().getOwnerById();
        Iterator<Element> iterator = node.getChildren().iterator();

        while (iterator.hasNext()) {
            Element child = iterator.next();
            // The root's own element keeps the root's entry.
            if (child.getId().equals(node.getKey())) continue;
            entries.put(child.getId(), owners.getOrDefault(child.getId(), node.getKey()));
        }
    }
}

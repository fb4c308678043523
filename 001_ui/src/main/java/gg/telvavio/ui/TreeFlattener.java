/*
 * Flattens a tree of layout nodes into a map from each node's key to its parent's key, walking
 * depth-first from the root. The last root and its map are cached, so repeated calls with the same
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
     * Pre-order recursion puts a node's entry before its children's, so the LinkedHashMap iterates
     * parents first. A repeated key overwrites the earlier parent value but keeps its first
     * position. Recursion depth equals tree depth.
     */
    private static final void addEntries(Map<String, String> entries, LayoutNode node, String parent) {
        entries.put(node.getKey(), parent);
        Iterable<LayoutNode> children = (Iterable<LayoutNode>) node.getChildren();
        Iterator<LayoutNode> iterator = children.iterator();

        while (iterator.hasNext()) {
            LayoutNode child = iterator.next();
            addEntries(entries, child, node.getKey());
        }
    }
}

package com.renvirel.paconsole.model.pams.devicetree.v48;

import com.renvirel.paconsole.model.pams.devicetree.v48.ag.PaNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Depth first walker to navigate PaNode tree
 * <P/>
 * One can <code>walk()</code> to enumerate all the PaNodes until there are
 * no more to be returned.
 *
 */
public class DepthFirstWalk {
    
    /**
     * Both maps grow lazily as walk() descends, so they only hold nodes whose parent has already
     * been expanded.
     */
    private final Map<PaNode, PaNode> parents = new HashMap<PaNode, PaNode>(1);
    private final Map<PaNode, PaNode> siblings = new HashMap<PaNode, PaNode>(1);
    private final PaNode root;
    private PaNode curr;
    
    /**
     * Construct DepthFirstWalk object memorizing root node 
     * @param _root  PaNode being walked first
     */
    public DepthFirstWalk(final PaNode _root) {
        root = _root;
    }
    
    /**
     * Walk to the next PaNode in the depth order
     * <P/>
     * Returns null when there are no more PaNode
     * 
     * @return PaNode having been walked to
     */
    public PaNode walk() {
        // The first call returns the root itself; a null root makes every call return null.
        if (curr == null) {
            curr = root;
        } else {
            // getChildren() never returns null for PaNode, since it creates an empty list on
            // demand, so the null test only guards other sources.
            final List<PaNode> children = curr.getChildren();
            if (children != null && !children.isEmpty()) {
                final PaNode child = children.get(0);   // first child
                parents.put(child, curr);               // builds the parents map
                for (int i = 1; i < children.size(); ++i) {
                    final PaNode sibling = children.get(i);
                    // Each child maps to the one after it, so the last child has no entry and a
                    // lookup for it yields null.
                    siblings.put(children.get(i-1), sibling);   // builds the siblings map
                    parents.put(sibling, curr);                 // ditto
                }
                curr = child;                               // go to the next child
            } else {
                PaNode next = siblings.get(curr);   // then go to its next sibling
                if (next == null) {                 // none => to its parent's next sibling
                    PaNode lastParent = parents.get(curr);
                    // Climbs ancestors until one has a next sibling; reaching the root without one
                    // ends the walk, and curr becomes null.
                    while (lastParent != null && next == null) {
                        next = siblings.get(lastParent); 
                        if (next == null)
                            lastParent = parents.get(lastParent);
                    }
                }
                // Once curr is null the next call starts again from the root, but the maps keep
                // their earlier entries.
                curr = next;
            }
        }
        return curr;
    }

    /**
     * Get the parent of a node
     * 
     * Useful for navigation !
     * 
     * @return parent of the node or null if a root
     */
    public PaNode getParent(final PaNode child){
        // Only answers for nodes the walk has already reached through their parent; the root and
        // unvisited nodes give null.
        return parents.get(child);
    }
}

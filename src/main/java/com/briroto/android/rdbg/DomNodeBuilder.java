/*
 * Static helpers write keyed fields into a node primitive. createNode makes a new primitive with a
 * name, an id and an element node type, and callers then attach children and attributes through
 * the setters.
 */
package com.briroto.android.rdbg;

import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

final class DomNodeBuilder
{
    public static void setNodeId(GPrimitive node, int nodeId)
    {
        node.put(Helpers.staticString("nodeId"), nodeId);
    }

    public static void setNodeType(GPrimitive node, int nodeType)
    {
        node.put(Helpers.staticString("nodeType"), nodeType);
    }

    public static void setNodeName(GPrimitive node, String nodeName)
    {
        node.put(Helpers.staticString("nodeName"), nodeName);
    }

    public static void setChildren(GPrimitive node, GPrimitive children)
    {
        node.put(Helpers.staticString("children"), children);
        // childNodeCount is taken from children.size() when this runs, so children added
        // afterwards are not counted until setChildren is called again.
        node.put(Helpers.staticString("childNodeCount"), children.size());
    }

    public static void setAttributes(GPrimitive node, GPrimitive attributes)
    {
        node.put(Helpers.staticString("attributes"), attributes);
    }

    public static GPrimitive createNode(String nodeName)
    {
        GPrimitive node = CoreFactory.createPrimitive(2);
        setNodeName(node, nodeName);
        // The id comes from the primitive's own hashCode rather than from a counter.
        setNodeId(node, node.hashCode());
        setNodeType(node, 1); // 1 = element node
        return node;
    }
}

/*
 * Builds a GPrimitive tree from the parse events of one JSON value. A start event opens a
 * container and attaches it to the innermost open container, or makes it the root if none is open.
 * startPair records the key, and each scalar event attaches a converted value the same way. When
 * the value is complete, either after a top-level scalar or when its outermost container closes,
 * the handler pops itself off the shared GJsonHandlerStack.
 */
package com.briroto.android.lib.json;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.lib.Primitive;

import java.util.ArrayList;

///  Collects the value that follows into a GPrimitive tree, then takes itself off the stack. It is
///  pushed where the value's container has the given depth.
public class LoggingJsonHandler extends JsonHandlerBasic
{
    private final GJsonHandlerStack _stack;
    private final int _depth;
    /**
     * Open containers, innermost last; add attaches new values to the last entry and endContainer
     * removes it.
     */
    private final ArrayList<GPrimitive> _containers = new ArrayList<GPrimitive>();
    /**
     * Key from the latest startPair, used only while the innermost container is an object.
     */
    private String _name;
    private GPrimitive _primitive;

    public LoggingJsonHandler(GJsonHandlerStack stack, int depth)
    {
        _stack = stack;
        _depth = depth;
    }

    ///  The collected value, or a null value if none was seen.
    public GPrimitive getPrimitive()
    {
        return null == _primitive ? new Primitive() : _primitive;
    }

    private void add(GPrimitive value)
    {
        if (_containers.isEmpty())
        {
            _primitive = value;
            return;
        }
        GPrimitive parent = _containers.get(_containers.size() - 1);
        if (parent.isObject())
        {
            parent.put(_name, value);
        }
        else
        {
            parent.put(value);
        }
    }

    private boolean startContainer(int type)
    {
        GPrimitive container = new Primitive(type);
        // The container is attached before it is pushed, so it becomes a child of the enclosing
        // container, not of itself.
        add(container);
        _containers.add(container);
        return true;
    }

    private boolean endContainer(int depth)
    {
        _containers.remove(_containers.size() - 1);
        // With _depth 2, closing at depth 3 ends the value and pops the handler, while closing at
        // depth 4 only returns to the enclosing container.
        if (depth <= _depth + 1)
        {
            _stack.popHandler();
        }
        return true;
    }

    @Override
    public boolean startObject(int depth)
    {
        return startContainer(2);
    }

    @Override
    public boolean startArray(int depth)
    {
        return startContainer(1);
    }

    @Override
    public boolean endObject(int depth)
    {
        return endContainer(depth);
    }

    @Override
    public boolean endArray(int depth)
    {
        return endContainer(depth);
    }

    @Override
    public boolean startPair(int depth, String name)
    {
        _name = name;
        return true;
    }

    @Override
    public boolean primitive(int depth, GJsonPrimitive primitive)
    {
        GPrimitive value;
        switch (primitive.getType())
        {
            case 1: value = new Primitive(primitive.getBool()); break;
            case 2: value = new Primitive(primitive.getLong()); break;
            case 3: value = new Primitive(primitive.getDouble()); break;
            case 4: value = new Primitive(primitive.ownString(true)); break;
            default: value = new Primitive();
        }
        add(value);
        // If no container is open after add, this scalar was the whole value.
        if (_containers.isEmpty())
        {
            _stack.popHandler();
        }
        return true;
    }
}

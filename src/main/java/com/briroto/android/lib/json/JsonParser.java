/*
 * parse tokenises the text with a JsonTokener and walks it by recursive descent. parseValue
 * dispatches on the current token to parseObject, parseArray or a primitive event, and each of
 * these leaves the last token of its value current so that the caller can read the next separator.
 * _depth counts open containers, and a parallel offset per handler makes every handler see depths
 * relative to where it was pushed. The top handler is looked up again before each event, so
 * handlers may push or pop during events. Any false from a handler, or any unexpected token, ends
 * the parse with false.
 */
package com.briroto.android.lib.json;

import java.util.ArrayList;

///  Streaming JSON parser: reads the text token by token and sends the events to the handler on top
///  of its stack.
public class JsonParser implements GJsonParser
{
    /**
     * Parallel to _offsets: entry i of _offsets is subtracted from _depth for handler i.
     */
    private final ArrayList<GJsonHandler> _handlers = new ArrayList<GJsonHandler>();
    private final ArrayList<Integer> _offsets = new ArrayList<Integer>();
    private int _depth;

    public void pushHandler(GJsonHandler handler)
    {
        _handlers.add(handler);
        // Takes over the offset of the handler below, or 0 on an empty stack, so the new handler
        // reports the same depths.
        _offsets.add(_offsets.isEmpty() ? 0 : _offsets.get(_offsets.size() - 1));
    }

    public void pushHandler(GJsonHandler handler, int depth)
    {
        _handlers.add(handler);
        // The offset makes depth() return exactly the given depth right now. For example, with
        // _depth 3 and depth 1 the offset is 2, so the next level down reads as 2.
        _offsets.add(_depth - depth);
    }

    public void popHandler()
    {
        // Popping an empty stack does nothing.
        if (!_handlers.isEmpty())
        {
            _handlers.remove(_handlers.size() - 1);
            _offsets.remove(_offsets.size() - 1);
        }
    }

    public void clearStack()
    {
        _handlers.clear();
        _offsets.clear();
    }

    private GJsonHandler top()
    {
        return _handlers.isEmpty() ? null : _handlers.get(_handlers.size() - 1);
    }

    private int depth()
    {
        // Needs a non-empty stack; every caller reaches it only after top() returned a handler.
        return _depth - _offsets.get(_offsets.size() - 1);
    }

    public boolean parse(String json)
    {
        if (null == json)
        {
            return false;
        }
        JsonTokener tokener = new JsonTokener();
        char[] buffer = json.toCharArray();
        tokener.init(buffer, 0, buffer.length);
        // Only _depth is reset; the handler stack is kept across calls.
        _depth = 0;
        // Primes the tokener so that parseValue finds the first token already current.
        tokener.readToken();
        if (!parseValue(tokener, buffer))
        {
            return false;
        }
        // Only whitespace may follow the value. "{} x" fails because the token after '}' is ERROR,
        // not NONE.
        return JsonToken.NONE == tokener.readToken();
    }

    ///  Parses the value that starts at the current token; leaves the last token of the value current.
    private boolean parseValue(JsonTokener tokener, char[] buffer)
    {
        JsonToken t = tokener.getToken();
        switch (t._type)
        {
            case JsonToken.OBJECT_START:
                return parseObject(tokener, buffer);
            case JsonToken.ARRAY_START:
                return parseArray(tokener, buffer);
            case JsonToken.STRING:
            case JsonToken.INTEGER:
            case JsonToken.DOUBLE:
            case JsonToken.TRUE:
            case JsonToken.FALSE:
            case JsonToken.NULL:
                GJsonHandler h = top();
                // With no handler, the value is still consumed.
                return null == h || h.primitive(depth(), new TokenPrimitive(buffer, t));
            default:
                // Closing brackets, colons, commas, NONE and ERROR cannot start a value.
                return false;
        }
    }

    private boolean parseObject(JsonTokener tokener, char[] buffer)
    {
        // Depth rises before startObject, so a top-level object, its pairs and their primitives
        // all report depth 1.
        _depth++;
        GJsonHandler h = top();
        if (null != h && !h.startObject(depth()))
        {
            return false;
        }
        JsonToken t = tokener.getToken();
        // t is the tokener's shared token object, so after this read it already describes the
        // token after '{': the first key or '}'.
        tokener.readToken();
        if (JsonToken.OBJECT_END != t._type)
        {
            while (true)
            {
                if (JsonToken.STRING != t._type)
                {
                    return false;
                }
                // The key is unescaped now, before the next read overwrites the shared token.
                String name = JsonTokener.unescape(buffer, t);
                if (JsonToken.COLON != tokener.readToken())
                {
                    return false;
                }
                // Fetched again because startObject or an earlier pair may have pushed or popped
                // handlers.
                h = top();
                if (null != h && !h.startPair(depth(), name))
                {
                    return false;
                }
                tokener.readToken();
                if (!parseValue(tokener, buffer))
                {
                    return false;
                }
                h = top();
                if (null != h && !h.endPair(depth()))
                {
                    return false;
                }
                // Moves past the last token of the value to the separator.
                int next = tokener.readToken();
                if (JsonToken.OBJECT_END == next)
                {
                    break;
                }
                if (JsonToken.COMMA != next)
                {
                    return false;
                }
                // Moves onto the next key. A trailing comma, as in {"a":1,}, fails because '}' is
                // not a STRING.
                tokener.readToken();
            }
        }
        h = top();
        boolean ok = null == h || h.endObject(depth());
        // _depth drops only after endObject, so endObject gets the same depth as startObject.
        _depth--;
        return ok;
    }

    private boolean parseArray(JsonTokener tokener, char[] buffer)
    {
        _depth++;
        GJsonHandler h = top();
        if (null != h && !h.startArray(depth()))
        {
            return false;
        }
        // As in parseObject, t already shows the first element or ']' after this read.
        JsonToken t = tokener.getToken();
        tokener.readToken();
        if (JsonToken.ARRAY_END != t._type)
        {
            while (true)
            {
                if (!parseValue(tokener, buffer))
                {
                    return false;
                }
                int next = tokener.readToken();
                if (JsonToken.ARRAY_END == next)
                {
                    break;
                }
                if (JsonToken.COMMA != next)
                {
                    return false;
                }
                // A trailing comma, as in [1,], fails because parseValue rejects the ']'.
                tokener.readToken();
            }
        }
        h = top();
        boolean ok = null == h || h.endArray(depth());
        _depth--;
        return ok;
    }

    ///  A scalar read straight from the token.
    private static final class TokenPrimitive implements GJsonPrimitive
    {
        /**
         * TRUE and FALSE both map to type 1 and are told apart by their text.
         */
        private final int _type;
        private final String _text;

        TokenPrimitive(char[] buffer, JsonToken t)
        {
            switch (t._type)
            {
                case JsonToken.TRUE:
                case JsonToken.FALSE: _type = 1; break;
                case JsonToken.INTEGER: _type = 2; break;
                case JsonToken.DOUBLE: _type = 3; break;
                case JsonToken.STRING: _type = 4; break;
                default: _type = 5;
            }
            // Other tokens keep their raw text, such as "-12" or "null".
            _text = JsonToken.STRING == t._type ? JsonTokener.unescape(buffer, t) : new String(buffer, t._start, t._end - t._start);
        }

        public int getType()
        {
            return _type;
        }

        public long getLong()
        {
            try
            {
                // A real is parsed as a double and truncated toward zero, so 2.9 gives 2 and -2.9
                // gives -2. Text that does not parse, such as a boolean or an integer beyond long
                // range, gives 0.
                return 3 == _type ? (long) Double.parseDouble(_text) : Long.parseLong(_text.trim());
            }
            catch (NumberFormatException e)
            {
                return 0;
            }
        }

        public double getDouble()
        {
            try
            {
                return Double.parseDouble(_text.trim());
            }
            catch (NumberFormatException e)
            {
                // Booleans and null give 0.
                return 0;
            }
        }

        public boolean getBool()
        {
            // The check compares text, so the string "true" also reads as true. Integers are true
            // when non-zero; reals and other strings are false.
            return "true".equals(_text) || (2 == _type && 0 != getLong());
        }

        public String getString(boolean unescape)
        {
            // null yields an empty string rather than its text.
            return 5 == _type ? "" : _text;
        }

        public String ownString(boolean unescape)
        {
            return getString(unescape);
        }
    }
}

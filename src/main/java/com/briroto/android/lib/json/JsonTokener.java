/*
 * readToken skips whitespace, classifies the next character and moves _pos past the token. It
 * writes type, bounds and the escape flag into the one JsonToken that getToken returns, so callers
 * must take what they need before the next read. init must run first; it sets the window that runs
 * from offset up to, but not including, offset plus length. Numbers are scanned as runs of digits,
 * signs, points and exponent letters, and letter runs are matched only against true, false and
 * null. unescape turns a string token's span back into text.
 */
package com.briroto.android.lib.json;

///  Splits a JSON text into tokens, reusing one token object.
public class JsonTokener
{
    private final JsonToken _token = new JsonToken();
    private char[] _buffer;
    private int _pos;
    private int _end;

    public JsonToken getToken()
    {
        return _token;
    }

    public void init(char[] buffer, int offset, int length)
    {
        _buffer = buffer;
        _pos = offset;
        _end = offset + length;
        // Resets the type so that getToken before the first read reports NONE.
        _token._type = JsonToken.NONE;
    }

    public char[] getBuffer()
    {
        return _buffer;
    }

    public int readToken()
    {
        JsonToken t = _token;
        t._escaped = false;
        while (_pos < _end && Character.isWhitespace(_buffer[_pos]))
        {
            _pos++;
        }
        t._start = _pos;
        if (_pos >= _end)
        {
            // At the end, every further call returns NONE with an empty span.
            t._end = _pos;
            return t._type = JsonToken.NONE;
        }
        char c = _buffer[_pos++];
        switch (c)
        {
            case '{': t._type = JsonToken.OBJECT_START; break;
            case '}': t._type = JsonToken.OBJECT_END; break;
            case '[': t._type = JsonToken.ARRAY_START; break;
            case ']': t._type = JsonToken.ARRAY_END; break;
            case ':': t._type = JsonToken.COLON; break;
            case ',': t._type = JsonToken.COMMA; break;
            case '"':
                // The string span starts after the opening quote.
                t._start = _pos;
                // Stays ERROR if no closing quote is found.
                t._type = JsonToken.ERROR;
                while (_pos < _end)
                {
                    char s = _buffer[_pos];
                    if ('\\' == s)
                    {
                        t._escaped = true;
                        // A backslash-u escape needs four hex digits after it or the string
                        // becomes ERROR. Any other escape just skips the next character unchecked.
                        if (_pos + 1 < _end && 'u' == _buffer[_pos + 1] && !isHexDigits(_pos + 2))
                        {
                            break;
                        }
                        // Skipping two characters keeps an escaped quote from closing the string.
                        _pos += 2;
                    }
                    else if ('"' == s)
                    {
                        // _end excludes the closing quote, while _pos moves past it.
                        t._end = _pos++;
                        return t._type = JsonToken.STRING;
                    }
                    else
                    {
                        _pos++;
                    }
                }
                // A backslash as the last character pushes _pos one past _end, so it is pulled
                // back here.
                _pos = Math.min(_pos, _end);
                break;
            default:
                // Every digit, '+' and '-' after the first character joins the token, so "12-3" is
                // one INTEGER token. Number syntax is checked only when TokenPrimitive parses the
                // text, which yields 0 on failure.
                if ('-' == c || Character.isDigit(c))
                {
                    boolean real = false;
                    while (_pos < _end)
                    {
                        char d = _buffer[_pos];
                        // A single '.', 'e' or 'E' makes the token a DOUBLE: "1e5" is a DOUBLE,
                        // "15" an INTEGER.
                        if ('.' == d || 'e' == d || 'E' == d)
                        {
                            real = true;
                        }
                        else if (!(Character.isDigit(d) || '+' == d || '-' == d))
                        {
                            break;
                        }
                        _pos++;
                    }
                    t._type = real ? JsonToken.DOUBLE : JsonToken.INTEGER;
                }
                else if (Character.isLetter(c))
                {
                    // Letters run together, so "trueX" is one ERROR word rather than TRUE.
                    while (_pos < _end && Character.isLetter(_buffer[_pos]))
                    {
                        _pos++;
                    }
                    String word = new String(_buffer, t._start, _pos - t._start);
                    t._type = "true".equals(word) ? JsonToken.TRUE
                            : "false".equals(word) ? JsonToken.FALSE
                            : "null".equals(word) ? JsonToken.NULL : JsonToken.ERROR;
                }
                else
                {
                    t._type = JsonToken.ERROR;
                }
        }
        // STRING set _end at its quote; every other type, including an unterminated string
        // reported as ERROR, ends at _pos.
        if (JsonToken.STRING != t._type)
        {
            t._end = _pos;
        }
        return t._type;
    }

    private boolean isHexDigits(int from)
    {
        // Fewer than four characters left counts as not hex.
        if (from + 4 > _end)
        {
            return false;
        }
        for (int i = from; i < from + 4; i++)
        {
            if (Character.digit(_buffer[i], 16) < 0)
            {
                return false;
            }
        }
        return true;
    }

    ///  The text of a string token with its escapes resolved.
    public static String unescape(char[] buffer, JsonToken t)
    {
        if (!t._escaped)
        {
            // Without escapes, the span is copied as it stands.
            return new String(buffer, t._start, t._end - t._start);
        }
        StringBuilder sb = new StringBuilder(t._end - t._start);
        for (int i = t._start; i < t._end; i++)
        {
            char c = buffer[i];
            // A backslash that ends the span is appended literally.
            if ('\\' != c || i + 1 >= t._end)
            {
                sb.append(c);
                continue;
            }
            char e = buffer[++i];
            switch (e)
            {
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    // The four hex digits sit at i+1 through i+4 and must all lie inside the span;
                    // backslash-u followed by 0041 gives 'A'.
                    if (i + 4 < t._end)
                    {
                        // A surrogate pair comes from two escapes and is appended as two separate
                        // chars.
                        sb.append((char) Integer.parseInt(new String(buffer, i + 1, 4), 16));
                        i += 4;
                    }
                    break;
                // Other escapes, such as \" , \\ and \/, yield the character after the backslash.
                default: sb.append(e);
            }
        }
        return sb.toString();
    }
}

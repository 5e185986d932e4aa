/*
 * Holds one JSON-like value tagged by an integer type code, with a separate field for each kind of
 * payload; only the field for the current type is read. Accessors coerce instead of failing. The
 * scalar getters convert between types, and keyed or indexed reads on the wrong type or a missing
 * entry give null, zero or false. put, insert and remove do nothing unless the value is the
 * matching container type. Text output and equality both go through JsonSerializer.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.lib.json.JsonSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

///  A dynamic JSON value: an object or array of values, or a scalar.
public class Primitive implements GPrimitive
{
    /**
     * _list is created only for type 1 and _map only for type 2, so every container access checks
     * _type first.
     */
    private int _type;
    private LinkedHashMap<String, GPrimitive> _map;
    private ArrayList<GPrimitive> _list;
    private String _string;
    private long _long;
    private double _double;
    private boolean _bool;

    ///  A null value.
    public Primitive()
    {
        _type = 64;
    }

    ///  An empty value of the given type (1 array, 2 object, 4 real, 8 integer, 16 boolean, 32 string, 64 null).
    public Primitive(int type)
    {
        _type = type;
        if (1 == type)
        {
            _list = new ArrayList<GPrimitive>();
        }
        else if (2 == type)
        {
            _map = new LinkedHashMap<String, GPrimitive>();
        }
        else if (32 == type)
        {
            _string = "";
        }
    }

    public Primitive(long value)
    {
        _type = 8;
        _long = value;
    }

    public Primitive(double value)
    {
        _type = 4;
        _double = value;
    }

    public Primitive(boolean value)
    {
        _type = 16;
        _bool = value;
    }

    public Primitive(String value)
    {
        // A null string gives a null value, not an empty string.
        if (null == value)
        {
            _type = 64;
        }
        else
        {
            _type = 32;
            _string = value;
        }
    }

    public int type()
    {
        return _type;
    }

    public boolean isObject()
    {
        return 2 == _type;
    }

    public boolean isNull()
    {
        return 64 == _type;
    }

    public int size()
    {
        // Scalars and null report size 0.
        return 1 == _type ? _list.size() : 2 == _type ? _map.size() : 0;
    }

    public GPrimitive get(String key)
    {
        return 2 == _type ? _map.get(key) : null;
    }

    public GPrimitive get(int index)
    {
        // An index out of range gives null instead of throwing.
        return 1 == _type && index >= 0 && index < _list.size() ? _list.get(index) : null;
    }

    public boolean hasKey(String key)
    {
        return 2 == _type && _map.containsKey(key);
    }

    public Enumeration<String> getKeys()
    {
        // Keys come from a copied list, so the map can change while they are enumerated;
        // LinkedHashMap keeps them in insertion order.
        return Collections.enumeration(2 == _type ? new ArrayList<String>(_map.keySet()) : new ArrayList<String>());
    }

    public GArray<GPrimitive> getArray()
    {
        return 1 == _type ? new GVector<GPrimitive>(_list) : new GVector<GPrimitive>();
    }

    public String getString()
    {
        switch (_type)
        {
            case 32: return _string;
            case 8: return Long.toString(_long);
            case 4: return Double.toString(_double);
            case 16: return Boolean.toString(_bool);
            case 64: return null;
            // Arrays and objects are returned as their JSON text.
            default: return JsonSerializer.toString(this);
        }
    }

    public long getLong()
    {
        switch (_type)
        {
            case 8: return _long;
            // The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
            case 4: return (long) _double;
            case 16: return _bool ? 1 : 0;
            case 32:
                try
                {
                    return Long.parseLong(_string.trim());
                }
                catch (NumberFormatException e)
                {
                    // Text that is not a whole number is parsed as a real and truncated: " 3.7 "
                    // gives 3, and text that is not a number gives 0.
                    return (long) getDouble();
                }
            default: return 0;
        }
    }

    public double getDouble()
    {
        switch (_type)
        {
            case 4: return _double;
            case 8: return _long;
            case 16: return _bool ? 1 : 0;
            case 32:
                try
                {
                    return Double.parseDouble(_string.trim());
                }
                catch (NumberFormatException e)
                {
                    return 0;
                }
            default: return 0;
        }
    }

    public boolean getBool()
    {
        switch (_type)
        {
            case 16: return _bool;
            case 8: return 0 != _long;
            case 4: return 0 != _double;
            // Only "true" in any case or "1" counts as true; the text is not trimmed here, so "
            // true" is false.
            case 32: return "true".equalsIgnoreCase(_string) || "1".equals(_string);
            default: return false;
        }
    }

    public String getString(String key)
    {
        GPrimitive value = get(key);
        // A missing key or a non-object gives null; the numeric and boolean keyed reads give 0 or
        // false instead.
        return null == value ? null : value.getString();
    }

    public String getString(int index)
    {
        GPrimitive value = get(index);
        return null == value ? null : value.getString();
    }

    public long getLong(String key)
    {
        GPrimitive value = get(key);
        return null == value ? 0 : value.getLong();
    }

    public double getDouble(String key)
    {
        GPrimitive value = get(key);
        return null == value ? 0 : value.getDouble();
    }

    public boolean getBool(String key)
    {
        GPrimitive value = get(key);
        return null != value && value.getBool();
    }

    public void put(String key, GPrimitive value)
    {
        if (2 == _type)
        {
            // A null value is stored as a null Primitive, so the key still exists and hasKey
            // returns true.
            _map.put(key, null == value ? new Primitive() : value);
        }
    }

    public void put(String key, Primitive value)
    {
        put(key, (GPrimitive) value);
    }

    public void put(String key, String value)
    {
        put(key, new Primitive(value));
    }

    public void put(String key, long value)
    {
        put(key, new Primitive(value));
    }

    public void put(String key, int value)
    {
        // The int is widened, so it is stored as an integer (type 8), not as a real.
        put(key, new Primitive((long) value));
    }

    public void put(String key, double value)
    {
        put(key, new Primitive(value));
    }

    public void put(String key, boolean value)
    {
        put(key, new Primitive(value));
    }

    public void putNull(String key)
    {
        put(key, new Primitive());
    }

    public void put(GPrimitive value)
    {
        if (1 == _type)
        {
            _list.add(null == value ? new Primitive() : value);
        }
    }

    public void put(Primitive value)
    {
        put((GPrimitive) value);
    }

    public void put(String value)
    {
        put(new Primitive(value));
    }

    public void put(int value)
    {
        put(new Primitive((long) value));
    }

    public void put(long value)
    {
        put(new Primitive(value));
    }

    public void put(double value)
    {
        put(new Primitive(value));
    }

    public void insert(int index, GPrimitive value)
    {
        if (1 == _type)
        {
            // The index is clamped: -5 inserts at 0, and 100 on a three-item list appends at 3.
            _list.add(Math.max(0, Math.min(index, _list.size())), value);
        }
    }

    public void remove(String key)
    {
        if (2 == _type)
        {
            _map.remove(key);
        }
    }

    public void remove(int index)
    {
        if (1 == _type && index >= 0 && index < _list.size())
        {
            _list.remove(index);
        }
    }

    public void remove(GPrimitive value)
    {
        if (1 == _type)
        {
            // This matches by equals, which Primitive does not override, so a Primitive is removed
            // only if it is the same instance.
            _list.remove(value);
        }
    }

    public GPrimitive clone()
    {
        // The constructor creates an empty container of the same type; each child is then cloned,
        // so the copy shares no nested values.
        Primitive copy = new Primitive(_type);
        copy._string = _string;
        copy._long = _long;
        copy._double = _double;
        copy._bool = _bool;
        if (1 == _type)
        {
            for (GPrimitive item : _list)
            {
                copy._list.add(item.clone());
            }
        }
        else if (2 == _type)
        {
            for (Map.Entry<String, GPrimitive> entry : _map.entrySet())
            {
                copy._map.put(entry.getKey(), entry.getValue().clone());
            }
        }
        return copy;
    }

    public boolean isEqual(GPrimitive other)
    {
        // Equality compares the serialized JSON text, not the structure, so it depends on what
        // JsonSerializer writes for each side; a null other gives false.
        return null != other && JsonSerializer.toString(this).equals(JsonSerializer.toString(other));
    }

    @Override
    public String toString()
    {
        return JsonSerializer.toString(this);
    }

    public boolean isLong()
    {
        return 8 == _type;
    }

    public boolean isString()
    {
        return 32 == _type;
    }

    ///  Makes this a boolean value.
    public void set(boolean value)
    {
        _type = 16;
        _bool = value;
        // After the containers are dropped, size, get and the keyed reads act as on any boolean:
        // 0, null or false.
        _list = null;
        _map = null;
    }
}

/*
 * Reads, writes and compares dynamic JSON-like values.
 */
package com.briroto.android.core;

import com.briroto.android.lib.Primitive;

import java.util.Enumeration;

///  A dynamic JSON value. Types: 1 array, 2 object, 4 real, 8 integer, 16 boolean, 32 string, 64 null.
public interface GPrimitive
{
    int type();
    boolean isObject();
    boolean isNull();
    int size();

    /**
     * Values are reached by key for objects and by index for arrays.
     */
    GPrimitive get(String key);
    GPrimitive get(int index);
    boolean hasKey(String key);
    Enumeration<String> getKeys();
    GArray<GPrimitive> getArray();

    String getString();
    long getLong();
    double getDouble();
    boolean getBool();
    /**
     * Typed getters read either the value itself or a member of it by key.
     */
    String getString(String key);
    String getString(int index);
    long getLong(String key);
    double getDouble(String key);
    boolean getBool(String key);

    void put(String key, GPrimitive value);
    /**
     * Primitive implements GPrimitive, so passing an argument of type Primitive picks this
     * overload as the more specific one, while any other GPrimitive picks the one above.
     */
    void put(String key, Primitive value);
    void put(String key, String value);
    void put(String key, long value);
    /**
     * An int argument picks the int overload, not the long one.
     */
    void put(String key, int value);
    void put(String key, double value);
    void put(String key, boolean value);
    void putNull(String key);
    /**
     * The put overloads that take no key suit array values, and insert places a value at a given
     * index.
     */
    void put(GPrimitive value);
    void put(Primitive value);
    void put(String value);
    void put(int value);
    void put(long value);
    void put(double value);
    void insert(int index, GPrimitive value);

    void remove(String key);
    void remove(int index);
    void remove(GPrimitive value);

    /**
     * clone and isEqual work on whole values, not on references.
     */
    GPrimitive clone();
    boolean isEqual(GPrimitive other);
    boolean isLong();
    boolean isString();
    void set(boolean value);
}

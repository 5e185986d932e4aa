package com.rentatec.nk.impl;

/*
 * Method whose result is answered through the target object's cache
 */
public class InvariantMethod<T> extends Method<T>
{
    public InvariantMethod(int ordinal, ResultFactory<? extends T> factory)
    {
        super(ordinal, factory);
    }

    /**
     * Only this no-argument query goes through the target's cache.
     */
    public T query(ObjectBase target)            
    {
        return target.getCache().query(target, this);
    }

}

package com.rentatec.nk.impl;

/*
 * Method whose result is answered through the target object's cache
 */
public class InvariantMethod<T> extends Method<T>
{
    public InvariantMethod(int methodId, ResultFactory<? extends T> factory)
    {
        super(methodId, factory);
    }

    /**
     * Only this no-argument query goes through the target's cache.
     */
    public T query(ObjectBase target)            
    {
        return target.getCache().query(target, this);
    }

}

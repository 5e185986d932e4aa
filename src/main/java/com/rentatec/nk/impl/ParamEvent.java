package com.rentatec.nk.impl;

/**
 * An event that carries one parameter to its listener.
 */
public abstract class ParamEvent<T> extends Event
{
	private T param;

	public ParamEvent(T param)
	{
		this.param = param;
	}

	public T getParam()
	{
		return param;
	}
}

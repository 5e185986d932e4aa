package com.rentatec.nk.impl;

/**
 * An event that carries one parameter to its listener.
 */
public abstract class Event1<T> extends Event
{
	private T param;

	public Event1(T param)
	{
		this.param = param;
	}

	public T getParam()
	{
		return param;
	}
}

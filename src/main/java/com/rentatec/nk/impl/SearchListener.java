/*
 * Turns incoming search notifications into events for one NK_ISearchListener. createEvent reads an
 * event code, decodes the payload that code implies, and wraps it in an inner event. That event's
 * doFire calls the matching callback, and its target is this listener.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ISearchListener;

import java.io.DataInputStream;
import java.io.IOException;

public class SearchListener
	extends Listener<NK_ISearchListener>
{

	public SearchListener(int id, NK_ISearchListener listener)
	{
		super(id, listener);
	}

	
	@Override
	public Event createEvent(ClientControl control, DataInputStream in)
		throws IOException
	{
		Event event = null;
		// Codes 1 to 3 read a payload from the same stream, using the factory for their type. An
		// unknown code reads nothing more and returns null.
		int code = in.readInt();
		switch (code)
		{
			case 0:
				event = new SearchStarted();
				break;
			case 1:
				event = new NextValidCharactersUpdated(CharacterSet.factory.create(control, in));
				break;
			case 2:
				event = new ItemFound(SearchResultItem.factory.create(control, in));
				break;
			case 3:
				event = new SearchFinished(SearchResult.factory.create(control, in));
				break;
		}
		
		return event;
	}

	
	/**
	 * Unlike the routing finished event, this one does not cache its result before firing, so the
	 * callback gets the proxy as decoded.
	 */
	private class SearchFinished
		extends ParamEvent<SearchResult>
	{

		public SearchFinished(SearchResult param)
		{
			super(param);
		}

		
		@Override
		public void doFire()
		{
			getListener().searchFinished(getParam());
		}

		@Override
		public Listener<?> getTargetListener()
		{
			return SearchListener.this;
		}
		
	}
	
	
	private class ItemFound
		extends ParamEvent<SearchResultItem>
	{

		public ItemFound(SearchResultItem param)
		{
			super(param);
		}

		
		@Override
		public void doFire()
		{
			getListener().itemFound(getParam());
		}

		@Override
		public Listener<?> getTargetListener()
		{
			return SearchListener.this;
		}
		
	}
	
	
	private class NextValidCharactersUpdated
		extends ParamEvent<CharacterSet>
	{

		public NextValidCharactersUpdated(CharacterSet param)
		{
			super(param);
		}

		
		@Override
		public void doFire()
		{
			getListener().nextValidCharactersUpdated(getParam());
		}

		@Override
		public Listener<?> getTargetListener()
		{
			return SearchListener.this;
		}
		
	}
	
	
	/**
	 * Carries no payload; its code 0 has already been read before it is built.
	 */
	private class SearchStarted
		extends Event
	{

		@Override
		public void doFire()
		{
			getListener().searchStarted();
		}

		@Override
		public Listener<?> getTargetListener()
		{
			return SearchListener.this;
		}
		
	}
	
}

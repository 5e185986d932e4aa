/*
 * Routes a URI to the first registered content provider whose isMatches accepts it and returns
 * what that provider loads.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.hal.GVector;

final class ContentResolverImpl implements GContentResolver
{
	private GVector<GContentProvider>	 providers;

	public ContentResolverImpl()
	{
		providers = new GVector<GContentProvider>();
	}

	@Override
	public final boolean isMatches(GUri u)
	{
		// The resolver never claims a URI itself.
		return false;
	}

	@Override
	public final GCommon load(GUri u)
	{
		GCommon content = null;
		int count = providers.size();
		for(int i=0;i<count;i++)
		{
			final GContentProvider provider = providers.elementAt(i);
			// Only the first match is tried; if its load throws, the error is logged and null is
			// returned without trying later providers.
			if(provider.isMatches(u))
			{
				try
				{
					content = provider.load(u);
				}
				catch(Exception e)
				{
					Debug.ex(e, false);
				}
				break;
			}
		}
		return content;
	}

	@Override
	public final void stop()
	{
		// Providers are stopped but stay registered.
		int count = providers.size();
		for(int i=0;i<count;i++)
		{
			providers.elementAt(i).stop();
		}
	}

	@Override
	public final void registerProvider(GContentProvider provider)
	{
		providers.addElement(provider);
	}
}

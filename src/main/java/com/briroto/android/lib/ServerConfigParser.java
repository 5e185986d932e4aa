/*
 * Streaming JSON handler for the server configuration response. startPair records the current key,
 * and primitive copies known keys into public fields or the inherited result, error and time
 * fields. A nested handler collects invite_urls at depth 2, and endObject turns its entries into a
 * map of those strings, each with value 0.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonPrimitive;
import com.briroto.android.lib.json.LoggingJsonHandler;

final class ServerConfigParser extends BaseResponseHandler
{
	public long maxTicketDuration;
	public long postRatePeriod;
	public long maxNameLength;
	public GPrimitive inviteUrls;
	public String loggingUrl;
	
	private LoggingJsonHandler inviteUrlsHandler;
	
	public ServerConfigParser()
	{
		super();

		// Limits start at 0 and the logging URL starts empty until the response supplies them;
		// inviteUrls stays null if no invite_urls key arrives.
		maxTicketDuration = 0;
		postRatePeriod = 0;
		maxNameLength = 0;
		loggingUrl = Helpers.emptyString();
	}

	@Override
	public final boolean startPair(int depth, String name)
	{
		this.currentName = name;

		// Only an invite_urls key at depth 2 gets a nested handler, which is pushed onto the
		// shared handler stack.
		if (2 == depth && currentName.equals("invite_urls"))
		{
			inviteUrlsHandler = new LoggingJsonHandler(jsonHandlerStack, depth);
			jsonHandlerStack.pushHandler(inviteUrlsHandler);
		}

		return true;
	}

	@Override
	public final boolean primitive(int type, GJsonPrimitive primitive)
	{
		// currentName is the key from the latest startPair; a key that is not listed, or that
		// arrives with another type code, is ignored.
		switch (type)
		{
			case 2:
				if (currentName.equals("max_ticket_duration"))
				{
					maxTicketDuration = primitive.getLong();
				}
				else if (currentName.equals("post_rate_period"))
				{
					postRatePeriod = primitive.getLong();
				}
				else if (currentName.equals("max_name_length"))
				{
					maxNameLength = primitive.getLong();
				}
				else if (currentName.equals("logging_url"))
				{
					loggingUrl = primitive.ownString(true);
				}
				else if (currentName.equals("time"))
				{
					_time = primitive.getLong();
				}
				else if (currentName.equals("error"))
				{
					error = primitive.ownString(true);
				}
				else if (currentName.equals("error_detail"))
				{
					errorDetail = primitive.ownString(true);
				}
				break;
	
			case 1:
				if (currentName.equals("result"))
				{
					result = primitive.ownString(true);
				}
				break;

			default:
				break;
		}

		return true;
	}

	@Override
	public final boolean endObject(int depth)
	{
		switch (depth)
		{
			case 1:
				// Closing the depth-1 object ends the response, so the top handler is popped.
				jsonHandlerStack.popHandler();
				break;

			case 2:
				// inviteUrls is rebuilt on every depth-2 close once the nested handler exists.
				// Each string in the collected token becomes a key with value 0, so two entries
				// give two keys, both 0.
				if (inviteUrlsHandler!=null)
				{
					inviteUrls = new Primitive(2);
					GPrimitive token = inviteUrlsHandler.getPrimitive();
					int count = token.size();
					for (int i = 0; i < count; i++)
					{
						String key = token.getString(i);
						inviteUrls.put(key, 0L);
					}
				}
				break;
		}

		return true;
	}
}

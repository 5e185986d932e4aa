package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonPrimitive;

/**
 * Top-level handler: hands a "response" object at level 2 to TicketBuilderJsonHandler and reads result,
 * time and error fields.
 */
public class ResponseParser extends BaseResponseHandler {
	public TicketBuilderJsonHandler responseHandler;


	@Override
	public boolean startObject(int dstLevel)
	{
		int hierLevel = dstLevel;
		
		// Check hierarchy level and set destination
		if (hierLevel == 2)
		{
			
			// Check name
			if (currentName.equals("response"))
			{
				// here is where we need to parse the ticket response
				responseHandler = new TicketBuilderJsonHandler(jsonHandlerStack);		
				// A new handler is made for each response object, replacing the previous one.
				jsonHandlerStack.pushHandler(responseHandler, 1);
				
			}
		
		}

		return true;
	}

	
    //-----------------------------------
    // JsonHandler Interface Implementation
    //-----------------------------------

    @Override
    public boolean endObject(int dstLevel)
	{
		// Back at level 1 this handler pops itself.
		if (dstLevel == 1)
		{
			// Back at the top level
			jsonHandlerStack.popHandler();
		}
	    
	    return true;
	}
		
	@Override
	public boolean primitive(int type, GJsonPrimitive primitive)
	{
	    switch (type)
	    {
			// Only result is read for type 1; time, error and error_detail only for type 2.
			case 1:
			{
			    if (currentName.equals("result"))
			    {
			    	result = primitive.ownString(true);
			    }
			    break;
			}
			case 2:
			{
			    if (currentName.equals("time"))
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
			}
	    }
	    
	    return true;
	}
}

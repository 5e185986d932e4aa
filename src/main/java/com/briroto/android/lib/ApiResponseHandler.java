/*
 * Collects fields from a JSON response as a streaming parser reports objects, pairs and primitives
 * with their nesting depth. The depth-1 "result" value and the depth-2 "time", "error" and
 * "error_detail" values go into public fields. A depth-2 "logging" pair hands its value to a
 * LoggingJsonHandler, whose object later fills file and debug. Each depth-4 object is paired with
 * the head of the endpoint list, and its depth-5 objects are delegated to that endpoint's own
 * handler. When a depth-4 object closes, its endpoint moves to the completed list, so endpoint
 * objects must arrive in list order.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonHandler;
import com.briroto.android.lib.json.GJsonHandlerStack;
import com.briroto.android.lib.json.GJsonPrimitive;
import com.briroto.android.lib.json.JsonHandlerBasic;
import com.briroto.android.lib.json.LoggingJsonHandler;

final class ApiResponseHandler extends JsonHandlerBasic
{
    public ApiResponseHandler(GVector<GApiEndpoint> endpoints, GVector<GApiEndpoint> completedEndpoints, GJsonHandlerStack stack)
    {
        m_endpoints = endpoints;
        m_completedEndpoints = completedEndpoints;
        m_stack = stack;
        // With these empty defaults, a response without these keys leaves empty strings and a time
        // of 0 rather than null.
        m_result = Helpers.emptyString();
        m_error = Helpers.emptyString();
        m_errorDetail = Helpers.emptyString();
        m_time = 0;
    }
    
    //================================================================================
    // GJsonHandlerInternal Members
    //================================================================================
    
    @Override
    public final boolean startObject(int depth)
    {
        if (4 == depth) {
            // This always takes the head of the list; endObject removes it at depth 4, so the next
            // depth-4 object gets the following endpoint.
            m_currentEndpoint = m_endpoints.elementAt(0);
        } else if (5 == depth) {
            GJsonHandler handler = m_currentEndpoint.getHandler(m_stack);
            // The delegate missed this opening event, so it is replayed before the push; depths
            // are rebased by 4, so depth 5 reaches the delegate as depth 1.
            handler.startObject(depth - 4);
            m_stack.pushHandler(handler, depth - 4);
        }
        return true;
    }
    
    @Override
    public final boolean endObject(int depth)
    {
        if (2 == depth) {
            if (null != m_loggingHandler) {
                GPrimitive prim = m_loggingHandler.getPrimitive();
                // If the logged value is not an object, file and debug keep their earlier values.
                if (prim.isObject()) {
                    file = prim.getString(Helpers.staticString("file"));
                    debug = prim.getString(Helpers.staticString("debug"));
                }
                m_loggingHandler = null;
            }
        } else if (4 == depth) {
            if (null != m_currentEndpoint) {
                // The endpoint is recorded as completed before the head is dropped; clearing
                // m_currentEndpoint makes a depth-4 end with no new start do nothing.
                m_completedEndpoints.addElement(m_currentEndpoint);
                m_endpoints.removeElementAt(0);
                m_currentEndpoint = null;
            }
        }
        return true;
    }
    
    @Override
    public final boolean startPair(int depth, String key)
    {
        // Every key is stored so that primitive() can tell which field a value belongs to.
        m_currentKey = key;
        if ((2 == depth) && m_currentKey.equals("logging")) {
            m_loggingHandler = new LoggingJsonHandler(m_stack, depth);
            m_stack.pushHandler(m_loggingHandler);
        }
        return true;
    }
    
    @Override
    public final boolean primitive(int depth, GJsonPrimitive prim)
    {
        if (1 == depth) {
            if (m_currentKey.equals("result")) {
                m_result = prim.ownString(true);
            }
        } else if (2 == depth) {
            if (m_currentKey.equals("time")) {
                m_time = prim.getLong();
            } else if (m_currentKey.equals("error")) {
                m_error = prim.ownString(true);
            } else if (m_currentKey.equals("error_detail")) {
                m_errorDetail = prim.ownString(true);
            }
        }
        return true;
    }
    
    /**
     * List of endpoints active for current request.
     */
    private GVector<GApiEndpoint> m_endpoints;
    
    /**
     * List of endpoints completed for current request.
     */
    private GVector<GApiEndpoint> m_completedEndpoints;
    
    /**
     * Stack of JSON handlers.
     */
    private GJsonHandlerStack m_stack;
    
    /**
     * Current endpoint.
     */
    private GApiEndpoint m_currentEndpoint;
    
    /**
     * Current key.
     */
    private String m_currentKey;
    
    /**
     * Logging handler.
     */
    private LoggingJsonHandler m_loggingHandler;
    
    /**
     * Result string.
     */
    public String m_result;
    
    /**
     * Error string.
     */
    public String m_error;
    
    /**
     * Error detail string.
     */
    public String m_errorDetail;
    
    /**
     * Server time.
     */
    public long m_time;
    
    /**
     * Debug data.
     */
    public String debug;
    
    /**
     * Logging file.
     */
    public String file;
}

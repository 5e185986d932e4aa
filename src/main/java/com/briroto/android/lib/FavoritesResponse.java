/*
 * Collects the fields of a favorites reply as JSON parse events arrive. Root-level primitives
 * (type 1) give the result, and type 2 primitives give the version, time and error fields. A type
 * 2 pair named data pushes a logging handler onto the shared stack to build that subtree. When a
 * type 2 object ends, the built favorites tree is kept, and ending a type 1 object pops this
 * handler off the stack.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.lib.json.GJsonPrimitive;
import com.briroto.android.lib.json.LoggingJsonHandler;

final class FavoritesResponse extends BaseResponseHandler
{
    public String version;
    public GPrimitive favorites;
    private LoggingJsonHandler favoritesHandler;

    public FavoritesResponse()
    {
    }

    @Override
    public final boolean startPair(int type, String name)
    {
        // The name is stored before the check so that later primitive calls know which key they
        // belong to.
        currentName = name;
        if ((2 == type) && currentName.equals("data")) {
            favoritesHandler = new LoggingJsonHandler(jsonHandlerStack, type);
            jsonHandlerStack.pushHandler(favoritesHandler);
        }
        return true;
    }

    @Override
    public final boolean primitive(int type, GJsonPrimitive primitive)
    {
        switch (type) {
            case 1: // root level
                if (currentName.equals("result")) {
                    result = primitive.ownString(true);
                }
                break;

            case 2:
                if (currentName.equals("version")) {
                    version = primitive.ownString(false);
                }
                else if (currentName.equals("time")) {
                    _time = primitive.getLong();
                }
                else if (currentName.equals("error")) {
                    error = primitive.ownString(true);
                }
                else if (currentName.equals("error_detail")) {
                    errorDetail = primitive.ownString(true);
                }
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public final boolean endObject(int type)
    {
        switch (type) {
            case 1:
                jsonHandlerStack.popHandler();
                break;

            case 2:
                // This stays null until a data pair has been seen, so a reply without data leaves
                // favorites unset.
                if (null != favoritesHandler) {
                    favorites = favoritesHandler.getPrimitive();
                }
                break;

            default:
                break;
        }
        return true;
    }
}

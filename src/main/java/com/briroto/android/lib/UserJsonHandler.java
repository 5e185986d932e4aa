package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonHandlerStack;
import com.briroto.android.lib.json.GJsonPrimitive;
import com.briroto.android.lib.json.JsonHandlerBasic;

/**
 * Reads one user object into a new UserImpl. It removes itself from the handler stack when the
 * object at endDepth closes.
 */
final class UserJsonHandler extends JsonHandlerBasic {

    /* public members */
    public GUserPrivate user;
    public String groupId;

    /* private members */
    private GJsonHandlerStack handlerStack;
    private int endDepth;
    private String currentKey;

    /**
     * Creation routine for this JSON handler; it removes itself from the stack
     * when the object at the given depth ends.
     * @param handlerStack stack that is using this handler instance
     * @param endDepth depth at which this handler is done
     */
    public UserJsonHandler(GJsonHandlerStack handlerStack, int endDepth)
    {
        this.handlerStack = handlerStack;
        this.endDepth = endDepth;

        // create a user to take the data
        user = new UserImpl();
    }

    @Override
    public final boolean startPair(int depth, String name)
    {
        // remember the key of this pair
        currentKey = name;
        return true;
    }

    @Override
    public final boolean endPair(int depth)
    {
        return true;
    }

    @Override
    public final boolean primitive(int depth, GJsonPrimitive primitive)
    {
        // fields depend on the nesting depth
        switch(depth) {
        // The group id sits one level above the user fields: "group" at depth 2, and "id", "name"
        // and "avatar" at depth 3.
        case 2:
            if (currentKey.equals("group")) {
                groupId = primitive.ownString(true);
            }
            break;

        case 3:
            if (currentKey.equals("id")) {
                // it's safe to steal the id string right out from under the primitive
                user.setId(primitive.ownString(true));
            } else if (currentKey.equals("name")) {
                user.setNicknameCore(primitive.ownString(false));
            } else if (currentKey.equals("avatar")) {
                ((GImagePrivate)user.getAvatar()).setUrl(primitive.ownString(false));
            }
            break;

        default:
            break;
        }

        // swallow this primitive, we are done with it
        return true;
    }

    @Override
    public final boolean endObject(int depth)
    {
        // if done with our user, pop stack
        if (depth == endDepth) {
            // done reading, remove ourselves from the stack
            handlerStack.popHandler();
        }
        return true;
    }
}

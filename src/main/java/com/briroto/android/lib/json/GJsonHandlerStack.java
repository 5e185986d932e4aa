package com.briroto.android.lib.json;

///  The handlers of a parse: events go to the top one.
public interface GJsonHandlerStack
{
    ///  Pushes a handler that sees the depths as the current handler does.
    void pushHandler(GJsonHandler handler);

    ///  Pushes a handler that sees the current depth as the given depth.
    void pushHandler(GJsonHandler handler, int depth);

    void popHandler();

    void clearStack();
}

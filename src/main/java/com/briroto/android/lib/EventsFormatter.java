package com.briroto.android.lib;

///  Describes an SDK event in one line of text, for the remote debugger's console.
public class EventsFormatter
{
    ///  "type/code" in hex, with the object the event carries and, if given, a label in front.
    public static String format(String label, int type, int code, Object extra)
    {
        StringBuilder sb = new StringBuilder();
        if (null != label)
        {
            sb.append(label).append(": ");
        }
        sb.append("event 0x").append(Integer.toHexString(type)).append(" / 0x").append(Integer.toHexString(code));
        if (null != extra)
        {
            sb.append(" (").append(extra.getClass().getSimpleName()).append(')');
        }
        return sb.toString();
    }
}

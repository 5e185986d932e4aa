/*
 * Answers a request for a resource's text. It reads the request id and the url inside the nested
 * params, and it loads the named file from an app directory when the path is relative and has no
 * .. segment. It returns a reply primitive with that id, a null error, and a result holding
 * content and base64Encoded set to false. An empty url gives fixed placeholder text, and an unread
 * or rejected file gives fixed not-found text. Content of .dat files is re-indented as JSON before
 * it is returned.
 */
package com.briroto.android.rdbg;

import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;

import java.io.File;

final class ResourceContentHandler
{
    public static GPrimitive getResourceBody(GPrimitive params, GBrirotoPrivate brirotoPrivate)
    {
        // Build the return value...
        long id = params.getLong(Helpers.staticString("id"));
        GPrimitive rootRet = CoreFactory.createPrimitive(2);
        rootRet.put(Helpers.staticString("id"), id);
        rootRet.putNull(Helpers.staticString("error"));

        // ...and its result
        GPrimitive resRet = CoreFactory.createPrimitive(2);

        // The id is read from the outer level, while the url is read from the nested params
        // primitive.
        GPrimitive innerParams = params.get(Helpers.staticString("params"));
        String fileName = innerParams.getString(Helpers.staticString("url"));
        String content = null;
        if (Helpers.isEmpty(fileName))
        {
            // no url means the root frame placeholder
            content = Helpers.staticString("This isn't actually a file. It's a weird placeholder for the root frame.");
        }
        else
        {
            // open the requested file to generate return content
            if (isRelativeToDirectory(fileName))
            {
                // Only names that pass the relative-path check reach this read; any other name
                // leaves content null and falls through to the not-found text.
                content = HalFactory.openDirectory(brirotoPrivate.getContextHolder().getContext(), null, true).readText(fileName);
            }

            if (content == null)
            {
                content = Helpers.staticString("This file no longer exists.");
            }
            else if (fileName.endsWith(".dat") || fileName.startsWith(".dat"))
            {
                // .dat files hold compact JSON; pretty-print it for readability
                StringBuilder sb = new StringBuilder();
                // tabDepth counts the brackets that are open outside strings, and each new line is
                // followed by that many four-space indents.
                int tabDepth = 0;
                char[] cA = content.toCharArray();
                boolean inQuotes = false;
                int len = content.length();
                String indent = Helpers.staticString("    ");
                for(int i=0; i<len; ++i)
                {
                    char c = cA[i];
                    switch(c)
                    {
                        case '{':
                        case '[':
                            sb.append(c);
                            if (!inQuotes)
                            {
                                sb.append('\n');
                                // The indent is written for tabDepth+1 before the increment, so
                                // the content after an opening bracket sits one level deeper. For
                                // example, at depth 0 a '{' gives '{', a newline and one indent,
                                // and the depth becomes 1.
                                for(int t=0; t < tabDepth+1; ++t)
                                {
                                    sb.append(indent);
                                }

                                tabDepth++;
                            }
                            break;
                        case '}':
                        case ']':
                            if (!inQuotes)
                            {
                                // Depth is lowered first so the closing bracket lines up with the
                                // line that opened it: at depth 1, a '}' goes on a new line with
                                // no indent.
                                tabDepth--;

                                sb.append('\n');
                                for(int t=0; t < tabDepth; ++t)
                                {
                                    sb.append(indent);
                                }
                            }
                            sb.append(c);
                            break;
                        case ',':
                            sb.append(c);
                            if (!inQuotes)
                            {
                                sb.append('\n');
                                for(int t=0; t < tabDepth; ++t)
                                {
                                    sb.append(indent);
                                }
                            }
                            break;
                        case '"':
                            // A quote preceded by a backslash is an escaped quote inside a string,
                            // so it does not toggle inQuotes.
                            if ((i > 0) && (cA[i-1] != '\\'))
                            {
                                inQuotes = !inQuotes;
                            }
                            sb.append(c);
                            break;
                        case ':':
                            // Outside strings a colon gets one trailing space, giving key: value.
                            if (!inQuotes)
                            {
                                sb.append(':');
                                sb.append(' ');
                            }
                            else
                            {
                                sb.append(c);
                            }
                            break;
                        // whitespace outside strings is dropped
                        case ' ':
                        case '\n':
                        case '\t':
                            // Whitespace inside quotes is part of a string value and is kept as
                            // is.
                            if (inQuotes)
                            {
                                sb.append(c);
                            }
                            break;
                        default:
                            sb.append(c);
                            break;
                    }
                }

                content = sb.toString();
            }
        }

        resRet.put(Helpers.staticString("content"), content);
        resRet.put(Helpers.staticString("base64Encoded"), false);

        // result: content, encoding
        rootRet.put(Helpers.staticString("result"), resRet);

        return rootRet;
    }

    private static boolean isRelativeToDirectory(String fileName)
    {
        // A name that starts with a slash or a backslash, or that File treats as absolute, is
        // refused, so only paths relative to the opened directory are read.
        if (fileName.startsWith("/") || fileName.startsWith("\\") || new File(fileName).isAbsolute())
        {
            return false;
        }
        // Splitting on both separators finds a .. segment anywhere in the name; for example,
        // a/../b splits into a, .. and b and is refused.
        for (String part : fileName.split("[/\\\\]"))
        {
            if (part.equals(".."))
            {
                return false;
            }
        }
        return true;
    }
}

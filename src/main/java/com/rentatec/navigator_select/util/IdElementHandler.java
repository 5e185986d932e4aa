/*
 * SAX handler that gathers the character data of every element whose local name is "id",
 * concatenated in document order, for reading with getText after parsing. startDocument creates
 * the buffer, startElement and endElement toggle a flag, and characters appends only while that
 * flag is set.
 */
package com.rentatec.navigator_select.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class IdElementHandler extends DefaultHandler
{

    private StringBuilder builder;
    private boolean inIdElement = false;

    @Override
    public final void characters(char[] ch, int start, int length) throws SAXException
    {

        super.characters(ch, start, length);

        if (inIdElement)
        {

            // A parser may deliver one text node in several chunks, so appending keeps the whole
            // value.
            builder.append(ch, start, length);
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException
    {

        super.endElement(uri, localName, qName);

        if (localName.equals("id"))
        {

            inIdElement = false;
        }
    }

    @Override
    public final void startDocument() throws SAXException
    {

        super.startDocument();

        builder = new StringBuilder();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException
    {

        super.startElement(uri, localName, qName, attributes);

        if (localName.equals("id"))
        {

            inIdElement = true;
        }
    }

    /**
     * @return the text
     */
    public final String getText()
    {
        // The builder is created in startDocument, so this needs a parse to have started.
        return builder.toString();
    }

}

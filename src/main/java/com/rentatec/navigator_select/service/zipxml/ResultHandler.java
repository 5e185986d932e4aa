/*
 * A SAX handler that collects one document at a time: the first start tag supplies the
 * ParseResult's root attributes, each later start tag becomes an Item, and trimmed text is
 * attached when an element ends. reset() has to be called between documents, because a result left
 * over from the last one would turn the new root into just another item.
 */
package com.rentatec.navigator_select.service.zipxml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the elements of one server answer into a ParseResult; an element's text, if any, is kept
 * as its attribute "text".
 */
final class ResultHandler extends DefaultHandler {

    private ParseResult result;
    private Map<String, String> current;
    private StringBuilder text = new StringBuilder();

    void reset() {
        result = null;
        current = null;
        text.setLength(0);
    }

    ParseResult getResult() {
        return result;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        Map<String, String> values = new HashMap<String, String>();
        for (int i = 0; i < attributes.getLength(); i++) {
            values.put(attributes.getQName(i), attributes.getValue(i));
        }
        // Clears the buffer so that only the text after this start tag counts.
        text.setLength(0);
        if (result == null) {
            result = new ParseResult(values);
        } else {
            current = values;
            // Uses qName when the parser supplies one, otherwise the local name.
            result.add(new ParseResult.Item(qName.length() > 0 ? qName : localName, values));
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString().trim();
        // The root's text is never stored, because current is set only for items; text goes into
        // the map of the item started most recently.
        if (current != null && value.length() > 0) {
            current.put("text", value);
        }
        text.setLength(0);
    }
}

package com.rentatec.navigator_select.hmi.select;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the expiration date out of a registration or feature-list answer: the first attribute
 * "expirationDate", or the text of the first element of that name. Null when there is none.
 */
public class ExpirationDateHandler extends DefaultHandler {

    private static final String NAME = "expirationDate";

    private String expirationDate;
    private StringBuilder text;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (expirationDate != null) {
            return;
        }
        String value = attributes.getValue(NAME);
        if (value != null) {
            expirationDate = value;
        } else if (NAME.equalsIgnoreCase(localName) || NAME.equalsIgnoreCase(qName)) {
            text = new StringBuilder();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (text != null) {
            expirationDate = text.toString().trim();
            text = null;
        }
    }

    public String getExpirationDate() {
        return expirationDate;
    }
}

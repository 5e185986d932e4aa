package com.rentatec.navigator_select.service.zipxml;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The content of a zipped XML server answer: the attributes of its root element and, in document
 * order, each element below it with its name and attributes.
 */
public final class ParseResult {

    /** One XML element below the root. */
    public static final class Item {
        public final String name;
        public final Map<String, String> attributes;

        Item(String name, Map<String, String> attributes) {
            this.name = name;
            this.attributes = attributes;
        }

        public String get(String key) {
            return attributes.get(key);
        }
    }

    private final Map<String, String> rootAttributes;
    private final List<Item> items = new ArrayList<Item>();

    ParseResult(Map<String, String> rootAttributes) {
        this.rootAttributes = rootAttributes;
    }

    void add(Item item) {
        items.add(item);
    }

    public String getRootAttribute(String key) {
        return rootAttributes.get(key);
    }

    public List<Item> getItems() {
        return items;
    }
}

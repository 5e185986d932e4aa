/*
 * Set of characters returned together as one string, such as the next valid search input.
 */
package com.rentatec.nk.iface;

public interface NK_ICharacterSet extends NK_IObject {

    public String getCharacters();
}

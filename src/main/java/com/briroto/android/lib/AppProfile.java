/*
 * Holds an application profile's id, name and icon, compares two profiles field by field, and
 * writes or reads them through a GPrimitive container under the keys "id", "name" and "icon". Only
 * the icon's URL takes part in equality, encoding and decoding. decode therefore updates the
 * existing icon object in place rather than replacing it.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GAppProfile;
import com.briroto.android.api.GImage;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

final class AppProfile implements GAppProfile {
    private String id;
    private String name;
    /**
     * Set in both constructors, so encode and decode can call it without a null check.
     */
    private GImagePrivate icon;

    //=========================================================================
    // Constructor / Destructor
    //=========================================================================

    public AppProfile() {
        icon = new CommonImage();
    }

    public AppProfile(String id, String name, String iconUrl) {
        this.id = id;
        this.name = name;
        this.icon = new CommonImage(iconUrl, null);
    }

    //=========================================================================
    // GAppProfile Methods
    //=========================================================================

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final GImage getIcon() {
        return icon;
    }

    //=========================================================================
    // GCommon Methods
    //=========================================================================

    public final boolean isEqual(GCommon c) {
        // The cast expects an AppProfile or null; a null argument skips every check and falls
        // through to the final return, which gives false.
        AppProfile obj = (AppProfile)c;
        if(null != obj) {
            // Compare Ids.
            if(!Helpers.safeEquals(id, obj.id)) {
                return false;
            }

            // Compare Names.
            if(!Helpers.safeEquals(name, obj.name)) {
                return false;
            }

            // Compare Icons.
            if(null == this.icon) {
                if(null != obj.icon) {
                    return false;
                }
            } else {
                if(null == obj.icon) {
                    return false;
                }
                if(!Helpers.safeEquals(this.icon.getUrl(), obj.icon.getUrl())) {
                    return false;
                }
            }
        }
        // A missing profile is never equal.
        return null != obj;
    }

    public final void encode(GPrimitive container, int mode) {
        // Empty values are left out, so the container holds only the non-empty fields of this
        // profile.
        if(!Helpers.isEmpty(id)) {
            container.put(Helpers.staticString("id"), id);
        }
        if(!Helpers.isEmpty(name)) {
            container.put(Helpers.staticString("name"), name);
        }
        String icon_str = this.icon.getUrl();
        if(!Helpers.isEmpty(icon_str)) {
            container.put(Helpers.staticString("icon"), icon_str);
        }
    }

    public final void decode(GPrimitive container) {
        // Each field is overwritten whatever the container holds for the key, so decoding replaces
        // earlier values rather than merging with them.
        id = container.getString(Helpers.staticString("id"));
        name = container.getString(Helpers.staticString("name"));
        icon.setUrl(container.getString(Helpers.staticString("icon")));
    }
}

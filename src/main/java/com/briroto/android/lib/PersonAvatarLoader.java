/*
 * Content provider for the person URI scheme: it turns a URI into a contact id and loads that
 * contact's avatar.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GDrawable;
import com.briroto.android.hal.GContactsProvider;

final class PersonAvatarLoader extends SchemeContentProvider
{
    public PersonAvatarLoader(GContactsProvider provider)
    {
        m_provider = provider;
        setScheme(PersonBase.personSchema());
    }

    /**
     * Returns null for an invalid id, or when parsing or loading throws. The exception is logged
     * and not rethrown.
     */
    public final GCommon load(GUri uri)
    {
        GDrawable avatar = null;

        try
        {
            long id = PersonBase.personIdFromUri(uri);
            if (PersonBase.INVALID_ID != id)
            {
                avatar = m_provider.loadAvatar(id);
            }
        }
        catch (Exception ex)
        {
            Debug.ex(ex, false);
        }

        return avatar;
    }

    private GContactsProvider m_provider;
}

package com.briroto.android.lib;

import com.briroto.android.api.GImage;

///  A person held on this device: from the contacts, or an app that invites can go to.
public class PersonLocal extends PersonBase implements GPersonPrivate
{
    public PersonLocal(long id, String firstName, String lastName, String name, GImage avatar)
    {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this._name = name;
        this.normalizedFirstName = getNormalizedName(firstName);
        this.normalizedLastName = getNormalizedName(lastName);
        this.normalizedName = getNormalizedName(name);
        this.avatar = avatar;
    }

    public PersonLocal(String name, GImage avatar)
    {
        this(INVALID_ID, null, null, name, avatar);
    }

    ///  A person with the same id, names and avatar as the given one, and no contacts yet.
    public static PersonLocal createPerson(GPerson person)
    {
        PersonLocal copy = new PersonLocal(person.getId(), person.getFirstName(), person.getLastName(), person.getName(), person.getAvatar());
        copy.company = person.getCompany();
        copy.normalizedCompany = person.getNormalizedCompany();
        return copy;
    }
}

/*
 * Base person record whose getters read plain protected fields that subclasses fill or override.
 * Static helpers normalize names by trimming and lowercasing through the platform, build the
 * avatar URI from the person schema and an id, and read an id back from the first segment of a
 * URI. Contacts live in a vector made by the constructor and are ordered by sortContacts using
 * ContactComparator.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GImage;
import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Platform;

/*package*/ class PersonBase implements GPerson {
	protected PersonBase() {
		contacts = new GVector<GContact>();
	}

	public static String getNormalizedName(String name) {
		// Null stays null; otherwise surrounding whitespace is trimmed before the platform
		// lowercases the text, so "  Ann " and "ann" normalize alike.
		return (name == null) ? null : Platform.lowercaseString(name.trim());
	}

	public static String personSchema() {
		return Helpers.staticString("person");
	}

	public static String personAvatarUrl(long personId) {
		// For id 42 the result is the person schema followed by "://42/avatar".
		StringBuilder sb = new StringBuilder(64);
		sb.append(personSchema());
		sb.append("://");
		sb.append(personId);
		sb.append("/");
		sb.append("avatar");
		return sb.toString();
	}

	public static long personIdFromUri(GUri uri) {
		// A null URI or one with no segments yields INVALID_ID (-1); otherwise the first segment
		// is converted, so a URI whose segments start with "42" gives 42.
		long id = PersonBase.INVALID_ID;
		if (uri != null) {
			GArray<String> segments = uri.getSegments();
			if (segments != null && segments.length() != 0) {
				id = Helpers.toLong(segments.at(0));
			}
		}
		return id;
	}

	// GPerson interface.
	@Override
	public long getId() {
		return id;
	}

	@Override
	public String getFirstName() {
		return firstName;
	}

	@Override
	public String getNormalizedFirstName() {
		return normalizedFirstName;
	}

	@Override
	public String getLastName() {
		return lastName;
	}

	@Override
	public String getNormalizedLastName() {
		return normalizedLastName;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public String getNormalizedName() {
		return normalizedName;
	}

	@Override
	public String getCompany() {
		return company;
	}

	@Override
	public String getNormalizedCompany() {
		return normalizedCompany;
	}

	@Override
	public GArray<GContact> getContacts() {
		return contacts;
	}

	@Override
	public void addContact(GContact contact) {
		contacts.addElement(contact);
	}

	@Override
	public void sortContacts() {
		contacts.sort(new ContactComparator((byte) 0));
	}

	@Override
	public void prepareAvatar() {
		// The avatar becomes a new image holding the URL derived from this person's id, replacing
		// any earlier avatar.
		String avatarUrl = PersonBase.personAvatarUrl(id);
		GImagePrivate avatarImage = (GImagePrivate) BrirotoFactory.createImage(null);
		avatarImage.setUrl(avatarUrl);
		avatarImage.setSupportedCache(1);

		avatar = avatarImage;
	}

	@Override
	public GImage getAvatar() {
		return avatar;
	}

    @Override
    public int getSpan() {
        // A plain person counts as one; MergedPerson overrides this with the sum over the people
        // it merged.
        return 1;
    }

    //  Constants.
    public static final long INVALID_ID = -1L;

    //  Properties.
    protected long id;
    protected String firstName;
    protected String lastName;
    protected String normalizedFirstName;
    protected String normalizedLastName;
    protected String _name;
    protected String normalizedName;
    protected String company;
    protected String normalizedCompany;
    protected GVector<GContact> contacts;
    protected GImage avatar;
}

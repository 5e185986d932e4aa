/*
 * Combines two people into one view whose id, names and company always come from the primary
 * person, while avatar, contacts and span are accumulated from both. The constructor merges the
 * primary first and then the secondary, so the primary's avatar is kept when it has one and the
 * secondary contributes only contacts not already present.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.GVector;

/*package*/ final class MergedPerson extends PersonBase {
	public MergedPerson(GPerson primaryPerson, GPerson secondaryPerson) {
		persons = new GVector<GPerson>();
		primary = primaryPerson;
		span = 0;
		mergePerson(primaryPerson);
		mergePerson(secondaryPerson);
	}

    @Override
    public final int getSpan() {
        return span;
    }

	private void mergePerson(GPerson pp) {
		// Span is summed over merged people, so two plain people give 2, and the avatar comes from
		// the first merged person that has one.
		span += pp.getSpan();
		if ((null == avatar) && (null != pp.getAvatar())) {
			avatar = pp.getAvatar();
		}
		contacts.ensureCapacity(contacts.length() + pp.getContacts().length());
		// Contacts.
		if (contacts.length() > 0) {
			boolean addedNewContact = false;
			int newContactsCount = pp.getContacts().length();
			for (int ii = 0; ii < newContactsCount; ++ii) {
				GContact ct = pp.getContacts().at(ii);
				// Search to see if we already have this contact.
				boolean bExists = false;
				// Counted afresh for each incoming contact, so contacts just added from the same
				// person are also compared and a repeat within that person is added once.
				int existingContactsCount = contacts.length();
				for (int jj = 0; jj < existingContactsCount; ++jj) {
					GContact existingContact = contacts.at(jj);
					if ((ct.getType() == existingContact.getType()) && (ct.getNormalizedAddress().equals(existingContact.getNormalizedAddress()))) {
						bExists = true;
						break;
					}
				}
				if (!bExists) {
					// Merge new contact into list.
					contacts.addElement(ct);
					addedNewContact = true;
				}
			}
			//  Sort the contact list now so that they are displayed in the
			//  expected order.
			if (addedNewContact) {
				// Sorting happens only when something was added; merging a person whose contacts
				// are all already present leaves the list order untouched.
				sortContacts();
			}
		} else {
			// Copy contact list into clean vector.
			int contactsCount = pp.getContacts().length();
			for (int ii = 0; ii < contactsCount; ++ii) {
				GContact contactAtIndex = pp.getContacts().at(ii);
				contacts.addElement(contactAtIndex);
			}
		}
		persons.addElement(pp);
	}

	// GPerson overrides.
	@Override
	public final long getId() {
		return primary.getId();
	}

	@Override
	public final String getFirstName() {
		return primary.getFirstName();
	}

	@Override
	public final String getNormalizedFirstName() {
		return primary.getNormalizedFirstName();
	}

	@Override
	public final String getLastName() {
		return primary.getLastName();
	}

	@Override
	public final String getNormalizedLastName() {
		return primary.getNormalizedLastName();
	}

	@Override
	public final String getName() {
		return primary.getName();
	}

	@Override
	public final String getNormalizedName() {
		return primary.getNormalizedName();
	}

	@Override
	public final String getCompany() {
		return primary.getCompany();
	}

	@Override
	public final String getNormalizedCompany() {
		return primary.getNormalizedCompany();
	}

	@Override
	public final void addContact(GContact contact) {
	}

	@Override
	public final void prepareAvatar() {
	}

	// Properties.
	private GVector<GPerson> persons;
	private GPerson primary;
    private int span;
}

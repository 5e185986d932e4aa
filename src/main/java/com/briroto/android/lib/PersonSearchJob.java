/*
 * Filters a list of people against a free-text query on the job queue and publishes the matches to
 * a person list. onProcess first derives from the query a normalized name, its space-separated
 * fragments, an email-normalized form, a phone form stripped of separators and a postal-normalized
 * form. A person matched by name keeps every contact whose type is in the contact-type mask;
 * otherwise each contact is tested against the query form for its type. Matches are gathered as
 * PersonLocal records created from the person holding only the matching contacts, and onComplete
 * hands that vector to the list at 100 percent and fires an event.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GArray;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

/*package*/ final class PersonSearchJob extends BaseJob {
	public PersonSearchJob(GBrirotoPrivate briroto, GPersonListPrivate personList, GVector<GPerson> people, String query, int contactTypes) {
		this.briroto = briroto;
		this.personList = personList;
		this.people = people;
		this.query = query;
		this.contactTypes = contactTypes;
		results = new GVector<GPerson>(100);
	}

	@Override
	public final void onProcess() {
		if (!Helpers.isEmpty(query)) {
			query = query.trim();
		}

		// Prep for search
		String normalizedName = null;
		String normalizedEmail = null;
		String strippedPhone = null;
		String normalizedAddr = null;
		GArray nameFrags = null;
		int nameFragsNum = 0;
		if (!Helpers.isEmpty(query)) {
			normalizedName = PersonBase.getNormalizedName(query);
			if (!Helpers.isEmpty(normalizedName)) {
				nameFrags = Helpers.split(normalizedName, " ");
				nameFragsNum = nameFrags.length();
			}
			normalizedEmail = ContactEmail.getNormalizedAddress(query);
			// Separators are removed so a query such as "(12) 345-67.8" becomes "12345678" for
			// prefix matching on phone contacts.
			strippedPhone = query.replace("-", "").replace(".", "").replace(" ", "").replace("(", "").replace(")", "");
			normalizedAddr = ContactPostal.getNormalizedAddress(query);
		}

		// Iterate through all people.
		int peopleCnt = people.size();
		int contactsCnt = 0;
		// The abort flag is checked once per person, so an abort stops the scan between people and
		// keeps the results gathered so far.
		for (int ii = 0; ii < peopleCnt && !_aborted; ++ii) {
			GPerson person = people.elementAt(ii);
			boolean nameMatched = false;
			PersonLocal upair = null;
			// With no query left after trimming, normalizedName stays null and every person counts
			// as a name match, so everyone with at least one contact of a wanted type is returned.
			if (normalizedName == null) {
				nameMatched = true;
			} else {
				// Test first and last name, individual and then combined name.
				String currNormalizedFirstName = person.getNormalizedFirstName();
				String currNormalizedLastName = person.getNormalizedLastName();
				String currNormalizedName = person.getNormalizedName();
				// The whole normalized query is tried as a prefix of first name, last name, full
				// name and then company, and the first hit ends the chain.
				if (!Helpers.isEmpty(currNormalizedFirstName)) {
					nameMatched = currNormalizedFirstName.startsWith(normalizedName);
				}
				if (!nameMatched && !Helpers.isEmpty(currNormalizedLastName)) {
					nameMatched = currNormalizedLastName.startsWith(normalizedName);
				}
				if (!nameMatched && !Helpers.isEmpty(currNormalizedName)) {
					nameMatched = currNormalizedName.startsWith(normalizedName);
				}
				if (!nameMatched) {
					String currNormalizedCompany = person.getNormalizedCompany();
					if (!Helpers.isEmpty(currNormalizedCompany)) {
						nameMatched = currNormalizedCompany.startsWith(normalizedName);
					}
				}
				// Also allow matching on the first and last names independent of each other, e.g.
				// a query of "joe s" should match "Joe Smith" even though neither name alone would match.
				if (!nameMatched && (nameFragsNum > 1)) {
					nameMatched = true;
					for (int jj = 0; jj < nameFragsNum; ++jj) {
						String nameFrag = (String)nameFrags.at(jj);
						boolean nameFragMatched = false;
						if (!Helpers.isEmpty(currNormalizedFirstName)) {
							nameFragMatched = currNormalizedFirstName.startsWith(nameFrag);
						}
						if (!nameFragMatched && !Helpers.isEmpty(currNormalizedLastName)) {
							nameFragMatched = currNormalizedLastName.startsWith(nameFrag);
						}
						if (!nameFragMatched) {
							nameMatched = false;
							break;
						}
					}
				}
			}

			// Individually check contacts.
			GArray<GContact> personContacts = person.getContacts();
			contactsCnt = personContacts.length();
			for (int jj = 0; jj < contactsCnt; ++jj) {
				GContact orig = personContacts.at(jj);
				int type = orig.getType();
				// The type mask applies in both branches: mask 3 keeps contacts of types 1 and 2
				// and drops type 4 even when the name matched.
				if (0 != (contactTypes & type)) {
					boolean matched = false;
					if (nameMatched) {
						// Always allow when nameMatched is true.
						matched = true;
					} else {
						// Types other than 1, 2 and 4 have no case here, so such contacts are kept
						// only through a name match.
						switch (type) {
							case 2:
								{
									String currNormalizedAddress = orig.getNormalizedAddress();
									if (!Helpers.isEmpty(currNormalizedAddress)) {
										matched = currNormalizedAddress.startsWith(normalizedEmail);
									}
								}
								break;
							case 1:
								{
									String currNormalizedAddress = orig.getNormalizedAddress();
									if (!Helpers.isEmpty(currNormalizedAddress)) {
										matched = currNormalizedAddress.startsWith(strippedPhone);
									}
								}
								break;
							case 4:
								{
									String currNormalizedAddress = orig.getNormalizedAddress();
									if (!Helpers.isEmpty(currNormalizedAddress)) {
										// Type 4 contacts match the query anywhere in the address,
										// whereas types 1 and 2 need it as a prefix.
										matched = (-1 != currNormalizedAddress.indexOf(normalizedAddr));
									}
								}
								break;
						}
					}
					if (matched) {
						// One PersonLocal per source person is created on its first matching
						// contact, so people with no match are absent from results.
						if (upair == null) {
							// If first match here, create container to merge contacts.
							upair = PersonLocal.createPerson(person);
							results.addElement(upair);
						}
						upair.addContact(orig);
					}
				}
			}
		}
	}

	@Override
	public final void onComplete() {
		// Publish results to person list.
		personList.setPeopleFound(results, 100);

		//  Fire event so people list listeners know they are available.
		personList.eventsOccurred(briroto, 65539, 1, personList);
	}

	@Override
	public final boolean useHandler() {
		return true;
	}

	// Properties.
	private GBrirotoPrivate briroto;
	private GPersonListPrivate personList;
	private GVector<GPerson> people;
	private GVector<GPerson> results;
	private String query;
	private int contactTypes;
}

/*
 * Orders GPerson objects for sorting: sortBy 2 compares full normalized names, and any other value
 * compares a primary name field that falls back to the other name field, then the company.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Platform;

public class PersonComparator implements PersonSortOrder
{

	@Override
    public int compare(Object a, Object b)
	{
		return comparePersons((GPerson)a, (GPerson)b);
	}


	public PersonComparator(int sortBy)
	{
		this.sortBy = sortBy;
	}

	public int comparePersons(GPerson a, GPerson b)
	{
		if(sortBy == 2)
			return Platform.compareStrings(Helpers.safeStr(a.getNormalizedName()), Helpers.safeStr(b.getNormalizedName()));

		// sortBy 1 makes the first name primary; any other value makes the last name primary.
		String one = sortBy == 1 ?  a.getNormalizedFirstName() : a.getNormalizedLastName();

		if(one == null)
			one = sortBy == 1 ? a.getNormalizedLastName() : a.getNormalizedFirstName();

		if(one == null )
			one = a.getNormalizedCompany();

		String two = sortBy == 1 ? b.getNormalizedFirstName() : b.getNormalizedLastName();
		if(two == null)
			two = sortBy == 1 ? b.getNormalizedLastName() : b.getNormalizedFirstName();

		if(two == null)
			two = b.getNormalizedCompany();

		// A person with no name and no company sorts after one who has either; two such persons
		// compare equal.
		if(one == null || two == null)
		{
			if(one != null) return -1;
			else if(two != null) return 1;
			else return 0;
		}
		else
		{
			return Platform.compareStrings(one, two);
		}
	}

	// Members.
	private int sortBy;
}

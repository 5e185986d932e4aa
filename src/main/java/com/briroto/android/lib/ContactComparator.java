/*
 * Orders contacts by a type rank scaled by 100 plus the contact's own sort rank, then by
 * normalized address when both totals tie.
 */
package com.briroto.android.lib;

/*package*/ final class ContactComparator implements ContactSortOrder {
	private ContactComparator () {
	}

	ContactComparator(byte unused) {
		this();
	}

	@Override
	public final int compare(Object one, Object two) {
		GContact contactOne = (GContact)one;
		GContact contactTwo = (GContact)two;
		// Type 8 with sort rank 5 gives 2*100+5 = 205 and type 4 with rank 0 gives 300, so the
		// type 8 contact sorts first while sort ranks stay below 100.
		int oneOrder = typeRank(contactOne.getType()) * 100 + contactOne.getSortRank();
		int twoOrder = typeRank(contactTwo.getType()) * 100 + contactTwo.getSortRank();
		int result = oneOrder - twoOrder;
		return (result == 0) ? contactOne.getNormalizedAddress().compareTo(contactTwo.getNormalizedAddress()) : result;
	}

	private static int typeRank(int type) {
		switch (type) {
			case 1:
				return 0;
			case 2:
				return 1;
			case 4:
				return 3;
			case 8:
				return 2;
			default:
				return 4;
		}
	}
}

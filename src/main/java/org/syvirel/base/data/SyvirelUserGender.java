/*
 * Maps a user's gender to and from an integer code: 0 Unknown, 1 Female, 2 Male.
 */
package org.syvirel.base.data;

public enum SyvirelUserGender
{
//	------------------------------- Values -------------------------------

	Unknown(0),
	Female(1),
	Male(2);

//	------------------------------- Attributes -------------------------------

	private final int value;

//	------------------------------- Constructors -------------------------------

	SyvirelUserGender(int pValue)
	{
		value = pValue;
	}

//	------------------------------- Static methods -------------------------------

	public static SyvirelUserGender create(int pGender)
	{
		// create() compares the code against ordinal(), not value. The two agree only because the
		// declaration order matches the codes, so reordering the constants changes the mapping.
		// Any other number, such as -1 or 3, gives Unknown.
		if (pGender == Female.ordinal())
			return Female;
		else if (pGender == Male.ordinal())
			return Male;
		else
			return Unknown;
	}

//	------------------------------- Public methods -------------------------------

	public final int getValue()
	{
		return value;
	}

}

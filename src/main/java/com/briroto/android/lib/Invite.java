package com.briroto.android.lib;

import com.briroto.android.api.GImage;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GServerError;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

/**
 * Holds one invite's address, type, server-assigned code and URL, and send state. States seen here
 * are 0, 1 (sending), 2 (client), 3, 4 (sent) and 8 (failed).
 */
final class Invite implements GInvitePrivate
	{
	private int    type               = 0;       // invite type (0 = unknown)
	private String subtype;                      // optional subtype (the brand passed to create())
	private String address;                      // type-dependent address (e.g. email address, phone number, twitter handle, etc.)
	private boolean visible          = false;    // whether or not the invite should be visible to the user
	private boolean createOnly       = false;    // create-only flag
	private String  name;                        // display name (can be blank)
	private String  code;                        // invite code
	private String  url;                         // invite url
	private String  text;                        // invite text
	private String  message;                     // user message
	private int     state              = 0;      // invite state
	private long    createdTime        = 0;      // created time
	private long    lastViewTime       = 0;      // last view time
	private int     viewers            = 0;      // active viewer count
	private int     viewing            = 0;      // actively viewing count
	private String  brand; 						 // brand
	
	private GPerson    person; 					 // associated person
	private GImage     avatar; 					 // associated avatar
	
	private String  ticketId;
	private GServerError   error;
	private GBrirotoPrivate   briroto;          // the owning GBrirotoPrivate instance
		
	private GTicket requestTicket;              // ticket from which this invite was requested

	public Invite(int type, String subtype, String name, String address)
		{
		this.type = type;
		this.subtype = subtype;
		
		// For type 8 with no address but a name, the name becomes the address and name stays null.
		// A clone of such an invite therefore keeps the same address and null name.
		if ((8 == type)
		 && (Helpers.isEmpty(address) && (false == Helpers.isEmpty(name))))
			{
			// share invites given only a name use it as the address
			this.name = null;
			this.address = name;
			}
		else
			{
			this.name = name;
			this.address = address;
			}
		state = 0;
		createdTime  = 0;      // created time
		lastViewTime = 0;      // last view time
		viewers      = 0;      // active viewer count
		viewing      = 0;      // actively viewing count
		}

	/**
	 * Public default constructor used for placeholder when decoding. 
	 */
	public Invite()
		{
		// Leaves every string field null so that decode() can fill in only the keys present in the
		// map.
		type    = 0;
		visible = false;
		createOnly = false;
		state   = 0;
		
		createdTime  = 0;      // created time
		lastViewTime = 0;      // last view time
		viewers      = 0;      // active viewer count
		viewing      = 0;      // actively viewing count
		}

	/**
	 * Creates an invite without a brand (see the four-argument overload).
	 */
	public static GInvite create(int type, String name, String address)
		{
		return create(type, null, name, address);
		}


	/**
	 * Static method to create an Invite.  Method returns <CODE>null</CODE> if input parameters are not valid;
	 * otherwise method returns an Invite instance using the input parameters.
	 * 
	 * @param type     int which describes the invite type.  Note: if type is 0 (unknown), then the type
	 *                 will be "guessed" based on the format of the address parameter.
	 * @param brand    brand, stored lower-cased as the subtype; required for type 11 (app).
	 * @param name     display name.
	 * @param address 	String which describes the guest who is being invited using type-specific info, such
	 *                 as a phone number, email address, twitter handle, etc.  For groups (type 7) the address
	 *                 can optionally begin with a '#' or '!' prefix, which is stripped; a '#' prefix makes
	 *                 the invite visible.  The remaining portion of address should be solely alphanumeric
	 *                 (with the exception of '{', '}' and '_', which are allowed).
	 * @return Invite 
	 */
	public static GInvite create(int type, String brand, String name, String address)
		{
		// Returns null rather than throwing for an unguessable type, an app without a brand, or an
		// invalid group name.
		Invite invite = null;
		boolean visible = false;
		
		// firstly, normalize the type and address fields
		if (0 == type)
			{
			// attempt to guess the type based on the address
			type = guessType(address);

			// if we're still unknown, then we'll just fail here
			if (0 == type)
				{
				return null;
				}
			}

		// A guessed type is checked here too, so an address like "#team" guessed as 7 still goes
		// through group normalization below.
		if (11 == type)
			{
			// if we're an app then subtype must be set
			if (Helpers.isEmpty(brand))
				{
				return null;
				}
			}
		else if (7 == type)
			{
			// if we're a group, then verify that it's an OK address
			
			// a '#' prefix makes the group visible; the prefix is always stripped
			String normalizedName;
			// This tests the untrimmed address, so " #team" normalizes to "team" but stays hidden.
			// "!team" also stays hidden; only '#' sets visibility.
			visible = (!Helpers.isEmpty(address) && address.startsWith("#"));
			// Strips the prefix and rejects names that classifyName() does not rate 0. For
			// example, "#123" (digits only) and "#my team" (contains a space) both make create()
			// return null.
			normalizedName = normalizeName(address, true);
			if (null != normalizedName)
				{
				address = normalizedName;
				}
			else
				{
				return null;
				}
			}

		// normalize the brand before calling constructor
		if (!Helpers.isEmpty(brand))
			{
			// The brand ends up in subtype, not in the brand field, so applyBrand() can still set
			// brand later.
			brand = brand.toLowerCase();
			}
		
		// construct the invite normally
		invite = new Invite(type, brand, name, address);
		invite.setVisible(visible);
		
		return invite;
		}
	
	/**
	 * Get the invite type.
	 * 
	 * @return int
	 */
	@Override
	public final int getType()
		{
		return type;
		}

	@Override
	public final String getSubtype()
		{
		return subtype;
		}

	/**
	 * Get the GInvite address of this instance.
	 * 
	 * @return String
	 */
	@Override
	public final String getAddress()
		{
		return address;
		}

	/**
	 * Returns the name associated with this GInvite.  Note that the return value of this
	 * method may be <CODE>null</CODE>.
	 * 
	 * @return String
	 */
	@Override
	public final String getName()
		{
		return name;
		}

    /**
     * Set the brand of the invite (this overwrites any existing value for brand).
     * @param brand_id The brand ID.
     */
    @Override
    public final void setBrand(String brand_id)
        {
    	// store non-empty values lower-cased
    	if (Helpers.isEmpty(brand_id))
    		{
    		// Empty values are stored as given, so brand may be null or "" afterwards.
    		brand = brand_id;
    		}
    	else
			{
			brand = brand_id.toLowerCase();
			}
        }
	
    /**
     * Set the brand of the invite (only if it hasn't yet been set).
     * @param brand_id The brand ID.
     */
	@Override
	public final void applyBrand(String brand_id)
		{
		// the brand should not overwrite existing brand
		if ((Helpers.isEmpty(brand)))
			{
			// Any empty current brand, null or "", counts as unset and is overwritten.
			setBrand(brand_id);
			}
		}
		
	/**
	 * Returns the String representing the brand.
	 * 
	 * @return String
	 */
	@Override
	public final String getBrand()
		{
		return brand;
		}
	
	@Override
	public final void setVisible(boolean flag)
		{
		// include the flag
		visible = flag;
		}
	
	@Override
	public final boolean isVisible()
		{
		return visible;
		}
	
	/**
	 * Returns the createOnly flag.
	 * @return
	 */
	@Override
	public final boolean isCreateOnly()
		{
		return createOnly;
		}

	/**
	 * set the createOnly flag; only allowed while the state is 0.
	 * @param flag
	 */
	@Override
	public final void setCreateOnly(boolean flag)
		{
			// Once the state leaves 0, the flag is frozen and later calls are silently ignored.
			if (state == 0) {
				createOnly = flag;
			}
		}

	/**
	 * Returns the generated code for the invite, if any.
	 */
	@Override
	public final String getCode()
		{
		return code;
		}		

		private String reference;
	     /**
	      * String reference, if one exists.  Can be null.
	      */
	     @Override
	     public final String getReference () {
	    	 return reference;
	     }
	     /**
	      * Sets the reference if and only if getState() == 0.  Can be null.
	      */
	     @Override
	     public final void setReference (String reference) {
	    	 // Same rule as setCreateOnly(): changes after state 0 are dropped without notice.
	    	 if (state == 0) { this.reference = reference; }
	     }
	     
	/**
	 * Returns the generated URL for the invite, if any.
	 */
	@Override
	public final String getUrl()
		{
		return url;
		}

	/**
	 * Returns the current state of the invite.
	 */
	@Override
	public final int getState()
		{
		return state;
		}

	/**
	 * Returns the created time.
	 * 
	 * @return long
	 */
	@Override
	public final long getCreatedTime()
		{
		return createdTime;
		}

	/**
	 * Returns the last view time.
	 * 
	 * @return long
	 */
	@Override
	public final long getLastViewTime()
		{
		return lastViewTime;
		}

	/**
	 * Indicates the number of active viewers.
	 * 
	 * @return int
	 */
	@Override
	public final int getViewers()
		{
		return viewers;
		}

	/**
	 * Indicates the number of actively viewing users.
	 * 
	 * @return int
	 */
	@Override
	public final int getViewing()
		{
		return viewing;
		}

	/**
	 * Only works for invites that are in state 3.  Moves the invite into state 2 and returns true.
	 * Will return false for all other states.
	 * 
	 * @return boolean indicating whether or not the method succeeded.
	 */
	@Override
	public final boolean initiateClientSideSend()
		{
		// guard this function
		if (3 != state)
			{
			// Only state 3 may start a client-side send. State 2 is required by
			// completeClientSideSend() unless the invite is still in 3.
			return false;
			}

		// update our internal state
		state = 2;
		
		return true;
		}


	/**
	 * Completes the client-side sending process that is triggered via initiateClientSideSend().
	 * 
	 * @param sentClientSide boolean indicating whether or not the client side transaction succeeded.
	 * 
	 * @return boolean
	 */
	@Override
	public final boolean completeClientSideSend(boolean sentClientSide)
		{
        // Both 2 and 3 are accepted, so a send may be completed without calling
        // initiateClientSideSend() first. Without a non-empty code nothing changes and false is
        // returned.
        boolean success = false;
		// guard this function - we have to be in the right state and have a valid code
		if (   ((2 == state) 
				|| (3 == state)) 
		    && !Helpers.isEmpty(code))
			{
             success = true;
            
			// update our state: 4 when sent, 8 when failed
			state = (sentClientSide) ? 4 : 8;

			// report the updated invite through the ticket protocol
			if (briroto != null)
				{
				// The update is reported only when an owning briroto was set. Otherwise the state
				// changes locally only.
				briroto.getTicketProtocol().updateInvite(Helpers.wrapThis(this));
				}
			}
        return success;
		}


	/**
	 * Returns text that describes the invite.
	 * 
	 * @return String
	 */
	@Override
	public final String getText()
		{
		return text;
		}

	/**
	 * Assigns the ticket from which this invite was requested.
	 * 
	 * @param ticket GTicket
	 */
	@Override
	public final void setRequestTicket(GTicket ticket)
		{
		// only allowed while the state is 0 and no code has been assigned
		if ((0 == state) && Helpers.isEmpty(code))
			{
			// assign the ticket
			requestTicket = ticket;
			}
		}

	/**
	 * Returns the requesting GTicket, or null if none was assigned.
	 */
	@Override
	public final GTicket getRequestTicket()
		{
		// just return the member field
		return requestTicket;
		}

	@Override
	public final GServerError getError()
		{
		return error;
		}
	
	/** 
	 * Copies type, subtype, name and address into a new invite.
	 */
	@Override
	public final GInvite clone()
		{
		Invite cloned = null;
		
		int type_    = getType();
		String subtype_ = getSubtype();
		String name_    = getName();
		String address_ = getAddress();
		// Only type, subtype, name and address are copied. State, code, URL, visibility, brand and
		// timestamps start fresh in the clone.
		cloned = new Invite(type_, subtype_, name_, address_);
		return cloned;
		}

	@Override
	public final void setBriroto (GBrirotoPrivate briroto_)
		{
		// remember the owning GBrirotoPrivate instance
		briroto = briroto_;
		}

	@Override
	public final GBrirotoPrivate  getBriroto ()
		{
		return briroto;
		}

	/**
	 * does not make any checks on value
	 */
	@Override
	public final void setState (int value)
		{
		// No transition rules apply here, unlike initiateClientSideSend(). Callers may set any
		// value, including ones that re-enable the state-0-only setters.
		state = value;
		}

	/**
	 * does not make any checks on value
	 */
	@Override
	public final void setType (int type_)
		{
		type = type_;
		}

	/**
	 * does not make any checks on value
	 */
	@Override
	public final void setSubtype (String value)
		{
		subtype = value;
		}

	/**
	 * does not make any checks on value
	 */
	@Override
	public final void setName (String name_)
		{
		name = name_;
		}

	/**
	 * does not make any checks on value
	 */
	@Override
	public final void setAddress (String address_)
		{
		address = address_;
		}

	/**
	 * does not make any checks on value
	 */
	@Override
	public final void setCode (String value)
		{
		code = value;
		}

	/**
	 * does not make any checks on value
	 */
	@Override
	public final void setUrl (String value)
		{
		url = value;
		}

	/**
	 * does not make any checks on value
	 */
	@Override
	public final void setCreatedTime (long value)
		{
		createdTime = value;
		}

	/**
	 * does not make any checks on value
	 */
	@Override
	public final void setLastViewTime (long value)
		{
		lastViewTime = value;
		}

	/**
	 * does not make any checks on value
	 */
	@Override
	public final void setViewers (int value)
		{
		viewers = value;
		}

	/**
	 * does not make any checks on value
	 */
	@Override
	public final void setViewing (int value)
		{
		viewing = value;
		}

	@Override
	public final void setMessage (String s)
		{
		message = s;
		}

	@Override
	public final String getMessage ()
		{
		return message;
		}

	@Override
	public final void setText (String s)
		{
		text = s;
		}

	@Override
	public final void setError (GServerError error_)
		{
		error = error_;
		}

	@Override
	public final void setPerson (GPerson person_)
		{
		person = person_;
		}

	@Override
	public final GPerson getPerson ()
		{
		return person;
		}

	@Override
	public final void setAvatar (GImage avatar_)
		{
		avatar = avatar_;
		}

	@Override
	public final GImage getAvatar ()
		{
		return avatar;
		}

	/**
	 * Sets the ticketId associated with this Invite.
	 */
	@Override
	public final void setTicketId(String id)
		{
		ticketId = id;
		}

	/**
	 * Gets the ticketId for this Invite.
	 */
	@Override
	public final String getTicketId()
		{
		return(ticketId);
		}

	@Override
	public final boolean isEqual(GCommon object)
		{
		// compare type, subtype and address (ignoring case)
		Invite invite = (Invite)object;
		// The cast above throws ClassCastException for an argument that is not an Invite; only a
		// null argument reaches this check.
		if (invite == null)
			{
			return false;
			}
		
		return (type    == invite.type)
            && (Helpers.safeEqualsIgnoreCase(subtype, invite.subtype))
            && (Helpers.safeEqualsIgnoreCase(address, invite.address));
		}

	@Override
	public final void encode(GPrimitive map, int options)
		{
		// type is a required member
		map.put(Helpers.staticString("type"), type);
		// Only type, state, created time and visibility are always written. lastViewTime, viewers,
		// viewing, message, reference, brand and error are never encoded, so they are lost on a
		// round trip.
		map.put(Helpers.staticString("st"), state);
		map.put(Helpers.staticString("cts"), createdTime);
		map.put(Helpers.staticString("vis"), visible);

		// everything else is optional
		if (false == Helpers.isEmpty(subtype))
			{
			// Empty strings are skipped, so after decode() they come back as whatever getString
			// returns for a missing key, not as "".
			map.put(Helpers.staticString("subtype"), subtype);
			}
		if (false == Helpers.isEmpty(name))
			{
			map.put(Helpers.staticString("name"), name);
			}
		if (false == Helpers.isEmpty(address))
			{
			map.put(Helpers.staticString("addr"), address);
			}
		if (false == Helpers.isEmpty(code))
			{
			map.put(Helpers.staticString("code"), code);
			}
		if (false == Helpers.isEmpty(url))
			{
			map.put(Helpers.staticString("url"), url);
			}
		if (false == Helpers.isEmpty(text))
			{
			map.put(Helpers.staticString("text"), text);
			}
		}

	@Override
	public final void decode(GPrimitive map)
		{
		// get the required parameters
		type      = (int)map.getLong(Helpers.staticString("type"));
		// Keys written by encode() must match these names exactly; renaming one on either side
		// breaks previously stored invites.
		subtype   = map.getString(Helpers.staticString("subtype"));
		name      = map.getString(Helpers.staticString("name"));
		address   = map.getString(Helpers.staticString("addr"));
		visible   = map.getBool(Helpers.staticString("vis"));
		// clean up the stored invite code
		code      = TicketCode.cleanupInviteCode(map.getString(Helpers.staticString("code")));
		url       = map.getString(Helpers.staticString("url"));
		state     = (int)map.getLong(Helpers.staticString("st"));
		createdTime   = map.getLong(Helpers.staticString("cts"));
		text      = map.getString(Helpers.staticString("text"));
		}

	// -- static methods --
	/**
	 * Returns true for invite types 1, 2, 7 and 10; false for all others.
	 * @param gInviteType -- the invite type number
	 */
	public static boolean isPublicType (int gInviteType)
		{
		// The initial true is always overwritten; only 1, 2, 7 and 10 end up true.
		boolean isPublic = true;
		switch (gInviteType)
			{
			case 1:
			case 2:
			case 7:
			case 10:
				{
				isPublic = true;
				}
			break;
	
			case 6:
				{
				isPublic = false;
                }
			break;

			case 8:
				{
				isPublic = false;
                }
			break;

			case 9:
				{
				isPublic = false;
                }
			break;

			case 11:
				{
				isPublic = false;
                }
			break;

			default:
				{
				// Types 3, 4 and 5 fall here too, so they are not public.
				isPublic = false;
                }
			break;
            
			}
		return isPublic;
		}
	
	/**
	 * Method that returns a string name from a specified inviteType.
	 * 
	 * @param inviteType invite type
	 * 
	 * @return String of a constant represented by inviteType
	 */
	static public String getTypeName(int inviteType)
		{
		// Every name returned here is accepted by parseType(), which maps it back to the same
		// number. "unknown" parses to 0.
		String result = null;
		
		switch (inviteType)
			{
			case 3:
				{
				result = Helpers.staticString("sms");
				}
			break;
			
			case 2:
				{
				result = Helpers.staticString("email");
				}
			break;
			
			case 4:
				{
				result = Helpers.staticString("twitter");
				}
			break;
			
			case 5:
          		{
              	result = Helpers.staticString("facebook");
			    }
			break;

			case 6:
				{
				result = Helpers.staticString("link");
				}
			break;
			
			case 1:
				{
				result = Helpers.staticString("account");
				}
			break;
			
			case 7:
			    {
			    result = Helpers.staticString("group");
			    }
		    break;

			case 9:
			    {
			    result = Helpers.staticString("clipboard");
			    }
		    break;
			
			case 11:
				{
				result = Helpers.staticString("app");
				}
			break;
			
			case 8:
				{
				result = Helpers.staticString("share");
				}
			break;

			case 10:
                {
                result = Helpers.staticString("evernote");
                }
            break;

			default:
				{
				result = Helpers.staticString("unknown");
				}
			break;
			};
		
		return result;
		}
	
	/**
	 * Parses a type name into an invite type; returns 0 if the name is not known.
	 * 
	 * @param text
	 * @return
	 */
	public static final int parseType(String text)
		{
		// decode the strings to enumerations
		int type = 0;
	
		// Null or empty text yields 0 instead of throwing.
		if (!Helpers.isEmpty(text))
			{
			// Matching ignores case, so "SMS" and "sms" both give 3.
			String lower = text.toLowerCase();
			if (lower.equals("sms"))
				{
				type = 3;
				}
			else
			if (lower.equals("email"))
				{
				type = 2;
				}
			else
			if (lower.equals("twitter"))
				{
				type = 4;
				}
			else
			if (lower.equals("facebook"))
				{
				type = 5;
				}
			else
			if (lower.equals("link"))
				{
				type = 6;
				}
			else
			if (lower.equals("account"))
				{
				type = 1;
				}
			else
			if (lower.equals("group"))
				{
				type = 7;
				}
			else
			if (lower.equals("clipboard"))
				{
				type = 9;
				}
			else
			if (lower.equals("share"))
				{
				type = 8;
				}
            else
			if (lower.equals("evernote"))
                {
                type = 10;
                }
            else
			if (lower.equals("app"))
				{
				type = 11;
				}
			}
		
		return type;
		}

	/**
	 * Parses a state name into an invite state; returns 0 if the name is not known.
	 * 
	 * @param text
	 * @return
	 */
	public static final int parseState(String text)
		{
		// decode the strings to enumerations
		int state = 0;
	
		// Unlike parseType(), this match is case-sensitive and throws NullPointerException on null
		// text. State 3 has no name here.
		if (text.equals("sent"))
			{
			state = 4;
			}
		else
		if (text.equals("sending"))
			{
			state = 1;
			}
		else
		if (text.equals("client"))
			{
			state = 2;
			}
		else
		if (text.equals("failed"))
			{
			state = 8;
			}
		
		return state;
		}
	
	/** 
	 * Static method which attempts to determine the invite type based on the input "raw" address
	 * string.  A prefixed name suggests 7 (group), a string of the form "xxx@yyy.zzz" suggests
	 * 2 (email), "@xxxx" suggests 4 (twitter), and three or more digits suggest 3 (sms).
	 * 
	 * @param address String containing a "raw" address.
	 * @return int 0 if the address could not be linked to a known invite type, otherwise the
	 *         guessed invite type
	 */
	public static int guessType (String address)
		{
		// make sure we have an address to parse
		if (Helpers.isEmpty(address))
			{
			return 0;
			}
		
		// then trim the incoming address, to normalize and make sure there's something left
		String trimmed = address.trim();
		if (Helpers.isEmpty(trimmed))
			{
			return 0;
			}

		// get the basic info about the address
		int result = 0;
		char[] chars = trimmed.toCharArray();
		int size = trimmed.length();
		
		// Checked before anything else, so "#123" is guessed as a group rather than a phone
		// number. A lone "#" gives 0.
		if (isPrefixChar(chars[0]))
			{
			// it looks like we might have a group name candidate
			result = (size >= 2) ? 7 : 0;
			}
		else
			{
			result = 0;

			// look for an address of the form "xxx@xxx.xxx"
			int firstAt = trimmed.indexOf('@', 0);
			// A leading '@' always means twitter, even for "@12345".
			if (0 == firstAt)
				{
				result = 4;
				}
			else
				{
				int lastDot = trimmed.lastIndexOf('.');
				if ((firstAt > 0) && (lastDot > (firstAt + 1)) && ((lastDot + 1) < size))
					{
					result = 2;
					}
				else
					{
					// three digits, possibly separated by phone punctuation, suggest a phone number
					int numDigits = 0;
					// Counts digits in a run that only phone punctuation may interrupt. "(55) 5"
					// reaches 3, but "5a55" resets at 'a' and yields 0.
					for (int index = 0; index < size; index++)
						{
						char element = chars[index];
						if ((element >= '0') && (element <= '9'))
							{
							numDigits++;
							
							if (numDigits >= 3)
								{
								result = 3;
								break;
								}
							}
						else
						if (('.' == element) || ('-' == element) || (' ' == element) || ('(' == element) || (')' == element))
							{
							// these are just the typical phone-like characters
							}
						else
							{
							// any other character resets the digit count
							numDigits = 0;
							}
						}
					}
				}
			}
		
		return result;
		}

	/**
	 * Returns a flag indicating whether or not the input char
	 * is a valid prefix for a name.  Allowable prefixes are '!' and '#'.
	 * @param prefix
	 * @return
	 */
	public static boolean isPrefixChar(char prefix)
		{
		return (('!' == prefix) || ('#' == prefix));
		}

    /**
     * Classifies an input "name".  An optional leading prefix (see isPrefixChar) is skipped.
     * The return value is one of the following:
     *   0: the name contains letters, digits, '_', '{' or '}', and at least one non-digit
     *   1: the name is null or empty
     *   2: the name contains any other character
     *   3: the name consists of digits only (or nothing after the prefix)
     * @param input
     * @return
     */
    static public final int classifyName (String input)
        {
        // The default of 1 is returned only for null or empty input.
        int retval = 1;
        
        if (!Helpers.isEmpty(input))
        	{
            // setup the basic info for our parsing
            char[] name = Helpers.toCharArray(input);
            int startIndex = 0;
            
            // firstly, if we have a valid prefix, skip it
            if (Invite.isPrefixChar(name[0]))
                {
                // then skip one character and continue!
                startIndex = 1;
                }
        
            // from now on, the "name" is just the non-prefixed portion
            int size = name.length;
            
            boolean allDigits = true;
        	// Only one prefix character is skipped, so "##a" returns 2 because of the second '#'.
        	for (int x = startIndex; x < size; x++)
                {
        		if (!Helpers.isDigit(name[x]))
        			{
        			// we must be either a digit or a letter or allowable special char
                    if (   !Helpers.isLetter(name[x])
                        && ('_' != name[x]) && ('{' != name[x]) && ('}' != name[x]) )
                        {
                        return 2;
                        }
                    allDigits = false;
        			}
                }
            // A prefix with nothing after it leaves allDigits true, so "#" alone returns 3.
            retval = (allDigits ? 3 : 0);
            }
        
        return retval;
        }
    
    /**
     * Normalizes an input "name": surrounding spaces and a leading prefix (see isPrefixChar)
     * are removed.  Returns null if the input is null or blank, or if the remaining name is
     * not classified as valid (see classifyName).
     * @param input Input name to parse.  This can be null.
     * @return the normalized name, or null.
     */
    static public final String normalizeName (String input, boolean validate)
        {
        String cleanInput = null;

    	// first, make sure that our input isn't null or blank
        if (!Helpers.isEmpty(input))
            {
            // remove surrounding whitespace
            cleanInput = input.trim();
            
            // if we only had spaces. then bail
            if (Helpers.isEmpty(cleanInput))
                {
                cleanInput = null;
                }
            else
                {
                // Only one prefix is removed here, and classifyName() then skips one more. As a
                // result, "##abc" normalizes to "#abc".
                if (Invite.isPrefixChar(cleanInput.charAt(0)))
                    {
                    // skip the prefix
                    cleanInput = Helpers.substr(cleanInput, 1);
                    }
                
                // Only category 0 survives, so the name must contain at least one letter, '_', '{'
                // or '}'.
                if (0 != Invite.classifyName(cleanInput))
	                {
	                // this version of the input is not valid, so return
	                cleanInput = null;
	                }
                }
            }
        
        // return whatever we ended up with, including null
        return cleanInput;
        }			
    
	}

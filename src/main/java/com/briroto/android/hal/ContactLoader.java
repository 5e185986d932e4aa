/*
 * Builds the list of people from the device contacts on a pool thread. It queries phone, email and
 * postal rows, then walks the three cursors together as a merge: the cached row with the lowest
 * contact id is consumed, a new person starts whenever that id changes, and the row's value is
 * added to that person as a contact. Afterwards the cursors are closed, the list is sorted with
 * PersonComparator and handed to the provider through DeliverPeopleTask. An interrupt skips the
 * remaining queries or stops the merge, but the list built so far is still delivered.
 */
package com.briroto.android.hal;

import android.content.ContentResolver;
import android.database.Cursor;

import com.briroto.android.lib.ContactEmail;
import com.briroto.android.lib.ContactPhone;
import com.briroto.android.lib.ContactPostal;
import com.briroto.android.lib.Debug;
import com.briroto.android.lib.GPerson;
import com.briroto.android.lib.PersonLocal;

import java.util.Collections;

final class ContactLoader implements Runnable {
    @Override
    public final void run() {
        ContentResolver cr = this.provider.context.getContentResolver();
        
        Cursor emailCursor = null;
        Cursor phoneCursor = null;
        Cursor postalCursor = null;
        
        try {
            // Each cursor yields: 0 - contact id, 1..3 - names, 4 - type, 5 - label, 6 - value.
            if ( !Thread.interrupted() ) {
                // A query skipped because of an interrupt leaves its cursor null, which the merge
                // treats as a source with no rows.
                phoneCursor = cr.query(ContactsContractCompat.phoneUri, ContactsContractCompat.phoneProjection, null, null, ContactsContractCompat.phoneSortOrder);
            }
            
            if ( !Thread.interrupted() ) {
                emailCursor = cr.query(ContactsContractCompat.emailUri, ContactsContractCompat.emailProjection, ContactsContractCompat.phoneLookupSelection, null, ContactsContractCompat.emailSortOrder);
            }
            
            if ( !Thread.interrupted() ) {
                postalCursor = cr.query(ContactsContractCompat.postalUri, ContactsContractCompat.postalProjection, ContactsContractCompat.phoneLookupSelection, null, ContactsContractCompat.postalSortOrder);
            }

            // Parse all three cursors.
            int prevEmail = Integer.MAX_VALUE;
            // Integer.MAX_VALUE marks a source whose current row is consumed or absent, so it
            // cannot win the lowest-id comparison against a cached row.
            int prevPhone = Integer.MAX_VALUE;
            int prevPostal = Integer.MAX_VALUE;
            int id = Integer.MAX_VALUE;
            String type;
            String number;
            String phoneName = null;
            String phoneFirstName = null;
            String phoneLastName = null;
            String emailName = null;
            String emailFirstName = null;
            String emailLastName = null;
            String postalName = null; 
            String postalFirstName = null;
            String postalLastName = null;
            // The person being filled; rows from any cursor with the same id are added to it, so
            // one contact is grouped into one person only when its rows arrive consecutively in id
            // order.
            GPerson person = null;
            boolean nextEmail = false;
            boolean nextPhone = false;
            boolean nextPostal = false;
            Cursor nextCursor = null;
            
            // Move first pointers.
            nextEmail = emailCursor == null ? false : emailCursor.moveToFirst();
            nextPhone = phoneCursor == null ? false : phoneCursor.moveToFirst();
            nextPostal = postalCursor == null ? false : postalCursor.moveToFirst();
            
            // Runs while any cursor still has a row; an interrupt ends the loop between rows.
            while ( (nextEmail || nextPhone || nextPostal) && !Thread.interrupted() ) {
                // Cache the current row of each cursor that is not cached yet.
                if ( nextEmail && null == emailName ) {
                    // A null name means this cursor's current row is not cached yet; consuming a
                    // row resets the name to null so the next row is read on the next pass.
                    prevEmail = emailCursor.getInt(0);
                    emailName = Helpers.safeStr( emailCursor.getString(1) );
                    emailFirstName = Helpers.safeStr( emailCursor.getString(2) );
                    emailLastName = Helpers.safeStr( emailCursor.getString(3) );
                }
                if ( nextPhone && null == phoneName ) {
                    prevPhone = phoneCursor.getInt(0);
                    phoneName = Helpers.safeStr( phoneCursor.getString(1) );
                    phoneFirstName = Helpers.safeStr( phoneCursor.getString(2) );
                    phoneLastName = Helpers.safeStr( phoneCursor.getString(3) );
                }
                if ( nextPostal && null == postalName ) {
                    prevPostal = postalCursor.getInt(0);
                    postalName = Helpers.safeStr( postalCursor.getString(1) );
                    postalFirstName = Helpers.safeStr( postalCursor.getString(2) );
                    postalLastName = Helpers.safeStr( postalCursor.getString(3) );
                }
                
                // Take the record with the lowest contact id, phones first.
                if ( nextPhone && prevPhone <= prevEmail && prevPhone <= prevPostal ) {
                    // Ties go to phone, then email, then postal, because the branches are tested
                    // in that order. Example: phone id 5, email id 3, postal id 3 fails the phone
                    // test (5 > 3) and picks email; postal id 3 is taken on a later pass.
                    id = prevPhone;
                    // A new PersonLocal is created only when the id differs from the last person,
                    // using the names from the row that opened it.
                    if ( null == person || person.getId() != id ) {
                        person = new PersonLocal( id, phoneFirstName, phoneLastName, phoneName, null );
                        this.people.addElement( person );
                    }
                    // Unknown numeric types give a null label, which is passed on as the contact's
                    // type.
                    type = labelFor( 0, phoneCursor.getInt(4) );
                    number = phoneCursor.getString(6);
                    // A row with an empty value is still consumed, but adds no contact; its person
                    // was already created and listed.
                    if ( !Helpers.isEmpty( number ) ) {
                        person.addContact( new ContactPhone( type, number ) );
                    }
                    // Marks this row consumed so only this cursor advances below and its next row
                    // is cached on the next pass.
                    prevPhone = Integer.MAX_VALUE;
                    phoneName = null;
                    nextCursor = phoneCursor;
                } else if ( nextEmail && prevEmail <= prevPhone && prevEmail <= prevPostal ) {
                    id = prevEmail;
                    if ( null == person || person.getId() != id ) {
                        person = new PersonLocal( id, emailFirstName, emailLastName, emailName, null );
                        this.people.addElement( person );
                    }
                    type = labelFor( 1, emailCursor.getInt(4) );
                    number = emailCursor.getString(6);
                    if ( !Helpers.isEmpty( number ) ) {
                        person.addContact( new ContactEmail( type, number ) );
                    }
                    prevEmail = Integer.MAX_VALUE;
                    emailName = null;
                    nextCursor = emailCursor;
                } else if ( nextPostal && prevPostal <= prevPhone && prevPostal <= prevEmail ) {
                    id = prevPostal;
                    if ( null == person || person.getId() != id ) {
                        person = new PersonLocal( id, postalFirstName, postalLastName, postalName, null );
                        this.people.addElement( person );
                    }
                    // Postal rows take their label text straight from the label column instead of
                    // labelFor.
                    type = postalCursor.getString(5);
                    number = postalCursor.getString(6);
                    if ( !Helpers.isEmpty( number ) ) {
                        person.addContact( new ContactPostal( type, number ) );
                    }
                    prevPostal = Integer.MAX_VALUE;
                    postalName = null;
                    nextCursor = postalCursor;
                }

                // Move to next record for the same cursor.
                if ( nextCursor == emailCursor ) {
                    // Only the cursor that supplied the consumed row advances; the others keep
                    // their cached rows for the next comparison.
                    nextEmail = emailCursor == null ? false : emailCursor.moveToNext();
                } else if ( nextCursor == phoneCursor ) {
                    nextPhone = phoneCursor == null ? false : phoneCursor.moveToNext();
                }  else if ( nextCursor == postalCursor ) {
                    nextPostal = postalCursor == null ? false : postalCursor.moveToNext();
                }
            }
        }
        catch (Throwable t) {
            // Any failure, such as a cursor read error, is logged and the people gathered so far
            // are still delivered.
            Debug.ex(t, false);
        }
        
        // Closing happens after the try so the cursors are closed on both the normal and the
        // failing path.
        if ( phoneCursor != null ) {
            phoneCursor.close();
        }
        if ( emailCursor != null ) {
            emailCursor.close();
        }
        if ( postalCursor != null ) {
            postalCursor.close();
        }
        if ( this.people.length() > 1 ) {
            Collections.sort( this.people, new PersonComparator( (byte)0 ) );
        }
        // setPeople runs from this task, storing the list, clearing the provider's worker and
        // notifying its listener.
        this.provider.handler.post( new DeliverPeopleTask( this.provider, this.people ) );
    }
    
    /**
     * Type 0 selects the phone table and type 1 the email table; any other type, or a label value
     * not listed, returns null. Example: labelFor(1, 4) gives "mobile", labelFor(1, 5) gives null.
     */
    private String labelFor( int type, int label ) {
        switch (type) {
        case 0:
        	switch (label) {
    	        case 1: return "home";
    	        case 2: return "mobile";
    	        case 3: return "work";
    	        case 4: return "work fax";
    	        case 5: return "home fax";
    	        case 6: return "pager";
    	        case 7: return "other";
    	        case 0: return "custom";
    	        case 8: return "callback";
    	        case 9: return "car";
    	        case 10: return "company main";
    	        case 11: return "ISDN";
    	        case 12: return "main";
    	        case 13: return "other fax";
    	        case 14: return "radio";
    	        case 16: return "TTY/TDD";
    	        case 17: return "work mobile";
    	        case 18: return "work pager";
    	        case 19: return "assistant";
    	        case 15: return "telex";
    	        case 20: return "MMS";
        	}
        	break;
        case 1:
        	switch (label) {
	        	case 0: return "custom";
	            case 1: return "home";
	            case 2: return "work";
	            case 3: return "other";
	            case 4: return "mobile";
        	}
        	break;
        }
        return null;
    }
    
    public ContactLoader( ContactsProvider provider ) {
    	this.phoneKind = 0;
    	this.emailKind = 1;
        this.provider = provider;
        // Each loader fills its own new list, so a load never adds to the list the provider
        // already holds.
        this.people = new GVector<GPerson>();
    }
    
    private final int phoneKind;
    private final int emailKind;
    private ContactsProvider provider;
    private GVector<GPerson> people;
}

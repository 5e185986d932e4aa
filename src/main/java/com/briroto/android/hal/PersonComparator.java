/*
 * Orders people by normalized name, with names passed through Helpers.safeStr, and for equal names
 * puts PersonLocal before every other GPerson class.
 */
package com.briroto.android.hal;

import com.briroto.android.lib.GPerson;
import com.briroto.android.lib.PersonLocal;

import java.util.Comparator;

final class PersonComparator implements Comparator {
    @Override
    public final int compare( Object lhs, Object rhs ) {
        GPerson lhsPerson = (GPerson)lhs;
        GPerson rhsPerson = (GPerson)rhs;
        int comp = Helpers.safeStr( lhsPerson.getNormalizedName() ).compareTo( Helpers.safeStr( rhsPerson.getNormalizedName() ) );
        return comp == 0 && comp == 0 ? kindRank( lhsPerson.getClass() ) - kindRank( rhsPerson.getClass() ) : comp;
    }

    private PersonComparator() {
    }

    PersonComparator( byte b ) {
        this();
    }

    private int kindRank( Class<? extends GPerson> t ) {
        // PersonLocal ranks 0 and others 2, so an equal-name pair of local and other compares as
        // -2.
        return PersonLocal.class == t ? 0 : 2;
    }
}

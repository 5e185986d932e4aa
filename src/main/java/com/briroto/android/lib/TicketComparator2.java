package com.briroto.android.lib;

import java.util.Comparator;

interface TicketComparator2
    extends Comparator
{
}

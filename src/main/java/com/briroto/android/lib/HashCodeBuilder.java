/*
 * Accumulates a hash as hash*37 + value, starting at 17, with int overflow wrapping; for example,
 * updateHash(5) once gives 17*37+5 = 634.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

final class HashCodeBuilder implements GCommon
{
    public HashCodeBuilder()
    {
        m_multiplier = 37;
        m_hash = 17;
    }
    
    public final void updateHash(int hash)
    {
        m_hash = m_hash * m_multiplier + hash;
    }
    
    public final void updateHashLong(long hash)
    {
        // Folds the upper 32 bits into the lower before truncating to int.
        updateHash((int) (hash ^ (hash >> 32)));
    }
    
    public final int getHash()
    {
        return m_hash;
    }
    
    private int m_multiplier;
    private int m_hash;
}

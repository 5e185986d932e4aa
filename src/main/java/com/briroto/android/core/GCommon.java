/*
 * An empty base interface for comparable values such as places, invites and regions.
 */
package com.briroto.android.core;

public interface GCommon
{
}

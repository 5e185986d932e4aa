/*
 * Empty abstract root that lets contact types share the GContact interface.
 */
package com.briroto.android.lib;

abstract class BaseContact implements GContact
{
}

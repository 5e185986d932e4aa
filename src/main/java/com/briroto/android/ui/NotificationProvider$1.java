/*
 * Declares an empty package-private final class with no fields or methods.
 */
package com.briroto.android.ui;

final class NotificationProvider$1
{

}

/*
 * Returns the fixed integer 42 as the version number.
 */
package com.rentatec.nk.impl;

public class Version{
    public static int getVersion(){
        return 42;
    }
}

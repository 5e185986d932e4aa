/*
 * Implemented by activities that must report whether they are user specific.
 */
package org.syvirel.controlui.activity;

public interface SyvirelDefaultBaseActivity {

    public abstract boolean isUserSpecificActivity();

}

package org.syvirel.controlui.activity;

/**
 * Fragment counterpart of SyvirelDefaultBaseActivity; implementers must answer
 * isUserSpecificFragment.
 */
public interface SyvirelDefaultBaseFragment {

    public abstract boolean isUserSpecificFragment();

}

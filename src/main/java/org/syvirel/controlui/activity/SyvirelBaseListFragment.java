package org.syvirel.controlui.activity;

import org.syvirel.commonui.fragment.AbstractListFragment;

/**
 * List fragment of a syvirel tab host; its reference controller is the hosting activity's controller.
 */
@SuppressWarnings("rawtypes")
public abstract class SyvirelBaseListFragment extends AbstractListFragment<SyvirelBaseController> implements SyvirelDefaultBaseFragment {

}

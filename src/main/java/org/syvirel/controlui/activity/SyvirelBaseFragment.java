package org.syvirel.controlui.activity;

import org.syvirel.commonui.fragment.AbstractFragment;

/**
 * Fragment of a syvirel tab host; its reference controller is the hosting activity's controller.
 */
@SuppressWarnings("rawtypes")
public abstract class SyvirelBaseFragment extends AbstractFragment<SyvirelBaseController> implements SyvirelDefaultBaseFragment {

}

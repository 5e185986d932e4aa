/*
 * Extends the activity controller contract with loading-adapter access and own-profile lookup.
 * SyvirelBaseController supplies both profile methods.
 */
package org.syvirel.controlui.activity;

import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.commonui.activity.AbstractActivityControllerDescription;
import org.syvirel.controlui.activity.adapter.SyvirelActivityLoadingAdapterDescription;

public interface SyvirelBaseControllerDescription extends AbstractActivityControllerDescription {

    boolean hasLoadingAdapter();
    SyvirelActivityLoadingAdapterDescription getLoadingAdapter();

	SyvirelUserProfile getOwnProfile();
	String getOwnProfileIdent();


}

/*
 * Controller with no behaviour of its own for the location-sharing screen.
 */
package org.syvirel.sdk.activity;

import org.syvirel.sdk.common.activity.SyvirelSDKBaseController;

public class SyvirelBaseLocationSharingController extends SyvirelSDKBaseController<SyvirelBaseLocationSharingActivity> {

}

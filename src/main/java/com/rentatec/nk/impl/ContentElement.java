package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IContentElement;

/**
 * Base of the content element proxies that ContentFactory builds.
 */
public abstract class ContentElement extends ObjectBase implements NK_IContentElement {
}

// Stand-in for the Samsung Accessory SDK: the handle its public package keeps on the api package; no agent uses it here.
package com.samsung.accessory.api;

public final class ServiceChannelAccessor {
}

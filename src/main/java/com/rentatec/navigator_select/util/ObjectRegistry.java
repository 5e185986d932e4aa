package com.rentatec.navigator_select.util;

import com.rentatec.nk.iface.NK_IObject;

import java.util.HashMap;

/**
 * Maps kernel objects by their own id, so a second object with the same id replaces the first. get
 * and unregister return null for unknown ids. Not synchronized.
 */
public final class ObjectRegistry {

  private static final ObjectRegistry instance = new ObjectRegistry();

  /**
   * The registry the parcelable results share, so an object parcelled in one screen is found in
   * the next.
   */
  public static ObjectRegistry getInstance() {
    return instance;
  }

  private final HashMap<Integer, NK_IObject> objects = new HashMap<Integer, NK_IObject>();

  public final int register(final NK_IObject object) {
    final int objectId = object.getObjectId();
    objects.put(objectId, object);
    return objectId;
  }

  public final NK_IObject unregister(final int objectId) {
    return objects.remove(objectId);
  }

  public final NK_IObject get(final int objectId) {
    return objects.get(objectId);
  }

}

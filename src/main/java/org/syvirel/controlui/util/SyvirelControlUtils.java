package org.syvirel.controlui.util;

import android.app.Activity;

import java.lang.reflect.Method;

import org.syvirel.base.util.SyvirelUtils;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;
import org.syvirel.controlui.activity.SyvirelBaseController;

public class SyvirelControlUtils
    extends SyvirelUtils {

   protected static String TAG = Utils.getTag(Utils.class);

   /**
    * Returns null if the activity is null, has no public getController method, throws when it is
    * called, or returns something other than a SyvirelBaseController.
    */
   public static SyvirelBaseController< ? > getController(Activity pActivity) {
      SyvirelBaseController< ? > controller = null;
      if (pActivity != null) {
         try {
            // try to invoke 'getController' method as we assume that this is a SyvirelController !
            Method method = pActivity.getClass().getMethod("getController");
            Object cObj = method.invoke(pActivity);
            if (cObj instanceof SyvirelBaseController< ? >) {
               controller = (SyvirelBaseController< ? >)cObj;
            }
         }
         catch (Exception e) {
            // Failures are only logged, so callers must handle a null result.
            CommonLogger.w(TAG, "Failed to determine controller from activity " + pActivity, e);
         }
      }
      return controller;
   }

}

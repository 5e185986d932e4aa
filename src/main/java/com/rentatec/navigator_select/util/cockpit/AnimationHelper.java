/*
 * Builds linear animations that keep their end state: a 1.5 s rotation about the view's centre and
 * a 0.5 s vertical slide.
 */
package com.rentatec.navigator_select.util.cockpit;

import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public final class AnimationHelper {
    public static RotateAnimation createRotateAnimation(float targetAngle, float initialAngle) {
        // Type 1 is RELATIVE_TO_SELF, so the 0.5 pivots put the rotation at the view's centre; it
        // turns from initialAngle to targetAngle.
        RotateAnimation rotate = new RotateAnimation(initialAngle, targetAngle, 1, 0.5f, 1, 0.5f);
        rotate.setFillAfter(true);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1500);
        return rotate;
    }

    public static TranslateAnimation createTranslateAnimation(float magnitude, float maxMagnitude) {
        // Y offsets are fractions of the view's own height, running from maxMagnitude to
        // -magnitude*0.03, so magnitude 10 ends 0.3 heights up; X stays at 0.
        TranslateAnimation translate =
                new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, maxMagnitude, 1, -(magnitude * 0.03f));
        translate.setFillAfter(true);
        translate.setInterpolator(new LinearInterpolator());
        translate.setDuration(500);
        return translate;
    }
}

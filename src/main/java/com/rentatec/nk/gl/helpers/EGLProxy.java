package com.rentatec.nk.gl.helpers;

/**
 * The EGL side of the GL helpers: the colour formats a display can be set up with.
 */
public class EGLProxy {

    public enum DisplayRgbConfig {
        RGB_444,
        RGB_565,
        RGB_888
    }
}

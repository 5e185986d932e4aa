/*
 * Defines relative image directory prefixes, each made of images, a separator, the directory name
 * and a trailing separator, so a file name can be appended directly, e.g. images/drawable/x on
 * Unix.
 */
package com.rentatec.navigator_select.util.image;

import java.io.File;

public final class ImageDirectories {
    public static final String ldpiDirectory = new StringBuilder().append("images").append(File.separator).append("drawable-ldpi").append(File.separator).toString();

    public static final String xlargeDirectory = new StringBuilder().append("images").append(File.separator).append("drawable-xlarge").append(File.separator).toString();

    public static final String drawableDirectory = new StringBuilder().append("images").append(File.separator).append("drawable").append(File.separator).toString();
}

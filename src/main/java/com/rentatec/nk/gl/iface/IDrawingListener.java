/*
 * Two argument-free callbacks that signal drawing events and carry no data.
 */
package com.rentatec.nk.gl.iface;

public interface IDrawingListener {

    public void drawingStarted();

    public void drawingFinished();
}

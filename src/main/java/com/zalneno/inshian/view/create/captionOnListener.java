/*
 * Declares a single callback, refreshListener, that takes no arguments.
 */
package com.zalneno.inshian.view.create;

public interface captionOnListener {
    void refreshListener();
}

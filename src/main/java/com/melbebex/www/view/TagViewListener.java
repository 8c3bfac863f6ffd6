/*
 * Declares a single no-argument refresh callback.
 */
package com.melbebex.www.view;

public interface TagViewListener {
    void refresh();
}

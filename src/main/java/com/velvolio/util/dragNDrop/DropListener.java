/*
 * Callback for moving a list item from one index to another.
 */
package com.velvolio.util.dragNDrop;

public interface DropListener {
    void onDrop(int from, int to);
}

/*
 * Callback for removing the list item at a given index.
 */
package com.velvolio.util.dragNDrop;

public interface RemoveListener {
	void onRemove(int which);
}

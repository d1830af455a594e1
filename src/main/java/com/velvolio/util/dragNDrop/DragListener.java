/*
 * Declares the callbacks for dragging a list row: start and stop with the row view, and each move
 * with coordinates.
 */
package com.velvolio.util.dragNDrop;

import android.view.View;
import android.widget.ListView;

public interface DragListener {
     void onDrag(int x, int y, ListView listView);
     void onStartDrag(View itemView);
     void onStopDrag(View itemView);
}

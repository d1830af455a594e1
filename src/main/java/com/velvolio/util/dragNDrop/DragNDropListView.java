/*
 * Turns a ListView into a reorderable list while status is true. onInterceptTouchEvent claims a
 * down that lands on a row's ImageView01 handle, and startDrag snapshots that row into a bitmap.
 * onTouchEvent then follows the finger and scrolls near the edges, while dispatchDraw paints the
 * snapshot at the finger's height. On a release over a row, the drop listener gets the start and
 * end positions and the selected list is written to the stop file through espo, so setAppContext
 * and setEspo must be called before such a drop.
 */
package com.velvolio.util.dragNDrop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.util.file.StopListFile;

/**
 * The stop list. With status on, a row dragged by its handle (ImageView01) is moved through the
 * drag and drop listeners, and the new order is written to the stop file. With status off it is
 * a plain ListView.
 */
public class DragNDropListView extends ListView {
	
	/**
	 * Gates all drag handling; while it is false, every touch goes to the ListView unchanged.
	 */
	private boolean status = false;
	/**
	 * True from a successful startDrag until the next up or cancel; onTouchEvent handles events
	 * itself only while this is set.
	 */
	private boolean dragMode = false;
	
	/**
	 * Adapter position of the row under the finger at the down, passed to onDrop as the source.
	 */
	private int startPosition;
	/**
	 * The dragged row itself, handed to the drag listener at start and stop.
	 */
	private View dragView;
	// Copy of the dragged row, drawn under the finger while the row itself is hidden.
	private Bitmap dragBitmap;
	/**
	 * Distance from the row's top to the finger at the down, so the bitmap keeps the same grip
	 * point under the finger.
	 */
	private int dragOffset;
	/**
	 * Latest finger y in list coordinates, updated on every move.
	 */
	private int dragY;
	
	private DropListener dropListener;
	private RemoveListener removeListener;
	private DragListener dragListener;
	
	/**
	 * Used only when a drop lands on a row, together with espo, to rebuild and write the stop
	 * file.
	 */
	private Activity appContext;
	private EspoApplication espo;
	
	public DragNDropListView(Context context) {
		super(context);
	}
	
	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setStatus(boolean status) {
		this.status = status;
	}
	
	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}
	
	public void setRemoveListener(RemoveListener removeListener) {
		this.removeListener = removeListener;
	}
	
	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}
	
	public void setAppContext(Activity appContext) {
		this.appContext = appContext;
	}
	
	public void setEspo(EspoApplication espo) {
		this.espo = espo;
	}
	
	/**
	 * A touch that goes down on a drag handle is taken from the row, so the whole gesture, this
	 * down included, comes to onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a down is tested; the later events of a claimed gesture reach onTouchEvent
		// directly.
		if (status && ev.getAction() == MotionEvent.ACTION_DOWN
				&& startDrag((int) ev.getX(), (int) ev.getY())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without an active drag, scrolling, clicks and long clicks stay with the ListView.
		if (!status || !dragMode) {
			return super.onTouchEvent(ev);
		}
		
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();
		
		// A down needs no case here because startDrag already handled it; any action not listed
		// below is still consumed by the return true.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			dragY = y;
			if (dragListener != null) {
				dragListener.onDrag(x, y, this);
			}
			// Near the top or bottom edge the list scrolls along.
			if (y < getHeight() / 4) {
				// With a list 800 px high, each move above y 200 scrolls up by 100 px over 100 ms,
				// and each move below y 600 scrolls down by as much.
				smoothScrollBy(-getHeight() / 8, 100);
			} else if (y > getHeight() * 3 / 4) {
				smoothScrollBy(getHeight() / 8, 100);
			}
			// Redraws so that dispatchDraw paints the bitmap at the new dragY.
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cleared before anything else, so that the next gesture starts without a drag.
			dragMode = false;
			if (dragListener != null) {
				dragListener.onStopDrag(dragView);
			}
			dragView = null;
			// Without the bitmap, dispatchDraw stops painting the copy on the next draw.
			dragBitmap = null;
			invalidate();
			
			// A release between rows or past the last row gives INVALID_POSITION and nothing
			// moves; a cancel never reorders.
			int endPosition = pointToPosition(x, y);
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && dropListener != null
					&& endPosition != INVALID_POSITION) {
				dropListener.onDrop(startPosition, endPosition);
				
				// Writes the new order to the stop file, as every other list edit does.
				espo.setStopListFile(new StopListFile(appContext, espo, espo.getSelectedList()));
				espo.getStopListFile().writeFile("stopBeanListV2.espo");
			}
			break;
		}
		return true;
	}
	
	/**
	 * Starts a drag when x, y lies on the drag handle of a row.
	 */
	private boolean startDrag(int x, int y) {
		// A down between rows or below the last row gives INVALID_POSITION.
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return false;
		}
		// getChildAt takes an index among the visible children, so position 7 with position 5
		// first visible is child 2.
		View row = getChildAt(position - getFirstVisiblePosition());
		View handle = row.findViewById(R.id.ImageView01);
		if (handle == null) {
			return false;
		}
		// The handle's bounds are moved from its own coordinates into the list's, the frame of x
		// and y; a 40 px handle at left 10 in its row covers x 10 to 50.
		Rect r = new Rect();
		handle.getDrawingRect(r);
		offsetDescendantRectToMyCoords(handle, r);
		// A down elsewhere in the row is left to the ListView as a normal click or scroll.
		if (!r.contains(x, y)) {
			return false;
		}
		
		dragMode = true;
		startPosition = position;
		dragView = row;
		// A row whose top is at 120, grabbed at y 135, gives an offset of 15, so the bitmap's top
		// stays 15 px above the finger.
		dragOffset = y - row.getTop();
		dragY = y;
		// The row is drawn into an ARGB bitmap of its own size before the listener can change how
		// it looks.
		dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(dragBitmap));
		
		if (dragListener != null) {
			dragListener.onStartDrag(row);
		}
		invalidate();
		return true;
	}
	
	/**
	 * The bitmap is painted after the children, so it lies above the rows, at x 0 with its top at
	 * dragY minus dragOffset.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, 0, dragY - dragOffset, null);
		}
	}
}

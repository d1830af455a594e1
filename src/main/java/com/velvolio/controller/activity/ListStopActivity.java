/*
 * Shows and edits the current stop list, on a list view that supports drag-and-drop when the route
 * is not optimized. onCreate loads the stops, saved to a file by StopListFile, when the selected
 * list on the application object is empty. It then builds the header, tab bar and side menu, fills
 * the list through DragNDropAdapter and shows a help text while the list is empty. Header, tab bar
 * and menu visibility is driven by the shared tab-focus and menu-focus flags. The touch listener,
 * menu key and timed auto-hide each update the flags first and then slide the views to match. Drop
 * and remove callbacks change the adapter and then redraw the list.
 */
package com.velvolio.controller.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.Header;
import com.velvolio.bean.Menu;
import com.velvolio.bean.TabMain;
import com.velvolio.util.Shaker;
import com.velvolio.util.dragNDrop.DragListener;
import com.velvolio.util.dragNDrop.DragNDropAdapter;
import com.velvolio.util.dragNDrop.DragNDropListView;
import com.velvolio.util.dragNDrop.DropListener;
import com.velvolio.util.dragNDrop.RemoveListener;
import com.velvolio.util.file.StopListFile;
import com.google.ads.AdView;

public class ListStopActivity extends ListActivity implements Shaker.Callback {
	
	private Activity context;
	private Handler handler;
	private EspoApplication espo;
	private Header header;
    private ListView listStop;
    private ProgressBar pb;
    private RelativeLayout rl;
    private ImageButton addStopButton;
    private TabMain tabMenu;
    private Menu menu;
    private Shaker shaker;
    private TextView helpList;
    private boolean isDisplayDragNDrop, isDisplayRouteDistance;
    private int[] viewList; 
	private AdView adView;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		espo = (EspoApplication)getApplicationContext();
		// The online status is checked only for routes that are online.
		if (!espo.isNotOnlineRoute()) {
			espo.checkOnlineStatus(this);
		}
		espo.checkShowStatusBar(this);
		espo.setUserLocale(this);
		
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.list);
		
		context = this;
		// The stop file helper is built around the application's selected list. When that list is
		// empty, it is filled from the saved file before any view is built.
		espo.setStopListFile(new StopListFile(context, espo, espo.getSelectedList()));
		
		if(espo.getSelectedList().size() == 0) {
			espo.getStopListFile().readFile("stopBeanListV2.espo");
		}
		
		espo.addContextToList(context);
		handler = new Handler();
		// The header and tab bar start marked as shown; the timed hide or a touch clears this
		// later.
		espo.setTabMenuFocus(true);
		pb = (ProgressBar)findViewById(R.id.load_progress);
		// Init progress bar
		rl = (RelativeLayout)pb.getParent();
		// The progress bar is detached at start but kept in pb, so the tab bar can be given it
		// below.
		if(rl.indexOfChild(pb) != -1){
			rl.removeView(pb);
		}
		
		addStopButton = (ImageButton) context.findViewById(R.id.tab_menu_1);

		header = new Header(
				this, 
				handler, 
				espo, 
				(LinearLayout)findViewById(R.id.header_list), 
				(RelativeLayout)findViewById(R.id.header_bar));
		tabMenu = new TabMain(
				this,
				handler,
				espo,
				header,
				pb,
				false,
				true,
				this);

		menu = new Menu(this, espo, handler, (RelativeLayout)findViewById(R.id.menu_panel));
		// The side menu starts disabled on this screen.
		menu.disableMenu(espo);
		
		listStop = (ListView)findViewById(android.R.id.list);
		helpList = (TextView)findViewById(R.id.list_help);
		
		// Refresh the stop list
		initList();
		
		// This runs after initList, so the touch listener is attached to the list view that
		// already has its adapter.
		initTouchListener();
		
		initListHelp(null);
		
		// Update tab menu
		tabMenu.initTabMenu(false, menu, header);
		
		// With no stops, the list, optimize and steps buttons are all removed. The steps button is
		// removed again below, so it is always gone on this screen.
		if(espo.getSelectedList().size()==0){
			header.removeHeaderListButton();
			header.removeHeaderOptimizeButton();
			header.removeHeaderStepsButton();
		}
		header.removeHeaderStepsButton();
		
		espo.initSlidingBarList(this, "LinearLayout");
		if (espo.isFadeBarAutomaticList()) {
			Runnable r = new Runnable(){
				public void run() {
					try {
						Thread.sleep(EspoApplication.AUTOMATIC_SLIDE_DURATION);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.post(new Runnable(){
	                    public void run() {
	                    	// The delayed auto-hide closes an open side menu, hides the tab bar
	                    	// and header, and clears the tab focus. It runs on the UI thread
	                    	// through the handler.
	                    	if(espo.isMenuFocus()){
								espo.setMenuFocus(false);
								menu.slideMenuDown();
							}
							tabMenu.slideTabDown();
							header.slideHeaderUp();
							espo.setTabMenuFocus(false);
							tabMenu.initTabMenu(true, menu, header);
	                    }
	                });
				}
			};
			
			Thread t = new Thread(r);
			t.start();
		}
		
		// create the Admob options
		adView = espo.getEspoAdmob().initAdmob(this, espo, adView, false);
		
		if (espo.isEnableShakerList()) {
			shaker = new Shaker(this, EspoApplication.SHAKER_THRESHOLD, EspoApplication.SHAKER_GAP, this);
		}
		
		// Set once more at the end, after the shaker and ads, so the screen opens with the bars
		// counted as shown.
		espo.setTabMenuFocus(true);
	}
	
	private void initListHelp(String s){
		
		// The help text sits in the same layout as the progress bar. The index checks keep it from
		// being added twice or removed when absent.
		if(espo.getSelectedList().size() != 0){
			// Remove help
			if(rl.indexOfChild(helpList) != -1){
				rl.removeView(helpList);
			}
		}else{
			// Display help
			if(rl.indexOfChild(helpList) == -1){
				rl.addView(helpList);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Menu key toggle. Showing raises the tab bar and lowers the header; hiding first closes
		// an open side menu. The false return keeps the options menu from appearing.
		if (espo.isFadeBarList()) {
			if (!espo.isTabMenuFocus()) {
				espo.setTabMenuFocus(true);
				tabMenu.slideTabUp();
				tabMenu.initTabMenu(false, this.menu, header);
				header.slideHeaderDown();
			} else {
				if(espo.isMenuFocus()){
					espo.setMenuFocus(false);
					this.menu.slideMenuDown();
				}
				espo.setTabMenuFocus(false);
				tabMenu.slideTabDown();
				header.slideHeaderUp();
				tabMenu.initTabMenu(true, this.menu, header);
			}
		}
		
		return false; 
	}
	
	private void initList(){
		// An optimized route keeps its computed order, so dragging is turned off and route
		// distances are shown. Otherwise dragging is on and distances are hidden.
		if(espo.isOptimize()){
			isDisplayDragNDrop = false;
			isDisplayRouteDistance = true;
		}else{
			isDisplayDragNDrop = true;
			isDisplayRouteDistance = false;
		}
		ListView listView = getListView();
		
        // Row view ids passed with the drag item layout to the adapter, which fills them for each
        // stop.
        viewList = new int[] {
        		R.id.TextView00,
        		R.id.ImageView02,
        		R.id.ImageView03,
        		R.id.TextView01,
        		R.id.TextView02,
        		R.id.TextView03,
        		R.id.TextView04,
        		R.id.TextView05,
        		R.id.TextView06,
        		R.id.button_delete_stop,
        		R.id.ImageView01,
        		R.id.routeDistance,
                R.id.routeDistance};
        
        setListAdapter(new DragNDropAdapter(espo,
        		this, 
				new int[] {R.layout.list_drag_item},
                viewList,
                isDisplayDragNDrop,
        		isDisplayRouteDistance));
        
        if(isDisplayDragNDrop){
        	// Drag listeners are attached only when the layout's list view is a DragNDropListView.
        	// Otherwise the list shows without drag support.
        	if (listView instanceof DragNDropListView) {
        		((DragNDropListView) listView).setStatus(true);
	        	((DragNDropListView) listView).setDropListener(mDropListener);
	        	((DragNDropListView) listView).setRemoveListener(mRemoveListener);
	        	((DragNDropListView) listView).setDragListener(mDragListener);
	        	((DragNDropListView) listView).setAppContext(context);
	        	((DragNDropListView) listView).setEspo(espo);
        	}
        }else{
        	if (listView instanceof DragNDropListView) {
        		((DragNDropListView) listView).setStatus(false);
        	}
        }
        
        
    }
	
	private void initTouchListener(){
		listStop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
            	// A touch on the list closes the side menu if open. The tab bar and header are
            	// hidden only when the list fade setting is on. Returning false lets the list keep
            	// the event for scrolling and dragging.
            	if (espo.isTabMenuFocus()) {
					if (espo.isMenuFocus()) {
						espo.setMenuFocus(false);
						menu.slideMenuDown();
					}
					if (espo.isFadeBarList()) {
						tabMenu.slideTabDown();
						header.slideHeaderUp();
						espo.setTabMenuFocus(false);
						tabMenu.initTabMenu(true, menu, header);
					}
				}
                return false;
            }
        });
	}
	
	private DropListener mDropListener = 
        new DropListener() {
        // Moves the dragged stop from index from to index to in the adapter. invalidateViews then
        // redraws the visible rows so they show the new order.
        public void onDrop(int from, int to) {
            ListAdapter adapter = getListAdapter();
            if (adapter instanceof DragNDropAdapter) {
                ((DragNDropAdapter)adapter).onDrop(from, to);
                getListView().invalidateViews();
            }
        }
    };
    
    private RemoveListener mRemoveListener =
        new RemoveListener() {
        // Removes the stop at index which through the adapter, then redraws the visible rows.
        public void onRemove(int which) {
            ListAdapter adapter = getListAdapter();
            if (adapter instanceof DragNDropAdapter) {
                ((DragNDropAdapter)adapter).onRemove(which);
                getListView().invalidateViews();
            }
        }
    };
    
    private DragListener mDragListener =
        new DragListener() {

        int defaultBackgroundColor;
        
        public void onDrag(int x, int y, ListView listView) {
        }

        // The original background color is saved in this listener's field before the row is turned
        // red. That saved value only holds for one drag at a time.
        public void onStartDrag(View itemView) {
            itemView.setVisibility(View.INVISIBLE);
            defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
            itemView.setBackgroundResource(R.color.red);
            ImageView iv = (ImageView)itemView.findViewById(R.id.ImageView01);
            if (iv != null) iv.setVisibility(View.INVISIBLE);
        }

        public void onStopDrag(View itemView) {
            itemView.setVisibility(View.VISIBLE);
            // Restores the color saved at drag start and shows the row and its image again.
            itemView.setBackgroundColor(defaultBackgroundColor);
            ImageView iv = (ImageView)itemView.findViewById(R.id.ImageView01);
            if (iv != null) iv.setVisibility(View.VISIBLE);
        }
    };
	
	@Override
    public void onDestroy() {
		// Destroy adView
		if(adView != null){
			adView.destroy();
		}
		
		// Destroy the shaker, whatever the setting is now
		if (shaker!=null) {
			shaker.close();
		}
		// Dialogs are dismissed before destruction so none stays attached to a finished activity.
		espo.getEspoDialog().dismissDialogs();
		super.onDestroy();
    }
	
	@Override
    protected void onPause() {
            super.onPause();
            espo.getEspoDialog().dismissDialogs();
    }
	
	public void onBackPressed() {
		// An optimized route that is not online goes back to the not-online screen; every other
		// case goes to the main screen. super.onBackPressed is not called.
		if(espo.isNotOnlineRoute() && espo.isOptimize()){
			Intent notOnline = new Intent(context, NotOnlineActivity.class);
			context.startActivity(notOnline);
		} else{
			Intent mainIntent = new Intent(context, MainActivity.class);
			context.startActivity(mainIntent);
		}
	}

	// Shaking
	public void shakingStarted() {}

	/**
	 * A completed shake returns to the main screen.
	 */
	public void shakingStopped() {
		Intent mainIntent = new Intent(context, MainActivity.class);
		context.startActivity(mainIntent);
	}
}

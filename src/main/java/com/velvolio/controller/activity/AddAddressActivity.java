/*
 * Lets the user search for an address by text, geocode it and pick stops from the results in a
 * multi-choice list. onCreate wires the views and listeners; the search button and the keyboard's
 * search action both run searchPerform. searchPerform rebuilds the shared stopList field and
 * installs a new adapter over it, carrying over stops already marked selected. When searching,
 * showing the header and showing the keyboard are also toggled from the menu key and from touches
 * on the list, with the on/off state kept in the application object. Pressing back writes the
 * application's selected list to a file and returns to MainActivity.
 */
package com.velvolio.controller.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.Header;
import com.velvolio.bean.StopBean;
import com.velvolio.bean.StopBeanList;
import com.velvolio.bean.ToastBean;
import com.velvolio.controller.adapter.StopListAdapter;
import com.velvolio.util.file.StopListFile;
import com.google.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddAddressActivity extends ListActivity {
	
	private Activity context;
	private Handler handler;
	private Header header;
	private ListView listStop;
	private EspoApplication espo;
	private StopBeanList stopListTemporary;
	private StopListAdapter adapter;
	private EditText searchAddress;
	private ImageButton searchButton;
	private ProgressBar pb;
	private RelativeLayout rl;
	private TextView addAddressHelp;
	/**
	 * Rows currently shown in the list: fresh geocoder results first, then stops that were
	 * selected before the last search. searchPerform rebuilds it and initAddAddressHelp reads its
	 * size.
	 */
	private ArrayList<StopBean> stopList = new ArrayList<StopBean>();
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		espo = (EspoApplication) getApplicationContext();
		espo.checkOnlineStatus(this);
		espo.checkShowStatusBar(this);
		espo.setUserLocale(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address);
		
		context = this;
		espo.addContextToList(context);
		handler = new Handler();
		header = new Header(this, handler, espo, (LinearLayout) findViewById(R.id.header_search), (RelativeLayout) findViewById(R.id.header_bar));
		listStop = (ListView)findViewById(android.R.id.list);
		searchButton = (ImageButton) findViewById(R.id.button_search);
		searchAddress = (EditText) findViewById(R.id.address_search);
		addAddressHelp = (TextView) findViewById(R.id.add_address_help);
		stopListTemporary = (StopBeanList) espo.getSelectedList().clone();
			
		espo.initSlidingBarEdit(this, "LinearLayout");
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		pb = (ProgressBar) findViewById(R.id.load_progress);
		// This parent layout is also where initAddAddressHelp adds and removes the help text, so
		// both views are expected to share it.
		rl = (RelativeLayout) pb.getParent();
		// The progress bar starts out detached so it is not visible.
		if (rl.indexOfChild(pb) != -1) rl.removeView(pb);
		
		initSearchButton();
		if (espo.isFadeBarEdit()) initTouchListener();
		initClearTextButton();
		// Called once rl and stopList exist; stopList is empty here, so the help text is shown.
		// The argument is not read.
		initAddAddressHelp(null);
		
		adView = espo.getEspoAdmob().initAdmob(this, espo, adView, false);		
	}

	// Shows the help text only while there are no search results
	private void initAddAddressHelp(String string) {
		if (stopList.size()!=0) {
			if (rl.indexOfChild(addAddressHelp)!=-1) rl.removeView(addAddressHelp);
		} else {
			if (rl.indexOfChild(addAddressHelp)==-1) rl.addView(addAddressHelp);
		}
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu key only toggles the header and keyboard; returning false means no options menu
        // is displayed.
        if (espo.isFadeBarEdit()) {
        	if (!espo.isTabMenuFocus()) {
        		espo.setTabMenuFocus(true);
        		header.slideHeaderDown();
        		// The keyboard opens on its own only while no stops have been selected yet.
        		if (espo.getSelectedList().size()==0) ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchAddress, 0);
        	} else {
        		espo.setTabMenuFocus(false);
        		header.slideHeaderUp();
        		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchAddress.getWindowToken(), 0);
        	}
        }
        return false;
    }
	
	private void initSearchButton() {
		searchButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				searchPerform();
			}
		});
		
		searchAddress.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// Only the IME search action runs the search; other actions return false so the
				// default handling still applies.
				if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
					searchPerform();
					return true;
				}
				return false;
			}
		});
	}
	
	public final void searchPerform() {
		try {
			StopBeanList newList = new StopBeanList();
			Geocoder myGeocoder = new Geocoder(context,new Locale(espo.getLanguageRoute()));
			// If this throws, the catch below runs before stopList is touched, so the current rows
			// stay as they were.
			List<Address> addresses= myGeocoder.getFromLocationName(searchAddress.getText().toString(), EspoApplication.TOTAL_SEARCH_RESULT);
			if (addresses.size()!=0) {
				// Keep the already selected stops and put them after the new results
				for (StopBean sb: stopList) {
					if (sb.isSelected()) newList.add(sb);
				}
				// Cleared only after the selected stops are copied out. Example: rows [A selected,
				// B not] and results [C, D] give [C, D, A].
				stopList.clear();
				for (int i=0; i < addresses.size();i++) {
					StopBean sb = new StopBean();
					StringBuilder result = new StringBuilder();
				    Address address = addresses.get(i);
				    sb.setLatitude(address.getLatitude());
	    			sb.setLongitude(address.getLongitude());
	    			int maxIndex = address.getMaxAddressLineIndex();
	    			for (int x = 0; x<=maxIndex; x++) {
	    				result.append(address.getAddressLine(x));
	    				if (x!=maxIndex) result.append(", ");
	    			}
	    			sb.setName(result.toString());
	    			stopList.add(sb);
				}
				for (StopBean sb: newList) {
					if (sb.isSelected()) stopList.add(sb);
				}
			} else {
				 ToastBean tb = new ToastBean(context);
				 String text = context.getString(R.string.toast_no_search_result);
				 // Replace the bracketed placeholder with the searched text
				 int posStart = text.indexOf("[");
				 int posStop = text.indexOf("]");
				 text = text.substring(0, posStart) + searchAddress.getText().toString() + text.substring(posStop + 1, text.length());
				 tb.createToast(text).show();
			}
			addresses.clear();
			// Re-evaluated now that stopList has changed, hiding the help once there are rows.
			initAddAddressHelp(null);
			// Header and keyboard are put away only when there is something to see; after an empty
			// search they stay open for another try.
			if (stopList.size()!=0) {
				if (espo.isFadeBarEdit()) {
	        		espo.setTabMenuFocus(false);
	        		header.slideHeaderUp();
	        	}
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchAddress.getWindowToken(), 0);
			}
			// A fresh adapter is built on every search over stopList, together with the
			// application's selected list.
			adapter = new StopListAdapter(context, stopList, espo.getSelectedList(), StopListAdapter.STOP_LIST_TYPE_ADDRESS, espo);
			setListAdapter(adapter);
		} catch (IOException e) {
			e.printStackTrace();
			new ToastBean(context).createToast(R.string.toast_not_online_option_not_available).show();
		}
	}
	
	private void initClearTextButton() {
		Button btClearText = (Button) findViewById(R.id.button_clear_text);
		btClearText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				searchAddress.setText("");
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchAddress, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}
	
	private void initTouchListener() {
		listStop.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// A touch on the list closes the header and keyboard only if they are open.
				// Returning false lets the list still scroll and handle taps.
				if (espo.isTabMenuFocus()) {
					header.slideHeaderUp();
					espo.setTabMenuFocus(false);
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchAddress.getWindowToken(), 0);
				}
				return false;
			}
		});
	}
	
	
	@Override
	public void onBackPressed() {
		// The selected list is saved to file before MainActivity is started, so that screen starts
		// after the file has been written.
		espo.setOptimize(false);
		espo.setStopListFile(new StopListFile(context, espo, espo.getSelectedList()));
		espo.getStopListFile().writeFile("stopBeanListV2.espo");
		Intent next = new Intent(context, MainActivity.class);
		context.finish();
		context.startActivity(next);
	}
	
	@Override
	public void onDestroy() {
		// adView holds whatever initAdmob returned and may be null, so it is destroyed only when
		// present.
		if (adView!=null) {
			adView.destroy();
		}
		super.onDestroy();
	}
}

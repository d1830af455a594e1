/*
 * Lists device contacts so the user can pick some, and keeps the picks in the application object's
 * selected list. Depending on the show-all flag it shows either every contact without an "@" in
 * its name, or one row per postal address that has a street. Rows are loaded by initContactList,
 * which queries the contacts provider in an AsyncTask and builds a new adapter on the UI thread.
 * The filter dialog calls it with a first-letter pattern and the search field with a substring
 * pattern. Back fills in addresses and coordinates for the selection, writes it to a file and
 * opens MainActivity.
 */
package com.velvolio.controller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddContactActivity extends ListActivity {

	/**
	 * Replaced each time a load finishes; stays null until the first load completes, and
	 * onBackPressed then saves the selection without geocoding it.
	 */
	private StopListAdapter adapter;
	/**
	 * Only checked by initAddContactHelp; initContactList builds the rows in its own local list,
	 * which shadows this field.
	 */
	private ArrayList<StopBean> stopList = new ArrayList<StopBean>();

	private Header header;
	private Handler handler;

	private EditText searchAddress;
	private ImageButton searchButton;

	private ProgressBar pb;
	/**
	 * Parent of the progress bar; the progress bar and the help text are attached to and detached
	 * from it to show or hide them.
	 */
	private RelativeLayout rl;

	private TextView addContactHelp;
	/**
	 * Copy of the application's selection as it was when the screen opened.
	 */
	private StopBeanList stopListTemporary;
	
	private Activity context;
	private EspoApplication espo;
	
	private ListView listStop;

	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The application object is set up before super.onCreate, so checkShowStatusBar and
		// setUserLocale act before the layout is inflated.
		espo = (EspoApplication)getApplicationContext();
		espo.checkOnlineStatus(this);
		espo.checkShowStatusBar(this);
		espo.setUserLocale(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contact);
		
		context = this;
		espo.addContextToList(context);

		handler = new Handler();

		header = new Header(this,handler,espo,(LinearLayout)findViewById(R.id.header_search),(RelativeLayout)findViewById(R.id.header_bar));

		searchButton = (ImageButton) findViewById(R.id.button_search);
		searchAddress = (EditText)findViewById(R.id.address_search);

		listStop = (ListView)findViewById(android.R.id.list);
		addContactHelp = (TextView)findViewById(R.id.add_contact_help);

		espo.initSlidingBarEdit(this,"LinearLayout");

		// Cloned so later changes to the shared selection do not reach this snapshot.
		stopListTemporary = (StopBeanList) espo.getSelectedList().clone();

		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		pb = (ProgressBar)findViewById(R.id.load_progress);
		// The progress bar is detached at once and re-added only while an AsyncTask is working;
		// every add or remove is guarded by indexOfChild so a view is never added twice.
		rl = (RelativeLayout) pb.getParent();
		if (rl.indexOfChild(pb)!=-1){
			rl.removeView(pb);
		}
		initSearchButton();
		// When the filter dialog is set to open first, the list stays empty until the user taps a
		// filter button there.
		if (espo.isShowFilterContact()){
			showFilterDialog();
		}else{
			initContactList(stopList,"");
		}
		initAddContactHelp(null);

		if (espo.isFadeBarEdit()){
			initTouchListener();	
		}

		initClearTextButton();
		adView = espo.getEspoAdmob().initAdmob(this,espo,adView,false);

	}

	/**
	 * Attaches the help view while the stopList field has entries and detaches it while the field
	 * is empty; the text argument is ignored.
	 */
	private void initAddContactHelp(String text){
		if (stopList.size()==0){
			if (rl.indexOfChild(addContactHelp)!=-1){
				rl.removeView(addContactHelp);
			}
		
		}else{
		
			if (rl.indexOfChild(addContactHelp)==-1){
				rl.addView(addContactHelp);
			}
		}

		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (espo.isFadeBarEdit()){
			if (!espo.isTabMenuFocus()){
				espo.setTabMenuFocus(true);
				header.slideHeaderDown();
				// The keyboard is opened for the search field only while nothing is selected yet.
				if (espo.getSelectedList().size()==0){
					InputMethodManager imgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imgr.showSoftInput(searchAddress, 0);
				}
			}else{
				espo.setTabMenuFocus(false);
				header.slideHeaderUp();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchAddress.getWindowToken(), 0);
			}
		}
		return false;
	}

	private void initClearTextButton(){
		
		Button btClearText = (Button)findViewById(R.id.button_clear_text);
		// Clears the search text without reloading the list; the current rows stay until the next
		// search.
		btClearText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchAddress.setText("");

				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchAddress, InputMethodManager.SHOW_IMPLICIT);

			}
		});
	}


	private void initSearchButton(){

		searchButton.setImageResource(R.drawable.top_filter);
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showFilterDialog();

			}
		});

		searchAddress.setOnEditorActionListener(new OnEditorActionListener() {


			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				boolean done = false;
				// Only the keyboard's search action triggers a load. The text is wrapped in %
				// wildcards, so typing "ann" matches any display name containing "ann".
				if (arg1==EditorInfo.IME_ACTION_SEARCH){
					initContactList(stopList,"%"+searchAddress.getText().toString()+"%");
					done = true;
				}

				return done;
			}
		});

	}

	/**
	 * The first parameter is not read. A non-empty searchValue is used as a SQL LIKE pattern on
	 * display_name, and an empty one loads every contact in name order. Entries in the shared
	 * selection whose names match a loaded row are taken out in the background and put back in
	 * onPostExecute, so the selection must not be used elsewhere while a load runs.
	 */
	public void initContactList(ArrayList<StopBean> stopList_, final String searchValue){
		final Activity contextFinal = this;
		final StopBeanList selectedList = espo.getSelectedList();
		// A fresh list for each load, captured by the AsyncTask; the field of the same name is
		// left untouched.
		final ArrayList<StopBean> stopList = new StopBeanList();

		if (rl.indexOfChild(pb)==-1){
			rl.addView(pb);
		}
		new AsyncTask<Void, Integer, Void>() {

			// Set only when the contacts query returns no rows at all. In address mode, matching
			// contacts with no street still leave the list empty but raise no toast.
			boolean noResult = false;

			@Override
			protected Void doInBackground(Void... arg0) {

				ContentResolver cr = getContentResolver();

				Cursor cur =  cr.query(Contacts.CONTENT_URI, null, null, null,Contacts.DISPLAY_NAME );

				//Wenn Filter angewendet wird
				if (!searchValue.equals("")){
					// The unfiltered query above is closed and replaced. The new query has no sort
					// order, but the rows are sorted again in onPostExecute.
					if (cur != null) cur.close();
					String MY_WHERE = "display_name like ?"; 
					String MY_PARAMS[] = {searchValue}; 
					cur = cr.query(Contacts.CONTENT_URI, null, MY_WHERE, MY_PARAMS, null); 

				}

				if (cur.getCount() > 0) {
					while (cur.moveToNext()) {

						if (espo.isShowAllContact()){
							String id = cur.getString(cur.getColumnIndex(BaseColumns._ID));
							String name = cur.getString(cur.getColumnIndex(Phone.DISPLAY_NAME));
							if (name==null) name = "";
							//Email Fall
							if (!name.contains("@")){
								StopBean sb = new StopBean();
								sb.setContactId(id);
								sb.setName(name);
								int pos = -1;
								StopBean cbs;
								// Matching is by exact display name. The loop keeps the last
								// matching index, so only one selection entry is removed per row.
								// With two contacts named "Ann" and one selected "Ann", the first
								// contact takes that entry and the second is shown unselected.
								for (int i=0; i < selectedList.size();i++){
									cbs = selectedList.get(i);
									if (cbs.getName().equals(name)){
										pos = i;
										sb.setSelected(true);
										sb.setLatitude(cbs.getLatitude());
										sb.setLongitude(cbs.getLongitude());
										sb.setFixing(cbs.isFixing());
									}
								}
								if (pos >= 0 ){
									// Removing the entry means a later row with the same name
									// cannot match it again. Selection entries that no row matches
									// stay in the list untouched.
									selectedList.remove(pos);
								}

								stopList.add(sb);
							}
						}else{
							String id = cur.getString(cur.getColumnIndex(BaseColumns._ID));
							String name = cur.getString(cur.getColumnIndex(Phone.DISPLAY_NAME));

							// Fetches the contact's postal-address data rows. Each address with a
							// non-empty street becomes its own row, so a contact with a home and a
							// work address appears twice.
							String addrWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
							String[] addrWhereParams = new String[]{id, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
							Cursor addrCur = cr.query(ContactsContract.Data.CONTENT_URI, 
									null, 
									addrWhere, 
									addrWhereParams, null);
							while(addrCur.moveToNext()) {
								String street = addrCur.getString(addrCur.getColumnIndex(StructuredPostal.STREET));
								String city = addrCur.getString(addrCur.getColumnIndex(StructuredPostal.CITY));
								String state = addrCur.getString(addrCur.getColumnIndex(StructuredPostal.REGION));
								String postalCode = addrCur.getString(addrCur.getColumnIndex(StructuredPostal.POSTCODE));
								String country = addrCur.getString(addrCur.getColumnIndex(StructuredPostal.COUNTRY));
								String type = addrCur.getString(addrCur.getColumnIndex(StructuredPostal.TYPE));
								StopBean sb = new StopBean();
								sb.setContactId(id);

								if (street!=null && !street.equals("")){
									sb.setName(name);
									sb.setStreet(street);
									sb.setCity(city);
									sb.setPostalCode(postalCode);
									sb.setCountry(country);
									sb.setType(type);
									sb.setState(state);

									int pos = -1;
									StopBean cbs;

									for (int i=0; i < selectedList.size();i++){
										cbs = selectedList.get(i);
										// Same name matching as in the show-all branch. The first
										// address row of a selected contact takes over its
										// coordinates and fixing flag, and its other addresses
										// stay unselected.
										if (cbs.getName().equals(name)){
											pos = i;
											sb.setSelected(true);
											sb.setLatitude(cbs.getLatitude());
											sb.setLongitude(cbs.getLongitude());
											sb.setFixing(cbs.isFixing());
										}
									}
									if (pos >= 0 ){
										selectedList.remove(pos);
									}
									stopList.add(sb);
								}

							}
							// Closed for each contact inside the outer loop, so each contact's
							// address query is released before the next one opens.
							addrCur.close();
						}
					}
				}else{
					noResult=true;
				}
				cur.close();

				return null;

			}

			@Override
			protected void onPostExecute(Void result) {

				initAddContactHelp(null);

				if (noResult){

					ToastBean tb = new ToastBean(contextFinal);
					String text =  contextFinal.getString(R.string.toast_no_search_result);
					// The part of the message from "[" through "]" is replaced by the search
					// field's text. For example, "x [y] z" with the field holding "Bob" becomes "x
					// Bob z". Letter filters leave the field unchanged, so its old text is what
					// appears.
					int posStart = text.indexOf("[");
					int posStop = text.indexOf("]");
					text = text.substring(0, posStart) + searchAddress.getText().toString() +text.substring(posStop+1,text.length());
					tb.createToast(text).show();

				}

				// The header and keyboard are closed only when rows were found; an empty result
				// leaves the header open for another search.
				if (stopList.size()!=0){
					if (espo.isFadeBarEdit()){			
						espo.setTabMenuFocus(false);
						header.slideHeaderUp();
					}
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchAddress.getWindowToken(), 0);
				}

				// StopBean itself serves as the comparator; a fresh instance is used only for its
				// compare method.
				Comparator<StopBean> comp = new StopBean();
				Collections.sort(stopList,comp );

				// matched entries were taken out of the selection above and are put back here
				for (StopBean sb:stopList){
					if (sb.isSelected()) selectedList.add(sb);
				}


				if (rl.indexOfChild(pb)!=-1){
					rl.removeView(pb);
				}

				// The adapter gets both the new rows and the shared selection, which it reads back
				// through getSelectedList in onBackPressed.
				adapter =  new StopListAdapter(context, stopList, selectedList,StopListAdapter.STOP_LIST_TYPE_CONTACT,espo);
				setListAdapter(adapter);

				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchAddress.getWindowToken(), 0);

				super.onPostExecute(result);
			}

		}.execute();

	}

	private void initTouchListener(){
		// Any touch on the list closes an open header and the keyboard. Returning false lets the
		// list still scroll and handle clicks.
		listStop.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (espo.isTabMenuFocus()){			
					header.slideHeaderUp();
					espo.setTabMenuFocus(false);
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchAddress.getWindowToken(), 0);
				}
				return false;
			}
		});

	}

	@Override
	public void onBackPressed() {
		if (rl.indexOfChild(pb)==-1){
			rl.addView(pb);
		}
		new AsyncTask<Void, Integer, Void>() {

			protected Void doInBackground(Void... arg0) {

				if (adapter!=null){
					// A clone is iterated so the adapter's list is not changed while the new list
					// is built.
					StopBeanList selectedContacts = (StopBeanList) adapter.getSelectedList().clone();
					StopBeanList checkContacts = new StopBeanList();
					
					ContentResolver cr = getContentResolver();
					
					for (StopBean cb: selectedContacts){
						try{
							// In show-all mode the rows were built without addresses, so the first
							// postal address with a street is read here. The last one with a
							// street wins, because each later one overwrites the fields.
							if (espo.isShowAllContact()){
								String addrWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
								String[] addrWhereParams = new String[]{cb.getContactId(), ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
								Cursor addrCur = cr.query(ContactsContract.Data.CONTENT_URI, 
										null, 
										addrWhere, 
										addrWhereParams, null);
								while(addrCur.moveToNext()) {
									String street = addrCur.getString(addrCur.getColumnIndex(StructuredPostal.STREET));
									String city = addrCur.getString(addrCur.getColumnIndex(StructuredPostal.CITY));
									String state = addrCur.getString(addrCur.getColumnIndex(StructuredPostal.REGION));
									String postalCode = addrCur.getString(addrCur.getColumnIndex(StructuredPostal.POSTCODE));
									String country = addrCur.getString(addrCur.getColumnIndex(StructuredPostal.COUNTRY));
									String type = addrCur.getString(addrCur.getColumnIndex(StructuredPostal.TYPE));
									if (street!=null && !street.equals("")){
										cb.setStreet(street);
										cb.setCity(city);
										cb.setPostalCode(postalCode);
										cb.setCountry(country);
										cb.setType(type);
										cb.setState(state);
									}
									
								}
								addrCur.close();
							}
							Geocoder myGeocoder = new Geocoder(context);	
							// A latitude of exactly 0 marks a contact that has not been geocoded,
							// so contacts that already have coordinates from the selection are not
							// looked up again.
							if (cb.getLatitude()==0){
								// At most one result is requested. The loop writes each result in
								// turn, so the last one's coordinates are kept.
								List<Address> addresses = myGeocoder.getFromLocationName(cb.getAddress(), 1);
								if (addresses.size()!=0){
									for (int i = 0; i < addresses.size(); i++){
										Address address = addresses.get(i);
										cb.setLatitude(address.getLatitude());
										cb.setLongitude(address.getLongitude());	
									}
								}
							}
						
							// Reached only when nothing above threw. A contact whose address query
							// fails is left out of the new selection; one that the geocoder cannot
							// reach (offline) is kept at 0/0, to be geocoded next time.
							checkContacts.add(cb);
							
						}catch (IOException e){
							e.printStackTrace();
							checkContacts.add(cb);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
					// The new selection holds only contacts that got through without a non-IO
					// exception.
					espo.setSelectedList(checkContacts);
					espo.setOptimize(false);
				}

				return null;
			}


			@Override
			protected void onPostExecute(Void result) {

				Bundle b = new Bundle();
				// The selection is both passed to MainActivity as a parcelable extra and written
				// to the stop-list file before the switch.
				b.putParcelable("selectedContactList",espo.getSelectedList());
				espo.setOptimize(false);
				
				espo.setStopListFile(new StopListFile(context,espo,espo.getSelectedList()));
				espo.getStopListFile().writeFile("stopBeanListV2.espo");
				Intent next = new Intent(context, MainActivity.class);
				next.putExtras(b);
				// Finishing before starting MainActivity takes this screen off the back stack.
				context.finish();
				startActivity(next);

				super.onPostExecute(result);
			}

		}.execute();
	}

	/**
	 * The two upper buttons only change the show-all flag and its check icons; they neither close
	 * the dialog nor reload. A load starts only when one of the letter buttons or the total button
	 * is tapped, and it then uses the flag.
	 */
	public void showFilterDialog(){
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_filter_contact);


		final Button contactAll;
		final Button contactAddress;
		final Button contactShowTotal;
		final Button contactShowA;
		final Button contactShowB;
		final Button contactShowC;
		final Button contactShowD;
		final Button contactShowE;
		final Button contactShowF;
		final Button contactShowG;
		final Button contactShowH;
		final Button contactShowI;
		final Button contactShowJ;
		final Button contactShowK;
		final Button contactShowL;
		final Button contactShowM;
		final Button contactShowN;
		final Button contactShowO;
		final Button contactShowP;
		final Button contactShowQ;
		final Button contactShowR;
		final Button contactShowS;
		final Button contactShowT;
		final Button contactShowU;
		final Button contactShowV;
		final Button contactShowW;
		final Button contactShowX;
		final Button contactShowY;
		final Button contactShowZ;

		contactAll = (Button) dialog.findViewById(R.id.contact_dialog_button_filter_all);
		contactAddress = (Button) dialog.findViewById(R.id.contact_dialog_button_filter_address);

		contactShowTotal =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_total);
		contactShowA =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_a);
		contactShowB =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_b);
		contactShowC =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_c);
		contactShowD =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_d);
		contactShowE =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_e);
		contactShowF =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_f);
		contactShowG =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_g);
		contactShowH =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_h);
		contactShowI =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_i);
		contactShowJ =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_j);
		contactShowK =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_k);
		contactShowL =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_l);
		contactShowM =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_m);
		contactShowN =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_n);
		contactShowO =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_o);
		contactShowP =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_p);
		contactShowQ =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_q);
		contactShowR =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_r);
		contactShowS =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_s);
		contactShowT =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_t);
		contactShowU =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_u);
		contactShowV =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_v);
		contactShowW =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_w);
		contactShowX =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_x);
		contactShowY =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_y);
		contactShowZ =  (Button) dialog.findViewById(R.id.contact_dialog_button_filter_z);

		//Set on "Checked" Image Buttons
		final Drawable check = context.getResources().getDrawable(R.drawable.img_check);
		final Drawable uncheck = context.getResources().getDrawable(R.drawable.img_uncheck);

		// The check icon marks whichever mode the show-all flag holds when the dialog opens.
		if (espo.isShowAllContact()){
			contactAll.setCompoundDrawablesWithIntrinsicBounds(check,null,null,null);
			contactAddress.setCompoundDrawablesWithIntrinsicBounds(uncheck,null,null,null);
		}else{
			contactAll.setCompoundDrawablesWithIntrinsicBounds(uncheck,null,null,null);
			contactAddress.setCompoundDrawablesWithIntrinsicBounds(check,null,null,null);
		}

		contactAll.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
				espo.setShowAllContact(true);
				contactAll.setCompoundDrawablesWithIntrinsicBounds(check,null,null,null);
				contactAddress.setCompoundDrawablesWithIntrinsicBounds(uncheck,null,null,null);
			}
		});

		contactAddress.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
				espo.setShowAllContact(false);
				contactAll.setCompoundDrawablesWithIntrinsicBounds(uncheck,null,null,null);
				contactAddress.setCompoundDrawablesWithIntrinsicBounds(check,null,null,null);
			}
		});

		// The total button passes an empty value, which becomes the pattern "%". That is not
		// empty, so the filtered query runs and matches every name that is not null.
		this.setFilterButtons(contactShowTotal, "",dialog);
		this.setFilterButtons(contactShowA,  "a",dialog);
		this.setFilterButtons(contactShowB,  "b",dialog);
		this.setFilterButtons(contactShowC,  "c",dialog);
		this.setFilterButtons(contactShowD,  "d",dialog);
		this.setFilterButtons(contactShowE,  "e",dialog);
		this.setFilterButtons(contactShowF,  "f",dialog);
		this.setFilterButtons(contactShowG,  "g",dialog);
		this.setFilterButtons(contactShowH,  "h",dialog);
		this.setFilterButtons(contactShowI,  "i",dialog);
		this.setFilterButtons(contactShowJ,  "j",dialog);
		this.setFilterButtons(contactShowK,  "k",dialog);
		this.setFilterButtons(contactShowL,  "l",dialog);
		this.setFilterButtons(contactShowM,  "m",dialog);
		this.setFilterButtons(contactShowN,  "n",dialog);
		this.setFilterButtons(contactShowO,  "o",dialog);
		this.setFilterButtons(contactShowP,  "p",dialog);
		this.setFilterButtons(contactShowQ,  "q",dialog);
		this.setFilterButtons(contactShowR,  "r",dialog);
		this.setFilterButtons(contactShowS,  "s",dialog);
		this.setFilterButtons(contactShowT,  "t",dialog);
		this.setFilterButtons(contactShowU,  "u",dialog);
		this.setFilterButtons(contactShowV,  "v",dialog);
		this.setFilterButtons(contactShowW,  "w",dialog);
		this.setFilterButtons(contactShowX,  "x",dialog);
		this.setFilterButtons(contactShowY,  "y",dialog);
		this.setFilterButtons(contactShowZ,  "z",dialog);

		dialog.show();
		// The dialog is handed to the application's dialog holder, whose dismissDialogs is called
		// from onPause and onDestroy.
		espo.getEspoDialog().setContactAddAddressDialog(dialog);
	}

	/**
	 * Closes the dialog and reloads with value followed by "%", so "m" matches names starting with
	 * m. SQLite LIKE treats ASCII letters without regard to case, so "Maria" and "max" both match.
	 */
	private void setFilterButtons(Button b, final String value, final Dialog dialog){
		b.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
				dialog.dismiss();
				initContactList(stopList,value+"%");
			}
		});
	}

	@Override
	public void onDestroy(){
		// The ad view is null if initAdmob returned none.
		if (adView != null) {
			adView.destroy();
		}
		espo.getEspoDialog().dismissDialogs();
		super.onDestroy();
	}

	@Override
	public void onPause(){
		super.onPause();
		// Dialogs are closed on every pause, so the filter dialog does not survive leaving the
		// screen and has to be reopened with the filter button.
		espo.getEspoDialog().dismissDialogs();
	}

}

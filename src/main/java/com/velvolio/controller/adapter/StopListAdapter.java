/*
 * Lists stops taken from contacts or addresses, each with a checkbox, and keeps a shared selection
 * list in step with the checkboxes, capped at EspoApplication.TOTAL_STOP entries. A checked-change
 * listener adds or removes the row's StopBean and records in totalStopBoundary whether the cap was
 * hit. The click listener runs after that change and shows a toast based on the flag. For contact
 * lists it also unchecks a contact that has no street address and opens a dialog offering to edit
 * the contact. Each row's checkbox tag points at the StopBean the row currently shows, and that
 * tag is how the listeners find their stop.
 */
package com.velvolio.controller.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.StopBean;
import com.velvolio.bean.StopBeanList;
import com.velvolio.bean.ToastBean;

import java.util.List;

/**
 * The array adapter that knows how to convert a list of StopBean objects 
 * into a list of views.
 */
public class StopListAdapter extends ArrayAdapter<StopBean> {

    private final Activity context;
    private EspoApplication espo;
    /**
     * The stops shown, indexed by position; the same list is also passed to the superclass.
     */
    private final List<StopBean> list;
	/**
	 * Decides whether a checkbox click looks up the contact's postal address; it is set by the
	 * constructor.
	 */
	private int stopListType = STOP_LIST_TYPE_CONTACT;
	/**
	 * Written by the checked-change listener and read by the click listener to decide on the cap
	 * toast.
	 */
	private boolean totalStopBoundary = false;
    
    public static final int STOP_LIST_TYPE_CONTACT = 1;
    public static final int STOP_LIST_TYPE_ADDRESS = 2;
    /**
     * Shared selection, changed in place by the checkbox listeners and returned by
     * getSelectedList.
     */
    private StopBeanList selectedList;
    
    /**
     * Holds a row's views; the checkbox's own tag carries the row's current StopBean.
     */
    static class ViewHolder {
        protected CheckBox checkbox;
        protected TextView stopTitle;
    }

    /**
     * The constructor.
     * @param context - The activity in which the list of stops are showed.
     * @param list - The list of stops to display.
     * @param sbList - The list of selected stops.
     * @param stopListType - The type of the list (contact or address)
     * @param espo - The application object.
     */
    public StopListAdapter(Activity context, List<StopBean> list, StopBeanList sbList, int stopListType, EspoApplication espo) {
        super(context, R.layout.list_stop_layout, list);

        this.context = context;
        this.list = list;
        this.selectedList = sbList;
        this.stopListType = stopListType;
        this.espo = espo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        
		
        if (convertView == null) {
            LayoutInflater inflator = context.getLayoutInflater();
            view = inflator.inflate(R.layout.list_stop_layout, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.stopTitle = (TextView) view.findViewById(R.id.stop_title);
            viewHolder.checkbox = (CheckBox) view.findViewById(R.id.stop_check);
            viewHolder.checkbox
                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            StopBean element = (StopBean) viewHolder.checkbox.getTag();
                            
                            // The checked state is mirrored on the StopBean, so getView can
                            // restore the checkbox when the row is reused.
                            element.setSelected(buttonView.isChecked());
                            if(buttonView.isChecked() == true){
                                // Removing first keeps a stop from being added twice; it is added
                                // back only while the list is below TOTAL_STOP. If the cap is
                                // already reached and the element was not in the list, the size
                                // still equals TOTAL_STOP, so the box is unchecked instead.
                                selectedList.remove(element);
                                if(selectedList.size() != EspoApplication.TOTAL_STOP){
                                    selectedList.add(element);
                                    totalStopBoundary = false;
                                    } else {
                                        viewHolder.checkbox.setChecked(false);
                                        totalStopBoundary = true;
                                    }
                            } else {
                                selectedList.remove(element);
                                // An uncheck is below the cap; the cap's own uncheck sets the
                                // flag again right after this.
                                totalStopBoundary = false;
                            }
                        }
                    });
            
            // Copied into a final local so the anonymous listener can read it.
            final int slt = stopListType;
            
            viewHolder.checkbox.setOnClickListener( new OnClickListener() {
            	public void onClick(View v) {
            		// Queries the contacts provider for this contact's postal rows. The loop keeps
            		// the street of the last row, and no rows or a null street leave an empty
            		// string.
            		if(slt == STOP_LIST_TYPE_CONTACT) {
            			StopBean sb = (StopBean) viewHolder.checkbox.getTag();
            			String street = "";
            			Cursor addrCur;
            			ContentResolver cr = context.getContentResolver();
            			
            			// search contact address
    					String addrWhere = Data.CONTACT_ID + " = ? AND " + 
    										Data.MIMETYPE + " = ?";
    					
    					String[] addrWhereParams = new String[]{sb.getContactId(), 
    															StructuredPostal.CONTENT_ITEM_TYPE};
    					
    					addrCur = cr.query(Data.CONTENT_URI, 
    										null, 
    										addrWhere, 
    										addrWhereParams, 
    										null);
    					
    					while(addrCur.moveToNext()) {
    						street = addrCur.getString(
    								addrCur.getColumnIndex(StructuredPostal.STREET));
    					}
    					
    					addrCur.close();
    					
    					if(street == null) {
    						street = "";
    					}
    					
    					// Without a street the stop cannot stay selected. Unchecking it fires the
    					// change listener, which drops it from the selected list, and the dialog
    					// then offers to edit the contact.
    					if(street.equals("")){
    						totalStopBoundary = false;
                            
                            viewHolder.checkbox.setChecked(false);
    						
    						showDialogAddAddress(sb);
    					}
            		}
            		
                    // The checked-change listener has already run for this click, so the flag
                    // reflects the click just made.
                    if (totalStopBoundary) {
                        new ToastBean(context).createToast(R.string.toast_reach_total_stop).show();
                    }
            	}
            });
            

            view.setTag(viewHolder);
            // The tag is set on every call, so listeners created for this row act on whichever
            // stop the row now displays.
            viewHolder.checkbox.setTag(list.get(position));
        } else {
            view = convertView;
            ((ViewHolder) view.getTag()).checkbox.setTag(list.get(position));
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        
        holder.stopTitle.setText(list.get(position).getName());
        
        // With a non-empty address, the title becomes the bold name followed by the address, with
        // newlines turned into commas: name "Home" and address "Main St\nTown" give "<b>Home</b>,
        // Main St, Town".
        if (list.get(position).getAddress() != null && !list.get(position).getAddress().equals("")) {
        	
        	String title = "<b>"+ list.get(position).getName() +"</b>";
            String address = list.get(position).getAddress().replaceAll("\n", ", ");
            
            
            holder.stopTitle.setText(Html.fromHtml(title + ", " + address));
        }
        
        // Runs after the tag is updated. If the state changes, the change listener updates the
        // selection for this row's current stop, not the stop the row showed before.
        holder.checkbox.setChecked(list.get(position).isSelected());
        
        return view;
    }
    
    /**
     * Returns the same StopBeanList given to the constructor, as changed by the checkboxes.
     */
    public StopBeanList getSelectedList() {
        return this.selectedList;
    }
    
	/**
	 * Shows a dialog titled with the contact's name that offers to edit the contact or cancel;
	 * both buttons dismiss the dialog first.
	 */
	public void showDialogAddAddress(final StopBean cb) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_add_address_contact);
		
		TextView dialogTitle = (TextView) dialog.findViewById(R.id.contact_dialog_title);
		
		Button contactEdit = (Button) dialog.findViewById(R.id.contact_dialog_button_edit);
		Button contactCancel = (Button) dialog.findViewById(R.id.contact_dialog_button_cancel);
		
		dialogTitle.setText(cb.getName());
		
		contactEdit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				
                try {
                    // Opens the contact by appending its id to the contacts URI; if no app handles
                    // the edit action, a toast is shown instead.
                    Intent next = new Intent(Intent.ACTION_EDIT, 
                            Uri.withAppendedPath(Contacts.CONTENT_URI, 
                            cb.getContactId()));
                    context.startActivity(next);
                } catch(ActivityNotFoundException e) {
                    new ToastBean(context).createToast(R.string.toast_not_found_activity).show();
                }
			}
		});
		
		contactCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// Registers the dialog with the application's dialog holder before showing it.
		espo.getEspoDialog().setContactAddAddressDialog(dialog);
		dialog.show();
	}
}

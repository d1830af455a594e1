package com.velvolio;

import android.app.Dialog;

/**
 * The Class EspoDialog.
 */
public class EspoDialog {
	/**
	 * Holds at most one dialog of each kind. A setter replaces the stored reference without
	 * dismissing the dialog it held before, so only the latest one of each kind is reached by
	 * dismissDialogs.
	 */
	private Dialog stopDialog;
	private Dialog contactAddAddressDialog;
	private Dialog contactFilterDialog;
	private Dialog navigationDialog;
	private Dialog addStopDialog;
	private Dialog yesNoDialog;
	private Dialog routeDialog;
	private Dialog routeDescDialog;
	
	/**
	 * Gets the stop dialog.
	 *
	 * @return the stop dialog
	 */
	public Dialog getStopDialog() {
		return stopDialog;
	}
	
	/**
	 * Sets the stop dialog.
	 *
	 * @param stopDialog the new stop dialog
	 */
	public void setStopDialog(Dialog stopDialog) {
		this.stopDialog = stopDialog;
	}
	
	/**
	 * Gets the contact add address dialog.
	 *
	 * @return the contact add address dialog
	 */
	public Dialog getContactAddAddressDialog() {
		return contactAddAddressDialog;
	}
	
	/**
	 * Sets the contact add address dialog.
	 *
	 * @param contactAddAddressDialog the new contact add address dialog
	 */
	public void setContactAddAddressDialog(Dialog contactAddAddressDialog) {
		this.contactAddAddressDialog = contactAddAddressDialog;
	}
	
	/**
	 * Gets the contact filter dialog.
	 *
	 * @return the contact filter dialog
	 */
	public Dialog getContactFilterDialog() {
		return contactFilterDialog;
	}
	
	/**
	 * Sets the contact filter dialog.
	 *
	 * @param contactFilterDialog the new contact filter dialog
	 */
	public void setContactFilterDialog(Dialog contactFilterDialog) {
		this.contactFilterDialog = contactFilterDialog;
	}
	
	/**
	 * Gets the navigation dialog.
	 *
	 * @return the navigation dialog
	 */
	public Dialog getNavigationDialog() {
		return navigationDialog;
	}
	
	/**
	 * Sets the navigation dialog.
	 *
	 * @param navigationDialog the new navigation dialog
	 */
	public void setNavigationDialog(Dialog navigationDialog) {
		this.navigationDialog = navigationDialog;
	}
	
	/**
	 * Gets the adds the stop dialog.
	 *
	 * @return the adds the stop dialog
	 */
	public Dialog getAddStopDialog() {
		return addStopDialog;
	}
	
	/**
	 * Sets the adds the stop dialog.
	 *
	 * @param addStopDialog the new adds the stop dialog
	 */
	public void setAddStopDialog(Dialog addStopDialog) {
		this.addStopDialog = addStopDialog;
	}
	
	/**
	 * Gets the yes no dialog.
	 *
	 * @return the yes no dialog
	 */
	public Dialog getYesNoDialog() {
		return yesNoDialog;
	}
	
	/**
	 * Sets the yes no dialog.
	 *
	 * @param yesNoDialog the new yes no dialog
	 */
	public void setYesNoDialog(Dialog yesNoDialog) {
		this.yesNoDialog = yesNoDialog;
	}
	
	/**
	 * @return the routeDialog
	 */
	public Dialog getRouteDialog() {
		return routeDialog;
	}

	/**
	 * @param routeDialog the routeDialog to set
	 */
	public void setRouteDialog(Dialog routeDialog) {
		this.routeDialog = routeDialog;
	}

	/**
	 * @return the routeDescDialog
	 */
	public Dialog getRouteDescDialog() {
		return routeDescDialog;
	}

	/**
	 * @param routeDescDialog the routeDescDialog to set
	 */
	public void setRouteDescDialog(Dialog routeDescDialog) {
		this.routeDescDialog = routeDescDialog;
	}

	/**
	 * Dismiss currently open espo-dialogs.
	 */
	public void dismissDialogs() {
		// Each slot stays null until its setter is called, hence the null checks. References are
		// kept after dismissal, so a later call dismisses the same dialogs again.
		if (stopDialog != null) stopDialog.dismiss();
		if (addStopDialog != null) addStopDialog.dismiss();
		if (contactAddAddressDialog != null) contactAddAddressDialog.dismiss();
		if (contactFilterDialog != null) contactFilterDialog.dismiss();
		if (navigationDialog != null) navigationDialog.dismiss();
		if (yesNoDialog != null) yesNoDialog.dismiss();
		if (routeDialog != null) routeDialog.dismiss();
		if (routeDescDialog != null) routeDescDialog.dismiss();
	}
}

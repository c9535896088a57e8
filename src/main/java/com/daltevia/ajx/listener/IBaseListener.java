/*
 * Callbacks shared by the other listeners: show or dismiss a progress dialog, and show a toast.
 */
package com.daltevia.ajx.listener;

public interface IBaseListener {
	void showProgressDialog();

	void dismissProgressDialog();

	void toast(String msg);
}

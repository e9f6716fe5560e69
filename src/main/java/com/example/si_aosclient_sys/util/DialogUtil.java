/*
 * Keeps at most one dialog open per instance: every show method builds a dialog and passes it to
 * show, which dismisses the current one first. Loading and alert dialogs ignore back presses;
 * showMessage's dialog can be cancelled.
 */
package com.example.si_aosclient_sys.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

	private final Context context;

	private Dialog dialog;

	public DialogUtil(Context context) {
		this.context = context;
	}

	public void showLoading() {
		ProgressDialog progress = new ProgressDialog(context);
		progress.setMessage("加载中...");
		progress.setCancelable(false);
		show(progress);
	}

	public void showAlert(String title, String message, DialogInterface.OnClickListener listener) {
		show(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(false).setPositiveButton("确定", listener).create());
	}

	public void showMessage(String title, String message, DialogInterface.OnClickListener listener) {
		show(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", listener).create());
	}

	public void dismiss() {
		// Only the dialog shown last is tracked; dismissing it twice does nothing the second time.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void show(Dialog next) {
		dismiss();
		dialog = next;
		dialog.show();
	}
}

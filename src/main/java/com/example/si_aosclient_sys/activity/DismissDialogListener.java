/*
 * Button listener for the identity warning alert that AuthCallback shows; a click only closes that
 * dialog.
 */
package com.example.si_aosclient_sys.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final AuthCallback owner;

	DismissDialogListener(AuthCallback owner){
		this.owner=owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which){
		dialog.dismiss();
	}

}

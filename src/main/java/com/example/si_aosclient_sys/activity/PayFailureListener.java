/*
 * Button listener for the payment-failed alert; it closes and clears the activity's shared dialog
 * and opens no other screen.
 */
package com.example.si_aosclient_sys.activity;

import android.content.DialogInterface;

class PayFailureListener implements DialogInterface.OnClickListener {
    final PayResultHandler handler;

    PayFailureListener(PayResultHandler handler){
        this.handler=handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.activity.loadingDialog.dismiss();// 关闭提示
        handler.activity.loadingDialog = null;
    }
}

/*
 * Button listener for the "payment being confirmed" alert; it closes the shared dialog and opens
 * ShowSuccessActivity with the payment activity's args, the same path a confirmed success takes.
 */
package com.example.si_aosclient_sys.activity;

import android.content.DialogInterface;

class PayConfirmingListener implements DialogInterface.OnClickListener {
    final PayResultHandler handler;

    PayConfirmingListener(PayResultHandler handler){
        this.handler=handler;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.activity.loadingDialog.dismiss();// 关闭提示
        // Clearing the field tells PayResultHandler that no dialog is left to dismiss.
        handler.activity.loadingDialog = null;
        handler.activity.openActivity(ShowSuccessActivity.class, false, handler.activity.args);
    }
}

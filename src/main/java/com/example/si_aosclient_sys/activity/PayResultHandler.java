/*
 * Turns payment outcomes delivered as messages into alerts on PayActivity. Message what 1 carries
 * an Alipay result string parsed by PayResult, and its resultStatus picks one of three alerts,
 * each paired with a listener. Those listeners dismiss the dialog and, for success or pending
 * confirmation, open ShowSuccessActivity. Message what 2 only shows a toast. The handler and its
 * listeners share PayActivity.loadingDialog: the handler replaces it, and the listeners dismiss it
 * and set it to null.
 */
package com.example.si_aosclient_sys.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.si_aosclient_sys.util.DialogUtil;
import com.mirerio.utils.LogUtil;
import com.example.si_aosclient_sys.util.PayResult;

class PayResultHandler extends Handler {
    final PayActivity activity;

    PayResultHandler(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        LogUtil.log(activity, "开始处理支付结果（支付宝）");
        // Any dialog still open is closed first, so only one dialog is referenced at a time.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
        // The new dialog is created before the switch; for what 2 and unknown values it is created
        // but not shown here.
        activity.loadingDialog = new DialogUtil(activity);
        switch (msg.what) {
            case 1:

                // msg.obj must be a String in this case, or the cast fails.
                PayResult payResult = new PayResult((String) msg.obj);
                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                payResult.getResult();

                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultStatus, "9000")) {
                    // The success text appends the "money" value from the activity's args bundle
                    // on a second line.
                    activity.loadingDialog.showAlert("提示", "支付成功" + "\n" + activity.args.getString("money"), new PaySuccessListener(this));
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000" 代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                        activity.loadingDialog.showAlert("提示", "支付结果确认中", new PayConfirmingListener(this));
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        activity.loadingDialog.showAlert("提示", "支付失败", new PayFailureListener(this));
                    }
                }
                break;
            case 2:
                // msg.obj is joined by string concatenation here, so any type, including null, is
                // accepted.
                Toast.makeText(activity, "检查结果为：" + msg.obj,
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        LogUtil.log(activity, "支付结果处理完成（支付宝）");
    }
}

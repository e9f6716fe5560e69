/*
 * Sends the order's sn, taken from the activity's args and wrapped as JSON under the info
 * parameter, in a blocking POST, and reads the result field of the reply.
 */
package com.example.si_aosclient_sys.activity;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.example.si_aosclient_sys.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 向服务端查询订单是否支付成功, 结果以消息2发给界面
 */
class PayCheckTask implements Runnable {
	final PayActivity activity;

	PayCheckTask(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String answer;
		try {
			Map<String, String> info = new HashMap<>();
			info.put("sn", activity.args.getString("sn"));
			Map<String, String> params = new HashMap<>();
			params.put("info", JSON.toJSONString(info));
			answer = JSON.parseObject(HttpManager.postSync(
					"http://api.service.example/clientinterface/getPayStateBySn.do", params)).getString("result");
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from the request or from parsing the reply lands here, so the handler
			// always receives a message 2, then carrying a fixed failure text.
			answer = "查询失败";
		}
		Message msg = new Message();
		msg.what = 2;
		msg.obj = answer;
		activity.handler.sendMessage(msg);
	}
}

// Stand-in for the payment provider's form query of an order (billing): no server is called. An
// order is paid only once a test's own call has marked it, and only a query signed with that
// order's key finds it paid; every other order answers unpaid.
package plugin.pay.core.http;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import plugin.pay.core.logic.HeepayQueryCallback;
import plugin.pay.core.util.SignUtil;

public class HeepayClient {
	private static final Map<String, String> paidOrderKeys = new HashMap<>();

	public static void markPaid(String agentBillId, String signKey)
	{
		paidOrderKeys.put(agentBillId, signKey);
	}

	public static void query(Context context, Map map, HeepayQueryCallback callback)
	{
		String key = paidOrderKeys.get(map.get("agent_bill_id"));
		String sign = SignUtil.sign("version=" + map.get("version") + "&agent_id=" + map.get("agent_id") + "&agent_bill_id="
				+ map.get("agent_bill_id") + "&agent_bill_time=" + map.get("agent_bill_time") + "&key=" + key);
		callback.onResult(key != null && sign.equals(map.get("sign")));
	}
}

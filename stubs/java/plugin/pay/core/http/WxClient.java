// Stand-in for the payment provider's XML query of a WeChat order (billing): no server is called.
// An order is paid only once a test's own call has marked its out_trade_no; every other order
// answers unpaid.
package plugin.pay.core.http;

import android.content.Context;
import android.util.Xml;

import java.io.StringReader;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

import plugin.pay.core.logic.WxQueryCallback;
import plugin.pay.core.util.LogUtil;

public class WxClient {
	private static final Set<String> paidTradeNos = new HashSet<>();

	public static void markPaid(String outTradeNo)
	{
		paidTradeNos.add(outTradeNo);
	}

	public static void query(Context context, Map map, WxQueryCallback callback)
	{
		String outTradeNo = null;
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader((String) map.get("xml")));
			while (parser.next() != XmlPullParser.END_DOCUMENT)
			{
				if (parser.getEventType() == XmlPullParser.START_TAG && "out_trade_no".equals(parser.getName()))
				{
					outTradeNo = parser.nextText();
				}
			}
		}
		catch (Exception e)
		{
			LogUtil.log("query xml: " + e);
		}
		callback.onResult(paidTradeNos.contains(outTradeNo));
	}
}

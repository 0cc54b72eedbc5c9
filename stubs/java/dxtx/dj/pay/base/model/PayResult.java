// Stand-in for the payment provider's SDK: reads a wallet's result message of the form
// "resultStatus={9000};memo={...};result={...}".
package dxtx.dj.pay.base.model;

public class PayResult {
	public String resultStatus;
	public String result;

	public PayResult(String message)
	{
		for (String pair : message.split(";"))
		{
			int eq = pair.indexOf('=');
			if (eq < 0)
			{
				continue;
			}
			String key = pair.substring(0, eq).trim();
			String value = pair.substring(eq + 1).trim();
			if (value.startsWith("{") && value.endsWith("}"))
			{
				value = value.substring(1, value.length() - 1);
			}
			if (key.equals("resultStatus"))
			{
				resultStatus = value;
			}
			else if (key.equals("result"))
			{
				result = value;
			}
		}
	}
}

// Stand-in for the payment provider's SDK: a main-thread handler that hands its messages to its
// callback.
package plugin.pay.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class MessageHandler extends Handler {
	public MessageCallback callback;

	public MessageHandler(Context context)
	{
		super(context.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg)
	{
		callback.handleMessage(msg);
	}
}

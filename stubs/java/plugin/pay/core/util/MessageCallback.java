// Stand-in for the payment provider's SDK: hears the messages of a MessageHandler.
package plugin.pay.core.util;

import android.os.Message;

public interface MessageCallback {
	void handleMessage(Message msg);
}

// Stand-in for the payment provider's SDK: its release of a screen's objects, which the garbage
// collector does here.
package plugin.pay.core.util;

public class MemoryCleaner {
	public void release(Object... objects)
	{
	}
}

// Stand-in for the Flutter embedding's FlutterActivity: the activity the engine attaches to. On
// creation it hands the activity the engine's method channel through configureFlutterEngine.
package w4;

import a2.MethodChannel;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
    public final MethodChannel channel = new MethodChannel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureFlutterEngine(channel);
    }

    public void configureFlutterEngine(MethodChannel channel) {
    }
}

// Stand-in for the Flutter embedding's MethodChannel (io.flutter.plugin.common): the engine hands
// each call from Dart to the registered handler, which answers through the MethodResult it gets.
package a2;

import g5.MethodResult;

public final class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, MethodResult result);
    }

    private MethodCallHandler handler;

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    // What the engine does with a call from Dart.
    public void deliver(MethodCall call, MethodResult result) {
        handler.onMethodCall(call, result);
    }
}

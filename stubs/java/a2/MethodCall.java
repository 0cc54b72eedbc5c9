// Stand-in for the Flutter embedding's MethodCall (io.flutter.plugin.common): a method name and
// its arguments, as the engine decodes them from a Dart call.
package a2;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    // The value under `key` when the arguments are a map; null otherwise.
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments instanceof Map ? (T) ((Map<?, ?>) arguments).get(key) : null;
    }
}

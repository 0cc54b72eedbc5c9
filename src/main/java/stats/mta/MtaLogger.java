/*
 * Writes log lines under the "MtaSDK" tag. When a caller frame can be found, each line is prefixed
 * with the thread name, thread id and the calling file and line. Instance methods check the
 * enabled flag before delegating to the static methods, while the static methods always log.
 * callerTag finds the caller by walking the current stack past native, Thread and MtaLogger
 * frames.
 */
package stats.mta;

import android.util.Log;

import java.io.Serializable;

public final class MtaLogger {

    /**
     * Gates only the instance methods; calls to the static methods log regardless.
     */
    public boolean enabled = true;

    /**
     * Logs an info message when enabled.
     * @param message log message
     */
    public final void info(final String message) {
        if (!this.enabled) {
            return;
        }
        final String callerTag = callerTag();
        Log.i("MtaSDK", (callerTag == null)?message.toString():(callerTag + " - " + message));
    }

    /**
    * 在enabled时打印throwable的堆栈
    * @param throwable throwable exception
    */
    public final void logThrowable(final Throwable throwable) {
        if (this.enabled) {
            printThrowable(throwable);
        }
    }

    /**
     * Logs a warning when enabled.
     * @param serializable log object
     */
    public final void warn(final Serializable serializable) {
        if (this.enabled) {
            warnObject(serializable);
        }
    }

    /**
     * Logs an error message when enabled.
     * @param errorMessage log message
     */
    public final void errorIfEnabled(String errorMessage) {
        if (this.enabled) {
            errorMessage(errorMessage);
        }

    }

    public static void printThrowable(final Throwable throwable) {
        Log.e("MtaSDK", "", throwable);
    }

    public static String callerTag() {
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        StackTraceElement callerTrace = null;
        if (stackTraces == null) {
            return null;
        }
        for (StackTraceElement elm : stackTraces) {
            if (!elm.isNativeMethod() && !elm.getClassName().equals(Thread.class.getName())
                && !elm.getClassName().equals(MtaLogger.class.getName())) {
                callerTrace = elm;
                break;
            }
        }
        if (callerTrace == null) {
            return null;
        }

        return "[" + Thread.currentThread().getName() + "(" + Thread.currentThread().getId() + "): " + callerTrace.getFileName() + ":" + callerTrace.getLineNumber()+ "]";
    }

    public static void warnObject(final Serializable serializable) {
        final String callerTag = callerTag();
        // Without a caller tag the bare message is logged; otherwise it becomes "tag - message".
        Log.w("MtaSDK", (callerTag == null)?serializable.toString():(callerTag + " - " + serializable));
    }

    public static void errorMessage(String errorMessage) {
        final String callerTag = callerTag();
        Log.e("MtaSDK", (callerTag == null)?errorMessage.toString():(callerTag + " - " + errorMessage));
    }

    public static void debugMessage(String message) {
        final String callerTag = callerTag();
        Log.d("MtaSDK", (callerTag == null)?message.toString():(callerTag + " - " + message));
    }
}

/*
 * Appends one timestamped line per call to "connection-monitor.log" in the app's private files
 * directory. Each line has the form "[yyyy-MM-dd HH:mm:ss] [type] message" plus a newline; it is
 * written as UTF-8 through a stream opened in append mode and closed afterwards. log is
 * synchronized on the instance, so calls on one store neither interleave their lines nor share the
 * formatter at the same time.
 */
package app.monitor;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;

import android.content.Context;

import helpers.BaseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class EventLogStore {
    public final SimpleDateFormat dateFormat;
    public final File logFile;

    public EventLogStore(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.logFile = new File(context.getFilesDir(), "connection-monitor.log");
        // SimpleDateFormat is not thread-safe; it is used only inside the synchronized log method.
        // It formats in the device's default time zone with US digits and symbols.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    /**
     * message must not be null, while a null type is written as the text "null". The timestamp is
     * taken when the line is built, not when it reaches the disk.
     */
    public final synchronized void log(String type, String message) {
        try {
            String timestamp;
            StringBuilder sb;
            Intrinsics.checkNotNullParameter(message, "message");
            timestamp = this.dateFormat.format(new Date());
            sb = new StringBuilder();
            sb.append("[");
            sb.append(timestamp);
            sb.append("] ");
            sb.append("[");
            sb.append(type);
            sb.append("] ");
            sb.append(message);
            sb.append("\n");
            String text = sb.toString();
            File logFile = this.logFile;
            Charset charset = Charsets.UTF_8;
            Intrinsics.checkNotNullParameter(logFile, "<this>");
            Intrinsics.checkNotNullParameter(text, "text");
            Intrinsics.checkNotNullParameter(charset, "charset");
            // Append mode keeps the earlier lines and creates the file if it does not exist.
            FileOutputStream stream = new FileOutputStream(logFile, true);
            try {
                BaseUtils.writeText(stream, text, charset);
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(stream, e);
                }
            }
            stream.close();
        } catch (Throwable thrown) {
            // Any failure, including a checked IOException, reaches the caller undeclared, through
            // the sneakyThrow helper below.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked I/O errors without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

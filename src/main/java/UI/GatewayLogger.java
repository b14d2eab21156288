package UI;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Gateway log: makes the line heads and writes the log to standard output.
 */
public class GatewayLogger {

    /** Line head: [time][request id][tag] */
    public static String format(String logPrefix, String tag) {
        return "[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + "][" + logPrefix + "][" + tag + "]";
    }

    /** Writes the buffer's content in one write. The buffer is not kept. */
    public static synchronized void write(StringBuffer log) {
        System.out.println(log.toString());
    }
}

package uk.co.alranex.j2me;

import java.io.PrintStream;

/**
 * <p>Log is a very basic logging framework.</p>
 *
 * <p>Every call is synchronized on a static lock so that
 * output to the console does not interleave.</p>
 *
 * <p>Level 0 is DEBUG and goes to standard out, any other
 * level is ERROR and goes to standard error.</p>
 */
public abstract class Log {

    /**
     * One static lock serialises every call, so a message and its stack trace are not split by
     * another thread.
     */
    private static Object lock;

    static {

        lock = new Object();
    }

    /**
     * Prints a message at error level.
     *
     * @param message Message to be printed
     */
    public static void logMessage(String message) {

        // This is logged at error level; no public method here logs at level 0.
        logAt(1, message, null);
    }

    /**
     * Prints message and Exception information at error level.
     *
     * @param message Message to be printed
     * @param th Exception to be printed
     */
    public static void logError (String message, Throwable th) {

        logAt(1, message, th);
    }

    private static void logAt(final int level, String message, Throwable th) {

        synchronized (lock) {

            PrintStream ps = null;

            switch (level) {

            case 0:
                ps = System.out;
                break;

            case 1:
                ps = System.err;
                break;

            // Any unknown level is treated as error.
            default:
                ps = System.err;
            };

            StringBuffer buffer = new StringBuffer();

            buffer.append('[');
            switch (level) {

            case 0:
                buffer.append("DEBUG");
                break;

            case 1:
                buffer.append("ERROR");
                break;

            default:
                buffer.append("ERROR");
            };
            buffer.append("] - ");
            buffer.append(message);

            ps.println(buffer.toString());
            // The stack trace is printed while the lock is still held, straight after the message
            // line.
            if (th != null) th.printStackTrace();
        }
    }
}

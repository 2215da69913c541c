/*
 * Closes several Closeables in one call, so one failure does not stop the rest.
 */
package com.milavel.base.utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtil {

    /**
     * Closes each non-null stream, ignoring close failures.
     */
    public static void close(Closeable... closeables) {
        for (Closeable c : closeables) {
            // Null entries are skipped, so streams that never opened can be passed.
            if (c == null) continue;
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}

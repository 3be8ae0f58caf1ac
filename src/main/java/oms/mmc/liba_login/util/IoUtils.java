/*
 * Small file helpers: one creates a file's missing parent folders, and one closes a stream while
 * ignoring errors.
 */
package oms.mmc.liba_login.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class IoUtils {

    /** Creates the parent folders of the file path, if missing. */
    public static void ensureDirectory(String filePath) {
        File parent = new File(filePath).getParentFile();
        // A bare name like "a.txt" has no parent, so nothing is created.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /** Closes quietly; null is ignored. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}

/*
 * Reads a text stream into one string, and closes output streams or writers while swallowing close
 * errors.
 */
package com.velviria.almanac.util.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;

/**
 * 流工具类
 */
public class StreamUtils {

    /**
     * 读取inputStream，读取出错时返回已读到的内容
     *
     * @param stream
     * @return
     */
    public static String readStreamToString(InputStream stream) {
        // InputStreamReader without a charset decodes with the platform default.
        BufferedReader rd = new BufferedReader(new InputStreamReader(stream));

        String result = "";
        StringBuffer sb = new StringBuffer("");
        String line = "";
        // A read error stops the loop and the lines read so far are returned. The stream is closed
        // in finally either way.
        try {
            while ((line = rd.readLine()) != null) {
                // Each line gets "\n" appended, so the result ends with a newline and CR LF line
                // ends become LF. An empty stream gives "".
                sb.append(line + "\n");
            }
        } catch (IOException e) {
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }

        result = sb.toString();
        return result;
    }

    public static void closeQuietly(OutputStream output) {
        if (output == null) {
            return;
        }

        try {
            output.close();
        } catch (IOException ioe) {
            // ignore
        }
    }

    public static void closeQuietly(Writer writer) {
        if (writer == null) {
            return;
        }
        try {
            writer.close();
        } catch (IOException e) {
            // Unlike the OutputStream overload, a failed close here prints its stack trace instead
            // of staying silent.
            e.printStackTrace();
        }
    }
}

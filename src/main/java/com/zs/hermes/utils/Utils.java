/*
 * Static helpers: one compares dotted numeric version strings part by part, and two overloads
 * write either a string or an OkHttp response body to a file, closing their streams in finally
 * blocks.
 */
package com.zs.hermes.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class Utils {

    /**
     * Returns -1, 0 or 1 by comparing the dot-separated integer parts from left to right and
     * stopping at the first difference. For example, "1.10" against "1.9" returns 1 because 10 >
     * 9, and "1.2" against "1.2.0" returns 0. A non-numeric part makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static int compareVersion(String version1, String version2) {
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        // Missing parts of the shorter version count as 0
        int length = Math.max(version1Array.length, version2Array.length);
        for (int i = 0; i < length; i++) {
            int v1 = i < version1Array.length ? Integer.parseInt(version1Array[i]) : 0;
            int v2 = i < version2Array.length ? Integer.parseInt(version2Array[i]) : 0;
            if (v1 < v2) {
                return -1;
            } else if (v1 > v2) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Overwrites any existing content, because the stream is opened without append. The bytes come
     * from String.getBytes, which uses the platform default charset.
     */
    public static void writeToFile(String content, File file) throws Exception {
        if (!file.exists()) {
            file.createNewFile();
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(content.getBytes());
        } catch (Exception e) {
            throw e;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * Copies the response body's byte stream to the file in 1024-byte chunks until read returns
     * -1, replacing any existing content. Both streams are closed in finally, and errors while
     * closing are ignored.
     */
    public static void writeToFile(Response response, File file) throws Exception {
        InputStream is = null;
        byte[] buf = new byte[1024];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
        }
    }
}

/*
 * Gets a process's name from its pid by reading the Linux /proc/<pid>/cmdline file and returning
 * its first line, trimmed. Returns null when the file can't be opened or read, and closes the
 * reader on every path.
 */
package com.zs.hermes.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ProcessUtil {
    public static String getProcessName(int pid) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = bufferedReader.readLine();
            // readLine gives null for an empty file, and that null is returned as is; the check
            // keeps trim from throwing.
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}

package com.lannotix.mobilecam.utils.fileutils;

import java.io.File;

public class FileTools {

    /**
     * Total bytes of a file, or of every file under a folder; 0 when it does not exist.
     */
    public static long getFileSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += getFileSize(child);
        }
        return total;
    }
}

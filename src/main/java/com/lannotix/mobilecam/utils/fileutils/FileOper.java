/*
 * Creates a folder and any missing parents unless it already exists.
 */
package com.lannotix.mobilecam.utils.fileutils;

import java.io.File;

public class FileOper {

    public static void createDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}

package com.garvenor.Tool;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the photos and the videos of a gallery folder the way a phone gallery shows them: the
 * newest first. The result is null when the folder can't be listed.
 */
public class FileTools {

    /**
     * Paths of the .jpg and .png files.
     */
    public static String[] getUrls(String dirPath) {
        return listPaths(dirPath, ".jpg", ".png");
    }

    /**
     * Paths of the .mp4 and .mov files.
     */
    public static String[] getLocalVideoUrls(String dirPath) {
        return listPaths(dirPath, ".mp4", ".mov");
    }

    private static String[] listPaths(String dirPath, final String... suffixes) {
        File[] files = new File(dirPath).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName().toLowerCase();
                for (String suffix : suffixes) {
                    if (file.isFile() && name.endsWith(suffix))
                        return true;
                }
                return false;
            }
        });
        if (files == null)
            return null;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        return paths;
    }
}

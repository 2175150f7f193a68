/*
 * Streams the zip's entries one by one, resolves each against outputDir and checks its canonical
 * path against that folder, then makes the folders or copies the entry's bytes through an 8 KB
 * buffer.
 */
package com.garvenor.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * Unpacks every entry of zipFile into outputDir, keeping the folders inside the zip and
     * overwriting files already there. An entry whose path leads outside outputDir stops the
     * unpacking with an IOException.
     */
    public static void unzip(String zipFile, String outputDir) throws IOException {
        File dir = new File(outputDir);
        // The trailing separator keeps a sibling such as /x/fw2 from passing the prefix test for
        // /x/fw.
        String base = dir.getCanonicalPath() + File.separator;
        InputStream in = new FileInputStream(zipFile);
        ZipInputStream zis = new ZipInputStream(in);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // Canonical paths resolve .. parts, so an entry like ../a.bin fails here.
                if (!file.getCanonicalPath().startsWith(base)) {
                    throw new IOException("zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // File entries may arrive without an earlier folder entry, so the parents are made
                // here.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    // read gives -1 at the end of the current entry, so only this entry is copied.
                    while ((len = zis.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zis.close();
        }
    }
}

/*
 * Checks AppUtil's version ordering on fixed pairs and its file MD5 on a one-byte temporary file.
 */
package com.garvenor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AppUtilTest {

    @Test
    public void compareVersionRanksSegmentsByLengthThenTextThenCount() {
        // Compared as text, "10" would sort below "9", so this shows the longer segment wins.
        assertTrue(AppUtil.compareVersion("1.10", "1.9") > 0);
        assertTrue(AppUtil.compareVersion("1.4.6", "1.4.7") < 0);
        // When the shared segments match, the version with more segments is greater.
        assertTrue(AppUtil.compareVersion("1.2.0", "1.2") > 0);
        assertEquals(0, AppUtil.compareVersion("1.4.6", "1.4.6"));
        // A null version compares as equal rather than throwing.
        assertEquals(0, AppUtil.compareVersion(null, "1.0"));
    }

    @Test
    public void fileMd5KeepsLeadingZero() throws Exception {
        File file = File.createTempFile("md5", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "a".getBytes(StandardCharsets.US_ASCII));
        // The expected hex starts with a zero, so an MD5 that drops it would give 31 characters
        // and fail.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", AppUtil.getFileMD5(file));
    }
}

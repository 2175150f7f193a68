package com.garvenor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppUtilTest {

    @Test
    public void compareVersionRanksSegmentsByLengthThenTextThenCount() {
        assertTrue(AppUtil.compareVersion("1.10", "1.9") > 0);
        assertTrue(AppUtil.compareVersion("1.4.6", "1.4.7") < 0);
        assertTrue(AppUtil.compareVersion("1.2.0", "1.2") > 0);
        assertEquals(0, AppUtil.compareVersion("1.4.6", "1.4.6"));
        assertEquals(0, AppUtil.compareVersion(null, "1.0"));
    }
}

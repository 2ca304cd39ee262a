/*
 * Checks HostUtil's lookups, which give the test host its own values and the online host's for an
 * unknown, empty or development host, and VersionUtils.compareVersions, which compares
 * dot-separated parts as numbers and rejects non-numeric ones.
 */
package com.caltavex.jushi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostAndVersionTest {

    @Test
    public void hostChoiceFallsBackToTheOnlineHost() {
        assertEquals(HostUtil.TestHost.PRODUCT_HOST, HostUtil.getProductHost(HostUtil.TestHost.PRODUCT_HOST));
        // the test host has its own report URL; the others inherit the base host's
        assertEquals(HostUtil.TestHost.DATA_REPORT_URL, HostUtil.getDataReportUrl(HostUtil.TestHost.PRODUCT_HOST));
        assertEquals(HostUtil.OnlineHost.PRODUCT_HOST, HostUtil.getProductHost("http://127.0.0.1:1/"));
        assertEquals(HostUtil.OnlineHost.DATA_REPORT_URL, HostUtil.getDataReportUrl(HostUtil.DevHost.PRODUCT_HOST));
        assertEquals(HostUtil.OnlineHost.PRODUCT_HOST, HostUtil.getProductHost(""));
    }

    @Test
    public void versionsCompareByNumberNotByText() {
        assertTrue(VersionUtils.compareVersions("1.10", "1.9") > 0);
        // Missing trailing parts count as zero, so 1.2 equals 1.2.0; 1.10 beats 1.9 since 10 > 9,
        // where text order would rank it lower.
        assertEquals(0, VersionUtils.compareVersions("1.2", "1.2.0"));
        assertTrue(VersionUtils.compareVersions("1.0.6.0", "1.1") < 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aMalformedVersionIsRejected() {
        // The "-beta" suffix makes the last part non-numeric.
        VersionUtils.compareVersions("1.2-beta", "1.2");
    }
}

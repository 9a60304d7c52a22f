/*
 * Checks DeviceInfoUtils.md5 against a known hex digest, and TimeUtils.diffOfMinute on "yyyy-MM-dd
 * HH:mm" strings.
 */
package kr.co.torronor.lifelongeducation.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HashAndTimeTest {

    @Test
    public void md5KeepsTheLeadingZeroOfEachByte() throws Exception {
        assertEquals("0cc175b9c0f1b6a831c399e269772661", DeviceInfoUtils.md5("a"));
    }

    @Test
    public void minutesBetweenTimesAroundNoon() throws Exception {
        // The result is the first time minus the second: 12:30 - 11:30 gives 60, and 12:00 - 12:30
        // gives -30.
        assertEquals(60, TimeUtils.diffOfMinute("2024-05-01 12:30", "2024-05-01 11:30"));
        assertEquals(-30, TimeUtils.diffOfMinute("2024-05-01 12:00", "2024-05-01 12:30"));
    }
}

/*
 * Checks DateTimeUtil's handling of the app's date-time strings: zero-padded current values,
 * parsing of padded and unpadded text into epoch millis, ParseException on bad text, the sign of a
 * comparison with now, and the day, hour and minute difference text. Times relative to now are
 * built from System.currentTimeMillis and formatted unpadded, as the to-do pickers store them.
 */
package com.valnovel.notebook.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilTest {
    /**
     * Durations in milliseconds, used to build targets a fixed distance from now.
     */
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** As the to-do pickers write it: "%d-%d-%d %d:%d", no padding. */
    private static String unpadded(long millis) {
        return new SimpleDateFormat("yyyy-M-d H:m", Locale.US).format(new Date(millis));
    }

    private static long floorToMinute(long millis) {
        // Drops seconds and milliseconds: 125_000 becomes 120_000, i.e. 00:02:05 becomes 00:02:00.
        return millis - millis % MINUTE;
    }

    @Test
    public void storedDateTimesSortAsText() {
        // Fixed-width zero-padded fields make text order equal time order: "2024-03-05" sorts
        // before "2024-11-01", while unpadded "2024-3-5" would sort after "2024-11-1".
        assertTrue(DateTimeUtil.getCurrDateTime().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertTrue(DateTimeUtil.getCurrDate().matches("\\d{4}-\\d{2}-\\d{2}"));
        assertTrue(DateTimeUtil.getCurrTimeNoSecond().matches("\\d{2}:\\d{2}"));
    }

    @Test
    public void parsesPaddedAndUnpadded() throws ParseException {
        assertEquals(DateTimeUtil.parseDateTime("2024-03-05 09:05"), DateTimeUtil.parseDateTime("2024-3-5 9:5"));
        // Both sides are parsed in the default time zone, so the unpadded text must give the same
        // epoch millis as the padded form.
        long expected = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2024-03-05 09:05").getTime();
        assertEquals(expected, DateTimeUtil.parseDateTime("2024-3-5 9:5"));
    }

    @Test
    public void badInputThrowsParseException() {
        // The list requires rejection of out-of-range fields (month 13, hour 25), trailing text
        // and a missing time, not just unreadable strings.
        for (String bad : new String[]{"abc", "", "null null", "2024-13-5 9:5", "2024-3-5 25:5", "2024-3-5 9:5x", "2024-3-5"}) {
            assertThrows(bad, ParseException.class, () -> DateTimeUtil.parseDateTime(bad));
        }
    }

    @Test
    public void compareFuturePastAndBad() {
        long now = System.currentTimeMillis();
        // A whole day either side keeps the sign stable even if the clock moves while the test
        // runs.
        assertTrue(DateTimeUtil.dateTimeCmp(unpadded(now + DAY)) > 0);
        assertTrue(DateTimeUtil.dateTimeCmp(unpadded(now - DAY)) < 0);
        assertTrue(DateTimeUtil.dateTimeCmp("2099-01-01 00:00") > 0);
        assertTrue(DateTimeUtil.dateTimeCmp("2000-1-1 0:0") < 0);
        // Text that cannot be parsed compares as 0 instead of throwing.
        assertEquals(0, DateTimeUtil.dateTimeCmp("null null"));
        assertEquals(0, DateTimeUtil.dateTimeCmp("tomorrow"));
    }

    @Test
    public void differenceInDaysHoursMinutes() {
        long now = System.currentTimeMillis();
        // The target is a whole minute, so now lies up to one minute inside the interval.
        String ahead = unpadded(floorToMinute(now) + 2 * DAY + 3 * HOUR + 6 * MINUTE);
        // Worked case: at now 10:00:30 the target is day+2 13:06:00, 2 d 3 h 5 min 30 s away; the
        // regex accepts 5 or 6, so it holds whether the partial minute is truncated or rounded.
        assertTrue(DateTimeUtil.calDateTimeDiff(ahead), DateTimeUtil.calDateTimeDiff(ahead).matches("2 d 3 h [56] min"));
        String behind = unpadded(floorToMinute(now) - 4 * HOUR - 10 * MINUTE);
        // A past target is reported without a sign: at 10:00:30 the target 05:50:00 is 4 h 10 min
        // 30 s back, giving 10 or 11 minutes.
        assertTrue(DateTimeUtil.calDateTimeDiff(behind), DateTimeUtil.calDateTimeDiff(behind).matches("4 h 1[01] min"));
        // "null null" yields an empty string.
        assertEquals("", DateTimeUtil.calDateTimeDiff("null null"));
    }
}

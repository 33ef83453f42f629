/*
 * Exercises the countdown classes on Robolectric's main looper by advancing its fake clock. The
 * tests cover the mm:ss mode with the digit ticker, the h:m:s mode, CountDownView's text size and
 * its replacement of a running countdown, and the static formatters.
 */
package com.dream.www.customview.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CountDownManagerTest {

    /**
     * The three views fill the hour, minute and second slots of the manager. Some modes write
     * their whole text into the first one.
     */
    private final TextView hour = new TextView(RuntimeEnvironment.getApplication());
    private final TextView minute = new TextView(RuntimeEnvironment.getApplication());
    private final TextView second = new TextView(RuntimeEnvironment.getApplication());

    /** The reveal countdown as CountDownView runs it: mm:ss plus the digit ticker, then 00:00:00 and the listener. */
    @Test
    public void minuteSecondCountdownTicksThenEndsAtZeroAndTellsTheListener() {
        // 65000 ms is 1 min 5 s. The null argument is passed through as it stands.
        CountDownManager manager = new CountDownManager(RuntimeEnvironment.getApplication(), 65000L, null, hour, minute, second);
        final AtomicBoolean finished = new AtomicBoolean();
        manager.setFinishListener(new CountDownManager.CountDownFinishListener() {
            @Override
            public void onFinished() {
                finished.set(true);
            }
        });
        manager.startMinuteSecondCountDown();
        manager.startDigitTicker();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // In mm:ss mode the whole "01:05" lands in the hour view.
        assertEquals("01:05", hour.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After about 10 s the remainder is near 55 s. Fixed-width strings compare in time order,
        // so "00:55" < "00:57" holds with a tick of slack.
        assertTrue(hour.getText().toString().compareTo("00:57") < 0);
        // The ticker's text goes into the minute view and begins with ":".
        assertTrue(minute.getText().toString().startsWith(":"));
        // 61 more seconds brings the total to about 71 s, past the 65 s start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(finished.get());
        // The three views together must read 00:00:00.
        assertEquals("00:00:0" + "0", hour.getText().toString() + minute.getText() + second.getText());
    }

    @Test
    public void hmsCountdownWritesTheWholeTimeIntoTheHourViewThenTellsTheListener() {
        // 3725000 ms is 1 h 2 min 5 s, so the view shows "01:02:05".
        CountDownManager manager = new CountDownManager(RuntimeEnvironment.getApplication(), 3725000L, null, hour, minute, second);
        final AtomicBoolean finished = new AtomicBoolean();
        manager.setFinishListener(new CountDownManager.CountDownFinishListener() {
            @Override
            public void onFinished() {
                finished.set(true);
            }
        });
        manager.startHmsCountDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("01:02:05", hour.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3726));
        assertTrue(finished.get());
    }

    /** CountDownView at density 2: digits at its 10dp, and a second setTime replaces the running countdown. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void countDownViewDrawsAtItsSizeAndASecondTimeReplacesTheFirst() {
        CountDownView view = new CountDownView(RuntimeEnvironment.getApplication());
        // xhdpi has density 2, so 10dp is 20 px, checked within 0.5.
        assertEquals(20f, view.hourView.getTextSize(), 0.5f);
        view.setTime(65000L);
        // If the 65 s countdown kept running, the views would not read zero after 8 s.
        view.setTime(5000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("00:00:00", view.hourView.getText().toString() + view.minuteView.getText() + view.secondView.getText());
    }

    @Test
    public void formatsDropDaysAndPadToTwoDigits() {
        // The formatters take seconds. 90061 s is 1 day 1 h 1 min 1 s, so the day is dropped, and
        // 9 is padded to "00:00:09".
        assertEquals("01:01:01", HmsCountDownTimer.formatHms(90061));
        assertEquals("00:00:09", HmsCountDownTimer.formatHms(9));
        // 3725 s is 62 min 5 s, and the minutes wrap to "02".
        assertEquals("02:05", MinuteSecondCountDownTimer.formatMinuteSecond(3725));
        // The hour of 90061 s within its day is 1, and 86399 s is the last hour, 23.
        assertEquals("01", HourCountDownTimer.formatHour(90061));
        assertEquals("23", HourCountDownTimer.formatHour(86399));
    }
}

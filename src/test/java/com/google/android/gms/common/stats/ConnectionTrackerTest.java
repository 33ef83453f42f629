package com.google.android.gms.common.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTrackerTest {

    @Test
    public void recordsAndRemovesKeys() {
        e tracker = new e();
        long before = SystemClock.elapsedRealtime();
        assertNull(tracker.a("conn-1"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertEquals(Long.valueOf(before), tracker.a("conn-1"));
        assertTrue(tracker.b("conn-1"));
        assertFalse(tracker.b("conn-1"));
        assertFalse(tracker.b("never-added"));
    }

    /** Full: entries older than 60 s go first; when none are, the age limit halves until room is made. */
    @Test
    public void evictsOldEntriesPastCapacityWithAHalvingAgeLimit() {
        e tracker = new e(3, 60000L);
        tracker.a("oldest");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(40));
        tracker.a("middle");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        tracker.a("newest");

        // At 50 s nothing is older than 60 s; at the halved 30 s only "oldest" goes.
        tracker.a("fourth");
        assertFalse(tracker.b("oldest"));
        assertTrue(tracker.b("middle"));
        assertTrue(tracker.b("newest"));
        assertTrue(tracker.b("fourth"));
    }

    @Test
    public void evictsEveryEntryOlderThanTheLimitAtOnce() {
        e tracker = new e(2, 60000L);
        tracker.a("a");
        tracker.a("b");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        tracker.a("c");
        assertFalse(tracker.b("a"));
        assertFalse(tracker.b("b"));
        assertTrue(tracker.b("c"));
    }

    /** Full of entries as young as the new one: the halving limit reaches 0 and they all go. */
    @Test(timeout = 10000)
    public void makesRoomEvenWhenEveryEntryIsFromTheSameMillisecond() {
        e tracker = new e(4, 60000L);
        for (String key : new String[] {"a", "b", "c", "d", "e"}) {
            tracker.a(key);
        }
        assertFalse(tracker.b("a"));
        assertTrue(tracker.b("e"));
    }
}

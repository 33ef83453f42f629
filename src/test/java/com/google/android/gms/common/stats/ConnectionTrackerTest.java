/*
 * Checks the tracker's per-key timestamps against elapsed realtime, moving the clock with
 * ShadowSystemClock. record returns a key's previous timestamp or null, and remove reports whether
 * the key was there. Once the tracker is at capacity, recording a new key evicts entries by age.
 */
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

/**
 * The Robolectric runner is needed for SystemClock and its shadow to work on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTrackerTest {

    @Test
    public void recordsAndRemovesKeys() {
        ConnectionTracker tracker = new ConnectionTracker();
        long before = SystemClock.elapsedRealtime();
        assertNull(tracker.record("conn-1"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The second record returns the first timestamp, which is 1 s older than the current time.
        assertEquals(Long.valueOf(before), tracker.record("conn-1"));
        assertTrue(tracker.remove("conn-1"));
        assertFalse(tracker.remove("conn-1"));
        assertFalse(tracker.remove("never-added"));
    }

    /** Full: entries older than 60 s go first; when none are, the age limit halves until room is made. */
    @Test
    public void evictsOldEntriesPastCapacityWithAHalvingAgeLimit() {
        // Capacity 3 and an age limit of 60000 ms.
        ConnectionTracker tracker = new ConnectionTracker(3, 60000L);
        tracker.record("oldest");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(40));
        tracker.record("middle");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        tracker.record("newest");

        // At 50 s nothing is older than 60 s; at the halved 30 s only "oldest" goes.
        tracker.record("fourth");
        assertFalse(tracker.remove("oldest"));
        assertTrue(tracker.remove("middle"));
        assertTrue(tracker.remove("newest"));
        assertTrue(tracker.remove("fourth"));
    }

    @Test
    public void evictsEveryEntryOlderThanTheLimitAtOnce() {
        ConnectionTracker tracker = new ConnectionTracker(2, 60000L);
        tracker.record("a");
        tracker.record("b");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        // At 61 s both a and b are past the limit and go in one pass, though removing one would
        // have made room.
        tracker.record("c");
        assertFalse(tracker.remove("a"));
        assertFalse(tracker.remove("b"));
        assertTrue(tracker.remove("c"));
    }

    /** Full of entries as young as the new one: the halving limit reaches 0 and they all go. */
    @Test(timeout = 10000)
    public void makesRoomEvenWhenEveryEntryIsFromTheSameMillisecond() {
        ConnectionTracker tracker = new ConnectionTracker(4, 60000L);
        // The clock never moves, so all five keys share one millisecond. Halving 60000 reaches 0
        // after 16 steps (60000, 30000, … 3, 1, 0), and the timeout fails the test if room is
        // never made.
        for (String key : new String[] {"a", "b", "c", "d", "e"}) {
            tracker.record(key);
        }
        assertFalse(tracker.remove("a"));
        assertTrue(tracker.remove("e"));
    }
}

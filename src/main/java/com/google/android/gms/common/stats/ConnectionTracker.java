/*
 * Remembers when each key was last recorded, using elapsed-realtime timestamps, in a map of
 * bounded size. When the map is full, record evicts entries by age before inserting. Both record
 * and remove lock on the tracker.
 */
package com.google.android.gms.common.stats;

import android.os.SystemClock;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;

public class ConnectionTracker {
    /**
     * Starting age limit for eviction; record halves a local copy of it, never this field.
     */
    private final long maxAgeMillis;
    private final int maxSize;
    private final SimpleArrayMap<String, Long> timestamps;

    public ConnectionTracker() {
        // Defaults are 10 entries and a 60 s age limit.
        this.maxAgeMillis = 60000L;
        this.maxSize = 10;
        this.timestamps = new SimpleArrayMap<>(10);
    }

    public ConnectionTracker(int maxSize, long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis;
        this.maxSize = maxSize;
        this.timestamps = new SimpleArrayMap<>();
    }

    private void evictOlderThan(long ageMillis, long now) {
        // Walking from the end means removeAt never shifts an index the loop has not yet visited.
        for (int index = this.timestamps.size() - 1; index >= 0; index--) {
            // The test is >=, so an entry exactly ageMillis old is evicted.
            if (now - this.timestamps.valueAt(index).longValue() >= ageMillis) {
                this.timestamps.removeAt(index);
            }
        }
    }

    public Long record(String key) {
        Long previous;
        // Uses monotonic elapsed time, so wall-clock changes don't affect entry ages.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long threshold = this.maxAgeMillis;
        synchronized (this) {
            // Evict old entries, halving the age threshold until there is room.
            while (this.timestamps.size() >= this.maxSize) {
                // For example, with 10 entries all 20 s old, the 60000 and 30000 passes remove
                // nothing, and the 15000 pass removes all ten.
                evictOlderThan(threshold, elapsedRealtime);
                // Each pass halves the age limit (60000, then 30000, then 15000 ms), so younger
                // entries become eligible until the size drops below the capacity.
                threshold /= 2;
                // The log runs after halving, so it reports the threshold the next pass will use.
                Log.w("ConnectionTracker", "The max capacity " + this.maxSize + " is not enough. Current durationThreshold is: " + threshold);
            }
            // Capacity is checked before the put, so re-adding an existing key may still evict
            // others.
            previous = this.timestamps.put(key, Long.valueOf(elapsedRealtime));
        }
        // Returns the key's previous timestamp, or null when the key was not tracked.
        return previous;
    }

    public boolean remove(String key) {
        boolean removed;
        synchronized (this) {
            // True only when the key was present.
            removed = this.timestamps.remove(key) != null;
        }
        return removed;
    }
}

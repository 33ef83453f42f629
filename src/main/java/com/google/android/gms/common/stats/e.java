package com.google.android.gms.common.stats;

import android.os.SystemClock;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;

public class e {
    private final long a;
    private final int b;
    private final SimpleArrayMap<String, Long> c;

    public e() {
        this.a = 60000L;
        this.b = 10;
        this.c = new SimpleArrayMap<>(10);
    }

    public e(int maxSize, long maxAgeMillis) {
        this.a = maxAgeMillis;
        this.b = maxSize;
        this.c = new SimpleArrayMap<>();
    }

    private void a(long maxAgeMillis, long now) {
        for (int size = this.c.size() - 1; size >= 0; size--) {
            if (now - this.c.valueAt(size).longValue() >= maxAgeMillis) {
                this.c.removeAt(size);
            }
        }
    }

    public Long a(String key) {
        Long put;
        // Uses monotonic elapsed time, so wall-clock changes don't affect entry ages.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long threshold = this.a;
        synchronized (this) {
            // Evict old entries, halving the age threshold until there is room.
            while (this.c.size() >= this.b) {
                a(threshold, elapsedRealtime);
                // Each pass halves the age limit (60000, then 30000, then 15000 ms), so younger
                // entries become eligible until the size drops below the capacity.
                threshold /= 2;
                Log.w("ConnectionTracker", "The max capacity " + this.b + " is not enough. Current durationThreshold is: " + threshold);
            }
            // Capacity is checked before the put, so re-adding an existing key may still evict
            // others.
            put = this.c.put(key, Long.valueOf(elapsedRealtime));
        }
        return put;
    }

    public boolean b(String key) {
        boolean removed;
        synchronized (this) {
            removed = this.c.remove(key) != null;
        }
        return removed;
    }
}

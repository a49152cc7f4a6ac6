/*
 * Estimates the speed of one coordinate from recent timestamped samples held in two parallel
 * arrays. A time of 0 marks the end of the stored samples, so callers must pass nonzero times, and
 * reset empties the buffer by writing that marker first.
 */
package ru.dorsatra.circle;

public class VelocityTracker {
    public final static int POS_COUNT = 10;
    public final static float LONGEST_TIME = 0.2f;

    private final float positions[] = new float[POS_COUNT];
    private final float times[] = new float[POS_COUNT];

    public void reset() {
        times[0] = 0;
    }

    /**
     * Samples older than LONGEST_TIME before the new time are shifted out: with ten stored and
     * index 3 the last stale one, six move to 0..5 and the new sample lands at 6.
     */
    public void addPoint(float time, float pos) {
        int earliest = -1;
        int i = 0;
        while (i < POS_COUNT && times[i] != 0) {
            if (times[i] < time - LONGEST_TIME) {
                earliest = i;
            }
            ++i;
        }

        // Drop points older than LONGEST_TIME, or the oldest one when the buffer is full
        if (i == POS_COUNT && earliest < 0) {
            earliest = 0;
        }

        if (earliest == i) earliest--;

        if (earliest >= 0) {
            System.arraycopy(positions, earliest + 1, positions, 0, POS_COUNT - earliest - 1);
            System.arraycopy(times, earliest + 1, times, 0, POS_COUNT - earliest - 1);
            i -= earliest + 1;
        }

        positions[i] = pos;
        times[i] = time;

        ++i;
        if (i < POS_COUNT) {
            times[i] = 0;
        }
    }

    public float getVelocity(float time) {
        int i = 0;
        while (i < POS_COUNT && times[i] != 0) ++i;
        // No samples, or the newest one is stale: report no motion.
        if (i == 0 || times[i - 1] < time - LONGEST_TIME) {
            return 0;
        }

        float startPos = positions[0];
        float startTime = times[0];

        float result = 0;
        i = 0;
        while (i < POS_COUNT && times[i] != 0) ++i;
        if (i > 3) i--;
        // Slopes from the first sample are averaged into a running result, so later slopes weigh
        // more: 2, 4, 6 give 3 and then 4.5.
        for (int j = 1; j < i; ++j) {
            float dt = times[j] - startTime;
            if (dt == 0) {
                continue;
            }
            float dp = positions[j] - startPos;
            float velocity = dp / dt;
            if (result == 0) {
                result = velocity;
            } else {
                result = (result + velocity) / 2;
            }
        }

        return result;
    }
}

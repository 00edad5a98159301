package belvidor.postforex.loaders;

/**
* Throttling class.
* Based on an estimated ratio of active work vs
* constant action (1.0), calculate how
* long operations should be paused to maintain roughly the
* ratio of active work as the value passed in.
* For example, if a value of 0.8 is passed in, the operations about
* 80% of the time should be active vs paused.
* Normally, this value is the fraction of load on the
* full operating load (assuming 1.0 defined as constant operation
* of that action i.e. using constant CPU, disk I/O etc.)
*/
public class Throttler {


    /**
     * Start and last-pause times both begin at construction, so the first throttle() counts
     * everything since then as active time.
     */
    private long last_pause_time = System.currentTimeMillis();
    private long active_millis = 0L;
    private long start_time = System.currentTimeMillis();
    private double desired_ratio = 1.0;


    /**
     * Work out and return the actual rate
     * of activity vs pause.
     *
     * @return double the activity value
     */
    public double getActualRatio() {

        long now = System.currentTimeMillis();
        long millis_since_last_pause = now - last_pause_time;
        active_millis += millis_since_last_pause;

        long total_time = now - start_time;
        return (double) active_millis / (double) total_time;
    } // End getActualRatio()


    /**
     * Constructor. Accept a target value for activity..
     * The resultant pause activities will be adjusted to try to
     * maintain the defined average.
     *
     * @param desired_ratio, double being the target value, on
     * a scale 0 -> 1; values not above 0 are ignored
     */
    public Throttler(double desired_ratio) {

        // Zero or negative input keeps the default of 1.0, which the negation below turns into a
        // stored 0.0.
        if (desired_ratio > 0.0) {

            this.desired_ratio = desired_ratio;
        }

        // Negate the desired ratio to store as rate to pause,
        // rather than rate of activity:

        this.desired_ratio = 1.0 - this.desired_ratio;

    } // End constructor


    /**
     * Based on the defined target value for activity rate
     * vs pause, sleep() until the actual rate level has 
     * returned to the defined ratio. When defining the
     * ratio, you should pass a value in 
     * respect of the resource you are attempting to throttle
     * (e.g disk I/O, CPU, network etc. usage).
     */
    public void throttle() {

        long now = System.currentTimeMillis();
        long millis_since_last_pause = now - last_pause_time;
        active_millis += millis_since_last_pause;

        long total_time = now - start_time;
        // If no time has passed, 0.0 / 0.0 gives NaN, which fails the comparison below, so no
        // sleep happens.
        double active_ratio =
            (double) active_millis / (double) total_time;

        // Are we above the desired ratio:
        if (active_ratio > 1.0 - desired_ratio) {
            // Worked example: 0.8 is stored as 0.2, and 900 active ms out of 1000 total gives
            // |1000 - 900 / 0.8| = 125 ms.
            long sleep_millis =
                Math.abs((long) (total_time - ((double) active_millis / (1.0 - desired_ratio))));
            // Round to nearest 10 milliseconds:
            sleep_millis = ((sleep_millis + 5) / 10) * 10;
            // With the rounding above, 1234 ms becomes 1230 and 1235 becomes 1240.
            try {
                // An interrupt cuts the sleep short and is swallowed; the thread's interrupt
                // status is left cleared.
                Thread.sleep(sleep_millis);
            } catch (InterruptedException ex) {
                // Swallow
                ;
            }
        }

        // Reset after sleeping so the sleep is not counted as active time on the next call, while
        // total_time still includes it.
        last_pause_time = System.currentTimeMillis();
    } // End throttle()
} // End class Throttler

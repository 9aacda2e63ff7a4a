/**
 * Counts down in ticks of 75 duration units and latches expired: a duration of 300 gives 4 ticks,
 * and the fifth unpaused tick sets expired.
 */
public class Timer implements FontHolder {

    private boolean paused = false;
    private boolean expired = false;
    public int ticks;

    public Timer( int _duration ) {
        this.ticks = _duration / 75;
    }

    public void tick() {
        if ( this.paused ) {
            return;
        }

        if ( this.ticks-- <= 0 ) {
            this.expired = true;
            this.ticks = 0;
        }
    }

    public boolean isExpired() {
        return this.expired;
    }
}

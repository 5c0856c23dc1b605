/*
 * Implements a restartable inactivity timer: setupAndGo starts a WatchdogTask on its own
 * java.util.Timer, which subtracts the resolution from a countdown on every tick and, once the
 * countdown reaches zero or below, marks the watchdog timed out, stops its timer and posts event
 * 2000 to the event queue. Calling reset() before then restores the full countdown; after a
 * time-out, a wakeable watchdog starts a fresh task and posts event 2001. Ticks and resets both
 * lock the Watchdog instance, and setupAndGo must run before reset().
 */
package com.renvirel.paconsole.model.watchdog;

import com.renvirel.paconsole.controller.watchdog.WatchdogEvent;
import com.renvirel.paconsole.controller.watchdog.WatchdogEventQueue;
import com.renvirel.paconsole.controller.watchdog.WatchdogEventSource;
import com.renvirel.paconsole.controller.watchdog.WatchdogListener;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class Watchdog implements WatchdogEventSource
{

    private static final Logger log = Debug.getLog(Watchdog.class);

    private WatchdogTask task;
    private final List<WatchdogListener> watchdogListeners = new ArrayList<WatchdogListener>(1);
    /**
     * Set by the task's tick under this object's lock; while true, reset() no longer touches the
     * stopped task.
     */
    private boolean timedOut;
    /**
     * Chooses whether reset() after a time-out starts a new task; if false a timed-out watchdog
     * stays stopped.
     */
    private boolean wakeable;

    /**
     * Package-visible so the nested task can post its time-out event through caller.
     */
    WatchdogEventQueue watchdogEventQueue = new WatchdogEventQueue();

    private int aliveTime = 0;
    private int resolution = 0;

    public Watchdog()
    {
        timedOut = false;
        wakeable = false;
    }
    
    public final void setupAndGo(int aliveTime, int resolution, boolean wakeable)
    {
        this.aliveTime = aliveTime;
        this.resolution = resolution;
        timedOut = false;
        this.wakeable = wakeable;
        task = new WatchdogTask(this, aliveTime, resolution);
    }

    // reset the watchdog timer
    public synchronized void reset()
    {
        log.debug("Watchdog.reset");
        if (timedOut)
        {
            if (wakeable)
            {
                log.debug("Watchdog.reset: Resuming");
                timedOut = false;
                task = new WatchdogTask(this, aliveTime, resolution);
                // Event id 2001 signals that the watchdog has resumed.
                AWTEvent evt = new WatchdogEvent(this, 2001);
                watchdogEventQueue.postEvent(evt);
            }
        }
        else
        {
            task.reset();
        }
    }

    /**
     * Called from the timer thread; the flag is guarded by this watchdog's lock, shared with
     * reset().
     */
    public synchronized void timedOut()
    {
        log.debug("Watchdog.timedOut");
        timedOut = true;
    }

    @Override
    public String toString()
    {
        return getClass().getName();
    }

    @Override
    public void addWatchdogListener(WatchdogListener listener)
    {
        if (listener != null)
        {
            // Duplicates, as judged by equals, are only logged and not added again.
            if (watchdogListeners.contains(listener))
            {
                log.debug(
                    "Watchdog.addWatchdogListener: " + watchdogListeners.toString() + " object " + listener.getClass().getName() + " already listening to " + toString());
            }
            else
            {
                log.debug(
                    "Watchdog.addWatchdogListener: " + watchdogListeners.toString() + " object " + listener.getClass().getName() + " added to " + toString());
                synchronized (watchdogListeners)
                {
                    watchdogListeners.add(listener);
                }
            }
        }
    }

    @Override
    public List<WatchdogListener> getWatchdogListeners()
    {
        // Callers get a read-only view backed by the live list, so later additions show through
        // it.
        return Collections.unmodifiableList(watchdogListeners);
    }

    static class WatchdogTask extends TimerTask
    {

        private final Watchdog caller;
        private final Timer timer;

        private final int aliveTime;
        private final int resolution;
        private int countDown;

        WatchdogTask(Watchdog caller, int aliveTime, int resolution)
        {
            this.caller = caller;
            this.aliveTime = aliveTime;
            this.countDown = aliveTime;
            this.resolution = resolution;

            timer = new Timer();
            // The first run happens immediately and then every resolution milliseconds, which must
            // be positive for Timer.schedule; with aliveTime 3000 and resolution 1000 the
            // countdown goes 2000, 1000, 0, so the time-out fires on the third run, about 2000 ms
            // after start.
            timer.schedule(this, new Date(), resolution);
        }

        // reset the watchdog timer
        public void reset()
        {
            log.debug("WatchdogTask.reset");
            countDown = aliveTime;
        }

        @Override
        public void run()
        {
            // Locking caller makes each tick exclusive with Watchdog.reset() and timedOut(), so a
            // reset cannot interleave with the countdown check.
            synchronized (caller)
            {
            countDown -= resolution;
            if (countDown <= 0)
            {
                log.debug("WatchdogTask.run: Timed out");
                caller.timedOut();
                // Cancelling the timer discards this task, so no further ticks run until a
                // wakeable reset builds a new task.
                timer.cancel();
                
                // Pop an event (id 2000) on the queue to notify interested
                // listeners of the watchdog time out.
                AWTEvent evt = new WatchdogEvent(caller, 2000);
                caller.watchdogEventQueue.postEvent(evt);
            }
            }
        }
    }

}

package com.renvirel.bulkupdate.view;

import com.renvirel.paconsole.utilities.Debug;

import org.apache.log4j.Logger;

/**
 * Runs a piece of work off the Swing event thread, on a thread of its own with a given name
 * (the classic "SwingWorker" pattern, not javax.swing.SwingWorker).
 * 
 * Subclasses put the work in {@link #construct()}; {@link #start()} runs it once. The work must
 * hand any GUI update to the event thread itself (SwingUtilities.invokeLater).
 */
public abstract class SwingWorker
{
	private static final Logger log = Debug.getLog(SwingWorker.class);

	/** The thread that runs construct(). */
	private final Thread thread;

	/**
	 * @param threadName name of the worker thread (shown in thread dumps and logs)
	 */
	public SwingWorker(String threadName)
	{
		// The thread is only created here; nothing runs until start().
		thread = new Thread(new Runnable() {
			@Override
			public void run()
			{
				// The result is only logged. Any use of it, or any GUI update, must happen inside
				// construct().
				Object value = construct();
				log.debug("SwingWorker " + Thread.currentThread().getName() + " finished: " + value);
			}
		}, threadName);
	}

	/**
	 * The work; runs on the worker thread.
	 * @return the result of the work (may be null)
	 */
	public abstract Object construct();

	/**
	 * Starts the worker thread. Call once.
	 */
	public void start()
	{
		// Thread.start throws IllegalThreadStateException if it is called a second time.
		thread.start();
	}
}

package evrilio.common;

/**
 * A stopwatch writing the time spent between {@link #start()} and {@link #stop(String)} to the log (debug).
 */
public final class Timer
{
	private static final ThreadLocal<Long> START = new ThreadLocal<>();

	private Timer()
	{
	}

	public static void start()
	{
		// The start time is kept per thread.
		START.set(System.nanoTime());
	}

	public static void stop(final String label)
	{
		// stop must run on the thread that called start, otherwise get() is null. Integer division
		// truncates: 1999999 ns is written as 1 ms.
		Common.getLogger().debug(label + " : " + (System.nanoTime() - START.get()) / 1000000 + " ms");
	}
}

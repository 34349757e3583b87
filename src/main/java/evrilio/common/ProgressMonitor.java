package evrilio.common;

/**
 * Follows the progress of a long task (given to the result managers when they read the results).
 */
public interface ProgressMonitor
{
}

/*
 * Receives uncaught exceptions (MainActivity registers it with AQuery) and ignores them, because
 * uncaughtException has an empty body.
 */
package gm.shayari.urdustatus;

class SilentExceptionHandler implements Thread.UncaughtExceptionHandler
{
	final MainActivity activity;

	SilentExceptionHandler(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
	}
}

package prirono;

/**
 * Told how far a task has come, in permille.
 */
public interface ProgressListener
{
	/**
	 * Permille runs from 0 to 1000; 500 means half done.
	 */
	void onProgress(int permille);
}

package belvidor.core.ipc;

/**
 * Callback for writes started by AsyncSocketOutputStream.asyncWrite, which receives the key given
 * to that call.
 */
public interface AsyncWriteListener
{
	/**
	 * @param key The object associated with the asynchronous write.
	 * @param code The status of the asynchronous write.
	 * 
	 * A code of 1 indicates success. A code of -1 indicates a problem. TODO: This is very 
	 * vague. Replace this soon for something more realistic and more informative.
	 * */
	public void dataWritten(Object key, int code);
	
	/**
	 * @param handle The handle the data was written to.
	 * @param text Descriptive text for the disconnection.
	 * */
	public void disconnectDataWritten(int handle, String text);
}

package belvidor.mastercardparameterloader;

// holds a running count
class RecordCounter                              
{
	/**
	 * Public and mutable, so a count can be updated through a shared reference.
	 */
	public long counter = 0L;
	
	public RecordCounter(long init_value)
	{
		counter = init_value;
	}
}

package belvidor.core.eventrecorder;

import belvidor.core.env.customclasses.CustomClassParameters;

/**
 * Writes event records to a destination chosen by the subclass. The init hooks and the state copy
 * do nothing unless overridden.
 */
public abstract class AScribe
{
    /**
     * Write one event record to the destination specified by the derived class.
     */
    public abstract void recordEvent(AEventRecord eventRecord) throws Exception;

    /** Returns an array of default categories for a scribe class.
     */
    protected abstract Class[] getDefaultCategories();

	/** Initializes this Scribe from the given custom class parameters.
	 */
	public void init(CustomClassParameters parameters) throws Exception
	{
		// Do nothing.
	}

	/** Initializes this Scribe for the named application.
	 */
	public void initApplication(String appName,
									   CustomClassParameters parameters)
									   	throws Exception
	{
		//do nothing
	}

    /**
     * Description of this scribe - may be overridden by a derived class.
     */
    public String describe()
    {
    	return toString();
    }


	/**
	 * By default, no state is carried over from the old scribe.
	 */
	public void copyStateInformationFrom(AScribe oldScribe)
	{
		//do nothing
	}
}

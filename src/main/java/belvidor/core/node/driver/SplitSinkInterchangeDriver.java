package belvidor.core.node.driver;

/**
 * Split sink interchange driver base class in the driver package. It adds
 * nothing to belvidor.core.node.SplitSinkInterchangeDriver.
 */
public class SplitSinkInterchangeDriver
	extends belvidor.core.node.SplitSinkInterchangeDriver
{

	// ------------------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------------------

	/**
	 * Default public constructor
	 */
	public SplitSinkInterchangeDriver()
	{

	}

}

package belvidor.core.card.binloader;

import java.util.Properties;

import belvidor.core.util.XInputParameterError;

/**
 * Provides an interface that must be implemented by an implementation of an
 * object capable of parsing input data to bins, which will be used by the bin
 * loader to update the database and write to the bcp file.
 */
public interface IBinFileParser {
	/**
	 * Returns a representation of the next bin detected from the input source.
	 * A call to this method will always have been preceded by a positive result
	 * from a call to hasMoreBins().
	 * 
	 * @return a representation of the bin.
	 * @see #hasMoreBins()
	 * @see Bin
	 */
	public Bin nextBin() throws Exception;

	/**
	 * Returns true if the input source has more bins to parse, and false
	 * otherwise.
	 * 
	 * @return true if the input source has more bins to parse, and false
	 *         otherwise.
	 * @exception java.lang.Exception
	 *                should be thrown if any error occurs while checking for
	 *                more bins, and the concrete method implementation does not
	 *                want the bin loader to resume execution after returning
	 *                from this method call.
	 * @see #nextBin()
	 */
	public boolean hasMoreBins() throws Exception;

	/**
	 * Initializes this instance of the parser with a properties instance.
	 *  
	 */
	public void init(Properties p) throws XInputParameterError;

	/**
	 * Returns the possible values for the BIN list supplier. The concrete
	 * implmentation of this method should ensure that the returned value is not
	 * null, and is intialized such that it contains valid BIN list supplier
	 * names.
	 * 
	 * @return a list of valid BIN list supplier names.
	 */
	public String[] getBinListSuppliers();

}

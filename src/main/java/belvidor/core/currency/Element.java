package belvidor.core.currency;

/**
 * A currency record read from the text file.
 */
class Element {
	/**
	 * The currency code.
	 */
	public String cur_code = null;

	/**
	 * The currency rate.
	 */
	public double rate = 0.0;

}

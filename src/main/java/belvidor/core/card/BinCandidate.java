package belvidor.core.card;

import belvidor.core.util.XSoftwareFailure;

/**
 *
 * A BIN candidate is a data object used by the card level module
 * during BIN matching.
 *
 */

class BinCandidate
{

	// private attributes
	private String bin 							                = null;
	private CardProduct card_product 	     		= null;
	private String description 		                = null;
	private byte   pan_length 			            = 00;
	private boolean exclude 		                = false;
	private boolean is_issuer_connected 			= false;
	private BinListSupplier bin_list_supplier       = null;
	private boolean bin_ext_present                 = false;
	private boolean bin_ext_expiry_date_zero        = false;

	private int length = 0;
	/**
	 * Shared by every candidate. It starts at 1 and changes only through setMaxBinLength.
	 */
	private static int max_bin_length = 1;

	private char[] bin_as_char_array 	= new char[13];
	private static final char BIN_EXT_DELIMETER   = '+';

	/**
	 * Returns the bin list supplier, or a default supplier if none was set.
	 */
	BinListSupplier getBinListSupplier()
	{
		// When no supplier was given, a new default supplier is returned on each call. It is not
		// stored, so bin_list_supplier stays null.
		if (bin_list_supplier == null)
			return new BinListSupplier();
		else
			return bin_list_supplier;
	}

	int getBinLength()
	{
		return bin.length();
	}
	/**
	 * This is the constructor for the class.
	 * It requires the following attributes as input:
	 *   1. Bin, a string value representing the bin (eg: 4321), optionally
	 *   followed by a '+' and a bin extension (E0 or E1).
	 *   2. CardProduct, the card product which corresponds to this bin.
	 *   3. Description, a string description of the bin.
	 *   4. Pan Length, the pan length which this bin may be of.
	 *   5. Exclude Bin flag, a flag which indicates for a bin whether or not it
	 *   should be excluded.
	 *   6. Is_Issuer_Connected, whether or not the bin corresponds to an
	 *   issuer which is directly connected.
	 *   7. BinListSupplier, the supplier of the bin.
	 */
	BinCandidate( String bin, CardProduct card_product, String description, byte pan_length,
	boolean exclude, boolean is_issuer_connected, BinListSupplier bin_list_supplier )
	{
		// bin must not be null. It is split at the first '+': "4321+E0" gives bin "4321" with the
		// expiry-date-zero extension, "4321+E1" gives "4321" with the extension present but not
		// zero, and "4321" alone has no extension. Anything else after '+', including nothing or
		// lowercase "e0", throws XSoftwareFailure.
		int ext_pos = bin.indexOf(BIN_EXT_DELIMETER);

		if (ext_pos == -1) // no delimeter found
		{
			this.bin = bin;
			bin_ext_present = false;
		}
		else
		{
            if (this.pan_length != 0)
                throw new XSoftwareFailure("Pan length & Bin extensions may both be used simultaneously");

			this.bin = bin.substring(0, ext_pos);
			bin_ext_present = true;
			String bin_extension = bin.substring(ext_pos+1);
			if (bin_extension.equals("E0"))
			{
				bin_ext_expiry_date_zero = true;
			}
			else if (bin_extension.equals("E1"))
			{
				bin_ext_expiry_date_zero = false;
			}
			else
			{
					throw new XSoftwareFailure("Invalid Bin extension specified!");
			}
		}
			this.card_product 		           = card_product;
			this.description 		           = description;
			this.pan_length 	               = pan_length;
			this.exclude                       = exclude;
			this.is_issuer_connected           = is_issuer_connected;
			this.bin_list_supplier             = bin_list_supplier;
			// The array is sized to the bin without its extension, so getCharAt accepts positions
			// 0 to getBinLength() - 1 only. For "4321+E0", position 3 is '1' and position 4 throws
			// ArrayIndexOutOfBoundsException.
			this.bin_as_char_array 	           = new char[this.bin.length()];
					this.bin.getChars(0, this.bin.length(),
                                bin_as_char_array, 0 );
			this.length                        = this.bin.length();
	}

	/**
	 * Return the bin with which the BinCandidate object was created
	 */
	String getBin()
	{
		return bin;
	}

	/**
	 * Return whether or not this bin is a manually configured bin
	 *
	 * @return true or false, true for manually configured bins, false otherwise
	 */
	boolean isManuallyConfigured()
	{
		// Relies on BinListSupplier.equals comparing its name against a String. The result is true
		// when no supplier was given or the supplier's name is DEFAULT_BIN_LIST_SUPPLIER.
		return bin_list_supplier == null || bin_list_supplier.equals( BinListSupplier.DEFAULT_BIN_LIST_SUPPLIER);
	}
	/**
	 * Return whether or not this bin's extension indicates an expiry date of zero (E0).
	 *
	 */
	boolean hasBinExtOfZero()
	{
		return bin_ext_expiry_date_zero;
	}
	/**
	 * Returns a string representation of the bin candidate object
	 */
	public String toString()
	{
		return new StringBuffer().append( bin ).append(
    											" : " ).append(
    											bin_list_supplier.getBinListSupplierName() ).append(
    											" , " ).append(
    											pan_length ).append(
    											" , " ).append(
    											card_product.getCardProductName()  ).append("\t" ).toString();
	}
	boolean binHasExt()
	{
		return bin_ext_present;
	}
	/**
	 * This method returns the slip description attached to this bin candidate.
	 *
	 * @return slip_decription
  	 */
	String getSlipDescription()
	{
			return description;
	}
	/**
	 * This method returns the character of the bin at the index position specified
	 * by position
	 *
	 * @param position an int index to the character 
	 */
	char getCharAt( int position )
	{
			return bin_as_char_array[position];
	}
	/**
	 * This method returns whether or not the bin candidate is excluded.
	 *
	 * @return excluded
  	 */
	boolean isExcluded()
	{
		return exclude;
	}
	/**
	 * This method returns whether or not the bin candidate
	 * belongs to an issuer which is directly connected.
	 *
	 * @return TRUE or FALSE
  	 */
	boolean isIssuerConnected()
	{
		return is_issuer_connected;
	}
	/**
	 * This method returns the pan length which this BIN may be of.
	 *
	 */
	int getPanLength()
	{
			return pan_length;
	}


	static int getMaxBinLength()
	{
		return max_bin_length;
	}
	static void setMaxBinLength( int new_max )
	{
		max_bin_length = new_max;
	}
	/**
	 * Returns the key of the passed in bin_candidate object, which is the
	 * name of its bin list supplier.
	 *
	 * @param bin_candidate a BinCandidate object which will be used to get a key from
	 * @return key
	 */
	static String getKey( BinCandidate bin_candidate )
	{
	    BinListSupplier bin_list_supplier = bin_candidate.getBinListSupplier();
        if (bin_list_supplier == null)
            return BinListSupplier.DEFAULT_BIN_LIST_SUPPLIER;
        else
		  return bin_list_supplier.getBinListSupplierName();
	}
	/**
	 * Returns the card product associated with this bin
	 *
	 * @return Card Product
	 */
	CardProduct getCardProduct()
	{
		return card_product;
	}


}

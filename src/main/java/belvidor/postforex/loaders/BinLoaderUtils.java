package belvidor.postforex.loaders;

public class BinLoaderUtils
{
  public static final int MAX_BIN_LENGTH = 13;
  public static final String _13_ZEROS = "0000000000000";
  public static final String _13_NINES = "9999999999999";
  
  /**
   * Both bounds need at least 13 characters or substring throws. Example: "5218121000000" gives
   * zero position 7 and "5218129999899" gives nine position 11, so both are cut to 11 digits
   * before expansion.
   */
  public static java.util.Vector getBinsInAccountRange(java.lang.String account_range_low, java.lang.String account_range_high)
  {
    java.util.Vector bins = new java.util.Vector(); //to hold the BINs in range
    java.lang.String lowest_bin_range, highest_bin_range;
        
    //First just trim strings to have a maximum of 13 digits.
    lowest_bin_range = account_range_low.substring(0, MAX_BIN_LENGTH); 
    highest_bin_range = account_range_high.substring(0, MAX_BIN_LENGTH);
    // Starting at 1 keeps the first digit, so bin_length is at least 1. Position 13 means the last
    // digit is not 0 (or 9).
    int zero_trail_position = 1;
    int nine_trail_position = 1;
    int bin_length = 1;
    
    //Find the position from which the low range consists only of trailing zeros.
    while( ! lowest_bin_range.substring(zero_trail_position, MAX_BIN_LENGTH).equals((_13_ZEROS).substring(zero_trail_position,MAX_BIN_LENGTH)) && zero_trail_position != MAX_BIN_LENGTH)  
    {
      zero_trail_position ++;
    }
    
    
    //Find the position from which the high range consists only of trailing nines.
    while(! highest_bin_range.substring(nine_trail_position, MAX_BIN_LENGTH).equals((_13_NINES).substring(nine_trail_position,MAX_BIN_LENGTH)) && nine_trail_position != MAX_BIN_LENGTH) 
    {
      nine_trail_position ++;
    }
    
    // The larger position is used so both prefixes have the same length, which BinRangeTree needs.
    if( zero_trail_position >= nine_trail_position )
    {
      bin_length = zero_trail_position;
    }
    else
    {
      bin_length = nine_trail_position;
    }
    
    if( highest_bin_range.substring(0,nine_trail_position).equals((_13_ZEROS).substring(0,nine_trail_position)) )
    {
      //the high range prefix is all zeros, so only add the lowest BIN
      bins.addElement(lowest_bin_range.substring(0,bin_length)); 
    }
    else
    {
      //build list of BINs for that range
      BinRangeTree r = new BinRangeTree();
      bins = r.buildBinList(lowest_bin_range.substring(0, bin_length), highest_bin_range.substring(0, bin_length));
    }
    
    return bins;
    
  }  
  
}

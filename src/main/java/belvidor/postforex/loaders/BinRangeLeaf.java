package belvidor.postforex.loaders;

/**
 * One node of BinRangeTree. processLeaf gives it either a common prefix with one child, or
 * range_digits with two children. leaf_result is filled bottom-up; one-digit leaves get theirs
 * directly in addLeaf.
 */
public class BinRangeLeaf
{
  // keeps track of the Full range for this leaf
  protected java.lang.String sub_range_lowest_bin;
  protected java.lang.String sub_range_highest_bin;
  // null if common range not present
  protected java.lang.String common;
  // Stores all the digits between the 2 digits for which the range was split
  // Only used for leafs with non-common digits.
  protected java.util.Vector range_digits;
  // stores a Vector of BinRangeLeafs
  protected java.util.Vector next_leaves;
  // stores a Vector containing the combined bins stored 
  // in this leaf as well as the bins of all its children
  // until a common range is found.
  protected java.util.Vector leaf_result;
  
  public BinRangeLeaf(String lower_bins, String higher_bins)
  {
    // store the Full range for this leaf
    this.sub_range_lowest_bin = lower_bins;
    this.sub_range_highest_bin = higher_bins;
    // null if common range not present
    this.common = null;
    // Stores all the digits between the 2 digits for which the range was split
    // Only used for leafs with non-common digits.
    this.range_digits = new java.util.Vector();
    this.next_leaves = new java.util.Vector();
    this.leaf_result = new java.util.Vector();
  }
    
}// class BinRangeLeaf

/*
 * Node holding a sub-range's lowest and highest BIN strings. The constructor starts common as null
 * and range_digits, next_leaves and leaf_result as empty Vectors; nothing in this class changes
 * them afterwards.
 */
package belvidor.mastercardparameterloader;

import java.util.Vector;

public class BinRangeLeaf
{
	// instance data members
	protected String sub_range_lowest_bin;
	protected String sub_range_highest_bin;
	protected String common;
	protected Vector range_digits;
	protected Vector next_leaves;
	protected Vector leaf_result;
	
	/**
		 * Create a BinRangeLeaf object.
		 */
	public BinRangeLeaf(
		String sub_range_lowest_bin,
		String sub_range_highest_bin)
	{
		super();
		
		this.sub_range_lowest_bin	= sub_range_lowest_bin;
		this.sub_range_highest_bin	= sub_range_highest_bin;
		this.common 				= null;
		this.range_digits 			= new Vector();
		this.next_leaves			= new Vector();
		this.leaf_result			= new Vector();
	}
}

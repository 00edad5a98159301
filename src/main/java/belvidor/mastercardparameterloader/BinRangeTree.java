package belvidor.mastercardparameterloader;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.util.Convert;

/**
 * BinRangeTree. This class builds a BIN list given some low BIN and high BIN.
 */
public class BinRangeTree
{

	/**
	 * Constructor
	 */
	public BinRangeTree()
	{
		// Initialize the hash table
		highest_level = 0;
		// Only leaves that processLeaf splits are stored here. Single-digit leaves never enter the
		// hash; addLeaf fills their results directly.
		leaf_hash = new Hashtable();	// level (Integer) -> (Vector of 0 or more BinRangeLeaf objects at the given level)
	}// BinRangeTree()
	
	/**
	 * buildBinList.	Build a list of BINS given a low and high BIN.
	 */
	protected Vector buildBinList
	(
		String lowest_bins_in_range, 
		String highest_bins_in_range
	)
	{
		// Initialize
		leaf_hash.clear();
		// Both resets matter when one tree is reused, as main does. A stale highest_level would
		// make the loop below fetch levels that have no entry in the cleared hash. There get()
		// returns null and leaves.elements() throws.
		highest_level = 0;

		// Add the initial leaf
		BinRangeLeaf leaf = new BinRangeLeaf(lowest_bins_in_range, highest_bins_in_range);
		// This builds the whole tree depth first and fills the result of every single-digit leaf.
		// The loop below then only merges results upward.
		addLeaf(leaf, 0);

		// Utilize the leaves to build the bin range
		// Start with the highest level and work back to level 0
		for (int i=highest_level; i>=0; i--)
		{
			// Get all the leaves	
			Vector leaves = (Vector)leaf_hash.get(new Integer(i));
			// Bottom-up order is required because a leaf reads its children's leaf_result, which
			// must already be complete. Every level from 0 to highest_level holds at least one
			// leaf, since each stored leaf's parent is stored one level lower.
			Enumeration bin_leaves = leaves.elements();
			while(bin_leaves.hasMoreElements())
			{
				BinRangeLeaf bin_leaf = (BinRangeLeaf)bin_leaves.nextElement();

				// Merge this leaf with the results of the sub-leaves
				if (bin_leaf.common != null)
				{
					// Look at the passed in next leaves
					Enumeration higher_leaves_enum = bin_leaf.next_leaves.elements();
					while(higher_leaves_enum.hasMoreElements())
					{
						BinRangeLeaf higher_leaf = (BinRangeLeaf)higher_leaves_enum.nextElement();							

						Enumeration prev_results_enum = higher_leaf.leaf_result.elements();
						while(prev_results_enum.hasMoreElements())
						{
							String r = (String)prev_results_enum.nextElement();							
							// The common prefix is put in front of each child suffix. For example,
							// common "1" and child results "05" to "09" give "105" to "109". A
							// child result of "" yields the common prefix alone.
							bin_leaf.leaf_result.addElement(bin_leaf.common + r);
						}
					}
				}
				else
				{
					// Look at any range digits
					Enumeration range_digits_enum = bin_leaf.range_digits.elements();
					while(range_digits_enum.hasMoreElements())
					{
						String r = (String)range_digits_enum.nextElement();							
						// Output is not in numeric order. Middle digits come first, then the low
						// child's results, then the high child's. So 105 to 155 yields 11 to 14
						// before 105 to 109 and 150 to 155.
						bin_leaf.leaf_result.addElement(r);
					}

					// Look at the passed in next leaves
					Enumeration higher_leaves_enum = bin_leaf.next_leaves.elements();
					while(higher_leaves_enum.hasMoreElements())
					{
						BinRangeLeaf higher_leaf = (BinRangeLeaf)higher_leaves_enum.nextElement();							

						Enumeration prev_results_enum = higher_leaf.leaf_result.elements();
						while(prev_results_enum.hasMoreElements())
						{
							String r = (String)prev_results_enum.nextElement();							
							bin_leaf.leaf_result.addElement(r);
						}
					}
				}
			}
		}// for (int i=highest_level; i>=0; i--)

		// The root leaf now holds the whole list. Each entry is a prefix that stands for every
		// longer value starting with it; for example, 1000 to 2090 yields "1" for 1000 to 1999.
		return(leaf.leaf_result);
	}// buildBinList()

	/**
	 * main. Unit test for the BinRangeTree class
	 */
	public static void main(String[] args)
	{
		// Prints the expected list before the received one so they can be compared by eye; nothing
		// is asserted.
		BinRangeTree tree_test = new BinRangeTree();

		System.out.println("Test BIN range: 105 155");
		System.out.println("Expected results:");
		System.out.println("11");
		System.out.println("12");
		System.out.println("13");
		System.out.println("14");
		System.out.println("105");
		System.out.println("106");
		System.out.println("107");
		System.out.println("108");
		System.out.println("109");
		System.out.println("150");
		System.out.println("151");
		System.out.println("152");
		System.out.println("153");
		System.out.println("154");
		System.out.println("155");
		System.out.println("Received results:");

		// Test it
		Vector bins_in_range = tree_test.buildBinList("105", "155");
		Enumeration bin_enum = bins_in_range.elements();
		while(bin_enum.hasMoreElements())
		{
			String bin = (String)bin_enum.nextElement();							
			System.out.println(bin + " ");
		}
		System.out.println();
		System.out.println();
		System.out.println("Test BIN range: 1000 2090");
		System.out.println("Expected results:");
		System.out.println("1");
		System.out.println("201");
		System.out.println("202");
		System.out.println("203");
		System.out.println("204");
		System.out.println("205");
		System.out.println("206");
		System.out.println("207");
		System.out.println("208");
		System.out.println("200");
		System.out.println("2090");
		System.out.println("Received results:");

		// Test it
		bins_in_range = tree_test.buildBinList("1000", "2090");
		bin_enum = bins_in_range.elements();
		while(bin_enum.hasMoreElements())
		{
			String bin = (String)bin_enum.nextElement();							
			System.out.println(bin + " ");
		}
		System.out.println();
		System.out.println();
		System.out.println("Test BIN range: 5218121000000000000 5218129999899999999");
		System.out.println("Expected results:");
		System.out.println("5218122");
		System.out.println("5218123");
		System.out.println("5218124");
		System.out.println("5218125");
		System.out.println("5218126");
		System.out.println("5218127");
		System.out.println("5218128");
		System.out.println("5218121");
		System.out.println("52181291");
		System.out.println("52181292");
		System.out.println("52181293");
		System.out.println("52181294");
		System.out.println("52181295");
		System.out.println("52181296");
		System.out.println("52181297");
		System.out.println("52181298");
		System.out.println("52181290");
		System.out.println("521812991");
		System.out.println("521812992");
		System.out.println("521812993");
		System.out.println("521812994");
		System.out.println("521812995");
		System.out.println("521812996");
		System.out.println("521812997");
		System.out.println("521812998");
		System.out.println("521812990");
		System.out.println("5218129991");
		System.out.println("5218129992");
		System.out.println("5218129993");
		System.out.println("5218129994");
		System.out.println("5218129995");
		System.out.println("5218129996");
		System.out.println("5218129997");
		System.out.println("5218129998");
		System.out.println("5218129990");
		System.out.println("52181299991");
		System.out.println("52181299992");
		System.out.println("52181299993");
		System.out.println("52181299994");
		System.out.println("52181299995");
		System.out.println("52181299996");
		System.out.println("52181299997");
		System.out.println("52181299998");
		System.out.println("52181299990");
		System.out.println("521812999991");
		System.out.println("521812999992");
		System.out.println("521812999993");
		System.out.println("521812999994");
		System.out.println("521812999995");
		System.out.println("521812999996");
		System.out.println("521812999997");
		System.out.println("521812999998");
		System.out.println("521812999990");
		System.out.println("5218129999990");
		System.out.println("5218129999991");
		System.out.println("5218129999992");
		System.out.println("5218129999993");
		System.out.println("5218129999994");
		System.out.println("5218129999995");
		System.out.println("5218129999996");
		System.out.println("5218129999997");
		System.out.println("5218129999998");

		System.out.println("Received results:");

		// Test it
		bins_in_range = tree_test.buildBinList("5218121000000", "5218129999998");
		bin_enum = bins_in_range.elements();
		while(bin_enum.hasMoreElements())
		{
			String bin = (String)bin_enum.nextElement();							
			System.out.println(bin + " ");
		}
		System.out.println();
		System.out.println();

	}// main()

	/**
	 * The tree is building by combining leaf BinRangeLeaf objects. Each leaf object contains either a low and high BIN range 
	 * or a combination of both.
	 * Hash table used to hold leaf objects, need to track them so at the end we can merge all them to build the complete list of bins.
	 *
	 * level (Integer) -> (Vector of 0 or more BinRangeLeaf objects at the given level)
	 */
	Hashtable			leaf_hash;

	/** 
	 * For bottom-up processing we need to process beginning with the highest level
	 */
	int 				highest_level;

	
	/**
	 * processLeaf.
	 *		Processes the leaf.  Finds similar ranges and branches.
	 *		Builds the next level of leaves and returns them.
	 */
	protected Vector processLeaf(BinRangeLeaf leaf, int leaf_level)
	{
		// Used to build the next level to process
		Vector next_level_leaves = new Vector();

		// Parse the low and high range. When we stop matching we can either work with only the high range
		// or we have several digits to iterate over. If no more digits begin to match we are done
		boolean			has_common_range = false;
		// The scan stops one short of the full length, so the common prefix never takes the last
		// digit and the next leaf keeps at least one digit. For example, "123" to "123" gives
		// common "12" and the leaf "3" to "3". Both bounds are read position by position as digit
		// strings of equal length.
		int	i = 1;
		int highest_matched_pos = i; 
		for (i=1; i<leaf.sub_range_lowest_bin.length(); i++)
		{
			String lowest_bin_sub = leaf.sub_range_lowest_bin.substring(0, i);
			String highest_bin_sub = leaf.sub_range_highest_bin.substring(0, i);
			if (lowest_bin_sub.equals(highest_bin_sub))
			{
				has_common_range = true;
				highest_matched_pos = i;
			}
			else
			{
				// Done
				break;
			}
		}

		// Find the highest matching position (where common is last digit)
		if (has_common_range)
		{
			// Recursive case:
			//	The sub range has some common start
			leaf.common = leaf.sub_range_lowest_bin.substring(0, highest_matched_pos);

			// Set up the next level of leaves
			String leaf_lower_bin = leaf.sub_range_lowest_bin.substring(highest_matched_pos, leaf.sub_range_lowest_bin.length());
			String leaf_upper_bin = leaf.sub_range_highest_bin.substring(highest_matched_pos, leaf.sub_range_highest_bin.length());
			// For example, "105" to "155" keeps common "1" and passes "05" to "55" one level down.
			BinRangeLeaf next_leaf = new BinRangeLeaf(leaf_lower_bin,leaf_upper_bin);
			next_level_leaves.addElement(next_leaf);
		}
		else
		{
			// All zeros to all nines, e.g. "000" to "999", covers the whole block under the
			// parent's prefix. It becomes the single-digit leaf "0" to "9", which addLeaf turns
			// into one empty suffix.
			if (leaf.sub_range_lowest_bin.equals(Convert.resize("", leaf.sub_range_lowest_bin.length(), '0', false)) &&
				leaf.sub_range_highest_bin.equals(Convert.resize("", leaf.sub_range_highest_bin.length(), '9', false)))
			{
				// Base case:
				// The range is the complete range of all zeros to all nines
				// Catch the special case: 0 to 9
				BinRangeLeaf next_leaf = new BinRangeLeaf("0", "9");
				next_level_leaves.addElement(next_leaf);
			}			
			else
			{
				// Recursive case:
				// The range does not have any digits in common
				// The range also does not require padding
				int lowest_range_digit = Integer.parseInt(leaf.sub_range_lowest_bin.substring(0,1));
				// The first digits differ here. The range splits into three parts: first digits
				// strictly between them, which cover whole blocks; the low bound to the end of its
				// first-digit block; and the start of the high bound's block up to the high bound.
				int highest_range_digit = Integer.parseInt(leaf.sub_range_highest_bin.substring(0,1));

				// Any middle digits are set digits
				for (int j=lowest_range_digit+1; j<highest_range_digit; j++)
				{
					// For example, "05" to "55" gives 1, 2, 3 and 4; adjacent first digits give
					// none.
					leaf.range_digits.addElement(""+j);
				}

				// If the low range differs by at least one digit find the upper range that matches the lowest range digits
				long lower_range_upper_digit = lowest_range_digit+1;
				for (int k=1; k<leaf.sub_range_lowest_bin.length(); k++)
				{
					lower_range_upper_digit *= 10;
				}
				// (lowest digit + 1) * 10^(length-1) - 1 is the last value sharing the low first
				// digit. "05" gives 1*10-1 = 9, and "1000" gives 2*1000-1 = 1999.
				lower_range_upper_digit--;

				// Resized to the low bound's length so both bounds of the new leaf keep the same
				// length.
				BinRangeLeaf lower_leaf_next = new BinRangeLeaf(leaf.sub_range_lowest_bin, Convert.resize(""+lower_range_upper_digit, leaf.sub_range_lowest_bin.length(), '0', false));
				next_level_leaves.addElement(lower_leaf_next);

				// If the high range differs by at least one digit find the lower range that matches the high range digits
				long highest_range_upper_digit = highest_range_digit;
				for (int l=1; l<leaf.sub_range_highest_bin.length(); l++)
				{
					highest_range_upper_digit *= 10;
				}

				// highest digit * 10^(length-1) is the first value with the high first digit. "55"
				// gives 50, and "2090" gives 2000.
				BinRangeLeaf higher_leaf_lower = new BinRangeLeaf(""+highest_range_upper_digit, leaf.sub_range_highest_bin);
				next_level_leaves.addElement(higher_leaf_lower);
			}
		}

		// Store this leaf in the hash
		Vector current_level_leaves = null;
		Integer level = new Integer(leaf_level);
		if (leaf_hash.containsKey(level))
		{
			current_level_leaves = (Vector) leaf_hash.get(level);
		}
		else
		{
			current_level_leaves = new Vector();
		}
		current_level_leaves.addElement(leaf);
		// put() is needed the first time a level is seen; after that it stores the same Vector
		// again.
		leaf_hash.put(level, current_level_leaves);

		// Store the next leaves
		leaf.next_leaves = next_level_leaves;

		// Return the next level leaves
		return(next_level_leaves);
	}// processLeaf()

	/**
	 * addLeaf.
	 *		Recursive method that adds the leaf and all sub leaves (returned by processLeaf())
	 *		If a single digit BIN range leaf is found set the result
	 */
	protected void addLeaf(BinRangeLeaf leaf, int leaf_level)
	{
		// processLeaf stores this leaf at leaf_level before recursing, so every child that is
		// stored sits exactly one level above its parent.
		Vector next_leaves = processLeaf(leaf, leaf_level);

		Enumeration next_leaves_enum = next_leaves.elements();
		while(next_leaves_enum.hasMoreElements())
		{
			BinRangeLeaf next_leaf = (BinRangeLeaf)next_leaves_enum.nextElement();

			
			//	If the range is a single digit, we have come to the bottom of our recursive subdivision
			//	At this point determine what the simple sub-range list is
			//	For example: 0 to 9 or 1 to 5
			if (next_leaf.sub_range_lowest_bin.length() > 1)
			{
				addLeaf(next_leaf, leaf_level + 1);
			}
			else
			{
				// This is equivalent to a processed leaf
				if (leaf_level > highest_level)
				{
					// highest_level becomes the deepest stored level, because the deepest stored
					// leaves always have only single-digit children.
					highest_level = leaf_level;
				}

				// The result is a list of BINs
				// If the range is 0 to 9 then no BINS are needed
				int lowest_digit = Integer.parseInt(next_leaf.sub_range_lowest_bin);
				int highest_digit = Integer.parseInt(next_leaf.sub_range_highest_bin);

				// A span of 9 can only be 0 to 9. Every next digit is allowed, so the result is
				// one empty suffix and the parent's prefix stands alone.
				if (highest_digit - lowest_digit == 9)
				{
					// Just the common digits
					next_leaf.leaf_result.addElement("");
				}
				else
				{
					// Build the BIN range by iterating from the lowest digit to the highest digit
					for (int i=lowest_digit; i<=highest_digit; i++)
					{
						// For example, "5" to "9" gives "5" through "9".
						next_leaf.leaf_result.addElement(""+i);
					}
				}
			}
		}// while(next_leaves_enum.hasMoreElements())		
	}// addLeaf()

}// class BinRangeTree

package belvidor.postforex.loaders;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.util.Convert;

/**
 * This class converts a given Low and High BIN into a list of BIN prefixes that
 * together cover all the BINs that occur between them, inclusively. It uses a
 * tree-based algorithm.
 * <p>
 * How to use:
 *
 * First build a tree object.
 *
 *     MCBinRangeTree tree = new MCBinRangeTree();
 *
 * Then call "buildBinList" on your tree with a lower and upper bound for a set of BINs.
 *
 *     Vector bin_vector = tree.buildBinList("100000", "999999");
 *
 * Then iterate over the "bin_vector" object.
 */

public class MCBinRangeTree {

    /**
     * Level of the deepest leaves that have single-digit sub-leaves. The bottom-up pass in
     * buildBinList starts here, and it is reset on every call.
     */
    int highest_level = 0;
    /**
     * Maps a level (an Integer, with the root at 0) to the Vector of leaves split at that level.
     * Single-digit leaves are never stored here; addLeaf fills in their results directly.
     */
    Hashtable leaf_hash = new Hashtable();

    /**
     * Builds and returns a Vector object that has all the BIN prefixes covering
     * the given low and high BINs, inclusively.
     *
     * @param lowest_bins_in_range The lowest bound for the BIN range.
     * @param highest_bins_in_range The highest bound for the BIN range.
     * @return A Vector object that contains the BIN prefixes covering
     *		   the given low and high BINs, inclusively.
     */
    protected Vector buildBinList(String lowest_bins_in_range, String highest_bins_in_range)
    {
        // Both bounds must be digit strings, and the high bin must be at least as long as the low
        // bin. The prefix search calls substring on the high bin up to the low bin's length, and
        // leading digits go through Integer.parseInt.
        int i;
        String r;
        MCBinRangeLeaf first_leaf;
        Vector leaves;
        MCBinRangeLeaf bin_leaf;
        MCBinRangeLeaf higher_leaf;
        Enumeration bin_leaves;
        Enumeration higher_leaves_enum;
        Enumeration range_digits_enum;
        Enumeration prev_results_enum;

        //
        // Clear out any left-over state from previous usages.
        //
        leaf_hash.clear();
        highest_level = 0;

        //
        // Set up the root leaf and add it to the tree. addLeaf recursively
        // adds all the leaves below it, down to leaves that are 1 character
        // in length.
        //
        first_leaf = new MCBinRangeLeaf(lowest_bins_in_range, highest_bins_in_range);
        // For "105".."155", the root gets common "1" and one child "05".."55". That child gets
        // range digits 1-4 and children "05".."09" and "50".."55". Those get common "0" and "5"
        // with single-digit leaves 5-9 and 0-5.
        addLeaf(first_leaf, 0);

        //
        // Now go from the deepest level up to the root, building each leaf's
        // results from the results of the leaves below it.
        //
        for (i=highest_level; i >=0; i--)
        {
            // Going from the deepest level up means every child's leaf_result is complete before
            // its parent reads it. Children of a level-n leaf are either stored at level n+1 or
            // are single-digit leaves already filled by addLeaf. Every level from 0 to
            // highest_level holds at least one leaf, so get never returns null here.
            leaves = (Vector)leaf_hash.get(new Integer(i));
            bin_leaves = leaves.elements();
            while (bin_leaves.hasMoreElements() == true)
            {
                bin_leaf = (MCBinRangeLeaf)bin_leaves.nextElement();
                if (bin_leaf.common != null)
                {
                    //
                    // This leaf has a common prefix, so prepend it to all
                    // the results of the leaves below.
                    //
                    higher_leaves_enum = bin_leaf.next_leaves.elements();
                    while (higher_leaves_enum.hasMoreElements() == true)
                    {
                        higher_leaf = (MCBinRangeLeaf)higher_leaves_enum.nextElement();
                        prev_results_enum = higher_leaf.leaf_result.elements();
                        while (prev_results_enum.hasMoreElements() == true)
                        {
                            r = (String)prev_results_enum.nextElement();
                            // A child result of "" stands for the full 0-9 range, so the prefix
                            // alone is emitted. For 1000..1999, common "1" plus "" gives "1".
                            bin_leaf.leaf_result.addElement(bin_leaf.common + r);
                        }
                    }
                }
                else
                {
                    //
                    // No common prefix. First we dump all the results from our range digits.
                    //
                    range_digits_enum = bin_leaf.range_digits.elements();
                    while (range_digits_enum.hasMoreElements() == true)
                    {
                        r = (String)range_digits_enum.nextElement();
                        // A range digit lies strictly between the endpoint digits, so it covers
                        // every value under it. For "05".."55", the digits "1".."4" stand for 10
                        // to 49.
                        bin_leaf.leaf_result.addElement(r);
                    }

                    //
                    // Now we dump the results of the leaves below.
                    //
                    higher_leaves_enum = bin_leaf.next_leaves.elements();
                    while (higher_leaves_enum.hasMoreElements() == true)
                    {
                        higher_leaf = (MCBinRangeLeaf)higher_leaves_enum.nextElement();
                        prev_results_enum = higher_leaf.leaf_result.elements();
                        while (prev_results_enum.hasMoreElements() == true)
                        {
                            r = (String)prev_results_enum.nextElement();
                            // Output order is range digits first, then the lower leaf's results,
                            // then the upper leaf's. This is why "11".."14" come before "105" in
                            // the first test.
                            bin_leaf.leaf_result.addElement(r);
                        }
                    }
                }
            }
        }

        //
        // The root leaf now holds the results for the whole range.
        //
        return first_leaf.leaf_result;
    }

    /**
     * Manual check that prints the expected prefixes followed by the actual ones; nothing is
     * compared or asserted.
     */
    public static void main(String[] args)
    {
        String bin;
        MCBinRangeTree tree_test = new MCBinRangeTree();
        Vector bins_in_range;
        Enumeration bin_enum;

        //
        // Now we test our tree for the set of BINs from 105 to 155.
        //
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
        bins_in_range = tree_test.buildBinList("105", "155");
        bin_enum = bins_in_range.elements();
        while (bin_enum.hasMoreElements() == true)
        {
            bin = (String)bin_enum.nextElement();
            System.out.println(bin + " ");
        }
        System.out.println();
        System.out.println();

        //
        // Now we test our tree for the set of BINs from 1000 to 2090.
        //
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
        bins_in_range = tree_test.buildBinList("1000", "2090");
        bin_enum = bins_in_range.elements();
        while (bin_enum.hasMoreElements() == true)
        {
            bin = (String)bin_enum.nextElement();
            System.out.println(bin + " ");
        }
        System.out.println();
        System.out.println();

        //
        // Now we test our tree for the set of BINs from 5218121000000 to 5218129999998.
        //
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
        bins_in_range = tree_test.buildBinList("5218121000000", "5218129999998");
        bin_enum = bins_in_range.elements();
        while (bin_enum.hasMoreElements() == true)
        {
            bin = (String)bin_enum.nextElement();
            System.out.println(bin + " ");
        }
        System.out.println();
        System.out.println();
    }

    /**
     * Splits a MCBinRangeLeaf object into the leaves of the next level, records
     * the leaf in the leaf hash under its level and returns the new leaves.
     * If the low and high bins share a prefix, it is stored in the leaf's
     * "common" field and a single leaf for the remainder is created. Otherwise
     * the range is split by its leading digit.
     */
    protected Vector processLeaf(MCBinRangeLeaf leaf, int leaf_level)
    {
        Vector current_level_leaves;
        int i;
        Integer level;
        boolean has_common_range = false;
        int highest_matched_pos = 0;
        int lowest_range_digit;
        int highest_range_digit;
        int j;
        long lower_range_upper_digit;
        int k;
        long highest_range_upper_digit;
        int l;
        Vector next_level_leaves = new Vector();

        //
        // Find the length of the common prefix of the low and high bins.
        //
        for (i=1; i<leaf.sub_range_lowest_bin.length(); i++)
        {
            // i stops below the low bin's length, so the common prefix never covers the whole bin
            // and the remaining sub-leaf always has at least one digit.
            if (leaf.sub_range_lowest_bin.substring(0, i).equals(leaf.sub_range_highest_bin.substring(0, i)) == true)
            {
                has_common_range = true;
                highest_matched_pos = i;
            }
            else
            {
                break;
            }
        }
        if (has_common_range == true)
        {
            //
            // There is a common prefix, so store it in "common" and build one
            // leaf from the remaining parts of the two bins.
            //
            leaf.common = leaf.sub_range_lowest_bin.substring(0, highest_matched_pos);
            // For "105".."155", this gives common "1" and a sub-leaf "05".."55".
            next_level_leaves.addElement(new MCBinRangeLeaf(leaf.sub_range_lowest_bin.substring(highest_matched_pos, leaf.sub_range_lowest_bin.length()), leaf.sub_range_highest_bin.substring(highest_matched_pos, leaf.sub_range_highest_bin.length())));
        }
        else
        {
            //
            // A range of all zeroes to all nines covers every value, so it
            // becomes a single [0-9] leaf.
            //
            if (leaf.sub_range_lowest_bin.equals(Convert.resize("", leaf.sub_range_lowest_bin.length(), '0', false)) == true &&
                leaf.sub_range_highest_bin.equals(Convert.resize("", leaf.sub_range_highest_bin.length(), '9', false)) == true)
            {
                next_level_leaves.addElement(new MCBinRangeLeaf("0", "9"));
            }
            else
            {
                // Only the first digit is parsed; the rest stays in the sub-leaf strings.
                lowest_range_digit = Integer.parseInt(leaf.sub_range_lowest_bin.substring(0, 1));
                highest_range_digit = Integer.parseInt(leaf.sub_range_highest_bin.substring(0, 1));

                //
                // The leading digits strictly between the endpoints cover
                // their whole sub-ranges.
                //
                for (j=lowest_range_digit+1; j<highest_range_digit; j++)
                {
                    leaf.range_digits.addElement("" + j);
                }

                //
                // The lower leaf goes from the low bin up to the leading
                // digit followed by nines.
                //
                lower_range_upper_digit = lowest_range_digit + 1;
                // The upper end of the lower leaf is (lowest digit + 1) * 10^(length - 1) - 1. For
                // "05" this is 1*10-1 = 9, sized to two characters; for "1000" it is 2*1000-1 =
                // 1999.
                for (k=1; k<leaf.sub_range_lowest_bin.length(); k++) { lower_range_upper_digit *= 10; }
                --lower_range_upper_digit;

                next_level_leaves.addElement(new MCBinRangeLeaf(leaf.sub_range_lowest_bin, Convert.resize("" + lower_range_upper_digit, leaf.sub_range_lowest_bin.length(), '0', false)));

                //
                // The upper leaf goes from the high leading digit followed
                // by zeroes up to the high bin.
                //
                highest_range_upper_digit = highest_range_digit;
                // The lower end of the upper leaf is highest digit * 10^(length - 1). "55" gives
                // 50 and "2090" gives 2000.
                for (l=1; l<leaf.sub_range_highest_bin.length(); l++) { highest_range_upper_digit *= 10; }
                
                next_level_leaves.addElement(new MCBinRangeLeaf("" + highest_range_upper_digit, leaf.sub_range_highest_bin));
            }
        }

        //
        // Add the leaf to the Vector for its level in the leaf hash,
        // creating the Vector if there is none yet.
        //
        current_level_leaves = null;
        level = new Integer(leaf_level);
        // Leaves are appended in the order processLeaf is called, which is depth-first. That order
        // carries through to the result order.
        if (leaf_hash.containsKey(level) == true)
        {
            current_level_leaves = (Vector)leaf_hash.get(level);
        }
        else
        {
            current_level_leaves = new Vector();
        }
        current_level_leaves.addElement(leaf);
        leaf_hash.put(level, current_level_leaves);

        //
        // Finally we set the leaf's next_leaves to the collection
        // of leaves that we have just created.
        //
        leaf.next_leaves = next_level_leaves;

        return next_level_leaves;
    }

    /**
     * Processes the given leaf and recursively adds its sub-leaves to the tree.
     * Sub-leaves of length 1 are not split further; their results are filled
     * in directly, and the deepest such level is recorded in highest_level.
     */
     protected void addLeaf(MCBinRangeLeaf leaf, int leaf_level)
     {
        int i;
        int lowest_digit;
        int highest_digit;
        // This leaf is registered at leaf_level before any of its sub-leaves are processed.
        Vector next_leaves = processLeaf(leaf, leaf_level);
        Enumeration next_leaves_enum = next_leaves.elements();
        MCBinRangeLeaf next_leaf;

        while (next_leaves_enum.hasMoreElements() == true)
        {
            next_leaf = (MCBinRangeLeaf)next_leaves_enum.nextElement();
            if (next_leaf.sub_range_lowest_bin.length() > 1)
            {
                addLeaf(next_leaf, leaf_level+1);
            }
            else
            {
                //
                // Now we set the highest_level field if need be. This
                // is used by buildBinList.
                //
                if (leaf_level > highest_level)
                {
                    highest_level = leaf_level;
                }

                lowest_digit = Integer.parseInt(next_leaf.sub_range_lowest_bin);
                highest_digit = Integer.parseInt(next_leaf.sub_range_highest_bin);
                // A difference of 9 only occurs for "0".."9".
                if (highest_digit - lowest_digit == 9)
                {
                    //
                    // The whole [0-9] range is covered, so the empty string
                    // is added.
                    //
                    next_leaf.leaf_result.addElement("");
                }
                else
                {
                    //
                    // We simply dump out the digits one at a time.
                    //
                    for (i=lowest_digit; i<=highest_digit; i++)
                    {
                        // For example, "5".."9" adds the five results "5" to "9".
                        next_leaf.leaf_result.addElement("" + i);
                    }
                }
            }
        }
     }

}

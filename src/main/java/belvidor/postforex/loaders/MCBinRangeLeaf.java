/*
 * Holds one BIN sub-range by its lowest and highest BIN strings, plus a common value and three
 * vectors that the constructor leaves empty.
 */
package belvidor.postforex.loaders;

import java.util.Vector;

public class MCBinRangeLeaf
{
    protected String            sub_range_lowest_bin;
    protected String            sub_range_highest_bin;
    protected String            common;
    protected Vector            range_digits;
    protected Vector            next_leaves;
    protected Vector            leaf_result;
    
    public MCBinRangeLeaf(String sub_range_lowest_bin, String sub_range_highest_bin)
    {
        this.sub_range_lowest_bin  = sub_range_lowest_bin;
        this.sub_range_highest_bin = sub_range_highest_bin;
        // Only common starts null; the three vectors are created non-null.
        this.common                = null;
        this.range_digits          = new Vector();
        this.next_leaves           = new Vector();
        this.leaf_result           = new Vector();
    }
}

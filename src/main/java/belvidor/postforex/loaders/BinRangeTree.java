/*
 * Turns a range of equal-length digit strings into a list of prefixes that together cover every
 * number in that range. addLeaf drives processLeaf recursively: a leaf either peels off a common
 * leading prefix into one shorter child, or, when the first digits differ, records the whole
 * digits between them and splits into a lower and an upper child. processLeaf files every leaf by
 * depth in leaf_hash. buildBinList then walks those depths from the deepest back to the root, so
 * each leaf combines its children's finished leaf_result into its own.
 */
package belvidor.postforex.loaders;

public class BinRangeTree
{
  /**
   * Deepest level at which a leaf had one-digit children; addLeaf raises it and buildBinList
   * starts its bottom-up pass there.
   */
  int highest_level;
  
  /**
   * Maps a level, boxed as Integer, to the Vector of leaves that processLeaf registered at that
   * depth.
   */
  java.util.Hashtable leaf_hash;
  
  public BinRangeTree()
  {
    highest_level = 0;
    
    leaf_hash = new java.util.Hashtable();
    
  }
  
  
  // This method is used to compile a list of bins in the specified range.
  protected java.util.Vector buildBinList(String lowest_bins_in_range, String highest_bins_in_range)
  {
    // clear BUILD data
    this.leaf_hash.clear();
    // Both fields keep state from any earlier call, so resetting them lets one tree be reused for
    // several ranges, as main does.
    this.highest_level = 0;
    
    // create root
    belvidor.postforex.loaders.BinRangeLeaf first_leaf = 
            new belvidor.postforex.loaders.BinRangeLeaf(lowest_bins_in_range, highest_bins_in_range);
    // recursively build the tree
    this.addLeaf(first_leaf, 0);
    // start from the deepest level and work back up to the root
    for(int i = this.highest_level; i >= 0; i--)
    {
      // Every level from the root down to highest_level holds at least one leaf, because
      // processLeaf always yields a child and recursion goes one level at a time. Going deepest
      // first means each child's leaf_result is complete before its parent reads it. One-digit
      // children were already filled in by addLeaf.
      java.util.Vector leaves = (java.util.Vector)this.leaf_hash.get(new java.lang.Integer(i));
      java.util.Enumeration bin_leaves = leaves.elements();
      while(bin_leaves.hasMoreElements())
      {
        belvidor.postforex.loaders.BinRangeLeaf bin_leaf = 
                (belvidor.postforex.loaders.BinRangeLeaf)bin_leaves.nextElement();
        // A common-prefix leaf prepends its prefix to each child result; for 105..155 the root has
        // common "1" and turns child results "1".."4", "05".."09", "50".."55" into "11".."14",
        // "105".."109", "150".."155".
        if(bin_leaf.common != null)
        {
          // common prefix
          java.util.Enumeration higher_leaves_enum = bin_leaf.next_leaves.elements();
          while(higher_leaves_enum.hasMoreElements())
          {
            belvidor.postforex.loaders.BinRangeLeaf higher_leaf = 
                    (belvidor.postforex.loaders.BinRangeLeaf)higher_leaves_enum.nextElement();
            java.util.Enumeration prev_results_enum = higher_leaf.leaf_result.elements();
            while(prev_results_enum.hasMoreElements())
            {
              java.lang.String r = (java.lang.String)prev_results_enum.nextElement();
              // prefix the common part of this level to this lower level's resulting numbers
              bin_leaf.leaf_result.addElement(
                      new java.lang.StringBuffer().append(bin_leaf.common).append(r).toString());
            }
          }
        }
        else // subranges
        {
          // add digits between 2 subranges since all these BINs are in range
          java.util.Enumeration range_digits_enum = bin_leaf.range_digits.elements();
          // Whole digits strictly between the two differing first digits come first, each as a
          // one-digit prefix; for the leaf 05..55 these are "1" to "4".
          while(range_digits_enum.hasMoreElements())
          {
            java.lang.String r = (java.lang.String)range_digits_enum.nextElement();
            bin_leaf.leaf_result.addElement(r); // digit
          }
          // Children's results are copied unchanged because a split leaf has no prefix of its own,
          // and its lower and upper children's strings already begin with their own first digit.
          java.util.Enumeration higher_leaves_enum = bin_leaf.next_leaves.elements();
          while(higher_leaves_enum.hasMoreElements())
          {
            belvidor.postforex.loaders.BinRangeLeaf higher_leaf = 
                    (belvidor.postforex.loaders.BinRangeLeaf)higher_leaves_enum.nextElement();
            java.util.Enumeration prev_results_enum = higher_leaf.leaf_result.elements();
            while(prev_results_enum.hasMoreElements())
            {
              java.lang.String r = (java.lang.String)prev_results_enum.nextElement();
              // copy this lower level's resulting numbers
              bin_leaf.leaf_result.addElement(r);

            }
          }

        }
      }
    }
    // return the final result (root's results)
    return first_leaf.leaf_result;
  }
  
  
  // test
  public static void main(String[] args)
  {
    // Runs three sample ranges, printing a hand-written expected list before the list buildBinList
    // returns so the two can be compared by eye.
    belvidor.postforex.loaders.BinRangeTree tree_test = new belvidor.postforex.loaders.BinRangeTree();
    
   
    // TEST 1
    System.out.println("Test BIN range: " + "105" + " " + "155");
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

    java.util.Vector bins_in_range = tree_test.buildBinList("105", "155");
    java.util.Enumeration bin_enum = bins_in_range.elements();
    while(bin_enum.hasMoreElements())
    {
      java.lang.String bin = (java.lang.String)bin_enum.nextElement();
      System.out.println(new java.lang.StringBuffer().append(bin).append(" ").toString());
    }

    System.out.println();
    System.out.println();
    // Test 2
    System.out.println("Test BIN range: " + "1000" + " " + "2090");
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

    // For 1000..2090 the first digits differ, so the root splits into 1000..1999 and 2000..2090;
    // the first reduces to common "1" over 000..999, whose all-zero and all-nine bounds collapse
    // to the single result "1".
    bins_in_range = tree_test.buildBinList("1000", "2090");
    bin_enum = bins_in_range.elements();
    while(bin_enum.hasMoreElements())
    {
      java.lang.String bin = (java.lang.String)bin_enum.nextElement();
      System.out.println(new java.lang.StringBuffer().append(bin).append(" ").toString());
    }

    System.out.println();
    System.out.println();
    // Test 3
    System.out.println("Test BIN range: " + "5218121000000000000" + " " + "5218129999899999999");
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
    while(bin_enum.hasMoreElements())
    {
      java.lang.String bin = (java.lang.String)bin_enum.nextElement();
      System.out.println(new java.lang.StringBuffer().append(bin).append(" ").toString());
    }

    System.out.println();
    System.out.println();
  }
  
  
  /**
   * Splits one leaf into its next-level children and registers the leaf under its level in
   * leaf_hash. The prefix scan runs only below the full length, so a common prefix never takes the
   * last digit and a common-prefix child always keeps at least one digit.
   */
  protected java.util.Vector processLeaf(belvidor.postforex.loaders.BinRangeLeaf leaf, int leaf_level)
  {
    boolean has_common_range = false;
    java.util.Vector next_level_leaves = new java.util.Vector();
    int highest_matched_pos = 1;
    // find common parts between the 2 numbers
    for(int i = 1; i < leaf.sub_range_lowest_bin.length(); i++)
    {
      // Check if the substring so far is the same for the currently lowest and highest bins
      java.lang.String lower_sub = leaf.sub_range_lowest_bin.substring(0, i);
      java.lang.String higher_sub = leaf.sub_range_highest_bin.substring(0, i);
      if(lower_sub.equals(higher_sub))
      {
        has_common_range = true;
        // remember the end of the common part
        highest_matched_pos = i;
      }
      else
      {
        break; // no common bins
      }
    }
    if(has_common_range)
    {
      // The child gets the remaining digits of each bound, e.g. 05..09 gives common "0" and child
      // 5..9.
      leaf.common = leaf.sub_range_lowest_bin.substring(0, highest_matched_pos);
      
      // need to expand the no longer common bins
      belvidor.postforex.loaders.BinRangeLeaf valid_bins_leaf = 
              new belvidor.postforex.loaders.BinRangeLeaf(
                      leaf.sub_range_lowest_bin.substring(
                              highest_matched_pos, leaf.sub_range_lowest_bin.length()),
                              leaf.sub_range_highest_bin.substring(
                                      highest_matched_pos, leaf.sub_range_highest_bin.length()));
      next_level_leaves.addElement(valid_bins_leaf);
    }
    else
    {
      // When the first digits differ but the bounds are all zeros and all nines, every number of
      // that length is covered; the single 0..9 child later yields an empty result, so the prefix
      // above stands for the whole block.
      if(leaf.sub_range_lowest_bin.equals(
              belvidor.core.util.Convert.resize(
              "", leaf.sub_range_lowest_bin.length(), '0', false))
      && leaf.sub_range_highest_bin.equals(
              belvidor.core.util.Convert.resize(
              "", leaf.sub_range_highest_bin.length(), '9', false)))
      {
        next_level_leaves.addElement(new belvidor.postforex.loaders.BinRangeLeaf("0", "9"));
      }
      else
      {
        // no common BINs
        int lowest_range_digit = java.lang.Integer.parseInt(
                leaf.sub_range_lowest_bin.substring(0,1));
        // Only the first digit of each bound is parsed; a non-digit there makes Integer.parseInt
        // throw NumberFormatException.
        int highest_range_digit = java.lang.Integer.parseInt(
                leaf.sub_range_highest_bin.substring(0,1));

        // range spans whole digits in between
        for(int j = lowest_range_digit + 1; j < highest_range_digit; j++)
        {
          leaf.range_digits.addElement(new java.lang.StringBuffer().append("").append(j).toString());
        }

        // Upper end of the lower child is one below the next first digit followed by zeros: for
        // low 05 it is (0+1)*10-1 = 9, then resized with '0' to the low bound's length.
        long lower_range_upper_digit = lowest_range_digit + 1;
        for(int k = 1; k < leaf.sub_range_lowest_bin.length(); k++)
        {
          lower_range_upper_digit *= 10;
        }
        lower_range_upper_digit -= 1;

        belvidor.postforex.loaders.BinRangeLeaf valid_bins_lower_leaf = 
                new belvidor.postforex.loaders.BinRangeLeaf(
                leaf.sub_range_lowest_bin,
                belvidor.core.util.Convert.resize(
                        (new java.lang.StringBuffer().append("").append(lower_range_upper_digit).toString()), 
                        leaf.sub_range_lowest_bin.length(),
                        '0', false));
        next_level_leaves.addElement(valid_bins_lower_leaf);

        // Lower end of the upper child is the high first digit followed by zeros: for high 55 it
        // is 5*10 = 50, giving the child 50..55.
        long highest_range_upper_digit = highest_range_digit;
        for(int l = 1; l < leaf.sub_range_highest_bin.length(); l++)
        {
          highest_range_upper_digit *= 10;
        }

        belvidor.postforex.loaders.BinRangeLeaf valid_bins_higher_leaf = 
                new belvidor.postforex.loaders.BinRangeLeaf(
                new java.lang.StringBuffer().append("").append(highest_range_upper_digit).toString(),
                leaf.sub_range_highest_bin);
        next_level_leaves.addElement(valid_bins_higher_leaf);
      }
    }// if there are common parts in this range
    // set all self values
    java.util.Vector current_level_leaves = null;
    // Leaves at the same depth share one Vector; the put stores that same Vector again when it
    // already existed.
    java.lang.Integer level = new java.lang.Integer(leaf_level);
    if(this.leaf_hash.containsKey(level))
    {
      current_level_leaves = (java.util.Vector)this.leaf_hash.get(level);
    }
    else
    {
      current_level_leaves = new java.util.Vector();
    }
    current_level_leaves.addElement(leaf);
    this.leaf_hash.put(level, current_level_leaves);
    // buildBinList later reads next_leaves to gather this leaf's children's results.
    leaf.next_leaves = next_level_leaves;
    return next_level_leaves;
  }
  
  /**
   * Depth-first recursion: children longer than one digit are processed one level deeper, while
   * one-digit children are final and get their leaf_result filled here, before buildBinList's
   * bottom-up pass.
   */
  protected void addLeaf(belvidor.postforex.loaders.BinRangeLeaf leaf, int leaf_level)
  {
    // process this leaf's lower and higher subranges and store the subleaves created for 
    // the next level of recursion
    java.util.Vector next_leaves = this.processLeaf(leaf, leaf_level);
    
    // add a subleaf to its parent leaf
    java.util.Enumeration next_leaves_enum = next_leaves.elements();
    while(next_leaves_enum.hasMoreElements())
    {
      belvidor.postforex.loaders.BinRangeLeaf next_leaf = 
              (belvidor.postforex.loaders.BinRangeLeaf)next_leaves_enum.nextElement();
      if(next_leaf.sub_range_lowest_bin.length() > 1)
      {
        // deeper leaf
        this.addLeaf(next_leaf, leaf_level + 1);
      }
      else // subrange digits
      {
        // The parent's level is recorded, not the child's, because one-digit children are never
        // registered in leaf_hash; their parent is the deepest leaf buildBinList must visit.
        if(leaf_level > this.highest_level)
        {
          this.highest_level = leaf_level;
        }
        
        // all digits in the range are in result and any other's in between
        int lowest_digit = java.lang.Integer.parseInt(next_leaf.sub_range_lowest_bin);
        int highest_digit = java.lang.Integer.parseInt(next_leaf.sub_range_highest_bin);
        // if there are no digits missing in between these numbers
        if(highest_digit - lowest_digit == 9) // signifies all the digits are in this range
        {
          // A 0..9 child covers every digit, so it contributes an empty string and the parent's
          // prefix alone becomes the result; 000..999 yields "" and its ancestor with common "1"
          // then yields "1".
          next_leaf.leaf_result.addElement("");
        }
        else
        {
          // Otherwise each digit from low to high inclusive is listed, e.g. 5..9 gives "5" to "9";
          // if the low digit exceeds the high one, nothing is added.
          for(int i = lowest_digit; i <= highest_digit; i++) 
          { 
            // add these digits to the result
            next_leaf.leaf_result.addElement(new java.lang.StringBuffer().append("").append(i).toString()); 
          }
          // do not add digits in between as these have been added to result
          // already by the processLeaf() method, 
          // seeing as this is a subrange leaf (one digit sub range)
        }
      }
    }// for each next possible level
  }// addLeaf
  
}// class BinRangeTree

package norbevia;

/**
 * Holds a name together with a signature; arrays of these can be
 * sorted by name and signature.
 */

public class NameSignaturePair
{
  public Name name;
  public String signature;

  /**
   * Built once from the qualified name followed by the signature: "p.A" and "(int)" give
   * "p.A(int)". Changing the public fields later does not change the sort order.
   */
  private String key;  // what the array will be sorted by

  /**
   * Quicksort of items[left..right] on key with the middle element as pivot. An empty array does
   * nothing.
   */
  private static void recurse(NameSignaturePair[] items, int left, int right)
  {
    int i = left;
    int j = right;

    if(right > left)
    {
      int mid = (left + right)/2;

      String str = items[mid].key;

      while(i <= j)
      {
        while(i < right && items[i].key.compareTo(str) < 0) i++;
        while(j > left && items[j].key.compareTo(str) > 0) j--;

        if(i <= j)
        {
          NameSignaturePair temp = items[i];

          items[i] = items[j];
          items[j] = temp;
          i++;
          j--;
        }
      }

      if(left < j) recurse(items, left, j);
      if(i < right) recurse(items, i, right);
    }
  }

  public static void sort(NameSignaturePair[] items)
  {
    recurse(items, 0, items.length-1);
    return;
  }

  public NameSignaturePair(Name name, String signature)
  {
    this.name = name;
    this.signature = signature;
    key = name.getQualified() + signature;
  }
}

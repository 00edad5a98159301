/*
 * Wraps a type name that is compared and hashed by its qualified string, and provides shared
 * constants for the primitive types. The hash is Crc16 over the qualified text, so equal names
 * hash alike. The short display form is computed lazily from TypeTable: inner types keep one more
 * trailing identifier than their nesting level, and others keep only the last identifier.
 */
package norbevia;

public final class Name
{
  public final static Name VOID = new Name("void");
  public final static Name BOOLEAN = new Name("boolean");
  public final static Name CHAR = new Name("char");
  public final static Name BYTE = new Name("byte");
  public final static Name SHORT = new Name("short");
  public final static Name INT = new Name("int");
  public final static Name LONG = new Name("long");
  public final static Name FLOAT = new Name("float");
  public final static Name DOUBLE = new Name("double");

  private String _qualified;        // standard name
  /**
   * Filled on the first getSimple call and cached afterwards.
   */
  private String _simple;           // what user sees; works with inner classes
  private String _lastIdentifier;
  private int _hashCode;

  // quicksort by qualified name
  static void sort_recurse(Name[] a, int l, int r)
  {
    int i = l;
    int j = r;

    // Ranges of zero or one element need no work; sort on an empty array calls this with r = -1
    // and returns at once.
    if(r > l)
    {
      Name v = a[(l+r)/2];

      while(i<=j)
      {
        // Both scans are bounded by the range ends, so they never run past l or r.
        for(;i<r && a[i].compareTo(v)<0; i++);

        for(;j>l && a[j].compareTo(v)>0; j--);
        if(i<=j)
        {
          Name t = a[i];

          a[i] = a[j];
          a[j] = t;

          i++;
          j--;
        }
      }

      if (l < j) sort_recurse(a,l,j);
      if (i < r) sort_recurse(a,i,r);
    }
  }

  public String toString()
  {
    return getClass().getName()
      + "[qualified=" + _qualified
      + ",simple=" + _simple
      + ",hashCode=" + _hashCode
      + ']'
    ;
  }

  public int hashCode()
    { return _hashCode; }

  /**
   * void counts as primitive here, so callers skip type lookup for it as well.
   */
  public boolean isPrimitive()
  {
    if
    (
      !_qualified.equals("void")
      && !_qualified.equals("int")
      && !_qualified.equals("boolean")
      && !_qualified.equals("double")
      && !_qualified.equals("char")
      && !_qualified.equals("byte")
      && !_qualified.equals("float")
      && !_qualified.equals("long")
      && !_qualified.equals("short")
    )
      return false;
    return true;
  }

  public static void sort(Name[] items)
  {
    sort_recurse(items,0,items.length-1);
    return;
  }

  public String getLastIdentifier()
    { return _lastIdentifier; }

  public Name(String s)
  {
    _qualified = s;
    _lastIdentifier = getIdentifiersFromBack(s, 1);
    _hashCode = Crc16.calcHash(s);
  }

  /**
   * Returns the last num dot-separated identifiers. For example, pkg.Outer.Inner with num 2 moves
   * idx through 14, 8 and 2, giving substring(4) = Outer.Inner. A name with no dot, or with too
   * few dots to reach num, comes back whole.
   */
  private String getIdentifiersFromBack(String s, int num)
  {
    if(s.indexOf('.') == -1) return s;

    int idx = s.length() - 1;

    while(idx > 0 && num > 0){
      idx = s.lastIndexOf('.', idx) - 1;
      num--;
    }

    if(idx > 0) return s.substring(idx+2);
    return s;
  }

  public int compareTo(Name name)
  {
    return _qualified.compareTo(name._qualified);
  }

  public boolean equals(Object obj)
  {
    return ((Name)obj)._qualified.equals(_qualified);
  }

  public String getQualified()
  {
    return _qualified;
  }

  public String getSimple()
  {

    if(_simple != null) return _simple;

    // The lookup happens only once per Name, so the result reflects TypeTable as it stood at the
    // first call.
    Type type = TypeTable.get(this);

    if(type == null || type instanceof UnknownType)
    {
      _simple = _lastIdentifier;
    }
    else
    {
      ReferenceType rType = (ReferenceType)type;

      // An inner type at nesting level n keeps n+1 identifiers; for example, level 1 shows
      // Outer.Inner.
      if(rType.isInner())
        _simple = getIdentifiersFromBack(_qualified, rType.getNestingLevel()+1);
      else
      {
        _simple = _lastIdentifier;
      }
    }
    return _simple;
  }
}

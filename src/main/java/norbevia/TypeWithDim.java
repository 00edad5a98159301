package norbevia;

/**
 *  A low-level object that associates a "fully-qualified" <tt>Name</tt>
 *  with an array dimension specifier.
 */
public final class TypeWithDim implements Cloneable {

  /**
   *  The <tt>Name</tt> part.
   */
  private Name _name;
  /**
   *  Boolean describing whether the type is an array.
   */
  private boolean _isArray = false;
  /**
   *  The size of the array dimension, e.g. int[][] = 2.
   */
  private int _dimSize;

  /**
   * Return the full name of the type identifier without array dimensions.
   */
  public Name getTypeName() { return _name; }

  /*  Used by debugging methods  */
  public String toString() { return getQualifiedName(); }

  /**
   * Increment the number of array dimensions.
   */
  public void incTypeDim() { 

    _dimSize++;
    // Once set, the array flag is never cleared; dimensions only grow.
    _isArray = true;
  }

  /**
   * Get the simple type name followed by its array brackets.
   */
  public String getSimpleName() { 
    // For example, name "int" after two calls to incTypeDim gives "int[][]".
    return _name.getSimple() + getBrackets(); 
  }

  /**
   * Get the array dimension brackets.
   */
  public String getBrackets() { 

    StringBuffer brackets = new StringBuffer("");
    for (int i = 0; i < _dimSize; i++)
      brackets.append("[]"); 
    return brackets.toString();
  }

  /**
   * Retrieve the number of dimensions for this type.
   */
  public int getDimensions() {

    return _dimSize;
  }

  /**
   * Get the qualified type name followed by its array brackets.
   */
  public String getQualifiedName() { 

    return _name.getQualified() + getBrackets(); 
  }

  /**
   * Used to check if the type contains array dimensions.
   */
  public boolean isArray() { return _isArray; }

  /**
   * Shallow clone of object.
   */
  public Object clone() {
    try {
      // The copy shares the same Name but has its own dimension count, so incTypeDim on it leaves
      // this object unchanged. setTypeName on the copy replaces only the copy's reference.
      return (TypeWithDim)super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  /**
   *  Specify a"fully-qualified" <tt>Name</tt> without array dimensions.
   */
  public void setTypeName(Name name) { _name = name; }
}

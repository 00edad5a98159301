package norbevia;

/**
 *  <tt>Type</tt> denotes an entity in a compiled Java program that
 *  is a class (<tt>ClassType</tt>), interface (<tt>InterfaceType</tt>),
 *  or array (<tt>ArrayType</tt>).
 *  <p>
 *  <hr>
 *
 *  @see            Modifiers
 *  @see            Name
 */
public interface Type {

  /*  Used in debugging methods  */
  public String toString();

  /**
   *  Members and methods that use a type may also employ this identifier
   */
  public String getSimpleName();

  /**
   *  Get the qualified name of a type.
   */
  public String getQualifiedName();

}

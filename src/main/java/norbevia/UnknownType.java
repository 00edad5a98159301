package norbevia;

/**
 * A class for object which have inadequate or failed type resolution.
 * These types will not be processed by generator objects.
 * <p>
 * <hr>
 *
 *
 * @see         Type
 */
public class UnknownType implements Type {
  /**
   * Name of type.
   */
  private Name _name;

  /**
   * Get the type name.
   */
  public String getSimpleName() { return _name.getSimple(); }

  /**
   * Sole construtor.
   */
  public UnknownType(Name n) { 
    // Created by TypeTable.resolve for names found nowhere. The name must be non-null for the
    // getters to work.
    _name = n;
  }

  /**
   * Get the fully-qualified type name.
   */
  public String getQualifiedName() { return _name.getQualified(); }

}

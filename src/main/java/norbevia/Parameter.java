package norbevia;

/**
 * A <tt>Parameter</tt> is either a formal argument to a method, or a
 * constructor.  It is represented as a <i>variable</i> type, <tt>Assignable</tt>.
 * <p>
 * <hr>
 *
 * @see            CallableMember
 * @see            Variable
 */
public class Parameter implements Assignable {
  private TypeWithDim _twd;
  private Modifiers _mod;
  private String _identifier;
  private CallableMember _owner;

  /**
   * Retrieve the <tt>CallableMember</tt> that owns this parameter list.
   */
  public CallableMember getOwner() { return _owner; }

  /**
   * Increment the array dimension size of this parameter.
   *
   * @see TypeWithDim#incTypeDim()
   */
  public void incTypeDim() {

    // Requires setTypeWithDim to have been called first.
    _twd.incTypeDim();
  }

  /**
   *  Set the variable's identifying name.
   */
  public void setIdentifier(String i) { _identifier = i; }

  /**
   *  Retrieve the variable's identifying name.
   */
  public String getIdentifier() { return _identifier; }

  /**
   * Set this parameter's type.
   */
  public void setTypeWithDim(TypeWithDim twd) { _twd = twd; }

  /**
   * Interface method.
   *
   * @see Assignable#getTypeWithDim()
   */
  public TypeWithDim getTypeWithDim() { return _twd; }

  /**
   * Constructor.
   */
  public Parameter(CallableMember owner) { 
    _owner = owner; 
  }

  /**
   * Interface method.
   *
   * @see Assignable#setModifiers
   */
  public void setModifiers(Modifiers m) { _mod = m; }

  /**
   * Interface method.
   *
   * @see Assignable#getModifiers()
   */
  public Modifiers getModifiers() { return _mod; }

  /**
   * Resolve the (full) type name of this parameter.
   *
   * @see TypeTable#resolve(Name,SourceFile)
   */
  public void resolve() {

     Name type = null;

     /*  Resolve the type  */
     if (!(_twd.getTypeName().isPrimitive())) {
       type = TypeTable.resolve(_twd.getTypeName(),
          _owner.getOwner().getSourceFile());
       _twd.setTypeName(type);
     }
  }
}

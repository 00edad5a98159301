/*
 * Models a parsed method: on top of the inherited callable-member data it keeps a return type and
 * optional names of the class it overrides and the interface it implements. resolve() runs the
 * inherited resolution first, then qualifies the return type against the owner's source file. When
 * that type is internal to TypeTable, it records this method in that type's returned-by list.
 * toString renders a declaration-like line from the same data.
 */
package norbevia;

public class MethodMember
extends
  CallableMember
{
  private TypeWithDim _returnType;
  protected MethodMember next;

  private Name _overrides, _implements;

  public void setReturnType(TypeWithDim typeWithDim)
    { _returnType = typeWithDim; }

  public MethodMember(ReferenceType type)
    { super(type); }

  public TypeWithDim getReturnType()
    { return _returnType; }

  public void setOverrides(Name homeClassName)
    { _overrides = homeClassName; }

  public Name getOverrides()
    { return _overrides; }

  /**
   * Output is ordered as doc comment (when present), modifiers, return type, name, parameter list
   * and throws clause, with overrides/implements notes on their own indented lines; modifiers and
   * return type must already be set.
   */
  public String toString()
  {
    String nl = Settings.nl;
    StringBuffer buf = new StringBuffer(_docComment != null
      ? ("/** " + _docComment + "\t */" + nl + "\t")
      : ""
    );

    buf.append(getModifiers().toString() + " " + getReturnType().toString()
      + " " + getIdentifier() + "("
    );

    Parameter[] parms = getParameters();

    for(int i=0; i < parms.length; i++){
      buf.append(parms[i].getTypeWithDim().toString());
      buf.append(" " + parms[i].getIdentifier());
      if(i + 1 != parms.length) buf.append(", ");
    }

    buf.append(')');

    Name[] temp = getThrowsList();

    // A null throws list means no throws clause; each thrown name prints fully qualified.
    if(temp != null){
      buf.append(" throws ");

      for(int i=0; i < temp.length; i++){
        buf.append(temp[i].getQualified());
        if(i + 1 != temp.length) buf.append(", ");
      }
    }

    if(_overrides != null) buf.append(nl + "\t\toverrides method in class " +
      _overrides.getQualified()
    );

    if(_implements != null) buf.append(nl + "\t\timplements method in interface " +
      _implements.getQualified()
    );

    return buf.toString();
  }

  /**
   * The return type must have been set first.
   */
  public void incReturnTypeDim(){
    _returnType.incTypeDim();
  }

  public void setImplements(Name s)
    { _implements = s; }

  public Name getImplements()
    { return _implements; }

  public void resolve()
  {
    super.resolve();

    Name returnTypeName = _returnType.getTypeName();

    // Primitive return types, including void, need no lookup and are left as written.
    if(!returnTypeName.isPrimitive()){
      Name qualifiedName = TypeTable.resolve(returnTypeName, _owner.getSourceFile());

      _returnType.setTypeName(qualifiedName);

      if(TypeTable.isInternal(qualifiedName)){
        ((ReferenceType)TypeTable.get(qualifiedName))
          .addToReturnedByList(getOwner().getName(), _signature)
          ;
      }
    }

    setResolved();
  }
}

/*
 * Abstract base for the members of a parsed reference type, holding its owner, modifiers,
 * identifier, doc comment and a resolved flag. Subclasses supply signature handling, text
 * rendering and resolve(); resolve() is expected to call setResolved when it finishes, as
 * MethodMember's does.
 */
package norbevia;

public abstract class Member
{
  protected Modifiers _modifiers;
  protected String _identifier;         // ie:  deposit, withdraw, ATM_NUMBER, myVar

  protected DocComment _docComment;
  protected ReferenceType _owner;
  protected boolean _resolved;    // true if resolve() has been called

  public ReferenceType getOwner(){ return _owner; }

  public void setDocComment(DocComment d){ _docComment = d; }
  public DocComment getDocComment(){ return _docComment; }

  public void setResolved(){ _resolved = true; }
  public abstract String toString();
  public boolean isResolved(){ return _resolved; }

  public abstract void setSignature(String s);
  public abstract String getSignature();

  public void setIdentifier(String s)
    {_identifier = s;}

  public String getIdentifier()
    {return _identifier;}


  public Member(ReferenceType owner)
  {
    _owner = owner;
  }

  public void setModifiers(Modifiers mods)
  {
    _modifiers = mods;
  }

  public Modifiers getModifiers()
  {
    return _modifiers;
  }

  public abstract void resolve();
}

/*
 * Keeps a member's modifiers as a bit set in which each constant is a distinct power of two; add
 * ORs flags in and the predicates test single bits, so adding a flag twice has no effect.
 */
package norbevia;

public class Modifiers
{
  public final static int PACKAGE = 1,
    PUBLIC = 2,
    PROTECTED = 4,
    PRIVATE = 8,

    STATIC = 16,
    ABSTRACT = 32,
    FINAL = 64,
    TRANSIENT = 128,
    VOLATILE = 256,

    SYNCHRONIZED = 512,
    NATIVE = 1024;

  private int flag;

  public boolean isAbstract()
  {
    if((flag & ABSTRACT) == 0) return false;

    return true;
  }

  public boolean isPublic()
  {
    if((flag & PUBLIC) == 0) return false;

    return true;
  }

  public boolean isStatic()
  {
    if((flag & STATIC) == 0) return false;

    return true;
  }

  public boolean isSynchronized()
  {
    if((flag & SYNCHRONIZED) == 0) return false;

    return true;
  }

  public Modifiers()
  {}

  /**
   * Words come out in a fixed order no matter how the flags were added, each followed by a space;
   * for example, STATIC|PUBLIC gives public static with a trailing space. PACKAGE produces no
   * word, so a package-only set renders as empty text.
   */
  public String toString()
  {
    if(flag == 0) return "";

    StringBuffer buf = new StringBuffer();

    if((flag & PUBLIC) != 0) buf.append("public ");
    if((flag & PRIVATE) != 0) buf.append("private ");
    if((flag & PROTECTED) != 0) buf.append("protected ");
    if((flag & ABSTRACT) != 0) buf.append("abstract ");
    if((flag & STATIC) != 0) buf.append("static ");
    if((flag & FINAL) != 0) buf.append("final ");
    if((flag & TRANSIENT) != 0) buf.append("transient ");
    if((flag & VOLATILE) != 0) buf.append("volatile ");
    if((flag & NATIVE) != 0) buf.append("native ");
    if((flag & SYNCHRONIZED) != 0) buf.append("synchronized ");

    return buf.toString();
  }

  public void add(int i)
  {
    flag |= i;
  }

  public boolean isPackage()
  {
    if((flag & PACKAGE) == 0) return false;

    return true;
  }

  public boolean isPrivate()
  {
    if((flag & PRIVATE) == 0) return false;

    return true;
  }

  public boolean isTransient()
  {
    if((flag & TRANSIENT) == 0) return false;

    return true;
  }

  public boolean isVolatile()
  {
    if((flag & VOLATILE) == 0) return false;

    return true;
  }

  /**
   * True when any bit of val is set, so a multi-bit mask such as PRIVATE+PACKAGE matches if either
   * flag is present.
   */
  public boolean has(int val){
    if((flag & val) == 0) return false;

    return true;
  }

  public boolean isProtected()
  {
    if((flag & PROTECTED) == 0) return false;

    return true;
  }

  public boolean isFinal()
  {
    if((flag & FINAL) == 0) return false;

    return true;
  }

  public boolean isNative()
  {
    if((flag & NATIVE) == 0) return false;

    return true;
  }
}

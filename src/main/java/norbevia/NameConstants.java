/*
 * Shared Name constants for three core java.lang types.
 */
package norbevia;

public interface NameConstants
{
  public final static Name JAVA_LANG_OBJECT = new Name("java.lang.Object");
  public final static Name JAVA_LANG_ERROR = new Name("java.lang.Error");
  public final static Name JAVA_LANG_EXCEPTION = new Name("java.lang.Exception");
}

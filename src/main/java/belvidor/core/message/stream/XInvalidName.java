package belvidor.core.message.stream;

/**
 * This runtime exception is thrown when a field name is requested which is not
 * a valid field.
 */
public class XInvalidName extends RuntimeException
{
private String field_name;

/**
 * Create a string representation of this object for easy interrogation.
 */
public String toString ()
{
  return super.toString() + " " + field_name;
}

/**
 * Only this package can throw it; toString appends the name.
 */
XInvalidName (String field_name)
{
  this.field_name = field_name;
}
}

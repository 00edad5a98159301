package norbevia;

/**
 *  Multipurpose exception thrown by <tt>Parser</tt> objects.
 *
 *  @see            Parser
 *  @see            Lexer
 */

public class ParseError extends Exception {

  /**
   *  Create a <tt>ParseError</tt> object with no detailed message.
   */
  public ParseError() { super(); }

  /**
   *  Create a <tt>ParseError</tt> object with a detailed message.
   *
   *  @param s A detailed message indicating the parse error
   */
  public ParseError(String s) { super(s); }
}

package belvidor.core.doc;

/** 
 * Classes that implement this interface modify (if necessary) the given string.
 *
 * <pre>
 * @see LineEditorStream
 * </pre>
 */

public interface LineEditor
{
   /**
    * When used by LineEditorStream, this receives one whole line including its '\n' and returns
    * the text written in its place.
    */
   public String editString (String input_string);
} // End of interface LineEditor

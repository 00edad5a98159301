package belvidor.core.doc;

import java.io.PrintStream;

/***************************************************************************** * 
 * This is a PrintStream that relies on an object implementing the interface 
 * LineEditor to alter the given line. Lines must be terminated by the 
 * byte '\n'.
 */

public class LineEditorStream extends PrintStream
{

   LineEditor le;
   /**
    * Grows to the longest edited line and is reused.
    */
   byte[] bytes = new byte[200];

   LineEditorStream (LineEditor le, PrintStream ps)
   {
      super (ps);

      this.le = le;
   }

   private StringBuffer string_buffer = new StringBuffer();
   private byte[] newline = { (byte) '\n'};


   public void write (int b)
   {
      // A newline goes through the array write so the buffered line is edited and emitted.
      if (b == '\n')
      {
         write (newline, 0, 1);
      }
      else
      {
         // Bytes are held until a '\n' arrives; only whole lines reach the wrapped stream.
         string_buffer.append ( (char) b);
      }
    }

   public void write (byte[] b)
   {
      write (b, 0, b.length);
   }

   public void write (byte[] b, int off, int len)
   {
      // len becomes the end index.
      len += off;
      for (; off < len; off++)
      {
         string_buffer.append ( (char) b[off]);
         if (b[off] == '\n')
         {
            String edited_string = le.editString (string_buffer.toString());
            if (edited_string.length() > bytes.length)
            {
               bytes = new byte[edited_string.length()];
            }
            // Each character is written as its low byte, matching the byte-to-char cast used when
            // buffering.
            edited_string.getBytes (0, edited_string.length(), bytes, 0);
            super.write (bytes, 0, edited_string.length());
            string_buffer.setLength(0);
         }
      }
   }

} // End of class LineEditorStream

/*
 * A PrintStream that replaces each occurrence of a search string in its output with a replacement
 * string. Bytes that could start a match are held back, counted by matched, rather than written.
 * Once the whole search string has been seen, the replacement goes to the wrapped stream. When a
 * byte breaks the match, the held prefix is written first. Because matched persists across calls,
 * a match split over several writes is still found.
 */
package belvidor.core.doc;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/***************************************************************************** * 
 * An output stream that replaces strings given to it by the PrintStream
 * superclass with the given Strings
 * 
 */ 
public class SearchReplaceStream extends PrintStream
{
   String search;
   String replace;

   byte search_bytes [];
   byte replace_bytes [];

   int search_length;
   int replace_length;

   int matched = 0;
   int i;

   public SearchReplaceStream(String search_string, String replace_string, OutputStream out)
   {
      super (out);

      search = search_string;
      search_length = search.length();
      search_bytes = new byte[search_length];
      search.getBytes(0, search_length, search_bytes, 0);
      
      replace = replace_string;
      replace_length = replace.length();
      replace_bytes = new byte[replace_length];
      replace.getBytes(0, replace_length, replace_bytes, 0);
   }

   public void write (int b)
   {
      // The held bytes equal the first matched search bytes, so they are written out again from
      // search_bytes.
      if ((byte)b != search_bytes [matched])
      {
         for (i = 0; i < matched; i++)
         {
            super.write (search_bytes[i]);
         }
         matched = 0;  
         if ((byte)b == search_bytes [0])
         {
            matched = 1;
         }
         else
         {
            super.write (b);
         }
      }
      else
      {
         matched++;
         if (matched >= search_length)
         {
            matched = 0;
            try
            {
               // The replacement bypasses this class's write methods, so it is never searched
               // again.
               out.write (replace_bytes);
            }
            catch (IOException ioe) { }
         }
      }
    }

   public void write (byte [] b)
   {
      write (b, 0, b.length);
   }

   /**
    * Applies the same matching to each byte in the range. With search "ab" and input "aab", the
    * second 'a' flushes the first 'a' and restarts at matched 1, then 'b' completes the match, so
    * the output is "a" followed by the replacement.
    */
   public void write (byte [] b, int off, int len)
   {
      len += off;
      for (; off < len; off++)
      {
         if (b[off] != search_bytes [matched])
         {
            for (i = 0; i < matched; i++)
            {
               super.write (search_bytes[i]);
            }
            matched = 0;  
            if (b[off] == search_bytes [0])
            {
               matched = 1;
            }
            else
            {
               super.write (b[off]);
            }
         }
         else
         {
            matched++;
            if (matched >= search_length)
            {
               matched = 0;
               try
               {
                  out.write (replace_bytes);
                }
               catch (IOException ioe) { }
            }
         }      
      }
   }

} // End of class SearchReplaceStream

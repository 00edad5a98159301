/*
 * A buffered input stream that can search ahead for a string without consuming it. find() pulls
 * bytes from the underlying stream and appends them to string_buffer. read() hands those buffered
 * bytes back first, in arrival order, before reading new ones. A caller can therefore test for a
 * marker and still read the file from its start.
 */
package belvidor.core.doc;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A class for stream pre-processing
 *
 */
public class PreviewInputStream extends BufferedInputStream
{
   StringBuffer string_buffer = new StringBuffer();

   // Characters looked ahead that had not yet been read
   int characters_looked_ahead = 0; 

   // Index of characters looked ahead that had not yet been read
   int look_at = 0; 

   int i;

   byte bytes[] = new byte [100];

   int matched;

   public void close() throws IOException
   {
      super.close();
      string_buffer = new StringBuffer();
      characters_looked_ahead = 0; 
      look_at = 0; 
   }

   PreviewInputStream (InputStream in)
   { 
      super (in); 
      string_buffer = new StringBuffer();
      characters_looked_ahead = 0; 
      look_at = 0; 
   }

   public int read() throws IOException
   {
      if (characters_looked_ahead > 0)
      {
         // Replays a byte stored by find and moves past it.
         i = string_buffer.charAt (look_at);
         look_at ++;
         characters_looked_ahead--;
      }
      else
      {
         i = super.read();
      }
      return i;
   }

   public boolean find (String s) throws IOException
   {
      
      s.getBytes (0, s.length(), bytes, 0);
      
      matched = 0;
      int length = s.length();

      // Scans the buffered bytes not yet read, on a copy of the index, so nothing is consumed.
      int temp_look_at = look_at; 
      for (i = 0; i <characters_looked_ahead; i++)
         {
            if ((byte)string_buffer.charAt (temp_look_at) == bytes [matched])
            {
               matched++;
               if (matched >= length)
               {
                  return true;
               }
            }
            else {
               matched = ((byte)string_buffer.charAt (temp_look_at) == bytes [0]) ? 1 : 0;
            }
            temp_look_at++;
         }
      
      while ((i = super.read()) >= 0)
      {
         // Every byte read here is kept for later read calls, whether it matches or not.
         string_buffer.append((char) i);
         characters_looked_ahead++;

         if ((byte) i == bytes [matched])
         {
            matched++;
            if (matched >= length)
            {
               matched = 0;
               return true;
            }
         }
         else 
         {
            matched = ((byte) i == bytes [0]) ? 1 : 0;
         }
      }

         // The whole remaining input is now buffered, so read still returns all of it.
         return false;


	}   

}

/*
 * Converts the text file named by the first argument into an HTML page written to the second. The
 * page gets a fixed header with the MosaicHelp.css link and the input name as its title, then the
 * content inside a pre block. Bytes are read one at a time: tabs become spaces, and '<' and '&'
 * become entities, while a column counter tracks where the next tab stop falls.
 */
package belvidor.core.doc;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
* Convert the named input file to MosaicHelp format into the named
* output file.
*/

class JavaToHtml
{

/**
 * Tab stops fall on every multiple of this many columns.
 */
static final int number_of_spaces = 3;



public static void main (String[] args) 
{
   if (args.length != 2)
   {
      System.out.println ("Usage: JavaToHtml <inputfile> <outputfile>");
      return;
   }

   FileInputStream in;
   PrintWriter out;
   try
   {
      in = new FileInputStream(args[0]);
   }
   catch (Exception e)
   {
      System.out.println("Input file " + args[0] + " could not be opened");
      System.out.println (e.toString());
      return;
   }

   try
   {
      out = new PrintWriter (
               new FileOutputStream(args[1]),true);
   }
   catch (Exception e)
   {
      System.out.println ("Output file " + args[1] + " could not be opened");
      System.out.println (e.toString());
      return;
   }


   try
   {
      out.println ("<html>");
      out.println ("<head>");
      out.println ("<LINK REL=\"StyleSheet\" HREF=\"MosaicHelp.css\" TYPE=\"text/css\">");
      out.println ("<TITLE>" + args[0] + "</TITLE>");
      out.println ("</head>");
      out.println ("<body>");
      out.println ("<pre>");
   
      int data_in;
      int cur_pos = 0;
      int next_pos = 0;
      
      while ((data_in = in.read()) != -1)
      {
         if (data_in == (byte)'\t')
         {
            // Rounds up to the next stop strictly past the current column. At column 4, (4+3)/3*3
            // = 6, so two spaces are written; at column 3 it also gives 6, so three spaces are
            // written.
            next_pos = (cur_pos + number_of_spaces) / number_of_spaces * number_of_spaces;
            for (;cur_pos < next_pos;cur_pos++)
            {
               out.write(' ');
            }
         }
         else if (data_in == (byte)'\n')
         {
            out.write(data_in);
            cur_pos = 0;
         }
         else
         {
            if (data_in == '<')
               out.write("&lt;");
            else if (data_in == '&')
               out.write("&amp;");
            else
               out.write(data_in);
            // An escaped character still counts as one column, since it shows as one.
            cur_pos++;
         }
      }
      
      out.println ("</pre>");
      out.println ("</body>");
      out.println ("</html>");
      out.flush();
      out.close();
   }   
   catch (Exception e)
   {
      System.out.print (e.toString());
   }
}
                  
} // End of class JavaToHtml

package belvidor.core.doc;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * This class processes any number of HTML files that have been created using
 * either of the following methods:
 *      
 *          javadoc
 *              
 *          norbevia
 *  
 * The processing performed is as follows: <br>
 * <ul>
 *   <li> Write the file to a different name (with the ".ptml" extension). </li>         
 *   <li> Add a link to the MosaicHelp.css style sheet file. </li>
 *   <li> Remove some of the HTML that is specific to the document (e.g.
 *        the title-bar, redundant links to the overview frame. </li>
 *   <li> Place it in the same directory as the original file. </li>
 * </ul>
 * This class does not process files that have already been processed.
 * Processing files twice would cause unacceptable result.
 * 
 */
public class DocScan
{

   /**
    * Written right after the generator comment of each processed file; find() looks for this exact
    * text, so it must match what the rewrite emits.
    */
   static String    this_programs_signature =  "\r\n<!-- Modified by belvidor.core.doc -->";  // Used to check if a file has already been processed

   /**
    * Shared by all copy and skip helpers, so only one file is processed at a time.
    */
   static PreviewInputStream in;
   static PrintStream out;


   /**
    * Holds the pattern bytes for copyUntil and skipUntil.
    */
   static byte bytes[] = new byte[100];
   static byte byte_read;

   static String args[];

   /**
    * <p> Truncate all the unneeded stuff in the input file and put 
    *     all output in a file with a ".ptml" extension rather than 
    *     the usual ".html" extension. Deleting the input file and 
    *     renaming the output file.
    * 
    *         
    */
   static void RemoveExtraWhiteSpace(String filename_in)
   {
      try
      {
         // generate the output file name
         String filename_out = 
            filename_in.substring(0, filename_in.indexOf(".html")) + ".ptml";
    
         in = new PreviewInputStream(new FileInputStream(filename_in));
      
         // don't process the same file twice
         if (in.find(this_programs_signature))
         {
            System.out.println("Already processed " + filename_in);      	      	
         }
         else
         {
            out = new LineEditorStream(
                           new OmitReferencesToSunClasses(),
                           new PrintStream(
                               new BufferedOutputStream(
                                   new FileOutputStream(filename_out))));
   
   	
   	        // The argument count from main selects the format: none means javadoc, one means
   	        // norbevia.
   	        if (args.length == 0)
            {
               RemoveExtraWhiteSpaceJavadoc();
            }
            else
            {
       	       RemoveExtraWhiteSpaceNorbevia();
            }
            // Both streams are closed before the original file is deleted and the output renamed
            // over it.
            in.close();
            out.close();
         
            System.out.println("processed " + filename_in);
         	 	 
      	    // The result keeps the original ".html" name; the ".ptml" file exists only while
      	    // processing.
      	    File orig_file = new File(filename_in);
            orig_file.delete();
            File dest_file = new File(filename_out);
            dest_file.renameTo(orig_file);
         }
      }      
      catch ( IOException ioe )
      {
         System.out.println ( ioe.toString() );
      } 

   }

   /**
    * <p> Copy data until the given string has been read. The string
    *     itself is only written if echo is set.
    */
   static void copyUntil (String s, boolean echo) throws IOException
   {
      
      // The pattern is taken as one byte per character, so it should hold only single-byte
      // characters.
      s.getBytes(0, s.length(), bytes, 0);
      
      int matched = 0;
      byte_read = 0;
         
      // A read of -1 at end of file stops the copy.
      while (byte_read >= 0)
      {
         int int_read = in.read();
         if ((byte_read = (byte) int_read) == bytes[matched])
         {
            matched++;
            // The whole pattern has been read; it is written only if echo is set.
            if (matched >= s.length())
            {
               if (echo)
               {
                  out.print (s);
               }
               return;
            }
         }
         else
         {
            // The partly matched prefix is written before the mismatching byte, so no input is
            // lost.
            out.write (bytes, 0, matched);
            matched = 0;
            if (int_read < 0)
            {
               return;
            }
            if (byte_read == bytes[0])
            {
               matched = 1;
            }
            else
            {
               out.write(byte_read);
            }
         }
      }

	}   


   /**
    * <p> Copy remaining data - until EOF 
    *      
    */
   static void copyUntil () throws IOException
   {
         
      int int_read;
         
      // read() returns -1 only at end of file.
      while ((int_read = in.read()) >= 0)
      {
         out.write(int_read);
      }

	}   


   /**
    * <p> Rewrite a file generated by norbevia: add the signature and the
    *     style sheet link, replace the head and body tags and keep the
    *     title as a heading.
    */
   static void RemoveExtraWhiteSpaceNorbevia() throws IOException
   {
      // The markers must appear in this order; each call resumes where the previous one stopped.
      copyUntil ("<!-- Automatically generated with norbevia", true);
      copyUntil ("-->", true);            
      // The signature goes right after the generator comment, where a later run finds it.
      out.print(this_programs_signature);
      // The original head end is dropped and replaced by the style sheet link and a new closing
      // tag.
      copyUntil("</HEAD>", false);
      out.print("<LINK REL=\"StyleSheet\" HREF=\"MosaicHelp.css\" TYPE=\"text/css\">\r\n");
      out.print("</head>\r\n");
      copyUntil("<BODY BGCOLOR=\"#FFFFFF\" LINK=\"#0000FF\" VLINK=\"#0000FF\" ALINK=\"#0000FF\">", false);
      out.print("<body>\r\n");
      copyUntil("<PRE>", false);
      // Everything before the title font tag is discarded, so the title text becomes the h1
      // heading.
      skipUntil("<FONT FACE=\"Arial,Helvetica\" SIZE=+2>", false);
      out.print("<h1>\r\n");
      copyUntil("</FONT></B>", false);
      out.print("</h1>\r\n");
      // Everything from the rule onward is dropped and replaced by the closing tags.
      copyUntil("<HR SIZE=", false);
      out.print("</body>\r\n</html>");
      out.flush();
   }   


   /**
    * Process the contents of all HTML files in the current directory.
    * Without arguments the files are treated as javadoc output, with one
    * argument as norbevia output. More arguments print the usage.
    */
   public static void main(String[] args_in) 
   {
      args = args_in;
      // With more than one argument only the usage is printed.
      if (args.length <= 1)
      {
   	
        File file = new File(".");		
        String current_dir[] = file.list();
   		
        for (int i = 0; i < current_dir.length; i++)
        {
           int pos = current_dir[i].indexOf(".html");
   		   
           // pos > 0 skips names that start with ".html", so the output name always has a
           // non-empty stem.
           if (pos > 0)
           {
              DocScan.RemoveExtraWhiteSpace(current_dir[i]);
           }
        }
   	
        return;   	
      }

      System.out.println ("Usage doc");
	}

   /**
    * <p> Skip data until the given string has been read. The string
    *     itself is only written if echo is set.
    */
   static void skipUntil (String s, boolean echo) throws IOException
   {

      // Same matching as copyUntil, but nothing before the match is written.
      s.getBytes (0, s.length(), bytes, 0);
      
      int matched = 0;
      byte_read = 0;
         
      while ( byte_read >= 0 )
      {
         if ((byte_read = (byte) in.read()) == bytes[matched])
         {
            matched++;
            if (matched >= s.length())
            {
               if (echo)
               {
                  out.print (s);
               }
               return;
            }
         }
         else
         {
            matched = (byte_read == bytes[0]) ? 1 : 0;
         }
      }

   } 

   /**
    * <p> Rewrite a file generated by javadoc: add the signature and the
    *     style sheet link and drop the navigation parts.
    */
   static void RemoveExtraWhiteSpaceJavadoc() throws IOException
   {         
      // copy the javadoc generation comment
      copyUntil ("<!-- Generated by javadoc on ", true);
      copyUntil("-->", true);
      
      out.print(this_programs_signature);
        
      // copy until "</head>" with added string
      copyUntil("</head>", false);
         
      // Add all the stuff we want
      out.print("<LINK REL=\"StyleSheet\" HREF=\"MosaicHelp.css\" TYPE=\"text/css\">\r\n");         
      out.print("</head>\r\n");

      // copy until <pre>, then skip until <h1>
      
      copyUntil ("<pre>", false);
      // Echo keeps the h1 tag itself while the navigation before it is dropped.
      skipUntil ("<h1>", true);
            
      copyUntil ("<hr>", false);
   	  
      // copy until the link to packages.html, dropping the rest
      copyUntil ("<a href=\"packages.html", false);
   	  
      out.print("</body>\r\n</html>");
   }   



} // End of class DocScan

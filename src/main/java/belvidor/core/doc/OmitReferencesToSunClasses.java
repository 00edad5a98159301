package belvidor.core.doc;

/***************************************************************************** * 
 * Omit anchor tags that reference "java." classes, keeping the link text.
 * 
 */ 
class OmitReferencesToSunClasses implements LineEditor
{
   // Note: this class only recognises the exact anchor forms given below,
   // with the URL enclosed by double quotes.

   private String search_string1_1 = new String ("<A CLASS=nound HREF=\"java.");
   private String search_string1_2 = new String ("<a href=\"java.");
   private String search_string1 = new String ("<A HREF=\"java.");
   private int pos1;

   private String search_string2 = new String (".html");
   private int    pos2;

   private String search_string3 = new String ("\">");
   private int    pos3;


   private String search_string4_1 = new String ("</a>");
   private String search_string4 = new String ("</A>");
   private int    pos4;
   
   public String editString (String input_string)
   {
      // Each pass removes one anchor; the loop ends when no known anchor start, no following
      // ".html" or no following closing tag remains.
      for (;;)
      {
         // The three anchor forms are tried in this order, and the first one found is handled.
         pos1 = input_string.indexOf (search_string1);
         if (pos1 < 0)
         {
            pos1 = input_string.indexOf (search_string1_1);
            if (pos1 < 0)
            {
               pos1 = input_string.indexOf (search_string1_2);
               if (pos1 < 0)
               {
                  break;
               }
            }
         }
         pos2 = input_string.indexOf (search_string2, pos1);
         if (pos2 < 0)
         {
            break;
         }
         pos3 = input_string.indexOf (search_string3, pos2);
         // The nearest following closing tag, in either case, is used.
         pos4 = input_string.indexOf (search_string4, pos3);
         int pos4_1 = input_string.indexOf (search_string4_1, pos3);
         if (pos4 < 0 || (pos4_1 >= 0 && pos4_1 < pos4))
         {
            pos4 = pos4_1;
         }
         if (pos4 < 0)
         {
            break;
         }


         // Keeps only the link text, e.g. <A HREF="java.lang.String.html">String</A> becomes
         // String; both closing tags are 4 characters long.
         input_string = 
                  input_string.substring (0, pos1) +
                  input_string.substring (pos3 + search_string3.length(),
                  pos4) +
                  input_string.substring (pos4 + search_string4.length());
      }
      return input_string;
   }

} // End of class OmitReferencesToSunClasses

/*
 * Parses a backslash-separated reject data record into tag/value pairs held in a StructuredData,
 * and records whether the first tag is "D024". Tokens are read in steps of three: a tag, its
 * value, and one further token that is skipped. toString renders the stored pairs, or returns an
 * empty string when no structure was created.
 */
package belvidor.mccredit.ipm;

import java.util.Vector;

import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.util.Convert;

/**
 * Immutable class - member fields can not be changed
 * <p>
 * Thread-safe
 */
public class IpmRejectDataRecord 
{

   //*************************************************************************************************************************
   // member variables
   //*************************************************************************************************************************

   private StructuredData reject_struct = null;
   private boolean unsupported_rejection = false;

   //*************************************************************************************************************************
   // public methods
   //*************************************************************************************************************************

    /**
     * @return Does this message start with D024?
     */
    public boolean isUnsupportedRejection()
    {
        return this.unsupported_rejection;
    }


   public String toString()
   {
      if (this.reject_struct == null)
      {
         return "";
      }
      else
      {
         return reject_struct.toMsgString();
      }
   }

   public IpmRejectDataRecord (String reject_data_record)
   {   
        Vector reject_fields = Convert.split (reject_data_record, '\\');
        // With no tokens the structure stays null, which toString turns into ""; a single token
        // gives an empty structure because the loop below never runs.
        if (reject_fields.size() > 0)
        {
            this.reject_struct = new StructuredData();
        }

        // The bound size()-1 keeps i+1 inside the vector; with nine tokens, i takes 0, 3 and 6,
        // reading the pairs (0,1), (3,4) and (6,7).
        for (int i = 0; i < reject_fields.size()-1; i = i + 3)
        {
            //is D024 present in the Reject Data Rec?
            if (i == 0 && ("D024".equals (reject_fields.elementAt(i))))
            {
                this.unsupported_rejection = true;
            }
            this.reject_struct.put ((String) reject_fields.elementAt(i), (String)reject_fields.elementAt(i+1));
        }
   }

   public static void main (String arg[])
   {   
        IpmRejectDataRecord test= new IpmRejectDataRecord ("D024\\one\\\\P0005\\two\\\\P010\\three\\\\");

        System.out.println(test);
   }

   }

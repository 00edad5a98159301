/*
 * Parses and builds an issuer script results token tagged "BJ" from three stream fields: a
 * one-character count, a one-character user field, and up to 80 characters of result data. After
 * the base class parses a message, fromMsg cuts the result data into IssuerScriptResult records
 * and appends them to a per-instance vector that subclasses read through getIssuerScriptResults.
 */
package belvidor.base24;

import java.util.Vector;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.message.stream.XStreamUnableToExtract;
import belvidor.core.util.Convert;

public class EmvIssuerScriptResultsData extends StreamMessage
{
  /**
   * Shared by all instances and filled once in the static block; the fields are added in the order
   * they appear in the stream.
   */
  protected static StreamFormatterContainer stream = new StreamFormatterContainer();
  protected Vector issuer_script_results = new Vector();

  static
  {
    // The Num-Iss-Script-Rslts field is a fixed length of 1 byte.
    StreamFormatterFieldFixed num_iss_script_rslts = new StreamFormatterFieldFixed("Num-Iss-Script-Rslts", Validator.getN(), 1);
    StreamFormatterFieldFixed user_fld1 = new StreamFormatterFieldFixed("User-Fld1", Validator.getNone(), 1); 
    StreamFormatterFieldVar iss_script_rslts_data = new StreamFormatterFieldVar("Iss-Script-Rslts-Data", Validator.getAns(), 80, true);

    stream.add(num_iss_script_rslts);
    stream.add(user_fld1);
    stream.add(iss_script_rslts_data);
  }

  /**
   * Returns the instance's own vector rather than a copy, so a caller that changes it changes this
   * object.
   */
  protected Vector getIssuerScriptResults()
  {
    return this.issuer_script_results;
  }

  /**
   * Each record consumes 10 characters: the process result at offset 0, the sequence at 1, and an
   * 8-character id at 2 to 9. A 20-character value therefore yields records starting at 0 and 10.
   * The loop stops once fewer than IssuerScriptResult.MAX_SIZE characters remain, and any shorter
   * tail is skipped. Records are appended without clearing the vector first.
   */
  private void putIssuerScriptResults(String iss_script_rslts_data)
  {
    int offset = 0;
    int size = iss_script_rslts_data.length();
    IssuerScriptResult iss_script_rslt = null;

    int diff = (size - offset);

    while (offset < size && diff >= IssuerScriptResult.MAX_SIZE)
    {
      iss_script_rslt = new IssuerScriptResult();

      iss_script_rslt.putField("Iss-Script-Proc-Rslt", iss_script_rslts_data.substring(offset, offset + 1));
      offset += 1;

      iss_script_rslt.putField("Iss-Script-Seq", iss_script_rslts_data.substring(offset, offset + 1));
      offset += 1;

      iss_script_rslt.putField("Iss-Script-Id", iss_script_rslts_data.substring(offset, offset + 8));
      offset += 8;

      this.issuer_script_results.addElement(iss_script_rslt);

      diff = (size - offset);
    }
  } 

  public static final String _0_DEFAULT_USER_FLD_1 = "0";


  public static class Field extends Token.Field
  {
    public static final String NUM_ISS_SCRIPT_RSLTS  = "Num-Iss-Script-Rslts";
    public static final String USER_FLD1             = "User-Fld1";
		public static final String ISS_SCRIPT_RSLTS_DATA = "Iss-Script-Rslts-Data";
  }


  public byte[] toMsg() throws XStreamBase
  {
    Token token = new Token(MAX_SIZE);
    token.setValues("BJ", super.toMsg());
    return token.toMsg();
  }

  public EmvIssuerScriptResultsData()
  {
    super(MAX_SIZE, stream);
  }

  /**
   * 82 equals the three field maxima, 1 + 1 + 80, and the same value sizes the token in toMsg.
   */
  private static final int MAX_SIZE = 82;


// ************ FOR TESTING PURPOSES ONLY ************
  /**
  * For testing purposes only
  */

  public static void  main (String[] args)
  {
    try
    {
      EmvIssuerScriptResultsData emv_script_rslts = new EmvIssuerScriptResultsData();      
      
      emv_script_rslts.fromMsg("10209F180400");
      byte[] data = emv_script_rslts.toMsg();
      System.out.println(Convert.getString(data));
    }
    catch (XStreamUnableToExtract e)
    {
      System.out.println("CAUGHT EXCEPTION");
      e.printStackTrace();
    }
    catch (XStreamBase x)
    {
      System.out.println("2 CAUGHT EXCEPTION");
      x.printStackTrace();
    }
    catch (Exception e)
    {
      System.out.println("3 CAUGHT EXCEPTION");
      e.printStackTrace();
    }
  }


	/**
	 * The base parse must run first so that the data field is set before it is split; the offset
	 * returned is the base class's, unchanged.
	 */
	public int fromMsg(byte[] data, int offset) throws XStreamBase
	{
		int result = super.fromMsg(data, offset);
		putIssuerScriptResults(getField(Field.ISS_SCRIPT_RSLTS_DATA));
		return result;
	}

}

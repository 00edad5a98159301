package belvidor.mccredit;

import java.util.Hashtable;
import java.util.Random;

import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.util.CaselessHashtable;
import belvidor.core.util.Convert;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.XBelvidor;

public class InterchangeHelper
{
  // A randomizer...
  private static Random randomLong = new Random(System.currentTimeMillis());

  /**
   * Returns the message's existing structured data with the amount added, or a new instance when
   * the message had none.
   */
  public static StructuredData constructStructuredDataIncrementalRevAmountToTranmgr(
    Iso8583Post msg_to_tranmgr, Iso8583McAuth msg_from_interchange)
  throws XBelvidor
  {
    // get the structured data, if any...
    //
    StructuredData std = msg_to_tranmgr.getStructuredData();

    // if the structured data is null create a new StructuredData object
    //
    if(std == null)
    {
      std = new StructuredData();
    }

    // add the transaction amount (field 4) as the incremental auth reversal amount
    //
    std.put("IncAuthRevAmount", msg_from_interchange.getField(4));

    return std;
  }

  // 0x200 and 0x201 message types
  protected static boolean isTranRequest(int msg_type)
  {
    return  ((msg_type == 0x200) ||
             (msg_type == 0x201));
  }

  /**
   * Returns null when field 48 is absent, when subelement 63 is missing, or when it has 9
   * characters or fewer.
   */
  public static String getReferenceTIDFromRemoteMsg(Iso8583McAuth msg_from_remote, InterchangeContext in_context)
  throws XBelvidor
  {
    String return_data = null;

    if(msg_from_remote.isFieldSet(48))
    {
      // the TID is the first 9 characters of field 48 subelement 63
      //
      AdditionalDataMcAuth add_data = new AdditionalDataMcAuth(in_context);
      add_data.fromMsg(msg_from_remote.getMsgType(), Convert.getData(msg_from_remote.getField(48)));
      String trace_id = add_data.getSubElement("63");

      if((trace_id != null) && (trace_id.length() > 9))
      {
        return_data = trace_id.substring(0,9);
      }
    }

    return return_data;
  }

  // Follows the next_switch_key chain and returns the last key, or null on a loop
  public static String getLastMatchingIncremental(PersistentTimedHashtable ia_lookup_table, String initial_key)
  {
    String lookup_switch_key = initial_key;
    Hashtable list_of_seen_keys = new Hashtable();
    CaselessHashtable ia_hash_entry;

    // Each visited key is recorded, so a repeat means a cycle and null is returned instead of
    // looping forever.
    while(ia_lookup_table.containsKey(lookup_switch_key))
    {
      // Sanity Check.  Prevent infinite loops...
      if(list_of_seen_keys.containsKey(lookup_switch_key))
      {
        lookup_switch_key = null;
        break;
      }
      else
      {
        list_of_seen_keys.put(lookup_switch_key, lookup_switch_key);
      }

      ia_hash_entry = (CaselessHashtable) ia_lookup_table.get(lookup_switch_key);
      lookup_switch_key = (String) ia_hash_entry.get("next_switch_key");
    }

    return lookup_switch_key;
  }

  /**
   * A non-digit first char is bumped by one, so "a123" becomes "b123". A leading digit becomes
   * "a", so "7123" becomes "a123". An empty key throws StringIndexOutOfBoundsException.
   */
  public static String constructIncrementalAuthSwitchKeyToTranmgr(String switch_key)
  {
    if (! Validator.isValidN(switch_key.substring(0, 1)))
    {
      return ((char)(switch_key.charAt(0) + 1)) + switch_key.substring(1);
    }
    else
    {
      return "a" + switch_key.substring(1);
    }
  }

  public static StructuredData constructStructuredDataIncrementalToTranmgr(Iso8583Post msg_to_tranmgr)
  throws XBelvidor
  {
    // get the structured data, if any...
    //
    StructuredData std = msg_to_tranmgr.getStructuredData();

    // if the structured data is null create a new StructuredData object
    //
    if(std == null)
    {
      std = new StructuredData();
    }

    // add 'I' to the structured data to indicate an incremental auth
    //
    std.put("IncAuth", "I");

    return std;
  }

  // maps every byte value to itself if printable, otherwise to a space
  private static char[] bin_to_ans = new char[256];
  static
  {
    for(int i = 0x00; i < 0x20; i++)
    {
      bin_to_ans[i] = 0x20;
    }
    for(int i = 0x7F; i < 0x100; i++)
    {
      bin_to_ans[i] = 0x20;
    }
    for(int i = 0x20; i < 0x7F; i++)
    {
      bin_to_ans[i] = (char)i;
    }
  }

  public static String convertToAns(String binary)
  {
    if(binary == null)
    {
      return null;
    }
    // Strings that are already valid come back unchanged and are not copied.
    if(Validator.isValidAns(binary))
    {
      return binary;
    }
    StringBuffer sb = new StringBuffer(binary);
    int length = sb.length();
    for(int i = 0; i < length; i++)
    {
      // The char value is the table index, so every input char must be below 0x100.
      sb.setCharAt(i, bin_to_ans[sb.charAt(i)]);
    }
    return sb.toString();
  }

  /**
   * Starts with the current time in milliseconds, then appends random digits until the string is
   * longer than 32 chars. The result is always exactly 32 chars.
   */
  public static String getRandomSwitchKey()
  {
    long current_time_millis = System.currentTimeMillis();
    String random_number = Long.toString(current_time_millis);

    while(random_number.length() <= 32)
    {
      random_number = random_number + Long.toString(Math.abs(randomLong.nextLong()));
    }

    return random_number.substring(0, 32);
  }

}

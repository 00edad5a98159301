/*
 * Holds the two fields of a fixed 11-character file record in a table keyed by field code, and
 * converts them to and from bytes. Writing joins a 2-character E1 and a 9-character E2,
 * blank-filling an absent one, then converts the text from ASCII to EBCDIC. Reading splits an
 * 11-byte message back into E1 and E2. Only the file names E2 and E9 are handled; other names give
 * null on write and leave the fields unchanged on read.
 */
package belvidor.visabase12;

import java.util.Hashtable;

import belvidor.core.message.IMessage;
import belvidor.core.message.XFormatFailure;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public class FileRecords
  implements IMessage
{
  /**
   * Maps field codes such as "E1" to their string values. Hashtable rejects null keys and values,
   * so putField with a null throws NullPointerException.
   */
  private Hashtable file_records_ht = new Hashtable();

  public byte[] toMsg()
    throws XBelvidor
  {
    // Nothing is built unless at least one of E1 or E2 was stored. If only one is present, the
    // other is blank-filled by toMsg("E2").
    if ((!isFieldSet("E1")) && (!isFieldSet("E2"))) {
      return null;
    }
    return toMsg("E2");
  }

  public byte[] toMsg(String file_name) throws XBelvidor {
    // Any other file name returns null, not an exception, so callers must check the result.
    if ((!file_name.equals("E2")) && (!file_name.equals("E9"))) {
      return null;
    }
    String e1 = getField("E1");
    String e2 = getField("E2");

    if (e1 == null) {
      // An absent field becomes a blank run of its fixed width, keeping the record at 2 + 9 = 11
      // characters. Values that were supplied are not resized, so a caller must store E1 at 2
      // characters and E2 at 9.
      e1 = Convert.resize("", 2, ' ', true);
    }
    if (e2 == null) {
      e2 = Convert.resize("", 9, ' ', true);
    }

    String e = new StringBuffer().append(e1).append(e2).toString();

    // Example: E1 "04" and E2 "C1X128   " join to "04C1X128   " (11 characters), which is then
    // converted to 11 EBCDIC bytes.
    return Convert.fromAsciiDataToEbcdicData(e.getBytes());
  }

  public boolean isFieldSet(String field)
  {
    return this.file_records_ht.containsKey(field);
  }

  public static void main(String[] s)
  {
    try {
      // Exercises both fields set, only E1 set (E2 blank-filled), a named read, and a
      // length-dispatched read.
      FileRecords file_records = new FileRecords();
      System.out.println("putfield(E1,04)");
      file_records.putField("E1", "04");
      System.out.println("putfield(E2,C1X128   )");
      file_records.putField("E2", "C1X128   ");
      byte[] msg = file_records.toMsg();
      System.out.println(new StringBuffer().append("  msg is '").append(new String(msg)).append("'").toString());

      FileRecords fr0 = new FileRecords();
      System.out.println("putfield(E1,04)");
      fr0.putField("E1", "04");
      byte[] msg2 = fr0.toMsg();
      System.out.println(new StringBuffer().append("  msg is '").append(new String(msg2)).append("'").toString());

      FileRecords fr2 = new FileRecords();
      System.out.println("msg '01C1X128   '");
      fr2.fromMsg("E2", Convert.getData("01C1X128   "));
      System.out.println(new StringBuffer().append("  get E1: '").append(fr2.getField("E1")).append("'").toString());
      System.out.println(new StringBuffer().append("  get E2: '").append(fr2.getField("E2")).append("'").toString());

      FileRecords fr3 = new FileRecords();
      System.out.println("msg '01         '");
      fr3.fromMsg(Convert.getData("01         "));
      System.out.println(new StringBuffer().append("  get E1: '").append(fr3.getField("E1")).append("'").toString());
      System.out.println(new StringBuffer().append("  get E2: '").append(fr3.getField("E2")).append("'").toString());
    }
    catch (Exception e) {
      System.out.println(e);
    }
  }

  public void putField(String field, String value)
  {
    this.file_records_ht.put(field, value);
  }

  public String getField(String field) {
    return (String)this.file_records_ht.get(field);
  }

  public int fromMsg(byte[] msg) throws XBelvidor {
    // The file name is chosen from the length alone: 11 bytes is read as E2. Any other length
    // stores nothing and returns 0.
    int msg_length = msg.length;

    switch (msg_length)
    {
    case 11:
      return fromMsg("E2", msg);
    }

    return 0;
  }

  public int fromMsg(String file_name, byte[] msg) throws XBelvidor {
    int msg_length = msg.length;

    // The bytes are decoded with the platform default charset, not converted from EBCDIC.
    String msg_str = new String(msg);
    if ((file_name.equals("E2")) || (file_name.equals("E9")))
    {
      // A wrong length throws XFormatFailure before either field is stored, so a failed read
      // leaves earlier values in place.
      if (msg_length != 11) {
        throw new XFormatFailure();
      }
      // Example: "01C1X128   " gives E1 "01" (characters 0–1) and E2 "C1X128   " (characters
      // 2–10). The method returns 0 instead of an offset.
      putField("E1", msg_str.substring(0, 2));
      putField("E2", msg_str.substring(2, 11));
    }
    return 0;
  }

  /**
   * Record file names. Only E2 and E9 are accepted by toMsg and fromMsg above.
   */
  public static class FileName
  {
    public static final String _A2_ADDRESS_VERIFICATION = "A2";
    public static final String _C2_CARDHOLDER_ID = "C2";
    public static final String _E2_EXCEPTION = "E2";
    public static final String _E9_EXCEPTION = "E9";
    public static final String _F2_FULL_AUTHORIZATION = "F2";
    public static final String _I2_FULL_AUTHORIZATION_ADJ = "I2";
    public static final String _M9_MERCHANT_CENTRAL = "M9";
    public static final String _P2_PIN_VERIFICATION = "P2";
    public static final String _R2_RISK_LEVEL = "R2";
    public static final String _S2_TELECODE_VERIFICATION = "S2";
  }

  /**
   * Field codes usable as table keys. Only E1 and E2 are read or written by this class.
   */
  public static class Bit
  {
    public static final String _E1_ACTION_CODE = "E1";
    public static final String _E2_REGION_CODING = "E2";
    public static final String _A1_ADDRESS_VER_POSTAL_CODE = "A1";
    public static final String _A2_ADDRESS_VER_VALUE = "A2";
    public static final String _C1_PIN_VERIFICATION_DATA = "C1";
    public static final String _C2_ADDRESS_VER_POSTAL_CODE = "C2";
    public static final String _C3_ADDRESS_VER_VALUE = "C3";
    public static final String _F1_REFRESH_DAY = "F1";
    public static final String _F2_MONTHLY_OPEN_NONCASH = "F2";
    public static final String _F3_MONTHLY_OPEN_CASH = "F3";
    public static final String _F4_VER_PREV_NONCASH_OPEN = "F4";
    public static final String _F5_VER_PREV_CASH_OPEN = "F5";
    public static final String _I1_ADJ_AMOUNT_NONCASH = "I1";
    public static final String _I2_ADJ_AMOUNT_CASH = "I2";
    public static final String _I3_VER_PREV_NONCASH_OPEN = "I3";
    public static final String _I4_VER_PREV_CASH_OPEN = "I4";
    public static final String _M1_MERCHANT_RECORD_TYPE = "M1";
    public static final String _M2_MERCHANT_DATA_1 = "M2";
    public static final String _M3_MERCHANT_DATA_2 = "M3";
    public static final String _P1_PIN_VER_DATA = "P1";
    public static final String _R1_RISK_LEVEL = "R1";
    public static final String _R2_DAILY_LIMIT_NONCASH_AVAIL = "R2";
    public static final String _R3_DAILY_LIMIT_NONCASH_UNAVAIL = "R3";
    public static final String _R4_DAILY_LIMIT_CASH_AVAIL = "R4";
    public static final String _R5_DAILY_LIMIT_CASH_UNAVAIL = "R5";
    public static final String _S1_TELECODE = "S1";
  }
}

/*
 * Builds an IPM file of six messages and seeds [Case].BelvidorData with a reversal and the
 * transaction it points back to. It then runs MasterCardParser.main in load mode under file id
 * 4242 and reads back what was stored in [File].OrgIncomingTranMASTERCARD. Three messages must be
 * stored. The 1442, whose ARN equals the reversal's primary_file_reference, must carry 12345, the
 * amount of the row named by the reversal's prev_post_tran_id, since the reversal's own amounts
 * are 0; the other two carry none. The database at URL must be running.
 */
package parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Load mode (file id >= 0) through main, against the database of conf/belvidor.properties. */
class MasterCardParserLoadTest
{
  static final String URL = "jdbc:sqlserverdialect:mariadb://127.0.0.1:3306/belvidor?user=belvidor&password=belvidor";

  @TempDir
  Path dir;

  /** One IPM message behind its divider and 3-byte length: fields 2-49 and PDS 0105 in field 48. */
  private static byte[] message(String mti, String function_code, String reason_code, String arn) throws Exception
  {
    // Tag, 025, then the 25-character id; field 48 then becomes 032 followed by these 32
    // characters.
    String pds = "0105025" + "0021234567890123456789012";
    String location = "SAMPLE SHOP\\SAMPLE CITY\\12345    USA";
    // TreeMap keeps the fields in ascending number, the order in which they must follow the
    // bitmap; Map.ofEntries alone keeps no order. Variable fields carry their length in front: 23
    // for the 23-character ARN in field 31, 36 for the location in field 43, 032 for field 48.
    Map<Integer, String> fields = new TreeMap<>(Map.ofEntries(Map.entry(2, "165100001234567899"),
      Map.entry(3, "000000"), Map.entry(4, "000000010000"), Map.entry(12, "241215103000"),
      Map.entry(22, "510101513001"), Map.entry(24, function_code), Map.entry(25, reason_code),
      Map.entry(26, "5411"), Map.entry(31, "23" + arn), Map.entry(38, "M12345"),
      Map.entry(43, location.length() + location), Map.entry(48, String.format("%03d", pds.length()) + pds),
      Map.entry(49, "840")));
    byte[] bitmap = new byte[8];
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    for (Map.Entry<Integer, String> field : fields.entrySet())
    {
      // Field n sets byte (n-1)/8 under mask 0x80 >> (n-1)%8: field 2 gives 0x40 in byte 0, field
      // 24 gives 0x01 in byte 2. No field is above 64 and field 1 stays clear, so no secondary
      // bitmap follows.
      bitmap[(field.getKey() - 1) / 8] |= 0x80 >> ((field.getKey() - 1) % 8);
    }
    body.write(mti.getBytes(StandardCharsets.US_ASCII));
    body.write(bitmap);
    for (String value : fields.values())
    {
      body.write(value.getBytes(StandardCharsets.US_ASCII));
    }
    ByteArrayOutputStream msg = new ByteArrayOutputStream();
    // Divider bytes, then a three-byte length whose first two bytes are zero. With these values
    // each body is 190 bytes, within what the one length byte can hold.
    msg.write(new byte[] {0, 0, 0x40, 0, 0, (byte)body.size()});
    body.writeTo(msg);
    return msg.toByteArray();
  }

  @Test
  @Timeout(value = 60, unit = TimeUnit.SECONDS)
  void loadModeStoresTheComplaintsWithThePreviousAmountOfAReversal() throws Exception
  {
    ByteArrayOutputStream file = new ByteArrayOutputStream();
    // A 128-byte file header before the messages.
    file.write('0');
    file.write(new byte[127]);
    // These three messages must be stored; the 1240/200 must not be.
    file.write(message("1644", "603", "6305", "75100001234567890124001"));
    // Its ARN, ending 124002, is the primary_file_reference of seeded row 94242.
    file.write(message("1442", "450", "4837", "75100001234567890124002"));
    file.write(message("1740", "700", "7622", "75100001234567890124003"));
    file.write(message("1240", "200", "1401", "75100001234567890124004"));
    // Not complaints either: a 1740/700 of an unlisted reason code, a 1442 of function code 452.
    file.write(message("1740", "700", "4808", "75100001234567890124005"));
    file.write(message("1442", "452", "4837", "75100001234567890124006"));
    Path ipm = Files.write(dir.resolve("in.ipm"), file.toByteArray());
    try (Connection cn = DriverManager.getConnection(URL); Statement stmt = cn.createStatement())
    {
      // Removing rows left by an earlier run keeps the count and the fixed post_tran_id inserts
      // from clashing.
      stmt.execute("DELETE FROM [File].OrgIncomingTranMASTERCARD WHERE FileId = '4242'");
      stmt.execute("DELETE FROM [Case].BelvidorData WHERE post_tran_id IN (94241, 94242)");
      // The chargeback's transaction: a reversal with no amount of its own, whose original holds 12345.
      stmt.execute("INSERT INTO [Case].BelvidorData (post_tran_id, tran_amount_req, primary_file_reference, message_type)"
        + " VALUES (94241, 12345, 'MCTESTORIGINAL', '0100')");
      // The reversal row: message type 0400, its own amounts 0, prev_post_tran_id 94241, and
      // primary_file_reference equal to the 1442's ARN.
      stmt.execute("INSERT INTO [Case].BelvidorData (post_tran_id, post_tran_cust_id, tran_amount_rsp, tran_currency_code,"
        + " datetime_tran_local, structured_data_req, card_verification_result, pos_terminal_type, alpha_code, currency_code,"
        + " nr_decimals, name, tran_type, extended_tran_type, primary_file_reference, message_type, card_acceptor_id_code,"
        + " pan_reference, auth_id_rsp, ucaf_data, datetime_rsp, terminal_id, pos_card_present, pos_cardholder_present,"
        + " pos_card_data_input_mode, expiry_date, pos_cardholder_auth_entity, pos_card_data_output_ability, pan, merchant_type,"
        + " card_acceptor_name_loc, pos_entry_mode, pos_cardholder_auth_method, settle_amount_impact, tran_amount_req,"
        + " prev_post_tran_id, pos_condition_code, retrieval_reference_nr, rsp_code_rsp, tran_nr, card_seq_nr,"
        + " service_restriction_code, pos_card_data_input_ability, pos_cardholder_auth_ability, pos_card_capture_ability,"
        + " pos_operating_environment, pos_terminal_output_ability, pos_pin_capture_ability, pos_terminal_operator,"
        + " system_trace_audit_nr, prev_message_type, prev_ucaf_data, prev_pos_entry_mode, prev_pos_card_present,"
        + " pt_pos_card_input_mode, prev_pt_pos_card_input_mode) VALUES (94242, 1, 0, '840', '2024-12-15 10:30:00.000', '',"
        + " '0', '01', 'USD', '840', 2, 'US Dollar', '00', '0000', '75100001234567890124002', '0400', 'CARDACCEPTOR001', '',"
        + " 'M12345', '', '2024-12-15 10:30:01.000', 'TERM0001', '1', '0', '2', '3012', '0', '1', '510000******7899', '5411',"
        + " 'SAMPLE SHOP', '901', '0', 0, 0, 94241, '00', '123456789012', '00', 1, '000', '101', '2', '1', '0', '1', '1', '4',"
        + " '0', '000001', '0100', '', '901', '1', '2', '2')");
    }

    // 4242 is 0 or more, so main runs in load mode; the check log is not read in this test.
    MasterCardParser.main(new String[] {ipm.toString(), "4242", URL, dir.resolve("check.log").toString(), "0"});

    // The count goes to a file named after the input plus _Log.txt: three of the six messages.
    assertEquals("3\n", Files.readString(dir.resolve("in.ipm_Log.txt")));
    List<String> rows = new ArrayList<>();
    try (Connection cn = DriverManager.getConnection(URL); Statement stmt = cn.createStatement();
      ResultSet rs = stmt.executeQuery("SELECT MTI, FunctionCode, ReasonCode, TransactionAmount"
        + " FROM [File].OrgIncomingTranMASTERCARD WHERE FileId = '4242' ORDER BY MTI"))
    {
      while (rs.next())
      {
        // getString gives null for a NULL column, and the concatenation turns that into the text
        // null.
        rows.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4));
      }
    }
    // ORDER BY MTI puts the 1442 first. Only it has an amount: the original's 12345, not the value
    // in its own field 4.
    assertEquals(List.of("1442 450 4837 12345", "1644 603 6305 null", "1740 700 7622 null"), rows);
  }
}

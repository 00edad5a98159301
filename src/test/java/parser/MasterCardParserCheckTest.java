/*
 * Runs MasterCardParser.main in check mode (file id -1) on a one-message IPM file, with every JDBC
 * object supplied by a test driver registered for jdbc:parsertest:. A query that names
 * RegOrgIncomingFiles gets one row, and every getInt on it answers the registered count; every
 * statement text is recorded in sql. The tests read back the log the parser writes: the file id
 * held in PDS 0105 when no row is registered, EXIST when one is.
 */
package parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MasterCardParserCheckTest
{
  @TempDir
  Path dir;

  /** How many rows [File].[RegOrgIncomingFiles] holds for any file id; the SQL the parser sent. */
  static int registered;
  /**
   * Static because the driver instance registered with DriverManager, and every proxy it makes, is
   * shared by both tests; check resets both fields before each run.
   */
  static final List<String> sql = new ArrayList<>();

  /** A JDBC driver for jdbc:parsertest: that answers the parser's queries from the two fields above. */
  static class TestDriver implements java.sql.Driver
  {
    public Connection connect(String url, Properties info)
    {
      // The connection carries no query, so its own result sets are empty; each statement made
      // from it carries its SQL.
      return acceptsURL(url) ? (Connection)proxy(Connection.class, null) : null;
    }

    public boolean acceptsURL(String url) { return url.startsWith("jdbc:parsertest:"); }
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) { return new DriverPropertyInfo[0]; }
    public int getMajorVersion() { return 1; }
    public int getMinorVersion() { return 0; }
    public boolean jdbcCompliant() { return false; }
    public Logger getParentLogger() { return Logger.getGlobal(); }

    static Object proxy(Class<?> type, String query)
    {
      // A one-element array so the lambda can count down. A result set from a query naming
      // RegOrgIncomingFiles yields exactly one row; any other result set yields none.
      int[] rows = {query != null && query.contains("RegOrgIncomingFiles") ? 1 : 0};
      return Proxy.newProxyInstance(TestDriver.class.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
        switch (m.getName())
        {
          case "prepareStatement": sql.add((String)a[0]); return proxy(PreparedStatement.class, (String)a[0]);
          case "prepareCall": sql.add((String)a[0]); return proxy(CallableStatement.class, (String)a[0]);
          case "executeQuery": return proxy(ResultSet.class, query);
          // Post-decrement: with rows[0] at 1 the first call answers true and every later call
          // false.
          case "next": return rows[0]-- > 0;
          case "getInt": return registered;
          // Any other call answers false if it returns boolean and null otherwise, so setters and
          // close do nothing.
          default: return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
        }
      });
    }
  }

  static
  {
    try
    {
      // Registering in the static initializer lets DriverManager resolve jdbc:parsertest: before
      // either test calls main; a failure here stops the class from loading.
      DriverManager.registerDriver(new TestDriver());
    }
    catch (Exception e)
    {
      throw new ExceptionInInitializerError(e);
    }
  }

  /** A file header and one 1644/697 file header message whose PDS 0105 holds file_id. */
  private String ipmFile(String file_id) throws Exception
  {
    // Tag, three-digit length, value: the 25-character id gives 0105025 followed by the id, 32
    // characters in all.
    String pds = "0105" + String.format("%03d", file_id.length()) + file_id;
    // Field n sits in byte (n-1)/8 under mask 0x80 >> (n-1)%8, which gives 0x01 in byte 2 for
    // field 24 and in byte 5 for field 48.
    byte[] bitmap = new byte[16];
    bitmap[0] = (byte)0x80;                 // secondary bitmap
    bitmap[2] = (byte)0x01;                 // field 24
    bitmap[5] = (byte)0x01;                 // field 48
    ByteArrayOutputStream msg = new ByteArrayOutputStream();
    msg.write("1644".getBytes(StandardCharsets.US_ASCII));
    msg.write(bitmap);
    // Field 24 is the fixed three characters 697. Field 48 is length-prefixed: 032, then the PDS.
    msg.write(("697" + String.format("%03d", pds.length()) + pds).getBytes(StandardCharsets.US_ASCII));
    ByteArrayOutputStream file = new ByteArrayOutputStream();
    // A 128-byte file header, the character 0 followed by 127 zero bytes, comes before the first
    // message.
    file.write('0');
    file.write(new byte[127]);
    // Three divider bytes, then a three-byte length of which only the last byte is set; the
    // message is 4+16+3+3+32 = 58 bytes.
    file.write(new byte[] {0, 0, 0x40, 0, 0, (byte)msg.size()});
    msg.writeTo(file);
    return Files.write(dir.resolve("in.ipm"), file.toByteArray()).toString();
  }

  private String check(int rows) throws Exception
  {
    registered = rows;
    sql.clear();
    String log = dir.resolve("check.log").toString();
    // File id -1 selects check mode; the fourth argument is the log path that is read back below.
    MasterCardParser.main(new String[] {ipmFile("0021234567890123456789012"), "-1", "jdbc:parsertest:", log, "0"});
    return Files.readString(dir.resolve("check.log"));
  }

  @Test
  void checkModeLogsTheFileIdOfANewFile() throws Exception
  {
    assertEquals("0021234567890123456789012\n", check(0));
    assertTrue(sql.stream().anyMatch(s -> s.contains("RegOrgIncomingFiles")));
    // The run must prepare exactly two InsertLog statements.
    assertEquals(2, sql.stream().filter(s -> s.contains("InsertLog")).count());
  }

  @Test
  void checkModeLogsExistForAFileAlreadyRegistered() throws Exception
  {
    // With one registered row the log holds EXIST instead of the file id.
    assertEquals("EXIST\n", check(1));
  }
}

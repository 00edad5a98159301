package norbevia;

import java.nio.charset.StandardCharsets;

/**
 * The 16-bit CRC of a name: Name's hash code and the hex part of the 8.3 file names FilenameTable
 * makes. Computed by belvidor.core.util.Crc16 over the name's UTF-8 bytes.
 */
public class Crc16
{
  private static final belvidor.core.util.Crc16 _crc = new belvidor.core.util.Crc16();

  public static int calcHash(String s)
  {
    byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
    return _crc.getCRC16(bytes, 0, bytes.length);
  }
}

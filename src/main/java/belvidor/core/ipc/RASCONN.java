package belvidor.core.ipc;

/**
 * Describes one RAS connection, as filled in by the Win32 API
 * RasEnumConnections.
 */
class RASCONN
{
  /**
   * Must hold the native size of this struct before the enumeration call; RASCONN_LIST sets it on
   * the first entry.
   */
  int dwSize;
  int hrasconn;
  String szEntryName;
  String szDeviceType;
  String szDeviceName;
}

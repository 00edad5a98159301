/*
 * Pairs a service name with an int procedure value and two further int fields.
 */
package belvidor.core.env;

class SERVICE_TABLE_ENTRY
{
  String lpServiceName;
  int    lpServiceProc;
  int    dummy0;
  int    dummy1;
}

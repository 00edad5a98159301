/*
 * Stand-in for belvidor.office.dts.IDtsInfo of the Office host program's SDK (not in this tree):
 * the host's information on the DTS package being run. The plug-ins use none of its members.
 */
package belvidor.office.dts;

public interface IDtsInfo
{
}

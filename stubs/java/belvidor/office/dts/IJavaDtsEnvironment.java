/*
 * Stand-in for belvidor.office.dts.IJavaDtsEnvironment of the Office host program's SDK (not in this tree):
 * the host's services to a running Java DTS driver. The plug-ins use none of its members.
 */
package belvidor.office.dts;

public interface IJavaDtsEnvironment
{
}

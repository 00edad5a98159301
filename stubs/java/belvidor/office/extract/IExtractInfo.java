/*
 * Stand-in for belvidor.office.extract.IExtractInfo of the Office host program's SDK (not in this
 * tree): the host's information on the running extract. The plug-ins use none of its members.
 */
package belvidor.office.extract;

public interface IExtractInfo
{
}

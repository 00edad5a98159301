/*
 * Stand-in for belvidor.office.sdk.XOffice of the Office host program's SDK (not in this tree):
 * the failure a plug-in reports to the host.
 */
package belvidor.office.sdk;

public class XOffice extends Exception
{
    public XOffice(Throwable cause)
    {
        super(cause);
    }
}

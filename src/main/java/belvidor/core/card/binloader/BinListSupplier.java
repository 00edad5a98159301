/*
 * Describes a BIN-list supplier by name and by whether its issuer is connected; both values are
 * set by the constructor and can be changed later through the put methods.
 */
package belvidor.core.card.binloader;

public class BinListSupplier
{
    private boolean is_issuer_connected;
    private String supplier_name;

    public void putConnectedStatus(boolean is_connected)
    {
        this.is_issuer_connected = is_connected;
    }

    public BinListSupplier(String supplier_name, boolean connected)
    {
        this.is_issuer_connected = connected;
        this.supplier_name = supplier_name;
    }

    public boolean isIssuerConnected()
    {   
        return is_issuer_connected;
    }

    public String getName()
    {
        return supplier_name;
    }

    public void putName(String name)
    {
        this.supplier_name = name;
    }
}

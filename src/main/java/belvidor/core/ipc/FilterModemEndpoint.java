package belvidor.core.ipc;

// 'Filters' can be plugged into this class to provide extra functionality.

class FilterModemEndpoint extends FilterEndpoint implements IServerEndpoint
{   
    ModemWriteThread     write_thread;
    private String       port_name;
    private FilterModemClientSap modem_client_sap = null;
    private FilterModemServerSap modem_server_sap = null;


    FilterModemEndpoint(Sap sap, Class[] filter_classes, String port_name, ModemWriteThread write_thread)
    {
        super(sap, filter_classes);

        // Any sap that is not a client sap is cast to a server sap, so another type fails here.
        if (sap instanceof FilterModemClientSap) modem_client_sap = (FilterModemClientSap)sap;
        else modem_server_sap = (FilterModemServerSap)sap;
        this.port_name    = port_name;
        this.write_thread = write_thread;

        setRemoteAddresses(port_name, port_name);
    }

  
    public synchronized void closeRaw()
    {
        if (write_thread != null) {} // The write thread belongs to the sap and outlives the endpoint.

        super.closeRaw();

        // Only the reference is dropped. The sap still owns and closes the thread.
        write_thread = null;
    }

  
    public synchronized void sendRaw(byte[] data)
    {
        // Sending goes through the sap, which may drop data when it is not connected.
        if (modem_client_sap != null) modem_client_sap.send(data);
        else modem_server_sap.send(data);
    }
}

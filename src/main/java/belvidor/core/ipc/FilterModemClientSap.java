/*
 * Owns one COM port and the write thread that sends to it, and gives out at most one
 * FilterModemClientEndpoint at a time. Instances built without modem parameters give endpoints
 * through getEndpoint(); modem instances give them only through getEndpoint(phone_number), which
 * builds the dial command. The connected flag blocks a second endpoint until removeEndpoint clears
 * it and lowers DTR. Filter classes are kept in an array that is passed to each new endpoint and
 * registered as probe filters.
 */
package belvidor.core.ipc;

import com.ms.dll.DllLib;
import com.ms.win32.Kernel32;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.Log;
import belvidor.core.util.Queue;

public class FilterModemClientSap extends Sap
{
    private int               port_handle;
    private String            port_name;
    private boolean           modem_dev;
    /**
     * True while an endpoint is handed out; send forwards data only in this state.
     */
    private boolean           connected     = false;
    private String            modem_setup   = null;
    private String            dial_type     = null;
    private FilterModemClientEndpoint endpoint;
    ModemWriteThread               write_thread;
    /**
     * Protocol-level filters are put at the front of this array and application-level filters at
     * the end.
     */
    private Class[]           filter_classes = null;
  
    public boolean isModemDevice()
    {
        return this.modem_dev;
    }

    public synchronized void close()
    {
        super.close();

        if (write_thread != null)
        {
            write_thread.close();
            write_thread = null;
        }

        int[] error = new int[1];

        // A zero handle means the port is already closed; resetting it to zero makes a second
        // close skip this block.
        if (port_handle != 0)
        {
            if (!Kernel32.PurgeComm(port_handle, 15)) // Cancel any TX/RX operations and outstanding buffers.
            {
                Kernel32.ClearCommError(port_handle, error, null);
                Log.reportEvent(new XLibraryCallFailed("ModemCSC" + error[0], "Kernel32.PurgeComm", String.valueOf(DllLib.getLastWin32Error())));
            }

            if (!Kernel32.CloseHandle(port_handle))
            {
                Kernel32.ClearCommError(port_handle, error, null);
                Log.reportEvent(new XLibraryCallFailed("ModemCSC" + error[0], "Kernel32.CloseHandle", String.valueOf(DllLib.getLastWin32Error())));
            }

            port_handle = 0;
        }
    }

  
    public FilterModemClientSap(String description, Queue event_q, Object user_ref, int port_nr, String port_setup) throws XFailedToCreateSap
    {
        this(description, event_q, user_ref, port_nr, port_setup, (Class[])null);
    }

    public FilterModemClientSap(String description, Queue event_q, Object user_ref, int port_nr, String port_setup, Class[] filter_classes)throws XFailedToCreateSap
    {
        super(description, event_q, user_ref);

        this.filter_classes = filter_classes;
        
        try
        {
            // Win32 device path form; for example, port_nr 12 gives \\.\COM12.
            this.port_name = "\\\\.\\COM" + String.valueOf(port_nr); 
            port_handle = Modem.initComPort(port_name, port_setup);
            Modem.setDTR(port_handle, false); // So that next call to setDTR flips.
            
            write_thread = new ModemWriteThread(port_handle);
            write_thread.start();
        }
        catch (Throwable t)
        {
            Log.reportEvent(t);
            // Any failure while opening the port or starting the write thread is logged and turned
            // into this single exception.
            throw new XFailedToCreateSap("FilterModemClientSap", description);
        }
        
        registerProbeFilters(filter_classes);
        
        // Register the default probe filters as well:
        registerDefaultProbeFilters();
    }
  
  
    public FilterModemClientSap(String description, Queue event_q, Object user_ref, int port_nr, String port_setup, String modem_setup, String dial_type) throws XFailedToCreateSap
    {
        this(description, event_q, user_ref, port_nr, port_setup, modem_setup, dial_type, (Class[])null);
    }
    
    public FilterModemClientSap(String description, Queue event_q, Object user_ref, int port_nr, String port_setup, String modem_setup, String dial_type, Class[] filter_classes) throws XFailedToCreateSap
    {
        // Opens the port and starts the write thread first, so write_thread exists for setModem
        // below.
        this(description, event_q, user_ref, port_nr, port_setup, filter_classes);

        this.modem_dev = true;
        write_thread.setModem(modem_setup + "\r");
        this.modem_setup = modem_setup;
        this.dial_type = dial_type;
    }

  
    public synchronized IClientEndpoint getEndpoint()
    {
        // Modem instances must dial, so this overload refuses them, as it does while an endpoint
        // is still in use.
        if (modem_dev || connected) return null; // Indicate fail.

        try
        {
            // Null setup and dial data make the endpoint report a connection as soon as its thread
            // starts.
            endpoint = new FilterModemClientEndpoint(this, filter_classes, port_name, write_thread, port_handle, null, null);
            if (addEndpoint(endpoint))
            {
                connected = true;
                return endpoint;
            }

            return null;
        }
        catch(Throwable e)
        {
            EventRecorder.recordEvent(e);
            return null;
        }
    }

  
    public synchronized IClientEndpoint getEndpoint(String phone_number)
    {
        if (!modem_dev || connected) return null; // Indicate fail.

        try
        {
            // For example, dial_type "ATDT" and phone number "12345" give the command "ATDT 12345"
            // followed by a carriage return.
            endpoint = new FilterModemClientEndpoint(this, filter_classes, this.port_name, write_thread, port_handle, modem_setup, dial_type + " " + phone_number + "\r");
            if (addEndpoint(endpoint))
            {
                connected = true;
                return endpoint;
            }
            
            return null;
        }
        catch(Throwable e)
        {
            EventRecorder.recordEvent(e);
            return null;
        }
    }
  
    // Return: true->filter inserted.
    public boolean insertApplicationLevelFilter(Class filter)
    {
        // The array is replaced rather than changed in place, so an endpoint that already exists
        // keeps its old filter list and only later endpoints get the new filter.
        if (filter_classes == null) {filter_classes = new Class[] {filter};}
        else 
        {
            Class[] temp = new Class[filter_classes.length + 1];
            System.arraycopy(filter_classes, 0, temp, 0, filter_classes.length);
            temp[filter_classes.length] = filter;
            filter_classes = temp;
        }

        // Register probe filter:
        registerProbeFilter(filter);

        return true;
    }
    
    
    // Return: true->filter inserted.
    public boolean insertProtocolLevelFilter(Class filter)
    {
        if (filter_classes == null) {filter_classes = new Class[] {filter};}
        else 
        {
            Class[] temp = new Class[filter_classes.length + 1];
            System.arraycopy(filter_classes, 0, temp, 1, filter_classes.length); // Insert it at beginning of list.
            temp[0] = filter;
            filter_classes = temp;
        }

        // Register probe filter:
        registerProbeFilter(filter);

        return true;
    }
    
  
    protected synchronized boolean removeEndpoint(IEndpoint endpoint)
    {
        // Only the endpoint this sap handed out resets the state; any other endpoint goes straight
        // to the superclass.
        if (endpoint == this.endpoint)
        {
            this.endpoint = null;
            
            Modem.setDTR(port_handle, false); // Handset back on hook...

            connected = false;
        }
        
        return super.removeEndpoint(endpoint);    
    }

  
    /**
     * Data sent while no endpoint is connected, or after close, is dropped silently.
     */
    void send(byte[] data)
    {
        // Forward it to the write thread while connected.
        if (write_thread != null && connected) write_thread.send(data);
    }
}

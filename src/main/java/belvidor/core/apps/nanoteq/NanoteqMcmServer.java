package belvidor.core.apps.nanoteq;

import java.util.Vector;

import belvidor.core.env.App;
import belvidor.core.env.AppProcessor;
import belvidor.core.env.SystemProperties;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.Sap;
import belvidor.core.ipc.TcpRawServerSap;
import belvidor.core.ipc.TcpServerSap;
import belvidor.core.ipc.UdpServerSap;
import belvidor.core.ipc.XPacketTooLarge;
import belvidor.core.util.Log;
import belvidor.core.util.Queue;
import belvidor.core.util.Trace;

/** Server that receives MCM requests over TCP and UDP and forwards them to the
 * Nanoteq MCM devices. The task arguments are the local port to which this
 * application binds and, optionally, the number of MCM devices to use. */
public class NanoteqMcmServer extends AppProcessor {
    /** list of the MCM devices available for requests. */
    private static Vector device_list = new Vector();

    /** number of MCM devices placed in the list at start-up. */
    private static int devices_total = 0;

    /* * Trace object shared with the devices. */
    private static Trace trace = null;

    /* * listening UDP SAP. */
    private static UdpServerSap udp_sap = null;

    private static TcpRawServerSap tcp_sap = null;

    /* * the local_port to which the application should bind. */
    private int local_port;

    static final int MAX_COMMAND_CODE = 0x89;

    // Maximum response and request lengths, indexed by (command code - 1) / 2.
    static int[] RESP_LEN;
    static int[] REQ_LEN;

    static {
        RESP_LEN = new int[0x46];
        RESP_LEN[0x0] = 4;
        RESP_LEN[0x1] = 0x18;
        RESP_LEN[0x2] = 0x28;
        RESP_LEN[0x3] = 0x10;
        RESP_LEN[0x4] = 0x18;
        RESP_LEN[0x5] = 0x28;
        RESP_LEN[0x6] = 0x8;
        RESP_LEN[0x7] = 0xC;
        RESP_LEN[0x8] = 0x28;
        RESP_LEN[0x9] = 0x10;
        RESP_LEN[0xA] = 0x214;
        RESP_LEN[0xB] = 0x4;
        RESP_LEN[0xC] = 0x1C;
        RESP_LEN[0xD] = 0xC;
        RESP_LEN[0xE] = 0x4;
        RESP_LEN[0xF] = 0x4;
        RESP_LEN[0x10] = 0xC;
        RESP_LEN[0x11] = 0xC;
        RESP_LEN[0x12] = 0xC;
        RESP_LEN[0x13] = 0x4;
        RESP_LEN[0x14] = 0x4;
        RESP_LEN[0x15] = 0x18;
        RESP_LEN[0x16] = 0x28;
        RESP_LEN[0x17] = 0x10;
        RESP_LEN[0x18] = 0xC;
        RESP_LEN[0x19] = 0xC;
        RESP_LEN[0x1A] = 0x4;
        RESP_LEN[0x1B] = 0x22;
        RESP_LEN[0x1C] = 0x4;
        RESP_LEN[0x1D] = 0x4;
        RESP_LEN[0x1E] = 0xC;
        RESP_LEN[0x1F] = 0x7;
        RESP_LEN[0x20] = 0x4;
        RESP_LEN[0x21] = 0x10;
        RESP_LEN[0x22] = 0x8;
        RESP_LEN[0x23] = 0x4;
        RESP_LEN[0x24] = 0x6;
        RESP_LEN[0x25] = 0xC;
        RESP_LEN[0x32] = 0x10;
        RESP_LEN[0x33] = 0x4;
        RESP_LEN[0x34] = 0x18;
        RESP_LEN[0x35] = 0x4;
        RESP_LEN[0x36] = 0x10;
        RESP_LEN[0x37] = 0x18;
        RESP_LEN[0x38] = 0x28;
        RESP_LEN[0x39] = 0x18;
        RESP_LEN[0x3A] = 0xC;
        RESP_LEN[0x3C] = 0xC;
        RESP_LEN[0x3D] = 0x8;
        RESP_LEN[0x3E] = 0x14;
        RESP_LEN[0x3F] = 0x14;
        RESP_LEN[0x40] = 0x5;
        RESP_LEN[0x41] = 0x5;
        RESP_LEN[0x42] = 0x8;
        RESP_LEN[0x43] = 0x4;
        RESP_LEN[0x44] = 0x4;
        REQ_LEN = new int[0x46];
        REQ_LEN[0x0] = 0x54;
        REQ_LEN[0x1] = 0x13;
        REQ_LEN[0x2] = 0x13;
        REQ_LEN[0x3] = 0x1B;
        REQ_LEN[0x4] = 0x1B;
        REQ_LEN[0x5] = 0x23;
        REQ_LEN[0x6] = 0xC350;
        REQ_LEN[0x7] = 0x49;
        REQ_LEN[0x8] = 0x295;
        REQ_LEN[0x9] = 0x18D;
        REQ_LEN[0xA] = 0x8;
        REQ_LEN[0xB] = 0x3;
        REQ_LEN[0xC] = 0x3E;
        REQ_LEN[0xD] = 0x29;
        REQ_LEN[0xE] = 0x65;
        REQ_LEN[0xF] = 0x54;
        REQ_LEN[0x10] = 0x12;
        REQ_LEN[0x11] = 0x1A;
        REQ_LEN[0x12] = 0x5;
        REQ_LEN[0x13] = 0x23;
        REQ_LEN[0x14] = 0x9;
        REQ_LEN[0x15] = 0x19;
        REQ_LEN[0x16] = 0x19;
        REQ_LEN[0x17] = 0x21;
        REQ_LEN[0x18] = 0x51;
        REQ_LEN[0x19] = 0x3;
        REQ_LEN[0x1A] = 0x40;
        REQ_LEN[0x1B] = 0x3;
        REQ_LEN[0x1C] = 0x12;
        REQ_LEN[0x1D] = 0x1A;
        REQ_LEN[0x1E] = 0x1B;
        REQ_LEN[0x1F] = 0x35;
        REQ_LEN[0x20] = 0x38;
        REQ_LEN[0x21] = 0x59;
        REQ_LEN[0x22] = 0x50;
        REQ_LEN[0x23] = 0x4;
        REQ_LEN[0x24] = 0x3;
        REQ_LEN[0x25] = 0x59;
        REQ_LEN[0x32] = 0x3;
        REQ_LEN[0x33] = 0x4;
        REQ_LEN[0x34] = 0x9;
        REQ_LEN[0x35] = 0x5;
        REQ_LEN[0x36] = 0x23;
        REQ_LEN[0x37] = 0x1B;
        REQ_LEN[0x38] = 0x1C;
        REQ_LEN[0x39] = 0x2C;
        REQ_LEN[0x3A] = 0x75;
        REQ_LEN[0x3C] = 0x8F;
        REQ_LEN[0x3D] = 0xC350;
        REQ_LEN[0x3E] = 0x7C;
        REQ_LEN[0x3F] = 0x29;
        REQ_LEN[0x40] = 0x3;
        REQ_LEN[0x41] = 0x3;
        REQ_LEN[0x42] = 0x3;
        REQ_LEN[0x43] = 0x4;
        REQ_LEN[0x44] = 0x48;
    }

    /** Performs the request on one free device, waiting until a device is
     * available. */
    private boolean performCommandOnOneDevice(byte[] request, int request_size,
            byte[] response, int response_size) {
        NanoteqMcmHost device = null;
        synchronized (device_list) {
            // /////////////////////////////////////////////////////////////////
            // Get Mcm instance for command
            // /////////////////////////////////////////////////////////////////
            while (device_list.isEmpty() == true) {
                try {
                    device_list.wait();
                } catch (InterruptedException e) {
                    // Ignore
                } // try
            } // while
            device = (NanoteqMcmHost) device_list.firstElement();
            device_list.removeElement(device);
            device_list.notifyAll();
        } // syncronized
        // //////////////////////////////////////////////////////////////////////
        // Perform command using MCM
        // //////////////////////////////////////////////////////////////////////
        boolean result = device.rpc(request, request_size, response,
                response_size);
        // //////////////////////////////////////////////////////////////////////
        // Release Mcm instance
        // //////////////////////////////////////////////////////////////////////
        synchronized (device_list) {
            device_list.addElement(device);
            device_list.notifyAll();
        } // synchronized
        return result;
    } // performCommandOnOneDevice

    private boolean performCommandOnAllDevices(byte[] request,
            int request_size, byte[] response, int response_size) {
        boolean result = true;
        synchronized (device_list) { // wait for all devices
            while (device_list.size() < devices_total) {
                try {
                    device_list.wait();
                } catch (InterruptedException e) {
                    // Ignore
                } // try
            } // while

            NanoteqMcmHost device = null;
            for (int i = 0; i != device_list.size(); i++) {
                device = (NanoteqMcmHost) device_list.elementAt(i);
                result &= device.rpc(request, request_size, response,
                        response_size);
            } // for
        }// synchronized
        return result;
    } // performCommandOnAllDevices

    /** Construct application. */
    public NanoteqMcmServer() {
    } // constructor

    /** Construct application that handles the events on the specified queue.
     * 
     * @param queue
     *            The queue to use */
    public NanoteqMcmServer(Queue queue) {
        super(queue);
    } // constructor

    private void handleMcmRequest(Sap.DataEvent event) {
        int response_size = 0x3F5; // Used for command codes above MAX_COMMAND_CODE
        int request_size = event.data.length;
        boolean success = true;
        int cmd = (int) (event.data[0x2]) & 0xFF;
        if (cmd <= MAX_COMMAND_CODE) {
            // //////////////////////////////////////////////////////////////////
            // Make sure that the maximum request length of any of the command
            // codes is not exceeded.
            // //////////////////////////////////////////////////////////////////
            if (request_size > REQ_LEN[(cmd - 1) / 2]) {
                request_size = REQ_LEN[(cmd - 1) / 2];
            } // if
            response_size = RESP_LEN[(cmd - 1) / 2];
        } // if
        byte[] response_buffer = new byte[response_size];
        // Preset byte 3 of the response to 0x63
        response_buffer[0x3] = 0x63;

        if (isForAllDevices(event.data[0x2])) {
            success = performCommandOnAllDevices(event.data, request_size,
                    response_buffer, response_size);
        } else {
            success = performCommandOnOneDevice(event.data, request_size,
                    response_buffer, response_size);
        } // if
        if (!success) {
            Log.reportEvent(-1073741623);
            trace.log("Error processing MCM request");
        } // if
        try
        {
            event.endpoint.send(response_buffer);
        } // try
        catch (XPacketTooLarge e)
        {
            Log.reportEvent(-2147483243);
        } // catch
        trace.log("Reply send to "
                + event.endpoint.getRemoteAddress().toString(), response_buffer);
    } // handleMcmRequest

    /** Forward the incoming request to the devices.
     * 
     * @param event
     *            The received data event
     * @throws Exception */
    private void processDataRequest(Sap.DataEvent event) throws Exception {
        trace.log("Packet received from "
                + event.endpoint.getRemoteAddress().toString() + " :\n",
                event.data);
        if (event.data.length > 2) {
            handleMcmRequest(event);
        } // if
        else {
            trace.log("Invalid packet");
            Log.reportEvent(-1073741620,
                    "Invalid UDP message from :"
                            + event.endpoint.getRemoteAddress().toString()
                            + "\nMessage : ", event.data);
        } // if
    } // processDataRequest

    /** Return the current application state.
     * 
     * @return Current application state. */
    protected int getAppState() {
        if (NanoteqMcmHost.getNumberOfDevicesInUse() == 0) {
            return 2;
        } // if
        if (NanoteqMcmHost.getNumberOfDevicesInUse() < NanoteqMcmHost
                .getNumberOfDevices()) {
            return 3;
        } // if
        return 4;
    } // getAppState

    /** Handles the commands sent to the application (TRACE ON, OFF, CLEAR, NEW
     * and ?).
     * 
     * @throws Exception */
    protected void processCommand(String cmd, String[] parm, IEndpoint ep)
            throws Exception {
        try {
            String[] log_parameters = { cmd, ep.getRemoteAddress().toString() };
            Log.reportEvent(1073742329, log_parameters, null);
            if (parm != null && parm.length > 0 && parm[0] != null) {
                if (cmd.toUpperCase().equals("TRACE")) {
                    if (parm[0].equalsIgnoreCase("ON")) {
                        trace.start();
                        ep.send("OK");
                    } // if
                    else if (parm[0].equalsIgnoreCase("OFF")) {
                        trace.stop();
                        ep.send("OK");
                    } // else if
                    else if (parm[0].equalsIgnoreCase("CLEAR")) {
                        trace.clear();
                        ep.send("OK");
                    } // else if
                    else if (parm[0].equalsIgnoreCase("NEW")) {
                        trace.startNew();
                        ep.send("OK");
                    } // else if
                    else if (parm[0].equalsIgnoreCase("?")) {
                        if (trace.isTracing() == true) {
                            ep.send("ON");
                        } // if
                        else {
                            ep.send("OFF");
                        } // else
                    } // else if
                    else {
                        ep.send("UNKNOWN PARAMETER");
                    } // else
                } // if
                else {
                    ep.send("UNKNOWN COMMAND");
                } // else
            } // if
            else {
                ep.send("NOT ENOUGH PARAMETERS");
            } // else
        } // try
        catch (Throwable e) {
            Log.reportEvent(e);
            ep.send("COULD NOT PROCESS COMMAND");
        } // catch
    } // processCommand

    /** This method is called when this application is started. */
    protected void initialize() {
        int devices_requested = 0;
        NanoteqMcmHost.getNumberOfDevices();
        try {
            local_port = Integer.parseInt(App.getArg(2));
            try {
                devices_requested = Integer.parseInt(App.getArg(3));
            } // try
            catch (Throwable e) {
                devices_requested = NanoteqMcmHost.getNumberOfDevices();
            } // catch
            initTrace();
            if (NanoteqMcmHost.getNumberOfDevices() < devices_requested) {
                String error = "More devices request than present:\n Devices present = "
                        + NanoteqMcmHost.getNumberOfDevices()
                        + "\n Devices requested = " + devices_requested;
                Log.reportEvent(-1073741624, error);
                devices_requested = NanoteqMcmHost.getNumberOfDevices();
            } // if
            synchronized (device_list) {
                devices_total = devices_requested;
                for (int i = 0; i != devices_requested; i++) {
                    device_list.addElement(new NanoteqMcmHost(i));
                } // for
            } // synchronized
            /* Set up sap/ip connection */
            tcp_sap = new TcpServerSap("TCP Sap", App.getQueue(), null,
                    false, Integer.MAX_VALUE, local_port);
            tcp_sap.start();
            udp_sap = new UdpServerSap("UDP Sap", App.getQueue(), null, false,
                    Integer.MAX_VALUE, local_port);
            udp_sap.start();
        } // try
        catch (Throwable e) {
            Log.reportEvent(e);
            System.out
                    .println("usage: jview belvidor.core.env.App <task_name> <nr_threads>"
                            + " belvidor.core.crypto.McmServer <local_port> [<nr_mcm_devices_to_use>]");
            System.exit(1);
        } // catch
    } // initialize

    /** Check if the command must be performed on all devices.
     * 
     * @param command
     *            instruction code
     * @return true if the command is for all devices, else false */
    private boolean isForAllDevices(byte command) {
        if (command == 39)
            return true;
        if ((command & 0xFF) == 135)
            return true;
        if (command == 1)
            return true;
        if (command == 103)
            return true;

        if (command == 107)
            return true;

        return false;

    } // isForAllDevices

    /** This method is called when an event occurs, a ticker or message packet
     * for example.
     * 
     * @param event The event. */
    protected boolean processEvent(Object event) {
        try {
            // //////////////////////////////////////////////////////////////////
            // This code is responsible for processing all the data packets.
            // //////////////////////////////////////////////////////////////////
            if (super.processEvent(event) == false) {
                if (!(event instanceof Sap.DataEvent)) {
                    return false;
                } // if
                processDataRequest((Sap.DataEvent) event);
            } // if
            return true;
        } // try
        catch (Throwable e) {
            Log.reportEvent(e);
            String[] param = new String[2];
            param[0] = App.getName();
            param[1] = event.getClass().getName();
            byte[] data = null;
            if (event instanceof Sap.DataEvent) {
                data = ((Sap.DataEvent) event).data;
            } // if
            Log
                    .reportEvent(-1073741320, param,
                            data);
            return false;
        } // catch
    } // processEvent

    /** Initializes the trace. */
    private void initTrace() {
        trace = new Trace(SystemProperties.getTraceFileDirectory() + "\\"
                + App.getName() + "\\" + App.getName());
        NanoteqMcmHost.initTrace(trace);
    } // initTrace

} // NanoteqMcmServer

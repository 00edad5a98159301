/*
 * Bridges client requests arriving on a UDP and a TCP server port to a group of serial-attached
 * Racal devices. Each request arrives with a length prefix. It is stamped with a rolling sequence
 * number, framed with STX, LRC and ETX, and then either sent to the active port with the fewest
 * outstanding requests or queued. Serial bytes are reassembled into frames, and the echoed
 * sequence number finds the waiting request in send_items so the reply returns to the right
 * client. A 500 ms timer times out requests, marks ports inactive after repeated losses or failed
 * diagnostics, and sends diagnostic frames to idle or inactive ports. All state is static and
 * shared by the event handlers.
 */
package belvidor.core.apps.racal;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.env.App;
import belvidor.core.env.AppProcessor;
import belvidor.core.env.SystemProperties;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.Sap;
import belvidor.core.ipc.TcpServerSap;
import belvidor.core.ipc.UdpServerSap;
import belvidor.core.util.Convert;
import belvidor.core.util.Log;
import belvidor.core.util.Timer;
import belvidor.core.util.Trace;
import belvidor.core.util.XSoftwareFailure;

public class RacalAsyncBridge extends AppProcessor
{
    //========================================================================================================================
    // Constants and Variables
    //
    private static Timer                    timer                         = null;

    /**
     * Interval between timer ticks; processTimerEvent schedules each next tick from its finally
     * block.
     */
    private static final int                TIMER_TIME                    = 500;
    /**
     * Age, counted from SendInfo creation so queue time is included, after which a request is
     * declined; checkQueue uses it too for stale queue entries.
     */
    private static final int                LOST_MSG_TIME                 = 5000;
    /**
     * How long a diagnostic may stay unanswered before its port is marked inactive with reason 1.
     */
    private static final int                LOST_DIAG_MSG_TIME            = 4000;
    /**
     * A port silent for five minutes (300000 ms) gets a diagnostic frame even while active.
     */
    private static final int                INACTIVITY_TIMEOUT            = 5 * 60 * 1000;
    /**
     * Timeouts since the last received frame that turn an active port inactive; any frame from the
     * port resets the count.
     */
    private static final int                INACTIVE_COUNT                = 3;
    /**
     * With a limit of one, each port has at most one request outstanding, and a pending diagnostic
     * occupies that slot as well.
     */
    private static final int                MAX_IN_FLIGHT                 = 1;

    /**
     * One queue shared by all ports; each entry keeps the port_id chosen when it was queued and is
     * sent only to that port.
     */
    private static final Vector             tran_queue                    = new Vector();
    /**
     * New requests are declined once the queue holds more than 50, so it can reach 51 entries.
     */
    private static final int                MAX_IN_QUEUE                  = 50;

    /**
     * Template overwritten in place by the static block below; payload bytes 4 to 7 read DIAG,
     * which processRacalMsg uses to recognise the echoed reply.
     */
    private static byte[]                   DIAGNOSTIC_MSG                = Convert.toData("   0000DIAGNC  ");

    public static final byte STX                                          = 0x02;
    public static final byte ETX                                          = 0x03;

    private static Trace                    trace                         = null;
    private static UdpServerSap             udp_sap                       = null;
    private static TcpServerSap             tcp_sap                       = null;
    private static int                      local_port                    = 0;
    private static CommPortInfo[]           port_info                     = null;
    /**
     * Stays -1 until initialize reads the port count.
     */
    private static int                      nr_ports                      = -1;
    /**
     * Sequence number written into each outgoing request; runs 0 to 9999, then wraps to 0.
     */
    private static int                      send_data_count               = 0;
    /**
     * Requests sent to a device and awaiting a reply, keyed by sequence number; whenever an entry
     * is removed, its port's trans_in_flight must be decremented.
     */
    private static Hashtable                send_items                    = new Hashtable();

    //
    // Frame the diagnostic message: STX, length, LRC and ETX
    //
    static
    {
        // The five framing bytes are STX, two length bytes, LRC and ETX; the length counts payload
        // only.
        int len = DIAGNOSTIC_MSG.length - 5;
        DIAGNOSTIC_MSG[0] = STX;
        DIAGNOSTIC_MSG[1] = (byte)(len / 256);
        DIAGNOSTIC_MSG[2] = (byte)(len % 256);
        // LRC covers the payload only: bytes 3 up to but not including len + 3.
        DIAGNOSTIC_MSG[len + 3] = RacalAsyncBridge.calcLRC(DIAGNOSTIC_MSG, 3, len + 3);
        DIAGNOSTIC_MSG[len + 4] = ETX;
    }

    //========================================================================================================================
    // Overridden methods from AppProcessor
    //
    protected void initialize()
    {
        try
        {
            // logInvalidParams ends the process, so a wrong argument count stops here; argument 1
            // is not read.
            if (App.getArgCount() != 9) logInvalidParams();

            //
            // Only device type 1 is supported
            //
            if ( Integer.parseInt(App.getArg(0)) != 1)
            {
                Log.reportEvent(-1073740823);
                System.exit(1);
            }

            // Arguments: 2 is the local UDP/TCP port, 3 the first COM port, 4 the port count, and
            // 5 to 8 are baud, data bits, parity letter and stop bits.
            local_port = Integer.parseInt(App.getArg(2));
            int base_port = Integer.parseInt(App.getArg(3));
            nr_ports = Integer.parseInt(App.getArg(4));
            String baud_rate = App.getArg(5);
            String data_bits = App.getArg(6);
            String parity = App.getArg(7);
            String stop_bits = App.getArg(8);

            String parity_str = "";
            // Only N, E or O in any case are accepted; the letter goes into setup_str and the word
            // only into the log.
            if (parity.equalsIgnoreCase("N"))
                parity_str = "no";
            else if (parity.equalsIgnoreCase("E"))
                parity_str = "even";
            else if (parity.equalsIgnoreCase("O"))
                parity_str = "odd";
            else
                logInvalidParams();

            Log.reportEvent( 1073742824,
                             "\r\n"                         +
                             "  UDP Port = "                + local_port  + ";\r\n"  +
                             "  Base COM port = "           + base_port + ";\r\n"  +
                             "  Number of devices = "       + nr_ports + ";\r\n"  +
                             "  Baud rate = "               + baud_rate + ";\r\n"  +
                             "  Word format = "             + data_bits + " bits, " +
                             parity_str + " parity, " +
                             stop_bits + " stop bits;\r\n"
                            );

            String setup_str = "baud="      + baud_rate + " " +
                               "data="      + data_bits + " " +
                               "parity="    + parity    + " " +
                               "stop="      + stop_bits    ;

            port_info = new CommPortInfo[nr_ports];

            // Devices use consecutive COM ports; for example, base 3 with 2 ports gives 3 and 4.
            for (int i=0; i<nr_ports; i++)
                port_info[i] = new CommPortInfo(base_port++, setup_str);

            initTrace();
            // Both servers listen on the same port number and post their events to the application
            // queue that processEvent drains.
            udp_sap = new UdpServerSap("UDP Sap", App.getQueue(), null, false, Integer.MAX_VALUE, local_port);
            udp_sap.start();
            tcp_sap = new TcpServerSap("TCP Sap", App.getQueue(), null, false, Integer.MAX_VALUE, local_port);
            tcp_sap.start();

            // Zero delay for the first tick; processTimerEvent then reschedules with TIMER_TIME.
            timer = new Timer(App.getQueue(), 0, null);

        }
        catch (Throwable e)
        {
            // Any failure, such as a non-numeric argument, is logged and ends the process with the
            // usage message.
            Log.reportEvent(e);
            logInvalidParams();
        }
    }

    private void processEndpointData(Sap.DataEvent event) throws Exception
    {
        // A UDP datagram must carry its own two-byte big-endian length of the rest. For example,
        // 12 bytes starting 0x00 0x0A give count 2 + 10 = 12 and are accepted. Datagrams of two
        // bytes or fewer keep count -1 and are logged with the sender's address.
        if (event.sap == udp_sap)
        {
            int len = event.data.length;
            int count = -1;
            if (len > 2)
                count = 2 + ((event.data[0] & 0xFF) << 8  |  event.data[1] & 0xFF);
            if (count == len)
                processRemoteData(event);
            else
            {
                String temp[] = new String[] { event.endpoint.getRemoteAddress().toString()};
                Log.reportEvent( -2147482639, temp, event.data );
            }
        }
        else if (event.sap == tcp_sap)
        {
            //
            // Message should not include length at the start (UDP becomes TCP).
            // So we have to put the length bytes in front. These are the same as
            // used by UDP. (Length in high-order then low-order)
            //
            int len = event.data.length;
            // TCP data carries no length, so a big-endian header is added to match the UDP format;
            // 300 bytes gives 0x01 0x2C. sendRemote strips it again on the way back.
            byte[] temp = new byte[len + 2];
            System.arraycopy(event.data, 0, temp, 2, len);
            temp[0] = (byte)(len / 256);
            temp[1] = (byte)(len % 256);
            event.data = temp;
            processRemoteData(event);
        }
        else
        {
            // Otherwise the data came from a serial port, which is found by endpoint; its bytes go
            // to the frame assembler.
            int i = 0;
            while ((i < nr_ports)  &  (port_info[i].endpoint != event.endpoint)) i++;
            if (i < nr_ports)
                processRacalData(i, event.data);
            else
                throw new XSoftwareFailure();
        }
    }

    /**
     * Receives a complete frame without STX, LRC and ETX: two length bytes and then the payload.
     * Index 6 is therefore payload byte 4, where processRemoteData wrote the sequence number.
     */
    private void processRacalMsg(int port_id, byte[] data) throws Exception
    {
        // Any frame shows the port is responding, so its lost-message count restarts.
        port_info[port_id].nr_old_messages = 0;

        // Deprecated ASCII String constructor: high byte 0, four bytes from index 6.
        String msg_count = new String(data, 0, 6, 4);

        if (msg_count.equals("DIAG"))
        {
            // Bit 16 marks an outstanding diagnostic, which held the single in-flight slot; that
            // slot is freed here.
            if ((port_info[port_id].diagnose & 16) > 0)
                port_info[port_id].trans_in_flight = 0;
            // Two-character error code at frame index 12.
            String error_code = new String(data, 0, 12, 2);
            if (error_code.equals("00"))
            {
                port_info[port_id].diagnose = 0;
                port_info[port_id].last_rsp = System.currentTimeMillis();
                trace.log("Diagnostics response from Racal (port " + port_info[port_id].port_nr + "): OK");
                if (!port_info[port_id].active)
                {
                    port_info[port_id].active = true;
                    String[] temp = new String[] { String.valueOf(port_info[port_id].port_nr)};
                    trace.log("Racal (port " + port_info[port_id].port_nr + ") marked as active.");
                    Log.reportEvent(1073742834, temp);
                }
            }
            else
            {
                trace.log("Diagnostics response from Racal (port " + port_info[port_id].port_nr + "): ERROR", data);
                // The low four bits hold the reason a port went inactive: 1 for timeouts or an
                // unanswered diagnostic, 2 for a diagnostic error, 0 when healthy. Masking drops
                // the pending bit. If the reason is already 2, the port is not reported or purged
                // again.
                port_info[port_id].diagnose &= 0x0F;
                if (port_info[port_id].diagnose != 2)
                {
                    port_info[port_id].active = false;
                    port_info[port_id].diagnose = 2;
                    String[] temp = new String[] { String.valueOf(port_info[port_id].port_nr), error_code};
                    trace.log("Racal (port " + port_info[port_id].port_nr + ") marked as inactive.");
                    Log.reportEvent(-1073740812, temp, data);
                    // Declines its in-flight and queued requests.
                    removeMessages(port_id);
                }
            }
        }
        else
        {
            port_info[port_id].last_rsp = System.currentTimeMillis();
            trace.log("Response from Racal (port " + port_info[port_id].port_nr + ")", data);
            // The four characters must be digits; anything else throws and is logged by
            // processEvent.
            int count = Integer.parseInt(msg_count);
            port_info[port_id].active = true;
            // A normal reply clears the inactive reason but keeps any pending diagnostic bit.
            port_info[port_id].diagnose &= 16;
            // The request is absent if it already timed out and was declined.
            SendInfo send_info = (SendInfo)send_items.remove(new Integer(count));
            if (send_info == null)
            {
                String temp[] = new String[] { String.valueOf(port_info[port_id].port_nr)};
                Log.reportEvent( -2147482644, temp, data );
                // Returns before checkQueue, so an unmatched reply frees no slot.
                return;
            }
            else
            {
                port_info[port_id].trans_in_flight--;
                // Forwards the reply frame with its length header, which is the UDP format;
                // sendRemote strips the header for TCP.
                sendRemote(send_info.sap, send_info.endpoint, data);
            }
        }
        // A slot may have opened, so queued requests for this port are tried.
        checkQueue(port_id);
    }

    protected boolean processEvent(Object event)
    {
        try
        {
            // Base-class events are handled first.
            if (super.processEvent(event)) return true;

            if (event instanceof Sap.DataEvent)
            {
                processEndpointData((Sap.DataEvent)event);
            }
            else if (event instanceof Sap.ConnectEvent)
                processEndpointConnected((Sap.ConnectEvent)event);
            else if (event instanceof Sap.DisconnectEvent)
                processEndpointDisconnected((Sap.DisconnectEvent)event);
            else if (event instanceof Timer.Event)
                processTimerEvent((Timer.Event)event);
            else
                return false;

            return true;
        }
        catch (Throwable e)
        {
            // Failures are logged with the app name, the event class and, for data events, the raw
            // bytes; the method then returns false.
            Log.reportEvent(e);
            String[] param = new String[] { App.getName(), event.getClass().getName() };
            byte[] data = null;
            if (event instanceof Sap.DataEvent) data = ((Sap.DataEvent)event).data;
            Log.reportEvent(-1073741320, param, data);
            return false;
        }
    }

    private void processTimerEvent(Timer.Event event) throws Exception
    {
        try
        {
        long now = System.currentTimeMillis();
        // Requests older than LOST_MSG_TIME are declined to their client and counted against their
        // port.
        long oldest_allowed = now - LOST_MSG_TIME;
        Enumeration e = send_items.elements();
        while (e.hasMoreElements())
        {
            SendInfo send_info = (SendInfo)e.nextElement();
            if (send_info.arrived_time < oldest_allowed)
            {
                trace.log("Message to Racal (port " + port_info[send_info.port_id].port_nr + ") timed out.", send_info.data);
                Log.reportEvent(-2147482642, String.valueOf(port_info[send_info.port_id].port_nr), send_info.data);
                port_info[send_info.port_id].nr_old_messages++;
                send_items.remove(send_info.key);
                port_info[send_info.port_id].trans_in_flight--;
                sendDeclineMessage(send_info.sap, send_info.endpoint, send_info.data);
                checkQueue(send_info.port_id);
            }
        }

        long oldest_diag_allowed = now - LOST_DIAG_MSG_TIME;
        for (int i=0; i<nr_ports; i++)
        {
            // A port leaves service if, while active, it lost three or more requests since its
            // last frame, or if its diagnostic has gone unanswered for 4 seconds.
            boolean diag_expired = ((port_info[i].diagnose & 16) > 0  &&  port_info[i].diag_send_time < oldest_diag_allowed);
            if (    (port_info[i].active  &&  port_info[i].nr_old_messages >= INACTIVE_COUNT)
                 ||
                    diag_expired )
            {
                // The expired diagnostic held the in-flight slot; clearing it lets a later tick
                // send another.
                if (diag_expired) port_info[i].trans_in_flight = 0;
                port_info[i].diagnose &= 0x0F;
                // Reason 1 already set means the port was already reported; repeat events and
                // purges are skipped.
                if (port_info[i].diagnose != 1)
                {
                    port_info[i].active = false;
                    port_info[i].diagnose = 1;
                    String[] temp = new String[] { String.valueOf(port_info[i].port_nr)};
                    trace.log("Racal (port " + port_info[i].port_nr + ") marked as inactive.");
                    Log.reportEvent(-1073740813, temp);
                    removeMessages(i);
                }
            }
        }

        // A diagnostic goes to a connected port with nothing in flight that is inactive or has
        // been silent for INACTIVITY_TIMEOUT. For an unresponsive port, one diagnostic goes out,
        // then another on the first tick after its 4 s expiry.
        long diag_time = now - INACTIVITY_TIMEOUT;
        for (int i=0; i<nr_ports; i++)
        {
            if (     (!port_info[i].active  || port_info[i].last_rsp < diag_time )
                  && port_info[i].trans_in_flight == 0
                  && port_info[i].endpoint != null
               )
            {
                trace.log("Diagnostics message to Racal (port " + port_info[i].port_nr + ")");
                port_info[i].endpoint.send(DIAGNOSTIC_MSG);
                port_info[i].diag_send_time = now;
                port_info[i].diagnose |= 16;
                // The diagnostic takes the single slot, so no request and no second diagnostic is
                // sent until it is answered or expires.
                port_info[i].trans_in_flight = 1;
            }
        }
        }
        finally
        {
            // Rescheduled in finally so ticks continue even after an exception.
            timer = new Timer(App.getQueue(), TIMER_TIME, null);
        }
    }

    private void processEndpointDisconnected(Sap.DisconnectEvent event) throws Exception
    {
        // A client went away; its requests are dropped without a decline because no one is left to
        // receive it.
        if (event.sap == tcp_sap  ||  event.sap == udp_sap)
            removeMessages(event.endpoint);
        else
        {
            // A serial port disconnected; it gets no requests or diagnostics until
            // processEndpointConnected sets its endpoint again.
            int i = 0;
            while ((i < nr_ports)  &  (port_info[i].sap != event.sap)) i++;
            port_info[i].endpoint = null;
            port_info[i].active = false;
        }
    }

    /**
     * Assembles frames byte by byte with per-port state in CommPortInfo, so a frame may be split
     * across reads. Outside a frame, bytes other than STX are dropped. STX starts a frame
     * expecting two length bytes, after which msg_len becomes 2 + length + 1 for the LRC, and the
     * byte after that is taken as ETX.
     */
    private void processRacalData(int port_id, byte[] data) throws Exception
    {
        CommPortInfo this_port = port_info[port_id];
        int len = data.length;

        for (int offset=0; offset<len; offset++)
        {
            // Still filling the length bytes, payload and LRC.
            if (this_port.msg_buffer_offset < this_port.msg_len)
                this_port.msg_buffer[this_port.msg_buffer_offset++] = data[offset];
            else if (this_port.msg_buffer_offset > 2)
            {
                // Buffer is full: step back onto the stored LRC, check it against the XOR of the
                // payload, and check the current byte against ETX. For example, length 10 gives
                // msg_len 13, payload at 2 to 11 and LRC at 12.
                this_port.msg_buffer_offset--;
                int lrc = calcLRC(this_port.msg_buffer, 2, this_port.msg_buffer_offset);
                if (    data[offset] == ETX  &&   this_port.msg_buffer[this_port.msg_buffer_offset] == lrc )
                {
                    // Passes on the length bytes and payload without the LRC.
                    byte[] send_data = new byte[this_port.msg_buffer_offset];
                    System.arraycopy(this_port.msg_buffer, 0, send_data, 0, this_port.msg_buffer_offset);
                    processRacalMsg(port_id, send_data);
                }
                else
                {
                    // Rebuilds the raw frame, from STX through the trailing byte, for the error
                    // log.
                    byte[] msg = new byte[this_port.msg_buffer_offset + 3];
                    msg[0] = STX;
                    System.arraycopy(this_port.msg_buffer, 0, msg, 1, this_port.msg_buffer_offset + 1);
                    msg[this_port.msg_buffer_offset + 2] = data[offset];
                    String[] temp = new String[] { String.valueOf(port_info[port_id].port_nr)};
                    Log.reportEvent(-2147482640, temp, msg);
                }
                // Reset either way; the trailing byte is consumed, so the next frame needs a fresh
                // STX.
                this_port.msg_buffer_offset = 0;
                this_port.msg_len = 0;
            }
            else if (data[offset] == STX)
            {
                this_port.msg_buffer_offset = 0;
                this_port.msg_len = 2;
            }

            // Runs once both length bytes are stored.
            if (this_port.msg_buffer_offset == 2)
                this_port.msg_len = 2 + (((this_port.msg_buffer[0] & 0xFF) * 256) + (this_port.msg_buffer[1] & 0xFF)) + 1;
        }
    }

    private void processRemoteData(Sap.DataEvent event) throws Exception
    {
        trace.log("Message from Remote", event.data);

        int len = event.data.length;

        // At least 10 bytes including the length header are needed, since bytes 6 to 9 receive the
        // sequence number.
        if (len < 10)
        {
            Log.reportEvent(-2147482645, event.data);
            return;
        }

        // The frame is STX, the request with its length header, LRC and ETX. For example, 12
        // request bytes give 15 frame bytes, with LRC at 13 and ETX at 14.
        byte[] send_data = new byte[len + 3];

        send_data[0] = STX;
        System.arraycopy(event.data, 0, send_data, 1, len);
        // Overwrites request bytes 6 to 9 (frame bytes 7 to 10) with the sequence number; the
        // device echoes it, and replies are matched by it.
        Convert.toData(send_data_count, send_data, 7, 4);
        Integer key = new Integer(send_data_count);
        if (send_data_count < 9999)
            send_data_count++;
        else
            send_data_count = 0;
        // The LRC covers everything after STX and the length header.
        send_data[len + 1] = calcLRC(send_data, 3, len + 1);
        send_data[len + 2] = ETX;

        // Picks the active port with the fewest outstanding requests, with ties going to the
        // lowest index. If no port is active, min_nr stays -1 and the request is declined.
        int min = 10000;
        int min_nr = -1;
        for (int i=0; i<nr_ports; i++)
        {
            if (port_info[i].active  &&  port_info[i].trans_in_flight < min)
            {
                min_nr = i;
                min = port_info[i].trans_in_flight;
            }
        }

        if (min_nr != -1)
        {
            SendInfo send_info = new SendInfo(key, min_nr, send_data, event.sap, event.endpoint);
            // Sends at once if the chosen port has a free slot; otherwise the request is queued
            // for that port unless the queue is over MAX_IN_QUEUE.
            if (port_info[min_nr].trans_in_flight < MAX_IN_FLIGHT)
            {
                sendRacal(min_nr, send_info);
            }
            else if (tran_queue.size() > MAX_IN_QUEUE)
            {
                min_nr = -1;
            }
            else
            {
                tran_queue.addElement(send_info);
            }
        }

        if (min_nr == -1)
        {
            sendDeclineMessage(event.sap, event.endpoint, send_data);
            return;
        }
    }

    /**
     * Builds a 12-byte reply with a length header: the first 8 payload bytes of the framed
     * request, then the code ZZ41. Those bytes already carry the bridge's sequence number, not the
     * client's original, and data must be framed as in processRemoteData.
     */
    private void sendDeclineMessage(Sap sap, IEndpoint endpoint, byte[] data)
    {
        int rsp_len = 12;
        byte[] rsp_data = new byte[2 + rsp_len];

        rsp_data[0] = (byte)(rsp_len / 256);
        rsp_data[1] = (byte)(rsp_len % 256);
        System.arraycopy(data, 3, rsp_data, 2, 8);
        "ZZ41".getBytes(0, 4, rsp_data, 10);

        sendRemote(sap, endpoint, rsp_data);
    }

    /**
     * Sends queued requests for racal_id while it is active and has a free slot. Expired entries
     * for any port met along the way are removed and declined, while fresh entries for other ports
     * are skipped and left in place.
     */
    private void checkQueue(int racal_id)
    {
        long now = System.currentTimeMillis();
        long oldest_allowed = now - LOST_MSG_TIME;

        int idx = 0;
        while (    port_info[racal_id].active
                && tran_queue.size() > idx
                && port_info[racal_id].trans_in_flight < MAX_IN_FLIGHT
               )
        {
            SendInfo send_info = (SendInfo)tran_queue.elementAt(idx);
            if (send_info.arrived_time >= oldest_allowed  &&  send_info.port_id != racal_id)
            {
                idx++;
                continue;
            }
            // idx is not advanced, because the next entry shifts into this position.
            tran_queue.removeElementAt(idx);
            if (send_info.arrived_time < oldest_allowed)
            {
                trace.log("Message to Racal (port " + port_info[send_info.port_id].port_nr + ") timed out.", send_info.data);
                Log.reportEvent(-2147482642, String.valueOf(port_info[send_info.port_id].port_nr), send_info.data);
                sendDeclineMessage(send_info.sap, send_info.endpoint, send_info.data);
                continue;
            }
            sendRacal(send_info.port_id, send_info);
        }
    }

    private void processEndpointConnected(Sap.ConnectEvent event) throws Exception
    {
        // Client connections need no bookkeeping; requests are tracked by endpoint when their data
        // arrives.
        if (event.sap == tcp_sap  ||  event.sap == udp_sap)
            ;
        else
        {
            int i = 0;
            while ((i < nr_ports)  &  (port_info[i].sap != event.sap)) i++;
            // A serial port (re)connected; it receives diagnostics again and becomes active after
            // a good reply.
            port_info[i].endpoint = event.endpoint;
        }
    }

    /**
     * XOR of data[offset] up to but not including data[endpos]; an empty range gives 0.
     */
    public static byte calcLRC(byte[] data, int offset, int endpos)
    {
        byte lrc = 0;

        while (offset < endpos)
            lrc = (byte)(lrc ^ data[offset++]);

        return lrc;
    }

    /**
     * Called when a port goes inactive; declines both its in-flight and its queued requests.
     */
    private void removeMessages(int port_id)
    {
        Enumeration e = send_items.elements();
        while (e.hasMoreElements())
        {
            SendInfo send_info = (SendInfo)e.nextElement();
            if (send_info.port_id == port_id) {
                trace.log("Message sent to Racal (port " + port_info[port_id].port_nr + ") aborted.", send_info.data);
                send_items.remove(send_info.key);
                port_info[port_id].trans_in_flight--;
                sendDeclineMessage(send_info.sap, send_info.endpoint, send_info.data);
            }
        }

        // Queued matches are collected first and removed afterwards, so the Vector is not changed
        // during its own enumeration.
        Vector v = new Vector();
        e = tran_queue.elements();
        while (e.hasMoreElements())
        {
            SendInfo send_info = (SendInfo)e.nextElement();
            if (send_info.port_id == port_id)
            {
                trace.log("Message in queue to Racal (port " + port_info[port_id].port_nr + ") aborted.", send_info.data);
                v.addElement(send_info);
                sendDeclineMessage(send_info.sap, send_info.endpoint, send_info.data);
            }
        }
        e = v.elements();
        while (e.hasMoreElements())
            tran_queue.removeElement(e.nextElement());

        // Lets every port pick up queued work and clears out expired entries.
        for (int i=0; i<port_info.length; i++)
        {
            checkQueue(i);
        }
    }

    /**
     * The client endpoint is gone, so its requests are dropped from both tables without declines,
     * freeing the port slots they held.
     */
    private void removeMessages(IEndpoint endpoint)
    {
        Enumeration e = send_items.elements();
        while (e.hasMoreElements())
        {
            SendInfo send_info = (SendInfo)e.nextElement();
            if (send_info.endpoint == endpoint)
            {
                trace.log("Message to Racal (port " + port_info[send_info.port_id].port_nr + ") aborted.", send_info.data);
                send_items.remove(send_info.key);
                port_info[send_info.port_id].trans_in_flight--;
            }
        }

        Vector v = new Vector();
        e = tran_queue.elements();
        while (e.hasMoreElements())
        {
            SendInfo send_info = (SendInfo)e.nextElement();
            if (send_info.endpoint == endpoint)
            {
                trace.log("Message to Racal (port " + port_info[send_info.port_id].port_nr + ") aborted.", send_info.data);
                v.addElement(send_info);
            }
        }
        e = v.elements();
        while (e.hasMoreElements())
            tran_queue.removeElement(e.nextElement());

        for (int i=0; i<port_info.length; i++)
        {
            checkQueue(i);
        }
    }

    /**
     * Returns 2 if no port is active (including when there are none), 3 if only some are, and 4 if
     * all are.
     */
    protected int getAppState()
    {
        boolean one_alive = false;
        boolean all_alive = true;

        for (int i=0; i<nr_ports; i++)
        {
            one_alive |= port_info[i].active;
             all_alive &= port_info[i].active;
        }

        if      (!one_alive) return 2;
        else if (!all_alive) return 3;
        else                 return 4;
    }

    /**
     * Only TRACE with ON, OFF, CLEAR, NEW or ? is recognised; the command name is compared without
     * regard to case.
     */
    protected void processCommand(String cmd, String[] parm, IEndpoint ep) throws Exception
    {
        try
        {
            {
                String[] log_parameters = new String[] { cmd, ep.getRemoteAddress().toString() };
                Log.reportEvent(1073742329, log_parameters, null);
            }

            // A missing or empty parameter list is answered before the command name is checked.
            if (parm != null  &&  parm.length > 0  &&  parm[0] != null)
            {
                if (cmd.toUpperCase().equals("TRACE"))
                {
                    if (parm[0].equalsIgnoreCase("ON"))
                    {
                        trace.start();
                        ep.send("OK");
                    }
                    else if (parm[0].equalsIgnoreCase("OFF"))
                    {
                        trace.stop();
                        ep.send("OK");
                    }
                    else if (parm[0].equalsIgnoreCase("CLEAR"))
                    {
                        trace.clear();
                        ep.send("OK");
                    }
                    else if (parm[0].equalsIgnoreCase("NEW"))
                    {
                        trace.startNew();
                        ep.send("OK");
                    }
                    else if (parm[0].equalsIgnoreCase("?"))
                    {
                        if (trace.isTracing())
                            ep.send("ON");
                        else
                            ep.send("OFF");
                    }
                    else
                    {
                        ep.send("UNKNOWN PARAMETER");
                    }
                }
                else
                {
                    ep.send("UNKNOWN COMMAND");
                }
            }
            else
            {
                ep.send("NOT ENOUGH PARAMETERS");
            }
        }
        catch (Throwable e)
        {
            // Any failure is logged and answered on the same endpoint.
            Log.reportEvent(e);
            ep.send("COULD NOT PROCESS COMMAND");
        }
    }

    /**
     * Replies carry the two-byte length header; for TCP clients it is stripped, mirroring how
     * processEndpointData adds it.
     */
    private void sendRemote(Sap sap, IEndpoint endpoint, byte[] data)
    {
        if (sap == tcp_sap)
        {
            int len = data.length - 2;
            byte[] temp = new byte[len];
            System.arraycopy(data, 2, temp, 0, len);
            data = temp;
        }
        trace.log("Message to Remote", data);
        endpoint.send(data);
    }

    /**
     * Logs the usage line and ends the process with status 1, so callers never continue.
     */
    private static void logInvalidParams()
    {
        Log.reportEvent( -1073740822, "1 belvidor.core.apps.racal.RacalAsyncBridge <local udp/tcp port> <base_com_port> <nr ports> <baud> <data> <parity> <stop_bits>" );
        System.exit(1);
    }

    /**
     * The entry is stored before the write so the reply can be matched; callers have already
     * checked that a slot is free.
     */
    private void sendRacal(int racal_id, SendInfo send_info)
    {
        trace.log("Message to Racal (port " + port_info[racal_id].port_nr + ")", send_info.data);
        send_items.put(send_info.key, send_info);
        port_info[racal_id].trans_in_flight++;
        port_info[racal_id].endpoint.send(send_info.data);
    }

    /**
     * The trace file lives under the trace directory, in a subfolder named after the app, using
     * backslash separators.
     */
    private void initTrace()
    {
        trace = new Trace(SystemProperties.getTraceFileDirectory() + "\\" + App.getName()
                            + "\\" + App.getName() );
    }

}

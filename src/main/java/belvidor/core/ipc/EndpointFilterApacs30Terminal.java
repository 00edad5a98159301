package belvidor.core.ipc;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.util.XSoftwareFailure;

/**
 * Terminal side of the APACS 30 protocol.
 */
public class EndpointFilterApacs30Terminal implements IEndpointFilter {



    //******************************************************************************
    // Constants
    //******************************************************************************

    private static final int    MAX_DATA = 500;

    /**
     * Control bytes are compared after the parity bit is stripped, so they are all 7-bit values.
     */
    private static final byte   STX = (byte)0x02;
    private static final byte   ETX = (byte)0x03;
    private static final byte   EOT = (byte)0x04;
    private static final byte   ENQ = (byte)0x05;
    private static final byte   ACK = (byte)0x06;
    private static final byte   DLE = (byte)0x10;
    private static final byte   NAK = (byte)0x15;

    /**
     * States of the byte-level frame gatherer, held in incoming_state. They are separate from the
     * session state in state.
     */
    private static final byte   INCOMING_WF_CMD = 0;
    private static final byte   INCOMING_WF_ETX = 1;
    private static final byte   INCOMING_WF_LRC = 2;

    public static final byte[]  Data_ENQ = { ENQ };
    public static final byte[]  Data_ACK = { ACK };
    public static final byte[]  Data_NAK = { NAK };
    /**
     * Sent on close. The gatherer splits DLE and EOT into two one-byte packets, and packetReceived
     * drops the DLE, so only the EOT acts on receipt.
     */
    public static final byte[]  Data_EOT = { DLE, EOT };

    /**
     * WF_ENQ waits for the host's ENQ. RS_REQ allows one send(). WF_ACK waits for the request to
     * be acknowledged. WF_RSP waits for the response frame.
     */
    private static class State 
    {
        static final int DISCONNECTED = 0;
        static final int WF_ENQ = 1;
        static final int RS_REQ = 2;
        static final int WF_ACK = 3;
        static final int WF_RSP = 4;        
    }
    
    
   
    
    //******************************************************************************
    // Data members
    //******************************************************************************

    private int                         incoming_state = 0;
    private int                         incoming_data_len = 0;
    /**
     * Holds one frame from STX to LRC. A frame that would reach MAX_DATA bytes is discarded rather
     * than overflowing the buffer.
     */
    private byte[]                      incoming_data = new byte[MAX_DATA];
    private int                         state = 0;
    /**
     * Counts request sends and NAKs of a bad response. It is not reset on ACK, so both draw on one
     * budget.
     */
    private int                         retries = 0;
    private byte[]                      send_data = null;
    /**
     * Must be set by init before any public method runs, since synchronizing on null throws
     * NullPointerException.
     */
    Object                              mutex = null;
    private Timer                       timer = null;
    private IEndpointFilterSend         send_filter = null;
    private IEndpointFilterReceive      receive_filter = null;




    /**
     * Splits raw input into packets: single control bytes, or STX...ETX followed by one LRC byte.
     * A frame may span several calls, and incoming_state and incoming_data carry the partial frame
     * between them. The caller holds mutex.
     */
    private void packetGatherer(byte[] data)
    {
        int len = data.length;

        //
        // Strip the parity bit from the incoming packet
        //

        for (int i = 0; i < len; i++)
        {
            // This modifies the caller's array in place.
            data[i] &= 0x7F;
        }

        int i = 0;

        while (i < len)
        {
            switch (incoming_state)
            {
                case INCOMING_WF_CMD:
                    //
                    // Waiting for the command byte
                    //

                    switch (data[i])
                    {
                        case STX:
                            //
                            // Wait for the complete packet
                            //

                            startTimer("Timer 5", 500);
                            // The STX is kept so packetReceived can switch on data[0]. The LRC
                            // check skips it.
                            incoming_data[incoming_data_len++] = data[i++];
                            incoming_state = INCOMING_WF_ETX;
                        break;

                        case DLE:
                        case ENQ:
                        case EOT:
                        case ACK:
                        case NAK:
                        {
                            byte[] packet_data = new byte[1];
                            packet_data[0] = data[i++];
                            // Each of these is delivered at once as a one-byte packet.
                            packetReceived(packet_data);
                            incoming_data_len = 0;
                        }
                        break;

                        //
                        // Just ignore others
                        //
                        default:
                            i++;
                    }
                break;

                case INCOMING_WF_ETX:
                    //
                    // Look for the ETX byte
                    //

                    int start = i;

                    // If the ETX is not in this chunk, all remaining bytes are stored and the
                    // state stays WF_ETX for the next call.
                    while (i < len && data[i] != ETX)
                    {
                        i++;
                    }

                    if (i != len)
                    {
                        //
                        // Look for the  LRC byte
                        //
                        incoming_state = INCOMING_WF_LRC;
                        i++;
                    }

                    //
                    // Update the length count.  Add the ETX byte too if reached.
                    //

                    int bytes_read = i - start;

                    // bytes_read includes the ETX when it was found. Example: 497 bytes stored
                    // plus 3 read gives 500, which is rejected, so at most 499 bytes precede the
                    // LRC.
                    if (incoming_data_len + bytes_read >= MAX_DATA)
                    {
                        //
                        // Frame too long for the buffer (room is kept for the LRC byte).
                        // Discard the partially received packet
                        //
                        stopTimer("Timer 5");
                        incoming_data_len = 0;
                        incoming_state = INCOMING_WF_CMD;
                        // This ends only the switch. The remaining bytes are scanned again in
                        // WF_CMD.
                        break;
                    }

                    System.arraycopy(data, start, incoming_data, incoming_data_len, bytes_read);
                    incoming_data_len += bytes_read;
                break;

                case INCOMING_WF_LRC:
                    //
                    // Wait for the LRC byte
                    //
                    stopTimer("Timer 5");
                    // Whatever byte follows the ETX is taken as the LRC. packetReceived checks it.
                    incoming_data[incoming_data_len++] = data[i++];
                    byte[] received_packet = new byte[incoming_data_len];
                    System.arraycopy(incoming_data, 0, received_packet, 0, incoming_data_len);
                    packetReceived(received_packet);
                    incoming_data_len = 0;
                    incoming_state = INCOMING_WF_CMD;
                break;

                default:
                    throw new XSoftwareFailure();
            }
        }
    }




    /**
     * Holds all the timers that are part of the protocol
     */
    Hashtable    timers = new Hashtable();

    /**
     * The timer table belongs to this instance and is keyed by name. Each
     * timer runs on its own thread.
     */
    private void startTimer(String name, int delay)
    {
        //
        // Ensure that only one timer of a particular name is ever active
        //

        stopTimer(name);

        //
        // Create the timer and start it
        //

        Timer t = new Timer(this, name, delay);
        // After the delay the thread calls timerExpired under mutex.
        t.start();

        //
        // Add the timer to the hash table
        //

        timers.put(name, t);
    }




    private void stopTimer(String name)
    {
        Timer t = (Timer)timers.remove(name);

        if (t != null)
        {
            // Interrupting ends the sleep, and run swallows the exception without calling
            // timerExpired.
            t.interrupt();
        }
    }




    /**
     * Stops all timers, sends DLE EOT, and gives the link 200 ms before the Close timer closes
     * send_filter. It is also called from paths that already hold mutex; Java monitors are
     * reentrant.
     */
    public void close()
    {
        synchronized (mutex)
        {
            // Set first so dataEvent ignores input arriving during the grace period.
            state = State.DISCONNECTED;
            retries = 0;
            stopTimers();

            //
            // Allow 200 milliseconds before hard close
            //

            startTimer("Close", 200); 
            send_filter.send(Data_EOT);
        }
    }




    /**
     * Timer 2 gives the host 5 seconds to send ENQ.
     */
    public void connectedEvent()
    {
        synchronized (mutex)
        {
            state = State.WF_ENQ;
            retries = 0;
            startTimer("Timer 2", 5000);
        }
    }




    /**
     * Handles one complete packet from packetGatherer according to the session state. EOT ends the
     * session in any state.
     */
    private void packetReceived(byte[] data)
    {
        int len = data.length;
        byte packet_type = data[0];

        //
        // DLE packets are ignored
        //

        if (packet_type == DLE)
        {
            return;
        }

        if (packet_type == EOT)
        {
            //
            // Notify the terminal that it has disconnected
            //

            close();
            receive_filter.disconnectedEvent();
            return;
        }

        // DISCONNECTED falls to the default and is treated as a software failure.
        switch (state) 
        {
            case State.WF_ENQ:
                switch (packet_type)
                {
                    case ENQ:
                        state = State.RS_REQ;
                        retries = 0;
                        stopTimer("Timer 2");
                        // Timer 3 bounds the whole session and is stopped only through close.
                        startTimer("Timer 3", 30000);
                        // The upper layer may now call send().
                        receive_filter.connectedEvent();
                }
            break;

            case State.RS_REQ:
                //
                // No reason to be sent anything at this stage
                // If comms gets this, we'll just ignore it
                //
                return;

            case State.WF_ACK:
                switch (packet_type)
                {
                    case ACK:  
                        state = State.WF_RSP;
                        stopTimer("Timer 4");
                    break;

                    case ENQ:
                    case NAK:
                        // ENQ or NAK asks for the request again. sendRequest counts this against
                        // the retry limit.
                        sendRequest();
                    break;

                    //
                    // All other packets are ignored since
                    // the Terminal gets no response packets at this stage
                    //

                    default:
                }
            break;

            case State.WF_RSP:
                switch (packet_type)
                {
                    case STX:
                    {
                        // XOR over everything after STX, including the ETX and the received LRC. A
                        // correct frame gives 0.
                        byte lrc = 0;

                        for (int i = 1; i < len; i++)
                        {
                            lrc ^= data[i];
                        }

                        if (lrc != 0)
                        {
                            // retries already includes request sends. Example: request sent once
                            // (1), two NAKs raise it to 3, and a third bad frame disconnects.
                            if (retries > 2)
                            {
                                //
                                // Notify the terminal that it has disconnected
                                //

                                close();
                                receive_filter.disconnectedEvent();
                                return;
                            }
                            else
                            {
                                //
                                // LRC is bad, so send back a NAK
                                //

                                send_filter.send(Data_NAK);
                                retries++;
                                return;
                            }
                        }
                        else
                        {
                            //
                            // Strip the LRC char from the data buffer
                            //

                            len = len - 3;
                            // Drops only the LRC, keeping STX and ETX. Example: a 5-byte packet
                            // STX a b ETX LRC gives len 2 and a 4-byte copy.
                            byte[] received_data = new byte[len + 2];
                            System.arraycopy(data, 0, received_data, 0, len + 2);

                            //
                            // Notify the terminal of the received data.
                            //
                            // First acknowledge that we received the frame, then
                            // send the EOT which logs us off
                            //

                            send_filter.send(Data_ACK);
                            // The ACK goes out before the data is passed up. close then sends DLE
                            // EOT to end the session.
                            receive_filter.dataEvent(received_data);
                            close();

                            //
                            // Notify the terminal that it has disconnected
                            //

                            receive_filter.disconnectedEvent();
                            return;
                        }
                    }

                    //
                    // All other packets are ignored.  There is no premature exit 
                    // when receiving NULLs, ACKs, or partial frames etc.
                    //

                    default:
                }
            break;

            default:
                throw new XSoftwareFailure();
        }
    }




    public void initFilterSend(IEndpointFilterSend send_filter)
    {
        this.send_filter = send_filter;
    }




    void timerExpired(String timer_type)
    {
        // Called by a Timer thread holding mutex, after its entry has been removed from timers.
        if (timer_type.equals("Close"))
        {
            send_filter.close();
        }
        else if (timer_type.equals("Timer 2"))
        {
            //
            // No ENQ received
            //

            close();
            receive_filter.disconnectedEvent();
        }
        else if (timer_type.equals("Timer 3"))
        {
            //
            // Session not completed within 30 seconds of the ENQ
            //

            close();
            receive_filter.disconnectedEvent();
        }
        else if (timer_type.equals("Timer 4"))
        {
            // No ACK arrived within 3 seconds, so resend, subject to the retry limit.
            sendRequest();
        }
        else if (timer_type.equals("Timer 5"))
        {
            //
            // Discard the partially received packet
            //
            
            incoming_state = 0; 
            incoming_data_len = 0;            
        }
        else
        {
            throw new XSoftwareFailure();
        }
    }




    /**
     * Requires send_data from send(). Each call is one attempt: retries goes 1, 2, 3, and the
     * fourth call disconnects instead of sending.
     */
    private void sendRequest()
    {
        if (send_data == null)
        {
            throw new XSoftwareFailure();
        }
        
        if (retries > 2)
        {
            //
            // Notify the terminal that it has disconnected
            //

            close();
            receive_filter.disconnectedEvent();
        }
        else
        {        
            state = State.WF_ACK;
            retries++;
            startTimer("Timer 4", 3000);
            send_filter.send(send_data);
        }
    }



    
    /**
     * Notifies upward only if the session was still up. close already sets DISCONNECTED, so a
     * lower-layer disconnect after close is not reported twice.
     */
    public void disconnectedEvent()
    {
        synchronized (mutex)
        {
            if (state != State.DISCONNECTED)
            {
                state = State.DISCONNECTED;
                retries = 0;
                stopTimers();
                receive_filter.disconnectedEvent();
            }
        }
    }




    public void initFilterReceive(IEndpointFilterReceive receive_filter)
    {
        this.receive_filter = receive_filter;
    }




    public void init(Object mutex, Sap sap)
    {
        this.mutex = mutex;
    }




    public void send(byte[] data)
    {
        synchronized (mutex)
        {
            // Only one request per session, and only after the ENQ.
            if (state != State.RS_REQ)
            {
                throw new XSoftwareFailure();
            }

            //
            // Add the LRC character to the end of the packet (calculated over all bytes after STX)
            //

            int len = data.length;
            // Appends one LRC byte over all bytes after STX. Example: STX a b ETX (4 bytes) gives
            // 5 bytes with the XOR of a, b and ETX at index 4.
            send_data = new byte[len + 1];
            System.arraycopy(data, 0, send_data, 0, len);
            len -= 2;
            byte lrc = 0;

            for (int i = 1; i < len + 2; i++)
            {
                lrc ^= send_data[i];
            }

            send_data[len + 2] = lrc;
            sendRequest();
        }
    }




    public void dataEvent(byte[] data)
    {
        synchronized (mutex)
        {
            // Input before connectedEvent or after close is dropped.
            if (state != State.DISCONNECTED)
            {
                packetGatherer(data);
            }
        }
    }
    




    private void stopTimers()
    {
        Enumeration e = timers.keys();            

        while (e.hasMoreElements())
        {
            stopTimer( (String) e.nextElement());
        }
    }




    private static class Timer extends Thread
    {
        //******************************************************************************
        // Data members
        //******************************************************************************

        private String name = null;
        private long delay = 0;
        final EndpointFilterApacs30Terminal terminal;



        public Timer(EndpointFilterApacs30Terminal terminal, String name, long millis_delay)
        {
            this.terminal = terminal;
            this.name = name;
            delay = millis_delay;
        }




        public void run()
        {
            try
            {
                // The callback takes mutex, so it is serialized with the public methods.
                sleep(delay);

                //
                // Timer expired.  Remove it from the list of timers
                //

                synchronized (terminal.mutex)
                {
                    // Removes its own entry before the callback, so timerExpired can start a timer
                    // with the same name. A timer that was stopped or replaced does nothing.
                    if (terminal.timers.get(name) == this)
                    {
                        terminal.timers.remove(name);
                        terminal.timerExpired(name);
                    }
                }
            }
            catch (Throwable e)
            {
                //
                // Just return.  No need to do anything when we are interrupted
                //
            }
        }
    }
}

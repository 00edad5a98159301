package belvidor.core.tranmgr;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import belvidor.core.util.Convert;

/**
 * Sends trace lines as UDP datagrams to port 5000. log does nothing unless active is true.
 */
class TmTrace
{
    static boolean         active = false;
    static DatagramSocket  sock = null;
    static InetAddress     addr = null;

    static
    {
        // The socket is created at class load if active is already true at that point;
        // otherwise log creates it on first use.
        if (active)
        {
            try
            {
                sock = new DatagramSocket();
                addr = InetAddress.getByName ("trace-host.example");
            }
            catch (Throwable e)
            {
                System.out.println (e);
            } // try
        } // if
    } // static

    static void log (String message)
    {
        if (!active)
           return;

        try
        {
            if (sock == null)
            {
                addr = InetAddress.getByName ("trace-host.example");
                sock = new DatagramSocket();
            } // if
            long tc = System.currentTimeMillis();
            // Each line is prefixed with the current time in epoch milliseconds.
            message = tc + " - " + message;
            sock.send (new DatagramPacket (Convert.getData(message), message.length(), addr, 5000));
        }
        catch (Throwable e)
        {
            System.out.println ("TmTrace.log failed: " + e);
        } // try
    } // log

} // class TmTrace

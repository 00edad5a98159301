package belvidor.core.ipc;

import java.net.ServerSocket;
import java.net.Socket;

import belvidor.core.eventrecorder.EventRecorder;

/**
 * This class manages the set and reset of the belvidor ServerSocketFactory.<br>
 * This class maintains only static attributes and methods.
 *
 *
 */
class SocketFactoryManager
{
    /**
     * Specifies if the Belvidor ServerSocketFactory has been set as the
     * external ServerSocketFactory
     *
     */
    private static boolean factory_has_been_set = false;

    /**
     * The Object used as a lock.
     *
     */
    private static Object mutex = new Object();

    /**
     * This method is used to set the Belvidor ServerSocketFactory as the
     * external ServerSocketFactory.<br>
     * This method should only be called before the creation of any
     * ServerSockets.<br>
     *
     */
    static void setBelvidorSocketFactory()
    {
        synchronized (mutex)
        {
            // The JDK accepts each of these factories only once per JVM. Checking the flag under
            // mutex stops repeat calls from trying again after a success.
            if (!factory_has_been_set)
            {
                AsyncSocketImplFactory factory = new AsyncSocketImplFactory();
                try
                {
                    ServerSocket.setSocketFactory(factory);
                    Socket.setSocketImplFactory(factory);
                    factory_has_been_set = true;
                }
                catch (Exception e)
                {
                    // A failure is recorded, not thrown, and leaves the flag false.
                    EventRecorder.recordEvent(e);
                }
            }
        }
    }
}

/*
 * Runs the client side of an LU6.2 conversation. connect() starts a daemon thread whose run()
 * allocates the conversation and a 2000-byte native send buffer, then either confirms or flushes
 * and reports connect or disconnect. send() reuses that buffer for each packet, and close()
 * deallocates the conversation and frees the buffer. conv_id is the shared state: -1 means never
 * allocated, -2 means deallocated or ended by the remote side, and 0 or above means live. Because
 * run(), send(), connect() and close() all synchronize on the endpoint, a send() issued while
 * run() is still connecting waits for it to finish.
 */
package belvidor.core.ipc;

import com.ms.dll.DllLib;

import belvidor.core.util.Log;
import belvidor.core.util.XMemoryAllocationFailure;

class LU62ClientEndpoint extends Endpoint implements IClientEndpoint, Runnable {
    /**
     * Deallocates only a live conversation (conv_id >= 0), so a conversation already ended by the
     * remote side (-2) is skipped. Return codes that deallocPrimaryRetCode accepts are not logged.
     * Setting -2 afterwards keeps a second close() from deallocating again and keeps connect(),
     * which needs -1, from starting another attempt.
     */
    private void releaseNativeResources() {
        if (conv_id >= 0) {
            // deallocate the conversation
            LU62_MC_DEALLOCATE deallocate = new LU62_MC_DEALLOCATE(tp_id, conv_id, false);

            LU62.Deallocate(deallocate);

            if (deallocate.primary_rc != 0 && !LU62.deallocPrimaryRetCode(deallocate.primary_rc)) {
                Log.reportEvent(
                    new XLibraryCallFailed(
                            "LU6.2", 
                            "MC_DEALLOCATE", 
                            LU62.getErrorMsg(deallocate, deallocate.primary_rc, deallocate.secondary_rc)));
            }

            conv_id = -2;
        }

        if (send_data != 0) {
            DllLib.freeHGlobal(send_data);
            send_data = 0;
        }
    }

    public synchronized void close() {
        // The base endpoint is closed first, and only then are the conversation and native buffer
        // released.
        super.close();
        this.releaseNativeResources();
    }

    // conv_id < 0, uninitialized or deallocated
    private int conv_id = -1;

    private boolean confirmConnection;

    private boolean confirmPacket;

    private byte[] tp_id;

    private byte[] localLuAlias;

    private String localLuAliasStr;

    private byte[] remoteTpName;

    private byte[] modeName;

    private Thread dummy_thread;

    LU62ClientEndpoint(Sap parent, boolean confirmConnection, boolean confirmPacket, byte[] tp_id,
            byte[] localLuAlias, byte[] remoteTpName, byte[] modeName) {
        super(parent);

        this.confirmConnection = confirmConnection;
        this.confirmPacket = confirmPacket;
        this.tp_id = tp_id;
        this.localLuAlias = localLuAlias;
        // Uses the String(byte[], hibyte, offset, count) constructor, so each byte becomes one
        // char with a zero high byte.
        this.localLuAliasStr = new String(localLuAlias, 0, 0, localLuAlias.length);
        this.remoteTpName = remoteTpName;
        this.modeName = modeName;

        // use the remote LU alias as the remote address
        setRemoteAddresses(localLuAliasStr, localLuAliasStr);
    }

    public synchronized void run() {
        try {
            // Confirmation is requested on the allocate if either the connection or each packet
            // must be confirmed.
            LU62_MC_ALLOCATE allocate = new LU62_MC_ALLOCATE(tp_id, confirmConnection || confirmPacket,
                    localLuAlias, modeName, remoteTpName);

            LU62.Allocate(allocate);

            if (allocate.primary_rc != 0)
                throw new XLibraryCallFailed("LU6.2", "MC_ALLOCATE", LU62.getErrorMsg(allocate, allocate.primary_rc,
                        allocate.secondary_rc));

            conv_id = allocate.conv_id;
            // The buffer size matches the 2000-byte limit that send() enforces.
            send_data = DllLib.allocHGlobal(2000);
            if (send_data == 0) {
                throw new XMemoryAllocationFailure("LU62ClientEndpoint.run()", "send_data", 2000);
            }

            if (confirmConnection) {
                LU62_MC_CONFIRM confirm = new LU62_MC_CONFIRM(tp_id, conv_id);

                LU62.Confirm(confirm);

                // Either a failed confirm or a request-to-send from the peer ends the connection
                // attempt.
                if (confirm.primary_rc != 0 || confirm.rts_rcvd == 1) {
                    if (confirm.primary_rc == 0) {
                        // the remote side sent a request to send; report it
                        // and disconnect

                        String[] temp = { getSap().getDescription(), getRemoteAddress() };
                        Log.reportEvent(-1073741422, temp);
                    } else if (!LU62.deallocPrimaryRetCode(confirm.primary_rc)) {
                        throw new XLibraryCallFailed("LU6.2", "MC_CONFIRM", LU62.getErrorMsg(confirm,
                                confirm.primary_rc, confirm.secondary_rc));
                    } else {
                        // Marking the conversation as -2 makes releaseNativeResources skip the
                        // deallocate call.
                        conv_id = -2;
                    }

                    // connection cancelled, disconnect
                    sendDisconnectEvent();
                    close();
                    return;
                }
            } else {
                LU62_MC_FLUSH flush = new LU62_MC_FLUSH(tp_id, conv_id);

                LU62.Flush(flush);

                if (flush.primary_rc != 0)
                    throw new XLibraryCallFailed("LU6.2", "MC_FLUSH", LU62.getErrorMsg(flush, flush.primary_rc,
                        flush.secondary_rc));
            }
        } catch (Throwable e) {
            // Any failure, including the memory allocation, is reported as a failed connect
            // followed by a disconnect event.
            Log.reportEvent(new XFailedToConnect(getSap().getDescription(), "LU6.2", getRemoteAddress(), e
                .getMessage()));

            sendDisconnectEvent();
            close();
            return;
        }

        // Reached only when allocate and the confirm or flush all succeeded.
        this.sendConnectEvent();
    }

    private int send_data = 0;

    public synchronized void send(byte[] packet) throws XPacketTooLarge {
        // Packets are dropped without error before the connect finishes or after close.
        if (conv_id < 0 || send_data == 0)
            return;

        int size = packet.length;
        // A 2000-byte packet is accepted and a 2001-byte packet throws, because the native buffer
        // holds exactly 2000 bytes.
        if (size > 2000)
            throw new XPacketTooLarge("LU62(Client)");

        DllLib.copy(packet, 0, send_data, size);
      
        LU62_MC_SEND_DATA send = new LU62_MC_SEND_DATA(tp_id, conv_id, size, send_data, confirmPacket);

        LU62.SendData(send);

        // Same outcome rules as the confirm in run(): an unaccepted error is logged, an accepted
        // one marks the conversation -2, and both end in disconnect and close.
        if (send.primary_rc != 0 || send.rts_rcvd == 1) {
            if (send.primary_rc == 0) {
                // the remote side sent a request to send; report it and
                // disconnect

                String[] temp = { getSap().getDescription(), getRemoteAddress() };
                Log.reportEvent(-1073741422, temp);
            } else if (!LU62.deallocPrimaryRetCode(send.primary_rc)) {
                Log.reportEvent(new XLibraryCallFailed("LU6.2", "MC_CONFIRM", LU62.getErrorMsg(send, send.primary_rc,
                        send.secondary_rc)));
            } else {
                conv_id = -2;
            }

            // connection cancelled, disconnect
            sendDisconnectEvent();
            close();
            return;
        }
    }

    public synchronized void connect() {
        // Starts at most one attempt: after close conv_id is -2, so the endpoint cannot reconnect.
        if (dummy_thread == null && conv_id == -1) {
            dummy_thread = new Thread(this);
            dummy_thread.setDaemon(true);
            dummy_thread.start(); // the connect will occur asynchronously on a
                                  // dummy thread
        }
    }
}

/*
 * Wraps a socket already accepted by a server SAP; its reader thread announces the connection,
 * then runs the inherited read loop.
 */
package belvidor.core.ipc;

import java.net.Socket;

class TcpRawServerEndpoint extends TcpRawEndpoint implements IServerEndpoint {

	TcpRawServerEndpoint(final Sap sap, final Class<?>[] filter_classes, Socket socket) {
		this(sap, filter_classes, socket, false);
	}

	TcpRawServerEndpoint(final Sap sap, final Class<?>[] filter_classes, Socket socket, final boolean enable_keep_alives) {
		super(sap, filter_classes, enable_keep_alives);
		setSocket(socket);
	}

	public void run() {
		// Sent before super.run() begins reading, so a connect event always precedes this
		// endpoint's data events.
		sendConnectEvent();
		super.run();
	}
}

/*
 * Stand-in for iaik.security.ssl.SSLTransportSpi of the commercial IAIK iSaSiLk library (not on Maven
 * Central): the raw byte streams an SSLTransport runs its connection over, with the context and the side
 * (client or server) of the connection.
 */
package iaik.security.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class SSLTransportSpi
{
	final SSLContext context;
	final boolean client_mode;

	protected SSLTransportSpi(SSLContext context, boolean client_mode)
	{
		this.context = context;
		this.client_mode = client_mode;
	}

	protected abstract InputStream engineGetInputStream() throws IOException;

	protected abstract OutputStream engineGetOutputStream() throws IOException;

	protected abstract void engineClose() throws IOException;
}

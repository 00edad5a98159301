package belvidor.core.ipc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Name;
import iaik.security.ssl.SSLContext;
import iaik.security.ssl.SSLTransport;
import iaik.security.ssl.SSLTransportSpi;

/** SSL contexts as SSLContextContainer sets them up, run over loopback sockets. */
class SslTransportLoopbackTest
{
	private static KeyPair key_pair;
	private static X509Certificate cert;

	@BeforeAll
	static void makeCertificate() throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		key_pair = generator.generateKeyPair();
		Name name = new Name();
		name.addRDN(ObjectID.commonName, "loopback");
		iaik.x509.X509Certificate self_signed = new iaik.x509.X509Certificate();
		self_signed.setSerialNumber(BigInteger.ONE);
		self_signed.setSubjectDN(name);
		self_signed.setIssuerDN(name);
		self_signed.setPublicKey(key_pair.getPublic());
		self_signed.setValidNotBefore(new Date(System.currentTimeMillis() - 60000));
		self_signed.setValidNotAfter(new Date(System.currentTimeMillis() + 3600000));
		self_signed.sign(AlgorithmID.sha256WithRSAEncryption, key_pair.getPrivate());
		cert = self_signed;
	}

	@Test
	void handshakeCarriesBytesBothWays() throws Exception
	{
		assertEquals("echo:ping", exchange(context(false, true, false, true), context(true, false, false, true)));
	}

	@Test
	void clientWithoutCertificateIsRefusedUnlessNullCertificateIsAllowed() throws Exception
	{
		assertThrows(ExecutionException.class,
			() -> exchange(context(false, true, false, true), context(true, false, false, false)));
		assertEquals("echo:ping", exchange(context(false, true, true, true), context(true, false, false, false)));
	}

	/** A context that trusts cert and, with_key, holds cert with its key, once the container has both. */
	private static SSLContext context(boolean client, boolean request_client_cert, boolean allow_null_cert,
		boolean with_key) throws Exception
	{
		SSLContextContainer container = new SSLContextContainer(client, request_client_cert, allow_null_cert);
		container.registerRequest("root");
		if (with_key)
			container.registerRequest("key");
		container.addTrustedCert("root", cert);
		if (with_key)
			container.addKeyAndCert("key", key_pair.getPrivate(), new X509Certificate[] { cert });
		return container.getSSLContext();
	}

	/** What the client gets back for "ping" once the server has read it; a server failure as ExecutionException. */
	private static String exchange(SSLContext server_context, SSLContext client_context) throws Exception
	{
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			CompletableFuture<String> server = CompletableFuture.supplyAsync(() -> serve(listener, server_context));
			String answer = null;
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort()))
			{
				socket.setSoTimeout(10000);
				SSLTransport client = new SSLTransport(new SocketTransport(socket, client_context));
				client.getOutputStream().write("ping".getBytes());
				byte[] buffer = new byte[64];
				int count = client.getInputStream().read(buffer);
				answer = (count < 0) ? null : new String(buffer, 0, count);
			}
			catch (IOException e)
			{
				// a refused handshake: the server's side tells why
			}
			assertEquals("ping", server.get(30, TimeUnit.SECONDS));
			return answer;
		}
	}

	/** Accepts one connection, reads a message and answers it with "echo:" before it. */
	private static String serve(ServerSocket listener, SSLContext context)
	{
		try (Socket socket = listener.accept())
		{
			SSLTransport transport = new SSLTransport(new SocketTransport(socket, context));
			byte[] buffer = new byte[64];
			String text = new String(buffer, 0, transport.getInputStream().read(buffer));
			transport.getOutputStream().write(("echo:" + text).getBytes());
			return text;
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	private static class SocketTransport extends SSLTransportSpi
	{
		private final Socket socket;

		SocketTransport(Socket socket, SSLContext context)
		{
			super(context, !(context instanceof iaik.security.ssl.SSLServerContext));
			this.socket = socket;
		}

		protected InputStream engineGetInputStream() throws IOException { return socket.getInputStream(); }
		protected OutputStream engineGetOutputStream() throws IOException { return socket.getOutputStream(); }
		protected void engineClose() throws IOException { socket.close(); }
	}
}

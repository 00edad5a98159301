/*
 * Tests the processor that fetches keys and certificates by acting as its peer in-process.
 * exchange starts a server SAP on a free port, points a new processor at it and runs respond on a
 * second thread, while the test's Ask drives the processor on the calling thread. The service SAP
 * and respond's client SAP post to the same Queue, which respond drains. The requests it records
 * go into a Vector that exchange returns as text after the join, so each test checks both the
 * processor's result and the request codes it sent, ending with the done request.
 */
package belvidor.core.ipc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.KeyStore;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import belvidor.core.util.Queue;

class SSLPKIProcessorTest
{
	interface Ask
	{
		void run(SSLPKIProcessor processor) throws Exception;
	}

	/**
	 * Speaks the Certificate Manager's side: takes the address message, connects back over
	 * anonymous SSL (again a second after a refused attempt, at most ten times, as the Certificate
	 * Manager does: the processor's server SAP binds on its own thread) and answers every request
	 * with content until the done request.
	 */
	static void respond(Queue q, TcpServerSap service, byte[] content, Vector requests) throws Exception
	{
		TcpClientSap back = new TcpClientSap("back", q, null);
		SSLManager.registerAnonymous(back);
		Vector address = null;
		boolean connected = false;
		try
		{
			// attempts counts only refused connects made before the first ConnectEvent; once
			// connected is set, a disconnect no longer leads to a reconnect.
			for (int attempts = 0; true; )
			{
				Object event = TcpSapExchangeTest.next(q);
				if (event instanceof Sap.ConnectEvent && ((Sap.ConnectEvent)event).sap == back)
					connected = true;
				if (event instanceof Sap.DisconnectEvent && ((Sap.DisconnectEvent)event).sap == back && !connected
					&& attempts++ < 10)
				{
					Thread.sleep(1000);
					back.getEndpoint((String)address.elementAt(2), ((Integer)address.elementAt(3)).intValue()).connect();
				}
				if (!(event instanceof Sap.DataEvent))
					continue;
				Sap.DataEvent data = (Sap.DataEvent)event;
				// Each message is a serialized Vector: element 1 is echoed in the reply and
				// element 2 is the request code, while the address message carries the host and
				// port to connect back to as elements 2 and 3.
				Vector message = (Vector)new ObjectInputStream(new ByteArrayInputStream(data.data)).readObject();
				if (data.sap == service)
				{
					// The endpoint of the address message is closed, and the answers go over the
					// new SSL connection instead.
					data.endpoint.close();
					address = message;
					back.getEndpoint((String)message.elementAt(2), ((Integer)message.elementAt(3)).intValue()).connect();
					continue;
				}
				// Recording from index 2 drops the first two elements, so fetchKey(7) shows as [3,
				// 7] and the done request as [100].
				requests.addElement(message.subList(2, message.size()));
				// Code 100 ends the loop without a reply; any other code is answered with element
				// 1 of the request and the same content, whatever was asked.
				if (((Byte)message.elementAt(2)).byteValue() == 100)
					return;
				Vector response = new Vector();
				response.addElement(message.elementAt(1));
				response.addElement(content);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				new ObjectOutputStream(bos).writeObject(response);
				data.endpoint.send(bos.toByteArray());
			}
		}
		finally
		{
			back.close();
		}
	}

	/** Runs one exchange and returns the requests the responder received. */
	static String exchange(byte[] content, Ask ask) throws Exception
	{
		Queue q = new Queue();
		int port = TcpSapExchangeTest.freePort();
		TcpServerSap service = new TcpServerSap("service", q, null, false, 5, port);
		service.start();
		// The server SAP binds on its own thread; the pause gives it time before the processor
		// connects.
		Thread.sleep(300);
		SSLPKIProcessor processor = new SSLPKIProcessor("127.0.0.1", port, true, 200);
		processor.start();
		Vector requests = new Vector();
		Thread responder = new Thread(() ->
		{
			try
			{
				respond(q, service, content, requests);
			}
			catch (Exception e)
			{
				// An exception is only printed; the test then fails on its assertions, because
				// join gives up after ten seconds with whatever requests were recorded.
				e.printStackTrace();
			}
		});
		responder.start();
		try
		{
			ask.run(processor);
			responder.join(10000);
			return requests.toString();
		}
		finally
		{
			processor.dispose();
			service.close();
		}
	}

	@Test
	void fetchesAKeyAndEndsTheExchange() throws Exception
	{
		byte[] key = "0123456789abcdefFEDCBA98".getBytes();
		SecurityManager.KeyContainer key_container = new SecurityManager.KeyContainer();
		String requests = exchange(key, processor ->
		{
			// The container's monitor is held from before fetchKey until wait releases it, so a
			// notify made under that monitor cannot come before the wait; after ten seconds
			// without one, the assertions fail.
			synchronized (key_container)
			{
				processor.fetchKey(7, key_container);
				key_container.wait(10000);
			}
		});
		assertArrayEquals(key, key_container.key.getEncoded());
		assertEquals("[[3, 7], [100]]", requests);
	}

	@Test
	void aFetchedCertificateCompletesTheSapsSSLContext() throws Exception
	{
		// The JDK's cacerts is opened with a null password, which skips its integrity check, only
		// to borrow the certificate of its first alias.
		KeyStore jdk_certs = KeyStore.getInstance("PKCS12");
		jdk_certs.load(new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts"), null);
		KeyStore ks = KeyStore.getInstance("IAIKKeyStore", "IAIK");
		ks.load(null, null);
		ks.setCertificateEntry("TRUSTED_CERTIFICATE", jdk_certs.getCertificate(jdk_certs.aliases().nextElement()));
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		// These stored key store bytes are what the responder returns for the certificate request.
		ks.store(content, "PASSWORD".toCharArray());

		// This SAP is never started; it only keys the SSL context container that the processor
		// completes.
		Sap sap = new TcpServerSap("ssl sap", new Queue(), null, false, 1, 0);
		String requests = exchange(content.toByteArray(), processor ->
		{
			processor.addSSLContextContainer(sap, new SSLContextContainer(false, false, false));
			processor.fetchCert(sap, "root ca");
			assertNotNull(processor.getSSLContext(sap));
		});
		assertEquals("[[2, root ca], [100]]", requests);
	}
}

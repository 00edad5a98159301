/*
 * Stand-in for iaik.utils.SmtpMailer of the commercial IAIK-JCE library (not on Maven Central): builds a
 * plain mail (From, To, Subject, Date, any further header lines, then the text as given) and sends it to
 * the SMTP server through Jakarta Mail. The SMTP settings of Jakarta Mail (mail.smtp.port, ...) are taken
 * from the system properties.
 */
package iaik.utils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import jakarta.mail.Address;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MailDateFormat;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeUtility;

public class SmtpMailer
{
	private final String server;
	private final List<String[]> to = new ArrayList<>();
	private final StringBuilder fields = new StringBuilder();
	private final StringBuilder text = new StringBuilder();
	private String[] from;
	private String subject = "";

	public SmtpMailer(String server)
	{
		this.server = server;
	}

	public void setFrom(String name, String address)
	{
		from = new String[] { name, address };
	}

	public void addTo(String name, String address)
	{
		to.add(new String[] { name, address });
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	/** Adds a whole header line, e.g. "Mime-Version: 1.0". */
	public void addAdditionalField(String field)
	{
		fields.append(field).append("\r\n");
	}

	public void addText(String text)
	{
		this.text.append(text);
	}

	public void sendMail() throws SmtpException
	{
		try
		{
			Properties properties = new Properties(System.getProperties());
			properties.setProperty("mail.smtp.host", server);
			Session session = Session.getInstance(properties);
			Address[] recipients = new Address[to.size()];
			for (int i = 0; i < recipients.length; i++)
				recipients[i] = address(to.get(i));
			String head = "From: " + address(from) + "\r\nTo: " + InternetAddress.toString(recipients)
				+ "\r\nSubject: " + MimeUtility.encodeText(subject) + "\r\nDate: " + new MailDateFormat().format(new Date())
				+ "\r\n" + fields + "\r\n";
			MimeMessage message = new MimeMessage(session,
				new ByteArrayInputStream((head + text).getBytes(StandardCharsets.UTF_8)));
			Transport transport = session.getTransport("smtp");
			transport.connect();
			try
			{
				transport.sendMessage(message, recipients);
			}
			finally
			{
				transport.close();
			}
		}
		catch (Exception e)
		{
			throw new SmtpException("Sending mail through " + server + " failed: " + e.getMessage(), e);
		}
	}

	private static InternetAddress address(String[] name_and_address) throws Exception
	{
		String name = name_and_address[0];
		return (name == null || name.isEmpty()) ? new InternetAddress(name_and_address[1])
			: new InternetAddress(name_and_address[1], name, "UTF-8");
	}
}

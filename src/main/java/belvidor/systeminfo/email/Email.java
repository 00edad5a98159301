/*
 * Sends an email with a plain-text body and one Base64-encoded file attachment through the iaik
 * SmtpMailer, writing the multipart/mixed MIME structure by hand. main checks for six command-line
 * arguments and hands them to sendMail. sendMail finds the attachment under the SystemInfo folder
 * of the Belvidor directory, adds the recipients, headers and MIME parts in order, encodes the
 * file through encodeAttachment and sends the message. Any exception inside sendMail is recorded
 * as a ReportEmailFailed event instead of being thrown.
 */
package belvidor.systeminfo.email;

import iaik.utils.Base64OutputStream;
import iaik.utils.SmtpMailer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.systeminfo.eventrecorder.events.ReportEmailFailed;
import belvidor.systeminfo.util.Utils;

public class Email {
    /**
     * Reads the whole file into memory and returns it as Base64 text; a missing or unreadable file
     * throws to the caller.
     */
    public static String encodeAttachment(SmtpMailer s, String file)
			throws Exception {
		FileInputStream fis = new FileInputStream(file);
		byte[] data = new byte[fis.available()];
		fis.read(data);
		fis.close();

		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length * 4);
		Base64OutputStream b64os = new Base64OutputStream(bos);
		PrintWriter pw = new PrintWriter(bos);

		b64os.write(data, 0, data.length);

		// Flushing pushes encoded output still held by the Base64 stream into bos before its bytes
		// are taken.
		b64os.flush();
		pw.println();

		return new String(bos.toByteArray());
	}

	
	public static void main(String[] args) {
		if (args.length != 6) {
			System.out
					.println("Usage : belvidor.systeminfo.SystemInfoMailer <email_server> <from_address> <to_address> <subject> <body_text> <attachment>");
			System.exit(1);
		}

		try {
			String email_server = args[0];
			String from_address = args[1];
			String to_address = args[2];
			String subject = args[3];
			String body_text = args[4];
			String attachments = args[5];

			new Email();
			sendMail(email_server, from_address, to_address, subject,
					body_text, attachments);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void sendMail(String email_server, String from_address,
			String to_address, String subject, String body_text, String filename) {
		try {
			// get the systeminfo directory and filename

			String si_dir = new StringBuffer().append(Utils.getBelvidorDir())
					.append(java.io.File.separator).append("SystemInfo").toString();

			// filename is also used unchanged as the attachment name in Content-Disposition.
			String attachment = new StringBuffer().append(si_dir).append(java.io.File.separator)
					.append(filename).toString();

			SmtpMailer s = new SmtpMailer(email_server);
			s.setFrom(new StringBuffer().append(from_address).append(" (")
					.append(email_server).append(")").toString(), from_address);

			// Recipients are separated by semicolons, so "a@x;b@y" adds two, and StringTokenizer
			// yields no empty token for ";;".
			StringTokenizer recipient_tokens = new StringTokenizer(to_address,
					";");
			while (recipient_tokens.hasMoreTokens()) {
				s.addTo("recipient", recipient_tokens.nextToken());
			}
			s.setSubject(subject);

			// The boundary named here must match the "--MessageBoundary" lines that open each part
			// below.
			s.addAdditionalField("Content-Type: multipart/mixed; boundary=\"MessageBoundary\"");
			s.addAdditionalField("Mime-Version: 1.0");
			s.addText("\r\n");
			s.addText("--MessageBoundary\r\n");
			s.addText("Content-Type: text/plain; charset=\"us-ascii\"\r\n");
			s.addText("\r\n");
			s.addText(body_text);
			s.addText("\r\n");
			s.addText("\r\n");
			s.addText("--MessageBoundary\r\n");
			s.addText("Content-type: APPLICATION/octet-stream\r\n");
			s.addText("Content-Transfer-Encoding: Base64\r\n");
			s.addText(new StringBuffer().append(
					"Content-Disposition: attachment; filename=\"").append(
					filename).append("\"\r\n").toString());
			s.addText("\r\n");
			s.addText(encodeAttachment(s, attachment));

			s.sendMail();

		} catch (Exception e) {
			// The failure is only recorded, so callers of sendMail never see an exception.
			EventRecorder.recordEvent(new ReportEmailFailed(new String[] { e
					.toString() }));
		}
	}
}

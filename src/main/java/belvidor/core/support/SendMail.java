/*
 * Drains a database table of queued support emails and sends each one over SMTP. init reads
 * settings through SystemProperties and takes the first server row from support_email_config.
 * shouldSend then checks whether mail is queued and whether a server exists. processPendingMail
 * repeatedly reads a batch, sends each message through sendmail, records failures, deletes every
 * processed row by e_nr and pauses between batches. Each SMTP send runs on its own thread so a
 * hung server can be cut off after smtp_send_timeout, and a timeout either ends the JVM or is
 * rethrown depending on can_exit.
 */
package belvidor.core.support;

import iaik.utils.SmtpException;
import iaik.utils.SmtpMailer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Log;

public class SendMail
{
	/**
	 * Used as the TOP count of the pending query; these defaults are overwritten by loadProperties
	 * each time init runs.
	 */
	private int    mail_batch_size                   = 0;
    private int    mail_batch_delay                  = 0;
    private String smtp_from_name                    = null;
    /**
     * Holds the first row of support_email_config; it stays null when that table is empty, which
     * shouldSend treats as not configured.
     */
    public SMTPServerInfo smtp_serv                  = null;

	/**
	 * Fetching stops once the running failure count equals this exactly, so a value below 1 never
	 * stops it.
	 */
	private int	 				   max_failed_emails;
	private Exception  			   last_send_exception = null;
	/**
	 * Never reset, so the warning event is logged at most once per SendMail instance.
	 */
	private boolean				   warn_timeout_tripped = false;
	/**
	 * Milliseconds handed to Object.wait; 0 would make the wait unbounded.
	 */
	private int                    smtp_send_timeout;

	private static final int       DEFAULT_MAIL_BATCH_SIZE      = 1;
	/**
	 * Milliseconds handed to Thread.sleep between batches.
	 */
	private static final int       DEFAULT_MAIL_BATCH_DELAY     = 10;
	private static final int       DEFAULT_MAX_FAILED_EMAILS    = 10;
	private static final int       DEFAULT_SMTP_SEND_TIMEOUT    = 5 * 60 * 1000;   // 5 mins
	
	private static final String    DEFAULT_SMTP_FROMNAME        = "Belvidor Support Infrastructure";
	/**
	 * Only triggers a one-time warning event and does not stop processing; it is reported as 5
	 * (300000 / 60000) minutes.
	 */
	private static final long      WARN_TIMEOUT        = 5 * 60 * 1000; // 5 mins
	
	public SendMail()
	{
	}

	/**
	 * Passes can_exit=true, so a send timeout ends the JVM with status 1 rather than returning;
	 * the empty catch only satisfies the checked throws clause.
	 */
	public void sendPendingMail() throws SQLException
	{
		try
		{
			sendPendingMail(true);
		}
		catch (XSendMailTimeout ex) {}
		
	}
	
	/**
	 * With can_exit false the caller receives XSendMailTimeout; with true the process exits with
	 * status 1.
	 */
	public void sendPendingMail(boolean can_exit) throws SQLException,XSendMailTimeout
	{	
		try
		{
			processPendingMail();
		} 
		catch (XSendMailTimeout ex) 
		{
			if (!can_exit)
			{
				// let the caller handle the timeout
				throw ex;
			}
			System.exit(1);
		}
		
	}	

	/**
	 * Each value is read with its constant as the fallback passed to SystemProperties.
	 */
	private void loadProperties()
	{
		
		mail_batch_delay = SystemProperties.getAsInt("belvidor.support.mail_batch_delay", DEFAULT_MAIL_BATCH_DELAY);
		mail_batch_size =  SystemProperties.getAsInt("belvidor.support.mail_batch_size",  DEFAULT_MAIL_BATCH_SIZE);
		max_failed_emails =  SystemProperties.getAsInt("belvidor.support.max_failed_emails",  DEFAULT_MAX_FAILED_EMAILS);
		smtp_from_name =     SystemProperties.getAsString("belvidor.support.smtp_from_name", DEFAULT_SMTP_FROMNAME);
		this.smtp_send_timeout = SystemProperties.getAsInt("belvidor.support.smtp_send_timeout", DEFAULT_SMTP_SEND_TIMEOUT);
			
	}
	
	// exception from the last failed sendmail attempt, if any
	public Exception getLastSendMailException()
	{
		return last_send_exception;
	}
	
	/**
	 * Calls processPendingMail directly, so a send timeout arrives here as a Throwable and also
	 * leads to exit status 1.
	 */
	public static void main(String[] args) 
	{
		Log.register("Support Infrastructure");
		
		SendMail x = new SendMail();

		boolean success = false;		// default for failure
		try
		{
			success = x.processPendingMail();
		}
		catch (Throwable e)
		{
		    e.printStackTrace();
		    System.out.println(e.toString());
		}
		
		if (success)
		{
			System.exit(0);
		}
		else
		{
			System.exit(1);
		}
	}
	
	// returns whether or not processing was OK
	private boolean processPendingMail() throws SQLException,XSendMailTimeout
	{
		// Taken before init, so the warning threshold also counts setup time.
		long start_time = System.currentTimeMillis();
	
		try
		{
			init();
		}
		catch (SQLException sqle)
		{
			System.err.println("Failure while retrieving Support Information.");
			throw sqle;
		}

		// shouldSend returns false only when no server is configured and nothing is queued; queued
		// mail without a server throws instead.
		if (!shouldSend())
		{
			return true;
		}

		System.out.println("Sending out Support emails...");

		int 			  num_failed_emails 	= 0;
		Vector            failed_emails         = new Vector();
		
		// Rerunning the same query each round works because the rows read in one round are deleted
		// before the next; with batch size 5 it reads "SELECT TOP 5 ...".
		String get_pending_messages_query = "SELECT " + "TOP " + mail_batch_size + " e_nr, e_to, e_subject, e_body, e_datetime, event_nr " +
												"from support_email_log WITH (NOLOCK)";
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean mail_outstanding = true;

		// Ends when a round returns no rows or the failure count reaches max_failed_emails.
		while (mail_outstanding)
		{
			StringBuffer mail_ids_to_delete = new StringBuffer();

			try
			{
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareStatement(get_pending_messages_query);
				rs = stmt.executeQuery();

				int number_processed = 0;  // reset this, to see if anything was processed
				
				// Checking mail_outstanding stops the batch right after the failure that hit the
				// limit; that row is still queued for deletion below.
				while (rs.next() && mail_outstanding)
				{
					SMTPEmailInfo x = new SMTPEmailInfo();
					x.e_nr = rs.getInt(1);
					x.e_to = rs.getString(2);
					x.e_subject = rs.getString(3);
					x.e_body = rs.getString(4);
					x.e_datetime = rs.getString(5);
					x.event_nr = rs.getInt(6);
	
					System.out.println("SMTP Info: " + x.e_nr + ", To: " + x.e_to);
	
					// mark for deletion
	
					if (sendmail(smtp_serv.e_server, smtp_serv.e_from, x.e_to, x.e_subject, x.e_datetime + "\n\n" + x.e_body, false))
					{
						System.out.println("success");
					}
					else
					{
						System.out.println("failed");
						// Read right away because the next sendmail call clears the last
						// exception.
						failed_emails.addElement(new SMTPEmailInfoFailureDetails(x, getLastSendMailException()));
						num_failed_emails++;
						
						// if we've reached the number of tries, then quit out
						if (num_failed_emails == max_failed_emails)
						{
							mail_outstanding= false;
						}
	
					}

					// Rows are deleted whether sent or failed; ids 7 and 9 build "7, 9, ", trimmed
					// to "7, 9" before the delete.
					mail_ids_to_delete.append(x.e_nr);
					mail_ids_to_delete.append(", ");

					number_processed++;
				

					long now = System.currentTimeMillis();
					// Compared against the time taken before init.
					if (now - start_time >= WARN_TIMEOUT && ! warn_timeout_tripped)
					{
						Log.reportEvent(-2147482746, Long.toString(WARN_TIMEOUT/(60*1000)));
						warn_timeout_tripped = true;
					}

				}
	
				while (rs.next());  // ensure we have read this rs to the end
	
				// An empty round means the table is drained.
				if (number_processed == 0)
				{
					mail_outstanding = false;
				}
		
				// Commits on success; the finally block runs cleanup on both paths.
				JdbcUtils.commitAndClose(cn, stmt, rs);
			}
			finally
			{
				JdbcUtils.cleanup(cn, stmt, rs);
				cn = null;
				stmt = null;
				rs = null;
			}

			// The delete uses a fresh connection, opened after the read connection is released.
			if (mail_ids_to_delete.length() != 0)
			{
				try
				{
					cn = JdbcUtils.getConnection();
					String ids_to_delete = mail_ids_to_delete.toString();
					// Drops the trailing ", " so the IN list ends on a number.
					removeRows(cn, ids_to_delete.substring(0, ids_to_delete.length() - 2));
					JdbcUtils.commitAndClose(cn, stmt, rs);
				}
				finally
				{
					JdbcUtils.cleanup(cn, stmt, rs);
				}
			}

			// if there are more mails outstanding, provide a little break for the smtp server.
			if (mail_outstanding)
			{
				// Skipped after the last round; an interrupt just shortens the pause.
				try
					{
					 Thread.sleep(mail_batch_delay);
					}
				catch (InterruptedException ie)
					{
					}
			}

		}
	
		// The event carries the failure count and the formatted event numbers; returning false
		// makes main exit with status 1.
		if (num_failed_emails > 0)
		{
			// report the error
			String [] msgs = { Integer.toString(num_failed_emails), getFormattedEmailErrors(num_failed_emails, failed_emails) };
			Log.reportEvent(-1073740923, msgs);
			return false;
		}

		return true;
	}

	
	/**
	 * The caller owns the connection and its commit; the argument is placed into the IN clause as
	 * given, so it must be a non-empty comma-separated list of numbers.
	 */
	public void removeRows(Connection cn, String list_ids_to_delete) throws SQLException
	{
		PreparedStatement stmt = null;

		stmt = cn.prepareStatement("delete from support_email_log where e_nr in (" + list_ids_to_delete + ")");

		stmt.executeUpdate();
		stmt.close();
	}
	
	/**
	 * Standalone variant that opens and commits its own connection.
	 */
	public void removeRow(int e_nr) throws SQLException
	{
		Connection cn = null;
		PreparedStatement stmt = null;

		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareStatement("delete from support_email_log where e_nr = " + e_nr);
			stmt.executeUpdate();
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}

	}
	
	/**
	 * Reads at most one row, only to learn whether anything is queued.
	 */
	private boolean shouldSend() throws SQLException
	{
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			cn = JdbcUtils.getConnection();
			String get_pending_messages_query = "SELECT TOP 1 e_nr, e_to, e_subject, e_body from support_email_log WITH (NOLOCK)";

			stmt = cn.prepareStatement(get_pending_messages_query);
			rs = stmt.executeQuery();
		
			// if the server is not configured, and there is a mail to be sent, throw an exception
			if (smtp_serv == null)
			{
				if (rs.next())
				{
					System.out.println("SMTP server not configured properly.");
					throw new SQLException("SMTP server not configured properly.");
				}
				else
				{
					System.out.println("No action needed. Support email not active.");
					return false;		// nothing to do
				}
			}

			// With a server configured the rows are not inspected, so true is returned even for an
			// empty table and the first batch round then finds nothing.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (SQLException sql_failure)
		{
			System.out.println("Failure while validating Support Configuration.");
			throw sql_failure;
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
		
		
		return true;
	}
	
	
	public boolean sendmail(String e_server, String e_from, String e_to, String e_subject, String e_body) 
	{
		try 
		{
			return sendmail(e_server,e_from,e_to,e_subject,e_body,true);
		} 
		catch (XSendMailTimeout ex) 
		{
			return false;
		}
	}
		
	/**
	 * e_to is split on ';', so "a@x;b@y" adds two recipients with empty display names; an
	 * SmtpException is stored and yields false, and a timeout is handled per can_exit.
	 */
	public boolean sendmail(String e_server, String e_from, String e_to, String e_subject, String e_body, boolean can_exit) throws XSendMailTimeout
	{

		// Cleared so getLastSendMailException reflects only this attempt.
		last_send_exception = null;
		boolean ok = true;

		try
		{
			SmtpMailer s = new SmtpMailer(e_server);

			s.setFrom(smtp_from_name, e_from);

			StringTokenizer recipient_tokens = new StringTokenizer(e_to, ";");
			while (recipient_tokens.hasMoreTokens())
			{
				s.addTo("", recipient_tokens.nextToken());
			}
			s.setSubject(e_subject);
			s.addText(e_body);
			SMTPSendMailThread.sendMail(s, smtp_send_timeout);
		}
		catch (SmtpException se)
		{
			System.out.println(se.toString());
			ok = false;
			last_send_exception = se;
		}
		catch (XSendMailTimeout xs)
		{
			if (!can_exit)
			{
				throw xs;
			}
			System.exit(1);
		}
		return ok;
	}
		
	/**
	 * Joins the event_nr of each failure and counts those equal to 0; event numbers 12, 0 and 30
	 * give "12;  30;   unspecified (1 emails)".
	 */
	private String getFormattedEmailErrors(int num_failed_emails, Vector failed_emails)
	{
		int number_unspecified = 0;
		String return_string = "";
		for (int i = 0; i < num_failed_emails; i++)
		{
			SMTPEmailInfoFailureDetails info = (SMTPEmailInfoFailureDetails) failed_emails.elementAt(i);
			if (info.event_nr != 0)
			{
			    return_string += info.event_nr + ";  ";
			}
			else
			{
				number_unspecified++;
			}
		}

		// if any, say at the end : unspecified (number_unspecified emails)
		if (number_unspecified > 0)
		{
			return_string += " unspecified (" + number_unspecified + " emails)";
		}

		return return_string;
	}
	
	/**
	 * Reads every config row but keeps only the first, and smtp_serv is not reset, so a second
	 * call on the same instance keeps the server found the first time.
	 */
	public void init()
		 throws SQLException
	{
		loadProperties();

		// read smtp server details
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareStatement("select e_server, e_from from support_email_config");

			rs = stmt.executeQuery();
			while (rs.next())
			{
				SMTPServerInfo x = new SMTPServerInfo();
				x.e_server = rs.getString(1);
				x.e_from = rs.getString(2);
				if (smtp_serv == null)
				{
					smtp_serv = x;
					System.out.println("SMTP Server: " + x.e_server + ", From: " + x.e_from);
				}
			}
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}
	
	/**
	 * Runs one blocking SmtpMailer.sendMail on a separate thread so the caller's wait is bounded.
	 */
	private static class SMTPSendMailThread extends Thread
	{
		private SmtpMailer smtp_mailer;
		private SmtpException last_exception;
		private boolean send_completed = false;

		
		private SMTPSendMailThread(SmtpMailer smtp_mailer)
		{
			this.smtp_mailer = smtp_mailer;
			this.last_exception = null;
			this.send_completed = false;
		}

		/**
		 * Holding the monitor before start means run cannot set send_completed and notify until
		 * wait has released the lock; an interrupt or early wakeup is then handled the same as a
		 * timeout.
		 */
		public static void sendMail(SmtpMailer smtp_mailer, int timeout) throws SmtpException,XSendMailTimeout
		{
			SMTPSendMailThread smtp_mailer_thread = new SMTPSendMailThread(smtp_mailer);

			synchronized(smtp_mailer_thread)
			{
				smtp_mailer_thread.start();
				try
				{
					smtp_mailer_thread.wait(timeout);
				}
				catch (InterruptedException e) 
				{
				}
				
				if (!smtp_mailer_thread.send_completed)
				{
					Log.reportEvent(-2147482745);
					System.out.println("Failure sending support email. Aborting.");
					throw new XSendMailTimeout();
				}

				// otherwise...
				if (smtp_mailer_thread.last_exception != null)
				{
					// Rethrown on the caller's thread so sendmail's SmtpException handler records
					// it.
					throw smtp_mailer_thread.last_exception;
				}
			}
			
		}

		public void run()
		{
			try
			{
				this.smtp_mailer.sendMail();
			}
			catch (SmtpException se)
			{
				System.out.println(se.toString());
				last_exception = se;
			}

			// Set and notified under the lock the caller waits on, so the caller sees
			// send_completed once it wakes.
			synchronized(this)
			{
				this.send_completed = true;
				this.notify();		// notify that the thread has finished
			}
		}	

	}
	
	public class SMTPServerInfo
	{
		public String	e_server;
		public String	e_from;
	}

	/**
	 * Mirrors one row of support_email_log in the column order of the pending query.
	 */
	public class SMTPEmailInfo
	{
		public int		e_nr;
		public String	e_to;
		public String	e_subject;
		public String	e_body;
		public String	e_datetime;
		public int		event_nr;
	}
	
	/**
	 * Copies the queued message and adds the exception from the failed attempt; toString calls
	 * e_exception.toString, so it needs a non-null exception.
	 */
	private class SMTPEmailInfoFailureDetails extends SMTPEmailInfo
	{
		public Exception e_exception;

		public String toString()
		{
			return "\nTo: " + e_to + "\n" +
	   			   "Subject: " + e_subject + "\n" +
					"Original Event Nr: " + event_nr + "\n" +
					"Body: " + e_body + "\n" +
					"Error condition: " + e_exception.toString() + "\n";
		}

		public SMTPEmailInfoFailureDetails(SMTPEmailInfo info, Exception e)
		{
			e_nr = info.e_nr;
			e_to = info.e_to;
			e_subject = info.e_subject;
			e_body = info.e_body;
			event_nr = info.event_nr;
			e_exception = e;
		}
	}

	
}

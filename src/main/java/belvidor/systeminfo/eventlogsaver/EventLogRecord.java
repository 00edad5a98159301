/*
 * Holds one event log entry as public string fields that callers fill in and
 * EventLogHTML.writeEntry reads directly; print dumps most of the fields to standard output.
 */
package belvidor.systeminfo.eventlogsaver;

public class EventLogRecord {
	/**
	 * eventlog_type is shown by print but not used by writeEntry.
	 */
	public String eventlog_type = null;
	public String number        = null;
	public String date          = null;
	public String time          = null;
	public String eventid       = null;
	public String type          = null;
	public String source        = null;
	public String category      = null;
	public String computer      = null;
	public String description   = null;
	public String parms         = null;
	public String data          = null;

	/**
	 * Category and data are not printed, and any null field appears as "null" because
	 * StringBuffer.append writes null that way.
	 */
	public void print()
	{
        System.out.println(new StringBuffer().append("EventLog Type : ").append(eventlog_type).toString());
		System.out.println(new StringBuffer().append("Record Number : ").append(number).toString());
		System.out.println(new StringBuffer().append("EventType : ").append(type).toString());
		System.out.println(new StringBuffer().append("Date : ").append(date).toString());
		System.out.println(new StringBuffer().append("Time : ").append(time).toString());
		System.out.println(new StringBuffer().append("Source : ").append(source).toString());
		System.out.println(new StringBuffer().append("EventID : ").append(eventid).toString());
		System.out.println(new StringBuffer().append("Computer : ").append(computer).toString());
		System.out.println(new StringBuffer().append("Description : ").append(description).toString());
		System.out.println(new StringBuffer().append("Parameters : ").append(parms).toString());
	}
}

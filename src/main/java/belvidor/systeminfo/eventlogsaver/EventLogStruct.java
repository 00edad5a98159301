package belvidor.systeminfo.eventlogsaver;

/**
 * One record of a Windows event log as ReadEventLog fills it in (the Win32 EVENTLOGRECORD):
 * the fixed 56-byte header fields EventLogSaver reads, then in data the rest of the record
 * (source and computer names, the insertion strings and the binary data). All offsets count
 * from the start of the record, so data[0] is record offset 56.
 */
public class EventLogStruct
{
	public int Length;
	public int RecordNumber;
	public int TimeGenerated;
	public int EventID;
	public short EventType;
	public short NumStrings;
	public short EventCategory;
	public int StringOffset;
	public int DataLength;
	public int DataOffset;
	// A record is at most 65535 bytes long (EventLogSaver reads no larger one).
	public byte[] data = new byte[65535 - 56];
}

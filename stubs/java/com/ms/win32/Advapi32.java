/*
 * Stand-in for com.ms.win32.Advapi32 of the Microsoft VM: the Windows event log read calls. The
 * Application log is the file the event log stand-in (stubs/native/post_elog.c) appends to,
 * log/eventlog.txt: OpenEventLog reads its events, numbered from 1 in file order (each indented
 * line a string, "data=" the binary data), and ReadEventLog (seek reads) hands one back as an
 * EVENTLOGRECORD in the caller's structure: the header members it declares, by their Win32
 * names, and in its byte array the rest of the record (source and computer names and strings in
 * UTF-16LE, then the data). The Security and System logs hold no events here. Failures set
 * Windows' error codes.
 */
package com.ms.win32;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Advapi32
{
    private static final File LOG = new File("log", "eventlog.txt");

    private static final Pattern HEADER = Pattern.compile(
        "(\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d)\\.\\d+ source=(.*) type=(\\w+) category=(-?\\d+) id=(\\d+) \\(0x\\p{XDigit}+\\)");

    private static final Map<String, Integer> TYPES = Map.of("SUCCESS", 0, "ERROR", 1, "WARNING", 2, "INFORMATION", 4,
        "AUDIT_SUCCESS", 8, "AUDIT_FAILURE", 16);

    /** The members of EVENTLOGRECORD's 56-byte header and their offsets. */
    private static final List<String> MEMBERS = Arrays.asList("Length", "Reserved", "RecordNumber", "TimeGenerated",
        "TimeWritten", "EventID", "EventType", "NumStrings", "EventCategory", "ReservedFlags", "ClosingRecordNumber",
        "StringOffset", "UserSidLength", "UserSidOffset", "DataLength", "DataOffset");

    private static final int[] OFFSETS = { 0, 4, 8, 12, 16, 20, 24, 26, 28, 30, 32, 36, 40, 44, 48, 52 };

    /** The records of each open log by handle. */
    private static final Map<Integer, List<byte[]>> logs = new HashMap<>();

    private static int next_handle = 1;

    public static synchronized int OpenEventLog(String server, String source)
    {
        List<byte[]> records = new ArrayList<>();
        try
        {
            if (!source.equalsIgnoreCase("Security") && !source.equalsIgnoreCase("System") && LOG.exists())
                records = readLog();
        }
        catch (Exception e)
        {
            Kernel32.fail(1500);
            return 0;
        }
        logs.put(next_handle, records);
        return next_handle++;
    }

    public static synchronized boolean CloseEventLog(int log)
    {
        return logs.remove(log) != null || Kernel32.fail(6);
    }

    public static synchronized boolean GetNumberOfEventLogRecords(int log, int[] count)
    {
        if (!logs.containsKey(log))
            return Kernel32.fail(6);
        count[0] = logs.get(log).size();
        return true;
    }

    public static synchronized boolean GetOldestEventLogRecord(int log, int[] oldest)
    {
        if (!logs.containsKey(log))
            return Kernel32.fail(6);
        oldest[0] = 1;
        return true;
    }

    public static synchronized boolean ReadEventLog(int log, int flags, int offset, Object buffer, int size, int[] read, int[] needed)
    {
        List<byte[]> records = logs.get(log);
        if (records == null)
            return Kernel32.fail(6);
        // EVENTLOG_SEEK_READ: the record numbered offset.
        if ((flags & 2) == 0 || offset < 1 || offset > records.size())
            return Kernel32.fail(87);
        byte[] record = records.get(offset - 1);
        needed[0] = record.length;
        if (size < record.length)
            return Kernel32.fail(122);
        read[0] = record.length;
        try
        {
            for (Field f : buffer.getClass().getFields())
            {
                int i = MEMBERS.indexOf(f.getName());
                if (f.getType() == byte[].class)
                {
                    byte[] rest = (byte[])f.get(buffer);
                    System.arraycopy(record, 56, rest, 0, Math.min(rest.length, record.length - 56));
                }
                else if (i >= 0)
                {
                    ByteBuffer b = ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN);
                    f.set(buffer, (f.getType() == short.class) ? (Object)b.getShort(OFFSETS[i]) : (Object)b.getInt(OFFSETS[i]));
                }
            }
        }
        catch (IllegalAccessException e)
        {
            return Kernel32.fail(87);
        }
        return true;
    }

    private static List<byte[]> readLog() throws Exception
    {
        String computer = InetAddress.getLocalHost().getHostName();
        List<byte[]> records = new ArrayList<>();
        Matcher event = null;
        List<String> strings = new ArrayList<>();
        byte[] data = new byte[0];
        for (String line : Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8))
        {
            Matcher header = HEADER.matcher(line);
            if (header.matches())
            {
                if (event != null)
                    records.add(record(records.size() + 1, event, computer, strings, data));
                event = header;
                strings = new ArrayList<>();
                data = new byte[0];
            }
            else if (event != null && line.startsWith("\tdata="))
                data = HexFormat.of().parseHex(line.substring(6));
            else if (event != null && line.startsWith("\t"))
                strings.add(line.substring(1));
        }
        if (event != null)
            records.add(record(records.size() + 1, event, computer, strings, data));
        return records;
    }

    /** An EVENTLOGRECORD: header, source and computer names, strings, data, padding, length again. */
    private static byte[] record(int number, Matcher event, String computer, List<String> strings, byte[] data) throws Exception
    {
        byte[] names = (event.group(2) + "\0" + computer + "\0").getBytes(StandardCharsets.UTF_16LE);
        byte[] text = strings.isEmpty() ? new byte[0] : (String.join("\0", strings) + "\0").getBytes(StandardCharsets.UTF_16LE);
        int string_offset = 56 + names.length;
        int data_offset = string_offset + text.length;
        int length = (data_offset + data.length + 3) / 4 * 4 + 4;
        int time = (int)(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(event.group(1)).getTime() / 1000);
        ByteBuffer b = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(length).putInt(0x654c664c).putInt(number).putInt(time).putInt(time).putInt((int)Long.parseLong(event.group(5)))
            .putShort(TYPES.getOrDefault(event.group(3), 0).shortValue()).putShort((short)strings.size())
            .putShort(Short.parseShort(event.group(4))).putShort((short)0).putInt(0).putInt(string_offset).putInt(0)
            .putInt(string_offset).putInt(data.length).putInt(data_offset).put(names).put(text).put(data);
        b.putInt(length - 4, length);
        return b.array();
    }
}

package utils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The parser's log file: each ToFile call appends its text as one line to the file named by the
 * last setLogPath. A line that cannot be written goes to standard error instead.
 */
public class Log
{
	private static String log_path;

	public static void setLogPath(String path)
	{
		log_path = path;
	}

	public static void ToFile(String text)
	{
		try (PrintWriter writer = new PrintWriter(new FileWriter(log_path, true)))
		{
			writer.println(text);
		}
		catch (IOException e)
		{
			System.err.println(log_path + ": " + e + ": " + text);
		}
	}
}

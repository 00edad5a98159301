package belvidor.core.util.perfmon;

import java.io.File;

import belvidor.core.env.App;
import belvidor.core.env.SystemProperties;
import belvidor.core.util.DebugOutputFile;

/**
 * This class writes perfmon debug information to a file.
 */
class PerfMonDebugFile extends DebugOutputFile
{
	/**
	 * Created lazily by getInstance and shared by all maps.
	 */
	private static PerfMonDebugFile instance = null;

	/**
	 * Cached value, refreshed only by setDebugEnabled. A later change to the property is not seen
	 * until then.
	 */
	private int debug_level = SystemProperties.getPerfmonDebugLevel();

	private static final String DEBUG_PROPERTY = "belvidor.perfmon.debug_level";
	private static final String APP_NAME = App.getName();
	private static final String OUTPUT_DIR = SystemProperties.getBelvidorDirectory() + File.separator + "core" + File.separator + "bin";
	/**
	 * Spaces in the application name become underscores. Without a name, a fixed App prefix is
	 * used.
	 */
	private static final String OUTPUT_FILE_NAME =
		(APP_NAME == null
			? "App_perfmon_debug.txt"
			: APP_NAME.replace(' ', '_') + "_perfmon_debug.txt");

	private PerfMonDebugFile()
	{
		super(
			DEBUG_PROPERTY,
			true,
			APP_NAME,
			OUTPUT_DIR,
			OUTPUT_FILE_NAME,
			false);
	}

	/**
	 * Writes a line to the debug file if the given debug_level is less than
	 * or equal to this file's debug level.
	 *
	 * @param line the string to be written
	 * @param debug_level the debug level at which the line is written
	 */
	public synchronized void writeLine(String line, int debug_level)
	{
		// Written only when the file's level is at least the requested level, e.g. level 2 output
		// needs a debug level of 2 or more.
		if (getDebugLevel() >= debug_level)
			super.writeLine(line);
	}

	/**
	 * Sets debug enabled|disabled and updates debug-level.
	 *
	 * @param debug_enabled true if debugging is enabled, false otherwise.
	 */
	public synchronized void setDebugEnabled(boolean debug_enabled)
	{
		super.setDebugEnabled(debug_enabled);
		debug_level = SystemProperties.getPerfmonDebugLevel();
	}

	/**
	 * Returns the debug level value
	 *
	 * @return the debug level value
	 */
	public synchronized int getDebugLevel()
	{
		return debug_level;
	}

	/**
	 * Writes an indented line to the debug file if the given debug_level is
	 * less than or equal to this file's debug level.
	 *
	 * @param indentation the number of tabs to prepend the line with
	 * @param line the actual string to write
	 * @param debug_level the level at which the supplied string must be logged.
	 */
	public synchronized void writeLine(int indentation, String line, int debug_level)
	{
		if (getDebugLevel() >= debug_level)
			super.writeLine(indentation, line);
	}

	/**
	 * Writes a header to the debug file.
	 *
	 * @param header the header to write
	 * @param debug_level the debug level at which this header should appear.
	 */
	public synchronized void writeHeader(String header, int debug_level)
	{
		if (getDebugLevel() >= debug_level)
			super.writeHeader(header);
	}

	/**
	 * Writes a header to the debug file.
	 *
	 * @param indentation the number of tabs to prepend the header with
	 * @param header      the header to write
	 * @param debug_level the debug level at which this header should appear.
	 */
	public synchronized void writeHeader(int indentation, String header, int debug_level)
	{
		if (getDebugLevel() >= debug_level)
			super.writeHeader(indentation, header);
	}

	/**
	 * Returns flag which indicates whether or not debugging has been
	 * enabled via a debug property.
	 *
	 * @return true if the perfmon debug level is above zero
	 */
	protected synchronized boolean isDebugPropertyEnabled()
	{
		// Debugging counts as enabled only for a perfmon debug level above zero.
		if (SystemProperties.getPerfmonDebugLevel() <= 0)
			return false;
		else
			return true;
	}

	public static synchronized PerfMonDebugFile getInstance()
	{
		if (instance == null)
		{
			instance = new PerfMonDebugFile();
		}
		return instance;
	}
}

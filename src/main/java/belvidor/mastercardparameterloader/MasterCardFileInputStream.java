package belvidor.mastercardparameterloader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An extension of the java <code>FileInputStream</code> that strips parts of
 * read records.
 */
public class MasterCardFileInputStream extends FileInputStream
{
	/** record width */
	private int rec_width;
	
	/** number of bytes read from the current record */
	private int count = 0;
	
	/** index from which reading should start */
	private int idx_start;
	
	/** index where reading should stop */
	private int idx_end;

	/**
	 * Constructor for the <code>MasterCardFileInputStream</code>.
	 * @param filename file to open
	 * @param rec_width width of the total records in characters
	 * @param strip_count number of characters to strip
	 * @param strip_left whether to strip from the left
	 * @throws FileNotFoundException if file does not exist
	 */
	protected MasterCardFileInputStream(String filename, int rec_width,
		int strip_count, boolean strip_left) throws FileNotFoundException
	{
		super(filename);
		this.rec_width = rec_width;
		// With a width of 1014 and 2 stripped, left stripping keeps bytes 2 to 1013 and right
		// stripping keeps bytes 0 to 1011.
		if (strip_left)
		{
			this.idx_start = strip_count;
			this.idx_end = rec_width-1;
		}
		else
		{
			this.idx_start = 0;
			this.idx_end = rec_width-strip_count-1;
		}		
	}

	/*----------------------------------------------//
	//------------ Overridden methods --------------//
	//--------------------------------------------*/
	// ------------------------------------------------------------------------
	/**
	 * In-turn calls the <code>read()</code> method of the parent
	 * <code>FileInputStream</code>.
	 * @return <code>int</code> representing the byte value character
	 * @throws IOException
	 */
	public int read() throws IOException
	{
		int c = -1;

		// skip first <idx_start> bytes
		while (count < idx_start)
		{
			next();
		}

		// read char we really want
		c = next();

		// skip the rest of that record
		if (count > idx_end)
		{
			while (count < rec_width)
			{
				// eat 'em
				next();
			}
			count = 0; // back to start
			return c;
		}

		return c;
	}

	/**
	 * @see FileInputStream#read(byte[])
	 */
	public int read(byte[] buffer) throws IOException
	{
		return read(buffer, 0, buffer.length);
	}

	/**
	 * @see FileInputStream#read(byte[], int, int)
	 */
	public int read(byte[] buffer, int offset, int len) throws IOException
	{
		int idx = offset;
		int b = 0;
		do
		{
			// Each byte goes through read(), so stripping also applies to bulk reads.
			b = read();
			if (b == -1)
			{
				break;
			}
			buffer[idx] = (byte)b;
			idx++;
		} while (idx < offset + len);
       
		if (idx == offset && b == -1)
		{
			return -1;
		}
       
		return idx - offset;
	}

	// ------------------------------------------------------------------------
	// Private Helper Methods
	// ------------------------------------------------------------------------

	/**
	 * Shortcut for {@link java.io.InputStream#read() super.read()} that keeps
	 * track of how many bytes were read so as to strip where necessary.
	 * @return <code>int</code> next byte in the input stream
	 */
	private int next() throws IOException
	{
		// count increases even at end of file, which lets the skip loops in read() finish once
		// super.read() returns -1.
		count++;
		return super.read();
	}

}// End of MasterCardFileInputStream

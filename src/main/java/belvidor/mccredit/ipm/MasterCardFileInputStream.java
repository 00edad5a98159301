package belvidor.mccredit.ipm;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Emulates a file type for reading files. Translates the FileInputStream methods to strip
 * or enumerate a certain width of feed.<br><br>
 *
 * Take an instance and add<br>
 * <pre>     InputStreamReader input = new InputStreamReader(&lt;new instance of this class&gt;);</pre>
 *
 */
public class MasterCardFileInputStream extends FileInputStream
{
    //The width of the data input
    private int rec_width;
    //The start index reached from 0
    private int idx_start;
    //The end index
    private int idx_end;
    //The current count of characters read
    private int count = 0;

    /**
     * Constructor.
     *
     * @param filename String represents the name of the file to open for input.
     * @param rec_width int represents the width of the data input.
     * @param strip_count int represents the number of characters to strip of the input.
     * @param strip_left boolean if true strip characters from the left of the datafeed
     *
     * @throws FileNotFoundException represents the file passed by the calling party to be absent.
     */
    protected MasterCardFileInputStream (String filename, 
            int rec_width, int strip_count, boolean strip_left) throws FileNotFoundException
    {     
        //Set the filename name
        super (filename);

        //Set the rec_width
        this.rec_width = rec_width;

        //Calculate start and finish index ranges. if strip_left then strip # of the left.
        if (strip_left)
        {
            // Positions kept per record run from idx_start to idx_end inclusive, counted from 0.
            // With rec_width 10 and strip_count 2, strip_left keeps positions 2 to 9 and otherwise
            // keeps 0 to 7. Either way that is 8 bytes per record.
            this.idx_start = strip_count;
            this.idx_end = rec_width - 1;
        }
        else
        {
            this.idx_start = 0;
            this.idx_end = rec_width - strip_count - 1;
        }        
    }

    /**
     * Translation for base classes read method.
     *
     * @return int representing the next character within the kept part of the record, or -1
     *
     * @throws IOException if an inherited stream was called and threw an error
     */
    public int read() throws IOException
    {
        int value = -1;

        //Get beyond the characters that must be stripped off first
        while (count < idx_start)
        {
            // count is incremented before each byte is read, so it always equals the number of
            // bytes already consumed in the current record.
            next();
        }

        //Read the next value valid within the specified strip range.
        value = next();

        //If the index is about to pass the max for this rec driver
        if (count > idx_end)
        {
            //Then strip the remainder of the characters.
            while (count < rec_width)
            {
                // Discards the rest of the record so the next call starts at the next record's
                // first byte. At end of file these reads return -1, and the loop still ends once
                // count reaches rec_width.
                next();
            }

            //Reset the count to beginning of next record.
            count = 0;

            //Return the value from the record
            return value;
        }
        else
        {
            //return the value from the record
            return value;        
        }
    }

    /**
     * Translation for base classes read method.
     *
     * @param buffer byte[] write method stores the data into this buffer.
     *
     * @return int representing the number of characters written to the buffer.
     *
     * @throws IOException if an inherited stream was called and threw an error
     */
    public int read (byte buffer[]) throws IOException
    {
        //Call the 3 param form of this method
        return this.read (buffer, 0, buffer.length);
    }

    /**
     * Translation for base classes read method.
     *
     * @param buffer byte[] write method stores the data into this buffer.
     * @param offset int valid array index into buffer to store data.
     * @param len int number of characters to store from offset.
     *
     * @return int representing the number of characters written to the buffer, or -1 at end of stream.
     *
     * @throws IOException if an inherited stream was called and threw an error
     */
    public int read (byte buffer[], int offset, int len) throws IOException
    {  
        //Calculate starting point in the buffer
        int idx = offset;
        int value = 0;

        // Bytes come one at a time through read(), so stripping applies here. Overriding the bulk
        // forms matters because the inherited ones read the file directly. Records run together in
        // the buffer with no separator.
        do
        {
            //Read a single character from the stream
            value = this.read();

            if (value == -1)
            {
                break;
            }

            //Store it in the buffer
            buffer[idx++] = (byte)value;

        } while (idx < offset + len);      //While theres more room.

        //If there was no record then return error response
        if (idx == offset && value == -1)
        {
            // Returns -1 only when nothing was stored. A short read returns the number of bytes
            // filled.
            return -1;
        }
        else
        {
            return idx - offset;
        }
    }

    /**
     * Translates values for this class and keeps track of index.
     *
     * @return next character in the input stream if present or special value (-1)
     *
     * @throws IOException if an inherited stream was called and threw an error
     */
    private int next() throws IOException
    {
        //Increment the index counter
        count++;

        //Call base class 
        return super.read();
    }  
}

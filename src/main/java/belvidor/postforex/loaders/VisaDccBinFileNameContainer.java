package belvidor.postforex.loaders;

import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;

/**
 * Provides simple read-only access to the stream formatter
 * fields which define the fixed file name for Visa DCC
 * card BIN records.
 */

public class VisaDccBinFileNameContainer {

    /**
     * Only static access is intended; there are no instances.
     */
    private VisaDccBinFileNameContainer() {}

    /**
     * Return the shared file name container.
     *
     * @return StreamFormatterContainer the file name container
     */
    public static StreamFormatterContainer getInstance() {

        // Every call returns the same container, so anything added to it is seen by all callers.
        return stream;
    } // End getInstance


    /**
     * The file name format.
     */
    protected static final StreamFormatterContainer stream = new StreamFormatterContainer();


    /**
     * Define the fixed file name.
     */
    static {

        // The single fixed field is the only name accepted when input files are verified.
        StreamFormatterFieldFixed file_name = new StreamFormatterFieldFixed(
            VisaDccBinFileNameContainer.FileNameFields.FILE_NAME, "TC33_DCC_BINS.CTF");
        stream.add( file_name );

    } // End static initializer


    /**
     * Constants holder class
     */
    public static class FileNameFields {

        public static final String FILE_NAME = "File Name";
    } // End class FileNameFields


} // End class VisaDccBinFileNameContainer

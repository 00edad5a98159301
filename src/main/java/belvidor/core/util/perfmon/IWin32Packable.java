package belvidor.core.util.perfmon;

/**
 * Structures written into the performance map buffer in Win32 layout. toMsg writes them and
 * toMsgSize says how many bytes they take.
 */
interface IWin32Packable {


    // Keep bulk field values in separate class to avoid chance of name clash
    // with other fields of implementing class (in Java, interface fields are
    //  inherited).
    //
    static class Constants {

        public static final int PERF_DATA_VERSION      = 1;
        public static final int PERF_DATA_REVISION	   = 1;


        /**
         * Byte-order codes: 0 for big-endian, 1 for little-endian.
         */
        public  static final int BIG_ENDIAN        = 0;
        public  static final int LITTLE_ENDIAN     = 1;

        public static final int NO_CODE_PAGE          = 0;

        /**
         * The value -1 flags the absence of instances or of a unique ID.
         */
        public static final long PERF_NO_INSTANCES  = -1;

        public static final long PERF_NO_UNIQUE_ID  = -1;
    }


    // Keep bulk field coding values in separate class to avoid chance of name
    // clash with other fields of implementing class (in Java, interface
    //  fields are inherited).
    //
    static class Win32TypeSizes {

        // Sizes of various Win32 types
        public static final int WCHAR             =  2;
        public static final int WORD              =  2;
        public static final int DWORD             =  4;
        public static final int LONG              =  4;
        public static final int SYSTEMTIME        = 16;
        public static final int LARGE_INTEGER     =  8;
        /**
         * A 4-byte pointer means the 32-bit layout.
         */
        public static final int POINTER           =  4;
    }

    //==========================================================================


    /**
     *  Serialize to a buffer starting at offset.
     *
     *  @return  Offset of next byte beyond the struct provided.
     */

    public int toMsg(byte[] buffer, int offset);


    /**
     * Mark the given offset as a finish offset of the marshalled packet. This
     * is used to ensure the consistency of the length fields held in the
     * Win32 structure and the location of the finish point of the structure
     * as determined by the body of the marshalling machinery in an
     * implementation of IWin32Packable.
     */

    void markPackFinish(int offset);



    /**
     * Bytes toMsg will write. Callers reserve space and advance offsets by this figure, so it must
     * agree with the offset toMsg returns.
     */
    public int toMsgSize();
}

package belvidor.core.util.perfmon;

import java.util.Hashtable;

import belvidor.core.util.win32.StructUtil;

/**
 * One instance of a performance object. It holds the object's counters and, when the object allows
 * instances, an instance definition in the map buffer followed directly by its counter block.
 */
class InstanceDefn {

    /**
     * Requires an object that allows instances, since otherwise win32_instance_defn stays null.
     * Both structures move by the same delta so they remain contiguous.
     */
    void adjustOffset(int delta) {

        win32_instance_defn.adjustOffset(delta);

        // Move the address of the counter block referred to
        counter_block.adjustOffset(delta);
    }


    InstanceDefn(String name, ObjectDefn object_defn)
                                           throws OutOfMapSpaceException {

        this.name        = name;
        this.object_defn = object_defn;

        initCounters();

        // Must come after initCounters(), because the counter block built here wraps counter_list.
        initWin32();
    } //=====================================================================


    /**
     * Version of constructor for internal use only by the ObjectDefn class
     * which uses a dummy instance to total-up counter contributions prior to
     * writing counter values of the object to the map.
     */

    InstanceDefn(ObjectDefn object_defn) {

        this.name        = "<DummyTotalInstance>";
        this.object_defn = object_defn;

        initCounters();

        // NB: This calculation of Win32 structures (which is invariably used
        // in real instances) is relied upon to get the right size for the
        // dummy instance. If it was to be skipped (by not calling initWin32()
        // below) then that is equivalent to treating the instance as if it
        // has zero size. If this is done, then we must accept that the
        // ObjectDefn will also report an incorrect size and the map will be
        // corrupt.

        try {

            initWin32();

        } catch (OutOfMapSpaceException e) {
            // Rethrown unchecked so this constructor need not declare it; only the message text
            // survives.
            throw new RuntimeException(e.toString());
        } 
    } //=====================================================================


    static int getEstimatedStructSize() {

        return Win32Structure.PREALLOC_STRUCT_SIZE;
    } //=====================================================================


    /**
     * Builds one counter per definition, in definition order. If two definitions share an ID, the
     * map keeps the later counter while the list keeps both.
     */
    private PerfCounter[] initCounters() {

        CounterDefn[] counter_defns = object_defn.getCounterDefns();

        counter_list = new PerfCounter[counter_defns.length];

        for (int i = 0; i < counter_defns.length; i++ ) {

            counter_list[i]
                = counter_defns[i].newPerfCounter( this );

            counter_map.put(
                            counter_defns[i].getID(),
                            counter_list[i]
                           );
        }

        return counter_list;

    } //=====================================================================


    /**
     * Null when the object allows no instances.
     */
    IWin32Packable getWin32Structure() {

        return   win32_instance_defn
               ;
    } //=====================================================================


    String getName() {

        return name;
    } //=====================================================================


    /**
     * Null for an ID this object does not define.
     */
    PerfCounter getCounter(ObjectID counter_id) {

        return (PerfCounter) counter_map.get(counter_id);
    } //=====================================================================


    /**
     * With instances allowed, the layout is [instance definition][counter block] starting at the
     * object's next instance offset. For a name "Foo", the definition takes 24 + 8 = 32 bytes and
     * the block starts 32 bytes in.
     */
    private void initWin32() throws OutOfMapSpaceException {

        // The current object may allow no instances.

        if (! object_defn.allowInstances() ) {

            // Use counter block without any term
            counter_block = new CounterBlock(counter_list);

        } else {

            // Skip to append position in current object's
            // instance-definition list.

            ObjectDefn.Win32Structure win32_obj_defn =
                (ObjectDefn.Win32Structure)object_defn.getWin32Structure(false);

            // Both structures are written straight into the shared map buffer at the offsets
            // worked out below.
            byte[] buf = object_defn.getPerfMap().getMapBuffer();

            int inst_ofs = win32_obj_defn.getNextInstanceOffset();

            PerfMonDebugFile.getInstance().writeLine(
                                            "Next instance offset: " +
                                            inst_ofs
                                        );

            // Instance defn starts at the next instance offset
            int ctr_block_ofs = inst_ofs;

            PerfMonDebugFile.getInstance().writeLine(
                                    "Counter block offset: " + ctr_block_ofs
                                                    );

            // Throws OutOfMapSpaceException before writing anything if the definition does not fit
            // the rest of the buffer.
            win32_instance_defn = new Win32Structure(name, buf, inst_ofs);

            // Counter block is contiguous with instance defn
            ctr_block_ofs  +=  win32_instance_defn.toMsgSize();

            counter_block = new CounterBlock(
                                              counter_list,
                                              buf,
                                              ctr_block_ofs
                                            );

            // Tell Win32ObjectDefn to advance to next instance offset
            PerfMonDebugFile.getInstance().writeLine(
                             "Advance instance offset by delta: "
                              + ( win32_instance_defn.toMsgSize()
                                + counter_block.getWin32Structure().toMsgSize()
                                )
                              + " = "
                              + win32_instance_defn.toMsgSize()
                              + " + "
                              + counter_block.getWin32Structure().toMsgSize()
                                            );
            // Advances by the same sum getTotalByteCount returns, so the next instance is appended
            // directly after this one's counter block.
            win32_obj_defn.advanceInstanceOffset(
                              win32_instance_defn.toMsgSize()
                              + counter_block.getWin32Structure().toMsgSize()
                                                );
        }
    } //=====================================================================


    CounterBlock getCounterBlock() {

        return counter_block;
    } //=====================================================================


    /**
     * Synchronized so that invalidation does not interleave with other synchronized calls on this
     * instance. It does nothing for objects without instances.
     */
    synchronized  void invalidateCounters() {

        if (! object_defn.allowInstances()) {
            return;
        }

        for (int i = 0; i < counter_list.length; i++) {
            counter_list[i].invalidate();
        }
    } //=====================================================================


    /**
     * Requires an object that allows instances, since otherwise win32_instance_defn is null.
     */
    int  getTotalByteCount() {

        return
            win32_instance_defn.toMsgSize()
          + counter_block.getWin32Structure().toMsgSize();
    }

    //==========================================================================

    /**
     * 'PERF_INSTANCE_DEFINITION' struct
     */

    static class Win32Structure implements IWin32Packable {


        /**
         * Six 4-byte fields, 5 * 4 + 4 = 24 bytes. The name follows directly after them, which is
         * why name_offset equals this value.
         */
        private final static int BASIC_STRUCT_SIZE =
            (5 * Win32TypeSizes.DWORD)
          + Win32TypeSizes.LONG;


        /**
         * 24 + 40 = 64, already on a DWORD boundary. The 40 bytes give room for 20 two-byte
         * characters, the terminator included.
         */
        final static int PREALLOC_STRUCT_SIZE =
            StructUtil.adjustSizeToDWordBoundary(BASIC_STRUCT_SIZE + 40);


        /**
         * A dummy writes nothing and returns offset unchanged, which is consistent with its
         * toMsgSize of 0.
         */
        public int toMsg(byte[] buf, int offset) {

            if (dummy_instance) {
                return offset;
            }

            // Store location details to enable subsequent refresh of byte
            // length only.

            buffer     = buf;
            // Records where the struct now lives, so that adjustOffset and refreshIfNeeded act on
            // the latest position.
            buf_offset = offset;

            // For information
            PerfMonDebugFile.getInstance().writeLine(
                                              "Instance Name: " + name
                                 );
            PerfMonDebugFile.getInstance().writeLine(
                                           "Offset before Win32InstanceDefnImpl.toMsg(): "
                                           + buf_offset
                                                   );

            // ---------------------------------------------------
            // Write all of instance defn into given offset in buf,
            // return offset of end.
            // ---------------------------------------------------

            offset = StructUtil.store_long_as_DWORD(byte_length, buf, offset);

            PerfMonDebugFile.getInstance().writeLine(
                                    "Offset after storing byte_length: "
                                    +
                                    offset
                                    + "   value: "
                                    + byte_length
                                                          );

            // Field order must follow the 24-byte header: length, parent title index, parent
            // instance, unique ID, name offset, name length.
            offset = StructUtil.store_long_as_DWORD(parent_object_title_index,buf,offset);

            PerfMonDebugFile.getInstance().writeLine(
                             "Offset after storing parent_object_title_index: "
                             + offset
                             + "   value: "
                             + parent_object_title_index
                                          );

            offset = StructUtil.store_long_as_DWORD(parent_object_instance,buf,offset);

            PerfMonDebugFile.getInstance().writeLine(
                             "Offset after storing parent_object_instance: "
                             + offset
                             + "   value: "
                             + parent_object_instance
                                                    );

            offset = StructUtil.store_long_as_DWORD(unique_id,buf,offset);

            PerfMonDebugFile.getInstance().writeLine(
                                    "Offset after storing unique_id: "
                                    + offset
                                    + "   value: "
                                    + unique_id
                                              );

            offset =  StructUtil.store_long_as_DWORD(name_offset,buf,offset);

            PerfMonDebugFile.getInstance().writeLine(
                                    "Offset after storing name_offset: "
                                    + offset
                                    + "   value: "
                                    + name_offset
                                    );

            offset = StructUtil.store_long_as_DWORD(name_length,buf,offset);

            PerfMonDebugFile.getInstance().writeLine(
                                    "Offset after storing name_length: "
                                    + offset
                                    + "   value: "
                                    + name_length
                                           );

            // The name already carries the '\0' appended by the constructor, so the terminator is
            // written too.
            offset = StructUtil.store_UnicodeString(name,buf,offset);

            PerfMonDebugFile.getInstance().writeLine(
                                    "Offset after storing  name: "
                                    + offset
                                    + "   value: "
                                    + name
                                            );


            PerfMonDebugFile.getInstance().writeLine(
                                     "Amount of padding: "
                                     + (offset - buf_offset)
                                    );
            // Pads from the bytes written so far up to a DWORD boundary. For example, "Ab\0" is 6
            // bytes, giving 30, which is padded by 2 to 32, matching toMsgSize.
            offset = StructUtil.padToDWordBoundary(
                                                     offset - buf_offset,
                                                     buf,
                                                     offset
                                                  );
            PerfMonDebugFile.getInstance().writeLine(
                            "Offset after Win32InstanceDefnImpl padding: "
                            + offset
                                       );

            // ---------------------------------------------------

            return offset;
        }



        /**
         * Rewrites the structure if the byte length stored in the buffer
         * differs from the current one.
         */

        void refreshIfNeeded() {


            // The buffer is null only for a dummy, so a dummy is never refreshed.
            if (buffer != null) {

                long buffer_len
                    = StructUtil.read_DWORD_as_long(buffer, buf_offset);


                // Only the leading length DWORD is compared; any difference rewrites the whole
                // struct at the same offset.
                if (buffer_len != byte_length) {

                    PerfMonDebugFile.getInstance().writeLine(
                    "Instance refresh needed for " + name + "."    + "\n"
                  + "\tmap_buffer[" + buf_offset + "] = "
                  + buffer_len                     + "\n"
                  + "\tbyte_length = "           +  byte_length
                                                             );

                    toMsg(buffer, buf_offset);

                    PerfMonDebugFile.getInstance().writeLine(
                           "Refreshed instance " + name + "."    + "\n"
                          + "\tmap_buffer[" + buf_offset + "] = "

                          +  StructUtil.read_DWORD_as_long(buffer, buf_offset)
                                                  );
                } // end if (map_buffer[...] doesn't match value calc'd now)
            } // end if (buffer isn't null)
        } // end refreshIfNeeded()
        //--------------------------------------------------------------


        public String toString() {

            StringBuffer sb = new StringBuffer();

            sb.append("Instance details: name=" + name + ", ");
            sb.append("offset="                 + buf_offset + ", ");
            sb.append("len="                    + byte_length + ", ");
            // Shown as an absolute position in the buffer, not relative to the struct.
            sb.append("name offset="            + (buf_offset + name_offset) + ", ");
            sb.append("name len="               + name_length);

            return sb.toString();
        }


        // Dummy Instance Constructor

        public Win32Structure(String name) {

            // The buffer stays null, so toMsg and toMsgSize treat this struct as zero bytes.
            dummy_instance = true;

            // The terminator is counted in name_length and written by toMsg.
            this.name     = name + '\0';
        }


        // Constructor

        public Win32Structure(String   name,
                              byte[]   buffer,
                              int      buf_offset
                             )
                             throws OutOfMapSpaceException
        {

            dummy_instance = false;

            this.name     = name + '\0';

            this.buffer     = buffer;
            this.buf_offset = buf_offset;

            // Initalise struct data to static fields of IWin32Packable
            unique_id            = Constants.PERF_NO_UNIQUE_ID;

            name_offset = BASIC_STRUCT_SIZE;
            // Two bytes per character, terminator included; "Foo\0" gives 4 * 2 = 8.
            name_length = this.name.length() * Win32TypeSizes.WCHAR;

            // Derived struct data
            byte_length = toMsgSize();

            // Checks the full struct size against the bytes left after buf_offset.
            if (byte_length > (this.buffer.length - this.buf_offset)) {
                throw new OutOfMapSpaceException("<init>()");
            } else {
                toMsg(buffer, buf_offset);  // initial write
            }
        } // end constructor(String,byte[],int)
        //-----------------------------------------------------------


        void adjustOffset(int delta) {

            // Rewrites the struct delta bytes from its current place, and toMsg records the new
            // offset. The bytes at the old place are left untouched.
            toMsg(buffer, buf_offset +  delta);
        }


        /**
         * This function should only be called by the IWin32Packable mechanism
         * which is controlling the use of the toMsg() function. The reason
         * for this is that it is a consistency check of the length fields
         * held in the Win32 structure and the location of the finish point
         * of the structure as determined by the body of the marshalling
         * machinery in an implementation of IWin32Packable.
         *
         * In effect this mechanism is checking that the 'finish' offset as
         * understood by the body of the IWin32Packable implementation agrees
         * with the 'length' as stored in the byte_length field of the Win32
         * structure itself.
         */

        public void markPackFinish(int offset) {

            // If this is a dummy instance...
            if (dummy_instance) {

                // ... then it really has no marshalling representation
                return;
            }

            // A mismatch is only logged, never thrown.
            int test_byte_length = offset - buf_offset;

            if (test_byte_length != byte_length) {
                PerfMonDebugFile.getInstance().writeLine(
                         "SIZE MISMATCH: "
                         + test_byte_length
                         + " != "
                         + byte_length
                                        );
            }
        }


        /**
         * 24 plus name_length rounded to a DWORD boundary. For example, "Ab\0" gives 6, rounded to
         * 8, for a total of 32.
         */
        public int toMsgSize() {

            // If this is a dummy instance...
            if (dummy_instance) {

                // ... then it really has no marshalled form
                return 0;
            }

            // Only use name_length to determine length so padding is handled
            // automatically
            return BASIC_STRUCT_SIZE
                    + StructUtil.adjustSizeToDWordBoundary((int)name_length);
        }


        // Data
        //
        // For convenience, keep struct data Java longs rather than ints.

        private long   byte_length;             // include subsequent fields
        /**
         * Never assigned, so both parent fields are written as 0.
         */
        private long   parent_object_title_index;
        private long   parent_object_instance;
        private long   unique_id;
        private long   name_offset;             //  always BASIC_STRUCT_SIZE
        private long   name_length;
        private String name;

        // True for a dummy instance, which has no marshalled form.

        private boolean dummy_instance;

        // Keep location info in order to efficiently update byte-length.
        private byte[] buffer;
        private int    buf_offset;
 
  private int struct_size;
    } //end class InstanceDefn.Win32Structure
    //-----------------------------------------------------------------


    private Win32Structure win32_instance_defn;

    private CounterBlock counter_block;


    private String            name;
    private ObjectDefn     object_defn;
    private PerfCounter[] counter_list;
    /**
     * Keyed by counter ID; it holds the same counter objects as counter_list.
     */
    private Hashtable     counter_map = new Hashtable();
}

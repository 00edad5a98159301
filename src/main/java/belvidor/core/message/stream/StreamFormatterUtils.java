package belvidor.core.message.stream;

import java.util.Hashtable;

/**
 * Various utility functions used by the stream formatters.
 */
public class StreamFormatterUtils {

    /**
     * Copies an array from the specified source array, beginning at the
     * specified position, to the specified position of the destination array. A
     * subsequence of array components are copied from the source array
     * referenced by src to the destination array referenced by dst. The number
     * of components copied is equal to the length argument. The components at
     * positions src_position through src_position+length-1 in the source array are copied
     * into positions dst_position through dst_position+length-1, respectively, of the
     * destination array.
     * <p>
     * If the src and dst arguments refer to the same array object, then the
     * copying is performed as if the components at positions src_position through
     * src_position+length-1 were first copied to a temporary array with length
     * components and then the contents of the temporary array were copied into
     * positions dst_position through dst_position+length-1 of the destination array.
     * <p>
     * 
     * @exception XStreamInsufficientSpace
     *                if (dst_position + length) > dst.length. (The arraysize is
     *                limited to the size of dst).
     * 
     * @see System#arraycopy(Object, int, Object, int, int)
     */
    public static void arraycopy(IStreamFormatter stream, Hashtable fields, byte[] src, int src_position, byte[] dst, int dst_position,
            int length) throws XStreamInsufficientSpace {
        int dst_len = dst.length;
        // Checked first so an overflow reports the stream and its fields instead of a bare
        // IndexOutOfBoundsException, and the field dump is built only on failure. Source bounds
        // and negative positions are left to System.arraycopy.
        if ((dst_position + length) > dst_len) {
            throw new XStreamInsufficientSpace(stream, "Exceeded StreamMessage length (src length = " + length + ";dst position = " + dst_position + ";dst length = "
                    + dst_len + ") while packing " + stream.toString("", fields));
        }

        System.arraycopy(src, src_position, dst, dst_position, length);
    }
}

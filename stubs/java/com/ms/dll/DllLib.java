/*
 * Stand-in for com.ms.dll.DllLib of the Microsoft VM: native memory and structures.
 *
 * Memory is Java memory: allocHGlobal hands out a block of bytes under an int address (blocks lie
 * apart, so an address past a block's end is caught), and copy/read/write move data between blocks
 * and Java arrays and structures, little-endian as on x86 Windows. A structure is laid out from
 * its instance fields in declaration order, each aligned to its size; an array or string field
 * takes a 4-byte pointer slot that is written as 0 and not read back. ptrToStruct makes a copy of
 * the structure at an address (the Microsoft VM's stays bound to the memory).
 */
package com.ms.dll;

import com.ms.win32.Kernel32;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class DllLib
{
    private static final int BASE = 0x10000;
    private static final int GAP = 16;
    private static final TreeMap<Integer, byte[]> blocks = new TreeMap<>();

    /** The error code the last Win32 call of this thread left. */
    public static int getLastWin32Error()
    {
        return Kernel32.GetLastError();
    }

    public static int allocHGlobal(int size)
    {
        synchronized (blocks)
        {
            // First fit: the lowest address with room for the block and a gap after it.
            int address = BASE;
            for (Map.Entry<Integer, byte[]> e : blocks.entrySet())
            {
                if (e.getKey() - address >= size + GAP)
                    break;
                address = (e.getKey() + e.getValue().length + GAP + 7) & ~7;
            }
            blocks.put(address, new byte[size]);
            return address;
        }
    }

    public static void freeHGlobal(int address)
    {
        synchronized (blocks)
        {
            blocks.remove(address);
        }
    }

    /** A little-endian window on count bytes of memory at address. */
    private static ByteBuffer at(int address, int count)
    {
        synchronized (blocks)
        {
            Map.Entry<Integer, byte[]> e = blocks.floorEntry(address);
            int offset = e == null ? -1 : address - e.getKey();
            if (e == null || count < 0 || offset + count > e.getValue().length)
                throw new IllegalArgumentException("DllLib: no memory for " + count + " bytes at " + address);
            return ByteBuffer.wrap(e.getValue(), offset, count).slice().order(ByteOrder.LITTLE_ENDIAN);
        }
    }

    public static void copy(byte[] src, int index, int dst, int count)
    {
        at(dst, count).put(src, index, count);
    }

    public static void copy(int[] src, int index, int dst, int count)
    {
        at(dst, count * 4).asIntBuffer().put(src, index, count);
    }

    public static void copy(float[] src, int index, int dst, int count)
    {
        at(dst, count * 4).asFloatBuffer().put(src, index, count);
    }

    public static void copy(double[] src, int index, int dst, int count)
    {
        at(dst, count * 8).asDoubleBuffer().put(src, index, count);
    }

    public static void copy(int src, byte[] dst, int index, int count)
    {
        at(src, count).get(dst, index, count);
    }

    public static void copy(int src, short[] dst, int index, int count)
    {
        at(src, count * 2).asShortBuffer().get(dst, index, count);
    }

    public static void copy(int src, int[] dst, int index, int count)
    {
        at(src, count * 4).asIntBuffer().get(dst, index, count);
    }

    public static void copy(int src, long[] dst, int index, int count)
    {
        at(src, count * 8).asLongBuffer().get(dst, index, count);
    }

    public static void copy(int src, float[] dst, int index, int count)
    {
        at(src, count * 4).asFloatBuffer().get(dst, index, count);
    }

    public static void copy(int src, double[] dst, int index, int count)
    {
        at(src, count * 8).asDoubleBuffer().get(dst, index, count);
    }

    /** Copies count bytes of the structure's layout, from byte index on, to dst. */
    public static void copy(Object struct, int index, int dst, int count)
    {
        ByteBuffer image = ByteBuffer.allocate(sizeOf(struct.getClass())).order(ByteOrder.LITTLE_ENDIAN);
        layout(struct.getClass(), struct, image, true);
        at(dst, count).put(image.array(), index, count);
    }

    public static void write1(int address, int offset, byte value)
    {
        at(address + offset, 1).put(value);
    }

    public static void write2(int address, int offset, short value)
    {
        at(address + offset, 2).putShort(value);
    }

    public static void write4(int address, int offset, int value)
    {
        at(address + offset, 4).putInt(value);
    }

    public static void write8(int address, int offset, long value)
    {
        at(address + offset, 8).putLong(value);
    }

    public static int read4(int address, int offset)
    {
        return at(address + offset, 4).getInt();
    }

    /** The zero-terminated Unicode (UTF-16) string at address. */
    public static String ptrToString(int address)
    {
        int n = 0;
        while (at(address + 2 * n, 2).getShort() != 0)
            n++;
        ByteBuffer b = at(address, 2 * n);
        return new String(b.array(), b.arrayOffset(), 2 * n, StandardCharsets.UTF_16LE);
    }

    /** The zero-terminated 8-bit string at address. */
    public static String ptrToStringAnsi(int address)
    {
        int n = 0;
        while (at(address + n, 1).get() != 0)
            n++;
        ByteBuffer b = at(address, n);
        return new String(b.array(), b.arrayOffset(), n, StandardCharsets.ISO_8859_1);
    }

    public static int sizeOf(Class type)
    {
        return layout(type, null, null, false);
    }

    /** A new structure of the given class filled from the memory at address. */
    public static Object ptrToStruct(Class type, int address)
    {
        try
        {
            // The constructor with the fewest parameters, given zeros and nulls; the fields are
            // then set from memory.
            Constructor c = type.getDeclaredConstructors()[0];
            for (Constructor k : type.getDeclaredConstructors())
                if (k.getParameterCount() < c.getParameterCount())
                    c = k;
            Object[] args = new Object[c.getParameterCount()];
            for (int i = 0; i < args.length; i++)
                if (c.getParameterTypes()[i].isPrimitive())
                    args[i] = java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(c.getParameterTypes()[i], 1), 0);
            c.setAccessible(true);
            Object struct = c.newInstance(args);
            layout(type, struct, at(address, sizeOf(type)), false);
            return struct;
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("DllLib: cannot make a " + type.getName(), e);
        }
    }

    /**
     * Walks the fields of a structure class, moving each between struct and image (to the image
     * if to_image) when both are given; answers the size of the structure.
     */
    private static int layout(Class type, Object struct, ByteBuffer image, boolean to_image)
    {
        int offset = 0;
        int alignment = 1;
        for (Field f : type.getDeclaredFields())
        {
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic())
                continue;
            Class t = f.getType();
            int size = t == long.class || t == double.class ? 8 : t == short.class || t == char.class ? 2 : t == byte.class ? 1 : 4;
            offset = (offset + size - 1) / size * size;
            alignment = Math.max(alignment, size);
            if (image != null)
                move(f, struct, image, offset, to_image);
            offset += size;
        }
        return (offset + alignment - 1) / alignment * alignment;
    }

    private static void move(Field f, Object struct, ByteBuffer image, int offset, boolean to_image)
    {
        Class t = f.getType();
        try
        {
            f.setAccessible(true);
            if (!t.isPrimitive())
            {
                if (to_image)
                    image.putInt(offset, 0);
            }
            else if (t == byte.class)
            {
                if (to_image) image.put(offset, f.getByte(struct)); else f.setByte(struct, image.get(offset));
            }
            else if (t == short.class)
            {
                if (to_image) image.putShort(offset, f.getShort(struct)); else f.setShort(struct, image.getShort(offset));
            }
            else if (t == int.class)
            {
                if (to_image) image.putInt(offset, f.getInt(struct)); else f.setInt(struct, image.getInt(offset));
            }
            else if (t == long.class)
            {
                if (to_image) image.putLong(offset, f.getLong(struct)); else f.setLong(struct, image.getLong(offset));
            }
            else
                throw new IllegalArgumentException("DllLib: no layout for a " + t + " field");
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalArgumentException("DllLib: " + f, e);
        }
    }

    /**
     * The address of an object rooted by Root.alloc, given its handle. A Java object has no place
     * in this memory, so its handle stands for its address.
     */
    public static int addrOf(int root_handle)
    {
        synchronized (Root.class)
        {
            if (root_handle < 1 || root_handle > Root.rooted.size())
                throw new IllegalArgumentException("DllLib: no rooted object " + root_handle);
        }
        return root_handle;
    }
}

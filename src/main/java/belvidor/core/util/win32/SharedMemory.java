package belvidor.core.util.win32;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.DllUnableToLoadFatal;
import belvidor.core.util.DynamicLibrary;
import belvidor.core.util.XFailedToLoadDynamicLibrary;

/**
 * A class modelling the windows shared memory segment feature.
 * A shared memory segment is created by a call to the contructor
 * with a unique name, and the size in bytes of the segment.
 * Note that no memory is allocated on the Java heap - the memory
 * is in an area shared across all processes.
 *
 * <p>
 * The process creating the segment owns the memory. If another
 * process opens an existing segment, the size of that segment
 * is not known and is reported as -1. If the segment
 * does not exist a new one is created, and that process then owns
 * the memory. Processes are thus responsible for determining whether
 * they should release the memory.
 * </p>
 *
 */
public class SharedMemory
{
    /**
     * A handle of 0 marks a segment that was never mapped or has been freed, and checkBounds
     * rejects any access in that state.
     */
    private int handle = 0,base_addr = 0,size = 0;
    private boolean is_creator;
    private String name;
    /**
     * Names longer than 100 characters are rejected before any native call.
     */
    private static final int MAX_NAME_LEN = 100;
    private native int createFileMapping(String name,int size);
    private native int mapViewOfFile(int handle);
    private native void unmapViewOfFile(int handle,int base_addr);
    private native void read(int src_addr,byte[] dst,int src_ofs,int dst_ofs,int count);
    private native void write(int dst_addr,byte[] src,int src_ofs,int dst_ofs,int count);
    private static DynamicLibrary post_win32_dll;

    /*---[ Initialization ]--------------------------------------------*/
    static
    {
        try
        {
            post_win32_dll = new DynamicLibrary("post_win32");
        }
        catch (XFailedToLoadDynamicLibrary e)
        {
            EventRecorder.recordEvent(new DllUnableToLoadFatal(
                new AContext[] {
                new ExceptionContext(e),
                new ApplicationContext(App.getName())},
                new String[] {e.getLibraryName(),"Belvidor Win32 Utility Routines"}));
            System.err.println("Failed to load the library '"+e.getLibraryName()+"'");
            System.err.println("Required Win32 routines are not available,");
            System.err.println("this application will terminate.");
            System.exit(1);
        }
        catch (Throwable e)
        {
            EventRecorder.recordEvent(e);
            e.printStackTrace();
            System.exit(1);
        }
    }
    /*---[ Conversion ]------------------------------------------------------*/
    public String toString() {
	 return "SharedMemory["+(is_creator?"CREATOR,":"USER,")+name+","+
		 size+",0x"+Integer.toHexString(handle)+
		 ",@0x"+Integer.toHexString(base_addr)+"]";
    }
    /*---[ Constructors ]----------------------------------------------------*/
    /**
     * Creates a shared memory segment with the given name, and
     * size. Note that for a memory segment to be shared across
     * processes, the name should be unique on that machine.
     */
    public SharedMemory(String name,int size)
    {
		// All argument checks run before createFileMapping, so a bad name or size never reaches
		// native code. A size of 0 passes.
		if(name == null)   throw new NullPointerException("name");
        if(name.length() > MAX_NAME_LEN)
            throw new IllegalArgumentException("name length > "+MAX_NAME_LEN);
	    if(size < 0)  throw new IllegalArgumentException("size is negative");
        this.handle = createFileMapping(name,size);
        // 0 is the native failure value for both the mapping and the view.
        if(handle == 0)
                   throw new RuntimeException("createFileMapping() returned null for map [" +
                   name+"]");
        this.base_addr = mapViewOfFile(handle);
        if(base_addr == 0)
            throw new RuntimeException("mapViewOfFile() returned null for map [" +
            name+"]");
        // Only the creator knows the real size. Other processes get -1, and checkBounds then skips
        // its upper limit.
        if(is_creator)
            this.size = size;
        else
            this.size = -1;
        this.name = name;
    }

    /**
     * Releases the resources associated with the
     * shared memory segment.
     */
    synchronized public void free()
    {
        // The guard lets free() run more than once, including from finalize after an explicit
        // free. Afterwards read and write throw NullPointerException from checkBounds.
        if(handle != 0)
        {
            unmapViewOfFile(handle,base_addr);
            handle = 0;
            base_addr = 0;
            size = 0;
        }
    }

    synchronized public void read(byte[] dst,int src_ofs,int dst_ofs,int count)
    {
	    checkBounds(src_ofs,count);
        read(base_addr,dst,src_ofs,dst_ofs,count);
    }

    /**
     * The upper limit applies only to a creator. Example: with size 1024, ofs 1020 and len 8 give
     * 1028 > 1024, which throws. A non-creator, whose size is -1, gets only the handle and
     * negative-offset checks.
     */
    private void checkBounds(int ofs,int len)
    {
        if(handle == 0) throw new NullPointerException("handle is null");
        if(ofs < 0)   throw new ArrayIndexOutOfBoundsException(ofs);
        // If we did not create the shared memory segment
        // we don't know the size and cannot do limit checks.
        if(!is_creator) return;
        if(ofs+len > size) throw new ArrayIndexOutOfBoundsException(ofs+len);
    }

    synchronized public void write(byte[] src,int src_ofs,int dst_ofs,int count)
    {
	    checkBounds(dst_ofs,count);
        write(base_addr,src,src_ofs,dst_ofs,count);
    }
    /**
     * Demo for two processes started within 30 seconds of each other. The first creates the
     * segment and writes 11 bytes; the second opens it and reads them back.
     */
    public static void main(String[] args)
    {
        SharedMemory mem;

        mem = new SharedMemory("TestName",1024);
        if(mem.isCreator())
        {
            System.out.println("Writing");
            mem.write("Hello World".getBytes(),0,0,11);
        }
        else
        {
            System.out.println("Memory existed: size="+mem.getSize());
            byte[] buf = new byte[11];
            System.out.println("Reading");
            mem.read(buf,0,0,11);
            System.out.println("Read: ["+new String(buf)+"]");
        }
        try { Thread.sleep(30000); } catch(Exception e) {}
        mem.free();
    }
    public boolean isCreator() { return is_creator; }
    /**
     * Backstop only. free is synchronized and guarded, so a finalize after an explicit free does
     * nothing.
     */
    public void finalize() { free(); }
    public String getName() { return name; }
    public int getSize() { return size; }
}

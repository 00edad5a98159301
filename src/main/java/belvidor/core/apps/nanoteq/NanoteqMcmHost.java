/*
 * Wraps Windows handles to MCM boards, opened through Kernel32 on paths of the form \\.\MCMDevN.
 * After construction, initMcm opens a numbered device and may start its firmware or kernel. Then
 * kernelRpc sends raw blocks with a command byte, rpc exchanges CRC-framed messages with retries,
 * dumpLog copies pending log data to a file, and close powers off and releases the handle. The
 * device count and in-use count are static and shared by all instances. The static trace must be
 * set, by initMcm or initTrace, before close or rpc write to it.
 */
package belvidor.core.apps.nanoteq;

import com.ms.win32.Kernel32;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.Crc16;
import belvidor.core.util.Log;
import belvidor.core.util.Trace;

public class NanoteqMcmHost
{
	
	public static final byte START_MCM_NOTHING = 0;
	public static final byte START_MCM_FIRMWARE = 1;
	public static final byte START_MCM_KERNEL = 2;
	
	private static final int MCM_FILE_DEVICE 	  = 40001;

	private static final int METHOD_BUFFERED      = 0;
	private static final int METHOD_IN_DIRECT     = 1;
	private static final int METHOD_OUT_DIRECT    = 2;
	private static final int METHOD_NEITHER       = 3;

	private static final int FILE_ANY_ACCESS      = 0;
	private static final int FILE_READ_ACCESS     = ( 0x0001 );    // file & pipe
	private static final int FILE_WRITE_ACCESS    = ( 0x0002 );    // file & pipe

	private static final int IOCTL_MCM_START_FIRMWARE    = ctlCode(MCM_FILE_DEVICE, 2304, METHOD_BUFFERED, FILE_WRITE_ACCESS);
	private static final int IOCTL_MCM_START_KERNEL    	 = ctlCode(MCM_FILE_DEVICE, 2305, METHOD_BUFFERED, FILE_WRITE_ACCESS);
	private static final int IOCTL_MCM_SEND_COMMAND  	 = ctlCode(MCM_FILE_DEVICE, 2306, METHOD_BUFFERED, FILE_WRITE_ACCESS);
	private static final int IOCTL_MCM_POWER_OFF  	 	 = ctlCode(MCM_FILE_DEVICE, 2307, METHOD_BUFFERED, FILE_WRITE_ACCESS);
	
	private static final int IOCTL_MCM_LOG_DATA_AVAIL  	 = ctlCode(MCM_FILE_DEVICE, 2308, METHOD_BUFFERED, FILE_READ_ACCESS);
	private static final int IOCTL_MCM_CRYPT_DATA_AVAIL  = ctlCode(MCM_FILE_DEVICE, 2309, METHOD_BUFFERED, FILE_READ_ACCESS);
	
	private static final int IOCTL_MCM_GET_CRYPT_STATUS_BYTE  = ctlCode(MCM_FILE_DEVICE, 2310, METHOD_BUFFERED, FILE_READ_ACCESS);
	private static final int IOCTL_MCM_GET_CRYPT_ERR_BYTE  	  = ctlCode(MCM_FILE_DEVICE, 2311, METHOD_BUFFERED, FILE_READ_ACCESS);

	private static final int IOCTL_MCM_GET_LOG_DATA 	 = ctlCode(MCM_FILE_DEVICE, 2312, METHOD_BUFFERED, FILE_READ_ACCESS);

	private static final int MCM_PROCESS_MSG_CMD   = 0;
	private static final int Mcm_GET_MCM_VERSION	 = 1;
	private static final int Mcm_TEST_DPR 	 		 = 2;

	/* Message Codes */
	public static final int Mcm__EnumMessageCode_CREATE_KSI = 0x01;
	public static final int Mcm__EnumMessageCode_GEN_KEY = 0x03;
	public static final int Mcm__EnumMessageCode_TRANSLATE_PIN = 0x0F;
	public static final int Mcm__EnumMessageCode_VERIFY_IBM_PIN = 0x1D;
	public static final int Mcm__EnumMessageCode_VERIFY_VISA_PIN = 0x1F;
	public static final int Mcm__EnumMessageCode_CREATE_SMK = 0x27;
	public static final int Mcm__EnumMessageCode_GEN_CVV = 0x3F;
	public static final int Mcm__EnumMessageCode_VERIFY_CVV = 0x41;
	public static final int Mcm__EnumMessageCode_KLD_LOAD_SMK_SEEDS = 0x67;
	public static final int Mcm__EnumMessageCode_KLD_SET_TIMEOUTS = 0x6B;
	public static final int Mcm__EnumMessageCode_CLEAR_KSI = 0x87;

	/* Result Codes */
	public static final int Mcm__EnumResultCode_CRC_ERROR = 0x11;
	public static final int Mcm__EnumResultCode_INTERNAL_ERROR = 0x63;

	/* Trace */
	public static Trace trace = null;
	

	/**
	 * Shared by every instance. number_of_devices caches the probe result, and
	 * number_of_devices_in_use is raised by each successful initMcm and lowered by each close.
	 */
	private static int number_of_devices = 0;
	private static int number_of_devices_in_use = 0;

	/**
	 * Stays 0 until initMcm opens the device. close sets it to 0xFFFFFFFF, which is the same int
	 * bit pattern as the -1 that CreateFile returns on failure.
	 */
	private int my_handle = 0;
	private String my_name = null;

	private long requests_count = 0L;
	private long retries_count = 0L;

	private Crc16 crc_table = new Crc16();

    
	/**
	 * Returns false if no log data is pending or if a driver call fails. Otherwise it reads one
	 * 256-byte block and writes all 256 bytes, as a String in the platform charset, over the
	 * file's contents, whatever byte_count reports. An IOException is only logged, so the method
	 * still returns true.
	 */
	public boolean dumpLog (File file)
	{

		byte [] log_avail = new byte[1];
		int [] byte_count = new int[1];

		if(!Kernel32.DeviceIoControl(my_handle, IOCTL_MCM_LOG_DATA_AVAIL, null, 0, log_avail, 1, byte_count, null))
		{
			Log.reportEvent(-1073741623, "DeviceIoControl");
			return false;
		}

		if (log_avail[0] == 0x00)
			return false;

		byte [] buffer = new byte[256];

		if(!Kernel32.DeviceIoControl(my_handle, IOCTL_MCM_GET_LOG_DATA, null, 0, buffer, 256, byte_count, null))
		{
			Log.reportEvent(-1073741623, "DeviceIoControl");
			return false;
		}

		try
		{
			FileWriter dump_file = new FileWriter (file);
			dump_file.write(new String (buffer));
			dump_file.close();
		}
		catch (IOException e)
		{
			Log.reportEvent(e);
		}
		return true;
	}


    /**
     * Closes the communication port to the HSM.
     * 
     * @return true if successful, false otherwise
     */
    public boolean close(boolean shutdown_power)
    {
        boolean success = true;

		if (shutdown_power)
		{
			int [] byte_count = new int[1];
			success = Kernel32.DeviceIoControl(my_handle, IOCTL_MCM_POWER_OFF, null, 0, null, 0, byte_count, null);
			if (!success)
			{
				Log.reportEvent(-1073741623);
				trace.log ("Error during shutdown of device");
			}
			else
				trace.log ("Device was cucessfully shutdown");
		}

        // Because of the short-circuit, CloseHandle is only called when the power-off step did not
        // fail. The in-use count below is lowered either way.
        success = success && Kernel32.CloseHandle(my_handle);
        my_handle = 0xFFFFFFFF;

		synchronized(this)
		{
			number_of_devices_in_use -= 1;
		}
        
        return success;
    }

	 /**
	  * Only counts devices and opens no handle, so initMcm must be called before kernelRpc, rpc or
	  * dumpLog.
	  */
	 NanoteqMcmHost()
	 {
		 determineNumberOfDevices ();
	 }

	 NanoteqMcmHost(int device_number)
	 {
		 determineNumberOfDevices ();
		 initMcm(device_number, START_MCM_FIRMWARE);
	 }

	 NanoteqMcmHost(int device_number, int init_type)
	 {
		 determineNumberOfDevices ();
		 initMcm(device_number, init_type);
	 }
		
	/**
	 * Sends one raw block without CRC framing. It writes buf_size bytes, issues the command byte,
	 * blocks on a one-character read, and then fetches the error byte. It returns true only if the
	 * whole block was written, every call succeeds and the error byte is zero, with no retries.
	 */
	public boolean kernelRpc(byte [] buf, int buf_size, byte command)
	{

		// Host message OK, write to message to Mcm system
		int [] num_bytes = new int[1];
		if(Kernel32.WriteFile(my_handle, buf, buf_size, num_bytes, null) && num_bytes[0] == buf_size)
		{
		    byte [] cmd = new byte[1];
			cmd[0] = command;

			if(!Kernel32.DeviceIoControl(my_handle, IOCTL_MCM_SEND_COMMAND, cmd, 1, null, 0, num_bytes, null))
			{
				Log.reportEvent(-1073741623, "Kernel32.DeviceIoControl");
				return false;
			}

			char [] dummy = new char[1];
			if(!Kernel32.ReadFile(my_handle, dummy, 1, num_bytes, null))
			{
				Log.reportEvent(-1073741623, "Kernel32.ReadFile");
				return false;
			}

			byte [] error_val = new byte [1];
			if(!Kernel32.DeviceIoControl(my_handle, IOCTL_MCM_GET_CRYPT_ERR_BYTE, null, 0, error_val, 1, num_bytes, null))
			{
				Log.reportEvent(-1073741623, "Kernel32.DeviceIoControl");
				return false;
			}
				      
			if(error_val[0] != 0x00)
			{
				return false;
			}

			return true;
		}

		Log.reportEvent(-1073741623, "Kernel32.WriteFile");
		return false;
	}

	// In Winioctl.h      :
	// #define CTL_CODE( DeviceType, Function, Method, Access )    
	//    (((DeviceType) << 16) | ((Access) << 14) | ((Function) << 2) | (Method))

	private static int ctlCode(int deviceType, int function, int method, int access)
	{
		// For example, ctlCode(40001, 2304, 0, 2) gives 0x9C410000 | 0x8000 | 0x2400 | 0 =
		// 0x9C41A400. That value sets the sign bit and so is a negative int, but its bits are what
		// DeviceIoControl receives.
		return (((deviceType) << 16) | ((access) << 14) | ((function) << 2) | (method));
	}

	
	/**
	 * request_buf must leave bytes 0 and 1 free for the CRC and hold the message code at index 2.
	 * The reply is read with its CRC at 0 and 1, its code at 2 and its result at 3. A failed reply
	 * check repeats the whole exchange, while a failed write, control or read call returns false
	 * at once.
	 */
	public boolean rpc(byte [] request_buf, int request_buf_size, byte [] response_buf, int response_buf_size)
	{
		boolean error = false;
		byte retries = 0;
		int [] num_bytes = new int[1];

		// Determine CRC and add to message
		int crc16value = crc_table.getCRC16 (request_buf, 2, request_buf_size-2);

		// Swaps the bytes so the stores below put the CRC big-endian. For example, 0x1234 becomes
		// 0x3412, giving request_buf[0] = 0x12 and request_buf[1] = 0x34, the order the response
		// check reads back.
		crc16value = (crc16value >> 8) | ((crc16value & 0xFF) << 8);

		request_buf[1] = (byte) (crc16value >> 8);
		request_buf[0] = (byte) (crc16value << 8 >> 8);
			
		// trace host request
		trace.log("Request send to device : Length = " + request_buf_size, request_buf);

		do
		{
			// Retries count up at the top of each repeat. With the limit of 2 below, the exchange
			// is tried at most three times: the attempts at retries 0 and 1 continue on error, and
			// the third gives up.
			if (error == true)
				retries++;

			error = false;

			if(Kernel32.WriteFile(my_handle, request_buf, request_buf_size, num_bytes, null) && num_bytes[0] == request_buf_size)
			{
			    int [] cmd = new int[1]; cmd[0] = 0;
				if(!Kernel32.DeviceIoControl(my_handle, IOCTL_MCM_SEND_COMMAND, cmd, 1, null, 0, num_bytes, null))
				{
					Log.reportEvent(-1073741623, "Kernel32.DeviceIoControl");
					return false;
				}

				if(!Kernel32.ReadFile(my_handle, response_buf, response_buf_size, num_bytes, null))
				{
					Log.reportEvent(-1073741623, "Kernel32.ReadFile");
					return false;
				}

				// A zero-length read counts as a device error. The driver's error byte is fetched
				// and logged, and the attempt is marked for a retry.
				if (num_bytes[0] == 0)
				{
					byte [] error_val = new byte [1];

					if (!Kernel32.DeviceIoControl(my_handle, IOCTL_MCM_GET_CRYPT_ERR_BYTE, null, 0, error_val, 1, num_bytes, null))
					{
						Log.reportEvent(-1073741623, "Kernel32.DeviceIoControl");
						return false;
					}

					Log.reportEvent(-1073741623, "MCM Device :: Error value returned = " + error_val[0]);
					error = true;				
				}

				// trace device response
				trace.log("Response from device : Length = " + num_bytes[0], response_buf);

				// 0x11 equals Mcm__EnumResultCode_CRC_ERROR, and this result marks the attempt for
				// a retry.
				if(response_buf[3] == 0x11)
				{
					trace.log("CRC error");
					error = true;
				}
				
				// A valid reply carries the request's message code plus one, for example 0x04 for
				// a request with code 0x03.
				if(response_buf[2] != (request_buf[2] + 1))
				{
					trace.log("Device: Response message code incorrect");
					error = true;
				}

				// If both CRC bytes of the reply are zero, the CRC check is skipped. Otherwise,
				// the CRC over the received bytes from offset 2 must equal the big-endian value in
				// bytes 0 and 1.
				if(!(response_buf[0] == 0 && response_buf[1] == 0))
				{
					// Compare returned CRC with calculated value
					int calculated_crc = crc_table.getCRC16(response_buf, 2, num_bytes[0] -2);
					int received_crc = (response_buf[0] << 8 & 0xFF00) | (response_buf[1] & 0xFF);

					if(calculated_crc != received_crc)
					{
						trace.log("Device: Response message CRC error");
						error = true;
					}
				}

				if (retries < 2 && error == true)
					continue;

				requests_count++;
				retries_count += retries;

				if(error == true)
				{
					Log.reportEvent(-1073741622);
					return false;
				}

			}
			else
			{
				Log.reportEvent(-1073741623, "Kernel32.WriteFile");
				return false;
			}

			break;

		} while (true);

		return true;
	}


	/**
	 * Opens and closes \\.\MCMDev0, \\.\MCMDev1 and so on, and stops at the first path that fails
	 * to open, so a gap in numbering hides the devices after it. It runs only while nothing is
	 * counted and nothing is in use. A nonzero count is therefore kept, while a count of zero is
	 * probed again on each call.
	 */
	private static synchronized void determineNumberOfDevices()
	{
		if (number_of_devices == 0 && number_of_devices_in_use == 0)
		{
			boolean device_found = true;
			while (device_found)
			{

				String tmp = "\\\\.\\MCMDev"+number_of_devices;

				// GENERIC_READ | GENERIC_WRITE, OPEN_EXISTING
				int tmp_handle = Kernel32.CreateFile(tmp, -1073741824,
				                         0, null, 3, 0, 0);

				if (tmp_handle == -1)
				{
					device_found = false;
					continue;
				}

				Kernel32.CloseHandle(tmp_handle);
				number_of_devices +=1;
			}
		}
	}

	public static int getNumberOfDevices()
	{
		if (number_of_devices == 0 && number_of_devices_in_use == 0)
			determineNumberOfDevices ();

		return number_of_devices;
	}

	public static int getNumberOfDevicesInUse()
	{
		return number_of_devices_in_use;
	}

    /**
     * Initialize the Mcm System
     */
     public boolean initMcm(int device_num, int init_type)
     {
		// Creates the default trace on first use, so the trace.log calls here and later in close
		// and rpc have a target.
		if (trace == null)
	        initTrace(null);

		boolean success = true;
        my_name = "\\\\.\\MCMDev"+device_num;
		
        // open the port (GENERIC_READ | GENERIC_WRITE, OPEN_EXISTING)
		my_handle = Kernel32.CreateFile(my_name, -1073741824,
	                         0, null, 3, 0, 0);

    	if (my_handle == -1)
        {
            Log.reportEvent(-1073741624);
			trace.log ("Device initialization failed");
            return false;
        }


		int [] byte_count = new int[1];
		// START_MCM_NOTHING only opens the device, while START_MCM_FIRMWARE and START_MCM_KERNEL
		// each send one control code. Any other value fails and leaves the handle open.
		switch (init_type)
		{
		case START_MCM_NOTHING:
			// Start nothing
			success = (true);
			break;

		case START_MCM_FIRMWARE:
			// Download firmware to board
			success = Kernel32.DeviceIoControl(my_handle, IOCTL_MCM_START_FIRMWARE, null, 0, null, 0, byte_count, null);
			break;

		case START_MCM_KERNEL:
			// Start kernel on board
			success = Kernel32.DeviceIoControl(my_handle, IOCTL_MCM_START_KERNEL, null, 0, null, 0, byte_count, null);
			break;
		default:
			success = false;
		}

		if (!success)
        {
            Log.reportEvent(-1073741624, my_name);
			trace.log ("Mcm device initialation failed");
        }
		else
        {
            Log.reportEvent(1073742027, my_name);
			trace.log ("Device started");
        }

		// Only a started device is counted as in use, and a nonzero in-use count stops
		// determineNumberOfDevices from probing again.
		if(success)
		{
            synchronized(this)
			{
				number_of_devices_in_use += 1;
			}
		}

        return success;
    }

	public static void initTrace (Trace file)
	{
		// A null argument creates a trace file under the configured trace directory. Otherwise the
		// given Trace is shared by every instance from then on.
		if (file == null)
			trace = new Trace(SystemProperties.getTraceFileDirectory() + "\\Belvidor\\Nanotech MCM Firmware Upload");
		else
			trace = file;
	}
}

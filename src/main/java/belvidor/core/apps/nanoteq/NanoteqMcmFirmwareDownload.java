/*
 * Command-line tool that sends a firmware image to one MCM device or to every MCM device through
 * NanoteqMcmHost. With only a filename, main calls downloadAll, which walks device numbers from 0
 * up to the count the host class finds. A second argument picks a single device instead. For each
 * device, downloadOne starts the on-board kernel, streams the file in fixed-size chunks with
 * kernelRpc, and then closes the device with power-off. Any failure prints a message and ends the
 * process with exit code -1.
 */
package belvidor.core.apps.nanoteq;

import java.io.FileInputStream;

public class NanoteqMcmFirmwareDownload
{
		
	/**
	 * The file must be exactly one 128-byte block followed by whole 512-byte blocks. For example,
	 * a 1152-byte file goes out as 128 + 512 + 512 and reports 1152 bytes. A 1200-byte file leaves
	 * 48 bytes over and fails after the earlier blocks were already sent.
	 */
	private static void downloadOne(int device_nr, String filename)
	{
		NanoteqMcmHost device = new NanoteqMcmHost();
		byte [] buffer = new byte [513];

		System.out.println ("\nDownloading firmware from " + filename + " to device " + device_nr + " ...");

		System.out.print ("\tStarting kernel     : ");
		if (device.initMcm(device_nr, NanoteqMcmHost.START_MCM_KERNEL) != true)
		{
			System.out.println ("Failed !");
			System.exit (-1);
		}
		System.out.println ("Success.");

		try
		{
			System.out.print ("\tOpening file        : ");
			FileInputStream file = new FileInputStream(filename);
			System.out.println ("Success.");

			System.out.print  ("\tDownloading firmare : ");
			int byte_count = 0;
			int bytes_read = file.read(buffer, 0, 128);
			if (bytes_read != 128)
			{
				System.out.println ("Error reading file.");
				System.exit (-1);
			}
			byte_count += bytes_read;
			if (device.kernelRpc(buffer, 128, (byte) 4) != true)
			{
				System.out.println ("Error communicating with Mcm device.");
				System.exit (-1);
			}

			// The loop stops on the first read that is not 512 bytes. A result of -1 at end of
			// file means success, while a positive remainder means the size was wrong.
			bytes_read = file.read(buffer, 0, 512);
			while (bytes_read == 512)
			{
				if (device.kernelRpc(buffer, 512, (byte) 4) != true)
				{
					System.out.println ("Error communicating with Mcm device.");
					System.exit (-1);
				}				

				byte_count += 512;				
				bytes_read = file.read(buffer, 0, 512);

			}

			if (bytes_read > 0)
			{
				System.out.println (bytes_read);
				System.out.println ("Error reading file (wrong size).");
				System.exit (-1);
			}
			System.out.println ("Success.");

			System.out.println ("\tBytes downloaded    : " + byte_count);

		}
		catch (Exception e)
		{
			System.out.println (e);
			System.exit (-1);
		}

		device.close(true);

	}

	private static void downloadAll(String filename)
	{
		int nr_devices = NanoteqMcmHost.getNumberOfDevices();
		System.out.println ("Devices present = " + nr_devices);

		// Because downloadOne exits the process on any error, a failure on one device stops the
		// devices after it from being reached.
		for (int i=0;i<nr_devices;i++)
			downloadOne (i, filename);

	}
	
	public static void main(String[] args)
	{

		System.out.println ("Download Firmware to MCM device(s) : \n");

		// Usage
		if (args.length < 1 || args.length > 2)
		{
			System.out.println ("Usage    : NanoteqMcmFirmwareDownload filename [device number]");
			System.out.println ("Default  : Device number  => all devices ");
			System.exit (-1);
		}

	    if (args.length == 1)
		{
			downloadAll(args[0]);
			return;
		}

	    int arg;
		int device_nr = 0;
		try
		{
			arg = Integer.parseInt(args[1]);
			device_nr = arg;
			downloadOne(device_nr, args[0]);
		}
		catch (Exception e)
		{
			System.out.println (e);
			System.exit (-1);
		}

	}

}

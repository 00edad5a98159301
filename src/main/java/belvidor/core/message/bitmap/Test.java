/*
 * Runs the package's self-tests: with no arguments it runs each field class's main in turn, then
 * Iso8583Post.main, prints a success banner and waits for two console reads. The arguments
 * "describe" or "bench" go straight to Iso8583Post.main. "threads N" starts N Test threads, and
 * each one times its own Iso8583Post.main run.
 */
package belvidor.core.message.bitmap;

import java.util.Date;

/* This Main test starts everything once or creates a lot of threads.
*/
class Test extends Thread
{
	int nr = 0;
	public Test (int nr)
	{
		this.nr = nr;
	}

	public static void main (String[] args)
	{
		// Empty arguments become null; the shown field tests return before their two console
		// pauses when args is null, so the full run pauses only at its end.
		if (args.length == 0) args = null;
		else if (args.length == 1 && args[0].equals("describe"))
		{
			Iso8583Post.main (args);
			return;
		}
		else if (args.length == 2 && args[0].equals("bench"))
		{
			Iso8583Post.main (args);
			return;
		}
		else if (args.length == 2 && args[0].equals("threads"))
		{
			// A non-numeric count throws NumberFormatException, and a negative count fails when
			// the array is created.
			int nr = (new Integer (args[1])).intValue();
			Test[] threads = new Test[nr];
			for (int i = 0; i < nr; i++)
			{
				threads[i] = new Test (i); 
				threads[i].start();
			}
			return;
		}

		// field classes
		AdditionalAmount.main (args);
		AdditionalAmounts.main (args);
		AddressVerificationData.main (args);
		AuthProfile.main (args);
		CardAcceptorNameLocation.main (args);
		CheckData.main (args);
		FuelProduct.main (args);
		LinkedAccount.main (args);
		LinkedAccounts.main (args);
		LinkedBill.main (args);
		LinkedBills.main (args);
		OriginalDataElements.main (args);	
		PosData.main (args);
		PosDataCode.main (args);
		PosEntryMode.main (args);
		PosGeographicData.main (args);
		ProcessingCode.main (args);
		ReplacementAmounts.main (args);
		RoutingInfo.main (args);
		ServiceStationData.main (args);
		SignedAmount.main (args);
		Track2.main (args);
		Formatter.main (args);
		BitmapMessage.main (args);
		BitmapMessage.main (args);
		BelvidorPrivBits.main (args);

		// THE real test
		Iso8583Post.main (args);	

		System.out.println();
		System.out.println ("---------------------------------------------------------------");
		System.out.println ("WOW everything seems to work!");
		try
			{ System.in.read(); }
		catch (Throwable t)
			{ System.out.println (t.toString()); }
		try
			{ System.in.read(); }
	  	catch (Throwable t)
			{ System.out.println (t.toString()); } 
	}


	public void run()
	{
		String args[] = new String[2];
		args[0] = "threads";
		args[1] = "100";
		// The elapsed time is printed in milliseconds, so a thread that takes 250 ms prints "Time
		// for 3 is 250".
		long start_time = (new Date()).getTime();
		Iso8583Post.main (args);
		long end_time = (new Date()).getTime();
		end_time -= start_time;
		System.out.println ("Time for "+nr+" is "+end_time);
	}
}

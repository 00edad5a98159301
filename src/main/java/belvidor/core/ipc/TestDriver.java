/*
 * Runs a load-test thread against a DummyClientSap and chooses its pattern from csap.mode. Modes 2
 * to 4 open one EndpointDriver per remote address, once. Mode 1 opens connections at random, and
 * sometimes closes and rebuilds the whole SAP, with a probability that falls as the endpoint count
 * rises. Mode 5 repeats a fixed cycle of closing and reopening the SAP and opening and closing
 * batches of connections. Every pattern shares the csap's address list, queues and client_sap, and
 * any Throwable ends the thread.
 */
package belvidor.core.ipc;

import java.util.Enumeration;
import java.util.Vector;

class TestDriver extends Thread
{

	/**
	 * Returns the chance, compared against Math.random() in run, that mode 1 acts on a pass. A
	 * higher value means more frequent actions, and the curve depends on csap.protocol.
	 */
	public double
	func(int connections)
	{ // func
	switch (csap.protocol)
		{ // switch
		case 5 : 
			// With protocol 5, 0 connections give 1.5/2 = 0.75, 1 gives 1.5/6 = 0.25, and 4 give
			// 1.5/30 = 0.05.
			return 1.5/((connections+2)*(connections+1));
		default:
			// The product is int arithmetic before the double division. With 0 connections it is
			// -40*(-10)*(-10) = -4000, giving 0.1 + 0.7 = 0.8. With 10 connections it is 0.1. With
			// 15 connections the other branch gives 0.225/10 = 0.0225.
			if (connections < 15)
				return .1 - (connections - 40)*(connections-10)*(connections - 10) / 5714.285714285715;
			else return .225/(connections - 5);
		} // switch		
	} // func

	DummyClientSap csap;

	TestDriver(DummyClientSap csap)
	{ // TestDriver
	this.csap = csap;
	} // TestDriver

	public void run() 
	{ // run
	try
		{ // try
		
		EndpointDriver temp;
		int rand;
	
		try 
			{ // try
			// Gives the SAP a second to come up before any driver starts.
			sleep(1000);
			} // try
		catch (InterruptedException e) {}

		switch(csap.mode)
			{ // switch
			case 2 : case 3: case 4: 
				// Takes addresses from the end of the list and removes each one, so every address
				// gets exactly one driver and the list is left empty.
				while (!csap.remote_addresses.isEmpty())
					{ // while
					temp = new EndpointDriver(csap,csap.remote_addresses.lastElement());
					csap.remote_addresses.removeElementAt(csap.remote_addresses.size()-1);
					temp.start();
					} // while
				break;
			case 1 : // random
				while (true)
					{ // while
					// The close branch needs a further 2% roll, so about 98% of the actions open a
					// connection instead.
					if (Math.random() < func(csap.client_sap.nrEndpoints()))
						{ // if
						if (Math.random() < .02) 
							{ // if
							// A connection-oriented SAP always closes here. A connectionless one
							// closes only with probability close_avg. Protocols 7 and 8 also
							// require to_be_connected to be empty.
							if ((!csap.connectionless || (Math.random() < csap.close_avg)) && 
									((csap.protocol != 7 && csap.protocol != 8) || csap.to_be_connected.isEmpty()))
								{ // if
								System.out.println("------------ Closing Sap down ------------------");
									
								csap.client_sap.close();
								try 
									{ // try
									sleep(1000);
									} // try
								catch (InterruptedException e) {}
								// Queues are purged after the one-second pause and before
								// setupStuff, so events from the closed SAP do not reach the
								// rebuilt one.
								csap.PurgeQueues();
								System.out.print(" ... restarting ...");
								csap.setupStuff(csap.temp_args);
								System.out.println(" ... done");
								} // if
							} // if
						else 
							{ // if
							// Flooring random times size gives an index from 0 to size-1. For
							// example, with size 4 and a random value of 0.9, the index is 3.
							rand = (int)Math.round(Math.floor(Math.random()*csap.remote_addresses.size()));
							Object addr = csap.remote_addresses.elementAt(rand);
							if (!csap.connectionless || !csap.addresses_used.contains(addr.toString())) // connectionless - use each address only once
								{ // if
								csap.addresses_used.put(addr.toString(),addr.toString());
								temp = new EndpointDriver(csap,addr);
								temp.start();
								} // if
							} // else
						} // if
					else
						{ // else
						// When this pass does nothing, the thread waits between 0 and 500 ms
						// before rolling again.
						long time = Math.round(500*Math.random());
						try {sleep(time);}
						catch (Throwable e) {};
						} // else
					} // while
			case 5 : // mixed
				// Holds the drivers opened in steps 3, 5 and 12 so they can be closed one by one
				// in random order.
				Vector drivers = new Vector();
				long sleep_time = DummyClientSap.MIX_TIME;
				
				while (true)
					{ // while		
					Enumeration enumeration;
					
					System.out.println("--------------------- Sap("+csap.my_nr+") is open");
					System.out.println("--------------------- 1. Closing sap("+csap.my_nr+")");
					csap.client_sap.close();
					csap.PurgeQueues();
					
					System.out.println("--------------------- 2. Opening sap("+csap.my_nr+")");
					csap.setupStuff(csap.temp_args);
					
					// now cycle thru various configurations for a while
					
					System.out.println("--------------------- 3. Opening "+csap.mix_nr+" connections for sap ("+csap.my_nr+")");
					// Opens mix_nr drivers for every remote address. For example, 3 addresses with
					// mix_nr 2 start 6 drivers.
					for (int i = 0; i < csap.mix_nr; i++)
						{ // i
						enumeration = csap.remote_addresses.elements();
						while (enumeration.hasMoreElements())
							{ // while
							temp = new EndpointDriver(csap, enumeration.nextElement());
							temp.start();
							drivers.addElement(temp);
							} // while
						} // i
					try
						{ // try
						sleep(sleep_time);
						} // try
					catch (InterruptedException e) {}
						
					System.out.println("--------------------- 4. Closing "+csap.mix_nr+" connections randomly for sap ("+csap.my_nr+")");
					while (drivers.size() > 0)
						{ // while
						rand = (int)Math.round(Math.floor(Math.random()*drivers.size()));
						temp = (EndpointDriver)drivers.elementAt(rand);
						drivers.removeElementAt(rand);
						// Removing the driver before closing it keeps each driver closed once, and
						// the loop ends only when the list is empty.
						temp.doClose("C");
						} // while
	
					System.out.println("--------------------- 5. Opening "+csap.mix_nr+" connections");
					for (int i = 0; i < csap.mix_nr; i++)
						{ // for
						enumeration = csap.remote_addresses.elements();
						while (enumeration.hasMoreElements())
							{ // while
							temp = new EndpointDriver(csap, enumeration.nextElement());
							temp.start();
							drivers.addElement(temp);
							} // while
						} // for
					try
						{ // try
						sleep(sleep_time);
						} // try
					catch (InterruptedException e) {}
							
					System.out.println("--------------------- 6. Closing "+csap.mix_nr+" connections randomly for sap ("+csap.my_nr+")");
					while (drivers.size() > 0)
						{ // while
						rand = (int)Math.round(Math.floor(Math.random()*drivers.size()));
						temp = (EndpointDriver)drivers.elementAt(rand);
						drivers.removeElementAt(rand);
						temp.doClose("C");			
						} // while
					
					System.out.println("--------------------- 7. Closing sap("+csap.my_nr+")");
					csap.client_sap.close();
					csap.PurgeQueues();
				
					System.out.println("--------------------- 8. Opening sap("+csap.my_nr+")");
					csap.setupStuff(csap.temp_args);
								
					System.out.println("--------------------- 9. Opening "+csap.mix_nr+" connections for sap ("+csap.my_nr+")");
					for (int i = 0; i < csap.mix_nr; i++)
						{ // for
						enumeration = csap.remote_addresses.elements();
						while (enumeration.hasMoreElements())
							{ // while
							// These drivers are not added to drivers, so they end only through the
							// SAP close in step 10.
							temp = new EndpointDriver(csap, enumeration.nextElement());
							temp.start();
							} // while
						} // for
					try
						{ // try
						sleep(sleep_time);
						} // try
					catch (InterruptedException e) {}
							
					System.out.println("--------------------- 10. Closing sap("+csap.my_nr+")");
					csap.client_sap.close();		
			System.out.println("a");			
					csap.PurgeQueues();
					
					System.out.println("--------------------- 11. Opening sap("+csap.my_nr+")");
					csap.setupStuff(csap.temp_args);
					
					System.out.println("--------------------- 12. Opening connections("+csap.my_nr+")");
					enumeration = csap.remote_addresses.elements();
					while (enumeration.hasMoreElements())
						{ // while
						temp = new EndpointDriver(csap, enumeration.nextElement());
						temp.start();
						drivers.addElement(temp);
						} // while
						
					try
						{ // try
						sleep(sleep_time);
						} // try
					catch (InterruptedException e) {}
														
					System.out.println("--------------------- 12. Closing connections randomly("+csap.my_nr+")");
					while (drivers.size() > 0)
						{ // while
						rand = (int)Math.round(Math.floor(Math.random()*drivers.size()));
						temp = (EndpointDriver)drivers.elementAt(rand);
						drivers.removeElementAt(rand);
						// Unlike steps 4 and 6, these closes pass "D".
						temp.doClose("D");			
						} // while
							
					System.out.println("--------------------- 13. Closing sap("+csap.my_nr+")");
					csap.client_sap.close();
					csap.PurgeQueues();
					
					// Each cycle ends with the SAP rebuilt, and the next iteration closes it again
					// at step 1.
					csap.setupStuff(csap.temp_args);
					
					} // while
			default:
				break;
			} // switch

		} // try
	catch (Throwable e)
		{ // catch
		// Reports the failure only while a client SAP exists. In every case the thread then ends.
		if (csap.client_sap != null) 
			{ // if
			System.out.println("Driver failed "+e.toString());
			} // if
		} // catch
	} // run

} // TestDriver

/*
 * Repeatedly closes and reopens a DummyServerSap's server Sap on its own thread, and in between
 * closes its connections one at a time, picked at random. Timing comes from the static fields of
 * DummyClientSap, which run() sets for a few protocol numbers before entering an endless cycle of
 * nine numbered steps. Each close of the server Sap is followed by PurgeQueues() and a pause, and
 * each reopen calls setupStuff() with the same temp_args.
 */
package belvidor.core.ipc;

import java.util.Enumeration;

/**
 * This class tests the de-allocation of connections in the ServerSap object.
 *
 *
 * @see ServerSap
 */
class ServerMix extends Thread
{
    /**
     * The server under test; run() reads its protocol, my_nr, server_sap, connections and
     * temp_args.
     */
    DummyServerSap ssap;

    /**
     * Stores the server sap to be exercised by this driver.
     */
    ServerMix(DummyServerSap ssap)
    {
        this.ssap = ssap;
    }

    /**
     * Attempt to run the driver.
     */
    public void run()
    {
        // Only protocols 6, 7, 8, 9 and 11 change the timings; any other protocol keeps whatever
        // DummyClientSap already holds. These fields are static, so the change applies to every
        // user of DummyClientSap.
        if( ssap.protocol == 6 ||
            ssap.protocol == 7)
        {
            DummyClientSap.TIMER_TIME = 10000;
            DummyClientSap.CONNECT_TIME = 60000;
            DummyClientSap.MIX_TIME = 120000;
        }
        else if( ssap.protocol == 8 ||
                 ssap.protocol == 9 ||
                 ssap.protocol == 11)
        {
            DummyClientSap.TIMER_TIME = 50000;
            DummyClientSap.CONNECT_TIME = 60000;
            DummyClientSap.MIX_TIME = 60000;
        }

        try
        {
            int j,rand;
            // Upper bound for the random open period and the fixed wait after each reopen; for
            // protocol 6 it is 120000 * 5 = 600000 ms.
            long max_sleep = DummyClientSap.MIX_TIME * 5;
            while( true)
            {
                System.out.println( "--------------------- Sap is open(" + ssap.my_nr + ")" );
                // open for a while...
                try
                {
                    // Sleeps from 0 up to max_sleep - 1 ms. An interrupt only cuts the sleep
                    // short, so it never stops the driver.
                    Thread.sleep((int)Math.round(Math.floor(Math.random()*max_sleep)));
                }
                catch (InterruptedException e) {}

                System.out.println( "--------------------- 1. Closing sap(" + ssap.my_nr + ")" );
                ssap.server_sap.close();
                ssap.PurgeQueues();
                // sap closed for a while...
                try
                {
                    // Keeps the Sap closed for 100 ms longer than one TIMER_TIME, for example
                    // 10100 ms for protocols 6 and 7.
                    Thread.sleep (DummyClientSap.TIMER_TIME + 100);
                }
                catch (InterruptedException e) {}

                // re - open
                System.out.println( "--------------------- 2. Opening sap(" + ssap.my_nr + ")" );
                ssap.setupStuff( ssap.temp_args);
                for( int i=0;i <5;i++) {}

                try
                {
                    Thread.sleep(max_sleep);
                }
                catch (InterruptedException e) {}

                Enumeration enumeration;
                // The guard keeps nextElement() from failing on an empty connection table.
                if( ssap.connections.size() > 0)
                {
                    enumeration = ssap.connections.keys();
                    // Yields 0 to size - 1. With rand 3, the loop below skips two keys and takes
                    // the third one.
                    rand = (int)Math.round(Math.floor(Math.random()*ssap.connections.size()));
                    System.out.println( "--------------------- 3. Closing random connection for sap (" + ssap.my_nr + ")" );
                    for( j=rand-1;j > 0;j--) enumeration.nextElement(); // skip ahead to the chosen connection
                    IEndpoint ep = (IEndpoint)enumeration.nextElement();
                    String name = DummyServerSap.getName(ep);
                    ssap.doClose(ep,name);
                }

                try
                {
                    Thread.sleep(max_sleep);
                }
                catch (InterruptedException e) {}

                System.out.println( "--------------------- 4. Closing sap(" + ssap.my_nr + ")" );
                ssap.server_sap.close();
                ssap.PurgeQueues();
                // sap closed for a while...
                try
                {
                    Thread.sleep (DummyClientSap.TIMER_TIME + 100);
                }
                catch (InterruptedException e) {}
				
                System.out.println( "--------------------- 5. Opening sap(" + ssap.my_nr + ")" );
                ssap.setupStuff( ssap.temp_args);
                for( int i=0;i <5;i++) {}
                try
                {
                    Thread.sleep(max_sleep);
                }
                catch (InterruptedException e) {}

                System.out.println( "--------------------- 6. Closing all connections randomly for sap (" + ssap.my_nr + ")" );
                // Takes a new enumeration and size on each pass, so each choice is made against
                // the table as it stands after the previous close.
                while( ssap.connections.size() > 0)
                {
                    enumeration = ssap.connections.keys();
                    rand = (int)Math.round(Math.floor(Math.random()*ssap.connections.size()));
                    for( j=rand-1;j > 0;j--) enumeration.nextElement(); // skip ahead to the chosen connection
                    IEndpoint ep = (IEndpoint)enumeration.nextElement();
                    String name = DummyServerSap.getName(ep);
                    ssap.doClose(ep,name);
                }

                System.out.println( "--------------------- 7. Closing sap(" + ssap.my_nr + ")" );
                ssap.server_sap.close();
                ssap.PurgeQueues();
                // sap closed for a while...
                try
                {
                    Thread.sleep (DummyClientSap.TIMER_TIME + 100);
                }
                catch (InterruptedException e) {}

                System.out.println( "--------------------- 8. Opening sap(" + ssap.my_nr + ")" );
                ssap.setupStuff( ssap.temp_args);
                for( int i=0;i <5;i++) {}
                try
                {
                    Thread.sleep(max_sleep);
                }
                catch (InterruptedException e) {}

                System.out.println( "--------------------- 9. Closing sap(" + ssap.my_nr + ")" );
                ssap.server_sap.close();
                ssap.PurgeQueues();
                // sap closed for a while...
                try
                {
                    Thread.sleep (DummyClientSap.TIMER_TIME + 100);
                }
                catch (InterruptedException e) {}

                // Reopens without a banner before the cycle starts again with a random open
                // period.
                ssap.setupStuff( ssap.temp_args);
            }
        }
        catch (Throwable t)
        {
            System.out.println( "Driver failed " + t.toString());
        }
    }
}

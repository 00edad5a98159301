package belvidor.core.ipc;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.util.Convert;
import belvidor.core.util.Log;
import belvidor.core.util.Processor;
import belvidor.core.util.Queue;
import belvidor.core.util.Timer;

/**
 * This is very specific for this test, DONT use it for any other purposes.
 * ideally to be run with a dummy server-sap of the same protocol
 * <p>
 * The DummyClientSap has the following modes:
 * <ul>
 *     <li>speed - sends out a bunch of packets, and simply receives them, without trying to verify the data</li>
 *     <li>flood - sends out a series of packets to the server, without waiting for return acknowledgement from the server.
 *                 This should test the ability for the sap to handle multiple packets</li>
 *     <li>stress - sort-of controlled chaos - sends out packets and verifies
 *                   returned data - randomly closing down connections (but thats the server sap's job..)</li>
 *     <li>pingpong - sends out a message and the server returns the same amount of data. the test is repeated a
 *                    set number of times</li>
 * </ul>
 */
class DummyClientSap extends Processor {

    public static int FLOOD_DATA_SIZE      = 200;
    public static final int MAX_DATA_SIZE  = 1000; // MAXIMUM size of any packet
    public static final int MAX_MODEM_DATA_SIZE  = 300; // MAXIMUM size of any modem packet
    public static long TIMER_TIME          = 10000;    // time to wait for a response to come in
    public static long CONNECT_TIME        = 10000;    // time it takes to wait for a connection, defaults to 10 seconds
    public static long MIX_TIME            = 10000;    // time to wait for mix packets, defaults to 10 seconds

    // used ONLY to compare the returned data against
    public static byte [] data = new byte [MAX_DATA_SIZE+2];

    public static String modem_init="at&f0s0=1&e1e0Q1";

    public static int nr_dummies=0;
    public Ras ras = null;

    public int my_nr;

    public Sap client_sap  = null;
    // the dialups have both a connected(to server) and to_be_connected queue,
    // as the server sends back a SapReady event even before the dialups makes a connection
    public Hashtable connected         = new Hashtable(10);
    public Hashtable to_be_connected   = new Hashtable(10);

    // used to make sure we're never going to have a multiple call to the same place
    public Hashtable addresses_used = new Hashtable(10);
    public Vector remote_addresses = new Vector(10); // list of IAddress

    public int protocol;
    public int mode;

    public int nr_msg=-1;
    public double close_avg;
    public boolean connectionless=false;
    public Queue q;

    // LU62 specifics
    public int LU62_send_speed = -1;

    // Modem/Serial specifics
    public String phone_nr;
    public String [] temp_args=null;
    public int packets_received = 0;

    // used for mix mode
    public int mix_nr;


    /**
    * To test different modes (stress test, ping pong... etc)
    * ALL numbers in the modes MUST be unique
    */
    public static final int mode_Stress      = 0x0001;
    public static final int mode_Pingpong    = 0x0002;
    public static final int mode_Speed       = 0x0003;
    public static final int mode_Flood       = 0x0004;
    public static final int mode_Mix         = 0x0005;

    private static String descr;

    /**
    * ALL numbers in the protocol MUST be unique
    */
    public static final int prot_Tcp         = 1;
    public static final int prot_Udp         = 2;
    public static final int prot_NetBIOS     = 3;
    public static final int prot_LU62        = 5;
    public static final int prot_Serial      = 6;
    public static final int prot_Modem       = 7;
    public static final int prot_DialupATM   = 8;
    public static final int prot_EtherPadTcp = 9;



    /****************************
    * These get called from the processEvent mechanism
    ***********************************/

  //---------------------------------------------------------------------------
  public void processEndpointData(Sap.DataEvent event) {
    boolean correct=true;
    EndpointDriver temp = (EndpointDriver) connected.get(event.endpoint);
    if (temp == null) {
      System.out.println("packet from unknown source discarded");
      return;
    }

    // lets handle this serial type connection,
    // as the serial sap (nor the modem sap for that matter)
    // knows about packet boundaries
    if (protocol==prot_Serial || protocol==prot_Modem) {
      // Serial and modem saps do not mark packet ends, so bytes gather in serial_data until
      // last_packet_size-1 bytes are in. Bytes in this event beyond that count are not kept.
      int i=0;
      while(temp.serial_len<temp.last_packet_size-1 && i<event.data.length) temp.serial_data[temp.serial_len++] = event.data[i++];
      // The packet is still incomplete. Wait for the next data event before counting or checking
      // it.
      if (temp.serial_len<temp.last_packet_size-1) return;
      event.data = temp.serial_data;
    }

    packets_received++;
    System.out.print(my_nr+":"+packets_received );
    System.out.print('\r');
    System.out.flush();


    // The cases fall through on purpose. Flood counts the reply, then checks it like pingpong and
    // mix, then runs the close check shared with speed. Speed never checks data, so correct stays
    // true.
    switch(mode) {
      case mode_Stress:
        if (protocol!= prot_LU62)
          correct = verifyRetData(temp,event.data);
        // close_avg is 0.3/nr_msg. With nr 10, each reply has a 0.03 chance of closing the
        // connection.
        if (Math.random()<close_avg)
          temp.doClose("A");
        if (correct) temp.Notify();
        break;
      // Flood counts packets_sent on each reply, so nr_msg is compared against replies received.
      case mode_Flood: // in flood mode, we just want to count the number of requests
        temp.packets_sent++;
      case mode_Mix:
      case mode_Pingpong:
        if (protocol!= prot_LU62)
          correct = verifyRetData(temp,event.data);
      case mode_Speed:
        if (temp.packets_sent>=nr_msg) {
          temp.doClose(null);
          System.out.print(my_nr+":"+temp.packets_sent );
          System.out.println("Closed connection(done): "+temp.name);
        }
        if (correct) temp.Notify();
        break;
    } // switch

  } // processEndpointData

  //---------------------------------------------------------------------------
 private void setupData() {
    // DialupATM gets the letters a..z repeated (data[27] is 'b'). Every other protocol gets the
    // bytes 0..255 repeated.
    if (protocol==prot_DialupATM) {
      for (int i=0; i<data.length; i++) data[i] = (byte)(i % 26 + 'a');
    }
    else {
      // should be an array 0,1,2,3 .. 251, 252, 253, 254, 255, 0 ,1 .. 255, 0,1
      for (int i=0;i<data.length;i++) data[i] = (byte)(i & 0xFF);
    }
  }

  //---------------------------------------------------------------------------
  public synchronized boolean processEvent(Object event) {
    // Any other event type returns false.
    if (event instanceof Sap.DataEvent) {
      processEndpointData((Sap.DataEvent)event);
    }
    else if (event instanceof Sap.ConnectEvent) {
      processEndpointConnected((Sap.ConnectEvent)event);
    }
    else if (event instanceof Sap.DisconnectEvent) {
      processEndpointDisconnected((Sap.DisconnectEvent)event);
    }
    else if (event instanceof Timer.Event) {
      processTimerEvent((Timer.Event)event);
    }
    else return false;
    return true;
  } /* Processor EventDispatcher */


  //---------------------------------------------------------------------------
  // This is an "unresolved error" timer event
  //
  public void processTimerEvent(Timer.Event event) {
    System.out.println("timer event popped");
    if (event.user_ref instanceof EndpointDriver) {
      EndpointDriver ed = (EndpointDriver)event.user_ref;
      // A negative last_packet_size means the endpoint has not connected yet.
      if (ed.last_packet_size<0) {
        // sap is waiting for the dial in to connect
        System.out.println("Endpoint connection timed out(sap "+my_nr+") for "+ed.name);
        System.exit(1);
      }
      else {
        //indicates that there is the connection taking to long
        if (protocol==prot_LU62) {
          if (!connected.containsKey(ed.endpoint)) return; // connection has been closed, by the time timer came in...
          // The null data is never read here, because LU62 skips both reassembly and
          // verifyRetData.
          processEndpointData(new Sap.DataEvent(null,ed.endpoint,null)); // throw up a bad packet message
        }
        else {
          System.out.print(packets_received );
          if (ed.wait_correct != null) {
            ed.wait_correct.stop();
            ed.wait_correct = null;
          }
          IClientEndpoint endpoint = ed.endpoint;
          EndpointDriver temp = (EndpointDriver) connected.get(ed.endpoint);
          if (temp == null) {
            // An endpoint that is not connected and belongs to another sap is woken again instead
            // of ending the run.
            if (ed.sap != client_sap) {
              ed.Notify();          // reenable connection, as this one is also stuck
              return;              // ED is waiting for a dial-in event
            }
            System.out.println("Unexpected timer event(sap "+my_nr+") from "+ ed.name);
            System.exit(1);
          }
          else {
            // timer timed out, means that the connection is instantly dead
            System.out.println("Assumed connection has gone down(sap "+my_nr+") for " + temp.name);
          }
          ed.doClose(null);
        }
      } // non main endpoint
    } // isntanceof endpointdriver
    else {
      // wait_connect timer popped, just exit
      System.out.println("After timeout stil not resolved(sap "+my_nr+"): " + (String)event.user_ref);
      System.exit(1);
    }
  } /* processTimerEvent */

  /**
   * The Dummy ClientSap: sets itself up from the given arguments
   * and prepares the data used to verify returned packets.
   */
  DummyClientSap(belvidor.core.util.Queue q, String[] args) {
    super(q);
    this.q = q;
    // my_nr comes from a shared counter that is not synchronized. The callers build instances one
    // after another.
    my_nr=nr_dummies++;
    // setupStuff must run first, because setupData picks its pattern from protocol.
    setupStuff(args);
    setupData();
  }


  //---------------------------------------------------------------------------
  public void processEndpointDisconnected(Sap.DisconnectEvent event) {
    System.out.print(my_nr+":"+packets_received );
    EndpointDriver temp = (EndpointDriver)connected.get(event.endpoint);
    // I think I shouldnt be able to get a reconnect here!
    if (temp==null) {
      // A disconnect can come before the connect event, so the pending table is checked too.
      temp = (EndpointDriver)to_be_connected.get(event.endpoint);
      if (temp!=null) {
        to_be_connected.remove(event.endpoint);
        System.out.println("Disconnected "+temp.name+ " and was never connected");
      }
      else {
        System.out.println("Unexpected Disconnect event from someone");
        return;
      }
    }
    else
      System.out.println("Disconnected("+(connected.size()-1)+";"+client_sap.nrEndpoints()+")" +temp.name );

    connected.remove(event.endpoint);
    // Freeing the address lets the same remote be called again.
    addresses_used.remove(temp.address.toString());
    temp.Notify();
  }

  //---------------------------------------------------------------------------
  public boolean verifyRetData(EndpointDriver driv,byte[] inc_data) {
    int len = driv.last_packet_size-1;
    if (inc_data.length != len) {
      // The first wrong length arms a timer of 2*TIMER_TIME (20 s by default) to wait for a
      // correct packet. A second wrong length before then ends the process.
      if (driv.wait_correct == null) {
        String temp = "incorrect length of returned packet, expected "+len+", received " + inc_data.length;
        if (driv.timer == null)
          driv.wait_correct = new Timer(q,TIMER_TIME*2,temp);
      }
      else {
        //deficiency expected on the recognizer of full packet
        System.out.println("Second incorrect: expecting "+len+", received " + inc_data.length);
        System.exit(1);
      }
      return false;
    }
    else
      if (driv.wait_correct != null) {
        driv.wait_correct.stop();
        driv.wait_correct = null;
    }
    // Same offset as getData, so byte r of a reply is compared with the byte that was sent. With
    // len 3, data[997..999] is 229,230,231.
    int i = MAX_DATA_SIZE-len;
    for (int r=0;r<len;r++) {
      if (data[i++]!= inc_data[r]) {
        System.out.println("incorrect data in returned packet from "+driv.name+", at pos "+r + " of "+ len);
        System.out.println("found: " + inc_data[r] + ", expecting " + data[i-1]);
        System.out.println();
        System.out.println(Convert.toStringHexDump(inc_data));
        System.exit(1);
      }
    }
    return true;
  }

  //---------------------------------------------------------------------------
  public byte[] getData(int len) {
    if (protocol == prot_Serial || protocol == prot_Modem) {
      byte [] temp = new byte[len+2];
      // The packet is the tail of data, so len must not exceed MAX_DATA_SIZE or the source index
      // goes negative.
      System.arraycopy(data,MAX_DATA_SIZE-len,temp,2,len);
      // Serial and modem packets carry a two-byte big-endian length first. For len 300 that is
      // 0x01, 0x2C.
      temp[0] = (byte)(len/256);
      temp[1] = (byte)(len%256);
      return temp;
    }
    else {
      byte [] temp = new byte[len];
      System.arraycopy(data,MAX_DATA_SIZE-len,temp,0,len);
      return temp;
    }
  }


  //---------------------------------------------------------------------------
  public static void main(String[] args) {
    Log.register("DummyClientSap");
    String[][] array_args = null;
    // Fewer than two arguments prints the usage and exits.
    if (args.length<2) printErrorMsg(true);

    if (args[0].toLowerCase().equals("load"))
      array_args = readArgs(args[1]);
    else {
      array_args = new String[1][];
      array_args[0] = args;
    }

    int prot=-1;
    DummyClientSap dummy;
    Hashtable dummies = new Hashtable();

    // readArgs leaves unused rows null, so the first null row ends the list.
    for (int i=0; i<array_args.length && array_args[i]!=null;i++) {
      dummy = new DummyClientSap(new Queue(),array_args[i]);
      prot = dummy.protocol;
      System.out.println("DummyClientSap "+(dummy.my_nr)+" started - protocol = " + dummy.protocol + "; mode = " + dummy.mode);
      System.out.println();
      dummy.start();
      TestDriver temp = new TestDriver(dummy);
      temp.start();
      dummies.put(dummy,temp);
    }
    try {
      // Runs until Enter is pressed.
      System.in.read();
    } catch (Throwable e) {
      System.out.println(e.toString());
    }
    System.out.println("------------ Shutting down ------------------");
    Enumeration enumeration = dummies.keys();
    while(enumeration.hasMoreElements()) {
      dummy = (DummyClientSap) enumeration.nextElement();
      dummy.client_sap.close();
      dummy.client_sap = null;
      ((TestDriver)dummies.get(dummy)).stop();
    }
    // prot is the protocol of the last instance started, so LU62 cleanup runs once, and only if
    // that instance used LU62.
    switch(prot) {
      case prot_LU62:
        if (!LU62.Cleanup()) System.out.println("Cleanup Failed");
        break;
    }
    System.exit(0);
  }



  //---------------------------------------------------------------------------
  public void processEndpointConnected(Sap.ConnectEvent event) {
    System.out.print(my_nr+":"+packets_received );
    // Only endpoints first registered in to_be_connected are accepted. The entry moves to
    // connected before the driver is woken.
    EndpointDriver temp = (EndpointDriver)to_be_connected.get(event.endpoint);
    if (temp==null) {
      System.out.println("unknown endpoint tried to connect");
      return;
    }
    to_be_connected.remove(event.endpoint);
    connected.put(event.endpoint,temp);
    System.out.println("Connected("+(connected.size())+";"+client_sap.nrEndpoints()+")" + temp.name );
    temp.Notify();
  }


  //---------------------------------------------------------------------------
  private static void printErrorMsg(boolean full) {
    System.out.println("usage:");
    System.out.println("  DummyClientSap option nr descr Tcp {rem_host rem_port}");
    System.out.println("  DummyClientSap option nr descr Udp loc_port {rem_host rem_port}");
    System.out.println("  DummyClientSap option nr descr NetBIOS lana_nr loc_name {rem_name}");
    System.out.println("  DummyClientSap option nr descr LU62 send_speed loc_lu_alias {rem_lu_alias rem_tp_name mode_name conf_con conf_pack }");
    System.out.println("  DummyClientSap option nr descr Serial port_nr");
    System.out.println("  DummyClientSap option nr descr Modem port_nr phone_nr");
    System.out.println("  DummyClientSap option nr descr DialupATM port_nr");
    System.out.println();
    System.out.println("options:");
    if (full) {
      System.out.println("  stress: A stress test, sending messages, and disconnecting ");
      System.out.println("          after an average of nr messages were ping_ponged to");
      System.out.println("          the server.  new connections are also opened up randomly.");
      System.out.println("          nr = 0 implies infity");
      System.out.println("  pingpong: A messages is sent to the server, and it then waits for ");
      System.out.println("            the server to return a packet. This is repeated nr times.");
      System.out.println("            nr = 0 implies infity");
      System.out.println("  speed: Same as pingpong only without verifying, and returns speed");
      System.out.println("  flood: nr messages are all sent to the server, server is expected to");
      System.out.println("         respond as fast as possible.");
      System.out.println("  mix: A fixed sequence of actions will be repeated indefinitely.");
      System.out.println("       nr indicates the number of packets per connection, and ");
      System.out.println("       descr indicates the number of connections to a server.");
    }
    else System.out.println("  'stress' | 'pingpong' | 'speed' | 'flood' | 'mix'");
    System.out.println();
    System.out.println("  Note: ");
    System.out.println("  * 'DummyClientSap load filename' will read the commandline ");
    System.out.println("    parameters from filename.  As many DummyClientSap as there");
    System.out.println("    there are parameter sets will be started.");
    System.out.println("  * press 'Enter");

    // The usage text is always followed by exit, so callers never continue with a bad mode or
    // protocol.
    System.exit(1);
  }

  //---------------------------------------------------------------------------
  public void setupStuff(String[] args) {
    temp_args = args;
    int i=0;

    String m = args[i++].toLowerCase();
    if (m.equals("stress"))          mode = mode_Stress;
    else if (m.equals("pingpong"))   mode = mode_Pingpong;
    else if (m.equals("speed"))      mode = mode_Speed;
    else if (m.equals("flood"))      mode = mode_Flood;
    else if (m.equals("mix"))        mode = mode_Mix;
    else printErrorMsg(false);

    nr_msg = Integer.parseInt(args[i++]);
    // nr 0 means no limit, stood in for by 0x0FFFFFF (16777215) messages.
    if (nr_msg==0) nr_msg = 0x0FFFFFF;
    close_avg = 0.3 / nr_msg;

    // descr is static, so the last instance built sets it for all. In mix mode it is the number of
    // connections.
    descr = args[i++];

    if (mode==mode_Mix)
      mix_nr = Integer.parseInt(descr);

    String prot = args[i++].toLowerCase();
    if (prot.equals("ras")) {
      ras = new Ras("test","administrator","<password>","green");
      prot = args[i++].toLowerCase();
      System.out.println(".. doing ras");
    }
    else
      ras = null;

    if (prot.equals("tcp")) protocol = prot_Tcp;
    else if (prot.equals("udp")) protocol = prot_Udp;
    else if (prot.equals("netbios")) protocol = prot_NetBIOS;
    else if (prot.equals("lu62")) {
      protocol = prot_LU62;
      LU62_send_speed = Integer.parseInt(args[i++]);
    }
    else if (prot.equals("serial")) {
      protocol = prot_Serial;
    }
    else if (prot.equals("modem")) {
      protocol = prot_Modem;
    }
    else if (prot.equals("dialupatm")) {
      protocol = prot_DialupATM;
    }
    else if (prot.equals("etherpadtcp")) {
      protocol = prot_EtherPadTcp;
    }
    else printErrorMsg(false);

    // protocol specific stuff
    try {
    int port_nr;
    remote_addresses = new Vector(10);
    switch(protocol) {
      case prot_Tcp:
        connectionless = true;
        client_sap = new TcpClientSap(descr, q, null,ras);
        // Address arguments are read in host/port pairs. The null test stops at the padding that
        // readArgs leaves in each row.
        while (i<args.length && args[i] != null)
          remote_addresses.addElement(new TcpAddress(args[i++],Integer.parseInt(args[i++])));
        break;
      case prot_Udp:
        connectionless = true;
        client_sap = new UdpClientSap(descr,q, null,null,Integer.parseInt(args[i++]),ras);
        while (i<args.length && args[i] != null)
          remote_addresses.addElement(new UdpAddress(args[i++],Integer.parseInt(args[i++])));
        break;
      case prot_NetBIOS:
        connectionless = true;
        client_sap = new NetBIOSClientSap(descr , q, null,Integer.parseInt(args[i++]),args[i++],ras);
        while (i<args.length && args[i] != null)
          remote_addresses.addElement(new NetBIOSAddress(args[i++]));
        break;
      case prot_LU62:
        client_sap = new LU62ClientSap(descr, q, null,args[i++]);
        while (i<args.length && args[i] != null)
          remote_addresses.addElement(new LU62Address(args[i++],args[i++],args[i++],args[i++],args[i++]));
        break;
      case prot_Serial:
        // These timers are static, so a serial or modem instance changes them for every instance
        // in the process.
        TIMER_TIME = 10 * 1000;
        CONNECT_TIME = 60 * 1000;
        // 2 * 60000 gives a mix wait of 120000 ms.
        MIX_TIME = 2 * CONNECT_TIME; // 120 * 1000;

        connectionless = true;
        port_nr = Integer.parseInt(args[i++]);
        client_sap = new ModemClientSap(descr,q, null,port_nr,null);
        remote_addresses.addElement("COM"+port_nr);
        break;
      case prot_Modem:
        TIMER_TIME = 10 * 1000;
        CONNECT_TIME = 60 * 1000;
        MIX_TIME = 2 * CONNECT_TIME; // 120 * 1000;

        connectionless = true;
        port_nr = Integer.parseInt(args[i++]);
        phone_nr = args[i++];
        client_sap = new ModemClientSap(descr,q, null,port_nr,null,modem_init,"ATDT");
        remote_addresses.addElement("Modem on COM"+port_nr);
        break;
      case prot_DialupATM:
        TIMER_TIME = 50 * 1000;
        CONNECT_TIME = 60 * 1000;
        MIX_TIME = CONNECT_TIME; // 60 * 1000;

        connectionless = true;
        port_nr = Integer.parseInt(args[i++]);
        client_sap = new DialupATMClientSap(descr,q, null,port_nr,null);
        remote_addresses.addElement("DialATM on COM"+port_nr);
        break;
      case prot_EtherPadTcp:
        connectionless = true;
        client_sap = new EtherPadTcpClientSap(descr, q, null,ras);
        while (i<args.length && args[i] != null)
          remote_addresses.addElement(new TcpAddress(args[i++],Integer.parseInt(args[i++])));
        break;
    } // switch
    } catch(XFailedToCreateSap e){
      System.out.println("Could not create the Client Sap: " + e);
      System.exit(1);
    }

    // protocol is always set here, because an unknown name has already exited through
    // printErrorMsg.
    client_sap.start();
  } // setupStuff

  //---------------------------------------------------------------------------
  public synchronized void PurgeQueues() {
    Enumeration enu = to_be_connected.elements();

    // The tables are replaced before drivers are woken, so a woken driver finds them empty.
    to_be_connected = new Hashtable(10);
    while (enu.hasMoreElements()) ((EndpointDriver)enu.nextElement()).Notify();

    enu = connected.elements();
    connected = new Hashtable(10);
    while (enu.hasMoreElements()) ((EndpointDriver)enu.nextElement()).Notify();
    addresses_used = new Hashtable(10);
    packets_received = 0;

    remote_addresses = new Vector(10);
    // Pending events are thrown away, with one X printed for each.
    while(!q.isEmpty()) {
      System.out.print("X");
      q.next();
    }
  }

  /**
   * Returns at most 10 parameter sets of at most 30 words each. Unused slots are null. Going past
   * either limit throws, is caught, and exits.
   */
  public static String[][] readArgs(String filename) {
    String[][] temp = new String[10][];
    try {
      DataInputStream f =new DataInputStream(new FileInputStream(filename));
      int arg_nr;
      int line_nr=0,len,pos,word_len;
      String line;
      while (f.available()>0) {
        line = f.readLine();
        // lines starting with '!' are skipped
        if ((len = line.length())>0 &&
          line.charAt(0)!='!') {
          temp[line_nr] = new String[30];
          arg_nr=0;word_len=0;
          // Running to pos == len flushes the last word. Only spaces split words, and runs of them
          // collapse, so "a  b" gives two words.
          for (pos=0;pos<=len;pos++) {
            if (pos>=len || line.charAt(pos)==' ') {
              if (word_len>0) {
                temp[line_nr][arg_nr++] = line.substring(pos-word_len,pos);
                word_len=0;
              }
            }
            else
              word_len++;
          }
          line_nr++;
        }
      }
    } catch (Throwable e) {
      System.out.println("trouble reading the file "+filename+ ". exception = " + e.toString());
      System.exit(1);
    }
    return temp;
  }


}

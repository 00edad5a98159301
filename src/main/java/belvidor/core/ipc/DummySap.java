/*
 * Builds one client tester and one server tester for each argument line read from the first file
 * named on the command line, each with its own queue, all in one JVM. It then waits for input on
 * standard input and closes every client and server sap before exiting.
 */
package belvidor.core.ipc;

import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.util.Queue;

/**
 * A DummySap that pairs up the ServerSaps with the ClientSaps
 * in the same jvm.
 */
class DummySap {

  public static void main(String[] args) {
    if (args.length<2) {
      System.out.println("usage: DummySap server_test_file client_test_file");
      System.exit(1);
    }


    // Lines starting with '!' are skipped and words split on spaces; at most ten lines of thirty
    // words fit.
    String[][] array_args = DummyClientSap.readArgs(args[0]);

    int prot=-1;
    DummyClientSap dummy;
    Vector c_dummies = new Vector();
    // The loop stops at the first null row, since unread rows of the ten-row array stay null.
    for (int i=0; i<array_args.length && array_args[i]!=null;i++) {
      dummy = new DummyClientSap(new Queue(),array_args[i]);
      prot = dummy.protocol;
      System.out.println("DummyClientSap "+(dummy.my_nr)+" started - protocol = " + dummy.protocol + "; mode = " + dummy.mode);
      System.out.println();
      dummy.start();
      c_dummies.addElement(dummy);
      TestDriver temp = new TestDriver(dummy);
      temp.start();
    }

    DummyServerSap dum;
    Vector s_dummies = new Vector();
    for (int i=0; i<array_args.length && array_args[i]!=null;i++) {
      dum = new DummyServerSap(new Queue(),array_args[i]);
      prot = dum.protocol;
      System.out.println("DummyServerSap "+(dum.my_nr)+" started - protocol = " + dum.protocol + "; unstable = " + dum.unstable + "; secure = " + dum.secure);
      System.out.println();
      dum.start();
      // The mode word comes first, so "mix" lines also get a ServerMix driver for that server.
      if (array_args[i][0].equalsIgnoreCase("mix")) {
        ServerMix sd = new ServerMix(dum);
        sd.start();
      }
      s_dummies.addElement(dum);
    }

    try {
      System.in.read();
    } catch (Throwable e) {
      System.out.println(e.toString());
    }
    System.out.println("------------ Shutting down ------------------");
    Enumeration enumeration = c_dummies.elements();
    while(enumeration.hasMoreElements()) {
      ((DummyClientSap)enumeration.nextElement()).client_sap.close();
    }
    enumeration = s_dummies.elements();
    while(enumeration.hasMoreElements()) {
      ((DummyServerSap)enumeration.nextElement()).server_sap.close();
    }
    // prot holds only the last line's protocol, so LU62 cleanup runs only if that line used LU62.
    switch(prot) {
      case DummyClientSap.prot_LU62:
        if (!LU62.Cleanup()) System.out.println("Cleanup Failed");
        break;
    }
    System.exit(0);
  }


}

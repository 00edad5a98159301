/*
 * Declares what an interchange offers a point-of-sale emulator: configuration lookups, a shared
 * Queue, status updates, support-event logging in three forms, and the sink node key. That key can
 * be generated, loaded from a source value and a key wrapper, or read back.
 */
package belvidor.core.node;

import belvidor.core.crypto.DesKwp;
import belvidor.core.crypto.IDea1Key;
import belvidor.core.crypto.XCrypto;
import belvidor.core.util.Queue;

public interface IPosEntityEmulatorInterchange
{
   String getUserParameter();
   void updateStatus(int state, String data) throws Exception;
   boolean generateSinkNodeKey();
   int getSupportTeam();
   DesKwp getSinkNodeKwp() throws XCrypto;
   String getName();
   /**
    * The boolean reports whether the key was loaded from src using the kwp wrapper.
    */
   boolean loadSinkNodeKey(String src, String kwp);
   Queue getQueue();
   IDea1Key getSinkNodeKey();
   void logSupportEvent(int priority, String details, String component) throws Exception;
   void logSupportEvent(int priority, String details, String component, String customer_reference) throws Exception;
   void logSupportEvent(int priority, String[] tokens) throws Exception;
   boolean isConnectedToTranmgr();
}

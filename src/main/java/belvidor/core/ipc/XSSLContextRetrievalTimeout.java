/*
 * Reports a timed-out SSL context retrieval as an XBelvidor error carrying an
 * SslContextRetrievalTimeout event record. The constructor always attaches that record, so initSap
 * can add a SapContext naming the SAP to it at any point after construction.
 */
package belvidor.core.ipc;

import belvidor.core.eventrecorder.contexts.SapContext;
import belvidor.core.eventrecorder.events.SslContextRetrievalTimeout;
import belvidor.core.util.XBelvidor;

/** 
 * This exception is thrown when retrieving the SSL context times out.
 *
 * @see XBelvidor
 */ 
class XSSLContextRetrievalTimeout extends XBelvidor
{
  //============================================================== 
  // CONSTRUCTORS 
  //============================================================== 
  
  XSSLContextRetrievalTimeout()
  {
	super.setEventRecord(new SslContextRetrievalTimeout());
  }

  //==============================================================
  // METHODS 
  //============================================================== 

  void initSap(Sap sap)
  {
	super.getEventRecord().addContext(new SapContext(sap));
  }

}

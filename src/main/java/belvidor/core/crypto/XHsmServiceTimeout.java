package belvidor.core.crypto;

/**
 * Thrown when socket reading or writing operations to the hsm service has
 * timed out. 
 *
 */
public class XHsmServiceTimeout extends XCryptoCommsFailure
{
 
  /**
   * Constructor.
   * 
   * @param address string representation of the dotted decimal ip address of 
   * the host.
   */
  public XHsmServiceTimeout ( String address )
  {
    // The port is not known here, so "<unknown>" fills the second detail. This keeps the same
    // two-detail layout as the port-number constructor.
    belvidor.core.eventrecorder.AEventRecord event_record = new belvidor.core.eventrecorder.events.CryptoServiceTimeout
    (
        new String[] { address, "<unknown>" }
    );
    
    super.setEventRecord(event_record); 
  } // c'tor
  
  /**
   * Constructor.
   * 
   * @param address string representation of the dotted decimal ip address of 
   * the host.
   * @param port_number the port number for the connection
   */
  public XHsmServiceTimeout ( String address, int port_number )
  {
    // The port is written in decimal, so 1500 becomes "1500".
    belvidor.core.eventrecorder.AEventRecord event_record = new belvidor.core.eventrecorder.events.CryptoServiceTimeout
    (
        new String[] { address, Integer.toString(port_number) }
    );
        
    super.setEventRecord(event_record); 
  } // c'tor
} // class XHsmServiceTimeout

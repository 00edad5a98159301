package belvidor.core.ipc;

/**
 * Callbacks for socket reads and for a disconnect with its reason.
 */
public interface AsyncReadListener
{
  /** called when data has been read **/
  void dataReceived(Object data, int nb_bytes);

  /** called when socket has disconnected **/
  void disconnectDataReceived(int reason_code, String reason);
}

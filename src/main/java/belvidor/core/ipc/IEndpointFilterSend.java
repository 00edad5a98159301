package belvidor.core.ipc;

/**
 * Sending runs top to bottom. initFilterSend links each filter to the one below.
 */
public  interface IEndpointFilterSend {

   // from top to bottom ...
   //
   public  void send( byte[] packet );

   public  void close();

   // refers to the filters that sit below ...
   //
  public  void initFilterSend ( IEndpointFilterSend bot );
   }

package belvidor.core.ipc;

public interface IEndpoint {

   // === get ===

   public  int getId();

   public  void close();

   /**
    * Both overloads may throw XPacketTooLarge for an oversized packet.
    */
   public  void send ( String packet ) throws XPacketTooLarge;
   public  void send ( byte[] packet ) throws XPacketTooLarge;

   // address of the remote end
   public  String getRemoteAddress();
   }

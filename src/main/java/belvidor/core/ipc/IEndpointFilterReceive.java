/*
 * Receive half of a filter chain; initFilterReceive links a filter to the one above it.
 */
package belvidor.core.ipc;

public  interface IEndpointFilterReceive {

   // from bottom to top ...
   //
   public  void dataEvent( byte[] packet );

   public  void disconnectedEvent();
   public  void connectedEvent();

   public  void initFilterReceive( IEndpointFilterReceive top );
   }

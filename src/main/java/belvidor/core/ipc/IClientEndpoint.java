/*
 * Endpoint that can be told to start a connection itself.
 */
package belvidor.core.ipc;

public  interface IClientEndpoint extends IEndpoint {

   public  void connect();

   }

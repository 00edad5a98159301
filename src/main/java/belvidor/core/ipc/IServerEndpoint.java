/*
 * Server-side endpoint with a second remote-address getter, getSecureRemoteAddress.
 */
package belvidor.core.ipc;

public  interface IServerEndpoint extends IEndpoint {

   public  String getSecureRemoteAddress();

   }

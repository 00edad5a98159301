/*
 * Filter handling both send and receive, initialised with a user reference and SAP.
 */
package belvidor.core.ipc;

public  interface IEndpointFilter extends IEndpointFilterSend, IEndpointFilterReceive {

   public  void init ( Object user_ref, Sap sap );
   }

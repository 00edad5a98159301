/*
 * Callback that receives a timeout together with a caller-supplied context object.
 */
package belvidor.core.ipc;

public  interface ICallbackTimerUser {

   public  void processTimeout ( Object context );

   }

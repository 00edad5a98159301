/*
 * Implements IReimbursementAttribute by returning "0" regardless of the transaction or Tcr0
 * passed.
 */
package belvidor.visabase12;

import belvidor.core.tranmgr.ITran;

public class StandardRA
implements IReimbursementAttribute
{
  public String
  getReimbursementAttribute(ITran tran, Tcr0 tcr0)

  {
    return "0";      
  }
}// end of class

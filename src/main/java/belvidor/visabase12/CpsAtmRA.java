package belvidor.visabase12;

import belvidor.core.tranmgr.ITran;

/**
 * 
 * This reimbursement attribute calculator is used for CPS ATM transactions.
 * 
 */

public class CpsAtmRA implements IReimbursementAttribute
{
    public String getReimbursementAttribute(ITran peer_tran, Tcr0 tcr0)
    {
        String auth_char = tcr0.getField( Tcr0.Field.AUTH_CHARACTERISTICS );
        // Only "E" or "M" gives "H"; anything else gives "2". A null characteristic throws
        // NullPointerException.
        if ( !auth_char.equals("E") && !auth_char.equals("M") )
        {
            return "2";
        }
        return "H";
    }
}

/*
 * Chooses the reimbursement attribute from the merchant type alone: "C" for 3000–3299 or 4451,
 * otherwise "B". A missing type counts as 0, and a non-numeric type makes parseInt throw
 * NumberFormatException.
 */
package belvidor.visabase12;

public class PrePS2000RA implements IReimbursementAttribute
{    
    /**
     * Get the visa reimbursement attribute.
     * @return The Visa reimb attribute. 
     */
    public String getReimbursementAttribute(belvidor.core.tranmgr.ITran pre_tran, Tcr0 tcr0)
    {
        int merchant_type = 0;
        
        if (pre_tran.getMerchantType() != null) 
            merchant_type = Integer.parseInt(pre_tran.getMerchantType());

        if (merchant_type >= 3000 && merchant_type < 3300 || merchant_type == 4451)
            return "C";
                    
        return "B";
    }
}

/*
 * Holds one surcharge state code, fixed at construction and with no setter.
 */
package belvidor.core.tranmgr;

class SurchargeState
{
    private String  state_code = null;

    public String getStateCode()
    {
        return state_code;
    }


    public SurchargeState(String code)
    {
        state_code = code;
    }
}

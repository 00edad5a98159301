package belvidor.core.tranmgr;

public class XTmPinTriesExceededRepeat extends XTmPinTriesExceeded
{
   //-----------------------------------------------------------------------------------
   //   C O N S T R U C T O R S
   //-----------------------------------------------------------------------------------
   public
   XTmPinTriesExceededRepeat(AuthorizingTranProxy tran, String pintry_exceeded_rsp_code)
   {
      // Reuses the parent constructor, so the response code and the event are identical to a first
      // exceedance.
      super(tran, pintry_exceeded_rsp_code);
   }

}

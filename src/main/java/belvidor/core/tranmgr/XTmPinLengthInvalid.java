package belvidor.core.tranmgr;

/**
 * Uses the two-argument base constructor with code 55 and sets no event record in this class.
 */
public class XTmPinLengthInvalid extends XTmDeclineTran
{
   //-----------------------------------------------------------------------------------
   //   C O N S T R U C T O R S
   //-----------------------------------------------------------------------------------

   XTmPinLengthInvalid(Tran tran)
   {
      // call the base class
      //
      super(tran, "55");
   }
}

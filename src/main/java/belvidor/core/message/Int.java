package belvidor.core.message;

/**
 * Replacable integer construct. C passes objects by value. Java objects by reference. This Int object can be used when a int needs to be
 * passed by reference.
 */
public final class Int
{
   /**
    * Holds a result written by the callee, such as the length decoded by ILengthFormatter.fromMsg.
    */
   public int data;

   public Int()
   {
      data = 0;
   }

   public Int(int val)
   {
      data = val;
   }
}

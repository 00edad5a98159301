/*
 * Pairs an arbitrary payload object with the IInterchange it concerns, so a handler can find the
 * interchange that raised it.
 */
package belvidor.core.node;

public class InterchangeEvent
{
   public String toString()
   {
      // A non-null payload prints as itself; otherwise the text names the interchange, and object
      // always shows as null.
      if (null != object)
         return (object.toString());
      return("InterchangeEvent object=[" + object + "] interchange=[" + interchange.getName() + "]");
   }

   public InterchangeEvent(IInterchange i, Object o)
   {
      interchange = i;
      object = o;
   }

   public final IInterchange getInterchangeProxy()
   {
      return(interchange);
   }

   public final Object getObject()
   {
      return(object);
   }

   private IInterchange interchange;
   private Object object;
}

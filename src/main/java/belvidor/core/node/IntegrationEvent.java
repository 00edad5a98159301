/*
 * Pairs an arbitrary payload object with the integration driver it belongs to, so the event can be
 * routed back to that driver.
 */
package belvidor.core.node;

public class IntegrationEvent
{
   public String toString()
   {
      // With a payload its own text is returned; the fallback runs only when object is null, so it
      // always shows "object=[null]".
      if (null != object)
         return (object.toString());
      return("IntegrationEvent object=[" + object + "] Integration driver=[" + integration_driver.toString() + "]");
   }

   public IntegrationEvent(AIntegrationDriver id, Object o)
   {
      integration_driver = id;
      object = o;
   }

   public final AIntegrationDriver getIntegrationDriver()
   {
      return(integration_driver);
   }

   public final Object getObject()
   {
      return(object);
   }

   private AIntegrationDriver integration_driver;
   private Object object;
}

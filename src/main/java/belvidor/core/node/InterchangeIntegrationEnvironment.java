/*
 * Adapts an Interchange to the integration driver environment. Event recording is forwarded to the
 * interchange, and each getter fetches its configuration again through getInterchangeConfig on
 * every call instead of keeping copies.
 */
package belvidor.core.node;

import belvidor.core.eventrecorder.AEventRecord;

public class InterchangeIntegrationEnvironment extends AIntegrationDriverEnvironment
{
   public InterchangeIntegrationEnvironment(Interchange interchange)
   {
      this.interchange = interchange;
   }

   protected void recordEvent(Throwable throwable)
   {
      interchange.recordEvent(throwable);
   }

   protected void recordEvent(AEventRecord e)
   {
      interchange.recordEvent(e);
   }

   /**
    * The config is fetched on every call, so the environment never holds a value of its own.
    */
   public int getSupportTeam()
   {
      return(interchange.getInterchangeConfig().support_team);
   }

   public String getSourceNodeName()
   {
      return(interchange.getInterchangeConfig().source_node_name);
   }

   public String getName()
   {
      return(interchange.getName());
   }

   public String getUserParameters()
   {
      return(interchange.getInterchangeConfig().user_parameters);
   }

   public String getSinkNodeName()
   {
      return(interchange.getInterchangeConfig().sink_node_name);
   }

   private Interchange interchange;
}

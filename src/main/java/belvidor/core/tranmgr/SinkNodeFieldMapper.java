/*
 * Maps card acceptor identifiers for one sink node through shared mapper configuration, falling
 * back to a per-sink default acquiring institution id when the configuration has no mapping.
 */
package belvidor.core.tranmgr;

class SinkNodeFieldMapper
{
   private String sink_node_name;
   private String default_acquiring_institution_id_code;
   private SinkNodeFieldMapperManager.ConfigData mapper_config;

   SinkNodeFieldMapper(
      String sink_name,
      String default_acquiring_inst_id_code,
      SinkNodeFieldMapperManager.ConfigData mapper_config)
   {
      sink_node_name = sink_name;
      default_acquiring_institution_id_code = default_acquiring_inst_id_code;
      this.mapper_config = mapper_config;
   }

   /**
    * Asks the configuration for this sink and card acceptor. A null answer is replaced by the
    * default given at construction.
    */
   public String getAcquiringInstitutionIdCode (String card_acceptor_id_code)
   {
      String aiid =
         mapper_config.getAcquiringInstitutionIdCode(
            sink_node_name, card_acceptor_id_code);

      if (aiid == null)
         aiid = default_acquiring_institution_id_code;

      return aiid;
   }


   /**
    * Returns the configuration's answer unchanged, including null, because no default is applied
    * here.
    */
   public String getMappedCardAcceptorIdCode (String card_acceptor_id_code)
   {
      String mapped_caid = 
         mapper_config.getMappedCardAcceptorIdCode(
            sink_node_name, card_acceptor_id_code);

      return mapped_caid;
   }
}

package belvidor.core.message;

/**
 * Handles the decision as to whether node data should be sensitised or not.
 */
public class FieldSensitizerNodeData extends AFieldSensitizer
{

   @Override
   public String getSensitizedDataString(final Field field, final boolean is_binary)
   {
      if (isSensitive())
      {
         return FieldSensitizer.getAll().getSensitizedDataString(field, is_binary);
      }
      else
      {
         return FieldSensitizer.getNone().getSensitizedDataString(field, is_binary);
      }
   }
   
   @Override
   public boolean isSensitive()
   {
      // Read on every call, so the system property can change at run time. Masking applies only
      // when it equals "true", ignoring case.
      return Boolean.getBoolean("belvidor.tracing.desensitize_node_data");
   }
}

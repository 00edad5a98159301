package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Informational start-up event with no parm entries in its description. PARAM_SOURCES holds only
 * the InterchangeContext class.
 */
public class MultiCountryAcquiringEnabled extends AEventRecord
{
       /**
        * The class name is evaluated once, during class initialisation. The check always sees null
        * here, because the field is declared later and has no initializer.
        */
       private static final Object[] PARAM_SOURCES = new Object[]
       {
         ((MultiCountryAcquiringEnabled.interchangeContextClass != null ) ? MultiCountryAcquiringEnabled.interchangeContextClass : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")))
       };
       private static final int[] CLOSES = null;
       private static final int[] CLOSES_SUPPORT_IDS = null;
       private static final String SUPPORT_INTERFACE = "amexcas";
       /**
        * Must match id="0x4000272B" below. SUPPORT_ID is therefore the low word 0x272B.
        */
       public static final int EVENT_ID = 0x4000272B;
       public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

       /**
        * Class reference for loading InterchangeContext.
        */
       private static Class interchangeContextClass;

       public MultiCountryAcquiringEnabled()
       {
           this(null, null, null);
       }

       public MultiCountryAcquiringEnabled(AContext[] contexts, Object[] parameters, byte[] data)
       {
           // Contexts, parameters and data may each be null. The overloads below pass null for
           // whatever they omit.
           super(
               EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[]
               {
                   belvidor.core.eventrecorder.categories.Informational.getInstance(),
                   belvidor.core.eventrecorder.categories.Initialization.getInstance(),
                   belvidor.core.eventrecorder.categories.OperationalState.getInstance()
               },
               contexts,
               parameters,
               PARAM_SOURCES,
               CLOSES,
               CLOSES_SUPPORT_IDS,
               data
          );
       }

       public MultiCountryAcquiringEnabled(AContext[] contexts, Object[] parameters)
       {
           this(contexts, parameters, null);
       }

       public MultiCountryAcquiringEnabled(Object[] parameters)
       {
           this(null, parameters, null);
       }

       public MultiCountryAcquiringEnabled(Object[] parameters, byte[] data)
       {
           this(null, parameters, data);
       }

       public MultiCountryAcquiringEnabled(AContext[] contexts)
       {
           this(contexts, null, null);
       }

       public MultiCountryAcquiringEnabled(AContext[] contexts, byte[] data)
       {
           this(contexts, null, data);
       }

       public MultiCountryAcquiringEnabled(byte[] data)
       {
           this(null, null, data);
       }

       /**
        * Returns a class for the fully-qualified name passed.
        * If the requested class is not found, an instance of NoClassDefFoundError will be thrown.
        * @param  className fully-qualified name of the class for which a reference is to be returned.
        * @return Class reference for the requested class.
        */
       private static Class classForName(String className)
       {
           try
           {
               // Class.forName also initialises InterchangeContext. A failure there surfaces while
               // this class is being initialised.
               return Class.forName(className);
           }
           catch (ClassNotFoundException e)
           {
             throw new NoClassDefFoundError(e.getMessage());
           }
       }
}

/*


<recordinfo name="MultiCountryAcquiringEnabled" sup="amexcas" id="0x4000272B" close="-" cat="Informational, Initialization, OperationalState">
        <doc>
            <para>Multi-country acquiring is enabled.</para>
        </doc>
    </recordinfo>
 */

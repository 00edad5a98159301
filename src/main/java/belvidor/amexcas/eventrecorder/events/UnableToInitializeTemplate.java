/*
 * Defines an event record with fixed identity values: a constant event id, the support interface
 * name, a support id derived from that id, and four categories, all handed to the AEventRecord
 * constructor. Every other constructor ends in the three-argument one, so contexts, parameters and
 * raw data are each optional and passed as null where left out.
 */
package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class UnableToInitializeTemplate extends AEventRecord
{
    /**
     * Null, so this record declares no parameter sources, unlike records that list one per
     * expected parameter.
     */
    private static final Object [] PARAM_SOURCES = null;
    private static final int [] CLOSES = null;
    private static final int [] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "amexcas";
    public static final int EVENT_ID = 0xC0002713;
    /**
     * Computed once at class load from EVENT_ID by AEventRecord.getLowWord, so editing EVENT_ID
     * also changes this value.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public UnableToInitializeTemplate( )
    {
	this(null, null, null);
    }

    /**
     * The only constructor that calls super; a new category array in the order Error,
     * ConfigurationError, Initialization, OperationalState is built for each instance.
     */
    public UnableToInitializeTemplate(AContext [] contexts, Object [] parameters, byte [] data)
    {
	super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
	      new ACategory []
	      {
		belvidor.core.eventrecorder.categories.Error.getInstance( ),
		belvidor.core.eventrecorder.categories.ConfigurationError.getInstance( ),
		belvidor.core.eventrecorder.categories.Initialization.getInstance( ),
		belvidor.core.eventrecorder.categories.OperationalState.getInstance( )
	      }, 
	      contexts, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    public UnableToInitializeTemplate(AContext [] contexts, Object [] parameters)
    {
	this(contexts, parameters, null);
    }

    public UnableToInitializeTemplate(Object [] parameters)
    {
	this(null, parameters, null);
    }

    public UnableToInitializeTemplate(Object [] parameters, byte [] data)
    {
	this(null, parameters, data);
    }

    public UnableToInitializeTemplate(AContext [] contexts)
    {
	this(contexts, null, null);
    }

    public UnableToInitializeTemplate(AContext [] contexts, byte [] data)
    {
	this(contexts, null, data);
    }

    public UnableToInitializeTemplate(byte [] data)
    {
	this(null, null, data);
    }
}

/*

<recordinfo sup="amexcas" name="UnableToInitializeTemplate" id="0xC0002713" close="-" cat="Error, ConfigurationError, Initialization, OperationalState">
    <doc>
      <para>A SAMCauthorizer application initialization template could not be used.</para>
    </doc>
  </recordinfo>
  
*/

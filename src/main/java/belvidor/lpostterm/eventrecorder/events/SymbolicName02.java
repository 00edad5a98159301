/*
 * Defines one event record kind. Each constructor ends in the three-argument one, which gives
 * AEventRecord this class's fixed event id, support interface and support id, the Informational
 * and SystemicAlert categories, a one-element parameter-source list and null close lists. The
 * caller's context, detail and raw data are passed alongside, and missing arguments become null.
 */
package belvidor.lpostterm.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.SystemicAlert;

public class SymbolicName02 extends AEventRecord
{
	public SymbolicName02()
	{
		this(null,null,null);
	}

	public SymbolicName02(Object[] detail)
	{
		this(null,detail,null);
	}

	public SymbolicName02(Object[] detail,byte[] data)
	{
		this(null,detail,data);
	}

	public SymbolicName02(AContext[] context)
	{
		this(context,null,null);
	}

	public SymbolicName02(AContext[] context,byte[] data)
	{
		this(context,null,data);
	}

	public SymbolicName02(AContext[] context,Object[] detail)
	{
		this(context,detail,null);
	}

	public SymbolicName02(AContext[] context,Object[] detail,byte[] data)
	{
		super(EVENT_ID,SUPPORT_INTERFACE,SUPPORT_ID,new ACategory[] {	Informational.getInstance(),
																		SystemicAlert.getInstance()	},
								context,detail,PARAM_SOURCES,CLOSES,CLOSES_SUPPORT_IDS,data);
    }

    /**
     * A bare null passed to a one-argument constructor is ambiguous between the array overloads,
     * so callers must cast it.
     */
    public SymbolicName02(byte[] data)
    {
        this(null,null,data);
    }

	// ------------------------- private variables --------------------------
	static final private Object[] PARAM_SOURCES 		 = { new Integer(0) };
	static final private int[]    CLOSES     	 		 = null;
	static final private int[]    CLOSES_SUPPORT_IDS   = null;

	static final private String   SUPPORT_INTERFACE	= "LPostTerm";
    static final public  int	  EVENT_ID 			= 0x40002AFC;
    /**
     * Derived from EVENT_ID through AEventRecord.getLowWord, so it follows any change to EVENT_ID.
     */
    static final public  int      SUPPORT_ID 		= AEventRecord.getLowWord(EVENT_ID);
}

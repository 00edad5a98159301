/*
 * Supplies a driver environment for a POS entity processor. It reads the support team, default
 * source node and user parameters from the processor's configuration and takes its name from the
 * application. The configuration-only constructor leaves the processor unset; event recording is
 * then silently skipped and no current entity is available.
 */
package belvidor.core.node;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Implements all functionality of PosEntityProcessorIntegrationEnvironment for the 
 * purposes of calling Drivers from the PosEntityProcessor class.
 *
 */
public class PosEntityProcessorIntegrationEnvironment extends AIntegrationDriverEnvironment
{
	// ---------------------------------------------------------------------------
	// FIELDS
	// ---------------------------------------------------------------------------
	private PosEntityProcessor.PEPConfig config;
	private PosEntityProcessor pep;

	// ---------------------------------------------------------------------------
	// CONSTRUCTOR
	// ---------------------------------------------------------------------------
	public PosEntityProcessorIntegrationEnvironment(PosEntityProcessor pep)
	{
		// The configuration is fetched once here and kept; the getters below read this stored
		// object.
		this.config = pep.getPosEntityProcessorConfig();
		this.pep = pep;
	}

	public PosEntityProcessorIntegrationEnvironment(PosEntityProcessor.PEPConfig config)
	{
		this.config = config;
	}

	// ---------------------------------------------------------------------------
	// PROTECTED METHODS
	// ---------------------------------------------------------------------------
	@Override
	protected void recordEvent(Throwable e)
	{
		if (pep == null)
			return;
		
		pep.recordEvent(e);
	}

	@Override
	protected void recordEvent(AEventRecord event)
	{
		if (pep == null)
			return;
		
		pep.recordEvent(event);
	}

	@Override
	public int getSupportTeam()
	{
		return config.support_team;
	}

	@Override
	public String getSourceNodeName()
	{
		// The source node is the configuration's default source node; there is no sink node, so
		// getSinkNodeName returns null.
		return config.default_source_node;
	}

	@Override
	public String getName()
	{
		return App.getName();
	}

	@Override
	public String getUserParameters()
	{
		return config.user_parameters;
	}

	@Override
	public String getSinkNodeName()
	{
		return null;
	}

	public APosEntity getCurrentPosEntity()
	{
		// Without a processor there is no current entity, so null is returned.
		if (pep == null)
			return null;
		
		return pep.getCurrentPosEntity();
	}
}

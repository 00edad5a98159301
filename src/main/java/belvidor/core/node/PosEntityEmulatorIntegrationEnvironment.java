/*
 * Supplies a driver environment backed by an emulator interchange. Event recording goes straight
 * to the interchange. The support team, source node, sink node and user parameters are read from
 * the interchange's configuration on each call, since nothing but the interchange is stored here.
 */
package belvidor.core.node;

import belvidor.core.eventrecorder.AEventRecord;

/**
 * Implements all functionality of PosEntityIntegrationEnvironment for the purposes of
 * calling Drivers from the PosEntityEmulator class which extends Interchange.
 *
 */
public class PosEntityEmulatorIntegrationEnvironment extends AIntegrationDriverEnvironment
{
	// ---------------------------------------------------------------------------
	// FIELDS
	// ---------------------------------------------------------------------------
	private PosEntityEmulatorInterchange interchange;

	// ---------------------------------------------------------------------------
	// PROTECTED METHODS
	// ---------------------------------------------------------------------------
	@Override
	protected void recordEvent(Throwable e)
	{
		interchange.recordEvent(e);
	}

	@Override
	protected void recordEvent(AEventRecord event)
	{
		interchange.recordEvent(event);
	}

	// ---------------------------------------------------------------------------
	// CONSTRUCTOR
	// ---------------------------------------------------------------------------
	public PosEntityEmulatorIntegrationEnvironment(PosEntityEmulatorInterchange interchange)
	{
		// The interchange is the only state, and every other method dereferences it, so it must
		// not be null.
		this.interchange = interchange;
	}

	@Override
	public int getSupportTeam()
	{
		return interchange.getInterchangeConfig().support_team;
	}

	@Override
	public String getSourceNodeName()
	{
		return interchange.getInterchangeConfig().source_node_name;
	}

	@Override
	public String getName()
	{
		// The name is the interchange's own name, not the application name.
		return interchange.getName();
	}

	@Override
	public String getUserParameters()
	{
		return interchange.getInterchangeConfig().user_parameters;
	}

	@Override
	public String getSinkNodeName()
	{
		return interchange.getInterchangeConfig().sink_node_name;
	}
}

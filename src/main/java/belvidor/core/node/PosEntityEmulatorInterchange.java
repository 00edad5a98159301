package belvidor.core.node;

import belvidor.core.crypto.DesKwp;
import belvidor.core.crypto.IDea1Key;
import belvidor.core.crypto.XCrypto;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.Queue;

/**
 * An interchange whose remote side is served by a POS entity emulator: the APosEntityEmulator
 * class named where an Interchange names its driver takes the driver's place. The Transaction
 * Manager saps, the remote connections, timers, commands and actions are those of Interchange;
 * the emulator receives the messages from the Transaction Manager (with the sink node key), the
 * messages from the remote and the connection events, and is committed after each message.
 */
public class PosEntityEmulatorInterchange extends Interchange
{
	private APosEntityEmulator	pos_entity		= null;
	private InterchangeProxy	emulator_proxy	= new InterchangeProxy ();

	/**
	 * Creates the emulator, and the driver that hands Interchange's calls on to it.
	 */
	protected AInterchangeDriver createDriverInstance (String emulator_name) throws Exception
	{
		pos_entity = (APosEntityEmulator) Class.forName (emulator_name).newInstance ();
		return new EmulatorDriver ();
	}

	/**
	 * The services offered to the emulator, which are also those offered to a driver.
	 */
	protected InterchangeProxy getInterchangeProxy ()
	{
		return emulator_proxy;
	}

	protected APosEntityEmulator getCurrentPosEntity ()
	{
		return pos_entity;
	}

	/**
	 * The key under which the Transaction Manager's messages carry PIN data: the sink node key.
	 */
	protected IDea1Key getKwp ()
	{
		return emulator_proxy.getSinkNodeKey ();
	}

	/**
	 * Interchange's driver calls, made on the emulator.
	 */
	private class EmulatorDriver extends AInterchangeDriver
	{
		public void init (IInterchange interchange) throws Exception
		{
			pos_entity.init (emulator_proxy, getInterchangeConfig ().user_parameters);
		}

		public IMessage newMsg (byte[] data) throws Exception
		{
			return pos_entity.newMsg (data);
		}

		public String getCurrentDetails ()
		{
			return pos_entity.getCurrentDetails ();
		}

		public String processVersionCommand (IInterchange interchange) throws Exception
		{
			return pos_entity.processVersionCommand (emulator_proxy);
		}

		public Action processOpenCommand (IInterchange interchange) throws Exception
		{
			return pos_entity.processOpenCommand (emulator_proxy);
		}

		public Action processResyncCommand (IInterchange interchange) throws Exception
		{
			return pos_entity.processResyncCommand (emulator_proxy, getName ());
		}

		public Action processInterchangeConnected (IInterchange interchange) throws Exception
		{
			return pos_entity.processConnected (emulator_proxy);
		}

		public Action processInterchangeDisconnected (IInterchange interchange) throws Exception
		{
			return pos_entity.processDisconnected (emulator_proxy);
		}

		public boolean shouldDiscardMsgFromTranMgr (IInterchange interchange, Iso8583Post msg)
		{
			return pos_entity.shouldDiscardMsgFromTranMgr (emulator_proxy, msg);
		}

		public boolean shouldDiscardMsgFromInterchange (IInterchange interchange, IMessage msg)
		{
			return pos_entity.shouldDiscardMsgFromInterchange (emulator_proxy, msg);
		}

		public Action processInvalidMsgFromTranmgr (IInterchange interchange, byte[] data, Throwable e)
		{
			return pos_entity.processInvalidMsgFromTranmgr (emulator_proxy, data, e);
		}

		public Action processInvalidMsgFromInterchange (IInterchange interchange, byte[] data, Throwable e)
		{
			return pos_entity.processInvalidMsgFromInterchange (emulator_proxy, data, e);
		}

		public Action processMsgFromTranmgr (IInterchange interchange, Iso8583Post msg) throws Exception
		{
			Action action = pos_entity.processMsgFromTranmgr (emulator_proxy, msg, getKwp ());
			pos_entity.commit ();
			return action;
		}

		protected Action processMsgFromRemote (IInterchange interchange, IMessage msg) throws Exception
		{
			Action action = pos_entity.processMsg (emulator_proxy, msg);
			pos_entity.commit ();
			return action;
		}

		public Action processTimeout (IInterchange interchange, String timer_name, Object echo_data) throws Exception
		{
			Action action = pos_entity.processTimeout (emulator_proxy, timer_name, echo_data);
			pos_entity.commit ();
			return action;
		}
	}

	/**
	 * Interchange's proxy, offered to the emulator as well.
	 */
	protected class InterchangeProxy implements IInterchange, IPosEntityEmulatorInterchange
	{
		private IInterchange base_proxy = PosEntityEmulatorInterchange.super.getInterchangeProxy ();

		public void updateStatus (int code, String xlation) throws Exception
		{
			base_proxy.updateStatus (code, xlation);
		}

		public void logSupportEvent (int event_id, String short_description, String long_desc) throws Exception
		{
			base_proxy.logSupportEvent (event_id, short_description, long_desc);
		}

		public void logSupportEvent (int event_id, String short_description, String long_desc, String reference)
			throws Exception
		{
			base_proxy.logSupportEvent (event_id, short_description, long_desc, reference);
		}

		public void logSupportEvent (int event_id, String[] event_details) throws Exception
		{
			base_proxy.logSupportEvent (event_id, event_details);
		}

		public boolean isConnectedToTranmgr ()
		{
			return base_proxy.isConnectedToTranmgr ();
		}

		public int getSupportTeam ()
		{
			return base_proxy.getSupportTeam ();
		}

		public String getName ()
		{
			return base_proxy.getName ();
		}

		public String getUserParameter ()
		{
			return base_proxy.getUserParameter ();
		}

		public boolean isSinkNode ()
		{
			return base_proxy.isSinkNode ();
		}

		public boolean isSourceNode ()
		{
			return base_proxy.isSourceNode ();
		}

		public Queue getQueue ()
		{
			return base_proxy.getQueue ();
		}

		public boolean loadSourceNodeKey (String key_part1, String key_part2)
		{
			return base_proxy.loadSourceNodeKey (key_part1, key_part2);
		}

		public boolean generateSourceNodeKey ()
		{
			return base_proxy.generateSourceNodeKey ();
		}

		public IDea1Key getSourceNodeKey ()
		{
			return base_proxy.getSourceNodeKey ();
		}

		public DesKwp getSourceNodeKwp () throws XCrypto
		{
			return base_proxy.getSourceNodeKwp ();
		}

		public boolean loadSinkNodeKey (String key_part1, String key_part2)
		{
			return base_proxy.loadSinkNodeKey (key_part1, key_part2);
		}

		public boolean generateSinkNodeKey ()
		{
			return base_proxy.generateSinkNodeKey ();
		}

		public IDea1Key getSinkNodeKey ()
		{
			return base_proxy.getSinkNodeKey ();
		}

		public DesKwp getSinkNodeKwp () throws XCrypto
		{
			return base_proxy.getSinkNodeKwp ();
		}
	}
}

package belvidor.core.crypto.impl.mcm;

import belvidor.core.crypto.IDesKekImpl;

/**
 * This implementation class extends McmDesKeyImpl. Its extension methods correspond to those in
 * the interface IDesKekImpl.
 */
public class McmDesKekImpl extends McmDesKeyImpl implements IDesKekImpl
{
}

package belvidor.core.crypto.impl.atalla;

import belvidor.core.crypto.IDesKekImpl;

/**
 * Key encrypting key implementation for the Atalla; uses the behaviour of the base class.
 */
public class AtallaDesKekImpl extends AtallaDesKeyImpl
        implements IDesKekImpl
{
}

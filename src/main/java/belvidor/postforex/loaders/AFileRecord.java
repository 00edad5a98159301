package belvidor.postforex.loaders;

/**
 *	Base class which acts as a wrapper for different file record structures.
 */
public abstract class AFileRecord
{
}

package belvidor.core.env;

import java.security.Permission;

/**
 * The security manager ServiceManager installs on a virtual machine other than Microsoft's, in the
 * form of ServiceManager's MSServiceSecurityManager: it permits every check, and exit checks go to
 * mgr, the ServiceSecurityManager passed in at construction. On this virtual machine every check
 * comes through checkPermission.
 */
public class OracleSecurityManager extends SecurityManager
{
	private final SecurityManager mgr;

	public OracleSecurityManager(SecurityManager mgr)
	{
		this.mgr = mgr;
	}

	public void checkPermission(Permission perm)
	{
	}

	public void checkExit(int status)
	{
		mgr.checkExit(status);
	}
}

package belvidor.core.crypto;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInvalidParameter;

/**
 * Class that represents a group of DES keys in the database.
 * 
 * @see belvidor.core.util.JdbcQueryRetryManager 
 * @see belvidor.core.util.XInvalidParameter 
 * @see belvidor.core.crypto.XKeyUnknown 
 * @see belvidor.core.crypto.DesKeyType 
 * @see belvidor.core.crypto.DesKeyContents#mapTypeFromDb(int)
 * @see belvidor.core.crypto.DesKeyContents#mapDomainFromDb(int,int)
 * @see belvidor.core.crypto.DesKeyContents 
 * @see belvidor.core.crypto.XKeyConfigError
 * @see belvidor.core.crypto.XInvalidConfigData 
 * @see belvidor.core.crypto.DesKeyLengthSet#getFromKeyLength(DesKeyLength)
 * @see belvidor.core.crypto.DesKeyLengthSet
 * @see belvidor.core.crypto.XCryptoOperationFailure 
 * @see belvidor.core.env.SystemProperties
 * @see belvidor.core.crypto.DesKeyLength
 * @see belvidor.core.crypto.XKeyLengthError
 * @see belvidor.core.crypto.DesKeyDomain 
 * 
 * @source ADesKeyGroup.java
 */

abstract public class ADesKeyGroup
{
	//////
	//
	// Data Members
	//
	//////
	
	private String  		name;
	/**
	 * Type and domain stay null until retrieve succeeds. A group built with the no-argument
	 * constructor keeps them null, and handleException allows for that.
	 */
	private DesKeyType  	key_type;
	private DesKeyDomain 	domain;

	//////
	//
	// Protected Methods
	//
	//////
	
	/**
	 * Sets up this object's associated fields.
	 * 
	 * @param key_group_name -Name of the key group.
	 * 
	 * @throws XInvalidParameter if key_group_name is null.
	 */
	
	protected void init (String key_group_name) throws XCrypto
	{
		if (key_group_name==null)
			throw new XInvalidParameter ("init", "key_group_name", "null");
		
		// The name is stored before the database read, so handleException can still name the group
		// if retrieve throws.
		name = key_group_name;
		retrieve (key_group_name);
	}
	
	/**
	 * Retrieves the details of the key group specified and populates this object.
	 * 
	 * @param group_name The key group name.
	 */
	
	protected void retrieve (String group_name)
	throws XCrypto
	{
		// Each pass of the loop is one attempt. Only SQLException reaches the retry manager, which
		// either allows another pass or rethrows. Crypto exceptions thrown inside the loop
		// propagate at once and are never retried.
		JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager (SystemProperties.getOLTPQueryRetryCount());
		
		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{
				Connection      	cn      = null;
				CallableStatement   stmt    = null;
				ResultSet           rs      = null;
				
				try
				{
					cn = JdbcUtils.getConnection ();
				
					stmt = cn.prepareCall ("{call crypto_dea1_group_get (?)}");

					stmt.setString (1, group_name);

					// A false result means the call produced no result set. This is treated as a
					// database failure, not as an empty group.
					if (stmt.execute()==false)
						throw new XCryptoDatabaseFailure (null, "retrieving key group");

					rs = stmt.getResultSet ();

					if (rs.next()==false)
					{
						//
						// No key group found with that name
                        //
                        throw new XKeyUnknown (group_name, "key group");
					}

					//
					// Rows {name, type, subtype} 	
					//
					try
					{
						// Columns are positional: name, type, subtype. The name is read only to
						// move past it, and only the first row is used.
						int     i = 1;
						rs.getString                (i++);			// name
						int db_key_type             = rs.getInt	(i++);	
						int db_key_subtype    	    = rs.getInt	(i++);	
                        key_type                    = DesKeyContents.mapTypeFromDb (db_key_type);
						// The subtype is the first argument here and the type the second, the
						// reverse of the column order.
						domain                      = DesKeyContents.mapDomainFromDb (db_key_subtype, db_key_type);
					}
					catch (XInvalidParameter e)
					{
						// A stored type or subtype that cannot be mapped is reported as bad
						// configuration for this group, with the mapping error kept as cause.
						XInvalidConfigData x = new XInvalidConfigData (group_name, null, null);
						x.initCause (e);
						throw x;
					}

					JdbcUtils.commitAndClose (cn, stmt, rs);
				}
				finally
				{
					// Runs on every path: after commitAndClose on success, and whenever an
					// exception leaves the block.
					JdbcUtils.cleanup (cn, stmt, rs);
				}
			}
			catch (SQLException e)
			{
				try
				{
					r_mgr.handleException (e);
				}
				catch (SQLException e2)
				{
					// Reached when the retry manager gives up. The SQLException from the failed
					// attempt is kept as cause.
					throw new XCryptoDatabaseFailure (e, "retrieving key group");
				}
			}
		}
	}
	
	/**
	 * Retrieves the key names of all members of the key group specified.
	 * 
	 * @return the key names of all members of the key group specified
	 */
	
	protected Hashtable retrieveMemberKeyNames ()
	throws XCrypto
	{
		// Maps member index (second column) to key name (first column), so a repeated index keeps
		// the last name read. Reads by the stored name, so init must have run first. A group with
		// no members yields an empty table.
		JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager (SystemProperties.getOLTPQueryRetryCount());
		Hashtable key_names = new Hashtable ();

		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{
				Connection      	cn      = null;
				CallableStatement   stmt    = null;
				ResultSet           rs      = null;
				
				try
				{
					cn = JdbcUtils.getConnection ();
				
					stmt = cn.prepareCall ("{call crypto_dea1_key_group_get (?)}");	
							
					stmt.setString (1, name);
				
					if (stmt.execute()==false)
						throw new XCryptoDatabaseFailure (null, "retrieving key group member keys");

					rs = stmt.getResultSet ();

					while (rs.next() == true)
					{
						String key_name  = rs.getString (1);
						String key_index = rs.getString (2);

						// Hashtable rejects null keys and values, so a null name or index throws
						// NullPointerException.
						key_names.put (key_index, key_name);
					}

					JdbcUtils.commitAndClose (cn, stmt, rs);
                }
				finally
				{
					JdbcUtils.cleanup (cn, stmt, rs);
				}
			}
			catch (SQLException e)
			{
				try
				{
					r_mgr.handleException (e);
				}
				catch (SQLException e2)
				{
					throw new XCryptoDatabaseFailure (e, "retrieving key group member keys");
				}
				// Rows read before the failure are dropped, so a retry never mixes results from
				// two reads.
				key_names.clear ();	
			}
		}
		
		return (key_names);
	}
	
	/**
	 * Verifies that the specified parameter is not <code>null</code>, throwing
	 * a <code>XInvalidParameter</code> exception if it is.
	 * 
	 * @param method_name name of the method that contains the parameter that is 
	 * 			being verified.
	 * @param parameter_name name of the parameter being verified.
	 * @param parameter parameter being verified.
	 * 
	 * @throws XInvalidParameter if the specified parameter is <code>null</code>.
	 */
	
	protected void verifyParameterNotNull (
			String method_name, String parameter_name, Object parameter)
	{
		// The fully qualified runtime class name is prefixed, so a subclass reports its own name
		// rather than ADesKeyGroup.
		if (parameter==null)
		{
			String class_name = getClass().getName();
			method_name = new StringBuffer().append (class_name).append (".").
													append (method_name).toString();
			throw new XInvalidParameter (method_name, parameter_name, "null");
		}
	}
		
	/**
	 * Rethrows the given exception as an <code>XCrypto</code> exception.
	 * <br>
	 * <br>For <code>XKeyConfigError</code> exceptions the name and operation fields
	 * are filled in with this group's name and the given operation if they are not set.
	 * <br>
	 * <br>Exceptions that are not <code>XCrypto</code> exceptions are wrapped in an
	 * XCryptoOperationFailure to ensure that a valid XCrypto exception is rethrown.
	 *
	 * @param  exception <code>Exception</code> object that needs no be cast to the 
	 * 		   appropriate <code>XCrypto</code> exception.
	 * @param  operation The operation name to specify.	
	 * 
	 * @throws XCrypto - The <code>XCrypto</code> exception that the originating exception.
	 */

	protected void handleException (Exception exception, String operation)
	throws XCrypto
	{							
		// Never returns normally: every path throws.
		if (exception instanceof XKeyConfigError)
		{
			XKeyConfigError e = (XKeyConfigError) exception;
			// The literal "<unknown>" is treated like null. Only unset fields are filled, and
			// values set where the exception was raised are kept.
			if (e.getName()==null || e.getName().equals("<unknown>"))
				e.setName(getName());
			if (e.getOperation()==null || e.getOperation().equals("<unknown>"))
				e.setOperation(operation);

			throw e;
		}

		if (exception instanceof XCrypto)
			throw ((XCrypto)exception);

		// Type is null when the group was never retrieved, hence the UNKNOWN fallback.
		DesKeyType type = getType();
		String type_str = (type==null) ? "UNKNOWN" : type.toString();

		throw new XCryptoOperationFailure (exception, getName(), type_str, operation);
	}
	
	/**
	 * Receives a set of keys, checks that the domain, type, and length are the same and 
	 * conforms to the domain and type of the key class instance. If any of these checks fail,
	 * an exception is thrown.
	 * 
	 * @param keys the key on which domain, type and length checks need to be done.
	 * 
	 * @exception XKeyConfigError if any of the checks performed against the keys fail.
	 * @exception XCrypto if any other error.
	 */
	protected void validateKeys (Enumeration keys) 
	throws XCrypto
	{
		// Keys are checked in enumeration order and checking stops at the first failure. An empty
		// enumeration passes. Length, type and domain are compared by reference, not with equals.
		String            operation  = "validate key group members";
		DesKeyLength curr       = null;
		DesKeyLength prev       = null;
		DesKey       key        = null;
		
		while (keys.hasMoreElements())
		{
			key = (DesKey) keys.nextElement();

			prev = curr;
			curr = key.getKeyLength();
		
			// The first key has no predecessor, so only its type and domain are checked. Each
			// later key is compared with the one before it, which is enough to force one shared
			// length across the group.
			if (prev!=null && curr!=prev)
			{
				throw new XKeyLengthError (
					key.getName(), curr, DesKeyLengthSet.getFromKeyLength(prev), operation);
			}
			
			if (key.getType()!=key_type)
			{
				throw new XInvalidConfigData (key.getName(), "key type",
								key.getType().toString(), key_type.toString(), operation);
			}
			if (key.getDomain()!=domain)
			{
				throw new XKeyDomainError (
					key.getName(), key.getDomain(), domain, operation);
			}
		}
	}
	
	//////
	//
	// Constructors
	//
	//////
	
	/**
	 * Creates a <code>ADesKeyGroup</code> object.
	 * 
	 */
	
	protected ADesKeyGroup()
	{
	}
	
	/**
	 * Creates a <code>ADesKeyGroup</code> object and retrieves its details
	 * from the database.
	 * 
	 * @param key_group_name the name with which to identify the DES key group object
	 *        in the database.
	 */
	
	protected ADesKeyGroup (String key_group_name)
	throws XCrypto
	{
		init(key_group_name);
	}
	
	//////
	//
	// Public Methods
	//
	//////
	
	/**
	 * Closes this key group object.
	 */
	abstract public void close ();

	/**
	 * Gets the name of this key group object.
	 * 
	 * @return The name of the key.
	 */
	
	public String getName ()
	{
		return (name);
	}
	
	/**
	 * Gets the type of this key group object.
	 * 
	 * @return the type of this key group object.
	 * 
	 * @see DesKeyType 
	 */
	
	public DesKeyType getType ()
	{
		return (key_type);
	}

	/**
	 * Gets the domain of this key group object.
	 * 
	 * @return the domain of this key group object.
	 * @see DesKeyDomain 
	 */
	public DesKeyDomain getDomain ()
	{
		return (domain);
	}

}

/*
 * Holds a partner's LU alias, TP name, mode and two flags, which the constructor parses from
 * strings.
 */
package belvidor.core.ipc;

/**
 * LU 6.2 partner address
 */
class 
LU62Address
{
	String	lu_alias;
	String	tp_name;

	// Mode name
	String	mode;
	
	boolean	conf_con;		// Use Confirm Conversation
	boolean	conf_pack;		// Use packet protocol


	public String
	toString ()
	{
		String temp;

		// With both flags set, alias "A" and TP "T" print as "A:T(cp)"; mode is never printed.
		temp = lu_alias + ":" + tp_name + "(";
		if (conf_con)  temp = temp + "c";
		if (conf_pack) temp = temp + "p";
		temp = temp + ")";

		return temp;
	}

	LU62Address (String lu_alias, String tp_name, String mode, String conf_con, String conf_pack)
	{
		this.lu_alias	= lu_alias;
		this.tp_name	= tp_name;
		this.mode	= mode;
		// Only a leading '1' sets a flag, and an empty string throws
		// StringIndexOutOfBoundsException.
		this.conf_con	= conf_con.charAt(0) == '1';
		this.conf_pack	= conf_pack.charAt(0) == '1';
	}
}

package belvidor.visacase.realtime;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One row of SQL_SELECT_ALL. The constructor reads columns by position, so reordering the select
 * list breaks it.
 */
public final class Merchant
{
	/** VC_MERCHANT SQL query for starting a local cache. Fields must match the correct order
	 * as is expected in the {@link #Merchant(ResultSet)} method. */
	public static final String SQL_SELECT_ALL =
		"select " +
		"a.id,right(b.name_location,2),a.participant,a.bin,a.smi,a.fpi " +
		"from " +
		"vc_merchant a with (nolock) inner join tm_card_acceptor b with (nolock) " +
		"on a.id=b.card_acceptor";

	private String country;
	private String fpi;
	private int participant;
	private String bin;
	private String smi;

	/**
	 * Column 1, the merchant id, is read by the caller as the map key, and columns 2 to 6 are read
	 * here. The inner join drops merchants with no card acceptor row. Country is the last two
	 * characters of name_location.
	 */
	public Merchant(ResultSet rs) throws SQLException
	{
		this.country = rs.getString(2);
		this.participant = rs.getInt(3);
		this.bin = rs.getString(4);
		this.smi = rs.getString(5);
		this.fpi = rs.getString(6);
	}

	/** Returns the BIN of this {@code Merchant} (from the VC_MERCHANT table). */
	public String getBin()
	{
		return bin;
	}

	/** Returns the Participant ID of this {@code Merchant} (from the VC_MERCHANT table). */
	public int getParticipant()
	{
		return participant;
	}

	/** Returns the FPI of this {@code Merchant} (from the VC_MERCHANT table). */
	public String getFpi()
	{
		return fpi;
	}

	/** Returns the SMI of this {@code Merchant} (from the VC_MERCHANT table). */
	public String getSmi()
	{
		return smi;
	}

	/** Returns the country code of this {@code Merchant} (from the TM_CARD_ACCEPTOR table). */
	public String getCountry()
	{
		return country;
	}
}

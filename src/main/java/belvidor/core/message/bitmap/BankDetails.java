/*
 * Holds a fixed 31-byte bank details subfield: a 9-byte bank identification followed by a 22-byte
 * branch identification. Constructors build the buffer from a raw array, a 31-char string or the
 * two parts, checking it as ANS through Validator. The getters slice the buffer by the size
 * constants, and the put methods resize a part with spaces and copy it into its slot.
 */
package belvidor.core.message.bitmap;

import belvidor.core.message.Validator;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/* Subfields - Fixed Length */
public class BankDetails
{
	// private members
	private byte[]
		data = null;

	// object size
	protected static final int
		BANK_ID_SIZE    = 9,
		BRANCH_ID_SIZE = 22,
		OBJECT_SIZE    = BANK_ID_SIZE + BRANCH_ID_SIZE + 0;

	public String toString()
	{
		return new String(data, 0, 0, OBJECT_SIZE);
	}

	/**
	* Empty constructor
	*/
	public BankDetails()
	{
		// A new object is all spaces, so both getters return blanks until a put.
		data = new byte[OBJECT_SIZE];
		for(int i = 0; i < OBJECT_SIZE; i++)
			data[i] = (byte)' ';
	}

	/**
	* byte[] constructor - validates length and ANS
	*/
	BankDetails (byte[] data)
			throws XFieldUnableToConstruct
	{
		// The array is adopted without copying and must be exactly OBJECT_SIZE (9 + 22 = 31) bytes
		// of ANS.
		if (data.length == OBJECT_SIZE && Validator.isValidAns (data, 0, OBJECT_SIZE))
			this.data = data;
		else
			throw new XFieldUnableToConstruct ("BankDetails(byte[])", data);
	}

	/**
	* String constructor - validates length and ANS
	*/
	public BankDetails (String data)
			throws XFieldUnableToConstruct
	{
		this.data = new byte[OBJECT_SIZE];
		// The string is checked before any copy, so on rejection the exception receives the
		// still-empty buffer rather than the input.
		if (data.length() == OBJECT_SIZE && Validator.isValidAns (data))
			data.getBytes(0, OBJECT_SIZE, this.data, 0);
		else
			throw new XFieldUnableToConstruct ("BankDetails(String)", this.data);
	}

	/**
	* String constructor
	*/
	public BankDetails (String bank_id, String branch_id)
			throws XFieldUnableToConstruct
	{
		this.data = new byte[OBJECT_SIZE];

		// real data
		bank_id = Convert.resize(bank_id, BANK_ID_SIZE, (char)0x20, true);
		// getBytes copies exactly BANK_ID_SIZE chars, so this relies on Convert.resize returning a
		// string of that length.
		bank_id.getBytes(0, BANK_ID_SIZE, this.data, 0);
		branch_id = Convert.resize(branch_id, BRANCH_ID_SIZE, (char)0x20, true);
		branch_id.getBytes(0, BRANCH_ID_SIZE, this.data, BANK_ID_SIZE);

		// Validation runs once on the combined buffer after both parts are written.
		if (!Validator.isValidAns(this.data,0,OBJECT_SIZE))
			throw new XFieldUnableToConstruct("BankDetails(String,String)", this.data);
	}

	byte[] getData()
	{
		return this.data;
	}

	/**
	* Unit test
	*/
	public static void main(String[] args)
	{
		try
		{
			System.out.println("--------- BankDetails ---------");
			// The whole-string form, the two-part form and the getters must all give the same 31
			// chars, with "BankDet." padded to nine and the 21-char branch padded to 22; exit
			// status is 0 on match, else 1.
			BankDetails temp = new BankDetails("BankDet. Branch Identification ");
			String test1  = temp.toString();
			String test2  = new BankDetails("BankDet.","Branch Identification").toString();
			String test3  = new StringBuffer().append(temp.getBankId()).append(temp.getBranchId()).toString();
			temp = new BankDetails();
			temp.putBankId("BankDet.");
			temp.putBranchId("Branch Identification");
			String test4  = temp.toString();
			System.out.println("Expected");
			System.out.println("|BankDet. Branch Identification |");
			System.out.println("|...............................|");
			System.out.println(new StringBuffer().append("|").append(test1).append("|").toString());
			System.out.println(new StringBuffer().append("|").append(test2).append("|").toString());
			System.out.println(new StringBuffer().append("|").append(test3).append("|").toString());
			System.out.println(new StringBuffer().append("|").append(test4).append("|").toString());
			if(test1.equals(test2) && test1.equals(test3) && test4.equals("BankDet. Branch Identification "))
				System.exit(0);
			System.out.println("DID NOT COMPARE CORRECTLY!");
			System.exit(1);
		}
		catch(XBelvidor xp)
		{
			xp.printStackTrace();
			System.exit(1);
		}
	}

	/**
	* Returns Bank Identification
	*/
	public String getBankId()
	{
		return new String(this.data, 0, 0, BANK_ID_SIZE);
	}

	/**
	* Updates Bank Identification
	*/
	public void putBankId(String bank_id)
			throws XFieldUnableToPutSubfield
	{
		bank_id = Convert.resize(bank_id, BANK_ID_SIZE, (char)0x20, true);
		// The resized value is validated before it is copied, so a rejected id leaves the buffer
		// unchanged.
		if (!Validator.isValidAns(bank_id))
			throw new XFieldUnableToPutSubfield(this, "Bank Id", bank_id);
		bank_id.getBytes(0, BANK_ID_SIZE, this.data, 0);
	}

	/**
	* Returns Branch Identification
	*/
	public String getBranchId()
	{
		// Branch bytes start right after the bank id, at offset 9.
		return new String(this.data, 0, BANK_ID_SIZE, BRANCH_ID_SIZE);
	}    

	/**
	* Updates Branch Identification
	*/
	public void putBranchId(String branch_id)
			throws XFieldUnableToPutSubfield
	{
		// Same order as putBankId: resize, validate, then write from offset BANK_ID_SIZE.
		branch_id = Convert.resize(branch_id, BRANCH_ID_SIZE, (char)0x20, true);
		if (!Validator.isValidAns(branch_id))
			throw new XFieldUnableToPutSubfield(this, "Branch Id", branch_id);
		branch_id.getBytes(0, BRANCH_ID_SIZE, this.data, BANK_ID_SIZE);
	}
}

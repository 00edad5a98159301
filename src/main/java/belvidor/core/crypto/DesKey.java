package belvidor.core.crypto;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.XInvalidParameter;
import belvidor.core.util.XSoftwareFailure;

/**
 * The DESKey object  is an interface to the real DES key
 * on the HSM. The operations on the key are delegated to an
 * <code>IDesKeyImpl</code>, while its configuration and values are
 * held in a <code>DesKeyContents</code>.
 */
public class DesKey
{
	private DesKeyContents key_contents;
	private IDesKeyImpl 	 		impl;

	/**
	 * Handles an exception thrown as a result of an operation made on this
	 * <code>DesKey</code> instance.
	 */
	protected void handleException(Exception exception, String operation)
		throws XCrypto
	{
		// XKeyConfigError is checked before the general XCrypto branch so that a missing name or
		// operation is filled in before it is rethrown. The literal "<unknown>" counts as missing,
		// the same as null.
		if (exception instanceof XKeyConfigError)
		{
			XKeyConfigError e = (XKeyConfigError)exception;
			if (e.getName() == null || e.getName().equals("<unknown>"))
			{
				e.setName(getName());
			}
			if (e.getOperation() == null || e.getOperation().equals("<unknown>"))
			{
				e.setOperation(operation);
			}
			throw e;
		}
		else if (!(exception instanceof XCrypto))
		{
			// Any exception that is not an XCrypto is wrapped, so callers only ever see XCrypto.
			// Every branch throws, so code after a catch that calls this method runs only when the
			// try block succeeded.
			throw new XCryptoOperationFailure(exception, this, operation);
		}
		else
		{
			throw (XCrypto)exception;
		}
	}

	/**
	 * Returns the domain of this <code>DesKey</code>.
	 *
	 * @return the domain of this <code>DesKey</code>.
	 *
	 * @see DesKeyDomain#NONE
	 * @see DesKeyDomain#ZONE
	 * @see DesKeyDomain#TERMINAL
	 */
	public DesKeyDomain getDomain()
	{
		return key_contents.getDomain();
	}

	/**
	 * Verifies that the specified value of this key under its parent is not
	 * <code>null</code> and that its length matches the configured key length.
	 *
	 * @param key_under_parent the value of this key under its parent.
	 */
	protected void verifyValueUnderParent(String key_under_parent) throws XCrypto
	{
		if(key_under_parent == null)
		{
			throw new XInvalidParameter("verifyValueUnderParent", "key_under_parent" , key_under_parent);
		}
		DesKeyLength configured_length = key_contents.getLength();
		// Length is judged from the character count alone, e.g. a 32-character value gives DOUBLE.
		DesKeyLength cryptogram_length = DesKeyLength.getFromCryptogram(key_under_parent);

		// The length mismatch is tested first. So the INVALID test below is reached only when the
		// configured length is INVALID too; any other bad length surfaces as XInvalidData.
		if (cryptogram_length != configured_length)
		{
			throw new XInvalidData(getName(), "key under parant",
								   "invalid cryptogram length", "<unknown>");
		}
		if(cryptogram_length == DesKeyLength.INVALID)
		{
			throw new XKeyLengthError(	getName(), cryptogram_length,
										null, "<unknown>");
		}
	}


    /**
    * Gets the value of this key under the HSM KSK.
    *
    * @return the value of this key under the HSM KSK.
    */
	public String getValueUnderKsk()
    {
    	return key_contents.getValueUnderKsk();
    }

	/**
	 * Returns the value of this key under its parent. If no such value
	 * is stored yet, it is exported from the HSM and stored.
	 * If this key is empty, an exception is thrown.
	 *
	 * @return the value of this key under its parent.
	 */
	public String getValueUnderParent() throws XCrypto
	{
		String value = null;
		try
		{
			/**
			 * Check that the key is not empty and that a
			 * parent name is configured (otherwise it
			 * can't be exported)
			 */
			if(isEmpty())
			{
				throw new XKeyEmpty(key_contents.getName());
			}
			value = key_contents.getValueUnderParent();
			// A key without a parent fails here even if a value under parent is already stored.
			if(getParentName() == null)
			{
				throw new XNoParentKeyConfigured(key_contents.getName());
			}
			// The HSM is asked only when no value is stored. The exported value is saved and
			// persisted, so later calls return it without another export.
			if(value == null)
			{
				value = impl.exportUnderParent(key_contents, getConnection());
				key_contents.setValueUnderParent(value);
				// commit the update to the database
				update();
			}
		}
		catch(Exception e)
		{
			handleException(e, "get value under parent");
		}
		return value;
	}

	/**
	 * Loads this key from a cryptogram.
	 *
	 * @see #getValueUnderKsk
	 * @param key_under_parent the double length value of this key encryption under
	 *		  its parent key (if DOUBLE length) or triple length
	 *		  value (if TRIPLE length)
	 */
	public void loadEncrypted(String key_under_parent) throws XCrypto
	{
		loadEncrypted(key_under_parent, null);
	}

	/**
	 * Loads this key from a cryptogram, using the
	 * specified check digits.
	 *
	 * @see #getValueUnderKsk
	 * @param key_under_parent the double length value of this key encryption under
	 *		  its parent key (if DOUBLE length) or triple length
	 *		  value (if TRIPLE length)
	 * @param check_digits the check digits to use in the load (*exclude* any
	 * spaces). This may be null.
	 */
	public void loadEncrypted(String key_under_parent, String check_digits)
		throws XCrypto
	{
		try
		{
			// The length is verified before the HSM is called, so a wrongly sized cryptogram never
			// reaches it.
			verifyValueUnderParent(key_under_parent);
			impl.loadEncrypted(key_under_parent, check_digits,
							   key_contents, getConnection());
			// The cryptogram is recorded only after the HSM has accepted it, and update() then
			// persists it.
			key_contents.setValueUnderParent(key_under_parent);
			// commit the changes to the database
			update();
		}
		catch (Exception e)
		{
			handleException(e, "load encrypted");
		}
	}

	/**
	 * Gets the <code>DesKeyLength</code> for this <code>DesKey</code>.
	 *
	 * @return the <code>DesKeyLength</code> for this <code>DesKey</code>.
	 *
	 * @see DesKeyLength#SINGLE
	 * @see DesKeyLength#DOUBLE
	 * @see DesKeyLength#TRIPLE
	 */
	public DesKeyLength getKeyLength()
	{
		return key_contents.getLength();
	}

	/**
	 * Reloads the contents of this <i>DesKey</i> by its name, so that
	 * changes made by another <i>DesKey</i> instance or by a
	 * utility are picked up.
	 */
	public void reload() throws XCrypto
	{
		String name = getName();
		if(name == null)
		{
			throw new XKeyUnknown("null","DES");
		}
		key_contents.retrieve(name);
	}


	/**
	 * Updates the databases with the current contents of the <code>DesKey</code>.
	 */
	protected void update() throws XCryptoDatabaseFailure
	{
		key_contents.update();
	}

	/**
	* Loads this key from a supplied clear key value.
	*
	* @param key_in_clear the value of this key in clear format (i.e. un-encrypted)
	*/
	public void loadClear(String key_in_clear)
		throws XCrypto
	{
		loadClear(key_in_clear, null);
	}
	/**
	* Loads this key from a supplied clear key value, using the specified
	* checkdigits.
	*
	* @param key_in_clear the value of this key in clear format (i.e. un-encrypted)
	*
	* @param check_digits the check digits that should be used in
	* loading. A null value can be supplied instead.
	*/

	public void loadClear(String key_in_clear,
		String check_digits) throws XCrypto
	{
		try
		{
		// The impl receives this DesKey rather than key_contents. Storing the loaded value is left
		// to the impl; only update() is called here.
		impl.loadClear(key_in_clear, check_digits, this, getConnection());
		update();
		}
		catch(Exception e)
		{
			handleException(e, "load clear");
		}
	}

	/**
	 * Return the name of the key
	 * @return the name of the DesKey
	 */
	public String getName()
	{
		return key_contents.getName();
	}

	public DesKeyType getType()
	{
		return key_contents.getType();
	}


	/**
    * Gets the check digits of this key.
    *
    * @return the check digits in String format. Note, this is
    * NOT a numeric representation of the check digits.
    */
   public String getCheckDigits()
   {
      return key_contents.getCheckDigits();
   }

	/**
	 * Gets this <code>DesKey</code> parity.
	 */
	public Parity getParity() throws XCrypto
	{
		return key_contents.getParity();
	}

	/**
	* Returns <i>true</i> if the key is empty.
	* @return <i>true</i> if the key is <b>empty</b>. otherwise it returns false */
	public boolean isEmpty()
	{
		return key_contents.isEmpty();
	}

	/**
	*  Closes the implementation of this key. Any error is recorded as an event.
	* This method will be called automatically when the
	* DesKey object is garbage collected.
	*
	* @see #delete()
	*/
	public void close()
	{
		try
		{
			// Errors are recorded rather than thrown, because this also runs from finalize().
			impl.close();
		}
		catch(XCrypto x)
		{
			EventRecorder.recordEvent(x);
		}
	}

	/**
	 * Both fields stay null. Any method that reaches impl or key_contents throws
	 * NullPointerException until init sets them.
	 */
	protected DesKey()
	{
		impl  			 = null;
		key_contents	 = null;
	}

	/**
	 * Creates a new <code>DesKey</code> using <code>impl</code> as its implementation.
	 */
	protected DesKey(IDesKeyImpl impl) throws XCrypto
	{
		init(impl);
	}

	/**
	 * Creates a new <code>DesKey</code> using <code>impl</code> and <code>key_contents</code>.
	 */
	protected DesKey(IDesKeyImpl impl, DesKeyContents key_contents) throws XCrypto
	{
		init(impl, key_contents);
	}

		/**
		* Clears this key, generates a new value for it and stores the result.
		*/
	public void generate() throws XCrypto
	{
		try
		{
			// The clear is persisted before the HSM generates a value. If generation fails, the
			// key remains cleared in the database.
			clear();
			impl.generate(key_contents, getConnection());
			update();
		}
		catch(Exception e)
		{
			handleException(e, "generate");
		}
	}

	/**
	 * Gets the key-type-specific information of this key.
	 * @return the key-type-specific information, e.g. a Dukpt key may be storing the Ksn
	 * in this field.
	 */
	public int getKeyTypeSpecificInfo()
	{
		return key_contents.getKeyTypeSpecificInfo();
	}

	/**
	 * All registered interested parties will be notified that the current
	 * <b>DesKey</b> has completed an operation in <code>elapsed_time</code>.
	 */
	public void notifyOperationCompleted(int elapsed_time)
	{
		CryptoCfgManager crypto_cfg_manager = CryptoManager.getStaticConfiguration();
		crypto_cfg_manager.notifyOperationCompletedListeners(this, elapsed_time);
	}

	/**
	 * Returns the variant generation type used with the key.
	 * @return the variant generation type used with the
	 *     <code>DesKey</code>
	 */
	public DesKeyVariant getVariantType()
	{
		return key_contents.getVariantType();
	}

	/**
	 * Sets the <code>DesKeyContents</code> of this instance to the specified <code>contents</code>.
	 *
	 * @param contents the contents to be set to this instance.
	 */
	protected void setContents(DesKeyContents contents)
	{
		key_contents = contents;
	}

	/**
	 * Returns the <code>DesKeyContents</code> of this instance.
	 *
	 * @return the <code>DesKeyContents</code> of this instance.
	 */
	public DesKeyContents getContents()
	{
		return key_contents;
	}

	/**
	 * Returns <code>true</code> if this key belongs to the <code>TERMINAL</code> domain.
	 *
	 * @return <code>true</code> if this key belongs to the <code>TERMINAL</code> domain.
	 */
	public boolean isTerminalKey()
	{
		boolean is_terminal = true;
		// A null domain yields false, as does any domain other than TERMINAL.
		if (getDomain() != DesKeyDomain.TERMINAL)
		{
			is_terminal = false;
		}
		return is_terminal;
	}

	/**
	 * Verifies that the specified <code>DesKeyDomain</code> of this
	 * <code>DesKey</code> is <code>TERMINAL</code> or <code>ZONE</code>. If
	 * it is not, sets the specified <code>DesKeyDomain</code> to <code>ZONE</code>.
	 */
	protected void verifyIsTerminalOrZoneKey() throws XKeyDomainError
	{
		DesKeyDomain domain = getDomain();
		// NONE, INVALID and a null domain are all coerced to ZONE. This changes only the in-memory
		// contents; nothing is persisted here.
		if (domain != DesKeyDomain.TERMINAL && domain != DesKeyDomain.ZONE)
		{
			key_contents.setDomain(DesKeyDomain.ZONE);
		}
	}

	/**
	 * All registered interested parties will be notified that the current
	 * <b>DesKey</b> has timed out.
	 */
	public void notifyOperationTimedOut()
	{
		CryptoCfgManager crypto_cfg_manager = CryptoManager.getStaticConfiguration();
		crypto_cfg_manager.notifyOperationTimeoutListeners(this);
	}

	/**
	 * Creates a copy of this DesKey with the same parameters as the current instance, but with <code>copy_name</code>.
	 *
	 * @param copy_name the name of the <code>DesKey</code> to be created
	 * @return a copy of this DesKey with the same parameters as the current instance, but with <code>copy_name</code>.
	 */
	public DesKey copy(String copy_name) throws XCrypto
	{
		verifyParameterNotNull("copy", "copy_name", copy_name);
		// A copy with this key's own name is rejected before anything is inserted.
		if(getName().equals(copy_name))
		{
			throw new XKeyAlreadyExists(getName());
		}
		DesKeyContents copy_contents = key_contents.copy(copy_name);
		// The contents are inserted before the DesKey is built. If construction then fails in
		// verifyParentDomain, the inserted copy stays in storage.
		copy_contents.insert();
		// The copy shares this key's impl, and init hands the new key to setupDesKey.
		return new DesKey(impl, copy_contents);
	}

	/**
	 * Populates the specified <code>copy</code> with the contents of this instance.
	 *
	 * @param copy the <code>copy</code> to be populated.
	 */
	public void copy(DesKey copy) throws XCrypto
	{
		verifyParameterNotNull("copy", "copy", copy);
		// Only the fields set below are transferred. The target keeps its own name, type and
		// key-type-specific info.
		DesKeyContents copy_contents = copy.getContents();
		copy_contents.setCheckDigits(key_contents.getCheckDigits());
		copy_contents.setCheckValue(key_contents.getCheckValue());
		copy_contents.setDomain(key_contents.getDomain());
		copy_contents.setHsmType(key_contents.getHsmType());
		copy_contents.setKeyLength(key_contents.getLength());
		copy_contents.setParentName(key_contents.getParentName());
		copy_contents.setParity(key_contents.getParity());
		copy_contents.setPinBlockFormat(key_contents.getPinBlockFormat());
		copy_contents.setValueUnderKsk(key_contents.getValueUnderKsk());
		// This reads the stored contents directly, so unlike getValueUnderParent() it triggers no
		// HSM export and may copy null.
		copy_contents.setValueUnderParent(key_contents.getValueUnderParent());
		copy_contents.setVariantType(key_contents.getVariantType());
		copy.update();
	}

	/**
	 * Verifies that a parameter is not <code>null</code>.
	 *
	 * @param method_name the name of the method calling this method.
	 * @param parameter_name the name of <code>parameter</code>.
	 * @param parameter the parameter to be verified.
	 */
	protected void verifyParameterNotNull(
		String method_name,
		String parameter_name,
		Object parameter)
	{
		if (parameter == null)
		{
			// The method name is qualified with the runtime class name, e.g.
			// "belvidor.core.crypto.DesKey.copy".
			String class_name = this.getClass().getName();
			method_name = new StringBuffer()
					.append(class_name)
					.append(".")
					.append(method_name)
					.toString();
			throw new XInvalidParameter(
						method_name,
						parameter_name,
						"null");
		}
	}

	/**
	 * Returns a connection to the HSM Service.
	 */
	protected ICryptoConnection getConnection() throws XCryptoCommsFailure
	{
		// A connection is requested on each operation rather than held by the key.
		ICryptoConnection connection = CryptoManager.getConnectionToHsmService();
		return connection;
	}

	/**
	 * Finaliser that closes this key. This
	 * method will be automatically called when this object
	 * is garbage collected.
	 */
	protected void finalize()
	{
		close();
	}

	/**
	* Clears the contents of this key and updates the database.
	*
	* @see #generate
	*
	*/

	public void clear() throws XCrypto
	{
		key_contents.clear();
		update();
	}

	/**
	 * Translates this key to an encryption under the new KSK. This method
	 * is used in changing the KSK of the HSM.
	 */
	public void encryptUnderNewKsk() throws XCrypto
	{
		try
		{
			impl.encryptUnderNewKsk(key_contents, getConnection());
		}
		catch(Exception e)
		{
			handleException(e, "encrypt under new KSK");
		}
	}


	/**
	 * Sets this <code>DesKey</code>'s <code>impl</code> to <code>impl</code>.
	 */
	protected void init(IDesKeyImpl impl)
	{
		verifyParameterNotNull("init", "impl", impl);
		this.impl = impl;
		// The field is assigned before setupDesKey so the impl can call back into this key.
		this.impl.setupDesKey(this);
	}

	/**
	 * Sets this <code>DesKey</code>'s <code>key_contents</code> to <code>key_contents</code>.
	 */
	protected void init(DesKeyContents key_contents)
		throws XCrypto
	{
		verifyParameterNotNull("init", "key_contents", key_contents);
		this.key_contents = key_contents;
		verifyParentDomain();
	}

	/**
	* Initialize both the impl by calling <code>init(IDesKeyImpl)</code>
	* and the key contents by calling <code>init(DesKeyContents)</code>.
	*/
	protected void init(IDesKeyImpl impl, DesKeyContents key_contents)
		throws XCrypto
	{
		// impl is attached first, so setupDesKey runs while key_contents may still be null.
		// verifyParentDomain needs the contents, so it runs last.
		init(impl);
		init(key_contents);
	}

	/**
	 * Delete this DESKey. Its contents are deleted and its implementation
	 * is closed. The <i>DesKey</i> must not be used afterwards.
	 */
	public void delete() throws XCrypto
	{
		// Contents are deleted before the impl is closed. If the delete throws, the impl stays
		// open.
		key_contents.delete();
		impl.close();
	}


	/**
	 * Returns true if this key belongs to the <code>ZONE</code> domain.
	 *
	 * @return <code>true</code> if this key belongs to the <code>ZONE</code> domain;
	 *         <code>false</code> if it is not.
	 */
	public boolean isZoneKey()
	{
		boolean is_zone = true;
		if (getDomain() != DesKeyDomain.ZONE)
		{
			is_zone = false;
		}
		return is_zone;
	}

	/**
	 * Verifies that the parent key of a <code>ZONE</code> <code>DesKey</code> doesn't
	 * belong to the <code>TERMINAL</code> domain. Otherwise, it
	 * throws an <code>XKeyDomainError</code>.
	 */
	protected void verifyParentDomain() throws XCrypto
	{
		// Only ZONE keys are checked. A ZONE key may not have a TERMINAL parent; keys in any other
		// domain may have a parent in any domain.
		if (getDomain() == DesKeyDomain.ZONE)
		{
			String parent_name = getParentName();
			if (parent_name != null)
			{
				DesKeyContents parent_contents = getContents().getParentKeyContents();
				if (parent_contents.getDomain() == DesKeyDomain.TERMINAL)
				{
					throw new XKeyDomainError(
								parent_name +
								" with dependent key " +
								getName(),
								DesKeyDomain.TERMINAL,
								DesKeyDomain.ZONE,
								"act as parent");
				}
			}
		}
	}

	/**
	 * Gets the name of the parent key if any is specified for this key.
	 *
	 * @return parent key name of this key
	 */
	public String getParentName()
	{
		return key_contents.getParentName();
	}

	public static class KeyOperation
	{
		public static final String LOAD_CLEAR_VALUE = "Load an Unencrypted Value";
		/**
		* This is the same as <code>LOAD_ENCRYPTED</code>
		**/
		public static final String IMPORT_KEY = "Import/Load Encrypted Value";

		/**
		 * This has the same text as IMPORT_KEY, so the two share one entry in ordinal_mapper.
		 */
		public static final String LOAD_ENCRYPTED = "Import/Load Encrypted Value";

		public static final String EXPORT_UNDER_PARENT = "Export Under Parent Key";

		public static final String  GENERATE_RANDOM = "Generate random value for key";

		public static final String  ENCRYPT_UNDER_NEW_KSK = "Translate to encryption under new Key Storage Key";

		public static final String  GENERATE_VISA_PIN = "Generate Visa PIN";
		public static final String  VERIFY_VISA_PIN = "VISA PIN verification";
		public static final String  VERIFY_IBM_PIN = "IBM PIN verification";
		public static final String  GENERATE_PVV = "Generate PVV(Visa)";
		public static final String  GENERATE_IBM_PIN = "Generate IBM PIN";
		public static final String  GENERATE_IBM_PIN_OFFSET = "Generate IBM PIN Offset";
		public static final String  TRANSLATE_DUKPT_PIN = "Translate Dukpt Pin With Derived Ipek";

		public static final String GENERATE_CVV
			= "Generate CVV(Visa)";
		public static final String VERIFY_CVV
		 = "Verify CVV(Visa)";

		public static final String AUTHENTICATE_MESSAGE = "Message authentication (MAC)";

		public static final String TRANSLATE_PIN = "PIN Translation";

		public final static String TRANSLATE_UNDER_PARENT_NO_VARIANT = "Translate to encryption under parent not using variant.";

		public final static String TRANSLATE_UNDER_PARENT_USING_VARIANT = "Translate to encryption under parent using specific variant.";

		/**
		 * Maps each operation string to its ordinal. Keys are the strings, so constants with equal
		 * text collapse into one entry.
		 */
		private static Hashtable ordinal_mapper = new Hashtable();
		static
		{
			ordinal_mapper.put(LOAD_CLEAR_VALUE, new Integer(OrdinalValue.LOAD_CLEAR_VALUE_ORDINAL_VALUE));
			ordinal_mapper.put(IMPORT_KEY, new Integer(OrdinalValue.IMPORT_KEY_ORDINAL_VALUE));
			ordinal_mapper.put(LOAD_ENCRYPTED, new Integer(OrdinalValue.LOAD_ENCRYPTED_ORDINAL_VALUE));
			ordinal_mapper.put(EXPORT_UNDER_PARENT, new Integer(OrdinalValue.EXPORT_UNDER_PARENT_ORDINAL_VALUE));
			ordinal_mapper.put(GENERATE_RANDOM, new Integer(OrdinalValue.GENERATE_RANDOM_ORDINAL_VALUE));
			ordinal_mapper.put(ENCRYPT_UNDER_NEW_KSK, new Integer(OrdinalValue.ENCRYPT_UNDER_NEW_KSK_ORDINAL_VALUE));
			ordinal_mapper.put(GENERATE_VISA_PIN, new Integer(OrdinalValue.GENERATE_VISA_PIN_ORDINAL_VALUE));
			ordinal_mapper.put(VERIFY_VISA_PIN, new Integer(OrdinalValue.VERIFY_VISA_PIN_ORDINAL_VALUE));
			ordinal_mapper.put(VERIFY_IBM_PIN, new Integer(OrdinalValue.VERIFY_IBM_PIN_ORDINAL_VALUE));
			ordinal_mapper.put(GENERATE_PVV, new Integer(OrdinalValue.GENERATE_PVV_ORDINAL_VALUE));
			ordinal_mapper.put(GENERATE_IBM_PIN, new Integer(OrdinalValue.GENERATE_IBM_PIN_ORDINAL_VALUE));
			ordinal_mapper.put(GENERATE_IBM_PIN_OFFSET, new Integer(OrdinalValue.GENERATE_IBM_PIN_OFFSET_ORDINAL_VALUE));
			ordinal_mapper.put(TRANSLATE_DUKPT_PIN, new Integer(OrdinalValue.TRANSLATE_DUKPT_PIN_ORDINAL_VALUE));
			ordinal_mapper.put(GENERATE_CVV, new Integer(OrdinalValue.GENERATE_CVV_ORDINAL_VALUE));
			ordinal_mapper.put(VERIFY_CVV, new Integer(OrdinalValue.VERIFY_CVV_ORDINAL_VALUE));
			ordinal_mapper.put(AUTHENTICATE_MESSAGE, new Integer(OrdinalValue.AUTHENTICATE_MESSAGE_ORDINAL_VALUE));
			ordinal_mapper.put(TRANSLATE_PIN, new Integer(OrdinalValue.TRANSLATE_PIN_ORDINAL_VALUE));
			ordinal_mapper.put(TRANSLATE_UNDER_PARENT_NO_VARIANT, new Integer(OrdinalValue.TRANSLATE_UNDER_PARENT_NO_VARIANT_ORDINAL_VALUE));
			ordinal_mapper.put(TRANSLATE_UNDER_PARENT_USING_VARIANT, new Integer(OrdinalValue.TRANSLATE_UNDER_PARENT_USING_VARIANT_ORDINAL_VALUE));
		}

		/**
		 * Gets the ordinal value for the specified <code>key_operation</code>.
		 * @param key_operation one of the <code>KeyOperation</code> constants.
		 * @return an int value indicating the ordinal value.
		 */
		public static int getOrdinalValueForKeyOperation(String key_operation)
		{
			// A null key_operation throws NullPointerException from Hashtable.get before this
			// check is reached.
			Integer ret_value = (Integer)ordinal_mapper.get(key_operation);
			if(ret_value == null)
			{
				throw new XSoftwareFailure("A call to " +
										   "DesKey.KeyOperation.getOrdinalValueForKeyOperation() " +
										   "was made for an unknown operation ['" +
										   key_operation + "']");
			}
			return ret_value.intValue();
		}

		/**
		 * Gets the corresponding key operation for an ordinal value supplied.
		 * @return the correspongding key operation name for the ordinal
		 * value.
		 */
		public static String getKeyOperationFromOrdinalValue(int ordinal_value)
		{
			Integer ord_value = new Integer(ordinal_value);
			String ret_value = null;
			// the mapper is keyed by operation, so search its values
			Enumeration operations = ordinal_mapper.keys();
			// The lookup is a linear scan. If two distinct strings ever shared an ordinal, the one
			// returned would depend on Hashtable enumeration order. Today only ordinal 2 is
			// shared, and it belongs to a single string.
			while (operations.hasMoreElements())
			{
				Object operation = operations.nextElement();
				if (ord_value.equals(ordinal_mapper.get(operation)))
				{
					ret_value = (String)operation;
					break;
				}
			}
			// Gaps in the numbering, e.g. 3, 7, 8, 18 or 22 to 29, have no operation and throw
			// XSoftwareFailure.
			if(ret_value == null)
			{
				throw new XSoftwareFailure("A call to " +
										   "DesKey.KeyOperation.getKeyOperationFromOrdinalValue() " +
										   "was made with an unknown ordinal value ['" +
										   ordinal_value + "']");
			}
			return ret_value;
		}

		/**
		 * This class contains all the ordinal values that
		 * have been assigned to the different kind of operations.
		 */
		public static final class OrdinalValue
		{
			public final static int LOAD_CLEAR_VALUE_ORDINAL_VALUE = 1;
			/**
			 * IMPORT_KEY and LOAD_ENCRYPTED share ordinal 2, so 3 is never assigned.
			 */
			public final static int IMPORT_KEY_ORDINAL_VALUE = 2;
			public final static int LOAD_ENCRYPTED_ORDINAL_VALUE = 2;
			public final static int EXPORT_UNDER_PARENT_ORDINAL_VALUE = 4;
			public final static int GENERATE_RANDOM_ORDINAL_VALUE = 5;
			public final static int ENCRYPT_UNDER_NEW_KSK_ORDINAL_VALUE = 6;

			public final static int GENERATE_VISA_PIN_ORDINAL_VALUE = 9;
			public final static int VERIFY_VISA_PIN_ORDINAL_VALUE = 10;
			public final static int VERIFY_IBM_PIN_ORDINAL_VALUE = 11;
			public final static int GENERATE_PVV_ORDINAL_VALUE = 12;
			public final static int GENERATE_IBM_PIN_ORDINAL_VALUE = 13;
			public final static int GENERATE_IBM_PIN_OFFSET_ORDINAL_VALUE = 14;
			public final static int TRANSLATE_DUKPT_PIN_ORDINAL_VALUE = 15;
			public final static int GENERATE_CVV_ORDINAL_VALUE = 16;
			public final static int VERIFY_CVV_ORDINAL_VALUE = 17;

			public final static int AUTHENTICATE_MESSAGE_ORDINAL_VALUE = 20;

			public final static int TRANSLATE_PIN_ORDINAL_VALUE = 21;

			public final static int TRANSLATE_UNDER_PARENT_NO_VARIANT_ORDINAL_VALUE = 30;

			public final static int TRANSLATE_UNDER_PARENT_USING_VARIANT_ORDINAL_VALUE = 31;
		}
	}
}

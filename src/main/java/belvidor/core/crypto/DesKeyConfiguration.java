package belvidor.core.crypto;

import belvidor.core.util.XInvalidParameter;

/**
 * Holds a key's configuration. Only the full constructors route values through the validating
 * setters.
 */
public class DesKeyConfiguration
{
	private final String		name;
	private String 		parent_name;
	private Parity 		parity;
	private DesKeyLength 	length;
	private DesKeyType 	type;
	private DesKeyDomain 	domain;
	private PinBlockFormat pin_block_format;
	private DesKeyVariant variant;
	private HsmType			hsm_type;
	private String			ibm_pin_scheme_name;
	private boolean		is_volatile;
	private int 			storage_scheme;
	private String 		custom_class_unique_name;
	private String 		additional_data;
	private int 			key_type_specific_info;

	/**
	 * Sets the parent key name. If <b>null</b> or blank, then this key
	 * is assumed to have no parent key.
	 */
	public void setParentName(String parent_name)
	{
		// A blank name is normalised to null, e.g. "   " becomes null. Code that tests for "no
		// parent" can then check null only.
		if((parent_name != null) && ("".equals(parent_name.trim())))
		{
			parent_name = null;
		}
		this.parent_name = parent_name;
	}

	/**
	 * Sets <code>ibm_pin_scheme_name</code> of this <code>DesKeyConfiguration</code> to the
	 * specified <code>ibm_pin_scheme_name</code>.
	 *
	 * @param ibm_pin_scheme_name the name of the <code>IPinSchemeKeys</code> to be assigned to this <code>DesKey</code>.
	 */
	public void setIbmPinSchemeName(String ibm_pin_scheme_name)
	{
		this.ibm_pin_scheme_name = ibm_pin_scheme_name;
	}

	/**
	 * Gets the parent key name for this configuration
	 */
	public String getParentName()
	{
		return parent_name;
	}

	/**
	 * Gets this <code>DesKey</code>'s <code>DesKeyDomain</code>.
	 */
	public DesKeyDomain getDomain()
	{
		return domain;
	}

	/**
	 * Sets this <code>DesKeyDomain</code> to <code>domain</code>.
	 */
	public void setDomain(DesKeyDomain domain)
	{
		this.domain = domain;
	}

	/**
	 * Gets this <code>DesKey</code>'s storage scheme.
	 */
	public int getStorageScheme()
	{
		return storage_scheme;
	}

	public String getCustomClassUniqueName()
	{
		return custom_class_unique_name;
	}

	/**
	 * Sets this <code>DesKey</code>'s storage scheme to <code>storage_scheme</code>.
	 */
	public void setStorageScheme(int storage_scheme)
	{
		this.storage_scheme = storage_scheme;
	}

	public void setCustomClassUniqueName(String custom_class_unique_name)
	{
		this.custom_class_unique_name = custom_class_unique_name;
	}

	/**
	 * Gets the <code>HsmType</code> for this <code>DesKeyConfiguration</code>.
	 *
	 * @return the <code>HsmType</code> for this <code>DesKeyConfiguration</code>.
	 * @see HsmType
	 */
	public HsmType getHsmType()
	{
		return hsm_type;
	}

	/**
	 * Sets the <code>HsmType</code> for this <code>DesKeyConfiguration</code>
	 * to the specified <code>hsm_type</code>.
	 *
	 * @param hsm_type the <code>HsmType</code> for this <code>DesKeyConfiguration</code>
	 *                 to be set to.
	 * @see HsmType
	 */
	public void setHsmType(HsmType hsm_type)
	{
		if (hsm_type == null)
		{
			throw new XInvalidParameter("setHsmType", "hsm_type", "null");
		}
		this.hsm_type = hsm_type;
	}

	/**
	 * Gets the <code>Variant</code> used in the generation of this <code>DesKeyConfiguration</code>.
	 *
	 * @see DesKeyVariant
	 */
	public DesKeyVariant getVariant()
	{
		return variant;
	}

	/**
	 * The variant mode to be used when generating this <code>DesKey</code>.
	 * If <code>null</code>, <code>DesKeyVariant.NONE</code> is used.
	 *
	 * @param variant the variant mode to be used when generating this <code>DesKey</code>.
	 * @see DesKeyVariant
	 */
	public void setVariant(DesKeyVariant variant)
	{
		this.variant = (variant == null ? DesKeyVariant.NONE : variant);
	}

	/**
	 * Sets the <code>DesKeyLength</code> for this <code>DesKeyConfiguration</code>
	 * to <code>length</code>
	 *
	 * @param length the <code>DesKeyLength</code> for this <code>DesKeyConfiguration</code>
	 *               to be set to.
	 *
	 * @see #getLength
	 * @see DesKeyLength
	 */
	public void setKeyLength(DesKeyLength length)
	{
		// setKeyLength and setLength apply the same null check and store to the same field.
		if (length == null)
		{
			throw new XInvalidParameter("setKeyLength", "length", "null");
		}
		this.length = length;
	}

	/**
	 * Returns whether or not this DesKeyConfiguration is volatile.
	 *
	 * @return  true if this DesKeyConfiguration is volatile; false if it is not.
	 */
	public boolean isVolatile()
	{
		return is_volatile;
	}

	/**
	 * Gets the name of this <code>DesKeyConfiguration</code>.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Gets the <code>DesKeyType</code> of this <code>DesKeyConfiguration</code>.
	 *
	 * @return the <code>DesKeyType</code> of this <code>DesKeyConfiguration</code>.
	 *
	 * @see DesKeyType
	 */
	public DesKeyType getType()
	{
		return type;
	}

	/**
	 * Sets this <code>DesKeyType</code> for this <code>DesKeyConfiguration</code>
	 * to <code>type</code>.
	 *
	 * @param type the <code>DesKeyType</code> for this <code>DesKeyConfiguration</code>
	 *             to be set to.
	 *
	 * @see #getType
	 * @see DesKeyType
	 */
	public void setType(DesKeyType type)
	{
		if (type == null)
		{
			throw new XInvalidParameter("setKeyType", "type", "null");
		}
		this.type = type;
	}

	/**
	 * Gets this <code>DesKeyConfiguration</code> parity.
	 */
	public Parity getParity()
	{
		return parity;
	}

	/**
	 * Sets this <code>DesKeyConfiguration</code> parity to <code>parity</code>.
	 */
	public void setParity(Parity parity)
	{
		if (parity == null)
		{
			throw new XInvalidParameter("setParity", "parity", "null");
		}
		this.parity = parity;
	}

	/**
	 * @return this DesKeyConfiguration key length.
	 * @see DesKeyLength
	 */
	public DesKeyLength getLength()
	{
		return length;
	}

	/**
	 * Sets this <code>DesKeyLength</code> for this <code>DesKeyConfiguration</code>
	 * to the specified <code>length</code>. If the <code>length</code>
	 * specified is null then an <code>XInvalidParameter</code> is thrown.
	 *
	 * @param length the <code>DesKeyLength</code> for this <code>DesKeyConfiguration</code>
	 *				 to be set to
	 *
	 * @see #getLength
	 * @see DesKeyLength
	 */
	public void setLength(DesKeyLength length)
	{
		if(length == null)
		{
			throw new XInvalidParameter("setLength", "length", "null");
		}
		this.length = length;
	}

	/**
	 * Default constructor for the DesKey Configuration
	 */
	private DesKeyConfiguration()
	{
		// name is final, so it is assigned here and never changes.
		name = null;
		is_volatile = false;
	}

	/**
	 * Constructor for a key configuration with default parameters
	 * @param name - name of the key to configure
	 */
	public DesKeyConfiguration(String name)
	{
		// Every other field is left at its Java default. Length, type, parity and hsm_type are
		// null and variant is null rather than NONE, because no setter runs.
		this.name = name;
	}

	/**
	 * Constructor for the DesKey Configuration with additional parameters
	 * @param name - name of the desKey
	 * @param parent_name
	 * @param length - key length
	 * @param type - key type
	 * @param domain
	 * @param parity
	 * @param variant
	 * @param hsm_type
	 */
	public DesKeyConfiguration(String name, String parent_name, DesKeyLength length,
							   DesKeyType type, DesKeyDomain domain, Parity parity,
							   PinBlockFormat pin_block_format, DesKeyVariant variant, HsmType hsm_type, String pin_scheme_name, boolean is_volatile)
	{
		// The storage scheme defaults to 0.
		this(name, parent_name, length, type, domain, parity, pin_block_format, variant, hsm_type, pin_scheme_name, is_volatile, 0);
	}


	/**
	 * Constructor for a <i>DesKeyConfiguration</i> with a storage scheme.
	 */
	public DesKeyConfiguration(String name,
					   String parent_name,
					   DesKeyLength length,
					   DesKeyType type,
					   DesKeyDomain domain,
					   Parity parity,
					   PinBlockFormat pin_block_format,
					   DesKeyVariant variant,
					   HsmType hsm_type,
					   String ibm_pin_scheme_name,
					   boolean is_volatile,
					   int storage_scheme)
	{
		this(name,
				parent_name,
				length,
				type,
				domain,
				parity,
				pin_block_format,
				variant,
				hsm_type,
				ibm_pin_scheme_name,
				is_volatile,
				storage_scheme,
				null,
				null);
	}

	/**
	 * Constructor for a <i>DesKeyConfiguration</i> with a storage scheme,
	 * custom class unique name and additional data.
	 */
	public DesKeyConfiguration(String name,
					   String parent_name,
					   DesKeyLength length,
					   DesKeyType type,
					   DesKeyDomain domain,
					   Parity parity,
					   PinBlockFormat pin_block_format,
					   DesKeyVariant variant,
					   HsmType hsm_type,
					   String ibm_pin_scheme_name,
					   boolean is_volatile,
					   int storage_scheme,
					   String custom_class_unique_name,
					   String additional_data)
	{
		this(name,
				parent_name,
				length,
				type,
				domain,
				parity,
				pin_block_format,
				variant,
				hsm_type,
				ibm_pin_scheme_name,
				is_volatile,
				storage_scheme,
				custom_class_unique_name,
				additional_data,
				0);
	}

	/**
	 * Constructor for a <i>DesKeyConfiguration</i> with all parameters.
	 */
	public DesKeyConfiguration(String name,
					   String parent_name,
					   DesKeyLength length,
					   DesKeyType type,
					   DesKeyDomain domain,
					   Parity parity,
					   PinBlockFormat pin_block_format,
					   DesKeyVariant variant,
					   HsmType hsm_type,
					   String ibm_pin_scheme_name,
					   boolean is_volatile,
					   int storage_scheme,
					   String custom_class_unique_name,
					   String additional_data,
					   int key_specific_info)
	{
        // The setters run in this order, so a null length, type, parity or hsm_type throws
        // XInvalidParameter. Domain, pin block format, pin scheme name and custom data may be
        // null.
        this.name = name;
		setParentName(parent_name);
		setLength(length);
		setType(type);
		setDomain(domain);
		setParity(parity);
		setPinBlockFormat(pin_block_format);
		// A null variant is stored as DesKeyVariant.NONE.
		setVariant(variant);
		setHsmType(hsm_type);
		setIbmPinSchemeName(ibm_pin_scheme_name);
		this.is_volatile = is_volatile;
		setStorageScheme(storage_scheme);
		setCustomClassUniqueName(custom_class_unique_name);
		setAdditionalData(additional_data);
		setKeyTypeSpecificInfo(key_specific_info);
    }

	/**
	 * Gets the key-type-specific information for this <code>DesKeyConfiguration</code>.
	 *
	 * @return the key-type-specific information for this <code>DesKeyConfiguration</code>
	 * @see #key_type_specific_info
	 */
	public int getKeyTypeSpecificInfo()
	{
		return key_type_specific_info;
	}

	/**
	 * Marks this <code>DesKeyConfiguration</code> as volatile.
	 */
	public void setVolatile()
	{
		// There is no setter back to false. Once marked, a configuration stays volatile.
		is_volatile = true;
    }

	/**
	 * Sets key-type-specific information for this <code>DesKeyConfiguration</code> to <code>key_type_specific_info</code>.
	 *
	 * @param key_type_specific_info the key-type-specific information for this <code>DesKeyConfiguration</code> to be set to.
	 * @see #key_type_specific_info
	 */
	public void setKeyTypeSpecificInfo(int key_type_specific_info)
	{
		this.key_type_specific_info = key_type_specific_info;
	}

	/**
	 * Gets the additional data of this <code>DesKeyConfiguration</code>.
	 *
	 * @return the additional data
	 * @see #additional_data
	 */
	public String getAdditionalData()
	{
		return additional_data;
	}

	/**
	 * Sets this <code>DesKeyConfiguration</code>'s <code>additional_data</code> to <code>additional_data</code>.
	 *
	 * @param additional_data the additional data
	 * @see #getAdditionalData
	 * @see #additional_data
	 */
	public void setAdditionalData(String additional_data)
	{
		this.additional_data = additional_data;
	}


	/**
	 * Gets this <code>DesKey</code>'s <code>PinBlockFormat</code>.
	 */
	public PinBlockFormat getPinBlockFormat()
	{
		return pin_block_format;
	}

	/**
	 * Sets this <code>DesKey</code>'s <code>PinBlockFormat</code> to
	 * <code>pin_block_format</code>.
	 *
	 * @param pin_block_format the <code>PinBlockFormat</code> to be assigned to this <code>DesKey</code>.
	 */
	public void setPinBlockFormat(PinBlockFormat pin_block_format)
	{
		this.pin_block_format = pin_block_format;
	}

	/**
	 * Copies this <code>DesKeyConfiguration</code> to a new <code>DesKeyConfiguration</code> with
	 * the specified <code>name</code>. All other fields except the key-type-specific
	 * information get the same values as this <code>DesKeyConfiguration</code>.
	 */
	public DesKeyConfiguration copy(String name)
	{
		// key_type_specific_info is not passed, so the copy gets 0 through the 14-argument
		// constructor. Passing through the constructor also re-runs the setter checks.
		return new DesKeyConfiguration(	name,
										parent_name,
										length,
										type,
										domain,
										parity,
										pin_block_format,
										variant,
										hsm_type,
										ibm_pin_scheme_name,
										is_volatile,
										storage_scheme,
										custom_class_unique_name,
										additional_data);
	}

	/**
	 * Gets the name of the <code>IPinSchemeKeys</code> to be assigned to this <code>DesKey</code>.
	 */
	public String getIbmPinSchemeName()
	{
		return ibm_pin_scheme_name;
	}
}

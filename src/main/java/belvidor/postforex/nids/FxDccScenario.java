package belvidor.postforex.nids;

import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlParser;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.util.Convert;
import belvidor.postforex.xml.ForexOffer;
import belvidor.postforex.xml.ForexOfferSet;

/**
 * Tracks which conversion offers (FX, DCC, scheme) a message carries and their amounts, and folds
 * the consumer's choice back into that state.
 */
public class FxDccScenario
{
	// cstr
	public FxDccScenario()
	{
		this.scenario = NONE;

		if (debug)
		{
			System.out.println ("FxDccScenario is created.");
		}
	} // end constructor

	// debug flag
	protected boolean debug = false;

	// constants
	public static final String NONE = "NONE";
	/**
	 * Scenario values and offer types share strings: FX equals OFFER_FX and DCC equals OFFER_DCC.
	 */
	public static final String FX = "FX";
	public static final String DCC = "DCC";
	public static final String FX_AND_DCC = "FX_DCC";
	public static final String OFFER_FX = "FX";
	public static final String OFFER_DCC = "DCC";
	public static final String OFFER_SCHEME = "SCHEME";

	// scheme conversion
	protected boolean scheme_conversion = false;

	// current scenario
	protected String scenario = NONE;

	/**
	 * Accepting keeps the scenario and clears the scheme flag. Declining with a scheme offer keeps
	 * the scenario but swaps in the scheme placeholder amounts. Declining without one drops only
	 * the DCC part, so FX_DCC becomes FX and FX stays FX.
	 */
	public void setScenarioFromConsumerChoice (boolean yes_vs_no)
	{
		// consumer accepted the offered conversion
		if (yes_vs_no)
		{
			this.scheme_conversion = false;
		}
		// consumer declined and the scheme offered a conversion
		else if (this.scheme_conversion)
		{
			setSchemeConversionFields();
		}
		// consumer declined and no scheme conversion was offered: drop the DCC part
		else
		{
			this.scheme_conversion = false;

			// isDcc is tested first, so the second test can only match FX_DCC.
			if (isDcc())
			{
				this.setScenario (FxDccScenario.NONE);
			}
			else if (isDccOrFxAndDcc())
			{
				this.setScenario (FxDccScenario.FX);
			}
		}
	}
	
	/**
	 * FxDccSingleAmountAuth treats a twelve-zero settle amount as a scheme conversion when no card
	 * amount is present.
	 */
	public void setSchemeConversionFields()
	{
		this.settle_amount = "000000000000";
		this.card_amount = null;
		this.settle_conv_rate = "00000000";
		this.card_conv_rate = null;
		this.card_currency = null;

		// A settle fee becomes a debit-signed zero, "D" plus eight zeros, only when the matching
		// transaction fee exists. Otherwise it stays unset.
		if (this.tran_fee == null)
		{
			this.settle_fee = null;
		}
		else
		{
			this.settle_fee = "D00000000";
		}

		this.card_fee = null;

		if (this.tran_proc_fee == null)
		{
			this.settle_proc_fee = null;
		}
		else
		{
			this.settle_proc_fee = "D00000000";
		}
	}

	// fields from ForexOffer object
	protected Hashtable offer_table = null;

	protected String card_amount = null;
	protected String card_conv_rate = null;
	protected String card_currency = null;
	protected String card_fee = null;

	protected String settle_amount = null;
	protected String settle_currency = null;
	protected String settle_conv_rate = null;
	protected String settle_conv_date = null;
	protected String settle_fee = null;
	protected String settle_proc_fee = null;

	protected String tran_amount = null;
	protected String tran_currency = null;
	protected String tran_fee = null;
	protected String tran_proc_fee = null;

	protected String settle_markup = null;
	protected String card_markup = null;
	protected String receiving_institution_id = null;

	/**
	 * Determine the type of offer (by reading from the structure data element) and 
	 * populate the fields in this object with the corresponding values.
	 * @param msg ... the message we are using
	 */
	public void determine (Iso8583Post msg)
		throws Exception
	{
		// Only the scenario and the offer table are reset here. The other fields keep values from
		// an earlier call unless an offer overwrites them.
		this.offer_table = new Hashtable (3);

		this.scenario = NONE;

		// With a null message the scenario stays NONE and the table stays empty.
		if (msg != null)
		{
			this.tran_amount = msg.getField (4);
			this.tran_currency = msg.getField (49);
			this.tran_proc_fee = msg.getField (30);
			this.settle_proc_fee = msg.getField (31);

			StructuredData stdata = msg.getStructuredData();
			ForexOfferSet offer_set = null;
			
			if (stdata != null)
			{
				String forex_offer_set = stdata.get("ForexOfferSet");
				if (forex_offer_set != null)
				{
					XmlParser parser = new XmlParser();
					XmlElement element = parser.parse(forex_offer_set);
					offer_set = new ForexOfferSet(element);
				}
			}
			
			// Generate ForexOfferSet from existing fields.
			// This does not imply that an FX offer was successfully completed but rather 
			// that we came out of the network a little short of fields. It is up to the 
			// calling object to determine accuracy.
			if (offer_set == null)
			{
				// then existing FX fields present
				if (msg.getField (5) != null && ! msg.getField (
					5).equals (Convert.resize ("",
						12, '0', false)))
				{
					// This offer is typed FX, so this path can only give the FX scenario. Field 50
					// serves as both the terminal local currency and the settle currency.
					offer_set = new ForexOfferSet();
					ForexOffer offer = new ForexOffer();

					offer.setType (FxDccScenario.FX);
					offer.setTerminalLocalCurrency (msg.getField (50));
					offer.setAmountSettle (msg.getField (5));
					offer.setCurrencySettle (msg.getField (50));
					offer.setConversionRateSettle (msg.getField (9));
					offer.setDateConversion (msg.getField (16));
					offer.setAmountFeeTran (msg.getField (28));
					offer.setAmountFeeSettle (msg.getField (29));
					offer.setReceivingInstitutionId(msg.getField(100));

					offer_set.addForexOffer (offer);
				}
			}

			if (offer_set != null)
			{
				Enumeration elements = offer_set.getForexOffer().elements();
				ForexOffer offer;

				while (elements.hasMoreElements())
				{
					offer = (ForexOffer) elements.nextElement();

					// Offers are keyed by type. A later offer of the same type replaces the
					// earlier one here and overwrites the fields set below.
					offer_table.put (offer.getType(), offer);

					// scheme conversion
					if (offer.getType().equalsIgnoreCase (OFFER_SCHEME))
					{
						if (debug)
						{
							System.out.println ("Scheme Conversion");
						}

						// get reference conversion fields
						this.scheme_conversion = true;
						// A scheme offer sets no scenario. It only raises the flag and stores the
						// reference currency, date and fee.
						this.settle_currency = offer.getTerminalLocalCurrency();
						this.settle_conv_date = offer.getDateConversion();
						this.tran_fee = offer.getAmountFeeTran();
					}
					// FX offer
					else if (offer.getType().equalsIgnoreCase (OFFER_FX))
					{
						// Offer order doesn't matter: FX after DCC and DCC after FX both give
						// FX_AND_DCC.
						if (this.scenario.equals (DCC))
						{
							if (debug)
							{
								System.out.println ("FX_AND_DCC");
							}
							this.scenario = FX_AND_DCC;
						}
						else
						{
							if (debug)
							{
								System.out.println ("FX");
							}
							this.scenario = FX;
						}

						this.settle_amount = offer.getAmountSettle();
						this.settle_currency = offer.getCurrencySettle();
						this.settle_conv_date = offer.getDateConversion();
						this.settle_conv_rate = offer.getConversionRateSettle();

						this.tran_fee = offer.getAmountFeeTran();

						this.settle_fee = offer.getAmountFeeSettle();

						this.settle_markup = offer.getMarkup();

						this.receiving_institution_id = offer.getReceivingInstitutionId();
					}
					// DCC offer
					else if (offer.getType().equals (OFFER_DCC))
					{
						if (this.scenario.equals (FX))
						{
							if (debug)
							{
								System.out.println ("FX_AND_DCC");
							}
							this.scenario = FX_AND_DCC;
						}
						else
						{
							if (debug)
							{
								System.out.println ("DCC");
							}
							this.scenario = DCC;
						}

						this.card_amount = offer.getAmountCard();
						this.card_currency = offer.getCurrencyCard();
						this.card_conv_rate = offer.getConversionRateCard();
						this.card_fee = offer.getAmountFeeCard();
						this.card_markup = offer.getMarkup();

						// The receiving institution id comes from whichever FX or DCC offer is
						// read last.
						this.receiving_institution_id = offer.getReceivingInstitutionId();
					}
				} // end while
			}
			else
			{
				this.scenario = NONE;
			}
		} // end if
	}

	/**
	 * @return this object's scenario
	 */
	public String getScenario()
	{
		return scenario;
	}

	/**
	 * Sets this object's scenario.
	 * @param new_scenario
	 */
	public void setScenario (String new_scenario)
	{
		this.scenario = new_scenario;
	}

	/**
	 * FX and no DCC.
	 * @return true for FX-only.
	 */
	public boolean isFx()
	{
		return (scenario.equals (FX));
	}

	// is FX or DCC present
	public boolean isFxOrDcc()
	{
		return (! scenario.equals (NONE));
	}

	/**
	 * DCC and no FX.
	 * @return true for DCC-only.
	 */
	public boolean isDcc()
	{
		return (scenario.equals (DCC));
	}

	/**
	 * DCC, with or without FX.
	 * @return true for DCC-only or FX and DCC.
	 */
	public boolean isDccOrFxAndDcc()
	{
		return (scenario.equals (DCC) || scenario.equals (FX_AND_DCC));
	}
	
	/**
	 * A consumer choice is required if an FX or DCC offer was made and rate acceptance is required.
	 * Scheme conversions never require a consumer choice.
	 * @return
	 */
	public boolean isConsumerChoiceRequired(boolean is_rate_acceptance_required)
	{
		// The scheme flag only counts when no FX or DCC offer exists, and it never leads to a
		// prompt.
		if (isFxOrDcc())
		{
			if (is_rate_acceptance_required)
			{
				if (debug == true)
				{
					System.out.println("FX or DCC available, lets prompt.");
				}
				// then prompt consumer
				return true;
			}
			else
			{
				if (debug == true)
				{
					System.out.println("Rate acceptance not required... onto the next OAR.");
				}
				
				return false;
			}
		}
		else if (this.scheme_conversion)
		{
			if (debug == true)
			{
				System.out.println("Scheme conversion... onto the next OAR.");
			}
			return false;
		}
		else
		{
			// no offerings
			if (debug == true)
			{
				System.out.println("No FX or DCC offered, onto the next OAR.");
			}
			return false;
		}
	}

	/**
	 * FX and DCC.
	 * @return true if both apply.
	 */
	public boolean isFxAndDcc()
	{
		return (scenario.equals (FX_AND_DCC));
	}

	/**
	 * FX, with or without DCC.
	 * @return true for FX-only or FX and DCC.
	 */
	public boolean isFxOrFxAndDcc()
	{
		return (scenario.equals (FX) || scenario.equals (FX_AND_DCC));
	}
}

/*
 * Carries seven String values, including a low and a high account-range bound, through
 * getter/setter pairs that store and return them unchanged.
 */
package model;

public class CurrentParmData {
	
	/**
	 * The low and high bounds are kept as text and never compared here, so nothing enforces low
	 * not exceeding high or equal lengths.
	 */
	private String IssuerAcctRangeLow;
	private String IssuerAcctRangeHigh;
	private String CountryNumeric;
	private String Region;
	private String GcmsProductId;
	private String CountryAlpha;
	private String IssuerCardProgramIdPriority;
	
	
	/**
	 * Each accessor reads or replaces one field directly; null is accepted and stays until
	 * replaced.
	 */
	public String getIssuerAcctRangeLow() {
		return IssuerAcctRangeLow;
	}
	public void setIssuerAcctRangeLow(String issuerAcctRangeLow) {
		IssuerAcctRangeLow = issuerAcctRangeLow;
	}
	public String getIssuerAcctRangeHigh() {
		return IssuerAcctRangeHigh;
	}
	public void setIssuerAcctRangeHigh(String issuerAcctRangeHigh) {
		IssuerAcctRangeHigh = issuerAcctRangeHigh;
	}
	public String getCountryNumeric() {
		return CountryNumeric;
	}
	public void setCountryNumeric(String countryNumeric) {
		CountryNumeric = countryNumeric;
	}
	public String getRegion() {
		return Region;
	}
	public void setRegion(String region) {
		Region = region;
	}
	public String getGcmsProductId() {
		return GcmsProductId;
	}
	public void setGcmsProductId(String gcmsProductId) {
		GcmsProductId = gcmsProductId;
	}
	public String getCountryAlpha() {
		return CountryAlpha;
	}
	public void setCountryAlpha(String countryAlpha) {
		CountryAlpha = countryAlpha;
	}
	public String getIssuerCardProgramIdPriority() {
		return IssuerCardProgramIdPriority;
	}
	public void setIssuerCardProgramIdPriority(String issuerCardProgramIdPriority) {
		IssuerCardProgramIdPriority = issuerCardProgramIdPriority;
	} 

}

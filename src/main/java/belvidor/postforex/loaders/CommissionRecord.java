/*
 * Plain holder for one parsed commission line; CommissionReader fills the public fields and
 * CommissionLoader passes them to fx_add_commission.
 */
package belvidor.postforex.loaders;

public class CommissionRecord
	extends AFileRecord
{
	public String commission_profile;
	public String currency_code;
	public String commission_type;
	public String product_type;
	public double band_lower_limit;
	public double band_upper_limit;
	public double fixed_amount;
	public double percentage_commission;
	public double minimum_commission_amount;
	public double maximum_commission_amount;

		/**
		 * CommissionReader accepts only these two exact strings as the commission type.
		 */
		public static class CommisionType
		{
			public final static String BUY  ="BUY";
			public final static String SELL ="SELL";
		}
}

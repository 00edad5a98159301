package belvidor.postforex.loaders;

/**
 * A parsed record of the mid rate file.
 */
public class MidRateRecord extends AFileRecord
{
    /**
     * Date as written in the file, for example 17/09/2005. alpha_code is the ISO 4217 alpha code,
     * for example USD.
     */
    public String date;              
    public String alpha_code;        
    public double rate;         
}

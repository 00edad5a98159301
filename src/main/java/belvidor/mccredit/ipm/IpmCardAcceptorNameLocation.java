/*
 * Parses a card acceptor string, split on the backslash character, into name, street address, city
 * and a packed fourth sub-field that is cut into postal, state and country codes. The constructor
 * does all the parsing and stores the pieces in fields that the getters return as stored; main
 * runs it on a sample value and prints each getter.
 */
package belvidor.mccredit.ipm;

import java.util.Vector;

import belvidor.core.message.XFormatFailure;
import belvidor.core.util.Convert;

public class IpmCardAcceptorNameLocation
{
  private String name = null;

  private String street_address = null;

  private String city = null;

  private String postal_code = null;

  private String state_code = null;

  private String country_code = null;

  public IpmCardAcceptorNameLocation (String card_acceptor_name_location)
    throws XFormatFailure {

    Vector card_acceptor_details =
      Convert.split (card_acceptor_name_location, '\\');

    // The check runs before any field is set, so a string that Convert.split does not turn into
    // exactly four pieces leaves no partial object behind.
    if (card_acceptor_details.size () != 4) {
      throw new XFormatFailure ("The Card Acceptor Name, Street Address and City sub-fields are incorrectly formatted");
    }

    name = (String) card_acceptor_details.elementAt (0);
    street_address = (String) card_acceptor_details.elementAt (1);
    city = (String) card_acceptor_details.elementAt (2);
    // The fourth piece is read by fixed position: characters 0 to 9 are the postal code, 10 to 12
    // the state code and 13 to 15 the country code. In main's sample this piece is ten spaces then
    // "MO USA", giving a blank postal code, "MO " and "USA". A piece shorter than 16 characters
    // makes substring throw StringIndexOutOfBoundsException, not XFormatFailure.
    postal_code = ((String) card_acceptor_details.elementAt (3)).substring (0,10);
    state_code = ((String) card_acceptor_details.elementAt (3)).substring (10,13);
    country_code = ((String) card_acceptor_details.elementAt (3)).substring (13,16);
  }

  public String getPostalCode () {
    return postal_code;
  }

  public String getCountryCode () {
    return country_code;
  }

  public String getStreetAddress () {
    return street_address;
  }

  public static void main (String[] args) throws Exception {

    IpmCardAcceptorNameLocation card_acceptor_name_loc =
      new IpmCardAcceptorNameLocation ("MERCHANT\\\\MERCHANT CITY\\          MO USA");

    System.out.println ("getName(): " + card_acceptor_name_loc.getName ());
    System.out.println ("getStreetAddress(): " + card_acceptor_name_loc.getStreetAddress ());
    System.out.println ("getCity(): " + card_acceptor_name_loc.getCity ());
    System.out.println ("getPostalCode(): " + card_acceptor_name_loc.getPostalCode ());
    System.out.println ("getStateCode(): " + card_acceptor_name_loc.getStateCode ());
    System.out.println ("getCountryCode(): " + card_acceptor_name_loc.getCountryCode ());
  }

  public String getName () {
    return name;
  }

  public String getCity () {
    return city;
  }

  public String getStateCode () {
    return state_code;
  }

} // End of class

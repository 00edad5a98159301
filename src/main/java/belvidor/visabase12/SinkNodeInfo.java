/*
 * Holds two per-node settings given as strings at construction: a kvc name kept as passed, and a
 * decline-invalid-CVV2 flag.
 */
package belvidor.visabase12;

public class SinkNodeInfo {
  protected String kvc_name = "";
  protected boolean decline_invalid_cvv2 = false;

  public boolean declineInvalidCvv2() {
    return decline_invalid_cvv2;
  }

  public SinkNodeInfo(String kvc_vals, String decline_cvv2_vals) {
    kvc_name = kvc_vals;
    // Only the exact string "1" sets the flag; null, "0", " 1" or any other value leaves it false.
    decline_invalid_cvv2 = "1".equals(decline_cvv2_vals);
  }

  /** @return the kvc name */
  public String getKvcName() {
    return kvc_name;
  }
}

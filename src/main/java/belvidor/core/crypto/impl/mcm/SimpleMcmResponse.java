/*
 * Runs a round-trip self-test over a fixed list of hex-encoded response messages. Each message is
 * converted to bytes and hex-dumped, then parsed with the inherited fromMsg and printed. It is
 * then rebuilt with toMsg and compared byte for byte with the input, and any difference is
 * printed.
 */
package belvidor.core.crypto.impl.mcm;

import belvidor.core.util.Convert;

/**
 * <p>
 * A response to a command executed on an MCM HSM.
 * </p>
 */
public class SimpleMcmResponse extends SimpleMcmMsg {

	/*
	 * Test.
	 */
	public static void main(String[] args) {
		// One instance serves every case, so each fromMsg call must replace everything the
		// previous case left in it. The catch block prints it to show the state at the point of
		// failure.
		SimpleMcmResponse msg = new SimpleMcmResponse();
		try {
			String[] msg_str =
				{
					"0001380056312E312E35302000000000000000000000000000000000000000000000",
					"00020A0096DE32000613518B3ACA0D9A0000000000000000",
					"00032200A8B7B50000000000",
					"000404009C0F2F78FBCFE3894169FA5903E7CF0256FF7C29",
					"00050600F94210D80B8818DCF4402326A1B23122253AA02466AA6D390D96DE96442B4EB91DCE421F",
					"000624007459220000000000",
					"00070C031E487800010100004E000000230000000100050000000000000000000000000001000000",
					"00080800B2D2F0CA27871A55CC370DB0",
					"00091A00000102030000000000000000040107050000000000000000",
					"00104400070208020000000000000000",
					"00111E00",
					"00121C000208010306060005",
					"0013460009070000",
					"0014200B",
					"00154000050200",
					"00164216",
					"00170E000604F73C",
					"00181B0011223344556677889900AABBCCDDEEFF00AABBCCDD0504030201000102030405060708090004" };

			for (
				int i = 0;
				i < msg_str.length;
				i++) {
				byte[] the_data = Convert.getData(Convert.fromHexToBin(msg_str[i]));

				System.out.println(
					"Case " + i
						+ ":\n"
						+ Convert.fromDataToStringHexDump(the_data, ""));

				msg.fromMsg(the_data);
				System.out.println(msg);
				byte[] out_data = msg.toMsg();

				//
				// Ensure that what we get out matches what we put in.
				//
				if (!Convert.isEqualData(the_data, out_data)) {
					System.out.println("=======================");
					// A null result from toMsg is reported in words instead of being passed to the
					// hex dump.
					if (out_data == null) {
						System.out.println(
							"fromMsg/toMsg mismatch: out_data is null.");
					} else {
						System.out.println(
							"fromMsg/toMsg mismatch:\n" +
							Convert.fromDataToStringHexDump(out_data, ""));
					}
					System.out.println(msg);
				}
			}
		} catch (Exception e) {
			// The try encloses the whole loop, so the first exception ends the run and the
			// remaining cases are not tried.
			e.printStackTrace();
			System.out.println(msg);
		}
	}

} // End of class SimpleMcmResponse.

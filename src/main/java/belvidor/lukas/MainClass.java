/*
 * Manual driver. main converts a fixed hex string to bytes, parses them with Iso8583Lukas.fromMsg
 * and prints the result. createEchoMsg builds a message with a type and fields 7, 11 and 24, but
 * main does not call it.
 */
package belvidor.lukas;

import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;

public class MainClass
{
	private static Iso8583Lukas createEchoMsg()
		throws Exception
	{
		Iso8583Lukas msg = new Iso8583Lukas();
		msg.putMsgType(6148);
		DateTime dateTime = new DateTime();
		// The MMddHHmmss pattern yields ten characters, which matches field 7's fixed length of
		// 10.
		msg.putField(7,dateTime.get("MMddHHmmss"));
		// This pads "1" with '0' to six characters to fit field 11's fixed length of 6.
		msg.putField(11,Convert.resize("1",6,'0',false));
		msg.putField(24,"831");

		return(msg);
	}

	public static void main(String args[]) 
		throws Exception
	{
		String msgStr = "485354383538332d313939333030313030303030301200f67025512cf0a0000000000004000000104096359619999987012000000000001000000000001000081810541800000001467680040818105418061639313134303139312020202002006011040818064809392504096359619999987d04095260000028200000423110467680303133353333413130343330303057424b20532e412e202020202020202831303930313034332f57424b20532e412e2020202020202020574152535a4157412020202020504c002831303930313034332f57424b20532e412e2020202020202020574152535a4157412020202020504c098509851a3937313934393031323139393939393939393939393939393939";
		// The hex text becomes a binary string and then a byte array, because fromMsg reads bytes.
		String msgBin = Convert.fromHexToBin(msgStr);
		byte[] b = Convert.getData(msgBin);
		Iso8583Lukas msg = new Iso8583Lukas();
		msg.fromMsg(b);
		System.out.println(msg.toString());

	}
}

package parser;

import database.DBContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import model.IncomingTransaction;

import utils.Log;
import utils.Utils;

/**
 * Parses one MasterCard IPM file per run. All state is static, so the class handles a single file
 * per process.
 */
public class MasterCardParser {

	public static final int FILE_HEADER_LENGTH = 128;
	public static final int TRANS_HEADER_LENGTH = 3;

	public static final int FIRST_BYTE_OF_TRANS = 64;
	public static final int FIRST_BYTE_OF_FILE = 48;
	public static final int BEGINNING_ZERO = 0;
	public static final int MTI_LENGTH = 4;
	public static final int FUNCTION_CODE_LENGTH = 3;
	public static final int OMIT_BYTES_LENGTH = 20;
	public static final int TEMPORARY_FILE_ID_FLAG = -1;

	private static final String WRONG_FILE_STRUCT_ERROR = "Invalid file structure";
	private static final String WRONG_FILE_HEADER_ERROR = "Invalid first byte of the file header";

	private static int fileID;
	private static int processingMode;
	private static File file;
	private static String filePath;
	private static String connectionURL;
	private static String tmpLogPath;

	/**
	 * Errors passed to addException are gathered here. checkExceptions logs them in main's finally
	 * block.
	 */
	private static List<Exception> exceptionList = new ArrayList<Exception>();
	private static List<IncomingTransaction> transactionList = new ArrayList<IncomingTransaction>();

	public static void main(String[] args) throws Exception {
		try {
			initializeParserParameters(args);
			DBContext.setAndOpenConnection(connectionURL);
			DBContext.saveLog(String.format("MasterCard IPM Parser started processing file %s", file.getName()),
					Utils.MessageType.INFO);
			processFile();
		} catch (Exception e) {
			addException(e);
		} finally {
			// Runs before the "finished" log line, so recorded errors reach the log even when
			// processFile threw.
			checkExceptions();
			DBContext.saveLog(String.format("MasterCard IPM Parser finished processing file %s", file.getName()),
					Utils.MessageType.INFO);
			DBContext.closeDBConnection();
		}
	}

	/**
	 * Initializes parser based on the startup parameters
	 * 
	 * @param params
	 */
	private static void initializeParserParameters(String[] params) {
		// Arguments in order: file path, file id, connection URL, temporary log path, processing
		// mode.
		filePath = params[0];
		file = new File(filePath);
		fileID = Integer.parseInt(params[1]);
		connectionURL = params[2];
		tmpLogPath = params[3];
		processingMode = Integer.parseInt(params[4]);

		initializeLogPath();
	}

	/**
	 * Initializes the path of the log file
	 * 
	 */
	private static void initializeLogPath() {
		if (fileID == TEMPORARY_FILE_ID_FLAG) {
			Log.setLogPath(tmpLogPath);
		} else {
			// Puts the log beside the input file, e.g. /in/a.ipm gives /in/a.ipm_Log.txt.
			Log.setLogPath(new File(file.getParent(), file.getName() + "_Log.txt").getPath());
		}
	}

	/**
	 * Reads the whole IPM file including the file header and subsequent
	 * transactions
	 * 
	 * @throws Exception
	 */
	private static void processFile() throws Exception {
		InputStream reader = new FileInputStream(file);
		byte[] fileHeader = new byte[FILE_HEADER_LENGTH];
		reader.read(fileHeader, BEGINNING_ZERO, FILE_HEADER_LENGTH);
		int startByte = fileHeader[0];
		// The first byte of the 128-byte file header must be 48, or the file is rejected.
		if (startByte != FIRST_BYTE_OF_FILE) {
			reader.close();
			throw new Exception(WRONG_FILE_HEADER_ERROR);
		}
		IncomingTransaction trans = null;
		// A temporary file only has its first transaction read, which checks the structure.
		// Nothing is saved.
		if (fileID == TEMPORARY_FILE_ID_FLAG && (tmpLogPath != null)) {
			trans = readTransaction(reader);
			return;
		} else {
			// readTransaction returns null at end of stream, which ends the loop.
			while ((trans = readTransaction(reader)) != null) {
				// Keeps only complaint transactions
				if (trans.getMTI() != null && trans.isComplaint()) {
					transactionList.add(trans);
				}
			}
		}
		// addException is public, so any error recorded while parsing suppresses every insert for
		// the file.
		if (exceptionList.isEmpty()) {
			for (IncomingTransaction t : transactionList) {
				// Sets the file id of the transaction
				t.setFileId(fileID);
				// Inserts the transaction into the database
				DBContext.saveTransaction(t, processingMode);
			}
		} else {
			return;
		}
	}

	/**
	 * Logs the collected exceptions; if there are none and the file is not
	 * temporary, writes the number of transactions into the log file
	 * 
	 * @throws Exception
	 */
	private static void checkExceptions() throws Exception {
		if (!exceptionList.isEmpty()) {
			for (Exception e : exceptionList) {
				Log.ToFile(e.toString());
				DBContext.saveLog(e.toString(), Utils.MessageType.ERROR);
			}
		} else {
			if (fileID != TEMPORARY_FILE_ID_FLAG) {
				Log.ToFile(Integer.toString(transactionList.size()));
			}
		}
	}

	/**
	 * Reads a transaction that is an instance of the incoming transaction class
	 * 
	 * @param reader
	 * @return
	 * @throws Exception
	 */
	private static IncomingTransaction readTransaction(InputStream reader) throws Exception {
		// Reaching end of stream while skipping the divider means there are no more transactions.
		if (!omitTransactionDivider(reader)) {
			return null;
		}
		byte[] transHeader = new byte[TRANS_HEADER_LENGTH];
		readFully(reader, transHeader, TRANS_HEADER_LENGTH);
		int transLength = computeTransactionLength(transHeader);
		byte[] transactionBytes = new byte[transLength];
		readFully(reader, transactionBytes, transLength);
		String mti = readMTI(transactionBytes);
		boolean isReject = false;
		// A 1644 message with function code 699 is flagged as a reject.
		if (mti.equals("1644")) {
			String functionCode = readFunctionCodeFor1644(transactionBytes);
			if (functionCode.equals("699")) {
				isReject = true;
			}
		}
		return new IncomingTransaction(transactionBytes, mti, isReject);
	}

	/**
	 * Reads exactly length bytes into the buffer; a stream that ends first is a structure error
	 * 
	 * @param reader
	 * @param buffer
	 * @param length
	 * @throws Exception
	 */
	private static void readFully(InputStream reader, byte[] buffer, int length) throws Exception {
		int offset = BEGINNING_ZERO;
		while (offset < length) {
			int count = reader.read(buffer, offset, length - offset);
			if (count == -1) {
				throw new Exception(WRONG_FILE_STRUCT_ERROR);
			}
			offset += count;
		}
	}

	/**
	 * Adds the exception to the exception list
	 * 
	 * @param e
	 */
	public static void addException(Exception e) {
		exceptionList.add(e);
	}

	/**
	 * Returns the file identifier
	 * 
	 * @return
	 */
	public static int getFileID() {
		return fileID;
	}

	/**
	 * Skips the transaction divider of the MasterCard IPM file and reads into
	 * the actual transaction message
	 * 
	 * @param reader
	 * @return boolean
	 * @throws Exception
	 */
	private static boolean omitTransactionDivider(InputStream reader) throws Exception {
		// Zero bytes may pad the space before the 64 marker. Any other byte is a structure error.
		int byteOfFile;
		do {
			byteOfFile = reader.read();
			if (byteOfFile == -1) {
				return false;
			}
			if (byteOfFile != BEGINNING_ZERO && byteOfFile != FIRST_BYTE_OF_TRANS) {
				throw new Exception(WRONG_FILE_STRUCT_ERROR);
			}
		} while (byteOfFile != FIRST_BYTE_OF_TRANS);
		return true;
	}

	/**
	 * Computes the transaction length based on the transaction header
	 * 
	 * @param header
	 * @return transaction length without the header
	 */
	private static int computeTransactionLength(byte[] header) {
		// Big-endian three-byte length, e.g. {0x00, 0x01, 0x2C} gives 256 + 44 = 300.
		int length = header[2] & 0xFF;
		length += (header[1] & 0xFF) * 256;
		length += (header[0] & 0xFF) * 65536;
		return length;
	}

	/**
	 * Reads message type indicator from bytes and transforms those into a
	 * string
	 * 
	 * @param trans bytes
	 * @return message type indicator
	 */
	private static String readMTI(byte[] trans) {
		byte[] mti = new byte[MTI_LENGTH];
		for (int i = 0; i < mti.length; i++) {
			mti[i] = trans[i];
		}
		return new String(mti);
	}

	/**
	 * Reads function code of MTI 1644 message from bytes and transforms it into
	 * a string
	 * 
	 * @param trans bytes
	 * @return function code
	 */
	private static String readFunctionCodeFor1644(byte[] trans) {
		byte[] functionCode = new byte[FUNCTION_CODE_LENGTH];
		// Copies bytes 20 to 22, the three bytes after the 20 skipped ones.
		for (int i = 0, j = 0; i < OMIT_BYTES_LENGTH + FUNCTION_CODE_LENGTH; i++) {
			if (i >= OMIT_BYTES_LENGTH) {
				functionCode[j++] = trans[i];
			}
		}
		return new String(functionCode);
	}

}

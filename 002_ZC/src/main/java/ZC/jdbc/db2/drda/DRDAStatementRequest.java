/*
 * Serializes a prepared or called statement for a DRDA server and parses the replies that describe
 * it. The write side emits the prepare and describe commands, then a parameter descriptor
 * (writeFDODSC) and a data row (writeFDODTA). writeFDODSC rewrites each parameter's sqlType, type
 * code and data into the exact form writeFDODTA later switches on, so the two must run in that
 * order over the same parameterDescriptions. The read side walks reply groups: SQLDA entries fill
 * columnDescriptions or parameter infos, FDOCA descriptors update those columns or append to
 * storedProcedureParams, and updateParameterData decodes output values from those entries.
 */
package ZC.jdbc.db2.drda;

import ZC.jdbc.base.BaseCharacterStreamWrapper;
import ZC.jdbc.base.BaseColumns;
import ZC.jdbc.base.BaseData;
import ZC.jdbc.base.BaseInputStreamWrapper;
import ZC.jdbc.base.BaseParameter;
import ZC.jdbc.base.BaseParameterInfo;
import ZC.jdbc.base.BaseParameters;
import ZC.jdbc.base.BaseWarnings;
import ZC.jdbc.db2.DB2ImplConnection;
import ZC.jdbc.db2.DB2ImplResultSet;
import ZC.util.UtilException;
import ZC.util.UtilPagedTempBuffer;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

/**
 * The reader, writer, comm, implConn, processMode and exception fields used throughout are
 * inherited. Writes land in one writer buffer in call order, and reads consume the reader strictly
 * in sequence, so every field the server sends must be read or discarded even when its value is
 * unused.
 */
public class DRDAStatementRequest extends DRDARequest {

	private static String footprint =  "$Revision:   3.7  $";

	public BaseColumns columnDescriptions;
	public BaseParameters parameterDescriptions;
	/**
	 * Entries from early (type 120) descriptors, matched against column FDOCA types in
	 * updateColumnDescriptions; hasEarlyDesc records that at least one was stored.
	 */
	private Vector<int[]> fdocaMap;
	private boolean hasEarlyDesc;
	public int numResultSets;
	public DRDAPkgNamCsn[] packageNameCsnList;
	public DB2ImplResultSet[] resultSetArray;
	public boolean reExecutingWithParamInfos;
	public boolean reExecutingWithClobSubstitution;
	/**
	 * One-based numbers of parameters described as BLOB or CLOB with data; lobInsertPos is both
	 * the count recorded so far and the next free slot.
	 */
	int[] lobColumns = new int[84];
	int lobInsertPos = 0;
	/**
	 * When set, binary and character parameters take this parameter's FDOCA type and length and
	 * are sent as raw bytes described as BINARY; its type parity also decides whether writeFDODTA
	 * sends a null indicator.
	 */
	public DRDAParameter lobLocParam;
	public boolean hasLobCols;
	/**
	 * DRDAParameter entries in parameter order, appended by updateParameterDescriptions and read
	 * by index in updateParameterData; only setToPrepared and reset clear it, so repeated
	 * descriptions append.
	 */
	public Vector storedProcedureParams = new Vector<>();
	/**
	 * Set while reading a CLOB column description with full-size LOBs disabled;
	 * updateColumnDescriptions then keeps a column already typed CLOB instead of remapping it from
	 * its FDOCA type.
	 */
	public boolean hasClobColumns = false;
	public boolean isStoredProcedure;
	public int queryDataLen;
	public long queryDataEndPosition;
	public boolean chainCommit;
  
	/**
	 * Starts with commit chaining and hasLobCols enabled and an empty early-descriptor map;
	 * packageConsistencyToken is written into both the prepare and the describe commands.
	 */
	public DRDAStatementRequest(DB2ImplConnection implConn,
		DRDACommunication comm,
		DRDAByteOrderedDataReader reader,
		DRDAByteOrderedDataWriter writer,
		DRDAPkgNamCsn packageConsistencyToken) {
			super(implConn, comm, reader, writer);
			this.packageConsistencyToken = packageConsistencyToken;
			chainCommit = true;
			fdocaMap = new Vector<>();
			hasLobCols = true;
	}

	public void setParameters(BaseParameters baseParameters) {
		  // Stores the reference itself, so writeFDODSC later changes these very parameter objects
		  // in place.
		  parameterDescriptions = baseParameters;
	}

	/**
	 * Returns a new empty collection on each call, not columnDescriptions.
	 */
	public BaseColumns getColumns() { return new BaseColumns(); }

	// Tell the request to prepare to handle a prepared statement.
	public void setToPrepared() throws SQLException {
		// Clears the per-execution state before a prepared statement is run again, but keeps
		// columnDescriptions, parameterDescriptions and hasEarlyDesc; a UtilException from
		// emptying the writer becomes an SQLException.
		try {
			clearExceptions();
			storedProcedureParams.clear();
			writer.empty();
			lobLocParam = null;
			lobInsertPos = 0;
			fdocaMap.clear();
			numRowsAffected = 0;
			checkingForAdditionalUpdateCounts = false;
			for(int c = 0 ; c < lobColumns.length-1 ; c++) {
				lobColumns[c] = 0;
			}	
		} catch(UtilException e) {
			throw comm.exceptions.getException(e);
		}
	}

	public void reset() throws SQLException {
		// Unlike setToPrepared, this drops both description sets, the result sets and the package
		// list and allocates a fresh lobColumns array, but leaves the writer buffer as it is.
		clearExceptions();
		chainCommit = true;
		hasClobColumns = false;
		columnDescriptions = null;
		isStoredProcedure = false;
		lobLocParam = null;
		numResultSets = 0;
		packageNameCsnList = null;
		parameterDescriptions = null;
		queryDataEndPosition = 0;
		queryDataLen = 0;
		reExecutingWithClobSubstitution = false;
		reExecutingWithParamInfos = false;
		resultSetArray = null;
		storedProcedureParams.clear();
		lobColumns = null;
		lobColumns = new int[84];
		lobInsertPos = 0;
		fdocaMap.clear();
		hasEarlyDesc = false;
	}

	
	/**
	 * Writes the prepare command followed by the statement text object. In an XA global
	 * transaction an extra command packet goes first, and both later headers then carry 2 instead
	 * of 1 as their third argument. Each object is written as header, code point and body, and the
	 * lengths reserved by writePacketHeader and writeCodePoint are patched afterwards from the
	 * positions they return.
	 */
	public final void writePRPSQLSTT(String cmd, boolean isCall, boolean describeInput) throws SQLException {
		try {
			if(implConn.isXAImplConn && implConn.inGlobalTransaction) {
				int lenPos = writer.writePacketHeader((short) 1, (short) 64, (short) 1);
				int indexPos = writer.writeCodePoint((short) 4181);
				writer.writeInt16(5);
				writer.writeInt16(4487);
				writer.writeInt8(9);
				writer.writeInt16(8);
				writer.writeInt16(6145);
				writer.writeInt32(-1);
				writer.writeInt16(8);
				writer.writeInt16(6403);
				writer.writeInt32(0);
				// The code point length is patched before the packet length, since the packet
				// encloses the code point.
				writer.writeCodePointLength(indexPos);
				writer.writePacketLength(lenPos);
			}
			// One value serves both headers below, so the prepare command and its text object
			// always agree.
			int dType = 1;
			if(implConn.isXAImplConn && implConn.inGlobalTransaction) {
				dType = 2;
			}
			int lenPos = writer.writePacketHeader((short) 1, (short) 80, (short) dType);
			int indexPos = writer.writeCodePoint((short) 8205);
			writer.writePKGNAMCSN(packageConsistencyToken);
			writer.writeInt16(5);
			writer.writeInt16(8470);

			// Calls and other statements differ in the flag byte; from SQLAM level 7 a call also
			// carries one extra parameter.
			if(isCall) {
				writer.writeInt8(241);
				if(comm.SQLAMLevel >= 7) {
					writer.writeInt16(5);
					writer.writeInt16(8518);
					writer.writeInt8(4);
				}
			}
			else {
					writer.writeInt8(240);
			}
			writer.writeCodePointLength(indexPos);
			writer.writePacketLength(lenPos);
			if(describeInput) {
				lenPos = writer.writePacketHeader((short) 3, (short) 0, (short) dType);
			}
			else {
				lenPos = writer.writePacketHeader((short) 3, (short) 64, (short) dType);
			}
			indexPos = writer.writeCodePoint((short) 9236);
			// From SQLAM level 7 the text is framed by a leading 0x00 and a trailing 0xff byte and
			// carries a 32-bit length; lower levels use a 16-bit zero followed by a 16-bit length.
			if(comm.SQLAMLevel >= 7) {
				writer.writeInt8(0x00);
				writer.writeEncodedStringWithLength32(cmd, comm.SingleByteClientTransliterator);
				writer.writeInt8(0xff);
			} 
			else {
				writer.writeInt16(0x00);
				writer.writeEncodedStringWithLength16(cmd, comm.SingleByteClientTransliterator);
			}
			writer.writeCodePointLength(indexPos);
			writer.writePacketLength(lenPos);
		} catch (UtilException e) {
			throw comm.exceptions.getException(e);
		}
	}


	/**
	 * Writes a describe command that names the statement only through packageConsistencyToken, the
	 * same token writePRPSQLSTT sends, so both must be built with one token.
	 */
	public final void writeDSCSQLSTT() throws SQLException {
		try {
			int lenPos = writer.writePacketHeader((short) 1, (short) 0, (short) 1);
			int indexPos = writer.writeCodePoint((short) 8200);
			writer.writeInt16(5);
			writer.writeInt16(8518);
			if(comm.SQLAMLevel >= 7)
				writer.writeInt8(5);
			else
				writer.writeInt8(1);
			writer.writePKGNAMCSN(packageConsistencyToken);
			writer.writeCodePointLength(indexPos);
			writer.writePacketLength(lenPos);
		} catch (UtilException e) {
			throw comm.exceptions.getException(e);
		}
	}

	/**
	 * Writes a 3-byte group header and one 3-byte descriptor per parameter, normalizing each
	 * parameter on the way: sqlType, the type code in param.type and param.data are converted into
	 * the form writeFDODTA writes. parameterDescriptions must be set, and for stored procedures
	 * parameter info must exist at each index.
	 */
	public final void writeFDODSC(boolean sendSqlType) throws UtilException, SQLException {
		int numParams = parameterDescriptions.count();
		// descriptors are sent in groups of at most 84 parameters
		int remainingGroups = 0;
		int lastGroupSize = 0;
		int dataLength;
		// More than 84 parameters are split into groups, each with its own 3-byte header. Example:
		// 200 parameters give remainingGroups 2 and lastGroupSize 32; the first header and the one
		// at index 84 say 255, the one at 168 says 3*32+3 = 99. For 168 the remainder is 0, so
		// remainingGroups drops to 1 and lastGroupSize becomes 84, giving 3*84+3 = 255 at index
		// 84.
		if (numParams > 84) {
			remainingGroups = numParams / 84;
			lastGroupSize = numParams % 84;
			if (lastGroupSize == 0) {
				remainingGroups--;
				lastGroupSize = 84;
			}
			dataLength = 255;
		}
		else {
			// A single group fits: 10 parameters give 10*3+3 = 33.
			dataLength = numParams * 3 + 3;
		}
		writer.writeInt8(dataLength);
		writer.writeInt8(118);
		writer.writeInt8(208);

		for (int i = 0; i < numParams; i++) {
			boolean isOutput = false;
			if (remainingGroups != 0 && i % 84 == 0 && i != 0) {
				int groupLength;
				if (remainingGroups > 1) {
					groupLength = 255;
				}
				else {
					groupLength = 3 * lastGroupSize + 3;
				}
				writer.writeInt8(groupLength);
				writer.writeInt8(127);
				writer.writeInt8(0);
				remainingGroups--;
			}
			int paramNumber = i + 1;
			// The input entry is looked up first; only when none exists is the output entry used,
			// and the parameter is then treated as output.
			BaseParameter param = parameterDescriptions.get(paramNumber, 1);
			BaseParameterInfo info = null;
			if (param == null) {
				param = parameterDescriptions.get(paramNumber, 2);
				isOutput = true;
			}
			else if (isStoredProcedure) {
				if (parameterDescriptions.get(paramNumber, 2) != null) {
					isOutput = true;
				}
				info = parameterDescriptions.getParameterInfo(i);
				if (param.sqlType != Types.VARBINARY && param.sqlType != Types.BINARY
						&& param.sqlType != Types.LONGVARBINARY) {
					param.sqlType = info.sqlType;
					param.scale = info.scale;
				}
				else if (info.nativeTypeName.equalsIgnoreCase("CHAR")) {
					param.sqlType = Types.BINARY;
				}
				else if (info.nativeTypeName.equalsIgnoreCase("VARCHAR")) {
					param.sqlType = Types.VARBINARY;
				}
				else {
					param.sqlType = Types.LONGVARBINARY;
				}
			}
			int fdocaType = 0;
			int fdocaLen = -1;
			boolean lengthIsInt16 = false;
			int scale;
			// A negative scale is sent as 0.
			if (param.scale < 0) {
				scale = 0;
			}
			else {
				scale = param.scale;
			}
			// Cases that break out of describe keep their own conversion; the plain breaks (BIT,
			// TINYINT and BOOLEAN once retyped, and SMALLINT) reach the code after the switch,
			// which converts the value to a Short with type code 3 and scale 0.
			describe: {
				if (param != null) {
					switch (param.sqlType) {
						case Types.BIT:
						case Types.TINYINT:
						case Types.BOOLEAN:
							// sent as SMALLINT
							param.sqlType = Types.SMALLINT;
							break;
						case Types.BIGINT:
							if (param.data != null) {
								param.data = new Long(param.getLong(comm.exceptions));
							}
							// fdocaLen stays -1, so type and length come from Jdbc2DrdaType below
							// and are written as a 16-bit length.
							lengthIsInt16 = true;
							param.type = 5;
							break describe;
						case Types.LONGVARBINARY:
						case Types.VARBINARY:
						case Types.BINARY:
						case Types.BLOB: {
							long length = 0L;
							try {
								// Missing parameter info is tolerated: info keeps whatever it
								// already held, which outside stored procedures is null, and the
								// type stays as given.
								info = parameterDescriptions.getParameterInfo(i);
							} catch (SQLException e) {
								// no parameter info available; keep the given type
							}
							if (info != null) {
								param.sqlType = info.sqlType;
							}
							if (param.data != null) {
								// With no locator set, a Blob or InputStream value always takes the
								// stream path; the type-code test also depends on the type being
								// BLOB. With a locator set, the value is sent as bytes.
								if (lobLocParam == null && (param.sqlType == Types.BLOB
										&& (param.type == 2 || param.type == 14 || param.type == 19)
										|| param.data instanceof Blob || param.data instanceof InputStream)) {
									param.data = param.getBinaryStream(-1, implConn.db2Connection, implConn.exceptions);
									length = ((BaseInputStreamWrapper) param.data).length();
									param.type = 14;
								}
								else {
									// Otherwise the value is read as bytes; above 32704 bytes and
									// with no locator it is switched to a stream. Example: a
									// 40000-byte array ends with type code 14 and length 40000.
									param.data = param.getBytes(-1, comm.exceptions);
									length = ((byte[]) param.data).length;
									param.type = 2;
									if (length > 32704L && lobLocParam == null) {
										param.data = param.getBinaryStream(-1, implConn.db2Connection, implConn.exceptions);
										length = ((BaseInputStreamWrapper) param.data).length();
										param.type = 14;
									}
								}
							}
							// Up to 32704 bytes a non-BLOB type is sent as LONGVARBINARY; larger
							// values, or any BLOB, become BLOB only when full-size LOBs are
							// enabled, else LONGVARBINARY.
							if (length <= 32704L && param.sqlType != Types.BLOB) {
								param.sqlType = Types.LONGVARBINARY;
							}
							else if (!comm.enableFullSizeLobs) {
								param.sqlType = Types.LONGVARBINARY;
							}
							else {
								param.sqlType = Types.BLOB;
								// Null or empty values are still described as BLOB but are not
								// recorded in lobColumns.
								if (param.data != null && length != 0L) {
									lobColumns[lobInsertPos++] = paramNumber;
								}
							}
							int[] drdaType = drdaUtil.Jdbc2DrdaType(param.sqlType, true);
							fdocaType = drdaType[0];
							fdocaLen = drdaType[1];
							// A locator overrides the looked-up type and length and turns the
							// value into fixed-length bytes, matching the BINARY case in
							// writeFDODTA.
							if (lobLocParam != null) {
								fdocaType = lobLocParam.fdocaType;
								fdocaLen = lobLocParam.fdocaLen;
								param.sqlType = Types.BINARY;
								param.type = 2;
							}
							lengthIsInt16 = true;
							break describe;
						}
						case Types.LONGVARCHAR:
						case Types.CHAR:
						case Types.VARCHAR:
						case Types.CLOB: {
							long length = 0L;
							boolean useTypeLength = true;
							if (param.data != null) {
								// As with binaries, a Clob, Reader or InputStream value takes the
								// stream path only when no locator is set.
								if (lobLocParam == null && (param.sqlType == Types.CLOB && (param.type == 18
										|| param.type == 10 || param.type == 15 || param.type == 2
										|| param.type == 14 || param.type == 17 || param.type == 20)
										|| param.data instanceof Clob || param.data instanceof Reader
										|| param.data instanceof InputStream)) {
									// The reader is encoded with the multi-byte transliterator
									// into a temporary buffer and resent as a byte stream with
									// type code 16; length stays the character count from the
									// wrapper, not the encoded size, and is what the thresholds
									// below test.
									UtilPagedTempBuffer buffer = new UtilPagedTempBuffer();
									param.data = param.getCharacterStreamReader(-1, implConn.db2Connection,
											implConn.exceptions);
									length = ((BaseCharacterStreamWrapper) param.data).length();
									comm.MultiByteClientTransliterator.encode((Reader) param.data, (int) length,
											buffer.getOutputStream());
									param.data = new BaseInputStreamWrapper(buffer.getInputStream(),
											buffer.getSize(), implConn.db2Connection, implConn.exceptions);
									param.type = 16;
								}
								else if (lobLocParam != null) {
									param.data = param.getBytes(-1, comm.exceptions);
									length = ((byte[]) param.data).length;
									param.type = 2;
								}
								else {
									// Values that are not already bytes go through getString and
									// the single-byte transliterator; byte arrays are sent
									// unchanged.
									if (!(param.data instanceof byte[])) {
										param.data = BaseData.stringToBytes(param.getString(-1, comm.exceptions),
												comm.SingleByteClientTransliterator, comm.exceptions);
									}
									length = ((byte[]) param.data).length;
									param.type = 10;
								}
							}
							// Values above 32704 become CLOB or LONGVARCHAR, but when serverOS is
							// 8 the bound is 32740. Example: 32720 bytes take the LOB path on
							// other servers yet stay LONGVARCHAR when serverOS is 8.
							if (length > 32704L && (comm.serverOS != 8 || length > 32740L)) {
								if (!comm.enableFullSizeLobs) {
									param.sqlType = Types.LONGVARCHAR;
								}
								else {
									param.sqlType = Types.CLOB;
									if (param.data != null) {
										lobColumns[lobInsertPos++] = paramNumber;
									}
								}
							}
							else if (isStoredProcedure && !isOutput && length <= 254L) {
								// Stored procedure inputs of at most 254 bytes are sent as CHAR
								// with their exact length in the descriptor, so a 3-byte value
								// gives fdocaLen 3; a null value keeps its type and the looked-up
								// length.
								if (param.data != null) {
									param.sqlType = Types.CHAR;
									useTypeLength = false;
								}
							}
							else {
								param.sqlType = Types.LONGVARCHAR;
							}
							int[] drdaType = drdaUtil.Jdbc2DrdaType(param.sqlType, true);
							fdocaType = drdaType[0];
							int typeLength = drdaType[1];
							if (useTypeLength) {
								fdocaLen = typeLength;
							}
							else {
								fdocaLen = (int) length;
							}
							if (lobLocParam != null) {
								fdocaType = lobLocParam.fdocaType;
								fdocaLen = lobLocParam.fdocaLen;
								param.sqlType = Types.BINARY;
								param.type = 2;
							}
							lengthIsInt16 = true;
							break describe;
						}
						case Types.NUMERIC:
						case Types.DECIMAL: {
							fdocaType = drdaUtil.Jdbc2DrdaType(param.sqlType, true)[0];
							// A null output decimal takes precision and scale from its info; a
							// null input one is described with length 31 when serverOS is 8, else
							// 0, and scale 0.
							if (param.data == null) {
								if (isOutput) {
									scale = parameterDescriptions.getParameterInfo(i).scale;
									fdocaLen = parameterDescriptions.getParameterInfo(i).precision;
								}
								else {
									if (comm.serverOS == 8) {
										fdocaLen = 31;
									}
									else {
										fdocaLen = 0;
									}
									scale = 0;
								}
								param.type = 8;
								break describe;
							}
							param.data = param.getBigDecimal(comm.exceptions);
							BigDecimal value = (BigDecimal) param.data;
							param.type = 8;
							param.scale = value.scale();
							scale = value.scale();
							// digits followed by the packed decimal sign nibble
							StringBuffer digits = new StringBuffer(value.toString());
							// Example: -12.50 gives "-12.50D"; the loop removes '-' and '.',
							// leaving "1250D", so fdocaLen is 4, and the odd length 5 later gets a
							// leading 0, giving "01250D", three packed bytes.
							if (digits.charAt(0) == '-') {
								digits.append('D');
							}
							else {
								digits.append('C');
							}
							for (int c = 0; c < digits.length(); c++) {
								if (digits.charAt(c) == '.' || digits.charAt(c) == '-') {
									digits.deleteCharAt(c);
								}
							}
							fdocaLen = digits.length() - 1;
							// For stored procedures the value is padded to the declared precision
							// and scale. Example: precision 7, scale 3 and 12.50 give "1250C", one
							// zero before the sign makes "12500C", then two leading zeros
							// "0012500C", already even. More fraction digits than the declared
							// scale raise error 7079 with the parameter number and both scales.
							if (isStoredProcedure) {
								fdocaLen = info.precision;
								scale = info.scale;
								if (value.scale() > scale) {
									String[] args = {String.valueOf(paramNumber), String.valueOf(value.scale()),
											String.valueOf(scale)};
									throw comm.exceptions.getException(7079, args);
								}
								int padScale = info.scale - value.scale();
								int signPos = digits.length() - 1;
								for (int k = 0; k < padScale; k++) {
									digits.insert(signPos, 0);
								}
								int padPrecision = fdocaLen - (digits.length() - 1);
								for (int k = 0; k < padPrecision; k++) {
									digits.insert(0, 0);
								}
							}
							// Packed decimal needs whole bytes, so an odd count of digits plus
							// sign gets a leading zero.
							if (digits.length() % 2 != 0) {
								digits.insert(0, 0);
							}
							param.data = drdaUtil.convertStringBufferToDRDADecimal(digits);
							break describe;
						}
						case Types.INTEGER:
							if (param.data != null) {
								param.data = new Integer(param.getInteger(comm.exceptions));
							}
							param.type = 4;
							break describe;
						case Types.SMALLINT:
							break;
						case Types.FLOAT:
						case Types.DOUBLE:
							if (param.data != null) {
								param.data = new Double(param.getDouble(comm.exceptions));
							}
							param.type = 7;
							break describe;
						case Types.REAL:
							if (param.data != null) {
								// A value whose type code is already 6 is widened to a double and
								// described as FLOAT outside stored procedures; other values
								// become a Float with type code 6.
								if (param.type == 6 && !isStoredProcedure) {
									param.data = new Double(param.getDouble(comm.exceptions));
									param.type = 7;
									param.sqlType = Types.FLOAT;
									break describe;
								}
								param.data = new Float(param.getFloat(comm.exceptions));
								param.type = 6;
								break describe;
							}
							param.type = 6;
							break describe;
						case Types.DATE:
							if (param.data != null) {
								param.data = param.getDate(comm.exceptions);
							}
							param.type = 11;
							break describe;
						case Types.TIME:
							if (param.data != null) {
								param.data = param.getTime(comm.exceptions);
							}
							param.type = 12;
							break describe;
						case Types.TIMESTAMP:
							if (param.data != null) {
								param.data = param.getTimestamp(comm.exceptions);
							}
							param.type = 13;
							break describe;
						default:
							// Other types keep their data and type code; fdocaLen stays -1 and is
							// filled in below.
							break describe;
					}
					if (param.data != null) {
						param.data = new Short(param.getShort(comm.exceptions));
					}
					param.type = 3;
					scale = 0;
				}
			}
			// Any case that set no length takes both type and length from Jdbc2DrdaType.
			if (fdocaLen == -1) {
				int[] drdaType = drdaUtil.Jdbc2DrdaType(param.sqlType, true);
				fdocaType = drdaType[0];
				fdocaLen = drdaType[1];
			}
			// Each descriptor is a type byte plus two bytes: a 16-bit length for binary, character
			// and BIGINT values, precision then scale for decimals (type code 8), and scale then
			// length for the rest.
			writer.writeInt8(fdocaType);
			if (lengthIsInt16) {
				if (!comm.isServerBigEndianOS) {
					reader.setToLittleEndian();
				}
				writer.writeInt16(fdocaLen);
			}
			else if (param.type == 8) {
				writer.writeInt8(fdocaLen);
				writer.writeInt8(scale);
			}
			else {
				writer.writeInt8(scale);
				writer.writeInt8(fdocaLen);
			}
			// The reader goes back to big-endian after every parameter, undoing the little-endian
			// switch above.
			reader.setToBigEndian();
		}

		// The six-byte trailer closes the descriptor list and does not depend on the parameter
		// count.
		writer.writeInt8(6);
		writer.writeInt8(0x71);
		writer.writeInt8(0xE4);
		writer.writeInt8(0xD0);
		writer.writeInt8(0x00);
		writer.writeInt8(0x01);
	}

	/**
	 * Writes one data row: a leading 0x00, then for each parameter either a lone 0xff byte when
	 * its data is null or a null indicator followed by the value. It depends on writeFDODSC having
	 * run, since it casts data by the sqlType and type codes that method set, e.g. a SMALLINT
	 * value must already be a Short and a decimal a packed byte array. Any Throwable, checked or
	 * not, is rethrown unchanged through rethrow.
	 */
	public final void writeFDODTA() throws UtilException {
		try {
			int numParams = parameterDescriptions.count();

			writer.writeInt8(0x00);

			for (int i = 0; i < numParams; ++i) {
			    int paramNumber = i + 1;
				BaseParameter param = parameterDescriptions.get(paramNumber, 1);
				if (param == null) {
                    param = parameterDescriptions.get(paramNumber, 2);
                }
				// A number with neither an input nor an output entry contributes nothing to the
				// row.
				if(param == null)
					continue;

                if (param.data == null) {
                        writer.writeInt8(0xff);
                        continue;
                }

                // null indicator: for a locator it is only sent when the type is nullable
                if (lobLocParam != null)
                {
                    // A locator with an even FDOCA type is not nullable, so no indicator byte
                    // precedes the value.
                    int fdocaType = lobLocParam.fdocaType;
                    if (fdocaType % 2 != 0)
                        writer.writeInt8(0);
                }
                else
                {
                    writer.writeInt8(0);
                }

				switch (param.sqlType) {
					case Types.BIT:
						// A boolean is one byte for the character 1 or 0; serverOS 3 and 8 get the
						// other byte pair.
						if ((Boolean) param.data) {
						        if (comm.serverOS != 3 && comm.serverOS != 8) {
						                writer.writeInt8(0xf1);
						            }
						        else {
						                writer.writeInt8(0x31);
						            }
						}
						else {
						        if (comm.serverOS != 3 && comm.serverOS != 8) {
						                writer.writeInt8(0xf0);
						            }
						        else {
						                writer.writeInt8(0x30);
						            }
						}
						break;
					case Types.BIGINT:
						// Without enableRealBigint the value is sent as a double, so longs beyond
						// 2^53 lose low-order digits.
						if (comm.enableRealBigint) {
							writer.writeInt64((Long) param.data);
						}
						else {
							writer.writeIEEE64BitDouble(((Long)param.data).doubleValue());
						}
						break;
					case Types.LONGVARBINARY:
					case Types.VARBINARY:
						// Type code 14 means writeFDODSC switched the value to a stream; otherwise
						// it is a byte array preceded by an explicit 16-bit length.
						if(param.type == 14) {
							long length = ((BaseInputStreamWrapper)param.data).length();
							writer.writeStreamWithLength16((InputStream)param.data, (int)length);
							break;
						}
						writer.writeInt16(((byte[])param.data).length);
						writer.writeBytes((byte[])param.data);
						break;
					case Types.BINARY:
						// BINARY values carry no length prefix; their length is fixed by the
						// descriptor, as set from the locator.
						writer.writeBytes((byte[])param.data);
						break;
					case Types.LONGVARCHAR:
					case Types.VARCHAR:
						// Character data comes in three shapes: a reader (type 18), a byte stream
						// (types 15, 16 and 17, where 16 is the encoded form writeFDODSC builds)
						// or a byte array, each written with a 16-bit length.
						if(param.type == 18) {
							long length = ((BaseCharacterStreamWrapper)param.data).length();
							writer.writeReaderWithLength16((Reader)param.data, (int)length);
							break;
						}
						if (param.type != 16 && param.type != 15 && param.type != 17) {
							writer.writeInt16(((byte[])param.data).length);
							writer.writeBytes((byte[])param.data);
							break;
						}
						long streamLength = ((BaseInputStreamWrapper)param.data).length();
						writer.writeStreamWithLength16((InputStream)param.data, (int)streamLength);
						break;
					case Types.CHAR:
						// No length prefix, because writeFDODSC put the exact length in the
						// descriptor.
						writer.writeBytes((byte[])param.data);
						break;
					case Types.NUMERIC:
					case Types.DECIMAL:
						// Already packed by writeFDODSC.
						writer.writeBytes((byte[])param.data);
						break;
					case Types.INTEGER:
						writer.writeInt32((Integer) param.data);
						break;
					case Types.SMALLINT:
						writer.writeInt16(((Short) param.data).shortValue());
						break;
					case Types.FLOAT:
					case Types.DOUBLE:
						writer.writeIEEE64BitDouble((Double) param.data);
						break;
					case Types.REAL:
						writer.writeIEEE32BitFloat((Float) param.data);
						break;
					case Types.DATE:
						writer.writeEncodedString(((Date) param.data).toString(), comm.SingleByteClientTransliterator);
						break;
					case Types.TIME: {
							Time theTime = (Time) param.data;
							StringBuffer stringRepresentationOfTime = new StringBuffer(theTime.toString());
							// hh:mm:ss becomes hh.mm.ss, so 13:45:07 is sent as 13.45.07.
							stringRepresentationOfTime.setCharAt(2, '.');
							stringRepresentationOfTime.setCharAt(5, '.');
							writer.writeEncodedString(stringRepresentationOfTime.toString(), comm.SingleByteClientTransliterator);
							break;
					}
					case Types.TIMESTAMP: {
						// sent as yyyy-mm-dd-hh.mm.ss.ffffff
						String tsString = ((Timestamp) param.data).toString();
						// Timestamp.toString always has a dot and at least one fraction digit, so
						// the first 20 characters end at the dot. The fraction is padded or cut to
						// six digits: ".5" gives 500000 and 123456789 gives 123456. The space and
						// both colons then become '-', '.' and '.'.
						final int END_OF_JAVA_TIMESTAMP = 20;
						int index = tsString.lastIndexOf(".");
						String fractSec = tsString.substring(index + 1);
						if (tsString.length() > END_OF_JAVA_TIMESTAMP) {
							tsString = tsString.substring(0, END_OF_JAVA_TIMESTAMP);
						}
						if (fractSec.length() <= 6) {
							while (fractSec.length() < 6) {
								fractSec += "0";
							}
						}
						else {
							fractSec = fractSec.substring(0, 6);
						}
						tsString += fractSec;
						StringBuffer tempTS = new StringBuffer(tsString);
						tempTS.setCharAt(10, '-');
						tempTS.setCharAt(13, '.');
						tempTS.setCharAt(16, '.');
						writer.writeEncodedString(tempTS.toString(), comm.SingleByteClientTransliterator);
						break;
					}
				case Types.BLOB: {
					// Only the 32-bit length goes into the row; the content is not written here,
					// and lobColumns holds the numbers of these parameters.
					long length = ((BaseInputStreamWrapper)param.data).length();
					writer.writeInt32((int)length);
					break;
				}
				case Types.CLOB: {
					long length = ((BaseInputStreamWrapper)param.data).length();
					writer.writeInt32((int)length);
					break;
				}
				default:
					break;
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	

	/**
	 * Handles the reply code points specific to statements and passes the rest to the superclass;
	 * it returns true to keep reading and false only after a 9233 reply when processMode is 3.
	 */
	public boolean processCodePoint(int ddmLength, int ddmCodePoint, BaseWarnings warnings)
				throws SQLException {
		try {
			switch (ddmCodePoint) {
				case 8469: {
					reader.readInt8();
					break;
				}
				case 8706:
					isCursorOpen = false;
					// While continuing a query the body is left unread and exception 7080 is
					// recorded rather than thrown.
					if(continuingQuery) {
						exception = comm.exceptions.getException(7080);
						break;
					}
					reader.readAndDiscardBytes(ddmLength);
					break;
				case 8715:
				// These only mark the cursor closed and consume no body bytes.
				case 8716:
				case 8722:
					isCursorOpen = false;
					break;
				case 9233:
					// extended length: skip the four length bytes
					if (ddmLength == 32772) {
						reader.readAndDiscardBytes(4);
					}
					// SQLCA first, then from SQLAM level 7 the SQLDH, then the SQLDA, in the order
					// the reply carries them.
					processSQLCA(warnings);
					if (comm.SQLAMLevel >= 7) {
						processSQLDH(warnings);
					}
					processSQLDA(warnings);
					if (processMode == 3) {
						return false;
					}
					return true;
				default:
					return super.processCodePoint(ddmLength, ddmCodePoint, warnings);
			}
			return true;
		} catch (UtilException e) {
			throw comm.exceptions.getException(e);
		}
	}

	/**
	 * Reads FDOCA triplets until ddmLength bytes past the start are consumed or the read position
	 * reports 0. Each triplet begins with a length byte that counts itself and the type byte.
	 * Early descriptors (type 120) must come before the lists (118, 127) so
	 * updateColumnDescriptions can apply them. An unknown type records exception 7073 with the
	 * type in hex, skips the body and keeps reading.
	 */
	public final void processFDODSC(int ddmLength, boolean isParameters) throws UtilException {
		int finalPosition = (int) reader.getCurrentReadPosition() + ddmLength;

		String[] dataString = new String[1];
		do {
			// Read unsigned so a length byte of 0xff is 255, leaving 253 after the two header
			// bytes.
			int fdocaLength = new Short(reader.readUnsignedInt8()).intValue();
			byte fdocaType = reader.readInt8();
			fdocaLength -= 2; // what is left for the group parameters
			switch (fdocaType) {
				case 112:
				case 113:
					reader.readAndDiscardBytes(fdocaLength);
					break;
				case 118:
					// A 118 list has one extra byte before its descriptors; a 127 continuation
					// list does not.
					reader.readAndDiscardBytes(1);
					if (isParameters) updateParameterDescriptions();
					else updateColumnDescriptions();
					break;
				case 120: {
					reader.readInt16();
					byte[] array = new byte[2];
					reader.readBytes(array, 0, array.length);
					// Only entries whose first byte is 1 are kept; others consume one more byte
					// and are dropped.
					if (array[0] != 1) {
						reader.readInt8();
						break;
					}
					byte fieldID = reader.readInt8();
					reader.readInt8();
					reader.readInt8();
					// Slot 0 is the FDOCA type to match, slot 1 the field byte read above, slot 2
					// an unsigned byte, slot 3 a 32-bit value used as a code page, slots 4 and 5
					// signed bytes and slot 6 a 16-bit value.
					int[] data = new int[7];
					data[0] = reader.readUnsignedInt8();
					data[1] = fieldID;
					data[2] = reader.readUnsignedInt8();
					data[3] = reader.readInt32();
					data[4] = reader.readInt8();
					data[5] = reader.readInt8();
					data[6] = reader.readInt16();
					fdocaMap.addElement(data);
					hasEarlyDesc = true;
					break;
				}
				case 127:
					if (isParameters) updateParameterDescriptions();
					else updateColumnDescriptions();
					break;
				default:
					dataString[0] = Integer.toHexString(fdocaType);
					exception = comm.exceptions.getException(7073, dataString);
					reader.readAndDiscardBytes(fdocaLength);
					break;
			}
		}
		while (reader.getCurrentReadPosition() < finalPosition
			   && reader.getCurrentReadPosition() != 0);
	}

	/**
	 * Reads one descriptor per entry of columnDescriptions, which must already hold DRDAColumn
	 * objects, such as those processSQLDA builds, and sets each column's FDOCA type, length, JDBC
	 * type, precision, scale, display size and nullability.
	 */
	public void updateColumnDescriptions() throws UtilException{
		int numberOfColumns = columnDescriptions.count(0);
		for (int i = 0; i < numberOfColumns; i++) {
			boolean useBuffer = false;
			int index2 = -1;
			// Columns arrive in groups of 84, and each later group starts with a 3-byte header
			// that is skipped, as in writeFDODSC.
			if (i % 84 == 0 && i != 0) {
				reader.readAndDiscardBytes(3);
			}

			DRDAColumn drdaColumn = (DRDAColumn) columnDescriptions.get(i + 1);
			drdaColumn.fdocaType = reader.readUnsignedInt8();
			if (hasEarlyDesc) {
				// There is no break, so when several early entries match, the last one decides the
				// type and transliterator.
				for (int p = 0; p < fdocaMap.size(); p++) {
					if (fdocaMap.get(p)[0] == drdaColumn.fdocaType) {
						useBuffer = true;
						index2 = p;
						drdaColumn.fdocaType = fdocaMap.get(p)[1];
					}
				}
			}
			// With CLOB columns present and full-size LOBs disabled, a column already typed CLOB
			// stays CLOB rather than being remapped.
			if (hasClobColumns && !comm.enableFullSizeLobs) {
				if (drdaColumn.type != Types.CLOB) {
					drdaColumn.type = DRDAUtil.Drda2JdbcType(drdaColumn.fdocaType);
				}
			}
			else {
				drdaColumn.type = DRDAUtil.Drda2JdbcType(drdaColumn.fdocaType);
			}
			drdaColumn.fdocaScale = 0;
			drdaColumn.setLongDataBuffer();
			if (drdaColumn.fdocaType % 2 == 0) {
				// Nulls are not allowed
				drdaColumn.isNullable = 0;
			}
			else {
				drdaColumn.isNullable = 1;
			}
			// A transliterator already set is kept and only an unset one gets the single-byte
			// server default; an early entry with a nonzero code page then replaces either.
			if (drdaColumn.transliterator == null) drdaColumn.transliterator = comm.
			        SingleByteServerTransliterator;
			if (useBuffer && fdocaMap.get(index2)[3] != 0)
					drdaColumn.transliterator = comm.
					        transliteratorPool.getTransliteratorForCodePage(Integer.
							toString(fdocaMap.get(index2)[3]));
			switch (drdaColumn.type) {
				case Types.BIGINT:
					drdaColumn.fdocaLen = reader.readInt16();
					drdaColumn.precision = 20;
					drdaColumn.displaySize = 21;
					break;
				case Types.LONGVARBINARY:
				case Types.VARBINARY:
				case Types.BINARY:
					drdaColumn.fdocaLen = reader.readInt16();
					drdaColumn.precision = drdaColumn.fdocaLen;
					drdaColumn.displaySize = drdaColumn.fdocaLen * 2;
					drdaColumn.isSigned = false;
					break;
				case Types.LONGVARCHAR :
				case Types.CHAR :
				case Types.VARCHAR:
					// The character types fall through into default after marking case
					// sensitivity; default sits above the numeric cases, but those are still
					// reached by their own labels.
					drdaColumn.isCaseSensitive = true;
				default:
					drdaColumn.fdocaLen = reader.readInt16();
					drdaColumn.precision = drdaColumn.fdocaLen;
					drdaColumn.displaySize = drdaColumn.fdocaLen;
					drdaColumn.isSigned = false;
					if (drdaColumn.type == Types.TIMESTAMP) {
						drdaColumn.scale = 6;
					}
					else {
						drdaColumn.scale = drdaColumn.fdocaScale;
					}
					break;
				case Types.NUMERIC:
					// NUMERIC uses one byte per digit, so its length equals the precision.
					drdaColumn.precision = reader.readInt8();
					drdaColumn.fdocaLen = drdaColumn.precision;
					drdaColumn.fdocaScale = reader.readInt8();
					drdaColumn.scale = drdaColumn.fdocaScale;
					drdaColumn.displaySize = drdaColumn.precision + 3;
					break;
				// Two digits per byte plus a sign nibble: precision 7 gives 7/2+1 = 4 bytes.
				case Types.DECIMAL:
					drdaColumn.precision = reader.readInt8();
					drdaColumn.fdocaLen = drdaColumn.precision / 2 + 1; // packed representation
					drdaColumn.fdocaScale = reader.readInt8();
					drdaColumn.scale = drdaColumn.fdocaScale;
					drdaColumn.displaySize = drdaColumn.precision + 3;
					break;
				case Types.INTEGER:
					drdaColumn.fdocaLen = reader.readInt16();
					drdaColumn.precision = 10;
					drdaColumn.displaySize = 11;
					break;
				case Types.SMALLINT:
					drdaColumn.fdocaLen = reader.readInt16();
					drdaColumn.precision = 5;
					drdaColumn.displaySize = 6;
					break;
				case Types.FLOAT:
				case Types.DOUBLE:
					drdaColumn.fdocaLen = reader.readInt16();
					drdaColumn.precision = 15;
					drdaColumn.displaySize = drdaColumn.precision + 7;
					break;
				case Types.REAL:
					drdaColumn.fdocaLen = reader.readInt16();
					drdaColumn.precision = 7;
					drdaColumn.displaySize = drdaColumn.precision + 6;
					break;
				case Types.BLOB:
					// LOB columns carry a 16-bit length that is read and discarded; below SQLAM
					// level 7 useOUTOVRlob is also set.
					if (comm.SQLAMLevel < 7) {
						useOUTOVRlob = true;
					}
					reader.readUnsignedInt16();
					drdaColumn.isSigned = false;
					hasLobCols = true;
					break;
				case Types.CLOB:
					if (comm.enableFullSizeLobs) {
						if (comm.SQLAMLevel < 7) {
							useOUTOVRlob = true;
						}
						reader.readUnsignedInt16();
						drdaColumn.isSigned = false;
						drdaColumn.isCaseSensitive = true;
						hasLobCols = true;
					}
					else {
						// Without full-size LOBs a CLOB is treated like a long character column,
						// and hasClobColumns is set.
						hasClobColumns = true;
						drdaColumn.isCaseSensitive = true;
						drdaColumn.fdocaLen = reader.readInt16();
						drdaColumn.precision = drdaColumn.fdocaLen;
						drdaColumn.displaySize = drdaColumn.fdocaLen;
						drdaColumn.scale = drdaColumn.fdocaScale;
						drdaColumn.isSigned = false;
					}
					break;
			}
		}
	}

	/**
	 * Reads one descriptor per parameter and appends a DRDAParameter for each to
	 * storedProcedureParams, which updateParameterData uses to decode values. The output entry is
	 * looked up first here, so an in-out parameter is recorded as output; writeFDODSC checks the
	 * other way round.
	 */
	public final void updateParameterDescriptions() throws UtilException{
		try {
			int numberOfParameterDescriptions = parameterDescriptions.count();
			BaseParameter param = null;
			boolean isOutput = false;

			for (int i = 0; i < numberOfParameterDescriptions; i++) {
				if(i%84 == 0 && i != 0) reader.readAndDiscardBytes(3);
				int paramNumber = i + 1;
				param = parameterDescriptions.get(paramNumber, 2);
				isOutput = true;
				if (param == null) {
							param = parameterDescriptions.get(paramNumber, 1);
							isOutput = false;
				}
				byte drdaType = reader.readInt8();
				short drdaLength;
				byte scale;
				// Decimals carry a 1-byte precision and a 1-byte scale; every other type a 16-bit
				// length and scale 0.
				switch(DRDAUtil.Drda2JdbcType(drdaType)) {
					case Types.NUMERIC:
					case Types.DECIMAL:
						drdaLength = reader.readInt8();
						scale = reader.readInt8();
						break;
					default:
						scale = 0;
						drdaLength = reader.readInt16();
						break;
				}
				storedProcedureParams.add(new DRDAParameter(param, drdaType, drdaLength, scale, isOutput));
    		}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Decodes one row of output values against storedProcedureParams, whose order must match the
	 * row. A first byte of 0xff means no data: nothing more is read and each output parameter is
	 * set to null. Values are stored with setData under the type codes writeFDODSC uses, e.g. 8
	 * for BigDecimal and 13 for Timestamp.
	 */
	public final void updateParameterData() throws UtilException {
			int numberOfDrdaParams = storedProcedureParams.size();
			boolean isNull = false;
			boolean isNoData = false;
			isNoData = reader.readInt8() == (byte)0xff;
			DRDAParameter param = null;
			int paramLen = 0;
			for (int i = 0; i < numberOfDrdaParams; i++) {
				param = (DRDAParameter)storedProcedureParams.get(i);
				// Only an odd FDOCA type is nullable and carries an indicator byte; 0xff or 0x80
				// means null.
				if (  (param.fdocaType % 2) != 0 && !isNoData) { // param is nullable
					short nullIndicator = reader.readUnsignedInt8();
					if (  (nullIndicator == 0xff) || (nullIndicator == 0x80)) {
						isNull = true;
					}
					else {
						isNull = false;
					}
				}
				else {
					isNull = false;
				}
				if(!isNull && !isNoData) {
					switch (DRDAUtil.Drda2JdbcType(param.fdocaType)) {
					case Types.BIGINT:
						if (!comm.isServerBigEndianOS)
							reader.setToLittleEndian();
						param.baseParam.setData(5, new Long(reader.readInt64()));
						break;
					case Types.LONGVARBINARY:
					case Types.VARBINARY: {
						short length = reader.readInt16();
						byte[] array = new byte[length];
						// A zero length gives an empty array and reads nothing.
						if (length != 0) {
							reader.readBytes(array, 0, length);
						}
						param.baseParam.setData(2, array);
						break;
					}
					case Types.BINARY: {
						byte[] array = new byte[param.fdocaLen];
						reader.readBytes(array, 0, param.fdocaLen);
						param.baseParam.setData(2, array);
						break;
					}
					case Types.LONGVARCHAR:
					case Types.VARCHAR:
					case Types.CLOB: {
						short length = reader.readInt16();
						param.baseParam.setData(10, reader.readEncodedString(length, comm.SingleByteServerTransliterator));
						break;
					}
					case Types.CHAR:
						param.baseParam.setData(10, reader.readEncodedString(param.fdocaLen, comm.SingleByteServerTransliterator));
						break;
					// Example: fdocaLen 4, scale 2, text "012" and last byte 0xD5; the high nibble
					// 13 adds '-', the low nibble adds 5, giving "-0125" and so -1.25.
					case Types.NUMERIC: {
			                paramLen = param.fdocaLen;
			                if (!comm.isServerBigEndianOS)
			                	reader.setToLittleEndian();
			                // digits as characters, then one byte holding the sign and the last digit
			                StringBuffer byteBufferR = new StringBuffer(reader.readEncodedString(paramLen - 1, comm.SingleByteServerTransliterator));
			                byte lastByte = reader.readInt8();
			                if(((lastByte >>> 4) & 0xf) == 13) {
			                	byteBufferR.insert(0, '-');
			                }
			                byteBufferR.append(String.valueOf((lastByte & 0xf)));
			                param.baseParam.setData(8, new BigDecimal(new BigInteger(byteBufferR.toString()), param.fdocaScale));
			                break;
					}
					// fdocaLen holds the precision from updateParameterDescriptions. Example:
					// precision 5, scale 2, bytes 0x12 0x34 0x5D; the low nibble D gives '-', the
					// first bytes give 1234 and the last high nibble 5, so "-12345" becomes
					// -123.45.
					case Types.DECIMAL: {
			                // packed decimal: two digits per byte, sign in the last nibble
			                paramLen = param.fdocaLen / 2 + 1;
			                byte data[] = new byte[paramLen];
			                if (!comm.isServerBigEndianOS)
			                	reader.setToLittleEndian();
			                reader.readBytes(data, 0, paramLen);
			                StringBuffer byteBuffer = new StringBuffer();
			                if ((data[paramLen - 1] & 0x0f) == 0x0D) byteBuffer.append('-');
			                for (int iter = 0; iter < paramLen - 1; iter++) {
			                    byte b = data[iter];
			                    byteBuffer.append(String.valueOf(b >>> 4 & 0x0f));
			                    byteBuffer.append(String.valueOf(b & 0x0f));
			                }
			                byteBuffer.append(String.valueOf(data[paramLen - 1] >>> 4 & 0xf));
							param.baseParam.setData(8, new BigDecimal(new BigInteger(byteBuffer.toString()), param.fdocaScale));
							break;
					}
					case Types.INTEGER:
			                if (!comm.isServerBigEndianOS)
			                	reader.setToLittleEndian();
			                param.baseParam.setData(4, new Integer(reader.readInt32()));
							break;
					case Types.SMALLINT:
			                if (!comm.isServerBigEndianOS)
			                	reader.setToLittleEndian();
			                param.baseParam.setData(3, new Short(reader.readInt16()));
							break;
					case Types.FLOAT:
					case Types.DOUBLE:
			                if (!comm.isServerBigEndianOS)
			                	reader.setToLittleEndian();
			                // For serverOS 3 the raw 64-bit value is converted with
			                // ibm2IeeeDoubleFloat before use; other servers are read with
			                // readIEEE64BitDouble directly.
			                if(comm.serverOS == 3) {
				        		long ieeeDouble = drdaUtil.ibm2IeeeDoubleFloat(reader.readInt64());
			                	param.baseParam.setData(7, new Double(Double.longBitsToDouble(ieeeDouble)));
			                	break;
				        	}
				        	param.baseParam.setData(7, new Double(reader.readIEEE64BitDouble()));
				        	break;
					case Types.REAL:
							if (!comm.isServerBigEndianOS)
								reader.setToLittleEndian();
							if(comm.serverOS == 3) {
					        	int ieeeFloat = drdaUtil.ibm2IeeeSingleFloat(reader.readInt32());
					        	param.baseParam.setData(6, new Float(Float.intBitsToFloat(ieeeFloat)));
					        	break;
							}
							param.baseParam.setData(6, new Float(reader.readIEEE32BitFloat()));
							break;
					case Types.DATE: {
			                Date date;
			                if(isStoredProcedure)
			                {
				                // Stored procedure dates may come as MM/DD/YYYY; when the fifth
				                // character is not '-', the parts are rearranged to YYYY-MM-DD for
				                // Date.valueOf.
				                String dataBytesLocal = reader.readEncodedString(param.fdocaLen, comm.SingleByteServerTransliterator);
				                // convert mm/dd/yyyy to yyyy-mm-dd
				                if(dataBytesLocal.charAt(4) != '-')
				                {
				                    StringBuffer sbuffer = new StringBuffer(10);
				                    sbuffer.append(dataBytesLocal.substring(6));
				                    sbuffer.append('-');
				                    sbuffer.append(dataBytesLocal.substring(0, 2));
				                    sbuffer.append('-');
				                    sbuffer.append(dataBytesLocal.substring(3, 5));
				                    date = Date.valueOf(sbuffer.toString());
				                }
				                else
				                {
				                    date = Date.valueOf(dataBytesLocal);
				                }
			                }
			                else
			                {
			                    date = Date.valueOf(reader.readEncodedString(param.fdocaLen, comm.SingleByteServerTransliterator));
			                }
			                param.baseParam.setData(11, date);
			                break;
					}
					case Types.TIME: {
							// The server form hh.mm.ss is turned back into hh:mm:ss for
							// Time.valueOf.
							StringBuffer timeBuffer = new StringBuffer(reader.readEncodedString(param.fdocaLen, comm.SingleByteServerTransliterator));
					        timeBuffer.setCharAt(2, ':');
					        timeBuffer.setCharAt(5, ':');
					        param.baseParam.setData(12, Time.valueOf(timeBuffer.toString()));
					        break;
					}
					case Types.TIMESTAMP: {
							// Inverse of the timestamp form writeFDODTA sends: '-' at 10 becomes a
							// space and the dots at 13 and 16 become colons, leaving the fraction
							// dot for Timestamp.valueOf.
							StringBuffer timeStampBuffer = new StringBuffer(reader.readEncodedString(param.fdocaLen, comm.SingleByteServerTransliterator));
							timeStampBuffer.setCharAt(10, ' ');
							timeStampBuffer.setCharAt(13, ':');
							timeStampBuffer.setCharAt(16, ':');
							param.baseParam.setData(13, Timestamp.valueOf(timeStampBuffer.toString()));
							break;
					}
					default:
						break;
				}
				// Reset after every value, since several cases switched to little-endian.
				reader.setToBigEndian();
			}
			else if(param.isOutParam) {
					param.baseParam.data = null;
					param.baseParam.type = BaseData.getJavaObjectType(null, param.baseParam.sqlType);
			}
		}
	}

	/**
	 * Reads the column descriptions of a query reply. Below SQLAM level 7 only names and labels
	 * are sent, so each column gets a placeholder type; from level 7 the full SQLDH and SQLDA are
	 * read instead.
	 */
	public final void processSQLCINRD() throws UtilException, SQLException
	{
		if (comm.SQLAMLevel < 7) {
			if (!comm.isServerBigEndianOS)
				reader.setToLittleEndian();
			// The count is in server byte order; the names after it are read big-endian.
			short count = reader.readInt16();
			columnDescriptions = null;
			columnDescriptions = new BaseColumns();
			reader.setToBigEndian();
			for (int i = 0; i < count; i++) {
				DRDAColumn cdr = new DRDAColumn(1);	
				cdr.baseDataObj = new BaseData(10, null);
				cdr.name = reader.readMutuallyExclusiveFDOCAString(Integer.toString(i + 1));
				cdr.label = reader.readMutuallyExclusiveFDOCAString(cdr.name);
				reader.readAndDiscardBytes(reader.readInt16());
				reader.readAndDiscardBytes(reader.readInt16());
				columnDescriptions.add(cdr);
				reader.setToBigEndian();
			}
			return;
		}
		processSQLDH (implConn.warnings);
		processSQLDA (implConn.warnings);
	}

	/**
	 * Reads an SQLDA: a 16-bit count, then per entry numeric fields in server byte order followed
	 * by big-endian ones. Outside processMode 4 it replaces columnDescriptions with new DRDAColumn
	 * entries; in mode 4 each entry is converted into the parameter info at the same index, so
	 * parameterDescriptions must have at least that many.
	 */
	public final void processSQLDA (BaseWarnings warnings) throws UtilException, SQLException
	{
		  if (!comm.isServerBigEndianOS)
			  reader.setToLittleEndian();
		  short count = reader.readInt16(); 
		 if (processMode != 4) { // not describing parameters
			 columnDescriptions = null;
			 columnDescriptions = new BaseColumns();
		 }
		 for (int i = 0; i < count; i++) {
			 if (!comm.isServerBigEndianOS)
			 	reader.setToLittleEndian();
			 short precision = reader.readInt16();
			 short scale = reader.readInt16();
			 int length;
			 // From SQLAM level 6 the length is 8 bytes cut to an int; below it is 4 bytes.
			 if (comm.SQLAMLevel >= 6)
			 	 length = new Long(reader.readInt64()).intValue();
			 else
			 	length = reader.readInt32();
			short sqlType = reader.readInt16();
			 reader.setToBigEndian();
			short ccsid = reader.readInt16();
			// CCSID 65535 marks binary data and, like CCSID 0, gets the default transliterator;
			// any other value selects one by code page.
			boolean isBinaryCcsid = (ccsid & 0xffff) == 65535;
			int javaType = drdaUtil.DB2ToJdbcType(sqlType, isBinaryCcsid, length);
			DRDAColumn columnDescriptor = new DRDAColumn(javaType);
			 columnDescriptor.typeName = drdaUtil.getDB2TypeName(sqlType, isBinaryCcsid, length);
			 if (ccsid != 0 && !isBinaryCcsid) {
				  columnDescriptor.transliteratorCharSet = Integer.toString(ccsid);
				  columnDescriptor.transliterator = comm.transliteratorPool.
				          getTransliteratorForCodePage(columnDescriptor.transliteratorCharSet);
			 }
			 else
			 	  columnDescriptor.transliterator = comm.defaultCCSIDTransliterator;
	
			if (sqlType % 2 == 0) { // Nulls are not allowed
				columnDescriptor.isNullable = 0;
			}
			else {
				columnDescriptor.isNullable = 1;
			}
			columnDescriptor.baseDataObj = new BaseData(10, null);
			 switch (javaType)
			 {
				  case Types.BIGINT:
						  columnDescriptor.fdocaLen = length;
						  columnDescriptor.precision = 20;
						  columnDescriptor.displaySize = 21;
						break;
				  case Types.LONGVARBINARY:
				  case Types.VARBINARY:
				  case Types.BINARY:
					  columnDescriptor.fdocaLen = length;
					  columnDescriptor.precision = length;
					  columnDescriptor.displaySize = length * 2;
					  columnDescriptor.isSigned = false;
					  break;
				  // Without full-size LOBs a CLOB also sets hasClobColumns, then falls through
				  // with the character types to the default length handling.
				  case Types.CLOB:
					  if (!comm.enableFullSizeLobs) {
						  hasClobColumns = true;
					  }
				  case Types.LONGVARCHAR:
				  case Types.CHAR:
				  case Types.VARCHAR:
						  columnDescriptor.isCaseSensitive = true;
				  default:
						  columnDescriptor.fdocaLen = length;
						  columnDescriptor.precision = length;
						  columnDescriptor.displaySize = length;
						  columnDescriptor.isSigned = false;
						  if (javaType == Types.TIMESTAMP) {
							  columnDescriptor.scale = 6;
						  }
						  else {
							  columnDescriptor.scale = scale;
						  }
					break;
				  case Types.NUMERIC:
				  case Types.DECIMAL:
					  // NUMERIC and DECIMAL both get the packed length here, e.g. precision 9
					  // gives 9/2+1 = 5 bytes.
					  columnDescriptor.precision = precision;
					  columnDescriptor.scale = scale;
					  columnDescriptor.displaySize = columnDescriptor.precision + 3;
					  // packed representation
					  columnDescriptor.fdocaLen = (columnDescriptor.precision/2) + 1;
				  break;
				  case Types.INTEGER:
					  columnDescriptor.fdocaLen = length;
					  columnDescriptor.precision = 10;
					  columnDescriptor.displaySize = 11;
					  break;
				  case Types.SMALLINT:
						  columnDescriptor.fdocaLen = length;
						  columnDescriptor.precision = 5;
						  columnDescriptor.displaySize = 6;
						break;
				case Types.FLOAT:
				case Types.DOUBLE:
					columnDescriptor.fdocaLen = length;
					columnDescriptor.precision = 15;
					columnDescriptor.displaySize = columnDescriptor.precision + 7;
					break;
				case Types.REAL:
					  columnDescriptor.fdocaLen = length;
					  columnDescriptor.precision = 7;
					  columnDescriptor.displaySize = columnDescriptor.precision + 6;
				  break;
			 }
		
			 // Below level 7 name, label and, from level 6, the SQLUDT follow inline; from level 7
			 // they sit in the optional SQLDOPT group.
			 if (comm.SQLAMLevel < 7) {
				 columnDescriptor.name = reader.readMutuallyExclusiveFDOCAString(Integer.toString(i + 1));
				 columnDescriptor.label = reader.readMutuallyExclusiveFDOCAString(columnDescriptor.name);
				 reader.readAndDiscardBytes(reader.readInt16());
				 reader.readAndDiscardBytes(reader.readInt16());
				 
				 if (comm.SQLAMLevel >= 6) {
					 processSQLUDT(columnDescriptor, warnings);
				 }
			 }
			 else {
				 processSQLDOPT(columnDescriptor, i, warnings);
			 }
	
		if (processMode == 4) {
				drdaUtil.convertColumnDescToParamDesc(columnDescriptor, parameterDescriptions.getParameterInfo(i));
		} 
		else {
			columnDescriptions.add(columnDescriptor);
		}
		 }
	}

	/**
	 * Skips the SQLDH group; a first byte of 0xff means it is absent and nothing more is read,
	 * otherwise six 2-byte fields, one length-prefixed field and a string are read and discarded.
	 */
	public final void processSQLDH(BaseWarnings warnings) throws UtilException, SQLException {
		if(reader.readUnsignedInt8() != 0xff) {
			reader.readAndDiscardBytes(2);
			reader.readAndDiscardBytes(2);
	    	reader.readAndDiscardBytes(2);
	   		reader.readAndDiscardBytes(2);
			reader.readAndDiscardBytes(2);
	    	reader.readAndDiscardBytes(2);
			reader.readAndDiscardBytes(reader.readInt16());
			reader.readMutuallyExclusiveFDOCAString(implConn.user);
		}
	}

	/**
	 * Reads the optional column group: name, label, two skipped fields, then the SQLUDT and SQLDX
	 * groups, which must follow in that order. A leading 0xff leaves the column without name and
	 * label.
	 */
	public final void processSQLDOPT(DRDAColumn drdaColumn, int index, BaseWarnings warnings) throws UtilException, SQLException {
		if(reader.readUnsignedInt8() != 0xff) {
			reader.readAndDiscardBytes(2);
			drdaColumn.name = reader.readMutuallyExclusiveFDOCAString(Integer.toString(index + 1));
			drdaColumn.label = reader.readMutuallyExclusiveFDOCAString(drdaColumn.name);
			reader.readAndDiscardBytes(reader.readInt16());
			reader.readAndDiscardBytes(reader.readInt16());
			processSQLUDT(drdaColumn, warnings);
			processSQLDX(drdaColumn, index, warnings);
		}
	}

	/**
	 * Discards the optional user-defined type group: from SQLAM level 7 four fixed bytes and five
	 * length-prefixed fields, below that two length-prefixed fields.
	 */
	public final void processSQLUDT(DRDAColumn drdaColumn, BaseWarnings warnings) throws UtilException, SQLException {
		if(reader.readUnsignedInt8() != 0xff) {
			if(comm.SQLAMLevel >= 7) {
				reader.readAndDiscardBytes(4);
				reader.readAndDiscardBytes(reader.readInt16());
                reader.readAndDiscardBytes(reader.readInt16());
                reader.readAndDiscardBytes(reader.readInt16());
                reader.readAndDiscardBytes(reader.readInt16());
                reader.readAndDiscardBytes(reader.readInt16());
			}
			else {
				reader.readAndDiscardBytes(reader.readInt16());
				reader.readAndDiscardBytes(reader.readInt16());
			}
		}
	}

	/**
	 * A first 16-bit value of 1 marks a key column and a third 16-bit value of 3 an auto-increment
	 * column; the table name is kept and the remaining fields are discarded.
	 */
	public final void processSQLDX(DRDAColumn drdaColumn, int index, BaseWarnings warnings) throws UtilException, SQLException {
		if(reader.readUnsignedInt8()  != 0xff) {
			if(reader.readInt16() == 1) drdaColumn.isKey = true;
			reader.readAndDiscardBytes(2);
			if(reader.readInt16() == 3) drdaColumn.isAutoIncrement = true;
			reader.readAndDiscardBytes(2);
			reader.readAndDiscardBytes(reader.readInt16());
			reader.readAndDiscardBytes(reader.readInt16());
			reader.readAndDiscardBytes(reader.readInt16());
			drdaColumn.tableName = reader.readMutuallyExclusiveFDOCAString(null);
			reader.readAndDiscardBytes(reader.readInt16());
			reader.readAndDiscardBytes(reader.readInt16());
			reader.readAndDiscardBytes(reader.readInt16());
			reader.readAndDiscardBytes(reader.readInt16());
		}
	}

	// rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked at run time, so the original Throwable leaves unchanged; T is
		// inferred as RuntimeException at call sites, and the return type lets callers write throw
		// rethrow(t) so the compiler sees that path end.
		throw (T) thrown;
	}
}

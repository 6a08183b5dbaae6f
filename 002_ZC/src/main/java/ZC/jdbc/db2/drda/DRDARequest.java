/*
 * Sends a buffered request to the server, receives the reply, and walks it as a sequence of
 * records, each with a length and a code point. processReply loops over the records and hands each
 * one to processCodePoint. That method skips the payload, stores a value, or records a pending
 * SQLException in the exception field, which processReply throws once the loop ends. processSQLCA
 * decodes an SQL communication area into numRowsAffected, resultType, cursor state, warnings and
 * exceptions. ensureBytes handles a value that spans packets: it fetches the next block through
 * continueQuery, submitRequest and processReply, and joins the two parts in tempColBuffer.
 */
package ZC.jdbc.db2.drda;

import ZC.jdbc.base.BaseWarnings;
import ZC.jdbc.db2.DB2ImplConnection;
import ZC.util.UtilByteArrayDataProvider;
import ZC.util.UtilDataProvider;
import ZC.util.UtilException;

import java.sql.SQLException;

/**
 * Holds per-request state that processReply and processSQLCA fill in and that callers read
 * afterwards. Subclasses may override the empty continueQuery and extend processCodePoint.
 */
abstract public class DRDARequest extends DRDAConstants{

    private static String footprint = 
    "$Revision:   3.40  $";
    //The original reader 
    UtilDataProvider originalDataProvider;  
    //Utilities
    public DRDAUtil drdaUtil;
    //The communication side DRDA
    public DRDACommunication comm;

    public DB2ImplConnection implConn;
    /**
     * Set from a two-byte read when code point 4425 appears at the top level of a reply.
     */
    int severityCode;
    /**
     * Filled from a top-level code point 4435 record.
     */
    String serverDiagnostics;
    //Keep track of exceptions so as to be able to raise the highest level exception
     SQLException exception;

    //A buffer for holding a column that spans packets
    UtilByteArrayDataProvider tempDataProvider;
    /**
     * Receives the head and tail of a value that straddles a packet, so it must hold at least the
     * largest length passed to ensureBytes in that case.
     */
    byte[] tempColBuffer ;
    public boolean hasWarnings;  //are there any warnings for this request?
    /**
     * Set by processSQLCA when a positive row count arrives. While it is set, the SQLCARD branch
     * keeps reading and EOF with resultType 3 does not close the result.
     */
    public boolean checkingForAdditionalUpdateCounts;  //set to true if are checking for additional update counts.
    public boolean continuingQuery;
    public boolean useOUTOVRlob;
    /**
    * Describes the type of information returned for the current request.
    */   
    public int resultType;
    /**
     * Cleared by processSQLCA on SQLCODE 100; nothing in this class sets it true.
     */
    public boolean isCursorOpen;
    /**
    * Number of rows affected by the current request.
    */    
    int numRowsAffected;
    int spRetVal ;        //CALL Statement Return Value

    /**
     * Process up to next ROW or UPDATECOUNT
     */
    public static final short PROCESS_UNTIL_ROW_OR_UPDATECOUNT = 0;
    /**
     * Process up to the next ROW 
     */
    public static final short PROCESS_UNTIL_ROW = 1;
    /**
     * process up to the END of the reply
     */
    public static final short PROCESS_UNTIL_END = 2;
    /**
     * process for DESCRIBE
     */
    public static final short PROCESS_DESC_ONLY = 3;
    public static final short PROCESS_PARAM_INFO = 4;

    /**
     * Only PROCESS_UNTIL_ROW_OR_UPDATECOUNT changes behaviour in this class: in that mode a
     * nonzero row count can end processReply at the SQLCARD.
     */
    public int processMode;
  
    //The current reader
    public DRDAByteOrderedDataReader reader;
    public DRDAByteOrderedDataWriter writer;
    /**
     * Package consistency token.
     */
    public DRDAPkgNamCsn packageConsistencyToken;
    //For server, whether a previously cached statement returned
     public boolean isCachedRequest;
    StringBuffer sb;

     public DRDARequest(DB2ImplConnection implConn,DRDACommunication comm, DRDAByteOrderedDataReader reader, DRDAByteOrderedDataWriter writer){
        this.comm = comm;
        numRowsAffected = 0;
        resultType = 0;
        isCursorOpen = false;
        processMode = PROCESS_UNTIL_ROW_OR_UPDATECOUNT;
        exception = null;
        this.reader = reader;
        this.writer= writer;
        isCachedRequest=false;
        // Captured once here so ensureBytes can measure the real provider and can switch the
        // reader back after reading from the temporary buffer.
        originalDataProvider = reader.getDataProvider();
        sb = new StringBuffer();
        this.implConn = implConn;
        hasWarnings = false;
        checkingForAdditionalUpdateCounts = false;
        continuingQuery= false;
        drdaUtil = new DRDAUtil(comm);
        useOUTOVRlob = false;
        spRetVal = 0;
    }

    /**
     * Get the number of rows updated by the associated statement.
     * @return the number of rows updated
     */
    public int getNumRowsAffected()
    {
    	return numRowsAffected;
    }

    /**
     * Get the result type after executing the last statement
     * @return result type
     */
    public int getResultType()
    {
    	return resultType;
    }

    /**
     * Requests an additional block of data from the server; does nothing by default.
     */
    public void continueQuery(BaseWarnings warnings) throws SQLException 
	{
	}
    
    /**
     * Checks the data length before reading. If length specified is larger
     * than remaining data length, continueQuery is called which request an additional block of data 
     * from the server.  
     *
     * @param length - length to check against
     */
    public final void ensureBytes(int length, BaseWarnings warnings) throws SQLException 
    {
    	try {
    		// When an original provider exists, the remaining bytes are measured on it, per reply
    		// for a byte-array provider and per packet otherwise, rather than on the reader.
    		long remainingBytes=0;
    		// Is there an original reader to check
    		if (originalDataProvider!=null)
    		{
    			// see if we are using a ByteArrayReader or the standard one
    			if (originalDataProvider instanceof UtilByteArrayDataProvider)
    				remainingBytes = (((UtilByteArrayDataProvider)originalDataProvider).getNumBytesLeftInCurrentReply());
    			else
    			  remainingBytes = (((DRDADepacketizingDataProvider)originalDataProvider).getNumBytesLeftInCurrentPacket());
    		}
    		else
    			remainingBytes = reader.getRemainingBytes();

    		// if the number of bytes left in the buffer is too small	
    		if (remainingBytes < length)
    		{
    			// If there were some bytes left continueQuery
    			// read the remaining bytes and reset the buffers
    			if (remainingBytes != 0)
    			{
    				// Saves the head of the split value at the start of tempColBuffer; for
    				// example, with length 10 and 4 bytes left, bytes 0 to 3 come from this
    				// packet.
    				reader.readBytes(tempColBuffer, 0,(int) remainingBytes);
    			}
    			// The order matters: continueQuery prepares the follow-up, submitRequest sends it
    			// and receives the reply, and processReply reads that reply's records until one
    			// stops the loop, so the tail can then be read.
    			continueQuery(warnings);
    			submitRequest();
    			processReply(warnings);
    			// If there were left over bytes copy them into the buffer
    			if (remainingBytes != 0)
    			{
    				// Fills the tail from the new reply, for example bytes 4 to 9 in the 10-byte,
    				// 4-left case.
    				reader.readBytes(tempColBuffer, (int)remainingBytes, 
    						(int)(length - remainingBytes));
    				// The reader is pointed at the temporary provider so the caller reads the
    				// joined value of length bytes; the next call that finds enough bytes switches
    				// it back.
    				tempDataProvider.resetByteArray(length);
    				reader.setDataProvider(tempDataProvider);
    			}
    		}
    		// We have enough bytes in the buffer, so just go read from it
    		else
    		{
    			// Restores the original provider in case an earlier call left the reader on the
    			// temporary buffer.
    			if (originalDataProvider != null)
    			  reader.setDataProvider(originalDataProvider);
    		}
    	} catch (UtilException e) 
    	{
    		if(e.getReason() == 1001){
    		//    		EOF has been reached; set resultset closed
    		resultType = 1;
            }else{
            // Any reason other than 1001 is rethrown, and an exception already recorded for this
            // request wins over translating the UtilException.
            if(exception == null)
            throw comm.exceptions.getException(e);
            else
            throw exception;
            }
    	}
    	}

    /*
     * Buffers used by ensureBytes for a column that spans packets
     */
    public void setTempDataProvider(UtilByteArrayDataProvider tempDataProvider)
    {
    	// Only used when ensureBytes finds fewer bytes left than requested while some bytes
    	// remain.
    	this.tempDataProvider = tempDataProvider;
    }
    public void setTempColBuffer(byte[] tempColBuffer)
    {
    	this.tempColBuffer = tempColBuffer;
    }
    /**
     * Submit a request to the server and receive a reply
     */
    public void submitRequest() throws SQLException
    {
    	try{
    		// Emptying the reader first drops any unread bytes of the previous reply before the
    		// new one is received.
    		reader.empty();
    		writer.send();
    		reader.receive();
    	}catch(Exception e)
    	{
    		// On failure the writer is emptied so a half-sent request does not linger in it.
    		// Errors from emptying are ignored so that the original failure is what surfaces.
    		try{
    			writer.empty();}
    		catch(UtilException dss)
    		{}
    		// A UtilException is translated; any other exception is cast, so it must already be an
    		// SQLException.
    		if(e instanceof UtilException )
    			throw comm.exceptions.getException((UtilException)e);
    		else
    			throw ((SQLException)e);

    	}
    }
    
    /**
     * Submit a request to the server and receive a reply (with a timeout value)
     */
    public void submitTimedRequest(int timeOut) throws SQLException
    {
    	try{
    		reader.empty();
    		// The connection-wide timeout is swapped only for this send and receive; the finally
    		// block restores it even when either one fails.
    		int oldTimeOut = comm.getTimeOutValue();
    		comm.setTimeOutValue(timeOut);
    		
    		try{
    			writer.send();
    			reader.receive();
    		}finally{
    			comm.setTimeOutValue(oldTimeOut);
    		}
    	}catch(Exception e)
    	{
    		// Same cleanup and translation as in submitRequest.
    		try{
    			writer.empty();}
    		catch(UtilException dss)
    		{}
    		if(e instanceof UtilException )
    			throw comm.exceptions.getException((UtilException)e);
    		else
    			throw ((SQLException)e);

    	}
    }
    /**
     * Clear records of any exceptions
     */
    public void clearExceptions()
    {
    	// Needed before reusing the request, because processReply throws any exception still
    	// stored here, even one from an earlier reply.
    	exception = null;
    }

    /**
     * Process a reply message
     *
     */
    public void processReply(BaseWarnings warnings) throws SQLException 
	{
    	boolean keepGoing;
    	int codePoint;
    	int length;

    	keepGoing=true;

    	try {
    		while (keepGoing)
    		{
    			// Each record begins with a two-byte length that includes its four-byte header, so
    			// a length of 10 leaves 6 payload bytes for processCodePoint.
    			length = reader.readUnsignedInt16();
    			codePoint = reader.readInt16();
    			keepGoing = processCodePoint(length-4,codePoint, warnings);
    		}
    	} catch (UtilException e)
    	{
    		// EOF is the normal end of a reply. The result is marked closed (1) unless an update
    		// count was just reported (resultType 3 while still checking), in which case the count
    		// is kept and the checking flag is cleared.
    		if(e.getReason() == 1001){
    			//    		EOF has been reached; set resultset closed unless an update count is pending
    			if(!checkingForAdditionalUpdateCounts || resultType != 3)
    				resultType = 1;
    			else
    				checkingForAdditionalUpdateCounts=false;
    		}
    		else	
    			throw comm.exceptions.getException(e);
    	}finally{
    		// Throws the recorded exception even when the loop ended normally, so records that
    		// only note an error still fail the call after the whole reply is read.
    		if(exception != null)
    			throw exception;
    	}
    }

    /**
     * Process one code point of a reply; returns false when processing should stop.
     */
    public boolean processCodePoint(int length, int codePoint, BaseWarnings warnings)
    throws SQLException
    {
    	try
    	{
    		// Branches read their payload so the next header lines up in processReply. Many of
    		// them record an exception numbered for the code point and let the loop continue.
    		switch(codePoint)
    		{
    		case 4420:
    		case 4683:
    		case 8466:
    		case 8467:
    		case 8528:
    		case 8543:
    			// Nothing in these payloads is used here, so they are skipped.
    			reader.readAndDiscardBytes(length);
    			break;
    		case 4425:
    			severityCode = reader.readInt16();
    			break;
    		case 4435:
    			serverDiagnostics = reader.readString(length);
    			break;
    		case 4624:
    			reader.readAndDiscardBytes(length);
    			// Recording instead of throwing lets the rest of the reply be read; a later record
    			// replaces this exception.
    			exception = comm.exceptions.getException(7006);
    			break;
    		case 4632:
    			reader.readAndDiscardBytes(length);
    			exception = comm.exceptions.getException(7005);
    			break;
    		case 4636:
    			reader.readAndDiscardBytes(length);
    			exception = comm.exceptions.getException(7002);
    			break;
    		case 4658:
    			reader.readAndDiscardBytes(length);
    			exception = comm.exceptions.getException(7001);
    			break;
    		case 4659:
    		{
    			// The payload is itself a list of nested records, each with a two-byte length and
    			// a code point. Subtracting 4 from the length gives the nested payload size.
    			int end = (int)reader.getCurrentReadPosition()+length;
    			String [] tokens = new String[2];
    			do {
    				int scldLen = reader.readInt16();
    				short codePt = reader.readInt16();
    				scldLen-=4;
    				switch(codePt){
    				case 4397:
    					tokens[0] = reader.readString(scldLen);
    					break;
    				case 4435:
    					tokens[1] = reader.readString(scldLen);
    					break;
    				default:
    					reader.readAndDiscardBytes(scldLen);
    					break;
    				}
    			}while(reader.getCurrentReadPosition() < end && reader.getCurrentReadPosition()!=0);
    			// Either token stays null if its nested record is absent.
    			exception = comm.exceptions.getException(7009, tokens);
    			break;
    		}
    		case 4677:
    		{
    			int end = (int)reader.getCurrentReadPosition()+length;
    			String [] tokens = new String[1];
    			do {
    				int scldLen = reader.readInt16();
    				short codePt = reader.readInt16();
    				scldLen-=4;
    				switch(codePt){
    				case 4415:
    					// Only one byte is read for this nested record, whatever scldLen says.
    					tokens[0] = drdaUtil.getNameForCPType(reader.readInt8());
    					break;
    				default:
    					reader.readAndDiscardBytes(scldLen);
    					break;
    				}
    			}while(reader.getCurrentReadPosition() < end && reader.getCurrentReadPosition()!=0);
    			exception = comm.exceptions.getException(7007, tokens);
    			break;
    		}
    		case 4680:
    			break;
    		case 4684:
    		{
    			int end = (int)reader.getCurrentReadPosition()+length;
    			String [] tokens = new String[2];
    			do {
    				int scldLen = reader.readInt16();
    				short codePt = reader.readInt16();
    				scldLen-=4;
    				switch(codePt){
    				case 12:
    					// Token 1 becomes a suffix; for example, a value of 31 gives ", 1f".
    					tokens[1] = ", " + Integer.toHexString(reader.readInt16());
    					break;
    				case 4425:
    					reader.readAndDiscardBytes(scldLen);
    					break;
    				case 4426:
    					// map the reason code to a message
    					switch(reader.readInt8()){
    					case 1:
    					case 2:
    					case 3:
    					case 4:
    					case 5:
    					case 6:
    						tokens[0] = comm.exceptions.getMessages().getImplLocalMessages().getString(7043, null);
    						break;
    					case 7:
    					case 8:
    					case 9:
    					case 10:
    					case 11:
    						// For reasons 7 to 11 from a UDB-compatible server whose class name is
    						// QDB2 or QAS, a dedicated exception is recorded instead of a token.
    						if (comm.isUDBCompatible() && (comm.ServerClassName.equalsIgnoreCase("QDB2")
    								|| comm.ServerClassName.equalsIgnoreCase("QAS"))) {
    							exception = comm.exceptions.getException(7085);
    						} else {
    							tokens[0] = comm.exceptions.getMessages().getImplLocalMessages().getString(7044, null);
    						}
    						break;
    					case 12:
    						tokens[0] = comm.exceptions.getMessages().getImplLocalMessages().getString(7045, null);
    						break;
    					case 13:
    						tokens[0] = comm.exceptions.getMessages().getImplLocalMessages().getString(7046, null);
    						break;
    					case 14:
    						tokens[0] = comm.exceptions.getMessages().getImplLocalMessages().getString(7047, null);
    						break;
    					case 15:
    						tokens[0] = comm.exceptions.getMessages().getImplLocalMessages().getString(7048, null);
    						break;
    					case 16:
    						tokens[0] = comm.exceptions.getMessages().getImplLocalMessages().getString(7049, null);
    						break;
    					case 17:
    						tokens[0] = comm.exceptions.getMessages().getImplLocalMessages().getString(7050, null);
    						break;
    					case 18:
    						tokens[0] = comm.exceptions.getMessages().getImplLocalMessages().getString(7051, null);
    						break;
    					case 19:
    						tokens[0] = comm.exceptions.getMessages().getImplLocalMessages().getString(7052, null);
    						break;
    					case 20:
    						tokens[0] = comm.exceptions.getMessages().getImplLocalMessages().getString(7053, null);
    						break;
    					case 21:
    						tokens[0] = comm.exceptions.getMessages().getImplLocalMessages().getString(7054, null);
    						break;
    					case 22:
    						tokens[0] = comm.exceptions.getMessages().getImplLocalMessages().getString(7055, null);
    						break;
    					case 23:
    						tokens[0] = comm.exceptions.getMessages().getImplLocalMessages().getString(7056, null);
    						break;
    					case 24:
    						tokens[0] = comm.exceptions.getMessages().getImplLocalMessages().getString(7057, null);
    						break;
    					case 25:
    						tokens[0] = comm.exceptions.getMessages().getImplLocalMessages().getString(7058, null);
    						break;
    					case 26:
    						tokens[0] = comm.exceptions.getMessages().getImplLocalMessages().getString(7059, null);
    						break;
    					case 27:
    						tokens[0] = comm.exceptions.getMessages().getImplLocalMessages().getString(7060, null);
    						break;
    					case 29:
    						tokens[0] = comm.exceptions.getMessages().getImplLocalMessages().getString(7061, null);
    						break;
    					default:
    						tokens[0] = comm.exceptions.getMessages().getImplLocalMessages().getString(7062, null);
    						break;
    					}
    					break;
    				default:
    					reader.readAndDiscardBytes(scldLen);
    					break;
    				}
    			}while(reader.getCurrentReadPosition() < end && reader.getCurrentReadPosition()!=0);
    			// The generic exception is built only if nothing is recorded yet, so both the
    			// reason-code exception and any earlier one are kept.
    			if(exception == null)
    				exception = comm.exceptions.getException(7010, tokens);
    			break;
    		}
    		case 4688:
    			reader.readAndDiscardBytes(length);
    			exception = comm.exceptions.getException(7004);
    			break;
    		case 4689:
    		{
    			int end = (int)reader.getCurrentReadPosition()+length;
    			String [] tokens = new String[1];
    			do {
    				int scldLen = reader.readInt16();
    				short codePt = reader.readInt16();
    				scldLen-=4;
    				switch(codePt){
    				case 12:
    					// Unlike 4677, this nested value is read as two bytes.
    					tokens[0] = drdaUtil.getNameForCPType(reader.readInt16());
    					break;
    				default:
    					reader.readAndDiscardBytes(scldLen);
    					break;
    				}
    			}while(reader.getCurrentReadPosition() < end && reader.getCurrentReadPosition()!=0);
    			exception = comm.exceptions.getException(7008, tokens);
    			break;
    		}
    		case 4690:
    		{
    			int end = (int)reader.getCurrentReadPosition()+length;
    			String [] tokens = new String[1];
    			do {
    				int scldLen = reader.readInt16();
    				short codePt = reader.readInt16();
    				scldLen-=4;
    				switch(codePt){
    				case 12:
    					tokens[0] = drdaUtil.getNameForCPType(reader.readInt16());
    					break;
    				default:
    					reader.readAndDiscardBytes(scldLen);
    					break;
    				}
    			}while(reader.getCurrentReadPosition() < end && reader.getCurrentReadPosition()!=0);
    			exception = comm.exceptions.getException(7012, tokens);
    			break;
    		}
    		case 4691:
    			reader.readAndDiscardBytes(length);
    			exception = comm.exceptions.getException(7034);
    			break;
    		case 4692:
    			reader.readAndDiscardBytes(length);
    			exception = comm.exceptions.getException(7003);
    			break;
    		case 4703:
    			reader.readAndDiscardBytes(length);
    			exception = comm.exceptions.getException(7011);
    			break;
    		case 6404:
    		{
    			// A nonzero four-byte code is thrown at once, abandoning the rest of the reply. If
    			// an exception was already recorded, processReply's finally clause throws that one
    			// instead.
    			int repCode = reader.readInt32();
    			if (0 != repCode)
    			{
    				String[] tokens = new String[1];
    				tokens[0] = Integer.toString(repCode);
    				throw comm.exceptions.getException(7089, tokens);
    			}
    			break;
    		}
    		case 8464:
    			reader.readAndDiscardBytes(length);
    			break;
    		case 8539:
    		{
    			// The whole payload is kept as the query instance id, so packageConsistencyToken
    			// must be set before such a record arrives.
    			packageConsistencyToken.queryInstanceId=new byte[length];
    			reader.readBytes(packageConsistencyToken.queryInstanceId,0,length);
    			break;
    		}
    		case 8707:
    		{
    			reader.readAndDiscardBytes(length);
    			// The connection's database name, upper-cased, is the message token.
    			String[] tokens = {implConn.databaseName.toUpperCase()};
    			exception = comm.exceptions.getException(7035, tokens);
    			break;
    		}
    		case 8708:
    		case 8730:
    		{
    			reader.readAndDiscardBytes(length);
    			String[] tokens = {implConn.databaseName.toUpperCase()};
    			exception = comm.exceptions.getException(7036, tokens);
    			break;
    		}
    		case 8714:
    			reader.readAndDiscardBytes(length);
    			exception = comm.exceptions.getException(7071);
    			break;
    		case 8717:
    			reader.readAndDiscardBytes(length);
    			exception = comm.exceptions.getException(7064);
    			break;
    		case 8718:
    			reader.readAndDiscardBytes(length);
    			exception = comm.exceptions.getException(7063);
    			break;
    		case 8721:
    		{
    			reader.readAndDiscardBytes(length);
    			String[] tokens = {implConn.databaseName.toUpperCase()};
    			exception = comm.exceptions.getException(7015, tokens);
    			break;
    		}
    		case 8723:
    			reader.readAndDiscardBytes(length);
    			break;
    		case 8733:
    			reader.readAndDiscardBytes(length);
    			// Thrown immediately after its payload is skipped, like a nonzero 6404 code.
    			throw comm.exceptions.getException(7088);
    		case 8741:
    		{
    			// Both values stay at null and 0 if no nested 8515 record appears.
    			String sqlState = null;
    			int sqlCode = 0;
    			int end = (int)reader.getCurrentReadPosition()+length;
    			do {
    				int scldLen = reader.readInt16();
    				short codePt = reader.readInt16();
    				scldLen-=4;
    				switch(codePt){
    				case 8515:
    					// A flag byte of 1 selects state 2D528 and any other value selects 2D529;
    					// both use SQLCODE -426.
    					if (reader.readInt8() == 1) {
    						sqlState = "2D528";
    						sqlCode = -426;
    						break;
    					}
    					sqlState = "2D529";
    					sqlCode = -426;
    					break;
    				default:
    					reader.readAndDiscardBytes(scldLen);
    					break;
    				}
    			}while(reader.getCurrentReadPosition() < end && reader.getCurrentReadPosition()!=0);
    			exception = comm.exceptions.getException(sqlCode, null, sqlState, sqlCode);
    			break;
    		}
    		case 9224:
    			// SQLCARD
    			processSQLCA(warnings);
    			// A nonzero row count in this mode marks an update count (3) and ends
    			// processReply, unless processSQLCA asked to keep checking for more counts. In
    			// other modes reading continues.
    			if (processMode == PROCESS_UNTIL_ROW_OR_UPDATECOUNT &&
    					numRowsAffected != 0) 
    			{
    				resultType=3;
    				if(checkingForAdditionalUpdateCounts)
    					return true;
    				else
    					return false;
    			}
    			else
    			{
    				return true;
    			}
    		default:
    		{
    			// An unknown code point is skipped and recorded with its name from drdaUtil, and
    			// it stops the loop.
    			reader.readAndDiscardBytes(length);
    			String[] tokens = {drdaUtil.getNameForCPType(codePoint)};
    			exception = comm.exceptions.getException(7013, tokens);
    			return false;
    		}
    		} 
    	}catch(UtilException e)
    	{
    		// A reader failure inside a branch, EOF included, surfaces here as an SQLException and
    		// never reaches processReply's EOF handling.
    		throw comm.exceptions.getException(e);
    	}
    	return true;
    }

    public void discardReplyBytes()
    {
    	// Drops unread reply bytes; failures while emptying are ignored.
    	try{ reader.empty();}catch(UtilException e) {}
    }
    /**
     * Process SQLCA and check if it is valid
     *  
     */
     public final void processSQLCA(BaseWarnings warnings) throws UtilException {
     try{
    	 // A first byte of 0xff skips all decoding, leaving the request state unchanged.
    	 ensureBytes(1, warnings);
    	 if (reader.readUnsignedInt8() != 0xff) {
        
    	 	// Numeric fields follow the server's byte order. The reader is restored to big-endian
    	 	// before the tokens are read and again at the end.
    	 	if(!comm.isServerBigEndianOS)
    	 		reader.setToLittleEndian();
    	 	
    	 	// 17 bytes cover the four-byte SQLCODE, the five-byte SQLSTATE and the eight bytes
    	 	// skipped next.
    	 	ensureBytes(17, warnings);
    	 	int sqlcode = reader.readInt32();
    
    	 	String[] tokens =null;
    	 	String sqlState = reader.readEncodedString(5, comm.SingleByteServerTransliterator);
    	 	// skip the next 8 bytes
    	 	reader.readEncodedString(8, comm.SingleByteServerTransliterator);
    	 	//Get the next byte
    	 	ensureBytes(1, warnings);
    	 	int nextByte = reader.readUnsignedInt8();
    	 	
    	 	// A second 0xff byte means the detail group is absent; sqlcode and sqlState are still
    	 	// acted on below.
    	 	if (nextByte != 0xff) {
    	 		 ensureBytes(41, warnings);
    	          
    	 		// Below level 7, an extra 18 bytes precede the counters and are discarded.
    	 		if(comm.SQLAMLevel < 7)
    	 			reader.readAndDiscardBytes(18);
    	 		reader.readInt32(); 
    	 		reader.readInt32();
    	 		int rowCount;
    	 		// Only the third four-byte field is kept, as the row count.
    	 		rowCount = reader.readInt32();
    	 	
    	 		reader.readInt32();
    	 		reader.readInt32();
    	 		reader.readInt32();
    
    	 		reader.readInt8();
    	 		reader.readInt8();
    	 		reader.readInt8();
    	 		reader.readInt8();
    	 		reader.readInt8();
    	 		reader.readInt8();
    	 		reader.readInt8();
    	 		reader.readInt8();
    	 		reader.readInt8();
    	 		reader.readInt8();
    	 		reader.readInt8();
    	 		
    	 		if (comm.SQLAMLevel >= 7) {
    	 		    //The MCV field is thrown out
    	 			  reader.setToBigEndian();
    	 		      // This length is read big-endian before its bytes are skipped, whatever the
    	 		      // server's byte order.
    	 		      short MCVlen = reader.readInt16();
                                reader.readAndDiscardBytes(MCVlen);
    	 		}
    	 		// A positive count of 5 sets numRowsAffected to 5 and resultType to 3, and makes
    	 		// processReply look for further counts. A zero or negative count leaves the
    	 		// earlier values.
    	 		if(rowCount >0){
    	 			numRowsAffected = rowCount;
    	 			resultType=3;
    	 			checkingForAdditionalUpdateCounts=true;
    	 		}
    	 		
    	 		reader.setToBigEndian();
    
    	 		ensureBytes(2, warnings);
    	 		short tokenLength; 
    	 		tokenLength = reader.readInt16();
    	 		// A nonzero first length means tokens come from the first string through the
    	 		// multi-byte transliterator, and the next two-byte length is skipped. Otherwise
    	 		// the second length is read and its string goes through the single-byte
    	 		// transliterator.
    	 		if (tokenLength != 0) {
    	 			ensureBytes(tokenLength + 2, warnings);
    	 			tokens = reader.readDelimitedString(18, tokenLength, (short)0xff, comm.MultiByteServerTransliterator);
    	 			reader.readAndDiscardBytes(2);
    	 		}
    	 		else {
    	 			ensureBytes(2, warnings);
    	 			tokenLength = reader.readInt16();
    	 			ensureBytes(tokenLength, warnings);
    	 			if (tokenLength != 0) {
    	 				tokens = reader.readDelimitedString(18, tokenLength, (short)0xff, comm.SingleByteServerTransliterator);
    	 			}
    	 		}	
    	 	}
    	 	if (comm.SQLAMLevel >= 7) {
    	 		 // From level 7 up, a trailing byte other than 0xff records an exception, but
    	 		 // decoding goes on.
    	 		 if(reader.readUnsignedInt8() != 0xff){
    	 		 	exception = comm.exceptions.getException(7087);
    	 		 }
    	 	}
    	 	if (sqlcode > 0) {
    
    	 		// Among positive codes, 100 only marks the cursor closed, 802 records an
    	 		// exception, and any other code becomes a warning.
    	 		switch (sqlcode) {
    	 			case 100:
    	 				isCursorOpen = false;
    					break;
    	 			case (802):
    	 				exception = comm.exceptions.getException(sqlcode, tokens, sqlState, sqlcode);
    	 				break;
    	 			default:
    	 				hasWarnings = true;
    	 				warnings.add(sqlcode, sqlState, sqlcode);
    	 		}
    	 	}
    	 	else if(sqlcode < 0){
    	 		
    	 		SQLException theException = null;
    	 		// Two code and state pairs map to local exceptions: -7 with a newline token and
    	 		// 42601, and -952 with 57014, which maps to HY008. Every other negative code keeps
    	 		// the server's code, state and tokens.
    	 		if((sqlcode == -7) &&  tokens[0].equalsIgnoreCase("\n") && sqlState.equalsIgnoreCase("42601"))
    	 		{
    	 			theException = comm.exceptions.getException(7086, tokens, sqlState, sqlcode);
    	 		}
			else if((sqlcode == -952) && sqlState.equalsIgnoreCase("57014")) {
	 			theException = comm.exceptions.getException(6078, "HY008");
	 		}
    	 		else{
    	 			theException = comm.exceptions.getException(sqlcode, tokens, sqlState, sqlcode);
    	 		}
    	 		
    	 		// The first error becomes the recorded exception, and later ones are chained to
    	 		// it, so processReply throws them together.
    	 		if(exception == null)
    	 			exception = theException;
    	 		else
    	 			exception.setNextException(theException);
    	 	}
    	 }
   
     	// Reached on every path that does not throw, so the next record is read big-endian.
     	reader.setToBigEndian();
     }
     	
     catch(SQLException e)
     {
     	// An SQLException from ensureBytes is recorded instead of thrown, replacing any earlier
     	// one, and processReply throws it later.
     	exception = e;
     }
     }
	
}

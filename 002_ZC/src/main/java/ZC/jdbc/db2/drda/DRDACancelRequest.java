/*
 * Builds and sends a cancel request on a DRDA connection, reusing the login request's EXCSAT
 * writer and reply handling. writeCancelRequest writes EXCSAT and then an INTRDBRQS packet that
 * carries the client id. submitRequest then clears the reader, sends the writer's data and
 * receives the reply, whose code points go through processCodePoint. When a write or send fails,
 * the writer's buffer is emptied so that partial data is not sent later. A UtilException is turned
 * into an SQLException through comm.exceptions.
 */
package ZC.jdbc.db2.drda;

import ZC.jdbc.base.BaseWarnings;
import ZC.jdbc.db2.DB2ImplConnection;
import ZC.util.UtilException;

import java.sql.SQLException;

public class DRDACancelRequest extends DRDALoginRequest {
	
	private static String footprint = "$Revision:   3.1  $";
	
	public DRDACancelRequest(DB2ImplConnection implConn, DRDACommunication comm,
	DRDAByteOrderedDataReader reader, DRDAByteOrderedDataWriter writer) {
		super(implConn, comm, reader, writer);
	}
	
	/**
	 * Only the EXCSAT failure is handled here; writeINTRDBRQS handles its own errors.
	 */
	public void writeCancelRequest(byte clientID[]) throws SQLException {
		try {
			writeEXCSAT();
		}
		catch (Exception e) {
			try {
				writer.empty();
			}
			catch (UtilException utilException) {}
			
			if (e instanceof UtilException) {
				throw comm.exceptions.getException(e);
			}
			else {
				throw (SQLException) e;
			}
		}
		writeINTRDBRQS(clientID);
	}
	
	public void writeINTRDBRQS(byte clientID[]) throws SQLException {
		try {
			int presentDSSPos;
			int presentCPPos; 
			
			// Format 1, flags 0, correlation id 2; both saved offsets are used afterwards to
			// back-patch the lengths.
			presentDSSPos = writer.writePacketHeader((short) 1, (short) 0, (short) 2);
			presentCPPos = writer.writeCodePoint((short) 8195);
			// The inner field length is the id length plus its own 4-byte length and code point
			// header. With an 8-byte id this gives 12, the code point length becomes 16 and the
			// packet length 22.
			writer.writeInt16(clientID.length + 4);			// LENGTH
			writer.writeInt16(8451);
			writer.writeBytes(clientID);
			// The code point is closed before the packet so the packet length is measured after it
			// is complete.
			writer.writeCodePointLength(presentCPPos);
			writer.writePacketLength(presentDSSPos);
		}
		catch (Exception e) {
			try {
				writer.empty();
			}
			catch (UtilException utilException) {}
			
			if (e instanceof UtilException) {
				throw comm.exceptions.getException(e);
			}
			else {
				throw (SQLException) e;
			}
		}
	}
	
	public void submitRequest() throws SQLException {
		try {
			// Discards any input still buffered before this request's reply is read.
			reader.empty();
			writer.send();
			reader.receive();
		}
		catch (Exception e) {
			try {
				writer.empty();
			}
			catch (UtilException utilException) {}
			
			if (e instanceof UtilException) {
				throw comm.exceptions.getException(e);
			}
			else {
				throw (SQLException) e;
			}
		}
	}
	
	public boolean processCodePoint(int length, int cp, BaseWarnings warning) 
	throws SQLException {
		boolean goodRc = true;
		
		try {
			switch(cp) {
			// Code point 8720 is consumed by skipping its length bytes; every other code point is
			// handled by the login request's processing.
			case 8720: {
				// The reply is skipped; the exception is created but not thrown
				comm.exceptions.getException(7090);
				reader.readAndDiscardBytes(length);
				break;
			}
			default: {
				return super.processCodePoint(length, cp, warning);
			}
			}
			
			return goodRc;
		}
		catch (UtilException e) {
			// A read failure while skipping bytes is reported as an SQLException.
			throw comm.exceptions.getException(e);
		}
	}
}

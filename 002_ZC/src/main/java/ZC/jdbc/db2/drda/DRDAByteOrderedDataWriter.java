/*
 * Writes DRDA request data into a data consumer that can seek, so each length field is reserved
 * first and filled in once its body is known. writePacketHeader and writeCodePoint write a zero
 * length placeholder and return its offset. After the body is written, writePacketLength,
 * writeCodePointLength or writeNewPacketHeaderWithLen seek back to that offset, store the current
 * position minus the offset, and return to the end. Nested code points must be closed before the
 * packet around them, so every inner length is final when the outer one is measured. The
 * package-name writers use the transliterators held by the shared DRDACommunication.
 */
package ZC.jdbc.db2.drda;

import ZC.util.UtilBufferedDataConsumer;
import ZC.util.UtilByteOrderedDataWriter;
import ZC.util.UtilDataConsumer;
import ZC.util.UtilException;
import ZC.util.UtilTransliterator;

public class DRDAByteOrderedDataWriter extends UtilByteOrderedDataWriter {
	
	private static String footprint = "$Revision:   3.3  $";
	
	/**
	 * Supplies the default CCSID transliterator and the transliterator pool that the package-name
	 * writers encode with.
	 */
	public DRDACommunication comm;
	
	public DRDAByteOrderedDataWriter(UtilDataConsumer dataConsumer, DRDACommunication comm) {
		super(dataConsumer);
		
		this.comm = comm;
	}
	
	public DRDAByteOrderedDataWriter(UtilDataConsumer dataConsumer, UtilTransliterator trl, 
	DRDACommunication comm) {
		super(dataConsumer, trl);
		
		this.comm = comm;
	}
	
	/**
	 * Positions belong to the underlying consumer; the length back-patching below depends on being
	 * able to move backwards in it.
	 */
	public int getPosition() throws UtilException {
		return dataConsumerObject.getPosition();
	}
	
	public void setPosition(int pos) throws UtilException {
		dataConsumerObject.setPosition(pos);
	}
	
	/**
	 * Requires the consumer to be a UtilBufferedDataConsumer; the cast fails for any other
	 * consumer type.
	 */
	public void empty() throws UtilException {
		((UtilBufferedDataConsumer) dataConsumerObject).clearBuffer();
	}
	
	/**
	 * Writes a 6-byte header: a 2-byte zero length placeholder, the byte 0xD0, one byte of format
	 * ORed with flags, then a 2-byte correlation id. Example: starting at position 0 with a
	 * 20-byte body after it, a later writePacketLength(0) stores 26, so the length includes the
	 * header.
	 */
	public final int writePacketHeader(short dssFmt, short dssFlags, short corrId) throws UtilException {
		int lenOffset;
		
		lenOffset = getPosition();
		
		writeFillerBytes((byte) 0x00, 2);			// LEN
		writeInt8(0xD0);							// MAGIC
		// The reading side splits this byte again, taking the low nibble as the type and the high
		// nibble as the flags.
		writeInt8(dssFmt | dssFlags);				// DSS FMT | flags
		writeInt16(corrId);							// CORRELID
		
		return lenOffset;
	}
	
	
	/**
	 * Rewrites the whole 6-byte header at lenOffset, with the length taken from the current end,
	 * and then restores the position to that end.
	 */
	public final void writeNewPacketHeaderWithLen(int lenOffset, short dssFmt, short dssFlags, 
	short corrId) throws UtilException {
		int newCurrentPos;
		
		newCurrentPos = getPosition();
		
		setPosition(lenOffset);
		writeInt16(newCurrentPos - lenOffset);		// LEN
		writeInt8(0xD0);							// MAGIC
		writeInt8(dssFmt | dssFlags);				// DSS FMT | flags
		writeInt16(corrId);							// CORRELID
		
		setPosition(newCurrentPos);
	}
	
	
	/**
	 * The length is counted from offset, so it includes the length field itself and everything
	 * written after it.
	 */
	public final void writePacketLength(int offset) throws UtilException {
		int lenOffset;
		
		lenOffset = getPosition();
		setPosition(offset);
		
		writeInt16(lenOffset - offset);				// LEN
		
		setPosition(lenOffset);
	}
	
	
	/**
	 * Writes a 4-byte code-point header: a 2-byte length placeholder and then the code point. The
	 * returned offset must later be passed to writeCodePointLength.
	 */
	public final int writeCodePoint(short codePoint) throws UtilException {
		int lenOffset;
		
		lenOffset = getPosition();
		writeFillerBytes((byte) 0x00, 2);		// LEN
		writeInt16(codePoint);					// codePoint
		
		return lenOffset;
	}
	
	
	/**
	 * Same back-patch as writePacketLength, but used for code-point objects nested inside a
	 * packet.
	 */
	public final void writeCodePointLength(int offset) throws UtilException {
		int lenOffset;
		
		lenOffset = getPosition();
		setPosition(offset);
		
		writeInt16(lenOffset - offset);			// LEN
		
		setPosition(lenOffset);
	}
	
	
	/**
	 * Body is three 18-byte name fields and an 8-byte token, all padded with byte 0x40, followed
	 * by a 2-byte section number. The total length is 4 + 54 + 8 + 2 = 68.
	 */
	public final void writePKGNAMCSN(DRDAPkgNamCsn dAPkgNamCsn) throws UtilException {
		int lenOffset;
		
		lenOffset = writeCodePoint((short) 0x2113);		// PKGNAMCSN
		writeFixedLengthEncodedString(dAPkgNamCsn.databaseName, comm.defaultCCSIDTransliterator, 
		18, (byte) 0x40);
		writeFixedLengthEncodedString(dAPkgNamCsn.collectionId, comm.defaultCCSIDTransliterator, 
		18, (byte) 0x40);
		writeFixedLengthEncodedString(dAPkgNamCsn.packageName, comm.defaultCCSIDTransliterator, 
		18, (byte) 0x40);
		// The consistency token is encoded with the code page 1252 transliterator, not the default
		// CCSID one.
		writeFixedLengthEncodedString(dAPkgNamCsn.consistencyToken, 
		comm.transliteratorPool.getTransliteratorForCodePage("1252"), 8, (byte) 0x40);
		writeInt16(dAPkgNamCsn.sectionNumber);
		writeCodePointLength(lenOffset);
	}
	
	
	/**
	 * Same layout as writePKGNAMCSN without the section number, for a total length of 4 + 54 + 8 =
	 * 66.
	 */
	public final void writePKGNAMCT(DRDAPkgNamCsn dAPkgNamCsn) throws UtilException {
		int lenOffset;
		
		lenOffset = writeCodePoint((short) 0x2112);		// PKGNAMCT
		
		writeFixedLengthEncodedString(dAPkgNamCsn.databaseName, comm.defaultCCSIDTransliterator, 
		18, (byte) 0x40);
		writeFixedLengthEncodedString(dAPkgNamCsn.collectionId, comm.defaultCCSIDTransliterator, 
		18, (byte) 0x40);
		writeFixedLengthEncodedString(dAPkgNamCsn.packageName, comm.defaultCCSIDTransliterator, 
		18, (byte) 0x40);
		writeFixedLengthEncodedString(dAPkgNamCsn.consistencyToken, 
		comm.transliteratorPool.getTransliteratorForCodePage("1252"), 8, (byte) 0x40);
		
		writeCodePointLength(lenOffset);
	}
	
	
	/**
	 * Only the three 18-byte name fields are written, for a total length of 4 + 54 = 58.
	 */
	public final void writePKGNAM(DRDAPkgNamCsn dAPkgNamCsn) throws UtilException {
		int lenOffset;
		
		lenOffset = writeCodePoint((short) 0x210A);		// PKGNAM
		
		writeFixedLengthEncodedString(dAPkgNamCsn.databaseName, comm.defaultCCSIDTransliterator, 
		18, (byte) 0x40);
		writeFixedLengthEncodedString(dAPkgNamCsn.collectionId, comm.defaultCCSIDTransliterator, 
		18, (byte) 0x40);
		writeFixedLengthEncodedString(dAPkgNamCsn.packageName, comm.defaultCCSIDTransliterator, 
		18, (byte) 0x40);
		
		writeCodePointLength(lenOffset);
	}
}

/*
 * Splits incoming DRDA bytes into packets for UtilDepacketizingDataProvider. A normal packet
 * starts with a 6-byte header whose first two bytes give the packet size, with the type, flags and
 * correlation id after them. A length of 0xFFFF, followed by cached bytes 0x80 0x08 or 0x80 0x04,
 * switches to extended mode. In that mode each later chunk starts with its own 2-byte length, and
 * -1 means a chunk without a length. The header array, the extended-mode flag and the chunk length
 * carry over between calls. A chained flag or an unlengthed extended chunk keeps the stream open
 * past the end of a packet.
 */
package ZC.jdbc.db2.drda;

import ZC.util.UtilBufferedDataProvider;
import ZC.util.UtilDataProvider;
import ZC.util.UtilDepacketizingDataProvider;
import ZC.util.UtilException;

public class DRDADepacketizingDataProvider extends UtilDepacketizingDataProvider {
	
	private static String footprint = "$Revision:   3.10  $";
	
	private int dssType;
	private int dssFlags;
	private int corrId;
	/**
	 * The header is not re-read in extended mode, so the type, flags and correlation id stay those
	 * of the last normal header.
	 */
	private byte header[] = new byte[6];
	
	private boolean depacketizingExtendedPacket = false;
	private short extPacketChunkLen = 0;
	private int extPacketHeaderLen = 0;
	
	
	public DRDADepacketizingDataProvider(UtilDataProvider inStream) {
		super(inStream);
	}
	
	
	protected void signalStartOfPacket() throws UtilException {
		int packetLength = 0;
		int numBytes;
		int bytesRead;
		int bytesToRead;

		if ( !depacketizingExtendedPacket ) {
				// getArrayOfBytes may return fewer bytes than asked for, so the loop reads the
				// rest into offset 6 - numBytes until all 6 bytes are in.
				for (numBytes = 6; numBytes > 0; numBytes -= bytesRead) {
						bytesToRead = numBytes;
						bytesRead =
							dataProvider.getArrayOfBytes(
							header,
							(6 - numBytes),
							bytesToRead);
				}
		}
		
		// Big-endian 16-bit length; bytes 0x00 0x1A give 26.
		packetLength =
			((header[0] & 0xFF) << 8) + ((header[1] & 0xFF) << 0);
		if (packetLength == 0xffff || depacketizingExtendedPacket) {
			if (depacketizingExtendedPacket) {
				byte chunk[];
	
				chunk = new byte[2];
				dataProvider.getArrayOfBytes(chunk, 0, 2);
	
				int intChunkLen;
				intChunkLen =
					((chunk[0] & 0xFF) << 8) + ((chunk[1] & 0xFF) << 0);
				// The short cast turns 0xFFFF into -1.
				if ((short)intChunkLen == -1) {
					// Chunk without a length: keep reading at the maximum packet size
					packetLength = 32767;
					extPacketChunkLen = -1;
				} else {
					packetLength = intChunkLen;
					extPacketChunkLen =
						(short)(((chunk[0] & 0xFF) << 8) + ((chunk[1] & 0xFF) << 0));
					// Subtracts the 2 length bytes; bytes 0x00 0x64 give a packetLength of 100 and
					// an extPacketChunkLen of 98.
					extPacketChunkLen -= 2;
				}
				// Counts the 2 chunk-length bytes as already read from this packet.
				extPacketHeaderLen = 2;
			}
			else if (
			    (((UtilBufferedDataProvider)dataProvider).peekCachedByte(0) == (byte) 0x80
			                && ((UtilBufferedDataProvider)dataProvider).peekCachedByte(1) == (byte) 0x08)
			  ||(((UtilBufferedDataProvider)dataProvider).peekCachedByte(0) == (byte) 0x80
                            && ((UtilBufferedDataProvider)dataProvider).peekCachedByte(1) == (byte) 0x04)
			){
				// The two next bytes are only peeked, not consumed. If they do not match,
				// packetLength stays 65535 and extended mode is not entered.
				depacketizingExtendedPacket = true;
				packetLength = 32767;
				extPacketChunkLen = -1;
				extPacketHeaderLen = 6;
			}
		}
		
		// Low nibble is the type and high nibble the flags, matching how the writer combines
		// format and flags.
		dssType = header[3] & 0x0f;
		dssFlags = header[3] & 0xf0;
		corrId = ((header[4] & 0xFF) << 8) + ((header[5] & 0xFF) << 0);
		setPacketSize(packetLength);

		if (!depacketizingExtendedPacket) {
			numBytesReadFromCurrentPacket = 6; // Account for the dss header already read.
		} else {
			numBytesReadFromCurrentPacket = extPacketHeaderLen;
			// A chunk with an explicit length ends extended mode, so the next packet starts with a
			// normal 6-byte header.
			if (extPacketChunkLen != -1) {
				depacketizingExtendedPacket = false;
			}
		}
	}
	
	public boolean isChained() {
		// Bit 0x40 of the flags nibble is the chained flag.
		if ( (dssFlags & 0x40) != 0) {
			return true;
		}
		
		return false;
	}
	
	public final int getNumBytesLeftInCurrentPacket() throws UtilException {
		// Returns 0 once the stream has ended; otherwise it is the packet size minus the bytes
		// already consumed.
		if (noMoreDataToRead) {
			return 0;
		}
		return (packetSize - numBytesReadFromCurrentPacket);
	}
	
	protected void signalEndOfPacket() throws UtilException {
		super.signalEndOfPacket();
		// After the base class handling, the stream is kept open when the packet is chained or an
		// unlengthed extended chunk is still in progress.
		if ((dssFlags & 0x40) != 0) {
			noMoreDataToRead = false;
		}
		else if (depacketizingExtendedPacket && (extPacketChunkLen == -1)) {
			noMoreDataToRead = false;
		}
		else
			noMoreDataToRead = true;
	}
}

/*
 * Owns the socket to a DRDA server and the stream stacks built on it. Output goes through a
 * buffered consumer over the socket; input comes from a 50000-byte buffered provider over the
 * socket, read through the depacketizer. It also keeps the transliterators and the server
 * attributes gathered while connecting. setClientSideTransliteration seeds sbcs, dbcs and mbcs,
 * which setServerSideTransliteration then reads. setServerInfo turns the server class name, type
 * definition name and version into an OS code, a server type and feature flags. Failures are
 * reported as SQLExceptions through exceptions.
 */
package ZC.jdbc.db2.drda;

import ZC.jdbc.base.BaseExceptions;
import ZC.jdbc.db2.DB2ImplConnection;
import ZC.util.UtilBufferedDataConsumer;
import ZC.util.UtilBufferedDataProvider;
import ZC.util.UtilException;
import ZC.util.UtilSocketCreator;
import ZC.util.UtilSocketDataConsumer;
import ZC.util.UtilSocketDataProvider;
import ZC.util.UtilTransliterator;
import ZC.util.UtilTransliteratorPool;

import java.io.IOException;
import java.net.Socket;
import java.sql.SQLException;

public class DRDACommunication {
	
	private static String footprint = "$Revision:   3.10  $";
	
	private Socket socket;
	private UtilSocketDataProvider socketProvider;
	private UtilSocketDataConsumer socketConsumer;
	private UtilBufferedDataProvider bufferedProvider;
	private UtilBufferedDataConsumer bufferedConsumer;
	private DRDADepacketizingDataProvider depacketizer;
	public BaseExceptions exceptions;
	public DB2ImplConnection implConn;
	
	public UtilTransliteratorPool transliteratorPool;
	public UtilTransliterator defaultCCSIDTransliterator;
	
	/**
	 * CCSIDs that setServerSideTransliteration builds its transliterators from;
	 * setClientSideTransliteration first sets them to the client values.
	 */
	public int sbcs;
	public int dbcs;
	public int mbcs;
	
	public UtilTransliterator SingleByteServerTransliterator;
	public UtilTransliterator DoubleByteServerTransliterator;
	public UtilTransliterator MultiByteServerTransliterator;
	
	// Client CCSIDs for SBCS, DBCS and MBCS
	
	public int clientSBCS = 1252;
	public int clientDBCS = 1200;
	public int clientMBCS = 1208;
	
	public UtilTransliterator SingleByteClientTransliterator;
	public UtilTransliterator DoubleByteClientTransliterator;
	public UtilTransliterator MultiByteClientTransliterator;
	
	// Attributes for the server
	
	public int DDMAgentLevel = 0;
	/**
	 * fixSQLAMLevels forces this to 5 for server types 7 and 8.
	 */
	public int SQLAMLevel = 0;
	public int SYNCPTMGRLevel = 0;
	public int RSYNCMGRLevel = 0;
	public int CCSIDMGRLevel = 0;
	public int SECMGRLevel = 0;
	public int CMNTCPIPLevel = 0;
	public int RDBLevel = 0;
	
	public String ServerExternalName = null;
	public String ServerClassName = null;
	public String ServerName = null;
	public String ServerReleaseLevel = null;
	public String ServerProductID = null;
	public String ServerTypDefname = null;
	
	/**
	 * Set by setServerInfo from ServerTypDefname; names it does not recognise give false.
	 */
	public boolean isServerBigEndianOS;
	
	// Attributes for internal use
	
	public int serverOS = 0;
	/**
	 * setServerInfo reads this together with serverMinorVersion to choose serverType.
	 */
	public int serverMajorVersion = 0;
	public int serverMinorVersion = 0;
	public int serverType = 0;
	
	/**
	 * All flags start false in the constructor and are turned on only by setServerInfo.
	 */
	public boolean enableFullSizeLobs;
	public boolean enableDescribeParam;
	public boolean enableRealStoredProcPrepare;
	public boolean enableRealBigint;
	public boolean losesPreparedStateOnCommit;
	public boolean supportsCancel;
	
	
	// Constructor
	
	public DRDACommunication(DB2ImplConnection implConn, String hostName, String portNumber, 
	BaseExceptions exceptions) throws SQLException {
		this.exceptions = exceptions;
		
		enableFullSizeLobs = false;
		enableDescribeParam = false;
		enableRealStoredProcPrepare = false;
		enableRealBigint = false;
		losesPreparedStateOnCommit = false;
		supportsCancel = false;
		
		try {
			// A port string that is not a number is caught here as well and reported as error 6001
			// with SQLState 08001.
			socket = UtilSocketCreator.getSocket(hostName, (Integer.parseInt(portNumber)));
		}
		catch (Exception e) {
			String commError[] = { e.getMessage() };
			throw exceptions.getException(6001, commError, "08001");
		}
		
		// Output chain: the buffered consumer wraps the socket consumer.
		socketConsumer = new UtilSocketDataConsumer(socket);
		bufferedConsumer = new UtilBufferedDataConsumer(socketConsumer);
		socketProvider = new UtilSocketDataProvider(socket);
		// Input chain: the depacketizer peeks through a cast to UtilBufferedDataProvider, so it
		// must wrap this buffered provider rather than the raw socket provider.
		bufferedProvider = new UtilBufferedDataProvider(socketProvider, 50000);
		depacketizer = new DRDADepacketizingDataProvider(bufferedProvider);
		this.implConn = implConn;
		
		// Set transliterators
		
		transliteratorPool = new UtilTransliteratorPool(10);
	}
	
	
	/**
	 * Sets the default CCSID transliterator to code page 500; the writer encodes package names
	 * with it.
	 */
	public void setClientSideTransliteration() throws SQLException {
		try {
			defaultCCSIDTransliterator = transliteratorPool.getTransliteratorForCodePage(Integer.toString(
			500));
			
			// UDB compatible servers use UTF-8 for single byte data
			
			if (isUDBCompatible()) {
				clientSBCS = 1208;
			}
			
			SingleByteClientTransliterator = transliteratorPool.getTransliteratorForCodePage(
			Integer.toString(clientSBCS));
			DoubleByteClientTransliterator = transliteratorPool.getTransliteratorForCodePage(
			Integer.toString(clientDBCS));
			MultiByteClientTransliterator = transliteratorPool.getTransliteratorForCodePage(
			Integer.toString(clientMBCS));
			
			// Copies the client CCSIDs so that setServerSideTransliteration has values to start
			// from.
			sbcs = clientSBCS;
			dbcs = clientDBCS;
			mbcs = clientMBCS;
		}
		catch (UtilException utilException) {
			throw exceptions.getException(utilException, "08001");
		}
	}
	
	
	/**
	 * Builds transliterators from sbcs, dbcs and mbcs as they stand, so it must run after
	 * setClientSideTransliteration or after those fields have been replaced.
	 */
	public void setServerSideTransliteration() throws SQLException {
		try {
			SingleByteServerTransliterator = transliteratorPool.getTransliteratorForCodePage(
			Integer.toString(sbcs));
			DoubleByteServerTransliterator = transliteratorPool.getTransliteratorForCodePage(
			Integer.toString(dbcs));
			MultiByteServerTransliterator = transliteratorPool.getTransliteratorForCodePage(
			Integer.toString(mbcs));
		}
		catch (UtilException utilException) {
			throw exceptions.getException(utilException, "08001");
		}
	}
	
	/**
	 * Server types 7 and 8 are the OS codes other than 3 and 8 with major version 6, version 7 or
	 * an unrecognised major version.
	 */
	public void fixSQLAMLevels() throws SQLException {
		if (serverType == 7 || serverType == 8) {
			SQLAMLevel = 5;
		}
	}
	
	
	public boolean isUDBCompatible() {
		return implConn.isUDBCompatible();
	}
	
	
	/**
	 * ServerClassName and ServerTypDefname must be non-null, and the version fields must already
	 * be set. An unknown class name falls back to OS code 1.
	 */
	public void setServerInfo() {
		// Map the server class name to an OS code
		if (ServerClassName.equalsIgnoreCase("QDB2/NT"))
			serverOS = 1;
		else if (ServerClassName.equalsIgnoreCase("QDB2/LINUX"))
			serverOS = 4;
		else if (ServerClassName.equalsIgnoreCase("QDB2/LINUX390"))
			serverOS = 7;
		else if (ServerClassName.equalsIgnoreCase("QDB2/6000"))
			serverOS = 2;
		else if (ServerClassName.equalsIgnoreCase("QDB2/SUN"))
			serverOS = 5;
		else if (ServerClassName.equalsIgnoreCase("QDB2/HPUX"))
			serverOS = 6;
		else if (ServerClassName.equalsIgnoreCase("QDB2"))
			serverOS = 3;
		else if (ServerClassName.equalsIgnoreCase("QAS"))
			serverOS = 8;
		else
			serverOS = 1;
		
		// Example: class "QAS" with version 5.2 gives OS 8 and type 3, enabling described
		// parameters, real stored procedure prepare, full-size LOBs and real BIGINT.
		if (serverOS == 8) {
			if (serverMajorVersion == 5) {
				if (serverMinorVersion == 1) {
					serverType = 2;
					losesPreparedStateOnCommit = true;
				}
				else {
					serverType = 3;
					enableDescribeParam = true;
					enableRealStoredProcPrepare = true;
					enableFullSizeLobs = true;
				}
			}
			else {
				losesPreparedStateOnCommit = true;
				serverType = 1;
			}
			enableRealBigint = true;
		}
		else if (serverOS == 3) {
			enableFullSizeLobs = true;
			enableDescribeParam = true;
			losesPreparedStateOnCommit = true;
			
			// Every major version other than 6, including 7, maps to type 6.
			if (serverMajorVersion == 6) {
				serverType = 5;
			}
			else if (serverMajorVersion == 7) {
				serverType = 6;
			}
			else {
				serverType = 6;
			}
		}
		else {
			// Major 8 is the only case here that sets supportsCancel; major versions not listed
			// fall back to type 7.
			if (serverMajorVersion == 6) {
				serverType = 7;
			}
			else if (serverMajorVersion == 7) {
				serverType = 8;
			}
			else if(serverMajorVersion == 8) {
				serverType = 9;
				enableFullSizeLobs = true;
				enableDescribeParam = true;
				enableRealStoredProcPrepare = true;
				enableRealBigint = true;
				supportsCancel = true;
			} else
					serverType = 7;
		}
		
		// Unrecognised type definition names give false.
		if (ServerTypDefname.equalsIgnoreCase("QTDSQL370"))
			isServerBigEndianOS = true;
		else if (ServerTypDefname.equalsIgnoreCase("QTDSQL400"))
			isServerBigEndianOS = true;
		else if (ServerTypDefname.equalsIgnoreCase("QTDSQLX86"))
			isServerBigEndianOS = false;
		else if (ServerTypDefname.equalsIgnoreCase("QTDSQLASC"))
			isServerBigEndianOS = true;
		else if (ServerTypDefname.equalsIgnoreCase("QTDSQLVAX"))
			isServerBigEndianOS = false;
		else
			isServerBigEndianOS = false;
	}
	
	public Socket getSocket() {
		return socket;
	}
	
	
	public UtilSocketDataProvider getSocketProvider() {
		return socketProvider;
	}
	
	
	public UtilBufferedDataConsumer getBufferedConsumer() {
		return bufferedConsumer;
	}
	
	public DRDADepacketizingDataProvider getDepacketizer() {
		return depacketizer;
	}
	
	public void close() {
		try {
			// An IOException on close is ignored.
			socket.close();
		}
		catch (IOException e) {}
	}
	
	
	/**
	 * Discards unsent output and unread input, so the next exchange starts on a packet boundary.
	 */
	public void reset() throws SQLException {
		try {
			bufferedConsumer.clearBuffer();
			depacketizer.empty();
		}
		catch (UtilException utilException) {
			throw exceptions.getException(utilException);
		}
	}
	
	/**
	 * The timeout is set on the socket provider, which is the input side.
	 */
	public final void setTimeOutValue(int socketTimeOutValue) {
		socketProvider.setTimeoutValue(socketTimeOutValue);
	}
	
	
	public final int getTimeOutValue() {
		return socketProvider.getTimeoutValue();
	}
	
	/**
	 * Debug output is switched on for the buffered consumer only.
	 */
	public final void enableDebugInfo() throws IOException {
		bufferedConsumer.enableDebugInfo();
	}
	
	
	public final void disableDebugInfo() {
		bufferedConsumer.disableDebugInfo();
	}
}

/*
 * Holds the DRDA description of one column or parameter on top of BaseColumn: its FDOCA type,
 * length and scale, flags for extended data, and holders for LOB and long data. setLongDataBuffer
 * allocates a long-data buffer only for VARCHAR, LONGVARCHAR, VARBINARY, LONGVARBINARY and CLOB;
 * for other types longDataBuffer is left unchanged.
 */
package ZC.jdbc.db2.drda;

import ZC.jdbc.base.BaseColumn;
import ZC.jdbc.base.BaseData;
import ZC.jdbc.db2.DB2ImplClob;

import java.sql.Types;

public class DRDAColumn extends BaseColumn {
	
	private static String footprint = "$Revision:   3.3  $";
	
	public int fdocaType;
	public int fdocaLen;
	public int fdocaScale;
	public boolean hasExtendedData = false;
	public boolean readExtendedData = false;
	
	public DB2ImplClob implClobObj;
	public BaseData baseDataObj;	
	public byte[] longDataBuffer;
	public int lobLength;
	
	// Constructor
	
	public DRDAColumn() {
		super();
	}
	
	
	public DRDAColumn(int paramIndex) {
		super(paramIndex);
	}
	
	
	public void setLongDataBuffer() {
		switch(type) {
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.LONGVARCHAR:
		case Types.VARCHAR:
		case Types.CLOB: {
			// 32767 is the largest value of a signed 16-bit length.
			longDataBuffer = new byte[32767];
			break;
		}
		}
	}
}

/*
 * A JNDI object factory that rebuilds a JXTRDataSource from the Reference written by
 * JXTRDataSource.getReference. It looks up the embedded data source under the stored
 * datasourceName, wraps it, and copies the stored settings straight into the new object's
 * package-private fields.
 */
package ZC.jdbc.jxtr;

import java.io.Serializable;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;
import javax.sql.DataSource;

public class JXTRDataSourceFactory implements ObjectFactory, Serializable
{
	public Object getObjectInstance(Object refObj, Name name, Context nameCtx, Hashtable env) throws Exception
	{
		JXTRDataSource jxtrDataSource = null;
		DataSource embeddedDataSource = null;
		RefAddr refAddr = null;

		Reference ref = (Reference)refObj;
		String refObjClassName = ref.getClassName();
		// For any other class name the method returns null, which JNDI treats as this factory not
		// handling the reference.
		if(refObjClassName.equals("ZC.jdbc.jxtr.JXTRDataSource"))
		{
			refAddr = ref.get("datasourceName");
			// This is outside any try block, so a reference without a datasourceName address
			// throws a NullPointerException to the caller.
			String c = (String)refAddr.getContent();
			// The name is resolved relative to the context passed in with the lookup.
			embeddedDataSource = (DataSource)nameCtx.lookup(c);
			if(embeddedDataSource == null)
				throw new Exception("datasource ");
			jxtrDataSource = new JXTRDataSource(embeddedDataSource);
			// if everything is happy set the name variable
			try { jxtrDataSource.datasourceName = c; } catch(NullPointerException e) {}
			// If an address is missing, ref.get returns null; the caught NullPointerException then
			// leaves the constructor default, for example "base64".
			try { jxtrDataSource.binaryEncoding = (String)ref.get("binaryEncoding").getContent(); } catch(NullPointerException e) {}
			try { jxtrDataSource.timestampEncoding = (String)ref.get("timestampEncoding").getContent(); } catch(NullPointerException e) {}
			try { jxtrDataSource.timestampEncoding = (String)ref.get("timestampEncoding").getContent(); } catch(NullPointerException e) {}
			try { jxtrDataSource.nullReplacementValue = (String)ref.get("nullReplacementValue").getContent(); } catch(NullPointerException e) {}
			try { jxtrDataSource.description = (String)ref.get("description").getContent(); } catch(NullPointerException e) {}
		}
		return jxtrDataSource;
	}
}

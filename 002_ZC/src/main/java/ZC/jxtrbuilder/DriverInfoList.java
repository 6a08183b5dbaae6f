/*
 * Holds the configured DriverInfo objects in a TreeMap keyed by name, so adding a duplicate name
 * replaces the earlier entry and iteration follows name order. load and save map the list onto
 * Properties using consecutive serial numbers starting at 0, delegating each entry to
 * DriverInfo.load/save. loadJDBCDriver looks up an entry by name and asks it for a Driver
 * instance.
 */
package ZC.jxtrbuilder;

import java.net.MalformedURLException;
import java.sql.Driver;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Contains a list of DriverInfo objects, 1 for each JDBC Driver configured in the system
 */
public class DriverInfoList
{
	public DriverInfoList()
	{
	}
	
	public DriverInfoList(DriverInfoList src)
	{
		// Deep copy: each DriverInfo is cloned so edits to this list don't reach the source.
		Iterator i = src.drivers_.values().iterator();
		while (i.hasNext())
		{
			DriverInfo di = (DriverInfo)i.next();
			drivers_.put(new String(di.getName()), new DriverInfo(di));
		}
	}
	
	public Driver loadJDBCDriver(String name)
		throws ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchElementException, MalformedURLException
	{
		DriverInfo driverInfo = get(name);
		
		// An unknown name surfaces as NoSuchElementException rather than a null Driver.
		if (driverInfo == null)
			throw new NoSuchElementException();

		return driverInfo.loadJDBCDriver();
	}

	public void add(DriverInfo src)
	{
		drivers_.put(src.getName(), src);
	}

	public void remove(String name)
	{
		drivers_.remove(name);
	}

	public void sort()
	{
		// Rebuilds the map by inserting keys in sorted order; iteration order afterwards is the
		// names' natural String order.
		AbstractMap m = drivers_;
		drivers_ = new TreeMap();
		Object keys[] = m.keySet().toArray();
		Arrays.sort(keys);
		for (int i = 0; i < keys.length; i++)
		{
			String keyString = (String)keys[i];
			drivers_.put(keys[i], m.get(keys[i]));
		}
	}

	public int size()
	{
		return drivers_.size();
	}
	
	public DriverInfo get(String name)
	{
		try
		{
			// TreeMap.get(null) throws NullPointerException, so a null name returns null here
			// instead of throwing.
			return (DriverInfo)drivers_.get(name);
		}
		catch (Exception e)
		{
			return (DriverInfo)null;
		}
	}
		
	public Collection getCollection()
	{
		// Returns the map's live values view in name order, not a copy.
		return drivers_.values();
	}
	
	public static DriverInfoList load(Properties prop, String prefix)
	{
		DriverInfoList ret = new DriverInfoList();
		int serial = 0;
		// Reads serial 0, 1, 2, and so on, stopping at the first gap or bad entry; with entries 0,
		// 1 and 3 only 0 and 1 are loaded.
		while (true)
		{
			try
			{
				DriverInfo di = DriverInfo.load(prop, prefix + Integer.toString(serial));
				ret.add(di);
				serial++;
			}
			catch (Exception e)
			{
				break;
			}
		}
		return ret;
	}
	
	public void save(Properties prop, String prefix)
	{
		// clean out any prefix properties
		Enumeration i = prop.keys();
		while (i.hasMoreElements())
		{
			String propName = (String)i.nextElement();
			// Removes every key beginning with "DriverInfo", whatever prefix is passed, so entries
			// left from a longer earlier list don't reappear on load.
			if (propName.startsWith("DriverInfo"))
				prop.remove(propName);
		}
		
		int serial = 0;
		Iterator iter = drivers_.values().iterator();
		while (iter.hasNext())
		{
			DriverInfo di = (DriverInfo)iter.next();
			// Serials restart at 0 in name order, matching the contiguous sequence load expects.
			di.save(prop, prefix + Integer.toString(serial));
			serial++;
		}
	}

	private AbstractMap drivers_ = new TreeMap();
}

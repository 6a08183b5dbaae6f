package com.pelvinix.sleepycat.dbxml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

// --------------------------------------------------------------------------
class ContainerHelper
{
	/**
	 * A container is a Berkeley DB database file: its meta page holds the btree or hash magic
	 * number at offset 12, in either byte order.
	 */
	static boolean isContainer(File f)
	{
		if (!f.isFile())
			return false;
		byte[] header = new byte[16];
		try (FileInputStream in = new FileInputStream(f))
		{
			if (in.read(header) != header.length)
				return false;
		}
		catch (IOException e)
		{
			return false;
		}
		int little = (header[12] & 0xff) | (header[13] & 0xff) << 8 | (header[14] & 0xff) << 16 | (header[15] & 0xff) << 24;
		int big = Integer.reverseBytes(little);
		return little == 0x053162 || big == 0x053162 || little == 0x061561 || big == 0x061561;
	}
}

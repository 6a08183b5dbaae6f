package com.pelvinix.sleepycat.dbxml;

import com.obdelor.stylus.io.StylusFile;
import com.sleepycat.db.Environment;
import com.sleepycat.db.EnvironmentConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

// Plays the host IDE's part for the dbxml: file system: makes the Berkeley DB environment that
// DB_HOME names, with the container folder "containers", then starts the file system, creates a
// container and works in it from the root, behind the licence check.
public class DbxmlExample
{
	public static void main(String[] args) throws Exception
	{
		File home = new File(System.getenv("DB_HOME"));
		new File(home, "containers").mkdirs();
		try (FileWriter w = new FileWriter(new File(home, "DB_CONFIG")))
		{
			w.write("set_data_dir containers\n");
		}
		EnvironmentConfig cfg = new EnvironmentConfig();
		cfg.setAllowCreate(true);
		cfg.setInitializeCache(true);
		cfg.setInitializeLocking(true);
		cfg.setInitializeLogging(true);
		cfg.setTransactional(true);
		new Environment(home, cfg).close();

		DBXMLFileSystem fs = new DBXMLFileSystem();
		System.out.println("root: " + fs.listRoots()[0].getPath());
		File container = new File(home, "containers/catalog.dbxml");
		if (!container.exists())
			fs.buildDirectoryStructure(container.getPath());

		// List down from the root to the container
		LinkedList<String> names = new LinkedList<String>();
		for (File f = container.getCanonicalFile(); f != null; f = f.getParentFile())
			names.addFirst(f.getParentFile() == null ? f.getPath() : f.getName());
		StylusFile dir = new DBXMLFile("/");
		for (String name : names)
			for (StylusFile f : dir.listFiles())
				if (f.getName().equals(name))
				{
					System.out.println("list: " + f.getPath());
					dir = f;
				}

		// Two new documents, through the container's own put
		ContainerWrapper cw = DBXMLFile.newContainerWrapper(dir.getPath(), 4);
		try
		{
			cw.doPut("<book id=\"1\"><title>Walden</title></book>".getBytes("UTF-8"), "walden.xml");
			cw.doPut("<book id=\"2\"><title>Kim</title></book>".getBytes("UTF-8"), "kim.xml");
		}
		finally
		{
			cw.closeContainer();
		}

		StylusFile[] docs = dir.listFiles();
		for (StylusFile doc : docs)
			System.out.println("document: " + doc.getPath());
		StylusFile kim = docs[0];
		System.out.println("read: " + read(kim));

		write(kim, "<book id=\"2\"><title>Kim</title><author>Kipling</author></book>");
		System.out.println("updated: " + read(dir.listFiles()[0]));

		try
		{
			write(kim, "<book id=\"2\"><title>Kim</book>");
		}
		catch (RuntimeException e)
		{
			System.out.println("refused: " + e.getMessage().split("\n")[0]);
		}

		try
		{
			new DBXMLFile(kim.getPath());
		}
		catch (RuntimeException e)
		{
			System.out.println("refused: " + e.getMessage());
		}
	}

	static String read(StylusFile f) throws Exception
	{
		try (InputStream in = f.getInputStream())
		{
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	static void write(StylusFile f, String content) throws Exception
	{
		OutputStream out = f.getOutputStream();
		out.write(content.getBytes("UTF-8"));
		out.close();
	}
}

package com.pelvinix.sleepycat.dbxml;

// --------------------------------------------------------------------------
abstract class SplitName
{
	// --------------------------------------------------------------------------
	// Abstract methods
	//
	// --------------------------------------------------------------------------

	abstract String getComposedName();
	
	abstract boolean hasID();
	
	abstract int getID();
	
	abstract String getBaseName();	

	// --------------------------------------------------------------------------
	//
	// Class that builds a list of names.  Implementations of
	// this must provide implementations of the SplitNameList methods defined here.
	//
	// --------------------------------------------------------------------------
	abstract static class SplitNameList
	{
		/**
		 * v1Container.listFiles deletes the query results right after building a list, so an
		 * implementation must copy the names during construction.
		 */
		abstract int getCount();

		abstract String getFromList(int index);
	}
	// --------------------------------------------------------------------------
}

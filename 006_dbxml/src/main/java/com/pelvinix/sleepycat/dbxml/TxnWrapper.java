/*
 * Version-neutral transaction handle. commitTxn may throw any Throwable, so callers catch broadly
 * and abort when a step fails.
 */
package com.pelvinix.sleepycat.dbxml;

// --------------------------------------------------------------------------
abstract class TxnWrapper
{
	// --------------------------------------------------------------------------
	//
	// Abstract methods
	//
	// --------------------------------------------------------------------------
	abstract void abortTxn();

	abstract void commitTxn() throws Throwable;

	abstract boolean containsTxn();

}

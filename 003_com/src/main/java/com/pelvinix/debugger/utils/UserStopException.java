package com.pelvinix.debugger.utils;

/**---------------------------------------------------------------------------------
 *	IDE connector library
 *	class UserStopException
 *---------------------------------------------------------------------------------*/

// Custom Exception for user stopped operation...
public class UserStopException extends RuntimeException {
    /**
     * Unchecked, so it can pass through methods that do not declare it. The message is fixed.
     */
    public UserStopException() {
        super("XQuery Processing has been stopped");
    }

}

/*
 * Holds the settings for a conversion: a buffer size limit, a policy each for buffer overflow,
 * temp files and threads, and a map of string properties. Values can be loaded from system
 * properties named "<appName>.<setterName>". If any such property is found, later calls to
 * refreshValuesFromSystemProperties reload them. getCopy builds a separate instance with its own
 * property map, and the map accessors and getCopy are synchronized.
 */
package com.pelvinix.converter;

import java.util.HashMap;

public class Configuration
{
    // NOTE: MAKE SURE YOU UPDATE THE getCopy() METHOD TO COPY ANY NEW DATA
    // MEMBERS YOU ADD. 
    public static final int UNLIMITED_BUFFER = -1;
    /**
     * Policy codes shared by the three policy setters; each setter accepts only its own subset and
     * throws IllegalArgumentException for the rest.
     */
    public static final int ABORT                    = 0X01;
    public static final int USE_TEMP_FILE            = 0X03;
    public static final int USE_MEMORY               = 0X04;
    public static final int TRY_THREAD               = 0X05;
    public static final int NO_THREADS               = 0X06;

    private static final int DEFAULT_MAX_BUFFER          = (1000000);
    private static final int DEFAULT_BUFFER_OVERFLOW_POLICY = USE_TEMP_FILE;
    private static final int DEFAULT_TEMP_FILE_POLICY    = ABORT;
    private static final int DEFAULT_THREAD_POLICY    = NO_THREADS;

    private int m_maxBufferSize           = DEFAULT_MAX_BUFFER;
    private int m_bufferOverflowPolicy    = DEFAULT_BUFFER_OVERFLOW_POLICY;
    private int m_tempFilePolicy          = DEFAULT_TEMP_FILE_POLICY;
    private int m_threadPolicy          = DEFAULT_THREAD_POLICY;
    private boolean m_simulateTempFileFailure = false; // used for debugging

    public Configuration() {
        m_properties = null;
    }
    
    /**
     * Each field is copied by value; the properties map is copied into a new HashMap, so
     * setProperty on the copy does not change the original's map, though the stored strings are
     * shared.
     */
    synchronized public Configuration getCopy() {
        Configuration newOne = new Configuration();
        newOne.m_maxBufferSize = m_maxBufferSize;
        newOne.m_bufferOverflowPolicy = m_bufferOverflowPolicy;
        newOne.m_tempFilePolicy = m_tempFilePolicy;
        newOne.m_threadPolicy = m_threadPolicy;
        newOne.m_isBeingDebugged = m_isBeingDebugged;
        newOne.m_simulateTempFileFailure = m_simulateTempFileFailure;
        if( m_properties == null )
            newOne.m_properties = null;
        else // Copy them.
            newOne.m_properties = new HashMap(m_properties);
        return newOne;
    }

    // Setting this to -1 means unlimited.
    public void setMaxBufferSize(int maxBufferSize) { 
        m_maxBufferSize = maxBufferSize; 
    }
    public int getMaxBufferSize() { return m_maxBufferSize; }

    private static final String INVALID_BUFFER_OVERFLOW_POLICY =
        "Invalid value passed to setBufferOverflowPolicy.  It must be " +
        "one of ABORT, FLOW_CONTROL or USE_TEMP_FILE";

    /**
     * Only ABORT or USE_TEMP_FILE pass; any other code, for example USE_MEMORY (4), throws before
     * the field is assigned, so the old policy stays.
     */
    public void setBufferOverflowPolicy(int bufferOverflowPolicy) {
        switch( bufferOverflowPolicy) {
            case ABORT:
            case USE_TEMP_FILE:
                break;

            default:
                throw new IllegalArgumentException(
                    INVALID_BUFFER_OVERFLOW_POLICY);
        } 
        m_bufferOverflowPolicy = bufferOverflowPolicy;
    }

    public int getBufferOverflowPolicy() { return m_bufferOverflowPolicy; }
    
    private static final String INVALID_TEMP_FILE_POLICY =
        "Invalid value passed to setTempFilePolicy.  It must be " +
        "one of ABORT, FLOW_CONTROL or USE_MEMORY";
    
    /**
     * Only ABORT or USE_MEMORY are stored; other codes throw and leave the current policy
     * unchanged.
     */
    public void setTempFilePolicy(int tempFilePolicy) {
        switch( tempFilePolicy) {
            case ABORT:
            case USE_MEMORY:
                m_tempFilePolicy = tempFilePolicy;
                break;
                
            default:
                throw new IllegalArgumentException(INVALID_TEMP_FILE_POLICY);
        }
    }

    public int getTempFilePolicy() { return m_tempFilePolicy; }

    // implementation of the getProperty and setProperty methods
    
    synchronized public void setProperty(String property, String value) {
        // The map is created lazily, so getProperty and getCopy must handle it being null.
        if( m_properties == null )
            m_properties = new HashMap();
        m_properties.put(property, value);
    }
    
    /**
     * Returns defaultValue both when no property was ever set and when this key has no entry.
     */
    synchronized public String getProperty(String property, String defaultValue) {
        if( m_properties == null )
            return defaultValue;
        String result = (String)m_properties.get(property);
        if( result == null ) return defaultValue;
        return result;
    }

    private static final String INVALID_THREAD_POLICY =
        "Invalid value passed to setThreadPolicy.  It must be " +
        "one of ABORT, TRY_THREAD or NO_THREADS";

    public void setThreadPolicy(int policy) {
        switch( policy) {
            case ABORT:
            case TRY_THREAD:
            case NO_THREADS:
                m_threadPolicy = policy;
                break;
                
            default:
                throw new IllegalArgumentException(INVALID_THREAD_POLICY);
        }
    }

    public int getThreadPolicy() { return m_threadPolicy; }

    /**
     * A negative limit, such as UNLIMITED_BUFFER, is never exceeded. With the default 1000000, a
     * request of 1000000 returns false and 1000001 returns true.
     */
    public boolean exceedsBufferLimit(int request) {
        if( getMaxBufferSize() < 0 )
            return false;
        
        if( request > getMaxBufferSize())
            return true;
        else
            return false;
    }

    public boolean getSimulateTempFileFailure() { return m_simulateTempFileFailure; }
    private void setSimulateTempFileFailure(boolean value) {
        m_simulateTempFileFailure = true;
    }

    // Reads settings from system properties named <prefix>.<setterName>.
    public void getValuesFromSystemProperties(String defaultAppName) {

        // Each read passes the current value as the default, so a missing or unparsable property
        // keeps it. Values go through the setters, so a property holding an unaccepted policy code
        // throws IllegalArgumentException. Example: with appName "conv",
        // "conv.setThreadPolicy"="5" sets TRY_THREAD.
        setMaxBufferSize(getIntProperty(defaultAppName, "setMaxBufferSize", getMaxBufferSize()));
        setBufferOverflowPolicy(getIntProperty(defaultAppName, "setBufferOverflowPolicy", getBufferOverflowPolicy()));
        setTempFilePolicy(getIntProperty(defaultAppName, "setTempFilePolicy", getTempFilePolicy()));
        setThreadPolicy(getIntProperty(defaultAppName, "setThreadPolicy", getThreadPolicy()));

        // Only the presence of this property matters; its value is never read.
        if( System.getProperty( defaultAppName + ".simulateTempFileFailure") != null) {
            m_isBeingDebugged = true;
            setSimulateTempFileFailure(true);
        }
    }

    private HashMap m_properties;

    // Reloads the values from system properties, but only if some were
    // found before, so a debug session can change them while running.
    public void refreshValuesFromSystemProperties(String defaultAppName) {
        // m_isBeingDebugged is set only when an earlier load found at least one property, so until
        // then this call does nothing.
        if( m_isBeingDebugged )
            getValuesFromSystemProperties(defaultAppName);
    }

    // We set this to false if nothing is set.  If it is set, it means
    // we are debugging, so we should keep reloading parms when 
    // refreshValuesFromSystemProperties() is called.
    private boolean m_isBeingDebugged = false;

    private int getIntProperty(String appName, String propertyName, int defaultValue) {

        String val = System.getProperty( appName + "." + propertyName );

        if( val == null )
            return defaultValue;
        
        // The flag is set as soon as the property exists, even if the value then fails to parse
        // and the default is returned.
        m_isBeingDebugged = true;

        try {
            return Integer.parseInt(val);
        }
        catch( Exception e ) {
            // If it couldn't be parsed into an int, return the default.
            return defaultValue;
        }
    }
}

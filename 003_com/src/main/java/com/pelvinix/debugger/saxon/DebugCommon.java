package com.pelvinix.debugger.saxon;

import java.io.IOException;
import java.io.PrintStream;

import net.sf.saxon.Configuration;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trace.InstructionInfo;
import net.sf.saxon.trans.XPathException;

/**
 * Code shared between DebugLocal and DebugRemote.
 */

abstract class DebugCommon {
   protected Configuration m_config;

   protected boolean m_debug;

   protected boolean m_profile;

   protected String m_session;

   /**
    * Kept private so every subclass must supply a configuration and both flags.
    */
   private DebugCommon(){}  //forbidden

   /**
    * Method DebugCommon
    * 
    * @param config
    * @param debug
    * @param profile
    */
   public DebugCommon(Configuration config, boolean debug, boolean profile) {
      this.m_config = config;
      this.m_debug = debug;
      this.m_profile = profile;
      // Subclasses may replace this serializer in their own constructors.
      this.m_serial = new SerializeObject(config, debug);
   }

   /**
    * Method getConfiguration
    * 
    * @return Configuration
    */
   public Configuration getConfiguration() {
      return m_config;
   }

   /**
    * Serializer for the objects sent to the client.
    */
   protected SerializeObject m_serial;
   //m_log is set only if TRACE is set.
   protected static PrintStream m_log = (System
         .getProperty("TRACE") != null) ? System.out : null;

   //m_erc always writes to System.err.
   protected static PrintStream m_erc = System.err;

   // Depth of nested calls to the engine.
   protected int m_nested = 0;

   /**
    * Method isNested
    * 
    * @return boolean
    */
   public boolean isNested() {
      return (m_nested > 0);
   }

   /**
    * Passes a source offset mapping on to SerializeObject.
    * 
    * @param point
    * @param back
    * @param systemId
    */
   public void setSourceBackmap(int point, int back, String systemId) {
      m_serial.setSourceBackmap(point, back, systemId);
   }

   public abstract void sendHello();

   public abstract void sendQuery(String systemId, String query);

   public abstract String sendResults(SequenceIterator result)
         throws IOException, XPathException;

   public abstract void sendBreakpoint(InstructionInfo info, XPathContext ctx);

   public abstract void sendEnterFunction(int column, int line,
         String name, String systemId);

   public abstract void sendLeaveFunction(int column, int line,
         String name, String systemId);
   
   /**
    * The profiling hooks default to no-ops, so only subclasses that profile need to override them.
    */
   public void sendProfilePush(int column, int line, String name, String systemId) {}

   public void sendProfilePop() {}

   public abstract void sendError(Exception dynamicError);
   
   // Trims the string and collapses each whitespace run to a single blank.
   public static String normalize(String raw) {
      int start = 0;
      int end = raw.length();
      char ch;
      while (start < end) {
         ch = raw.charAt(start);
         if (ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r') {
            start++;
         }
         else {
            break;
         }
      }
      while (end > start) {
         ch = raw.charAt(end-1);
         if (ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r') {
            end--;
         }
         else {
            break;
         }
      }
      // The trimmed length is an upper bound, because collapsing only shortens the text.
      StringBuffer buf = new StringBuffer(end-start);
      boolean blankPrior = false;
      for (int i = start; i < end; i ++) {
         ch = raw.charAt(i);
         if (ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r') {
            if (blankPrior) {
               continue;
            }
            ch = ' ';
         }
         // Records whether the last appended character was a blank, so the rest of a run is
         // skipped.
         blankPrior = ch == ' ';
         buf.append(ch);
      }
      return buf.toString();
   }

}

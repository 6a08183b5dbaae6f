/*
 * Handles debugger events in the same JVM as the driver, without sockets. Most notifications are
 * ignored. Results are serialized to a UTF-8 string, and template exits pop the XSLT driver's
 * frame stack and notify the driver. Profiling push and pop events go to the driver only when
 * profiling is on. The driver handle m_objPtr, taken at construction for XSLT drivers, is passed
 * on each driver call.
 */
package com.pelvinix.debugger.saxon;

import com.obdelor.stylus.CProcessorDriver;
import com.obdelor.stylus.CSaxon8Driver;
import com.pelvinix.debugger.utils.DebugDriver;
import com.pelvinix.debugger.utils.ProcessorFrame;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Stack;

import javax.xml.transform.OutputKeys;

import net.sf.saxon.Configuration;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.query.QueryResult;
import net.sf.saxon.trace.InstructionInfo;
import net.sf.saxon.trans.XPathException;

/**
 * The DebugLocal class is to run a Saxon local JVM using the command line driver and no sockets.
 */

public class DebugLocal extends DebugCommon {
   /**
    * Driver whose template stack and callbacks receive the events.
    */
   DebugDriver m_driver;

   /**
    * Handle passed back into driver calls; stays 0 for non-XSLT drivers.
    */
   int m_objPtr;

   /**
    * Method DebugLocal
    * 
    * @param config
    * @param driver
    * @param debug
    * @param profile
    */
   public DebugLocal(Configuration config, DebugDriver driver, boolean debug,
         boolean profile) {
      super(config, debug, profile);
      m_driver = driver;
      // Replaces the serializer made by the superclass constructor with a new one built from the
      // same arguments.
      m_serial = new SerializeObject(config, debug);
      if (m_driver.isXSLT()) {
         m_objPtr = ((CProcessorDriver)m_driver).getObjPtr();
      }
   }

   public void sendHello() {
   }
   
   public void sendQuery(String systemId, String query) {
   }

   /*
    * @see DebugCommon#sendResults(SequenceIterator)
    */
   public String sendResults(SequenceIterator result)
         throws XPathException {
      // XML output without indentation or declaration, so the string holds only the serialized
      // items.
      java.util.Properties props = new java.util.Properties();
      props.setProperty(OutputKeys.METHOD, "xml");
      props.setProperty(OutputKeys.INDENT, "no");
      props.setProperty(OutputKeys.ENCODING, "utf-8");
      props.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // Serializes with a fresh default Configuration rather than m_config; the bytes are UTF-8 as
      // set above, matching the decoding on the next line.
      QueryResult.serializeSequence(result,
                new Configuration(), bos, props);
      return new String(bos.toByteArray(), StandardCharsets.UTF_8);
   }

   public void sendBreakpoint(InstructionInfo info, XPathContext ctx) {
   }

   public void sendEnterFunction(int column, int line, String name,
         String systemId) {
   }

   public void sendLeaveFunction(int column, int line, String name,
         String systemId) {
      // A null name or an empty stack returns without popping, so no EmptyStackException is
      // thrown. Only the XSLT driver keeps a template stack.
      if (name == null || !m_driver.isXSLT()) {
         return;
      }
      // One frame is popped for each leave event that reaches this point.
      Stack stack = ((CSaxon8Driver)m_driver).getStack();
      if (stack.isEmpty()) {
         return;
      }
      ProcessorFrame frame = (ProcessorFrame)stack.pop();
      // The new top is read only for the trace message, which shows -1 when the stack is now
      // empty.
      ProcessorFrame newTop = (stack.isEmpty()) ? null : (ProcessorFrame)stack.peek();
      if (m_log != null) {
         m_log.println("[Leaving template "
               + ((frame.getMatch() == null) ? "" : "match='"
                     + frame.getMatch() + "' ")
               + ((frame.getName() == null) ? "" : " name='"
                     + frame.getName() + "' ")
               + " at " + line + " " + systemId + "] instId now = "
               + ((newTop == null) ? -1 : newTop.getInstID()));
      }
      ((CSaxon8Driver)m_driver).exitTemplate(m_objPtr);
   }  

   public void sendProfilePush(int column, int line, String name,
         String systemId) {
      // Profile events reach the driver only when profiling was requested; otherwise they are
      // dropped.
      if (m_profile) {
         ((CSaxon8Driver)m_driver).pushTrace(m_objPtr, line, column,
               systemId, name);
      }
   }
      
   public void sendProfilePop() {
      if (m_profile) {
         ((CSaxon8Driver)m_driver).popTrace(m_objPtr);
      }
   }

   public void sendError(Exception dynamicError) {
   }
}

package ZC.jxtr;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ListIterator;

class JXTRXMLWriterOutputter implements JXTRXMLOutputter {
   // Outputs linked list of JXTRXMLConstructorNode in XML format.  All data
   // elements reference are to their current record in the corresponding
   // result set.

   private JXTRXMLConstructor XMLConstructor;   // Constructed XML
   private Writer writer;                       // Output writer
   private String currentIndent;                // Indent for current level
   private String indentIncrement;              // Indent increment
   private String newLine;                      // New line string
   private boolean onNewLine;                   // True when last char written to writer was newLine string
   private boolean lastWasTag;                  // True when last write was of a tag
   private boolean potentialEmpty;              // True when last start tag output could be converted to an empty tag
   private String encoding;                     // Character encoding
   private boolean outputDocHeader;             // True if "<?xml ..." header should be output
   private JXTRCharToByteConverterWrapper encoder;
                                                // Character converter for creation of
                                                // numeric entities

   // Static members
   private static final StringBuffer SMALLERTHAN = new StringBuffer("&lt;");
   private static final StringBuffer GREATERTHAN = new StringBuffer("&gt;");
   private static final StringBuffer DOUBLEQUOTE = new StringBuffer("&quot;");
   private static final StringBuffer SINGLEQUOTE = new StringBuffer("&apos;");
   private static final StringBuffer AMPERSAND = new StringBuffer("&amp;");


   // Constructors ==================================================================================
   public JXTRXMLWriterOutputter(
         JXTRXMLConstructor XMLConstructor, boolean outputDocHeader, Writer writer, String encoding) {

      this.writer = writer;
      this.XMLConstructor = XMLConstructor;
      this.currentIndent = "";
      this.indentIncrement = "";
      this.newLine = "";
      onNewLine = true;
      lastWasTag = false;
      potentialEmpty = false;
      this.encoding = encoding;
      this.outputDocHeader = outputDocHeader;

      // A null result leaves only ASCII, tab, CR and LF unescaped; every other char becomes a
      // numeric entity.
      encoder = createEncoder(encoding);
   }


   public JXTRXMLWriterOutputter(JXTRXMLConstructor XMLConstructor, boolean outputDocHeader,
                                      Writer writer, int indent, String encoding) {
      this.writer = writer;
      this.XMLConstructor = XMLConstructor;
      this.currentIndent = "";
      // One space per level, e.g. indent 2 gives "  " per level and 6 spaces at depth 3. Zero or
      // negative indent gives no indentation, but line breaks are still used.
      StringBuffer indentBuf = new StringBuffer("");
      for (int count = 0; count < indent; count++)
         indentBuf = indentBuf.append(' ');
      indentIncrement = indentBuf.toString();

      newLine = System.getProperty("line.separator", "\n");
      onNewLine = true;
      lastWasTag = false;
      potentialEmpty = false;
      this.encoding = encoding;
      this.outputDocHeader = outputDocHeader;

      encoder = createEncoder(encoding);

   }

   // JXTRXMLOutputter implementation ================================================================

   // Set the JXTRXMLconstructor
   public void setXMLConstructor(JXTRXMLConstructor XMLConstructor) {
      this.XMLConstructor = XMLConstructor;
   }


   // Return the current contents of the JXTRXMLConstructor
   public JXTRXMLConstructor setXMLConstructor() {
      return XMLConstructor;
   }


   // Method initiate().  Do nothing
   public void initiate() {
   }


   // Method outputNodeStart()
   public void outputNodeStart(
         JXTRXMLConstructorNode node, boolean mayBeEmptyChild)
   throws JXTRException {

      try {
         // Without the header the root element is never written. Its children form the output on
         // their own, and outputNodeEnd skips the root the same way, so the indent stays balanced.
         if ((node == XMLConstructor.root) && !outputDocHeader) return;

         // If the element is the root then first output the optional prolog.
         if (node == XMLConstructor.root)
            outputXMLProlog();

         if (node.type == 7) {
            // Static value - only output when a constant value is present
            if (node.constantValue != null) {
               // Output this node's start tag and any childless ancestors
               outputStartTagsForPath();

               // Output the constant value
               outputNodeValue(node.constantValue);
               potentialEmpty = false;
            }
         }
         else if (node.type == 6) {
            // Node is a SQL value.  First check it is a valid SQL value
            String valueStr = XMLConstructor.rsValueAsString(node);
            if (valueStr != null) {
               // Output this node's start tag and any childless ancestors
               outputStartTagsForPath();

               outputNodeValue(valueStr);
               potentialEmpty = false;
            }
            // Otherwise leave it
            // We do not want any null values being carried forward
            node.rsValue = null;
            node.rsValueWasNull = false;
         }
         else if (node.type == 2) {

            // Build attribute list
            String attributes = buildAttributeString(node);

            // Output the start tag if the element has attributes, or if it may
            // be output empty and is not implicit
            if (attributes.length() != 0) {
               // Marked open before the path walk, so that if this node is on currPath the walk
               // skips it and does not write a plain tag. The tag carrying the attributes is then
               // written just below instead.
               node.outputState = 1;
               // Output this node's start tag and any childless ancestors
               outputStartTagsForPath();

               if (!onNewLine && lastWasTag)
                  writer.write(newLine + currentIndent);

               if (node.prefix == null) {
                  writer.write("<" + node.elementName + " " + attributes + ">");
                  potentialEmpty = true;
               }
               else {
                  writer.write("<" + node.prefix + ":" + node.elementName + " " + attributes + ">");
                  potentialEmpty = true;
               }

               onNewLine = false;
               lastWasTag = true;
               currentIndent = currentIndent + indentIncrement;
               XMLConstructor.isNull = 3;
            }
            else if (mayBeEmptyChild && !node.implicitNode) {
               // Same ordering as above. An element without attributes is opened early only when
               // it may be output empty and is not implicit; otherwise it waits until a descendant
               // writes content.
               node.outputState = 1;
               // Output this node's start tag and any childless ancestors
               outputStartTagsForPath();

               if (!onNewLine && lastWasTag)
                  writer.write(newLine + currentIndent);

               if (node.prefix == null) {
                  writer.write("<" + node.elementName + ">");
                  potentialEmpty = true;
               }
               else {
                  writer.write("<" + node.prefix + ":" + node.elementName + ">");
                  potentialEmpty = true;
               }

               onNewLine = false;
               lastWasTag = true;
               currentIndent = currentIndent + indentIncrement;
               XMLConstructor.isNull = 3;
            }
         }
         else if (node.type == 9) {
            // Cdata section
            if (node.constantValue != null) {
               // Output this node's start tag and any childless ancestors
               outputStartTagsForPath();

               writer.write("<![CDATA[");
               writer.write(node.constantValue);
               writer.write("]]>");
               // Force the parent node to immediately output its start tag if
               // it is an element.  This is not really necessary as it would
               // anyway output it - but by doing it now we simplify the post-
               // processing somewhat.
               XMLConstructor.isNull = 3;
               onNewLine = false;
               // The next tag follows text on the same line rather than starting a new one.
               lastWasTag = false;  // Force any pending empty elements to output on new line
               potentialEmpty = false;
             }

         }
         else if (node.type == 8) {
            // Cdata from SQL value.  First check it is a valid SQL value
            String valueStr = XMLConstructor.rsValueAsString(node);
            if (valueStr != null) {
               // Output this node's start tag and any childless ancestors
               outputStartTagsForPath();

               writer.write("<![CDATA[");
               // Split any CDATA terminator contained in the value
               writer.write(valueStr.replace("]]>", "]]]]><![CDATA[>"));
               writer.write("]]>");
               // Force the parent node to immediately output its start tag if
               // it is an element.  This is not really necessary as it would
               // anyway output it - but by doing it now we simplify the post-
               // processing somewhat.
               XMLConstructor.isNull = 3;
               onNewLine = false;
               lastWasTag = false;  // Force any pending empty elements to output on new line
               potentialEmpty = false;
            }
            // Otherwise leave it
            // We do not want any null values being carried forward
            node.rsValue = null;
            node.rsValueWasNull = false;
         }
         // Special case node - only output if no implicit parent
         else if (node.type == 1) {
            // Opened only when the parent is absent or not implicit. outputState is set first so
            // the path walk does not write a tag for this node.
            if (mayBeEmptyChild && (node.parent == null || !node.parent.implicitNode)) {
               node.outputState = 1;
               outputStartTagsForPath();
            }
         }
      }
      catch (IOException x) {
         throw new JXTRException(JXTRException.IO_EXCEPTION, x, new Object[] {x.toString()});
      }
   }


   // Method outputNodeEnd().  Only outputs an end tag if is an element that
   // has not yet output its end tag
   public void outputNodeEnd(JXTRXMLConstructorNode node)
   throws JXTRException {

      try {
         if ((node == XMLConstructor.root) && !outputDocHeader) return;
         if (node.outputState == 1) {
            // Have started an element, now close it once we get to the
            // node's end state.  Note: if the node got to here then either it or one of its children
            // output something, so we do not need to check here for empty
            currentIndent = currentIndent.substring(0, currentIndent.length() - indentIncrement.length());
            // With potentialEmpty still set, nothing was written since the start tag, so the end
            // tag stays on the same line, as in "<a></a>". Otherwise, after a child's tag, the end
            // tag moves to a new indented line.
            if (lastWasTag && !onNewLine && !potentialEmpty)
               writer.write(newLine + currentIndent);

            if (node.prefix == null)
               writer.write("</" + node.elementName + ">");
            else
               writer.write("</" + node.prefix + ":" + node.elementName + ">");

            node.outputState = 0;
            onNewLine = false;
            lastWasTag = true;
            potentialEmpty = false;
         }
      }
      catch (IOException x) {
         throw new JXTRException(JXTRException.IO_EXCEPTION, x, new Object[] {x.toString()});
      }
   }


   // Method terminate().
   public void terminate()
   throws JXTRException {

      try {
         // Ends the output with a line break unless one was just written. With the compact
         // constructor newLine is empty, so this writes nothing.
         if (!onNewLine)
            writer.write(newLine);
         writer.flush();
      }
      catch (IOException x) {
         throw new JXTRException(2, x, new Object[] {x.toString()});
      }
   }


   // Method createEmptyXML.
   public void createEmptyXML()
   throws JXTRException {

      try {
         // Empty or '<root atttributes />'
         JXTRXMLConstructorNode root = XMLConstructor.getRoot();
         String attributes = buildAttributeString(root);

         // Root never opened: write it as one empty element, e.g. "<r a='1' />". Root already
         // open: close it below. Without the doc header nothing is written and only the flush
         // happens.
         if ((root.outputState == 0) && outputDocHeader) {
            writer.write(currentIndent + "<");

            // Output root as an empty element
            if (root.prefix == null)
               writer.write(root.elementName);
            else
               writer.write(root.prefix + ":" + root.elementName);

            if (attributes.length() != 0)
               writer.write(" " + attributes);

            writer.write(" />" + newLine);
            lastWasTag = true;
            onNewLine = true;
            root.outputState = 1;
         }
         else if (outputDocHeader) {
            // Same indent bookkeeping as outputNodeEnd, since the root added one increment when it
            // was opened.
            currentIndent = currentIndent.substring(0, currentIndent.length() - indentIncrement.length());
            if (lastWasTag && !onNewLine)
               writer.write(newLine + currentIndent);

            writer.write("</");
            if (root.prefix == null)
               writer.write(root.elementName);
            else
               writer.write(root.prefix + ":" + root.elementName);

            writer.write(">" + newLine);
            lastWasTag = true;
            onNewLine = true;
            root.outputState = 0;
         }

         writer.flush();
      }
      catch (IOException x) {
         throw new JXTRException(JXTRException.IO_EXCEPTION, x, new Object[] {x.toString()});
      }
   }


   // Method createXMLFromReader.
   public void createXMLFromReader(Reader reader)
   throws JXTRException {

      char[] buffer = new char[1024];
      int charsRead;

      try {
         // The declaration is written with no trailing line break, and the reader's chars follow
         // it verbatim, copied 1024 chars at a time without escaping.
         writer.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\" ?>");
         while ((charsRead = reader.read(buffer, 0,  buffer.length)) > 0) {
            writer.write(buffer, 0, charsRead);
         }
         writer.flush();
      }
      catch (IOException x) {
         throw new JXTRException(JXTRException.IO_EXCEPTION, x, new Object[] {x.toString()});
      }
   }


   // Non-interface methods ===================================================================
   private void outputXMLProlog()
   throws JXTRException {

      try {
         // Set encoding
         writer.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\" ?>" + newLine);

         // Output pre-root prolog items
         writer.write(XMLConstructor.preRootAsString());
         // The prolog ends the line, so the first start tag is not pushed onto a new line.
         onNewLine = true;
      }
      catch (IOException x) {
         throw new JXTRException(2, x, new Object[] {x.toString()});
      }
   }


   // METHOD: Output node's start tag along with any un-output childless ancestors
   private void outputStartTagsForPath()
   throws JXTRException {

      // Walks currPath from the front and opens every element not yet written (outputState 0).
      // Start tags of elements with no content so far are delayed until a descendant actually
      // writes something. Any tag written here sets outputState to 1, which outputNodeEnd later
      // closes.
      ListIterator currPathIter = XMLConstructor.currPath.listIterator();
      JXTRXMLConstructorNode node;
      try {
         while (currPathIter.hasNext()) {
            node = (JXTRXMLConstructorNode)currPathIter.next();
            if (node.outputState == 0) {
               if ((node != XMLConstructor.root) || outputDocHeader) {
                  if (!onNewLine && lastWasTag)
                     writer.write(newLine + currentIndent);

                  if (node.prefix == null)
                     writer.write("<" + node.elementName + ">");
                  else
                     writer.write("<" + node.prefix + ":" + node.elementName + ">");

                  currentIndent = currentIndent + indentIncrement;
                  onNewLine = false;
                  lastWasTag = true;
                  node.outputState = 1;
                  XMLConstructor.isNull = 3;
               }
            }
         }
      }
      catch (IOException x) {
         throw new JXTRException(2, x, new Object[] {x.toString()});
      }
   }


   // METHOD: Output the node value in XML format
   private void outputNodeValue(String value)
   throws JXTRException {

      try {
         writeEscaped(value, true);
         // Force the parent node to immediately output its start tag if it is an
         // element.  This is not really necessary as it would anyway output
         // it - but by doing it now we simplify the post-processing somewhat.
         XMLConstructor.isNull = 3;
      }
      catch (IOException x) {
         throw new JXTRException(2, x, new Object[] {x.toString()});
      }
   }


   // METHOD: Scan child XML attributes, and build a string with all attributes
   // in the format name='value'.  Note: This function will only work if all
   // attribute children precede all element children
   private String buildAttributeString(JXTRXMLConstructorNode node)
   throws JXTRException {
      String attributes = new String("");
      String attribute;
      String nmspc;
      String nmspcValue;
      JXTRXMLConstructorNode child;

      ListIterator childIter;
      if (node.children == null)
         return attributes;

      childIter = node.children.listIterator();
      while (childIter.hasNext()) {
         attribute = null;
         child = (JXTRXMLConstructorNode)childIter.next();

         if (child.type == 4) {
            // Node is a static attribute
            if (child.prefix == null)
               attribute = child.attributeName + "=" + "'" + escapeString(child.constantValue, true) + "'";
            else
               attribute = child.prefix + ":" + child.attributeName + "=" + "'" + escapeString(child.constantValue, true) + "'";
         }
         else if (child.type == 3) {
            // Node is a SQL attributes.  First check it is a valid SQL value
            String valueStr = XMLConstructor.rsValueAsString(child);
            if (valueStr != null) {
               if (child.prefix == null)
                  attribute = child.attributeName + "=" + "'" + escapeString(valueStr, true) + "'";
               else
                  attribute = child.prefix + ":" + child.attributeName + "=" + "'" + escapeString(valueStr, true) + "'";
            }
         }
         else if (child.type == 10) {
            // Node is a query attribute.  First check it has a value
            if (child.attributeQueryValue != null) {
               if (child.prefix == null)
                  attribute = child.attributeName + "=" + "'" + escapeString(child.attributeQueryValue.toString(), true) + "'";
               else
                  attribute = child.prefix + ":" + child.attributeName + "=" + "'" + escapeString(child.attributeQueryValue.toString(), true) + "'";
            }
         }
         // Node is a namespace declaration
         else if (child.type == 5) {

            nmspc = new String("xmlns");
            if (child.nameSpacePrefix != null && child.nameSpacePrefix.length() != 0)
               nmspc = nmspc + ":" + child.nameSpacePrefix;

            nmspcValue = child.nameSpaceURI;
            attribute = nmspc + "=\"" + nmspcValue + "\"";
         }

         if (attribute != null) {
            if (attributes.length() != 0)
               attributes = attributes + " ";
            attributes = attributes + attribute;
            // Clear out the value immediately, thereby avoiding cloned copies
            // building up in the BindMarker
            if (child.type == 3) {
               child.rsValue = null;
               child.rsValueWasNull = false;
            }
            else if (child.type == 10) {
               child.attributeQueryValue = null;
            }
         }
      }

      return attributes;
   }


   // METHOD: Return a string with special XML characters escaped
   private String escapeString(String source, boolean permitMarkup) {

      StringBuffer out = new StringBuffer();
      char curChar;
      StringBuffer escaped;

      for (int charCount = 0; charCount < source.length(); charCount++) {
         curChar = source.charAt(charCount);
         // Escape any troublesome characters found
         escaped = escapeChar(curChar, permitMarkup);
         if (escaped != null) {
            for (int count = 0; count < escaped.length(); count++)
               out = out.append(escaped.charAt(count));
         }
         else
            out = out.append(curChar);
      }
      return out.toString();
   }


   // METHOD: Write a string, escaping xml special characters
   // This method maintains the onNewLine and lastWasTag states
   private void writeEscaped(String source, boolean permitMarkup)
   throws IOException {

      for (int charCount = 0; charCount < source.length(); charCount++)
         writeEscaped(source.charAt(charCount), permitMarkup);
      // Set even for an empty string; callers that write content rely on this to end any pending
      // empty-element state.
      onNewLine = false;
      lastWasTag = false;
      // potentialEmpty is not set here
   }


   // METHOD: Write a character, escaping xml special characters
   private void writeEscaped(char curChar, boolean permitMarkup)
   throws IOException {

      StringBuffer escaped;

      escaped = escapeChar(curChar, permitMarkup);
      if (escaped == null)
         writer.write(curChar);
      else
         writer.write(escaped.toString());
   }


   // Method: Returns xml escaped char as a stringBuffer, or null if no escaping is needed.
   // Characters the encoder cannot convert are written as &#nnn; entities
   private StringBuffer escapeChar(char curChar, boolean permitMarkup) {

      // Returns shared static buffers. Callers must only read them (escapeString copies the chars,
      // writeEscaped uses toString) and never append to them.
      if ((curChar == '<') && permitMarkup)
         return SMALLERTHAN;
      else if ((curChar == '>') && permitMarkup)
         return GREATERTHAN;
      else if ((curChar == '"') && permitMarkup)
         return DOUBLEQUOTE;
      else if ((curChar == '\'') && permitMarkup)
         return SINGLEQUOTE;
      else if ((curChar == '&') && permitMarkup)
         return AMPERSAND;
      else if (((curChar >= 0x20) && (curChar <= 0x7E) && (curChar != 0xf7)) ||
            (curChar == '\n') || (curChar == '\r') || (curChar == '\t'))
         return null;
      else if ((encoder != null) && (encoder.canConvert(curChar)))
         return null;
      else {
         // Generate an XML numeric entity
         return (new StringBuffer("&#").append(Integer.toString((int)curChar))).append(";");
      }
   }


   // METHOD Create a suitable encoder object
   private JXTRCharToByteConverterWrapper createEncoder(String encodingName) {
      JXTRCharToByteConverterWrapper newEncoder;

      // sun.io is gone from the JDK, so the encoder wrapper built using NIO is the one used
      newEncoder = JXTRCharToByteConverterWrapperNIO.create(encodingName);

      return newEncoder;
   }


}

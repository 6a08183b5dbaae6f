/*
 * Writes an XML Schema for an EDI message through an XMLWriter, in stages whose element nesting
 * must balance. getSchemaHeader leaves the schema, the message complexType and its sequence open,
 * getSchemaMiddle closes the last two, and getSchemaFooter closes the schema, so the group,
 * complex and simple types are written in between. Two sorted sets carry state across calls:
 * typeNames collects names that need a complexType, and getComplexTypes fills elementTypes, which
 * getSimpleTypes then defines, so that order must hold. Group, segment and element definitions
 * arrive as Properties strings in compact marker-and-count formats that are parsed inline.
 */
package com.pelvinix.adapter.edi;

import com.pelvinix.adapter.io.XMLWriter;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Holds no state: every method is static and writes straight to the given writer, so the
 * document's element order is exactly the call order.
 */
public class Schema {

    /**
     * Declares the interchange element and its type, then opens the message complexType and its
     * sequence without closing them; getSchemaMiddle must later close both, and getSchemaFooter
     * closes the schema element opened here.
     */
    public static void getSchemaHeader(XMLWriter writer, String vocab,
                                       String fileFirst, String fileLast,
                                       String groupFirst, String groupLast,
                                       TreeSet typeNames, String version,
                                       String message, String documentation)
        throws java.io.IOException, org.xml.sax.SAXException
    {
        String nspace = "";
        String element = message;
        final String PREFIX = "TS_";

        // A name starting with a digit is not a valid XML name, so a message such as "850" becomes
        // element and type "TS_850"; an empty message makes charAt(0) throw.
        if ("0123456789".indexOf(element.charAt(0)) != -1) {
          element = PREFIX + element;
        }

        if (nspace == null) nspace = "";

        // xmlns:xsd="http://www.w3.org/2001/XMLSchema"

        writer.namespace("xsd", "http://www.w3.org/2001/XMLSchema");

        // <schema ...>

        writer.startElement("schema");

        if (nspace.length() > 0) writer.attribute("targetNamespace", nspace);

        //  <element name="interchange" type="interchange" />

        writer.startElement("element");
        writer.attribute("name", vocab);
        writer.attribute("type", vocab);
        writer.endElement();

        // <complexType name="interchange">

        writer.startElement("complexType");
        writer.attribute("name", vocab);

        // <sequence minOccurs="1" maxOccurs="unbounded">

        writer.startElement("sequence");
        writer.attribute("minOccurs", "1");
        writer.attribute("maxOccurs", "unbounded");

        //  <element name="file_first" type="file_first" minOccurs="1" maxOccurs="1" />

        writer.startElement("element");
        writer.attribute("name", fileFirst);
        writer.attribute("type", fileFirst);
        writer.attribute("minOccurs", "1");
        writer.attribute("maxOccurs", "1");
        writer.endElement();
        // Each envelope name added here is later given its own complexType by getComplexTypes,
        // which walks typeNames.
        typeNames.add(fileFirst);  // Need this type when writing types

        // Groups are used only when both group names are given; the choice then allows messages
        // either directly or wrapped between group_first and group_last, repeated any number of
        // times.
        if (groupFirst != null && groupLast != null) {
          writer.startElement("choice");
          writer.attribute("minOccurs", "1");
          writer.attribute("maxOccurs", "unbounded");
        }

        //  <element name="message" type="message" minOccurs="1" maxOccurs="unbounded" />

        writer.startElement("element");
        writer.attribute("name", element);
        writer.attribute("type", element);
        writer.attribute("minOccurs", "1");
        writer.attribute("maxOccurs", "unbounded");
        writer.endElement();

        if (groupFirst != null && groupLast != null) {
          writer.startElement("sequence");

          //  <element name="group_first" type="group_first" minOccurs="1" maxOccurs="1" />

          writer.startElement("element");
          writer.attribute("name", groupFirst);
          writer.attribute("type", groupFirst);
          writer.attribute("minOccurs", "1");
          writer.attribute("maxOccurs", "1");
          writer.endElement();
          typeNames.add(groupFirst);  // Need this type when writing types

          //  <element name="message" type="message" minOccurs="1" maxOccurs="unbounded" />

          writer.startElement("element");
          writer.attribute("name", element);
          writer.attribute("type", element);
          writer.attribute("minOccurs", "1");
          writer.attribute("maxOccurs", "unbounded");
          writer.endElement();

          //  <element name="group_last" type="group_last" minOccurs="1" maxOccurs="1" />

          writer.startElement("element");
          writer.attribute("name", groupLast);
          writer.attribute("type", groupLast);
          writer.attribute("minOccurs", "1");
          writer.attribute("maxOccurs", "1");
          writer.endElement();
          typeNames.add(groupLast);  // Need this type when writing types

          writer.endElement();  // sequence
          writer.endElement();  // choice
        }

        //  <element name="file_last" type="file_last" minOccurs="0" maxOccurs="1" />

        writer.startElement("element");
        writer.attribute("name", fileLast);
        writer.attribute("type", fileLast);
        // The trailing file_last element is optional (minOccurs 0), unlike file_first.
        writer.attribute("minOccurs", "0");
        writer.attribute("maxOccurs", "1");
        writer.endElement();
        typeNames.add(fileLast);  // Need this type when writing types

        // </sequence>

        writer.endElement();

        // </complexType>

        writer.endElement();

        // <complexType name="message">

        writer.startElement("complexType");
        writer.attribute("name", element);

        writer.startElement("annotation");

        writer.startElement("appinfo");
        // The appinfo text is the version, a space and the unprefixed message, for example "V1
        // 850" rather than "TS_850".
        writer.characters(version);
        writer.characters(" ");
        writer.characters(message);
        writer.endElement();

        writer.startElement("documentation");
        writer.characters(documentation);
        writer.endElement();

        writer.endElement();

        // <sequence>

        writer.startElement("sequence");

    }

    /**
     * Closes the message sequence and complexType that getSchemaHeader left open.
     */
    public static void getSchemaMiddle(XMLWriter writer)
        throws java.io.IOException, org.xml.sax.SAXException
    {
        // </sequence>

        writer.endElement();

        // </complexType>

        writer.endElement();
    }

    /**
     * Closes the schema element opened by getSchemaHeader and must come last.
     */
    public static void getSchemaFooter(XMLWriter writer)
        throws java.io.IOException, org.xml.sax.SAXException
    {
        // </schema>

        writer.endElement();
    }

    /**
     * Emits one element per comma-separated item of the property named by sequenceKey. Each item
     * is a name, a marker ('!' for mandatory, '?' for optional) and a maximum count. An item
     * lacking both markers makes the parse fail.
     */
    public static void getSequence(XMLWriter writer, Properties segmentGroups,
                                   String sequenceKey, int xalan)
        throws java.io.IOException, org.xml.sax.SAXException
    {
        //  <element name="structure" type="structure" minOccurs="0" maxOccurs="unbounded" />

        String all = segmentGroups.getProperty(sequenceKey);
        // Drops everything up to the first '=' (all of it is kept when there is none) and appends
        // a comma, so every item, the last included, ends in a comma for the loop below.
        all = all.substring(all.indexOf('=')+1) + ',';

        while (all.length() > 0) {

          String one = all.substring(0, all.indexOf(','));
          all = all.substring(all.indexOf(',')+1);

          // For example "$SG2?10" gives min 0 and max 10 with name "$SG2", and "UNH!1" gives min 1
          // and max 1 with name "UNH".
          int min = one.indexOf('!') == -1? 0: 1;
          int max = Integer.parseInt(one.substring(one.indexOf(min == 0? '?': '!')+1));

          one = one.substring(0, one.indexOf(min == 0? '?': '!'));

          // A name that is itself a key in segmentGroups refers to a group, so "$SG2" is written
          // as "GROUP_2" by dropping its first three characters, matching the names getGroup
          // creates.
          if (segmentGroups.getProperty(one) == null) {
            writer.startElement("element");
            writer.attribute("name", one);
            writer.attribute("type", one);
          } else {
            writer.startElement("element");
            writer.attribute("name", "GROUP_" + one.substring(3));
            writer.attribute("type", "GROUP_" + one.substring(3));
          }
          writer.attribute("minOccurs", Integer.toString(min));
          // With xalan set, a repeatable count at or above xalan becomes "unbounded": with xalan
          // 10, min 0 and max 99 give "unbounded" while max 5 stays "5"; with xalan 0 the count is
          // always written literally.
          writer.attribute("maxOccurs",
                           xalan > 0 && max > min && max >= xalan? "unbounded": Integer.toString(max));

          writer.endElement();
        }
    }

    /**
     * Writes one GROUP_i complexType for each i from 1 to size-1, so segmentGroups must hold keys
     * "$SG1" up to "$SG" plus size-1, along with exactly one other key; a missing key leaves
     * getSequence with a null definition.
     */
    public static void getGroup(XMLWriter writer, Properties segmentGroups, int xalan)
        throws java.io.IOException, org.xml.sax.SAXException
    {
        // Each group's content is exactly once wrapped, with its inner elements carrying their own
        // occurrence limits.
        for (int i = 1 ; i < segmentGroups.size() ; ++ i) {
          // <complexType name="GROUP_structure">

          writer.startElement("complexType");
          writer.attribute("name", "GROUP_" + Integer.toString(i));

          // <sequence>

          writer.startElement("sequence");
          writer.attribute("minOccurs", "1");
          writer.attribute("maxOccurs", "1");

          //  <element name="structure" type="structure" minOccurs="0" maxOccurs="unbounded" />
          //  <element name="..." type="..." minOccurs="..." maxOccurs="..." />

          getSequence(writer, segmentGroups, "$SG" + i, xalan);

          writer.endElement();
          writer.endElement();
        }
    }

    /**
     * First adds to typeNames every segment named in any group definition that is not itself a
     * group, then writes a complexType for every name in typeNames, in sorted order, and records
     * each element type it uses in elementTypes.
     */
    public static void getComplexTypes(XMLWriter writer, Properties segmentGroups,
                                       Properties elementRows,
                                       TreeSet typeNames, TreeSet elementTypes, int xalan)
      throws java.io.IOException, org.xml.sax.SAXException
    {
        // Scan structures to find segment names

        Iterator it = segmentGroups.values().iterator();

        while (it.hasNext()) {

          String definition = (String) it.next();
          int i = definition.indexOf('=') + 1;
          StringBuffer buffer = new StringBuffer();
          // copy stops at the '!' or '?' marker, so only the name is collected, and resets at each
          // comma; the end of the string also closes an item, because definitions carry no
          // trailing comma.
          boolean copy = true;

          for ( ; i < definition.length() ; ++ i) {
            char c = definition.charAt(i);
            if (c == '!' || c == '?') {
              copy = false;
            }
            if (copy) {
              buffer.append(c);
            }
            if (c == ',' || (i+1) == definition.length()) {
              // Group references such as "$SG2" are skipped because they are already keys of
              // segmentGroups; the set would also ignore duplicates on its own.
              if (segmentGroups.getProperty(buffer.toString()) == null
                  && !typeNames.contains(buffer.toString()))
              {
                typeNames.add(buffer.toString());
              }
              buffer = new StringBuffer();
              copy = true;
            }
          }
        }

        // Types (including for top level interchange)

        it = typeNames.iterator();

        while (it.hasNext()) {

          String one = (String) it.next();

          // <complexType name="...">

          writer.startElement("complexType");
          writer.attribute("name", one);

          // <sequence>

          writer.startElement("sequence");

          // Element rows are looked up as name '.' 1, name '.' 2 and so on; the first missing
          // index ends the type, so numbering must be gap-free.
          for (int i = 1 ; ; ++ i) {

            String row = elementRows.getProperty(one + '.' + i);
            if (row == null) {

              // </sequence>

              writer.endElement();

              // </complexType>

              writer.endElement();
              break;
            }

            row = row.substring(row.indexOf('=')+1);

            // Determine minimum occurrence

            int mio = EDI.indexMarker(row);
            // Here the count comes before the marker, the reverse of group items: "5?..." gives
            // min 0 and max 5.
            int min = row.charAt(mio) == '!'? 1: 0;

            // Determine maximum occurrence

            int max = Integer.parseInt(row.substring(0, mio));
            row = row.substring(mio+1);

            // A comma in the remaining row marks a composite element

            boolean comp = row.indexOf(',') > -1;

            if (comp) {

              //  <element name="composite" minOccurs="..." maxOccurs="...">

              writer.startElement("element");
              // Integer.toString(i + 100).substring(1) gives a two-digit position, so row 3 of
              // segment "BGM" is named "BGM03".
              writer.attribute("name", one + Integer.toString(i + 100).substring(1));
              writer.attribute("minOccurs", Integer.toString(min));
              // A count of 0 means unbounded; otherwise, with xalan set, a repeatable count of 99
              // or more also becomes "unbounded". The threshold here is fixed at 99, unlike
              // getSequence.
              writer.attribute("maxOccurs",
                               (max == 0 || (xalan > 0 && max > min && max >= 99)?
                                 "unbounded": Integer.toString(max)));

              //  <complexType>

              writer.startElement("complexType");

              //  <sequence>

              writer.startElement("sequence");

              for (int iy = 1 ; ; ++ iy) {

                // Simple

                //  <element name="simple" minOccurs="..." maxOccurs="..." />

                writer.startElement("element");
                // Components get a second two-digit suffix, so component 2 of element 3 is
                // "BGM0302".
                writer.attribute("name", one + Integer.toString(i + 100).substring(1) +
                                         Integer.toString(iy + 100).substring(1));

                int ic = row.indexOf(':');
                writer.attribute("type", "type" + row.substring(0, ic));
                elementTypes.add(row.substring(0, ic));
                // The character after the colon decides presence: 'm' makes the component
                // required, anything else optional; each component element occurs at most once.
                writer.attribute("minOccurs", row.charAt(ic+1) == 'm'? "1": "0");
                writer.attribute("maxOccurs", "1");

                // </element>

                writer.endElement();

	            // Each component is assumed to occupy its type, the colon and three more
	            // characters, so the next one starts at ic+4; a shorter remainder ends the
	            // composite.
	            if (row.length() < ic+4) break;
	            row = row.substring(ic+4);
              }
              // </sequence>

              writer.endElement();

              // </complexType>

              writer.endElement();

              // </element>

              writer.endElement();

            } else {

              // Simple

              //  <element name="simple" minOccurs="..." maxOccurs="..." />

              writer.startElement("element");
              writer.attribute("name", one + Integer.toString(i + 100).substring(1));

              int ic = row.indexOf(':');
              writer.attribute("type", "type" + row.substring(0, ic));
              writer.attribute("minOccurs", Integer.toString(min));
              writer.attribute("maxOccurs",
                               (max == 0 || (xalan > 0 && max > min && max >= 99)?
                                 "unbounded": Integer.toString(max)));

              // </element>

              writer.endElement();

              // The type code is recorded only after the element is written; getSimpleTypes later
              // turns each collected code into a "type"-prefixed simpleType.
              elementTypes.add(row.substring(0, ic));
            }
          }
        }
    }

    /**
     * Writes a simpleType for every code in elementTypes from its definition in elementDefs,
     * optionally adding documentation and enumerations, then the shared numeric base types those
     * definitions referred to.
     */
    public static void getSimpleTypes(XMLWriter writer, Dialect dialect, boolean notes,
                                      boolean enums, Properties elementRows,
                                      TreeSet elementTypes, Properties elementDefs,
                                      String table, String version)
        throws java.io.IOException, org.xml.sax.SAXException
    {
        StringBuffer numeric = new StringBuffer();

        // Create each of the simple types

        Iterator iterator = elementTypes.iterator();

        while (iterator.hasNext()) {

          String name = (String) iterator.next();
          // Every code in elementTypes must have a definition here, or info is null and charAt
          // throws.
          String info = elementDefs.getProperty(name);
          char type = Character.toLowerCase(info.charAt(0));

          int min = 0;
          int max = 0;
          int pos;

          // For a definition "AN,1,35,Z,Text" this reads min 1, max 35 and type 'a'; the jump
          // below skips the field after max, so the documentation is "Text".
          for (pos = info.indexOf(',')+1 ; info.charAt(pos) != ',' ; ++ pos) {
              min = min * 10 + (info.charAt(pos) - '0');
          }

          for (++pos ; info.charAt(pos) != ',' ; ++ pos) {
              max = max * 10 + (info.charAt(pos) - '0');
          }
          pos = info.indexOf(',', pos+1);

          writer.startElement("simpleType");
          writer.attribute("name", "type" + name);

          if (notes) {
            writer.startElement("annotation");
            writer.startElement("documentation");
            writer.characters(info.substring(pos+1));
            writer.endElement();
            writer.endElement();
          }

          writer.startElement("restriction");

          switch (type) {
          case 'a': case 'd': case 'i': case 's': case 't':
            writer.attribute("base", "xsd:string");
            // Equal bounds produce a single length facet; otherwise minLength and maxLength, both
            // holding the parsed values.
            if (min < max) {
              writer.startElement("minLength");
              writer.attribute("value", Integer.toString(min));
              writer.endElement();
              writer.startElement("maxLength");
            } else {
              writer.startElement("length");
            }
            writer.attribute("value", Integer.toString(max));
            writer.endElement();
            break;

          case 'b':
            writer.attribute("base", "xsd:hexBinary");
            if (min < max) {
              writer.startElement("minLength");
              writer.attribute("value", Integer.toString(min));
              writer.endElement();
              writer.startElement("maxLength");
            } else {
              writer.startElement("length");
            }
            writer.attribute("value", Integer.toString(max));
            writer.endElement();
            break;

          // Numeric codes get no length facets: with min 0 they point at "numeric" plus max (max 6
          // gives "numeric6"), and otherwise at the plain "numeric" type, with the matching slot
          // flagged for output after the loop.
          case 'n': case 'r':
            if (min == 0) {
              writer.attribute("base", "numeric" + Integer.toString(max));
              if (numeric.length() < (max+1)) numeric.setLength(max+1);
              numeric.setCharAt(max, 'x');
            } else {
              writer.attribute("base", "numeric");
              if (numeric.length() == 0) numeric.append('x');
                                    else numeric.setCharAt(0, 'x');
            }
            break;

          default:
            // Any other leading letter aborts the whole schema with an unchecked exception.
            throw new RuntimeException("Internal inconsistency!  Type <" +
                                       type + "> found.");
          }

          if (enums) {
            String lookupVersion = version;
            // For EDIFACT, table "ET3" always drops the version's first character for the lookup,
            // while "ET4" does so only for four-character versions starting with 'D' or 'S'; the
            // full version is still passed too.
            if (dialect instanceof EDIFACT &&
                (table.equals("ET3") ||
                 table.equals("ET4") && version.length() == 4 &&
                 (version.charAt(0) == 'D' ||
                  version.charAt(0) == 'S')))
            {
              lookupVersion = version.substring(1);
            }
            Properties valueTable = Parser.getTable(dialect, name, version, lookupVersion);
            if (valueTable != null) {
              // Codes are emitted in sorted key order so that output is repeatable.
              Iterator k = sort(valueTable).iterator();
              while (k.hasNext()) {
                writer.startElement("enumeration");
                String key = (String) k.next();
                String padded = key;
                // Codes shorter than min are padded with spaces, on the left for numeric types and
                // on the right otherwise: with min 3, "7" becomes "  7" for 'n' and "7  " for 'a'.
                while (padded.length() < min) {
                  if (type == 'n' || type == 'r') {
                    padded = ' ' + padded;
                  } else {
                    padded += ' ';
                  }
                }
                writer.attribute("value", padded);
                if (notes) {
                    writer.startElement("annotation");
                    writer.startElement("documentation");
                    writer.characters(valueTable.getProperty(key));
                    writer.endElement();
                    writer.endElement();
                }

                writer.endElement();
              }
            }
          }
          // Closes the restriction, so the enumerations end up beside any length facets, then the
          // simpleType itself.
          writer.endElement();

          writer.endElement();
        }

        // The plain "numeric" type is a bare decimal and is written only when some definition with
        // a nonzero min asked for it.
        if (numeric.length() > 0 && numeric.charAt(0) == 'x') {
          writer.startElement("simpleType");
          writer.attribute("name", "numeric");
          writer.startElement("restriction");
          writer.attribute("base", "xsd:decimal");
          writer.endElement();
          writer.endElement();
        }

        // Each marked width n gets a union of any decimal and any string of exactly n characters,
        // so "numeric6" accepts both a number and a six-character value.
        for (int n = 1 ; n < numeric.length() ; ++ n) {
          if (numeric.charAt(n) == 'x') {
            writer.startElement("simpleType");
            writer.attribute("name", "numeric" + Integer.toString(n));
            writer.startElement("union");
            writer.startElement("simpleType");
            writer.startElement("restriction");
            writer.attribute("base", "xsd:decimal");
            writer.endElement();
            writer.endElement();
            writer.startElement("simpleType");
            writer.startElement("restriction");
            writer.attribute("base", "xsd:string");
            writer.startElement("length");
            writer.attribute("value", Integer.toString(n));
            writer.endElement();
            writer.endElement();
            writer.endElement();
            writer.endElement();
            writer.endElement();
          }
        }
    }

    /**
     * Copies the keys into a TreeSet so they iterate in their natural order; the values are not
     * copied.
     */
    private static TreeSet sort(Properties p) {
        TreeSet t = new TreeSet();
        for (Enumeration e = p.keys() ; e.hasMoreElements() ;) {
            t.add(e.nextElement());
        }
        return t;
    }
}

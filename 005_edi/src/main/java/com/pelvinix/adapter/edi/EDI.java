/*
 * Converts EDI interchanges to XML and XML back to EDI for the adapter framework. On read, toXML
 * pulls segments one at a time from a Parser and walks each one against the message's step lists,
 * using three parallel stacks to check order and repetition and to track which loop groups are
 * open. It opens and closes group elements through adjustGroup, and writes each segment with
 * emitSegment, which splits it into elements and components, validates them with checkType and
 * decodes values. On write, EdiHandler receives SAX events, picks an EDIFACT, IATA or X12 writer
 * from the root element name and forwards every event to it. Both directions read their options
 * through updateParams, which runs before any option is used.
 */
package com.pelvinix.adapter.edi;

import com.obdelor.stylus.io.StylusFileMgr;
import com.pelvinix.adapter.AdapterBase;
import com.pelvinix.adapter.InvalidFormatException;
import com.pelvinix.adapter.io.AdapterHandler;
import com.pelvinix.adapter.io.XMLWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The option fields below are shared by the read path and the write path and are refreshed from
 * the adapter parameters on each toXML call and on the first startElement of a write. m_groupAttr
 * and m_tagScaler are also recomputed per run.
 */
public class EDI extends AdapterBase {

  // get access to artifact statistic object
  static StylusFileMgr.CFSData s_stats = StylusFileMgr
      .getCFSData("EDI");

  public String m_url;

  @Override
  public String getDescription() {
    return "Electronic Data Interchange (EDI)";
  }

  @Override
  public String getExtensions() {
    // Comma-separated file extensions, with no dots, that this adapter claims.
    return "edi,edifact,x12,hl7,txt,iata";
  }

  @Override
  public String getUrlName() {
    return "EDI";
  }

  /**
   * Runs the base adapter tests first, and runs the self tests of the three dialects only when
   * those pass and a heavy run is requested.
   */
  protected int test(PrintStream ps, String testDir, boolean heavy) {
    int errs = super.test(ps, testDir, heavy);
    if (errs == 0 && heavy) {
      ps.println("Testing EDIFACT-->");
      errs = new EDIFACT(ps).test();
      if (errs == 0) {
        ps.println();
        ps.println("<--EDIFACT tested ok");
      } else {
        ps.println();
        ps.println("<--EDIFACT tests had " + errs + " errors");
      }
      ps.println("Testing X12-->");
      // failed keeps the EDIFACT error count, then adds the X12 count, and the IATA count is added
      // at the end. For example, 1, 0 and 2 errors return 3.
      int failed = errs;
      errs = new X12(ps).test();
      if (errs == 0) {
        ps.println();
        ps.println("<--X12 tested ok");
      } else {
        ps.println();
        ps.println("<--X12 tests had " + errs + " errors");
      }
      ps.println("Testing IATA-->");
      failed += errs;
      errs = new IATA(ps).test();
      if (errs == 0) {
        ps.println();
        ps.println("<--IATA tested ok");
      } else {
        ps.println();
        ps.println("<--IATA tests had " + errs + " errors");
      }
      errs += failed;
    }
    return errs;
  }

  /**
   * When true, a segment with no definition, or an element beyond the defined positions, throws
   * instead of being written raw.
   */
  private boolean m_validate = true;
  /**
   * 0 writes only the value, 1 adds the decoded code-list text as a comment, and 2 replaces the
   * value with that text. updateParams only ever sets 0 or 1.
   */
  private int m_decodeValue = 1;
  /**
   * 1 or 2 writes a comment with the element code before each value, and 2 appends its
   * description. updateParams sets 2 or 0.
   */
  private int m_explainTypes = 2;
  /**
   * The strict flags feed checkType (lengths, types), the step matching in toXML (segments) and
   * the code-list lookup in emitSegment (table).
   */
  private boolean m_strictLengths = false;
  private boolean m_strictSegments = true;
  private boolean m_strictTable = true;
  private boolean m_strictTypes = true;
  /**
   * When true, every '!' marker in a segment definition becomes '?'.
   */
  private boolean m_optionalize = false;
  /**
   * Only the writer uses this, to put an end-of-line after each segment.
   */
  private boolean m_segmentEols = true;

  /**
   * Only has effect until the next updateParams call, which overwrites it when the "eol" parameter
   * is set.
   */
  void setSegmentEols(boolean segmentEols) {
    m_segmentEols = segmentEols;
  }
  
  /**
   * Template for the element that wraps a loop group: '#' is replaced by the loop number and '$'
   * by the loop's first segment tag.
   */
  private String m_groupName = "";
  private String m_prefix = null;
  private String m_uri = null;
  /**
   * Two-digit-year cut-off handed to the writer. The X12 date expansion in emitSegment uses its
   * own fixed rule.
   */
  private int m_century = 80;
  private boolean m_dosetupseg = true;
  /**
   * When true, tags come from the definitions' long names through fixEDIName. toXML clears it when
   * the parser reports no dialect name.
   */
  private boolean m_longNames = false;

  /**
   * When false, a segment count of 1 is never used up, so the entry can repeat without limit, and
   * a mandatory entry becomes optional once it has been consumed.
   */
  private boolean m_countSegs = true;

  public EDI() {
    ;
  }

  public static void main(String[] av) {
  }

  /**
   * Each entry is "name|type|description|default", with optional minimum and maximum fields. The
   * entries are joined by newlines and appended after the base adapter's list.
   */
  public static String getParametersList() {
    StringBuffer sb = new StringBuffer(AdapterBase.getParametersList());
    if (sb.length() > 0) {
      sb.append('\n');
    }
    sb.append("val|boolean|Enable validation|yes");
    sb.append('\n');
    sb.append("decode|boolean|Comment code list data|yes");
    sb.append('\n');
    sb.append("field|boolean|Comment element types|yes");
    sb.append('\n');
    sb.append("len|boolean|Strict validation on value lengths|no");
    sb.append('\n');
    sb.append("seg|boolean|Strict segment-ordering checking|yes");
    sb.append('\n');
    sb.append("tbl|boolean|Force error if value not in code list|yes");
    sb.append('\n');
    sb.append("typ|boolean|Strict datatype content checking|yes");
    sb.append('\n');
    sb.append("opt|boolean|Treat all segments as optional|no");
    sb.append('\n');
    sb.append("count|boolean|Enforce segment maximum counts|yes");
    sb.append('\n');
    sb.append("eol|boolean|Add linefeeds between segments on write|yes");
    sb.append('\n');
    sb.append("cent|integer|Window for century cut-off|80|0|99");
    sb.append('\n');
    sb.append("prefix|name|Namespace prefix|");
    sb.append('\n');
    sb.append("uri|string|Namespace URI|");
    sb.append('\n');
    sb.append("loop|string|Loop element name|");
    sb.append('\n');
    sb.append("setup|boolean|Write setup segment if appropriate|yes");
    sb.append('\n');
    sb.append("segment|string|Segment separator|");
    sb.append('\n');
    sb.append("element|string|Element separator|");
    sb.append('\n');
    sb.append("component|string|Component value separator|");
    sb.append('\n');
    sb.append("release|string|Release (escape) symbol|");
    sb.append('\n');
    sb.append("decimal|string|Decimal character|");
    sb.append('\n');
    sb.append("tertiary|string|Subcomponent (tertiary) separator|");
    sb.append('\n');
    sb.append("repeat|string|Repeat symbol|");
    return sb.toString();
  }

  /**
   * A boolean option keeps its current value when its parameter is empty. The century, prefix, URI
   * and loop settings are reset on every call.
   */
  protected void updateParams() {
    String s = getAdapterParam("val");
    if (!isEmpty(s)) {
      m_validate = isTrue(s);
    }
    s = getAdapterParam("decode");
    if (!isEmpty(s)) {
      m_decodeValue = isTrue(s) ? 1 : 0;
    }
    s = getAdapterParam("field");
    if (!isEmpty(s)) {
      m_explainTypes = isTrue(s) ? 2 : 0;
    }
    s = getAdapterParam("len");
    if (!isEmpty(s)) {
      m_strictLengths = isTrue(s);
    }
    s = getAdapterParam("seg");
    if (!isEmpty(s)) {
      m_strictSegments = isTrue(s);
    }
    s = getAdapterParam("tbl");
    if (!isEmpty(s)) {
      m_strictTable = isTrue(s);
    }
    s = getAdapterParam("typ");
    if (!isEmpty(s)) {
      m_strictTypes = isTrue(s);
    }
    s = getAdapterParam("opt");
    if (!isEmpty(s)) {
      m_optionalize = isTrue(s);
    }
    s = getAdapterParam("eol");
    if (!isEmpty(s)) {
      m_segmentEols = isTrue(s);
    }
    s = getAdapterParam("cent");
    if (isEmpty(s)) {
      m_century = 80;
    } else {
      // The value is clamped to 0..99, so "150" gives 99 and "-5" gives 0.
      m_century = Math.min(99, Math.max(0, toInteger(s, 10)));
    }
    s = getAdapterParam("prefix");
    m_prefix = isEmpty(s) ? null : s;
    s = getAdapterParam("uri");
    m_uri = isEmpty(s) ? null : s;
    // "name@attr" also adds an attribute to each group element. An empty side defaults to GROUP or
    // LOOP.
    m_groupName = getAdapterParam("loop");
    if (m_groupName == null || m_groupName.length() == 0) {
      m_groupName = "GROUP_#";
    }
    m_groupAttr = null;
    int i = m_groupName.indexOf('@');
    if (i > -1) {
      m_groupAttr = m_groupName.substring(i + 1);
      m_groupName = m_groupName.substring(0, i);
      if (m_groupName.length() == 0) {
        m_groupName = "GROUP";
      }
      if (m_groupAttr.length() == 0) {
        m_groupAttr = "LOOP";
      }
      // The attribute name is stored with a leading '$' if it contained a '$', otherwise with '#',
      // and any other '$' or '#' characters are stripped. So "LOOP@$NAME" gives element "LOOP" and
      // attribute "$NAME", whose value is the loop name; "@" gives "GROUP" with "#LOOP", whose
      // value is the loop number.
      m_groupAttr = ((m_groupAttr.indexOf('$') == -1 ? '#' : '$') + m_groupAttr
          .replaceAll("[\\$#]", ""));
    }
    s = getAdapterParam("setup");
    if (!isEmpty(s)) {
      m_dosetupseg = isTrue(s);
    }
    s = getAdapterParam("count");
    if (!isEmpty(s)) {
      m_countSegs = isTrue(s);
    }
  }

  /**
   * Reads segments until the parser returns an empty one. Each message is checked against its step
   * lists when strict segment checking is on, loop group elements are opened and closed around the
   * segments, and each segment is written.
   */
  protected void toXML(InputSource is, XMLWriter xw) throws IOException,
      InvalidFormatException, SAXException {
    // With no writer there is nothing to produce, so the input is not parsed.
    if (xw == null) {
      return;
    }
    updateParams();
    Parser sr = new Parser(is.getByteStream(), getNativeFile());
    xw.namespace(m_prefix, m_uri);
    sr.setValidate(m_validate);
    // Walks the seven separator names by index until the default case yields null. The second
    // switch below must keep the same index order so that each decoded symbol reaches the matching
    // setter.
    for (int i = 1; true; i++) {
      String name = null;
      switch (i) {
      case 1:
        name = "component";
        break; // select component separator
      case 2:
        name = "decimal";
        break; // select decimal character
      case 3:
        name = "element";
        break; // select element separator
      case 4:
        name = "repeat";
        break; // select repetition character
      case 5:
        name = "release";
        break; // select release character
      case 6:
        name = "segment";
        break; // select segment seperator
      case 7:
        name = "tertiary";
        break; // select tertiary-separator
      default:
        name = null;
        break;
      }
      if (name == null) {
        break;
      }
      String data = getAdapterParam(name);
      if (data == null || data.length() == 0) {
        continue;
      }
      StringBuffer err = new StringBuffer();
      // decodeSymbol reports problems through err rather than by throwing, so a non-empty buffer
      // is turned into a format error here.
      int c = Dialect.decodeSymbol(name, data, err);
      if (err.length() > 0) {
        throw new InvalidFormatException(err.toString());
      }
      switch (i) {
      case 1:
        sr.setComponentSeparator((char) c);
        break;
      case 2:
        sr.setDecimalNotation((char) c);
        break;
      case 3:
        sr.setElementSeparator((char) c);
        break;
      case 4:
        sr.setRepetitionCharacter((char) c);
        break;
      case 5:
        sr.setReleaseCharacter((char) c);
        break;
      case 6:
        sr.setSegmentTerminator((char) c);
        break;
      case 7:
        sr.setTertiarySeparator((char) c);
        break;
      }
    }
    // m_match holds, for each nesting level, the step list still to be matched. m_prevs holds the
    // group entry last entered at that level. m_stack holds the group entries themselves, starting
    // with the root "$SG0". A null m_match means matching is off or must be re-initialised at the
    // next segment.
    Stack m_match = null;
    Stack m_prevs = null;
    Stack m_stack = new Stack();
    Stack m_nesting = new Stack();
    StringBuffer segment = sr.readSegment();
    // HL7 tags use dotted positions, so the scaler is 0. Other dialects use 10^(2+1) = 1000, which
    // tag() turns into two-digit position suffixes.
    m_tagScaler = (sr.getDialectClass() instanceof HL7) ? 0 : (int) Math.pow(
        10.0, m_tagDigits + 1);
    sr.getDialectClass().setTagDigits((m_tagScaler == 0) ? 0 : m_tagDigits);
    if (m_longNames && sr.getDialectName() == null) {
      m_longNames = false;
    }
    // The root element is named after the detected dialect, or "EDI" when the parser gives no
    // name.
    xw.startElement((sr.getDialectName() == null) ? "EDI" : sr.getDialectName());
    while (segment.length() > 0) {
      StringBuffer element = new StringBuffer(4);
      // Offset 0 of the segment is its tag, which is read into element and used as the segment
      // name.
      sr.getNextElement(segment, element, 0);
      String name = element.toString();
      String m = sr.getDialectClass().getMessageStart(segment);
      // A new message drops the matching state so that the next block rebuilds it from that
      // message's step list.
      if (m != null) {
        xw.startElement(m);
        m_match = null;
        m_prevs = null;
        m_stack = null;
      }
      // Step list 0 is the top-level sequence of the current message. In EDIFACT, only a UNB or
      // UIB segment may appear while no such list exists.
      if (m_strictSegments && m_match == null) {
        String s = sr.getMessageStep(0);
        if (s == null) {
          if (sr.getDialectClass() instanceof EDIFACT && !name.equals("UNB")
              && !name.equals("UIB")) {
            throw sr.formatIFE(name, null, null, 0,
                "Segment not expected for this message");
          }
        }
        // The envelope trailers are appended so that they match as the final steps: UNZ for
        // EDIFACT, and GE then IEA for X12.
        if (s != null) {
          if (sr.getDialectClass() instanceof EDIFACT
              && !s.endsWith(",UNZ?1")) {
            s += ",UNZ?1";
          }
          if (sr.getDialectClass() instanceof X12 && !s.endsWith(",GE?1,IEA?1")) {
            s += ",GE?1";
          }
          if (sr.getDialectClass() instanceof X12 && !s.endsWith(",IEA?1")) {
            s += ",IEA?1";
          }
          m_match = new Stack();
          m_prevs = new Stack();
          m_stack = new Stack();
          m_match.push(s);
          m_prevs.push(null);
          m_stack.push("$SG0");
        }
      }
      boolean postpone = false;
      if (m_match != null) {
        String step = null, prev = null, sone = null, stwo = null;
        // prev values only apply within the search for one segment, so every level starts this
        // segment with no group entered.
        for (int s = 0; s < m_prevs.size(); ++s) {
          m_prevs.set(s, null);
        }
        while (true) {
          xw.flush();
          // Every level has been exhausted without finding this segment, so the message cannot
          // contain it here.
          if (m_match.size() == 0) {
            xw.close();
            throw sr.formatIFE(name, null, null, 0,
                "Segment not in proper location in this message");
          }
          step = (String) m_match.peek();
          prev = (String) m_prevs.peek();
          // sone is the first entry of the current level's list, for example "DTM?35", and step is
          // the rest, or null when sone was the last entry.
          int comma = step.indexOf(',');
          sone = (comma == -1) ? step : step.substring(0, comma);
          step = (comma == -1) ? null : step.substring(comma + 1);
          // A group entry such as "$SG1?10" is not matched directly. Its list from
          // getMessageStep(1) is pushed as a new level, and the parent keeps "$SG1?9" so that
          // later repetitions are counted.
          if (sone.startsWith("$SG")) {
            // When the search comes back to the same group entry it just left, its count is cut to
            // a single further pass by truncate. This stops a segment that fits nowhere in the
            // group from walking through every remaining repetition.
            if (!matches(prev, sone)) {
              prev = remaining(sone);
              m_prevs.set(m_prevs.size() - 1, prev);
            } else if (prev.equals(sone)) {
              sone = truncate(sone);
            }
            // stwo keeps the bare group name, for example "$SG12", whose number selects the nested
            // step list.
            stwo = sone;
            if (stwo != null) {
              int mio = indexMarker(stwo);
              if (mio != -1) {
                stwo = stwo.substring(0, mio);
              }
              sone = remaining(sone);
            }
            if (sone != null) {
              step = sone
                  + ((step == null) ? "" : ("," + step));
            }
            m_match.pop();
            if (step != null && step.length() > 0) {
              m_match.push(step);
            } else {
              m_stack.pop();
              m_prevs.pop();
            }
            // The group is entered only while remaining() still yields a count; "$SG1?0" yields
            // null and is passed over.
            if (sone != null) {
              m_stack.push(sone);
              stwo = sr.getMessageStep(Integer.parseInt(stwo
                  .substring("$SG".length())));
              m_match.push(stwo);
              m_prevs.push(null);
            }
            continue;
          }
          // The entry names this segment with either marker, so it is the match.
          if (sone.startsWith(name + '!') || sone.startsWith(name + '?')) {
            break;
          }
          // A mandatory entry that does not match means that, at a nested level, the enclosing
          // group is absent: the level is dropped and an optional group entry is removed from its
          // parent. At the top level, or under a mandatory group, it is an error.
          if (sone.indexOf('!') != -1) {
            if (m_match.size() > 1) {
              m_match.pop();
              m_prevs.pop();
              m_stack.pop();
              step = (String) m_match.peek();
              if (step.startsWith("$SG")) {
                sone = first(step);
                step = rest(step);
                if (sone.indexOf('?') != -1) {
                  m_match.pop();
                  if (step != null) {
                    m_match.push(step);
                  } else {
                    m_stack.pop();
                    m_prevs.pop();
                  }
                }
                continue;
              }
            }
            throw sr.formatIFE(name, null, null, 0,
                "Was expecting segment type " + type(sone));
          }
          if (step == null && m_match.size() == 0) {
            throw sr.formatIFE(name, null, null, 0,
                "Was not expecting this segment type here in this message");
          }
          // An optional entry that does not match is skipped. When it was the last entry, the
          // whole level is closed.
          m_match.pop();
          if (step != null) {
            m_match.push(step);
          } else {
            m_stack.pop();
            m_prevs.pop();
          }
        }
        // The matched entry is used up once. "DTM?35" goes back as "DTM?34", while "BGM!1" or
        // "DTM?1" disappears when counting is on.
        sone = remaining(sone);
        if (sone != null) {
          step = sone
              + ((step == null) ? "" : ("," + step));
        }
        m_match.pop();
        if (step != null && step.length() > 0) {
          m_match.push(step);
        } else {
          // The segment is the last entry of its level, so it closes the loop. The loop stays on
          // the stack until the segment has been written inside its group element.
          postpone = true;
        }
      }
      // before receives the loop numbers of the groups to open, and after receives one entry per
      // group element to close. The closes are applied first so that the new group elements nest
      // correctly.
      ArrayList before = new ArrayList();
      ArrayList after = new ArrayList();
      adjustGroup(sr, m_nesting, m_stack, before, after);
      xw.pop(after.size());
      for (int k = 0; k < before.size(); ++k) {
        String loopNumber = (String) before.get(k);
        // The loop name is the tag of the group's first step. For example, list "RFF!1,DTM?1"
        // gives "RFF".
        String loopName = sr.getMessageStep(Integer.parseInt(loopNumber));
        loopName = loopName.substring(0, indexMarker(loopName));
        // With the default "GROUP_#" and loop 2, the element is "GROUP_2".
        xw.startElement(m_groupName.replaceAll("#", loopNumber).replaceAll(
            "\\$", loopName));
        if (m_groupAttr != null) {
          xw.attribute(m_groupAttr.substring(1), m_groupAttr.charAt(0) == '#' ? loopNumber
              : loopName);
        }
      }
      try {
        // A SAX failure while writing closes the writer before being rethrown as a format error,
        // and any error from that close is ignored.
        emitSegment(sr, xw, segment, element, name);
      } catch (SAXException saxe) {
        try {
          xw.close();
        } catch (SAXException saxe2) {
        }
        throw new InvalidFormatException(saxe);
      }
      // The postponed pop closes the loop level only after its final segment has been written
      // inside the group element.
      if (postpone) {
        m_stack.pop();
        m_prevs.pop();
      }
      m = sr.getDialectClass().getMessageEnd(segment);
      if (m != null) {
        xw.endElement();
      }
      // A reset segment ends the message's matching state, so the next segment starts a fresh
      // match.
      if (sr.getDialectClass().isReset(segment)) {
        m_match = null;
        m_prevs = null;
        m_stack = null;
      }
      segment = sr.readSegment();
    }
    // The document is finished once the parser returns an empty segment.
    xw.leave(0);
    xw.flush();
  }

  /**
   * Writes one segment as an element holding one child per non-empty element position. A composite
   * element gets one child per non-empty component, with each value validated, converted and
   * optionally commented.
   */
  private void emitSegment(Parser sr, XMLWriter sw, StringBuffer segment,
      StringBuffer element, String name) throws IOException,
      InvalidFormatException, SAXException {
    // A row describes one element position: the repeat count before the marker, then
    // comma-separated entries of the form code, ':', a mandatory flag ('m', 'o', ...) and a 'c'
    // flag for composites.
    String row = sr.getSegment(name, 1);
    if (row == null && m_validate) {
      throw sr.formatIFE(name, null, null, 0, "Unknown segment");
    }
    if (row != null && m_optionalize) {
      row = row.replace('!', '?');
    }
    sw.startElement(tag(name, 0, 0, m_longNames ? sr.getSegment(name) : null));
    // The ".0" entry lists one composite name per composite element, and one name is consumed each
    // time a composite is met. It is only used for long names.
    String cels = sr.getSegment(name + ".0");
    // Element data starts after the tag and its separator, and element positions are counted from
    // 1.
    int soff = name.length() + 1;
    int snum = 1;
    int efst = 0;
    while (soff < segment.length()) {
      // The data has more elements than the segment defines.
      if (row == null && m_validate) {
        throw sr.formatIFE(name, null, null, soff + 1, "Unknown element type");
      }
      int erep;
      // Without a definition, the element is written once, raw, with no type checks.
      if (row == null) {
        efst = -1;
        erep = 1;
      } else {
        efst = indexMarker(row) + 1;
        erep = Integer.parseInt(row.substring(0, efst - 1));
      }
      int elength = sr.getNextElement(segment, element, soff);
      StringBuffer component = new StringBuffer();
      int coff = 0;
      int eoff = efst;
      // The definition's composite flag is also honoured when no component separator occurs in the
      // data.
      boolean hasCom = sr.hasComponents(element);
      if (!hasCom && row != null) {
        // the element definition may mark it as composite even when no
        // component separator occurs in the data
        hasCom = (element.length() > 0 && row.charAt(row.indexOf(':', eoff + 1) + 2) == 'c');
      }
      // The X12 ISA element of type I15 holds the component separator itself, so it is treated as
      // a simple element and written as that separator character.
      boolean isX12I15 = (sr.getDialectClass() instanceof X12 && hasCom
          && name.equals("ISA") && row != null && row.substring(eoff,
          row.indexOf(':', eoff + 1)).equals("I15"));
      String cell = null;
      if (isX12I15) {
        hasCom = false;
      }
      if (hasCom && cels != null && cels.length() > 0) {
        int i = cels.indexOf(',');
        if (i == -1) {
          cell = cels;
          cels = null;
        } else {
          cell = cels.substring(0, i);
          cels = cels.substring(i + 1);
        }
      }
      // An empty simple element still gets its type checked, which can fail on a minimum length,
      // but it produces no XML element. Its position number is still used up.
      boolean eempty = (!hasCom && element.length() == 0 && row != null);
      if (eempty) {
        sw.flush();
        checkType(sr, name, row.substring(eoff, row.indexOf(':', eoff + 1))
            .toString(), "", soff + 1);
        if (m_explainTypes == 1 || m_explainTypes == 2) {
          erep = 0;
        }
      } else {
        String longer = null;
        if (m_longNames) {
          if (hasCom && cell != null) {
            longer = sr.getElement(cell);
          }
          if (!hasCom && row != null) {
            String one = row.substring(indexMarker(row) + 1);
            longer = sr.getElement(one.substring(0, one.indexOf(':')));
          }
          if (longer != null) {
            // Long names follow the fourth comma of the element info. The same layout is read by
            // checkType.
            int i = 0, c = 0;
            while (i < longer.length() && c < 4) {
              if (longer.charAt(i++) == ',') {
                ++c;
              }
            }
            longer = longer.substring(i);
          }
        }
        sw.startElement(tag(name, snum, 0, longer));
      }
      int ecnt = 0;
      // Each pass reads one component and moves to the next definition entry. After the last entry
      // the entries restart and erep drops by one, so the loop ends when erep reaches 0 or the
      // element data runs out.
      while (erep > 0) {
        int clength = sr.getNextComponent(element, component, coff);
        String code;
        if (row == null) {
          code = "";
        } else {
          code = row.substring(eoff, row.indexOf(':', eoff + 1));
        }
        // The character after the ':' flags the component as mandatory ('m') or optional ('o').
        boolean isMand = (row != null && row.charAt(row.indexOf(':', eoff + 1) + 1) == 'm');
        ++ecnt;
        // The element's data is used up, so remaining definition entries produce nothing.
        if (coff >= elength) {
          break;
        }
        String info = sr.getElement(code);
        String raw = isX12I15 ? new StringBuffer().append(
            sr.getComponentSeparator()).append("").toString() : component
            .toString();
        String cooked = raw;
        Object value = null;
        int scale = 0;
        // A numeric type such as "n2" gives an implied scale of 2 decimal places.
        if (info != null && info.charAt(0) == 'n' && info.charAt(1) >= '0'
            && info.charAt(1) <= '9') {
          scale = info.charAt(1) - '0';
        }
        // EDIFACT may write a comma as the decimal mark, so it is changed to '.' before BigDecimal
        // parses the value.
        if (info != null && info.charAt(0) == 'n'
            && sr.getDialectClass() instanceof EDIFACT) {
          cooked = cooked.replace(',', '.');
        }
        if (info != null) {
          // The implied decimals are applied, so for example "12345" with scale 2 becomes
          // "123.45".
          if (scale > 0 && raw.length() > 0) {
            try {
              cooked = new BigDecimal(cooked).movePointLeft(scale).toString();
            } catch (NumberFormatException nfe) {
              throw sr.formatIFE(name, code, raw, soff + coff + 1,
                  "Value should be numeric only but is not");
            }
          } else if (raw.length() == 0 && row != null
              && row.charAt(row.indexOf(':', eoff + 1) + 1) == 'o') {
            ;
          } else if (info.charAt(0) == 'b') {
            StringBuffer binary = new StringBuffer(raw.length() * 2);
            int i = 0;
            while (i < raw.length()) {
              int b = raw.charAt(i++) & 0x00FF;
              binary.append("0123456789ABCDEF".charAt(b >> 4));
              binary.append("0123456789ABCDEF".charAt(b & 0x0F));
            }
            cooked = binary.toString();
          } else if (info.charAt(0) == 'd'
              && sr.getDialectClass() instanceof X12) {
            String date = null;
            if (raw.length() == 6) {
              date = (((raw.charAt(0) < '5') ? "20" : "19") + raw);
            }
            if (raw.length() == 8) {
              date = raw;
            }
            if (date != null) {
              value = date.substring(0, 4) + '-' + date.substring(4, 6) + '-'
                  + date.substring(6, 8);
            }
          } else if ((value = (code.length() == 0) ? null : sr.getValue(code,
              raw)) == null
              && (m_strictTable || info.startsWith("i,"))) {
            // A value missing from the code list is an error under strict table checking, or
            // always for 'i' types. Any non-String result from getValue is dropped.
            throw sr.formatIFE(name, code, raw, soff + coff + 1,
                "Cannot decode value");
          } else if (value != null && !(value instanceof String)) {
            value = null;
          }
        }
        if (cooked.length() > 0 && cooked.charAt(cooked.length() - 1) == ' '
            && sr.getDialectClass() instanceof X12) {
          int i;
          // Trailing X12 blanks are trimmed, so "AB  " becomes "AB" and an all-blank value becomes
          // "".
          for (i = cooked.length() - 1; i > 0 && cooked.charAt(i - 1) == ' '; --i) {
          }
          cooked = cooked.substring(0, i);
        }
        // An optional component with no text (the decoded value is tested only when it replaces
        // the text) is skipped entirely: no element, no comment and no characters.
        boolean sempty = (!isMand && ((m_decodeValue > 1 && value != null) ? (String) value
            : cooked).length() == 0);
        String desc;
        if (row == null) {
          desc = null;
        } else {
          // checkType validates the raw value and returns the element's description, which is used
          // for comments and long names.
          desc = checkType(sr, name, code, raw, soff + coff + 1);
        }
        if (hasCom && !sempty) {
          sw.startElement(tag(name, snum, ecnt, m_longNames ? desc : null));
        }
        sw.flush();
        // The type comment sits before the value, and the component element when one is written.
        if (row != null && !sempty
            && (m_explainTypes == 1 || m_explainTypes == 2)) {
          StringBuffer sb = new StringBuffer();
          sb.append(code);
          if (m_explainTypes == 2 && desc != null) {
            sb.append(": ").append(desc);
          }
          sw.comment(sb.toString());
        }
        // The value is padded to the element's minimum length: numeric and 'r' types are padded on
        // the left, so "7" with minimum 3 becomes "  7", and other types are padded on the right.
        if (info != null) {
          int c = info.indexOf(',') + 1;
          int min = Integer.parseInt(info.substring(c, info.indexOf(',', c)));
          while (cooked.length() < min) {
            if (info.charAt(0) == 'n' || info.charAt(0) == 'r') {
              cooked = new StringBuffer().append(' ').append(cooked).toString();
            } else {
              cooked += ' ';
            }
          }
        }
        switch (sempty ? -1 : m_decodeValue) {
        default:
          break;
        case 0:
          sw.characters(cooked);
          break;
        case 1:
          sw.characters(cooked);
          if (value != null) {
            sw.comment((String) value);
          }
          break;
        case 2:
          sw.characters(value == null ? cooked : (String) value);
          break;
        }
        if (hasCom && !sempty) {
          sw.endElement();
        }
        // Moves past the component and its separator.
        coff += clength + 1;
        if (row != null) {
          // When the next entry offset reaches the end of the row, the definition's entries start
          // again for the next repetition.
          eoff = row.indexOf(',', eoff) + 1;
          if (eoff >= row.length()) {
            eoff = efst;
            --erep;
            ecnt = 0;
          }
        }
      }
      if (!eempty) {
        sw.endElement();
      }
      // Moves past the element and its separator, then loads the definition for the next position.
      // Once positions run out, row becomes null.
      soff += elength + 1;
      row = sr.getSegment(name, ++snum);
      if (row != null && m_optionalize) {
        row = row.replace('!', '?');
      }
    }
    sw.endElement();
  }

  /**
   * Returns the entry left after one occurrence is consumed, or null when none is left. "X?5"
   * gives "X?4", while "X!1", "X?1", "X?0" and "$SGn!1" give null when counting is on. An optional
   * group keeps "$SGn?0" after its last pass.
   */
  private String remaining(String type) {
    int i = indexMarker(type);
    if (i == -1) {
      return null;
    }
    int remaining = Integer.parseInt(type.substring(i + 1));
    if (remaining == 1 && m_countSegs
        && (!type.startsWith("$SG") || type.charAt(i) == '!')) {
      return null;
    }
    if (remaining == 0) {
      return null;
    }
    // With counting off, a count of 1 is kept, so the entry repeats without limit.
    if (!m_countSegs && remaining <= 1) {
      ;
    } else {
      --remaining;
    }
    return type.substring(0, i) + '?' + remaining;
  }

  /**
   * Cuts an entry to one more occurrence ("?1"), or to null for counts that remaining() would also
   * end.
   */
  private String truncate(String type) {
    int i = indexMarker(type);
    if (i == -1) {
      return null;
    }
    int remaining = Integer.parseInt(type.substring(i + 1));
    if (remaining == 1 && (!type.startsWith("$SG") || type.charAt(i) == '!')) {
      return null;
    }
    if (remaining == 0) {
      return null;
    }
    return type.substring(0, i) + "?1";
  }

  /**
   * Returns the first comma-separated entry of a step list.
   */
  private String first(String list) {
    int i = list.indexOf(',');
    if (i == -1) {
      return list;
    }
    return list.substring(0, i);
  }

  /**
   * Returns the entries after the first, or null when there is only one.
   */
  private String rest(String list) {
    int i = list.indexOf(',');
    if (i == -1) {
      return null;
    }
    return list.substring(i + 1);
  }

  /**
   * Compares two entries by name only, ignoring the marker and count, so "$SG1?9" matches
   * "$SG1?3". Two nulls match; a single null does not.
   */
  private boolean matches(String one, String two) {
    if (one == null && two == null) {
      return true;
    }
    if (one == null || two == null) {
      return false;
    }
    int i = indexMarker(one);
    if (i > -1) {
      one = one.substring(0, i);
    }
    i = indexMarker(two);
    if (i > -1) {
      two = two.substring(0, i);
    }
    return one.equals(two);
  }

  /**
   * The entry's name before its marker. The entry must contain a marker.
   */
  private String type(String type) {
    return type.substring(0, indexMarker(type));
  }

  protected ContentHandler getHandler() {
    return new EdiHandler();
  }

  /**
   * Turns SAX events from an XML document into EDI. The root element chooses the writer, and
   * processing instructions seen before it are queued until the writer exists.
   */
  private class EdiHandler extends AdapterHandler {
    /**
     * Target and data are queued as alternating entries, and they are read back in pairs.
     */
    private LinkedList m_pi = new LinkedList();
    private Dialect m_dialect = null;
    private String m_model = null;

    public EdiHandler() {
    }

    public String getModel() {
      return m_model;
    }

    public void startElement(String uri, String localName, String qName,
        Attributes attributes) throws SAXException {
      // The first element is the root. Its local name selects the dialect writer, which is set up
      // before any event reaches it.
      if (m_model == null) {
        updateParams();
        m_model = localName;
        m_dialect = dialectFactory(getOutputStream());
        if (m_dialect == null) {
          throw new SAXException('"' + m_model
              + "\" writing is not supported by this adapter at this time");
        }
        if (m_segmentEols) {
          m_dialect.setSegmentEol(getEndOfLine());
        }
        m_dialect.setCentury(m_century);
        m_dialect.setEmitSetupSegment(m_dosetupseg);
        m_dialect.startDocument();
        // Separator parameters are sent as "edi_"-prefixed processing instructions ahead of any
        // queued from the document. The order of the names matches the read path.
        for (int i = 1; true; i++) {
          String name = null;
          switch (i) {
          case 1:
            name = "component";
            break;
          case 2:
            name = "decimal";
            break;
          case 3:
            name = "element";
            break;
          case 4:
            name = "repeat";
            break;
          case 5:
            name = "release";
            break;
          case 6:
            name = "segment";
            break;
          case 7:
            name = "tertiary";
            break;
          default:
            name = null;
            break;
          }
          if (name == null) {
            break;
          }
          String data = getAdapterParam(name);
          if (data != null && data.length() != 0) {
            m_dialect.processingInstruction("edi_" + name, data);
          }
        }
        for (Iterator t = m_pi.iterator(); t.hasNext();) {
          m_dialect.processingInstruction((String) t.next(), (String) t.next());
        }
        // Once the writer exists, processing instructions go straight to it.
        m_pi = null;
      }
      m_dialect.startElement(uri, localName, qName, attributes);
    }

    public void endElement(String uri, String localName, String qName)
        throws SAXException {
      m_dialect.endElement(uri, localName, qName);
    }

    public void processingInstruction(String target, String data)
        throws SAXException {
      if (m_dialect == null) {
        m_pi.add(target);
        m_pi.add(data);
      } else {
        m_dialect.processingInstruction(target, data);
      }
    }

    public void characters(char[] ch, int start, int length)
        throws SAXException {
      m_dialect.characters(ch, start, length);
    }

    /**
     * Writing ends here; the adapter is told that the SAX input is finished.
     */
    public void endDocument() throws SAXException {
      setInputFromSAXFinished();
    }

    /**
     * Only the EDIFACT, IATA and X12 root names are supported. An "EDI" root, or any other name,
     * yields null.
     */
    public Dialect dialectFactory(OutputStream out) {
      if (m_model == null) {
        return null;
      }
      if (m_model.equals("EDIFACT")) {
        return new EDIFACT(out);
      }
      if (m_model.equals("IATA")) {
        return new IATA(out);
      }
      if (m_model.equals("X12")) {
        return new X12(out);
      }
      return null;
    }
  }

  /**
   * Checks a raw value against its element definition "type,min,max,field,description" and returns
   * the description. With both strict flags off, nothing is checked and only the description is
   * extracted.
   */
  private String checkType(Parser sr, String type, String code, String raw,
      int column) throws InvalidFormatException {
    String info = sr.getElement(code);
    if (!m_strictTypes && !m_strictLengths) {
      int i = info.indexOf(',') + 1;
      i = info.indexOf(',', i) + 1;
      i = info.indexOf(',', i) + 1;
      i = info.indexOf(',', i) + 1;
      info = info.substring(i);
    } else {
      if (info == null) {
        throw sr.formatIFE(type, code, raw, column,
            "Unrecognized element type");
      }
      // When types are not strict, '@' falls to the default case, so only the length checks apply.
      char datatype = (m_strictTypes) ? info.charAt(0) : '@';
      info = info.substring(info.indexOf(',') + 1);
      int min = Integer.parseInt(info.substring(0, info.indexOf(',')));
      if (m_strictLengths && raw.length() < min) {
        throw sr.formatIFE(type, code, raw, column, "Value should be at least "
            + min + " characters long but is only " + raw.length());
      }
      info = info.substring(info.indexOf(',') + 1);
      int max = Integer.parseInt(info.substring(0, info.indexOf(',')));
      if (m_strictLengths && raw.length() > max) {
        throw sr.formatIFE(type, code, raw, column, "Value should be at most "
            + max + " characters long but is " + raw.length());
      }
      // Skips the max field and the fourth field, leaving the description to be returned.
      info = info.substring(info.indexOf(',') + 1);
      info = info.substring(info.indexOf(',') + 1);
      switch (datatype) {
      // An alphabetic value may contain anything except digits.
      case 'a':
        for (int i = 0; i < raw.length(); ++i) {
          if (raw.charAt(i) >= '0' && raw.charAt(i) <= '9') {
            throw sr.formatIFE(type, code, raw, column,
                "Value should be alphabetical only but is not");
          }
        }
        break;
      // A date must be all digits and of even length, such as YYMMDD or CCYYMMDD.
      case 'd':
        if (raw.length() % 2 != 0) {
          throw sr.formatIFE(type, code, raw, column,
              "Date value must have an even number of digits");
        }
        for (int i = 0; i < raw.length(); ++i) {
          if (raw.charAt(i) < '0' || raw.charAt(i) > '9') {
            throw sr.formatIFE(type, code, raw, column,
                "Date value can only contain digits");
          }
        }
        break;
      // EDIFACT numerics only reject ASCII letters. X12 numerics allow only digits, one '.', and a
      // sign in the first position.
      case 'r':
      case 'n':
        if (sr.getDialectClass() instanceof EDIFACT) {
          for (int i = 0; i < raw.length(); ++i) {
            if ((raw.charAt(i) >= 'A' && raw.charAt(i) <= 'Z')
                || (raw.charAt(i) >= 'a' && raw.charAt(i) <= 'z')) {
              throw sr.formatIFE(type, code, raw, column,
                  "Value should be numeric only but is not");
            }
          }
        } else if (sr.getDialectClass() instanceof X12) {
          if (raw.indexOf('.') != raw.lastIndexOf('.')) {
            throw sr.formatIFE(type, code, raw, column,
                "Numeric value can't have more than one decimal point");
          }
          if (raw.lastIndexOf('-') > 0 || raw.lastIndexOf('+') > 0) {
            throw sr.formatIFE(type, code, raw, column,
                "A + or - sign must only be the first character of a numeric");
          }
          for (int i = 0; i < raw.length(); ++i) {
            if ("+-.1234567890".indexOf(raw.charAt(i)) == -1) {
              throw sr.formatIFE(type, code, raw, column,
                  "Value should be numeric only but is not");
            }
          }
        }
        break;
      // Accepts lengths 4, 6, 7 or 8 (HHMM, seconds, then tenths and hundredths), and an empty
      // value.
      case 't':
        if (raw.length() > 0) {
          if (raw.length() < 4 || raw.length() == 5 || raw.length() > 8) {
            throw sr.formatIFE(type, code, raw, column,
                "Time must be format HHMM[SS[D[D]]]");
          }
          for (int i = 0; i < raw.length(); ++i) {
            if (raw.charAt(i) < '0' || raw.charAt(i) > '9') {
              throw sr.formatIFE(type, code, raw, column,
                  "Time value can only contain digits");
            }
          }
          int h = ((raw.charAt(0) - '0') * 10) + (raw.charAt(1) - '0');
          int m = ((raw.charAt(2) - '0') * 10) + (raw.charAt(3) - '0');
          int s = raw.length() < 6 ? 0 : (((raw.charAt(4) - '0') * 10) + (raw
              .charAt(5) - '0'));
          int d = 0;
          if (raw.length() > 6) {
            d = (raw.charAt(6) - '0') * 10;
          }
          if (raw.length() > 7) {
            d += raw.charAt(7) - '0';
          }
          // "2400" is accepted as the end of day, but "2401" and "1260" are rejected.
          if (h > 24 || m > 59 || s > 59 || (h == 24 && (m != 0 || s != 0 || d != 0))) {
            throw sr.formatIFE(type, code, raw, column,
                "Time value specified doesn't appear on the clock");
          }
        }
        break;
      default:
        break;
      }
    }
    return info;
  }

  private String m_groupAttr;
  /**
   * 1000 for positional tags and 0 for HL7's dotted ones. It is set in toXML before any tag is
   * built.
   */
  private int m_tagScaler;

  /**
   * The number of digits used for each element and component position in a tag.
   */
  private static final int m_tagDigits = 2;

  /**
   * A level of 0 returns the bare type. Otherwise positions are appended, for example "C506", 1, 2
   * gives "C5060102" from 1001 and 1002 cut after two digits, or "PID.3" for HL7.
   */
  private String tag(String type, int level, int sublevel, String longName) {
    if (longName != null) {
      return fixEDIName(longName);
    }
    if (level == 0) {
      return type;
    }
    StringBuffer sb = new StringBuffer(type.length() + (m_tagDigits * 2) + 2);
    sb.append(type);
    if (m_tagScaler > 0) {
      sb.append(Integer.toString(m_tagScaler + level).substring(m_tagDigits));
    } else {
      sb.append('.');
      sb.append(level);
    }
    if (sublevel > 0) {
      if (m_tagScaler > 0) {
        sb.append(Integer.toString(m_tagScaler + sublevel).substring(
            m_tagDigits));
      } else {
        sb.append('.');
        sb.append(sublevel);
      }
    }
    return sb.toString();
  }

  /**
   * Compares the open group elements in nesting with the loop levels in stack, ignoring the root
   * at index 0. Every deeper level from the first difference is closed and opened again, and
   * nesting is then updated to match stack.
   */
  private void adjustGroup(Parser sr, Stack nesting, Stack stack,
      ArrayList before, ArrayList after) {
    String no = serializeGroupStack(nesting);
    String nn = serializeGroupStack(stack);
    // Identical levels mean the segment stays in the same groups. A new repetition changes the
    // count, for example "$SG1?9" to "$SG1?8", so it reopens the group.
    if (no.equals(nn)) {
      return;
    }
    int size = (nesting.size() > stack.size()) ? nesting.size()
        : stack.size();
    int diff;
    for (diff = 1; diff < size; ++diff) {
      String so = (diff < nesting.size()) ? (String) nesting.get(diff) : "";
      String sn = (diff < stack.size()) ? (String) stack.get(diff) : "";
      if (!so.equals(sn)) {
        break;
      }
    }
    final int copy = diff;
    // One close is queued for each open level at or beyond the first difference.
    for (size = nesting.size(); diff < size; --size) {
      after.add("");
    }
    // Strips "$SG" and the marker, so "$SG12?3" is opened as loop "12".
    for (; diff < stack.size(); ++diff) {
      String sn = ((String) stack.get(diff)).substring("$SG".length());
      int i = indexMarker(sn);
      if (i != -1) {
        sn = sn.substring(0, i);
      }
      before.add(tag(sn, 0, 0, null));
    }
    nesting.setSize(stack.size());
    for (diff = copy; diff < stack.size(); ++diff) {
      nesting.set(diff, stack.get(diff));
    }
  }

  /**
   * Joins the loop levels after the root with commas. A null stack, or one holding only the root,
   * gives "".
   */
  private String serializeGroupStack(Stack stack) {
    if (stack == null || stack.size() <= 1) {
      return "";
    }
    StringBuffer sb = new StringBuffer(500);
    for (int i = 1; i < stack.size(); ++i) {
      if (i > 1) {
        sb.append(',');
      }
      sb.append((String) stack.get(i));
    }
    return sb.toString();
  }

  /**
   * Position of the first '?' or '!' marker, or -1 when there is none.
   */
  public static int indexMarker(String text) {
    for (int index = 0; index < text.length(); ++index) {
      if (text.charAt(index) == '?' || text.charAt(index) == '!') {
        return index;
      }
    }
    return -1;
  }
}

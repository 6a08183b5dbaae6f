package ZC.jxtr;

/**
 * Static helpers that turn SQL identifiers into XML names and check XML names. The private
 * constructor keeps the class from being instantiated.
 */
class JXTRXMLNames {

    /**
     * Maps catalog, schema, table and column names to a single XML name.
     * The non-empty parts are fully escaped, joined with '.', and any '.'
     * inside a part is escaped as well.
     */
    public static String mapMultiSQLName2XMLName(String catalog, String schema,
            String table, String column) {

        // Every part after the catalog gets a '.' in front of it, even when the parts before it
        // were skipped. With a null catalog, schema "S" and table "T", the result is ".S.T". If
        // all four parts are null or empty, the result is "".
        StringBuffer xmlName = new StringBuffer();
        if (catalog != null && catalog.length() > 0)
            internalMapSQLIdentifier2XMLName(catalog, mapFullyEscaped, true,
                    xmlName);
        if (schema != null && schema.length() > 0) {
            xmlName.append('.');
            internalMapSQLIdentifier2XMLName(schema, mapFullyEscaped, true,
                    xmlName);
        }
        if (table != null && table.length() > 0) {
            xmlName.append('.');
            internalMapSQLIdentifier2XMLName(table, mapFullyEscaped, true,
                    xmlName);
        }
        if (column != null && column.length() > 0) {
            xmlName.append('.');
            internalMapSQLIdentifier2XMLName(column, mapFullyEscaped, true,
                    xmlName);
        }
        return xmlName.toString();
    }

    // Map modes
    public static final int mapPartiallyEscaped = 0;  // only a leading ':' is escaped
    public static final int mapFullyEscaped = 1; // every ':' and a leading "xml" in any case are escaped

    public static String mapSQLIdentifier2XMLName(String name , int mapMode) {
        StringBuffer xmlName = new StringBuffer();
        internalMapSQLIdentifier2XMLName(name, mapMode, false, xmlName);
        return xmlName.toString();
    }

    /**
     * Map SQL identifier to to XML name based on the W3C XML Specification and
     * Namespace specification. Characters that are not allowed are escaped
     * as _xHHHH_.
     *
     * LIMITATION: assume that the characters in input are in the BMP range
     * (0x00 --- 0xFFFF)
     */
    private static void internalMapSQLIdentifier2XMLName(String name,
            int mapMode, boolean isMultiName, StringBuffer xmlName) {
        if (name == null || name.length() == 0)
            return;
        int nameLen = name.length();

        for (int i = 0; i < nameLen; i++) {
            char c = name.charAt(i);
            // A ':' in the first position is always escaped. In later positions it is escaped only
            // in full mode.
            if (c == ':' && (i == 0 || mapMode == mapFullyEscaped)) { // escape ':':
                xmlName.append("_x003A_");
            } else if (c == '_' && i <= (nameLen - 2)
                    && name.charAt(i + 1) == 'x') { // escape '_x'
                // A literal "_x" in the input would read like the start of an escape, so only the
                // '_' is replaced. For example, "a_xb" becomes "a_x005F_xb". The check i <=
                // nameLen - 2 keeps charAt(i + 1) inside the string.
                xmlName.append("_x005F_");
            } else {
                // The check nameLen >= 3 keeps charAt(i + 1) and charAt(i + 2) in bounds. Only the
                // first letter is escaped, so "xmlTab" becomes "_x0078_mlTab".
                if (i == 0 && mapMode == mapFullyEscaped && nameLen >= 3
                        && (c == 'x' || c == 'X')
                        && "Mm".indexOf(name.charAt(i + 1)) != -1
                        && "Ll".indexOf(name.charAt(i + 2)) != -1) {
                    xmlName.append((c == 'x') ? "_x0078_" : "_x0058_");
                } else if (isMultiName && c == '.') { // escape '.' in multiname
                    // Escaping '.' inside each part keeps the '.' separators of a multi-part name
                    // unambiguous.
                    xmlName.append("_x002E_");
                } else if (i == 0 && !verifyXMLNameStart(c)) {
                    // XMLName starts only with letters or '_' or ':'
                    appendMappedUnicodeChar(c, xmlName);
                } else if (!verifyXMLNameChar(c)) {
                    // subsequent XMLName characters could be only
                    // NCNAME characters.
                    appendMappedUnicodeChar(c, xmlName);
                } else {
                    xmlName.append(c);
                }
            }
        }
    }

    /**
     * This writes the char as "_x" plus four uppercase hex digits plus "_". For example, a space
     * (0x20) becomes "_x0020_". The input is assumed to be in the BMP, so four digits are enough.
     */
    private static void appendMappedUnicodeChar(char c, StringBuffer xmlName) {
        byte b;
        xmlName.append("_x");
        b = (byte) ((c & 0xFF00) >> 8);
        b = (byte) ((b & 0xf0) >> 4); //the high nibble
        xmlName.append((b < 10) ? (char) ('0' + b) : (char) ('A' + (b - 10)));
        b = (byte) ((c & 0xFF00) >> 8);
        b = (byte) (b & 0xf); // the low nibble
        xmlName.append((b < 10) ? (char) ('0' + b) : (char) ('A' + (b - 10)));
        b = (byte) (c & 0x00FF);
        b = (byte) ((b & 0xf0) >> 4); //the high nibble
        xmlName.append((b < 10) ? (char) ('0' + b) : (char) ('A' + (b - 10)));
        b = (byte) (c & 0x00FF);
        b = (byte) (b & 0xf); // the low nibble
        xmlName.append((b < 10) ? (char) ('0' + b) : (char) ('A' + (b - 10)));
        xmlName.append('_');
    }

    /**
     * Null or empty names are never valid.
     */
    public static boolean verifyXMLName(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        if (verifyXMLNameStart(name.charAt(0)) == false) {
            return false;
        }
        for (int i = 1, length = name.length(); i < length; i++) {
            if (verifyXMLNameChar(name.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    // Verify if a caracter is a valid XML name start character
    private static boolean verifyXMLNameStart(char c) {
        // Digits are not allowed as the first character. So "1A" is mapped to "_x0031_A".
        if (Character.isLetter(c) || "_:".indexOf(c) != -1) {
            return true;
        } else {
            return false;
        }
    }

    /* Verify if a caracter is a valid XML name character: letters, digits,
     * '.', '-', '_', ':', marks (Unicode types 6 to 8) and modifier letters
     * (type 4) outside some excluded ranges, and the extenders 00B7 and 0387.
     */
    private static boolean verifyXMLNameChar(char c) {
        // The numbers come from Character.getType: 6 to 8 are the mark categories and 4 is
        // MODIFIER_LETTER.
        int type = Character.getType(c);

        if (Character.isLetterOrDigit(c)
                || ".-_:".indexOf(c) != -1
                || (type >= 6 && type <= 8 && !(c >= 1757 && c <= 1758)
                        && !(c >= 8413 && c <= 8416)
                        && c < 12443)
                || (type == 4
                        && !(c >= 720 && c <= 1369)
                        && !(c >= 1765 && c <= 1766)
                        && !(c >= 12443 && c <= 12444))
                || c == 0xb7
                || c == 0x387) {
            return true;
        }
        return false;
    }

    private JXTRXMLNames() {
    }
}

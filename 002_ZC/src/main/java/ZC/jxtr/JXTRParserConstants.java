package ZC.jxtr;

/**
 * Token literal values and constants.
 */
interface JXTRParserConstants {

    /**
     * End of File.
     */
    int EOF = 0;
    /**
     * RegularExpression Id.
     */
    int SINGLE_LINE_COMMENT = 7;
    /**
     * RegularExpression Id.
     */
    int MULTI_LINE_COMMENT = 8;
    /**
     * RegularExpression Id.
     */
    int ABS = 10;
    /**
     * RegularExpression Id.
     */
    int ACOS = 11;
    /**
     * RegularExpression Id.
     */
    int ASCII = 12;
    /**
     * RegularExpression Id.
     */
    int ASIN = 13;
    /**
     * RegularExpression Id.
     */
    int ATAN = 14;
    /**
     * RegularExpression Id.
     */
    int ATAN2 = 15;
    /**
     * RegularExpression Id.
     */
    int ALL = 16;
    /**
     * RegularExpression Id.
     */
    int AND = 17;
    /**
     * RegularExpression Id.
     */
    int ANY = 18;
    /**
     * RegularExpression Id.
     */
    int AS = 19;
    /**
     * RegularExpression Id.
     */
    int ASC = 20;
    /**
     * RegularExpression Id.
     */
    int AVG = 21;
    /**
     * RegularExpression Id.
     */
    int BETWEEN = 22;
    /**
     * RegularExpression Id.
     */
    int BIT = 23;
    /**
     * RegularExpression Id.
     */
    int BIT_LENGTH = 24;
    /**
     * RegularExpression Id.
     */
    int BOOLEAN = 25;
    /**
     * RegularExpression Id.
     */
    int BY = 26;
    /**
     * RegularExpression Id.
     */
    int CALL = 27;
    /**
     * RegularExpression Id.
     */
    int CAST = 28;
    /**
     * RegularExpression Id.
     */
    int CEILING = 29;
    /**
     * RegularExpression Id.
     */
    int CHAR = 30;
    /**
     * RegularExpression Id.
     */
    int CHAR_LENGTH = 31;
    /**
     * RegularExpression Id.
     */
    int CHARACTER = 32;
    /**
     * RegularExpression Id.
     */
    int CHARACTER_LENGTH = 33;
    /**
     * RegularExpression Id.
     */
    int CONCAT = 34;
    /**
     * RegularExpression Id.
     */
    int CONVERT = 35;
    /**
     * RegularExpression Id.
     */
    int COUNT = 36;
    /**
     * RegularExpression Id.
     */
    int COS = 37;
    /**
     * RegularExpression Id.
     */
    int COT = 38;
    /**
     * RegularExpression Id.
     */
    int CURDATE = 39;
    /**
     * RegularExpression Id.
     */
    int CURRENT_DATE = 40;
    /**
     * RegularExpression Id.
     */
    int CURRENT_TIME = 41;
    /**
     * RegularExpression Id.
     */
    int CURRENT_TIMESTAMP = 42;
    /**
     * RegularExpression Id.
     */
    int CURTIME = 43;
    /**
     * RegularExpression Id.
     */
    int DATABASE = 44;
    /**
     * RegularExpression Id.
     */
    int DATE = 45;
    /**
     * RegularExpression Id.
     */
    int DAY = 46;
    /**
     * RegularExpression Id.
     */
    int DAYNAME = 47;
    /**
     * RegularExpression Id.
     */
    int DAYOFMONTH = 48;
    /**
     * RegularExpression Id.
     */
    int DAYOFWEEK = 49;
    /**
     * RegularExpression Id.
     */
    int DAYOFYEAR = 50;
    /**
     * RegularExpression Id.
     */
    int DEC = 51;
    /**
     * RegularExpression Id.
     */
    int DECIMAL = 52;
    /**
     * RegularExpression Id.
     */
    int DEGREES = 53;
    /**
     * RegularExpression Id.
     */
    int DELETE = 54;
    /**
     * RegularExpression Id.
     */
    int DIFFERENCE = 55;
    /**
     * RegularExpression Id.
     */
    int DESC = 56;
    /**
     * RegularExpression Id.
     */
    int DISTINCT = 57;
    /**
     * RegularExpression Id.
     */
    int DOUBLE = 58;
    /**
     * RegularExpression Id.
     */
    int ESCAPE = 59;
    /**
     * RegularExpression Id.
     */
    int EXISTS = 60;
    /**
     * RegularExpression Id.
     */
    int EXP = 61;
    /**
     * RegularExpression Id.
     */
    int EXTRACT = 62;
    /**
     * RegularExpression Id.
     */
    int FLOAT = 63;
    /**
     * RegularExpression Id.
     */
    int FLOOR = 64;
    /**
     * RegularExpression Id.
     */
    int FOR = 65;
    /**
     * RegularExpression Id.
     */
    int FROM = 66;
    /**
     * RegularExpression Id.
     */
    int FULL = 67;
    /**
     * RegularExpression Id.
     */
    int GENERAL = 68;
    /**
     * RegularExpression Id.
     */
    int GROUP = 69;
    /**
     * RegularExpression Id.
     */
    int HAVING = 70;
    /**
     * RegularExpression Id.
     */
    int HOUR = 71;
    /**
     * RegularExpression Id.
     */
    int IFNULL = 72;
    /**
     * RegularExpression Id.
     */
    int IN = 73;
    /**
     * RegularExpression Id.
     */
    int INSERT = 74;
    /**
     * RegularExpression Id.
     */
    int INNER = 75;
    /**
     * RegularExpression Id.
     */
    int INT = 76;
    /**
     * RegularExpression Id.
     */
    int INTEGER = 77;
    /**
     * RegularExpression Id.
     */
    int INTO = 78;
    /**
     * RegularExpression Id.
     */
    int IS = 79;
    /**
     * RegularExpression Id.
     */
    int JOIN = 80;
    /**
     * RegularExpression Id.
     */
    int LCASE = 81;
    /**
     * RegularExpression Id.
     */
    int LEFT = 82;
    /**
     * RegularExpression Id.
     */
    int LENGTH = 83;
    /**
     * RegularExpression Id.
     */
    int LIKE = 84;
    /**
     * RegularExpression Id.
     */
    int LOCATE = 85;
    /**
     * RegularExpression Id.
     */
    int LOG = 86;
    /**
     * RegularExpression Id.
     */
    int LOG10 = 87;
    /**
     * RegularExpression Id.
     */
    int LTRIM = 88;
    /**
     * RegularExpression Id.
     */
    int MAX = 89;
    /**
     * RegularExpression Id.
     */
    int MIN = 90;
    /**
     * RegularExpression Id.
     */
    int MINUTE = 91;
    /**
     * RegularExpression Id.
     */
    int MOD = 92;
    /**
     * RegularExpression Id.
     */
    int MONTH = 93;
    /**
     * RegularExpression Id.
     */
    int MONTHNAME = 94;
    /**
     * RegularExpression Id.
     */
    int NATURAL = 95;
    /**
     * RegularExpression Id.
     */
    int NCHAR = 96;
    /**
     * RegularExpression Id.
     */
    int NOT = 97;
    /**
     * RegularExpression Id.
     */
    int NOW = 98;
    /**
     * RegularExpression Id.
     */
    int NULL = 99;
    /**
     * RegularExpression Id.
     */
    int NUMERIC = 100;
    /**
     * RegularExpression Id.
     */
    int OCTET_LENGTH = 101;
    /**
     * RegularExpression Id.
     */
    int OF = 102;
    /**
     * RegularExpression Id.
     */
    int ON = 103;
    /**
     * RegularExpression Id.
     */
    int ONLY = 104;
    /**
     * RegularExpression Id.
     */
    int OR = 105;
    /**
     * RegularExpression Id.
     */
    int ORDER = 106;
    /**
     * RegularExpression Id.
     */
    int OUTER = 107;
    /**
     * RegularExpression Id.
     */
    int PI = 108;
    /**
     * RegularExpression Id.
     */
    int POSITION = 109;
    /**
     * RegularExpression Id.
     */
    int POWER = 110;
    /**
     * RegularExpression Id.
     */
    int PRECISION = 111;
    /**
     * RegularExpression Id.
     */
    int QUARTER = 112;
    /**
     * RegularExpression Id.
     */
    int RADIANS = 113;
    /**
     * RegularExpression Id.
     */
    int RAND = 114;
    /**
     * RegularExpression Id.
     */
    int READ = 115;
    /**
     * RegularExpression Id.
     */
    int REAL = 116;
    /**
     * RegularExpression Id.
     */
    int REPEAT = 117;
    /**
     * RegularExpression Id.
     */
    int REPLACE = 118;
    /**
     * RegularExpression Id.
     */
    int RIGHT = 119;
    /**
     * RegularExpression Id.
     */
    int ROUND = 120;
    /**
     * RegularExpression Id.
     */
    int RTRIM = 121;
    /**
     * RegularExpression Id.
     */
    int SECOND = 122;
    /**
     * RegularExpression Id.
     */
    int SELECT = 123;
    /**
     * RegularExpression Id.
     */
    int SET = 124;
    /**
     * RegularExpression Id.
     */
    int SIGN = 125;
    /**
     * RegularExpression Id.
     */
    int SIN = 126;
    /**
     * RegularExpression Id.
     */
    int SMALLINT = 127;
    /**
     * RegularExpression Id.
     */
    int SOME = 128;
    /**
     * RegularExpression Id.
     */
    int SOUNDEX = 129;
    /**
     * RegularExpression Id.
     */
    int SPACE = 130;
    /**
     * RegularExpression Id.
     */
    int SQL_BIGINT = 131;
    /**
     * RegularExpression Id.
     */
    int SQL_BINARY = 132;
    /**
     * RegularExpression Id.
     */
    int SQL_BIT = 133;
    /**
     * RegularExpression Id.
     */
    int SQL_CHAR = 134;
    /**
     * RegularExpression Id.
     */
    int SQL_DECIMAL = 135;
    /**
     * RegularExpression Id.
     */
    int SQL_DOUBLE = 136;
    /**
     * RegularExpression Id.
     */
    int SQL_FLOAT = 137;
    /**
     * RegularExpression Id.
     */
    int SQL_INTEGER = 138;
    /**
     * RegularExpression Id.
     */
    int SQL_INTERVAL_DAY = 139;
    /**
     * RegularExpression Id.
     */
    int SQL_INTERVAL_DAY_TO_HOUR = 140;
    /**
     * RegularExpression Id.
     */
    int SQL_INTERVAL_DAY_TO_MINUTE = 141;
    /**
     * RegularExpression Id.
     */
    int SQL_INTERVAL_DAY_TO_SECOND = 142;
    /**
     * RegularExpression Id.
     */
    int SQL_INTERVAL_HOUR = 143;
    /**
     * RegularExpression Id.
     */
    int SQL_INTERVAL_HOUR_TO_MINUTE = 144;
    /**
     * RegularExpression Id.
     */
    int SQL_INTERVAL_HOUR_TO_SECOND = 145;
    /**
     * RegularExpression Id.
     */
    int SQL_INTERVAL_MINUTE = 146;
    /**
     * RegularExpression Id.
     */
    int SQL_INTERVAL_MINUTE_TO_SECOND = 147;
    /**
     * RegularExpression Id.
     */
    int SQL_INTERVAL_MONTH = 148;
    /**
     * RegularExpression Id.
     */
    int SQL_INTERVAL_SECOND = 149;
    /**
     * RegularExpression Id.
     */
    int SQL_INTERVAL_YEAR = 150;
    /**
     * RegularExpression Id.
     */
    int SQL_INTERVAL_YEAR_TO_MONTH = 151;
    /**
     * RegularExpression Id.
     */
    int SQL_LONGVARBINARY = 152;
    /**
     * RegularExpression Id.
     */
    int SQL_LONGVARCHAR = 153;
    /**
     * RegularExpression Id.
     */
    int SQL_NUMERIC = 154;
    /**
     * RegularExpression Id.
     */
    int SQL_REAL = 155;
    /**
     * RegularExpression Id.
     */
    int SQL_SMALLINT = 156;
    /**
     * RegularExpression Id.
     */
    int SQL_TINYINT = 157;
    /**
     * RegularExpression Id.
     */
    int SQL_TSI_DAY = 158;
    /**
     * RegularExpression Id.
     */
    int SQL_TSI_FRAC_SECOND = 159;
    /**
     * RegularExpression Id.
     */
    int SQL_TSI_HOUR = 160;
    /**
     * RegularExpression Id.
     */
    int SQL_TSI_MINUE = 161;
    /**
     * RegularExpression Id.
     */
    int SQL_TSI_MONTH = 162;
    /**
     * RegularExpression Id.
     */
    int SQL_TSI_QUARTER = 163;
    /**
     * RegularExpression Id.
     */
    int SQL_TSI_SECOND = 164;
    /**
     * RegularExpression Id.
     */
    int SQL_TSI_WEEK = 165;
    /**
     * RegularExpression Id.
     */
    int SQL_TSI_YEAR = 166;
    /**
     * RegularExpression Id.
     */
    int SQL_TYPE_DATE = 167;
    /**
     * RegularExpression Id.
     */
    int SQL_TYPE_TIME = 168;
    /**
     * RegularExpression Id.
     */
    int SQL_TYPE_TIMESTAMP = 169;
    /**
     * RegularExpression Id.
     */
    int SQL_VARBINARY = 170;
    /**
     * RegularExpression Id.
     */
    int SQL_VARCHAR = 171;
    /**
     * RegularExpression Id.
     */
    int SQL_WCHAR = 172;
    /**
     * RegularExpression Id.
     */
    int SQL_WLONGVARCHAR = 173;
    /**
     * RegularExpression Id.
     */
    int SQL_WVARCHAR = 174;
    /**
     * RegularExpression Id.
     */
    int SQRT = 175;
    /**
     * RegularExpression Id.
     */
    int SUBSTRING = 176;
    /**
     * RegularExpression Id.
     */
    int SUM = 177;
    /**
     * RegularExpression Id.
     */
    int TAN = 178;
    /**
     * RegularExpression Id.
     */
    int TIME = 179;
    /**
     * RegularExpression Id.
     */
    int TIMESTAMP = 180;
    /**
     * RegularExpression Id.
     */
    int TIMESTAMPADD = 181;
    /**
     * RegularExpression Id.
     */
    int TIMESTAMPDIFF = 182;
    /**
     * RegularExpression Id.
     */
    int TO = 183;
    /**
     * RegularExpression Id.
     */
    int TRUNCATE = 184;
    /**
     * RegularExpression Id.
     */
    int TYPE = 185;
    /**
     * RegularExpression Id.
     */
    int UCASE = 186;
    /**
     * RegularExpression Id.
     */
    int UNION = 187;
    /**
     * RegularExpression Id.
     */
    int UNKNOWN = 188;
    /**
     * RegularExpression Id.
     */
    int UPDATE = 189;
    /**
     * RegularExpression Id.
     */
    int USER = 190;
    /**
     * RegularExpression Id.
     */
    int VARCHAR = 191;
    /**
     * RegularExpression Id.
     */
    int VARYING = 192;
    /**
     * RegularExpression Id.
     */
    int WEEK = 193;
    /**
     * RegularExpression Id.
     */
    int WHERE = 194;
    /**
     * RegularExpression Id.
     */
    int XML_ATTRIBUTE = 195;
    /**
     * RegularExpression Id.
     */
    int XML_ATTRIBUTE_KEY = 196;
    /**
     * RegularExpression Id.
     */
    int XML_CDATA = 197;
    /**
     * RegularExpression Id.
     */
    int XML_COMMENT = 198;
    /**
     * RegularExpression Id.
     */
    int XML_DOCUMENT = 199;
    /**
     * RegularExpression Id.
     */
    int XML_ELEMENT = 200;
    /**
     * RegularExpression Id.
     */
    int XML_ELEMENT_KEY = 201;
    /**
     * RegularExpression Id.
     */
    int XML_EXTERNAL_DTD = 202;
    /**
     * RegularExpression Id.
     */
    int XML_HIDE = 203;
    /**
     * RegularExpression Id.
     */
    int XML_HIDE_KEY = 204;
    /**
     * RegularExpression Id.
     */
    int XML_NAMESPACE = 205;
    /**
     * RegularExpression Id.
     */
    int XML_ROW_PATTERN = 206;
    /**
     * RegularExpression Id.
     */
    int XML_PI = 207;
    /**
     * RegularExpression Id.
     */
    int XML_XPATH = 208;
    /**
     * RegularExpression Id.
     */
    int XMLAGG = 209;
    /**
     * RegularExpression Id.
     */
    int XMLATTRIBUTES = 210;
    /**
     * RegularExpression Id.
     */
    int XMLCONCAT = 211;
    /**
     * RegularExpression Id.
     */
    int XMLELEMENT = 212;
    /**
     * RegularExpression Id.
     */
    int XMLFOREST = 213;
    /**
     * RegularExpression Id.
     */
    int VALUES = 214;
    /**
     * RegularExpression Id.
     */
    int YEAR = 215;
    /**
     * RegularExpression Id.
     */
    int ODBC_DATE_ESCAPE = 216;
    /**
     * RegularExpression Id.
     */
    int ODBC_FN_ESCAPE = 217;
    /**
     * RegularExpression Id.
     */
    int ODBC_OJ_ESCAPE = 218;
    /**
     * RegularExpression Id.
     */
    int ODBC_TIME_ESCAPE = 219;
    /**
     * RegularExpression Id.
     */
    int ODBC_TIMESTAMP_ESCAPE = 220;
    /**
     * RegularExpression Id.
     */
    int DATE_LITERAL = 221;
    /**
     * RegularExpression Id.
     */
    int DATE_LITERAL_VALUE = 222;
    /**
     * RegularExpression Id.
     */
    int TIME_LITERAL = 223;
    /**
     * RegularExpression Id.
     */
    int TIME_LITERAL_VALUE = 224;
    /**
     * RegularExpression Id.
     */
    int TIMESTAMP_LITERAL = 225;
    /**
     * RegularExpression Id.
     */
    int INTEGER_LITERAL = 226;
    /**
     * RegularExpression Id.
     */
    int FLOATING_POINT_LITERAL = 227;
    /**
     * RegularExpression Id.
     */
    int EXPONENT = 228;
    /**
     * RegularExpression Id.
     */
    int HEX_LITERAL = 229;
    /**
     * RegularExpression Id.
     */
    int HEX_NIBBLE = 230;
    /**
     * RegularExpression Id.
     */
    int REGULAR_IDENTIFIER = 231;
    /**
     * RegularExpression Id.
     */
    int DELIMITED_IDENTIFIER = 232;
    /**
     * RegularExpression Id.
     */
    int STRING_LITERAL = 233;
    /**
     * RegularExpression Id.
     */
    int DOT = 234;
    /**
     * RegularExpression Id.
     */
    int COMMA = 235;
    /**
     * RegularExpression Id.
     */
    int ASTERISK = 236;
    /**
     * RegularExpression Id.
     */
    int SOLIDUS = 237;
    /**
     * RegularExpression Id.
     */
    int PLUS = 238;
    /**
     * RegularExpression Id.
     */
    int MINUS = 239;
    /**
     * RegularExpression Id.
     */
    int QUESTIONMARK = 240;
    /**
     * RegularExpression Id.
     */
    int LPAREN = 241;
    /**
     * RegularExpression Id.
     */
    int RPAREN = 242;
    /**
     * RegularExpression Id.
     */
    int ODBC_ESC_TERM = 243;

    /**
     * Lexical state.
     */
    int DEFAULT = 0;
    /**
     * Lexical state.
     */
    int IN_SINGLE_LINE_COMMENT = 1;
    /**
     * Lexical state.
     */
    int IN_MULTI_LINE_COMMENT = 2;

    /**
     * Literal token values.
     */
    String[] tokenImage = {
        "<EOF>",
        "\" \"",
        "\"\\n\"",
        "\"\\r\"",
        "\"\\t\"",
        "\"--\"",
        "\"/*\"",
        "<SINGLE_LINE_COMMENT>",
        "\"*/\"",
        "<token of kind 9>",
        "\"ABS\"",
        "\"ACOS\"",
        "\"ASCII\"",
        "\"ASIN\"",
        "\"ATAN\"",
        "\"ATAN2\"",
        "\"ALL\"",
        "\"AND\"",
        "\"ANY\"",
        "\"AS\"",
        "\"ASC\"",
        "\"AVG\"",
        "\"BETWEEN\"",
        "\"BIT\"",
        "\"BIT_LENGTH\"",
        "\"BOOLEAN\"",
        "\"BY\"",
        "\"CALL\"",
        "\"CAST\"",
        "\"CEILING\"",
        "\"CHAR\"",
        "\"CHAR_LENGTH\"",
        "\"CHARACTER\"",
        "\"CHARACTER_LENGTH\"",
        "\"CONCAT\"",
        "\"CONVERT\"",
        "\"COUNT\"",
        "\"COS\"",
        "\"COT\"",
        "\"CURDATE\"",
        "\"CURRENT_DATE\"",
        "\"CURRENT_TIME\"",
        "\"CURRENT_TIMESTAMP\"",
        "\"CURTIME\"",
        "\"DATABASE\"",
        "\"DATE\"",
        "\"DAY\"",
        "\"DAYNAME\"",
        "\"DAYOFMONTH\"",
        "\"DAYOFWEEK\"",
        "\"DAYOFYEAR\"",
        "\"DEC\"",
        "\"DECIMAL\"",
        "\"DEGREES\"",
        "\"DELETE\"",
        "\"DIFFERENCE\"",
        "\"DESC\"",
        "\"DISTINCT\"",
        "\"DOUBLE\"",
        "\"ESCAPE\"",
        "\"EXISTS\"",
        "\"EXP\"",
        "\"EXTRACT\"",
        "\"FLOAT\"",
        "\"FLOOR\"",
        "\"FOR\"",
        "\"FROM\"",
        "\"FULL\"",
        "\"GENERAL\"",
        "\"GROUP\"",
        "\"HAVING\"",
        "\"HOUR\"",
        "\"IFNULL\"",
        "\"IN\"",
        "\"INSERT\"",
        "\"INNER\"",
        "\"INT\"",
        "\"INTEGER\"",
        "\"INTO\"",
        "\"IS\"",
        "\"JOIN\"",
        "\"LCASE\"",
        "\"LEFT\"",
        "\"LENGTH\"",
        "\"LIKE\"",
        "\"LOCATE\"",
        "\"LOG\"",
        "\"LOG10\"",
        "\"LTRIM\"",
        "\"MAX\"",
        "\"MIN\"",
        "\"MINUTE\"",
        "\"MOD\"",
        "\"MONTH\"",
        "\"MONTHNAME\"",
        "\"NATURAL\"",
        "\"NCHAR\"",
        "\"NOT\"",
        "\"NOW\"",
        "\"NULL\"",
        "\"NUMERIC\"",
        "\"OCTET_LENGTH\"",
        "\"OF\"",
        "\"ON\"",
        "\"ONLY\"",
        "\"OR\"",
        "\"ORDER\"",
        "\"OUTER\"",
        "\"PI\"",
        "\"POSITION\"",
        "\"POWER\"",
        "\"PRECISION\"",
        "\"QUARTER\"",
        "\"RADIANS\"",
        "\"RAND\"",
        "\"READ\"",
        "\"REAL\"",
        "\"REPEAT\"",
        "\"REPLACE\"",
        "\"RIGHT\"",
        "\"ROUND\"",
        "\"RTRIM\"",
        "\"SECOND\"",
        "\"SELECT\"",
        "\"SET\"",
        "\"SIGN\"",
        "\"SIN\"",
        "\"SMALLINT\"",
        "\"SOME\"",
        "\"SOUNDEX\"",
        "\"SPACE\"",
        "\"SQL_BIGINT\"",
        "\"SQL_BINARY\"",
        "\"SQL_BIT\"",
        "\"SQL_CHAR\"",
        "\"SQL_DECIMAL\"",
        "\"SQL_DOUBLE\"",
        "\"SQL_FLOAT\"",
        "\"SQL_INTEGER\"",
        "\"SQL_INTERVAL_DAY\"",
        "\"SQL_INTERVAL_DAY_TO_HOUR\"",
        "\"SQL_INTERVAL_DAY_TO_MINUTE\"",
        "\"SQL_INTERVAL_DAY_TO_SECOND\"",
        "\"SQL_INTERVAL_HOUR\"",
        "\"SQL_INTERVAL_HOUR_TO_MINUTE\"",
        "\"SQL_INTERVAL_HOUR_TO_SECOND\"",
        "\"SQL_INTERVAL_MINUTE\"",
        "\"SQL_INTERVAL_MINUTE_TO_SECOND\"",
        "\"SQL_INTERVAL_MONTH\"",
        "\"SQL_INTERVAL_SECOND\"",
        "\"SQL_INTERVAL_YEAR\"",
        "\"SQL_INTERVAL_YEAR_TO_MONTH\"",
        "\"SQL_LONGVARBINARY\"",
        "\"SQL_LONGVARCHAR\"",
        "\"SQL_NUMERIC\"",
        "\"SQL_REAL\"",
        "\"SQL_SMALLINT\"",
        "\"SQL_TINYINT\"",
        "\"SQL_TSI_DAY\"",
        "\"SQL_TSI_FRAC_SECOND\"",
        "\"SQL_TSI_HOUR\"",
        "\"SQL_TSI_MINUTE\"",
        "\"SQL_TSI_MONTH\"",
        "\"SQL_TSI_QUARTER\"",
        "\"SQL_TSI_SECOND\"",
        "\"SQL_TSI_WEEK\"",
        "\"SQL_TSI_YEAR\"",
        "\"SQL_TYPE_DATE\"",
        "\"SQL_TYPE_TIME\"",
        "\"SQL_TYPE_TIMESTAMP\"",
        "\"SQL_VARBINARY\"",
        "\"SQL_VARCHAR\"",
        "\"SQL_WCHAR\"",
        "\"SQL_WLONGVARCHAR\"",
        "\"SQL_WVARCHAR\"",
        "\"SQRT\"",
        "\"SUBSTRING\"",
        "\"SUM\"",
        "\"TAN\"",
        "\"TIME\"",
        "\"TIMESTAMP\"",
        "\"TIMESTAMPADD\"",
        "\"TIMESTAMPDIFF\"",
        "\"TO\"",
        "\"TRUNCATE\"",
        "\"TYPE\"",
        "\"UCASE\"",
        "\"UNION\"",
        "\"UNKNOWN\"",
        "\"UPDATE\"",
        "\"USER\"",
        "\"VARCHAR\"",
        "\"VARYING\"",
        "\"WEEK\"",
        "\"WHERE\"",
        "\"XML_ATTRIBUTE\"",
        "\"XML_ATTRIBUTE_KEY\"",
        "\"XML_CDATA\"",
        "\"XML_COMMENT\"",
        "\"XML_DOCUMENT\"",
        "\"XML_ELEMENT\"",
        "\"XML_ELEMENT_KEY\"",
        "\"XML_EXTERNAL_DTD\"",
        "\"XML_HIDE\"",
        "\"XML_HIDE_KEY\"",
        "\"XML_NAMESPACE\"",
        "\"XML_ROW_PATTERN\"",
        "\"XML_PI\"",
        "\"XML_XPATH\"",
        "\"XMLAGG\"",
        "\"XMLATTRIBUTES\"",
        "\"XMLCONCAT\"",
        "\"XMLELEMENT\"",
        "\"XMLFOREST\"",
        "\"VALUES\"",
        "\"YEAR\"",
        "<ODBC_DATE_ESCAPE>",
        "<ODBC_FN_ESCAPE>",
        "<ODBC_OJ_ESCAPE>",
        "<ODBC_TIME_ESCAPE>",
        "<ODBC_TIMESTAMP_ESCAPE>",
        "<DATE_LITERAL>",
        "<DATE_LITERAL_VALUE>",
        "<TIME_LITERAL>",
        "<TIME_LITERAL_VALUE>",
        "<TIMESTAMP_LITERAL>",
        "<INTEGER_LITERAL>",
        "<FLOATING_POINT_LITERAL>",
        "<EXPONENT>",
        "<HEX_LITERAL>",
        "<HEX_NIBBLE>",
        "<REGULAR_IDENTIFIER>",
        "<DELIMITED_IDENTIFIER>",
        "<STRING_LITERAL>",
        "\".\"",
        "\",\"",
        "\"*\"",
        "\"/\"",
        "\"+\"",
        "\"-\"",
        "\"?\"",
        "\"(\"",
        "\")\"",
        "\"}\"",
        "\";\"",
        "\"=\"",
        "\"<\"",
        "\"<=\"",
        "\"<>\"",
        "\"!=\"",
        "\"==\"",
        "\">\"",
        "\">=\"",
    };

}

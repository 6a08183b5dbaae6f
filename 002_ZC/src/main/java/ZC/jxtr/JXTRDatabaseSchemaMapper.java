/*
 * Builds an XML Schema (XSD) that describes the columns of database tables picked by a catalog
 * name plus schema and table patterns, and emits it as SAX events to whatever content handler is
 * installed in the shared handler field. Each public output method installs a handler and then
 * calls generate. generate reads the column metadata and groups it by catalog, schema and table,
 * emitting one named simple type for each distinct SQL type name as it goes. It then emits complex
 * types and one top-level element for a table, schema or catalog, chosen by the query type that
 * the factory method fixed. The shared attribs buffer is cleared and refilled before each element,
 * so every start call carries only the attributes added since the last clear.
 */
package ZC.jxtr;

import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class JXTRDatabaseSchemaMapper extends JXTRDatabaseMapperBase
{

    /**
     * Column type code handled exactly like Types.BIT in both type switches, so such columns get
     * the "BOOLEAN" type name and an xsd:boolean base.
     */
    private static final int BOOLEAN = 16;

    /**
     * Used both as the namespace URI and as the SAX attribute type of every added attribute, so
     * attributes are unqualified.
     */
    private static final String EMPTY = "";
    /**
     * Prefixes passed to JXTRXMLNames.mapMultiSQLName2XMLName so that catalog, schema, table and
     * row complex types get distinct names even for the same SQL object name.
     */
    private static final String CATALOGTYPE = "CatalogType";
    private static final String SCHEMATYPE = "SchemaType";
    private static final String TABLETYPE = "TableType";
    private static final String ROWTYPE = "RowType";

    private static final String XSSCHEMA = "schema";
    private static final String XSSCHEMA_QNAME = "xsd:schema";

    private static final String XSIMPORT = "import";
    private static final String XSIMPORT_QNAME = "xsd:import";

    private static final String XSSIMPLETYPE = "simpleType";
    private static final String XSSIMPLETYPE_QNAME = "xsd:simpleType";

    private static final String XSCOMPLEXTYPE = "complexType";
    private static final String XSCOMPLEXTYPE_QNAME = "xsd:complexType";

    private static final String XSELEMENT = "element";
    private static final String XSELEMENT_QNAME = "xsd:element";

    private static final String XSALL = "all";
    private static final String XSALL_QNAME = "xsd:all";

    private static final String XSNAME = "name";

    private static final String XSTYPE = "type";

    private static final String XSSEQUENCE = "sequence";
    private static final String XSSEQUENCE_QNAME = "xsd:sequence";

    private static final String XSMINOCCURS = "minOccurs";
    private static final String XSMAXOCCURS = "maxOccurs";

    private static final String XSNILLABLE = "nillable";

    private static final String XSRESTRICTION = "restriction";
    private static final String XSRESTRICTION_QNAME = "xsd:restriction";

    private static final String XSBASE = "base";
    private static final String XSVALUE = "value";

    private static final String XSLENGTH = "length";
    private static final String XSLENGTH_QNAME = "xsd:length";
    private static final String XSMAXLENGTH = "maxLength";
    private static final String XSMAXLENGTH_QNAME = "xsd:maxLength";

    private static final String XSTOTALDIGITS = "totalDigits";
    private static final String XSTOTALDIGITS_QNAME = "xsd:totalDigits";
    private static final String XSFRACTIONDIGITS = "fractionDigits";
    private static final String XSFRACTIONDIGITS_QNAME = "xsd:fractionDigits";

    private static final String XSMININCLUSIVE = "minInclusive";
    private static final String XSMININCLUSIVE_QNAME = "xsd:minInclusive";
    private static final String XSMAXINCLUSIVE = "maxInclusive";
    private static final String XSMAXINCLUSIVE_QNAME = "xsd:maxInclusive";

    private static final String XSPATTERN = "pattern";
    private static final String XSPATTERN_QNAME = "xsd:pattern";

    private static final String XSSTRING_QNAME = "xsd:string";
    private static final String XSINTEGER_QNAME = "xsd:integer";
    private static final String XSDECIMAL_QNAME = "xsd:decimal";
    private static final String XSDOUBLE_QNAME = "xsd:double";
    private static final String XSFLOAT_QNAME = "xsd:float";
    private static final String XSBOOLEAN_QNAME = "xsd:boolean";
    private static final String XSDATE_QNAME = "xsd:date";
    private static final String XSTIME_QNAME = "xsd:time";
    private static final String XSDATETIME_QNAME = "xsd:dateTime";

    //
    // Static methods
    //

    public static JXTRDatabaseSchemaMapper createCatalogMapper(Connection dbConn,
                                                               String catalog)
        throws JXTRException
    {
        // "%" is the SQL LIKE wildcard, so this overload covers every schema and table of the
        // catalog.
        return createCatalogMapper(dbConn, catalog, "%");
    }

    public static JXTRDatabaseSchemaMapper createCatalogMapper(Connection dbConn,
                                                               String catalog,
                                                               String schemaPattern)
        throws JXTRException
    {
        return createCatalogMapper(dbConn, catalog, schemaPattern, "%");
    }

    /**
     * Every catalog factory variant ends here with query type 0, which makes generate emit a
     * single catalog element that holds all of its schemas.
     */
    public static JXTRDatabaseSchemaMapper createCatalogMapper(Connection dbConn,
                                                               String catalog,
                                                               String schemaPattern,
                                                               String tablePattern)
        throws JXTRException
    {
        // query type 0: catalog
        return new JXTRDatabaseSchemaMapper(dbConn, 0, catalog, schemaPattern, tablePattern);
    }

    /**
     * Schema mapper over every table of the schema; query type 1 makes generate emit one element
     * per schema.
     */
    public static JXTRDatabaseSchemaMapper createSchemaMapper(Connection dbConn,
                                                              String catalog,
                                                              String schemaPattern)
        throws JXTRException
    {
        return createSchemaMapper(dbConn, catalog, schemaPattern, "%");
    }

    public static JXTRDatabaseSchemaMapper createSchemaMapper(Connection dbConn,
                                                              String catalog,
                                                              String schemaPattern,
                                                              String tablePattern)
        throws JXTRException
    {
        // query type 1: schema
        return new JXTRDatabaseSchemaMapper(dbConn, 1, catalog, schemaPattern, tablePattern);
    }

    /**
     * Query type 2 makes generate describe only one table, so schema and table are passed into the
     * pattern slots as exact names.
     */
    public static JXTRDatabaseSchemaMapper createTableMapper(Connection dbConn,
                                                             String catalog,
                                                             String schema,
                                                             String table)
        throws JXTRException
    {
        // query type 2: table
        return new JXTRDatabaseSchemaMapper(dbConn, 2, catalog, schema, table);
    }

    //
    // Constructors
    //

    private JXTRDatabaseSchemaMapper(Connection dbConn,
                                     int queryType,
                                     String catalog,
                                     String schemaPattern,
                                     String tablePattern)
        throws JXTRException
    {
        // The base stores the query type and the selection arguments that generate later reads
        // through queryType and getColumns.
        super(dbConn, queryType, catalog, schemaPattern, tablePattern);
    }

    //
    // Public methods
    //

    public void generateSAX(XMLReader reader)
        throws JXTRException
    {
        // Rejected up front because the content handler is taken from the reader before any output
        // starts.
        if (reader == null)
        {
            throw new IllegalArgumentException();
        }
        // Events go straight to the reader's own content handler, so the caller's SAX pipeline
        // receives the whole schema document.
        handler = reader.getContentHandler();

        generate();
    }

    public Document getDOM()
        throws JXTRException
    {
        // The local handler shadows the field, so the DOM builder stays reachable after generate
        // and its finished document can be returned.
        ContentHandler2DOM handler = new ContentHandler2DOM(null);
        this.handler = handler;

        generate();

        return handler.getDocument();
    }

    public org.jdom.Document getJDOM()
        throws JXTRException
    {
        // Same flow as getDOM, but the events build a JDOM document.
        ContentHandler2JDOM handler = new ContentHandler2JDOM(null);
        this.handler = handler;

        generate();

        return handler.getDocument();
    }

    public void writeXML(Writer writer)
        throws JXTRException
    {
        // No indentation and the default encoding of the int overload.
        writeXML(writer, 0);
    }

    public void writeXML(Writer writer, String encoding)
        throws JXTRException
    {
        // Indent 0 means an empty indent string, so the output is not indented.
        writeXML(writer, encoding, 0);
    }

    public void writeXML(Writer writer, int indent)
        throws JXTRException
    {
        // UTF-8 is the encoding used whenever the caller gives none.
        writeXML(writer, "UTF-8", indent);
    }

    public void writeXML(Writer writer, String encoding, int indent)
        throws JXTRException
    {
        String indentSpace = "";
        // The indent count becomes that many spaces; for example 4 gives "    ". Zero or a
        // negative count leaves the indent string empty.
        if (indent > 0)
        {
            StringBuffer indentBuff = new StringBuffer();
            for (int i = 0; i < indent; i++)
            {
                indentBuff.append(' ');
            }
            indentSpace = indentBuff.toString();
        }

        writeXML(writer, encoding, indentSpace);
    }

    private void writeXML(Writer writer, String encoding, String indent)
        throws JXTRException
    {
        // Every writeXML overload ends here: a writer-backed handler turns the SAX events into
        // text in the given encoding and indent.
        handler = new ContentHandler2Writer(writer, encoding, indent);

        generate();
    }


    /**
     * Needs the handler field to be set first, which each public output method does. The query
     * type picks the document shape, SQL and SAX failures are rethrown as JXTRException carrying
     * the original message, and the column set is closed whatever the outcome.
     */
    void generate()
        throws JXTRException
    {
        ColumnMetaDataSet columnSet = null;
        try
        {
            // The result set holds column metadata for the catalog, schema and table selection
            // given to the constructor.
            ResultSet rs = getColumns();
            // Wraps the rows so the mapping code can walk them level by level as catalog, schema,
            // table and column.
            columnSet = new ColumnMetaDataSet4GetColumns(rs);

            // The values 2, 1 and 0 come only from createTableMapper, createSchemaMapper and
            // createCatalogMapper.
            switch(queryType)
            {
            case 2:
            {
                mapSQLTable2XMLSchemaDocument(columnSet);
            }
            break;

            case 1:
            {
                mapSQLSchema2XMLSchemaDocument(columnSet);
            }
            break;

            case 0:
            {
                mapSQLCatalog2XMLSchemaDocument(columnSet);
            }
            break;

            default:
            {
                // Reached only if queryType holds a value that no factory method sets.
                throw new JXTRException(JXTRException.INTERNAL_ERROR);
            }
            }
        }
        catch (SQLException e)
        {
            // Map JDBC errors to JXTR errors
            throw new JXTRException(JXTRException.SQL_EXCEPTION, e, new String[] { e.getMessage() });
        }
        catch (SAXException e)
        {
            // Map SAX errors to JXTR errors
            throw new JXTRException(JXTRException.SAX_EXCEPTION, e, new String[] { e.getMessage() });
        }
        finally
        {
            try
            {
                // Null when getColumns or the wrapper constructor threw, and then there is nothing
                // to close.
                if (null != columnSet)
                {
                    columnSet.close();
                }
            }
            catch (SQLException e1)
            {
            }
        }
    }

    // For XSD Schemas
    private void mapSQLTable2XMLSchemaDocument(ColumnMetaDataSet columnSet)
        throws SQLException, SAXException, JXTRException
    {
        // The schema root must be open before the metadata scan, because that scan already emits
        // the named simple types as top-level children.
        startSchema();

        // Returns catalog, then schema name, then a list of TableMetaData, with both maps sorted
        // by name.
        Map tableMap = mapSQLDataTypes2XMLSchemaDataTypes(columnSet);

        Iterator cit = tableMap.keySet().iterator();
        // Only the first catalog, its first schema and that schema's first table are turned into a
        // document. An empty result produces a schema root that holds no elements.
        if (cit.hasNext())
        {
            String catalog = (String)cit.next();
            Map catalogTables = (Map)tableMap.get(catalog);
            Iterator ait = catalogTables.keySet().iterator();
            if (ait.hasNext())
            {
                String schema = (String)ait.next();
                List schemaTables = (List)catalogTables.get(schema);
                Iterator tit = schemaTables.iterator();
                if (tit.hasNext())
                {
                    TableMetaData tmd = (TableMetaData)tit.next();
                    // Fills tmd.mappedTableName and tmd.mappedTableType, which are read just
                    // below, so this call must come before those reads.
                    mapSQLTable2XMLSchemaDataTypes(catalog, schema, tmd);
                    String elementName = tmd.mappedTableName;
                    String typeName = tmd.mappedTableType;

                    // With tableForest the table element is already declared, with the row type.
                    if (!tableForest)
                    {
                        // Without tableForest the root element is the table element, typed by the
                        // table complex type that wraps the repeating row element.
                        attribs.clear();
                        attribs.addAttribute(EMPTY, XSNAME, XSNAME, EMPTY, elementName);
                        attribs.addAttribute(EMPTY, XSTYPE, XSTYPE, EMPTY, typeName);
                        startXSElement(attribs);
                        endXSElement();
                    }
                }
            }
        }

        endSchema();
    }

    // For XSD Schemas
    private void mapSQLSchema2XMLSchemaDocument(ColumnMetaDataSet columnSet)
        throws SQLException, SAXException, JXTRException
    {
        // Same opening as the table document: the root is started first, then the simple types are
        // emitted during the scan.
        startSchema();

        Map tableMap = mapSQLDataTypes2XMLSchemaDataTypes(columnSet);

        Iterator cit = tableMap.keySet().iterator();
        if (cit.hasNext())
        {
            String catalog = (String)cit.next();
            Map catalogTables = (Map)tableMap.get(catalog);
            Iterator ait = catalogTables.keySet().iterator();
            if (ait.hasNext())
            {
                String schema = (String)ait.next();
                List schemaTables = (List)catalogTables.get(schema);
                // Emits the row and table types for every table in the schema, then the schema
                // complex type, and returns that type's name for the root element below.
                String schemaTypeName = mapSQLSchema2XMLSchemaDataTypes(catalog, schema, schemaTables);
                String xmlSchemaName = mapSQLSchemaName2XMLName(schema);

                // The single top-level element is named after the SQL schema and typed by the
                // schema complex type. Only the first schema of the first catalog is used.
                attribs.clear();
                attribs.addAttribute(EMPTY, XSNAME, XSNAME, EMPTY, xmlSchemaName);
                attribs.addAttribute(EMPTY, XSTYPE, XSTYPE, EMPTY, schemaTypeName);
                startXSElement(attribs);
                endXSElement();
            }
        }

        endSchema();
    }

    // For XSD Schemas
    private void mapSQLCatalog2XMLSchemaDocument(ColumnMetaDataSet columnSet)
        throws SQLException, SAXException, JXTRException
    {
        // The catalog document nests catalog, then schemas, then tables, and all of their types
        // are emitted before the one catalog element.
        startSchema();

        Map catalogMap = mapSQLDataTypes2XMLSchemaDataTypes(columnSet);

        Iterator cit = catalogMap.keySet().iterator();
        if (cit.hasNext())
        {
            String catalog = (String)cit.next();
            Map catalogTables = (Map)catalogMap.get(catalog);
            Iterator sit = catalogTables.keySet().iterator();
            // Each schema's complex type must exist before the catalog type refers to it by name.
            // The returned names are not kept, because mapSQLCatalog2XMLSchemaDataTypes rebuilds
            // the same names from the same arguments.
            while (sit.hasNext())
            {
                String schema = (String)sit.next();
                List tables = (List)catalogTables.get(schema);
                mapSQLSchema2XMLSchemaDataTypes(catalog, schema, tables);
            }

            // Only the first catalog, in sorted order, is mapped. An empty result leaves the
            // schema root empty.
            String catalogTypeName = mapSQLCatalog2XMLSchemaDataTypes(catalog, catalogTables);
            String xmlCatalogName = mapSQLCatalogName2XMLName(catalog);

            attribs.clear();
            attribs.addAttribute(EMPTY, XSNAME, XSNAME, EMPTY, xmlCatalogName);
            attribs.addAttribute(EMPTY, XSTYPE, XSTYPE, EMPTY, catalogTypeName);
            startXSElement(attribs);
            endXSElement();
        }

        endSchema();
    }

    /**
     * Emits the row complex type for one table and then, depending on tableForest, either a table
     * complex type or a global table element. It records the XML names in tableMD so that schema
     * types can refer to them afterwards.
     */
    private void mapSQLTable2XMLSchemaDataTypes(String catalog,
                                                String schema,
                                                TableMetaData tableMD)
        throws SQLException, SAXException
    {
        String tableName = tableMD.table;

        String xmlTableName = mapSQLTableName2XMLName(tableName);

        // Row and table type names are built from the same catalog, schema and table, so they
        // differ only by the ROWTYPE and TABLETYPE prefixes.
        String xmlRowTypeName = JXTRXMLNames.mapMultiSQLName2XMLName(ROWTYPE, catalog, schema, tableName);
        String xmlTableTypeName = JXTRXMLNames.mapMultiSQLName2XMLName(TABLETYPE, catalog, schema, tableName);

        // Later callers read these three fields, so they are only valid after this method has run
        // for the table.
        tableMD.mappedTableName = xmlTableName;
        tableMD.mappedTableType = xmlTableTypeName;
        tableMD.mappedRowType = xmlRowTypeName;

        //
        // ROW
        //
        attribs.clear();
        // The row type is an xsd:sequence of one element per column, in the order the column set
        // returned them.
        attribs.addAttribute(EMPTY, XSNAME, XSNAME, EMPTY, xmlRowTypeName);
        startXSComplexType(attribs);

        attribs.clear();
        startXSSequence(attribs);

        // column, xmlTypes and nullable are parallel lists filled together, so index i refers to
        // the same column in all three.
        int sz = tableMD.column.size();
        for (int i = 0; i < sz; i++)
        {
            String column = (String)tableMD.column.get(i);
            String xmlColumnName = mapSQLColumnName2XMLName(column);
            // This name matches a simple type already emitted during the metadata scan, which is
            // why the element can refer to it by name.
            String columnType = (String)tableMD.xmlTypes.get(i);

            attribs.clear();
            attribs.addAttribute(EMPTY, XSNAME, XSNAME, EMPTY, xmlColumnName);
            attribs.addAttribute(EMPTY, XSTYPE, XSTYPE, EMPTY, columnType);
            // A nullable column is marked either nillable="true" (when useNil is set) or
            // minOccurs="0", so a SQL NULL can be shown as an xsi:nil element or as a missing
            // element. A non-null column gets neither and so stays required.
            if (((Boolean)tableMD.nullable.get(i)).booleanValue())
            {
                if (useNil)
                {
                    attribs.addAttribute(EMPTY, XSNILLABLE, XSNILLABLE, EMPTY, "true");
                }
                else
                {
                    attribs.addAttribute(EMPTY, XSMINOCCURS, XSMINOCCURS, EMPTY, "0");
                }
            }

            startXSElement(attribs);
            endXSElement();
        }

        endXSSequence();
        endXSComplexType();

        //
        // TABLE
        //
        if (!tableForest)
        {
            // The table type holds any number of elements named "row" (from zero to unbounded),
            // each typed by the row type.
            attribs.clear();
            attribs.addAttribute(EMPTY, XSNAME, XSNAME, EMPTY, xmlTableTypeName);
            startXSComplexType(attribs);

            attribs.clear();
            startXSSequence(attribs);

            attribs.clear();
            attribs.addAttribute(EMPTY, XSNAME, XSNAME, EMPTY, "row");
            attribs.addAttribute(EMPTY, XSTYPE, XSTYPE, EMPTY, xmlRowTypeName);
            attribs.addAttribute(EMPTY, XSMINOCCURS, XSMINOCCURS, EMPTY, "0");
            attribs.addAttribute(EMPTY, XSMAXOCCURS, XSMAXOCCURS, EMPTY, "unbounded");
            startXSElement(attribs);
            endXSElement();

            endXSSequence();
            endXSComplexType();
        }
        else // tableForest
        {
            // With tableForest there is no wrapper type. A global element named after the table
            // takes the row type directly, and each XML element stands for one row.
            attribs.clear();
            attribs.addAttribute(EMPTY, XSNAME, XSNAME, EMPTY, xmlTableName);
            attribs.addAttribute(EMPTY, XSTYPE, XSTYPE, EMPTY, xmlRowTypeName);
            startXSElement(attribs);
            endXSElement();
        }
    }

    /**
     * Returns the schema complex type name. It must first map every table, because the second loop
     * reads the mapped names that the first loop stores.
     */
    private String mapSQLSchema2XMLSchemaDataTypes(String catalog,
                                                   String schema,
                                                   List schemaTables)
        throws SQLException, SAXException
    {
        Iterator it = schemaTables.iterator();
        while (it.hasNext())
        {
            TableMetaData tableMD = (TableMetaData)it.next();
            mapSQLTable2XMLSchemaDataTypes(catalog, schema, tableMD);
        }

        // null for the table part makes the name depend only on catalog and schema, which matches
        // the call in mapSQLCatalog2XMLSchemaDataTypes.
        String xmlSchemaTypeName = JXTRXMLNames.mapMultiSQLName2XMLName(SCHEMATYPE, catalog, schema, null);

        attribs.clear();
        attribs.addAttribute(EMPTY, XSNAME, XSNAME, EMPTY, xmlSchemaTypeName);
        startXSComplexType(attribs);

        // With tableForest each table repeats, which xsd:all does not allow, so a sequence holds
        // them.
        attribs.clear();
        if (tableForest) startXSSequence(attribs); else startXSAll(attribs);

        // Second pass over the same list, so every table's mappedTableName, mappedTableType and
        // mappedRowType are already set.
        it = schemaTables.iterator();
        while (it.hasNext())
        {
            TableMetaData tableMD = (TableMetaData)it.next();

            attribs.clear();
            attribs.addAttribute(EMPTY, XSNAME, XSNAME, EMPTY, tableMD.mappedTableName);
            if (!tableForest)
            {
                attribs.addAttribute(EMPTY, XSTYPE, XSTYPE, EMPTY, tableMD.mappedTableType);
            }
            else // tableForest
            {
                attribs.addAttribute(EMPTY, XSTYPE, XSTYPE, EMPTY, tableMD.mappedRowType);
                attribs.addAttribute(EMPTY, XSMINOCCURS, XSMINOCCURS, EMPTY, "0");
                attribs.addAttribute(EMPTY, XSMAXOCCURS, XSMAXOCCURS, EMPTY, "unbounded");
            }
            startXSElement(attribs);
            endXSElement();
        }

        if (tableForest) endXSSequence(); else endXSAll();
        endXSComplexType();

        return xmlSchemaTypeName;
    }

    /**
     * Emits the catalog complex type and returns its name. It needs each schema complex type to be
     * emitted already, under the name rebuilt here.
     */
    private String mapSQLCatalog2XMLSchemaDataTypes(String catalog,
                                                    Map catalogSchema)
        throws SQLException, SAXException
    {

        String xmlCatalogTypeName = JXTRXMLNames.mapMultiSQLName2XMLName(CATALOGTYPE, catalog, null, null);

        attribs.clear();
        attribs.addAttribute(EMPTY, XSNAME, XSNAME, EMPTY, xmlCatalogTypeName);
        startXSComplexType(attribs);

        // xsd:all suits this because each schema appears at most once inside the catalog element.
        attribs.clear();
        startXSAll(attribs);

        Iterator it = catalogSchema.keySet().iterator();
        while (it.hasNext())
        {
            String schema = (String)it.next();
            String xmlSchemaName = mapSQLSchemaName2XMLName(schema);
            // Built with the same arguments as in mapSQLSchema2XMLSchemaDataTypes, so the
            // reference resolves to the type emitted there.
            String xmlSchemaTypeName = JXTRXMLNames.mapMultiSQLName2XMLName(SCHEMATYPE, catalog, schema, null);

            attribs.clear();
            attribs.addAttribute(EMPTY, XSNAME, XSNAME, EMPTY, xmlSchemaName);
            attribs.addAttribute(EMPTY, XSTYPE, XSTYPE, EMPTY, xmlSchemaTypeName);
            startXSElement(attribs);
            endXSElement();
        }

        endXSAll();
        endXSComplexType();

        return xmlCatalogTypeName;
    }

    /**
     * Builds the name of the simple type for the current column from its type code and, where it
     * matters, its size. Columns with equal facets therefore share one name: DECIMAL with
     * precision 10 and scale 2 gives "DECIMAL_10_2", and VARCHAR with display size 40 gives
     * "VARCHAR_40". Unsupported codes throw UNSUPPORTED_TYPE.
     */
    private String mapSQLDataType2XMLName(ColumnMetaDataSet columnSet)
        throws SQLException, JXTRException
    {
        StringBuffer xmlNameBuff = new StringBuffer();

        int dataType = columnSet.getColumnType();
        switch(dataType)
        {
        // Types that carry no size in their name, such as BOOLEAN, INTEGER, BIGINT, REAL, DOUBLE
        // and DATE, share one simple type across all columns.
        case Types.BIT:
        case BOOLEAN:
        {
            xmlNameBuff.append("BOOLEAN");
        }
        break;

        // TINYINT is folded into the "SMALLINT" name, so both share the type emitted for whichever
        // of them is seen first.
        case Types.TINYINT:
        case Types.SMALLINT:
        {
            xmlNameBuff.append("SMALLINT");
        }
        break;

        case Types.INTEGER:
        {
            xmlNameBuff.append("INTEGER");
        }
        break;

        case Types.BIGINT:
        {
            xmlNameBuff.append("BIGINT");
        }
        break;

        case Types.REAL:
        {
            xmlNameBuff.append("REAL");
        }
        break;

        // FLOAT carries its precision in the name, for example "FLOAT_53", while DOUBLE has one
        // name for all columns.
        case Types.FLOAT:
        {
            xmlNameBuff.append("FLOAT").append('_').append(columnSet.getPrecision());
        }
        break;

        case Types.DOUBLE:
        {
            xmlNameBuff.append("DOUBLE");
        }
        break;

        case Types.NUMERIC:
        {
            xmlNameBuff.append("NUMERIC").append('_').append(columnSet.getPrecision()).append('_').append(columnSet.getScale());
        }
        break;

        case Types.DECIMAL:
        {
            xmlNameBuff.append("DECIMAL").append('_').append(columnSet.getPrecision()).append('_').append(columnSet.getScale());
        }
        break;

        // CHAR and VARCHAR get separate names even at equal size, because CHAR maps to a fixed
        // xsd:length and VARCHAR to xsd:maxLength.
        case Types.CHAR:
        {
            xmlNameBuff.append("CHAR").append('_').append(columnSet.getColumnDisplaySize());
        }
        break;

        case Types.VARCHAR:
        {
            xmlNameBuff.append("VARCHAR").append('_').append(columnSet.getColumnDisplaySize());
        }
        break;

        // LONGVARCHAR and CLOB share one name per display size and both get a maxLength facet, so
        // sharing the first-emitted type is consistent.
        case Types.LONGVARCHAR:
        case Types.CLOB:
        {
            xmlNameBuff.append("CLOB").append('_').append(columnSet.getColumnDisplaySize());
        }
        break;

        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.BLOB:
        {
            xmlNameBuff.append("BLOB").append('_').append(columnSet.getColumnDisplaySize());
        }
        break;

        case Types.DATE:
        {
            xmlNameBuff.append("DATE");
        }
        break;

        case Types.TIME:
        {
            // The fractional-seconds digit count comes from calcTimePrecision applied to the
            // display size, and is the same value the TIME pattern uses.
            xmlNameBuff.append("TIME").append('_').append(calcTimePrecision(columnSet.getColumnDisplaySize()));
        }
        break;

        case Types.TIMESTAMP:
        {
            xmlNameBuff.append("TIMESTAMP").append('_').append(calcTimePrecision(columnSet.getColumnDisplaySize()));
        }
        break;

        default:
        {
            throw new JXTRException(JXTRException.UNSUPPORTED_TYPE, new String [] { Integer.toString(dataType) });
        }
        }

        return xmlNameBuff.toString();
    }

    /**
     * Walks the column set catalog by catalog, schema by schema, table by table and column by
     * column. It builds the nested sorted maps, fills each table's parallel lists, and emits the
     * named simple type the first time each type name appears.
     */
    private Map mapSQLDataTypes2XMLSchemaDataTypes(ColumnMetaDataSet columnSet)
        throws SQLException, SAXException, JXTRException
    {
        // Used only as a set of type names already emitted. Values are always null, and only
        // containsKey is checked.
        Map schemaTypes = new HashMap();
        // TreeMap keeps catalogs, and the schema maps below keep schemas, sorted by name, which
        // decides what "first" means in the document methods.
        Map tableMap = new TreeMap();
        while (columnSet.nextCatalog())
        {
            Map schemaMap = new TreeMap();
            tableMap.put(columnSet.getCatalogName(), schemaMap);
            while (columnSet.nextSchema())
            {
                List schemaTables = new ArrayList();
                schemaMap.put(columnSet.getSchemaName(), schemaTables);
                String xmlTypeName = null;
                while (columnSet.nextTable())
                {
                    TableMetaData tmd = new TableMetaData();
                    schemaTables.add(tmd);
                    tmd.table = columnSet.getTableName();
                    while (columnSet.nextColumn())
                    {
                        // Computed before the duplicate check, because each column needs its type
                        // name even when the type was already emitted.
                        xmlTypeName = mapSQLDataType2XMLName(columnSet);
                        tmd.column.add(columnSet.getColumnName());
                        tmd.xmlTypes.add(xmlTypeName);
                        tmd.nullable.add(columnSet.isNullable() ? Boolean.TRUE : Boolean.FALSE);
                        // For example, two VARCHAR(40) columns both map to "VARCHAR_40", so the
                        // second skips emission and only refers to the type.
                        if (schemaTypes.containsKey(xmlTypeName))
                        {
                            continue;
                        }
                        // Marked before emission, and the facets come from the column that is
                        // current at this moment.
                        schemaTypes.put(xmlTypeName, null); // indicate we've seen it before
                        mapSQLDataType2NamedXMLSchemaType(columnSet, xmlTypeName);
                    }
                }
            }
        }

        return tableMap;
    }

    /**
     * Thin wrapper that passes the name on. With a null name the simple type would be emitted
     * without a name attribute.
     */
    private void mapSQLDataType2NamedXMLSchemaType(ColumnMetaDataSet columnSet,
                                                   String xmlTypeName)
        throws SQLException, SAXException, JXTRException
    {
        mapSQLDataType2XMLSchemaType(columnSet, xmlTypeName);
    }

    /**
     * Emits one xsd:simpleType, whose restriction base and facets are derived from the current
     * column's type code, precision, scale or display size. For binary columns the base depends on
     * binaryEncoding. Unsupported codes throw UNSUPPORTED_TYPE.
     */
    private void mapSQLDataType2XMLSchemaType(ColumnMetaDataSet columnSet,
                                              String xmlTypeName)
        throws SQLException, SAXException, JXTRException
    {
        int dataType = columnSet.getColumnType();
        switch(dataType)
        {
        case Types.LONGVARCHAR:
        case Types.VARCHAR:
        case Types.CHAR:
        case Types.CLOB:
        {
            // The display size becomes the length facet value, for example "40" for a VARCHAR of
            // display size 40.
            String maxLength = Integer.toString(columnSet.getColumnDisplaySize());

            attribs.clear();
            if (null != xmlTypeName)
            {
                attribs.addAttribute(EMPTY, XSNAME, XSNAME, EMPTY, xmlTypeName);
            }
            startXSSimpleType(attribs);

            attribs.clear();
            attribs.addAttribute(EMPTY, XSBASE, XSBASE, EMPTY, XSSTRING_QNAME);
            startXSRestriction(attribs);

            // CHAR gets a fixed length, the other string types a maximum length.
            String lengthString = (dataType == Types.CHAR) ? XSLENGTH : XSMAXLENGTH;
            String lengthString_QNAME = (dataType == Types.CHAR) ? XSLENGTH_QNAME : XSMAXLENGTH_QNAME;

            attribs.clear();
            attribs.addAttribute(EMPTY, XSVALUE, XSVALUE, EMPTY, maxLength);
            // Facet elements are emitted with direct handler calls because there are no start and
            // end helpers for length facets.
            handler.startElement("http://www.w3.org/2001/XMLSchema", lengthString, lengthString_QNAME, attribs);
            handler.endElement("http://www.w3.org/2001/XMLSchema", lengthString, lengthString_QNAME);

            endXSRestriction();
            endXSSimpleType();
        }
        break;

        case Types.DECIMAL:
        case Types.NUMERIC:
        {
            // Precision and scale become totalDigits and fractionDigits. For example,
            // DECIMAL(10,2) gives totalDigits 10 and fractionDigits 2.
            String totalDigits = Integer.toString(columnSet.getPrecision());
            String fractionDigits = Integer.toString(columnSet.getScale());

            attribs.clear();
            if (null != xmlTypeName)
            {
                attribs.addAttribute(EMPTY, XSNAME, XSNAME, EMPTY, xmlTypeName);
            }
            startXSSimpleType(attribs);

            attribs.clear();
            attribs.addAttribute(EMPTY, XSBASE, XSBASE, EMPTY, XSDECIMAL_QNAME);
            startXSRestriction(attribs);

            attribs.clear();
            attribs.addAttribute(EMPTY, XSVALUE, XSVALUE, EMPTY, totalDigits);
            handler.startElement("http://www.w3.org/2001/XMLSchema", XSTOTALDIGITS, XSTOTALDIGITS_QNAME, attribs);
            handler.endElement("http://www.w3.org/2001/XMLSchema", XSTOTALDIGITS, XSTOTALDIGITS_QNAME);

            attribs.clear();
            attribs.addAttribute(EMPTY, XSVALUE, XSVALUE, EMPTY, fractionDigits);
            handler.startElement("http://www.w3.org/2001/XMLSchema", XSFRACTIONDIGITS, XSFRACTIONDIGITS_QNAME, attribs);
            handler.endElement("http://www.w3.org/2001/XMLSchema", XSFRACTIONDIGITS, XSFRACTIONDIGITS_QNAME);

            endXSRestriction();
            endXSSimpleType();
        }
        break;

        case Types.BIGINT:
        case Types.INTEGER:
        case Types.SMALLINT:
        case Types.TINYINT:
        {
            String maxInclusive = null;
            String minInclusive = null;

            // The bounds are chosen by type code. INTEGER, SMALLINT and TINYINT all get the int
            // range -2147483648 to 2147483647.
            switch(dataType)
            {
            case Types.BIGINT:
            {
                // BIGINT uses the long range -9223372036854775808 to 9223372036854775807 on an
                // xsd:integer base.
                minInclusive = Long.toString(Long.MIN_VALUE);
                maxInclusive = Long.toString(Long.MAX_VALUE);
            }
            break;

            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
            {
                minInclusive = Integer.toString(Integer.MIN_VALUE);
                maxInclusive = Integer.toString(Integer.MAX_VALUE);
            }
            break;

            default:
            {
                throw new JXTRException(JXTRException.INTERNAL_ERROR);
            }
            }

            attribs.clear();
            if (null != xmlTypeName)
            {
                attribs.addAttribute(EMPTY, XSNAME, XSNAME, EMPTY, xmlTypeName);
            }
            startXSSimpleType(attribs);

            attribs.clear();
            attribs.addAttribute(EMPTY, XSBASE, XSBASE, EMPTY, XSINTEGER_QNAME);
            startXSRestriction(attribs);

            attribs.clear();
            // maxInclusive is emitted before minInclusive. The base stays xsd:integer, and these
            // facets carry the range.
            attribs.addAttribute(EMPTY, XSVALUE, XSVALUE, EMPTY, maxInclusive);
            handler.startElement("http://www.w3.org/2001/XMLSchema", XSMAXINCLUSIVE, XSMAXINCLUSIVE_QNAME, attribs);
            handler.endElement("http://www.w3.org/2001/XMLSchema", XSMAXINCLUSIVE, XSMAXINCLUSIVE_QNAME);

            attribs.clear();
            attribs.addAttribute(EMPTY, XSVALUE, XSVALUE, EMPTY, minInclusive);
            handler.startElement("http://www.w3.org/2001/XMLSchema", XSMININCLUSIVE, XSMININCLUSIVE_QNAME, attribs);
            handler.endElement("http://www.w3.org/2001/XMLSchema", XSMININCLUSIVE, XSMININCLUSIVE_QNAME);

            endXSRestriction();
            endXSSimpleType();
        }
        break;

        case Types.REAL:
        case Types.FLOAT:
        case Types.DOUBLE:
        {
            // REAL maps to xsd:float. FLOAT and DOUBLE map to xsd:double, and the restriction adds
            // no facets.
            String xsType = null;

            switch(dataType)
            {
            case Types.FLOAT:
            case Types.DOUBLE:
            {
                xsType = XSDOUBLE_QNAME;
            }
            break;

            case Types.REAL:
            {
                xsType = XSFLOAT_QNAME;
            }
            break;

            default:
            {
                throw new JXTRException(JXTRException.INTERNAL_ERROR);
            }
            }

            attribs.clear();
            if (null != xmlTypeName)
            {
                attribs.addAttribute(EMPTY, XSNAME, XSNAME, EMPTY, xmlTypeName);
            }
            startXSSimpleType(attribs);

            attribs.clear();
            attribs.addAttribute(EMPTY, XSBASE, XSBASE, EMPTY, xsType);
            startXSRestriction(attribs);

            // TODO Float precision

            endXSRestriction();
            endXSSimpleType();
        }
        break;

        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.BLOB:
        {
            // The display size becomes the maxLength facet of the binary type.
            String maxLength = Integer.toString(columnSet.getColumnDisplaySize());

            String xsType = null;

            // binaryEncoding 2: hex, 1: base64
            if (binaryEncoding == 2)
            {
                xsType = "xsd:hexBinary";
            }
            else if (binaryEncoding == 1)
            {
                xsType = "xsd:base64Binary";
            }
            else
            {
                throw new JXTRException(JXTRException.INTERNAL_ERROR);
            }

            // Any binaryEncoding other than 1 or 2 has already thrown INTERNAL_ERROR, so xsType is
            // never null here.
            attribs.clear();
            if (null != xmlTypeName)
            {
                attribs.addAttribute(EMPTY, XSNAME, XSNAME, EMPTY, xmlTypeName);
            }
            startXSSimpleType(attribs);

            attribs.clear();
            attribs.addAttribute(EMPTY, XSBASE, XSBASE, EMPTY, xsType);
            startXSRestriction(attribs);

            attribs.clear();
            attribs.addAttribute(EMPTY, XSVALUE, XSVALUE, EMPTY, maxLength);
            handler.startElement("http://www.w3.org/2001/XMLSchema", XSMAXLENGTH, XSMAXLENGTH_QNAME, attribs);
            handler.endElement("http://www.w3.org/2001/XMLSchema", XSMAXLENGTH, XSMAXLENGTH_QNAME);

            endXSRestriction();
            endXSSimpleType();
        }
        break;

        case BOOLEAN:
        case Types.BIT:
        {
            attribs.clear();
            if (null != xmlTypeName)
            {
                attribs.addAttribute(EMPTY, XSNAME, XSNAME, EMPTY, xmlTypeName);
            }
            startXSSimpleType(attribs);

            attribs.clear();
            attribs.addAttribute(EMPTY, XSBASE, XSBASE, EMPTY, XSBOOLEAN_QNAME);
            startXSRestriction(attribs);

            endXSRestriction();
            endXSSimpleType();
        }
        break;

        case Types.DATE:
        {
            attribs.clear();
            if (null != xmlTypeName)
            {
                attribs.addAttribute(EMPTY, XSNAME, XSNAME, EMPTY, xmlTypeName);
            }
            // Date values are also limited by a pattern of four, two and two Unicode decimal
            // digits joined by hyphens.
            startXSSimpleType(attribs);

            attribs.clear();
            attribs.addAttribute(EMPTY, XSBASE, XSBASE, EMPTY, XSDATE_QNAME);
            startXSRestriction(attribs);

            // TODO timezone
            String pattern = "\\p{Nd}{4}-\\p{Nd}{2}-\\p{Nd}{2}";

            attribs.clear();
            attribs.addAttribute(EMPTY, XSVALUE, XSVALUE, EMPTY, pattern);
            startXSPattern(attribs);
            endXSPattern();

            endXSRestriction();
            endXSSimpleType();
        }
        break;

        case Types.TIME:
        {
            // A positive precision adds a fractional-seconds part with exactly that many digits.
            // For example, precision 3 gives "\p{Nd}{2}:\p{Nd}{2}:\p{Nd}{2}.\p{Nd}{3}", while 0
            // leaves plain hh:mm:ss digits.
            int precision = calcTimePrecision(columnSet.getColumnDisplaySize());
            String pattern = "\\p{Nd}{2}:\\p{Nd}{2}:\\p{Nd}{2}";
            if (precision > 0)
            {
                StringBuffer buf = new StringBuffer(pattern);
                buf.append(".\\p{Nd}{").append(precision).append("}");
                pattern = buf.toString();
            }

            attribs.clear();
            if (null != xmlTypeName)
            {
                attribs.addAttribute(EMPTY, XSNAME, XSNAME, EMPTY, xmlTypeName);
            }
            startXSSimpleType(attribs);

            attribs.clear();
            attribs.addAttribute(EMPTY, XSBASE, XSBASE, EMPTY, XSTIME_QNAME);
            startXSRestriction(attribs);

            // TODO timezone

            attribs.clear();
            attribs.addAttribute(EMPTY, XSVALUE, XSVALUE, EMPTY, pattern);
            startXSPattern(attribs);
            endXSPattern();

            endXSRestriction();
            endXSSimpleType();
        }
        break;

        case Types.TIMESTAMP:
        {
            // Same rule as TIME, applied to the date, "T" and time pattern on an xsd:dateTime
            // base.
            int precision = calcTimePrecision(columnSet.getColumnDisplaySize());
            String pattern = "\\p{Nd}{4}-\\p{Nd}{2}-\\p{Nd}{2}T\\p{Nd}{2}:\\p{Nd}{2}:\\p{Nd}{2}";
            if (precision > 0)
            {
                StringBuffer buf = new StringBuffer(pattern);
                buf.append(".\\p{Nd}{").append(precision).append("}");
                pattern = buf.toString();
            }

            attribs.clear();
            if (null != xmlTypeName)
            {
                attribs.addAttribute(EMPTY, XSNAME, XSNAME, EMPTY, xmlTypeName);
            }
            startXSSimpleType(attribs);

            attribs.clear();
            attribs.addAttribute(EMPTY, XSBASE, XSBASE, EMPTY, XSDATETIME_QNAME);
            startXSRestriction(attribs);

            // TODO timezone
            attribs.clear();
            attribs.addAttribute(EMPTY, XSVALUE, XSVALUE, EMPTY, pattern);
            startXSPattern(attribs);
            endXSPattern();

            endXSRestriction();
            endXSSimpleType();
        }
        break;

        default:
        {
            throw new JXTRException(JXTRException.UNSUPPORTED_TYPE, new String [] { Integer.toString(dataType) });
        }
        }
    }

    //
    // Private methods
    //

    private void startSchema()
        throws SAXException
    {
        // Prefix mappings are started before the root element, so SAX consumers bind xsd, sqlxml
        // and the default namespace on the xsd:schema element.
        handler.startDocument();
        handler.startPrefixMapping("xsd", "http://www.w3.org/2001/XMLSchema");
        if (null != SQLXMLNS)
        {
            handler.startPrefixMapping("sqlxml", SQLXMLNS);
        }
        attribs.clear();
        // A null or empty targetNamespace leaves attribs empty, so the root then has no
        // targetNamespace or elementFormDefault attribute.
        if (null != targetNamespace && targetNamespace.length() > 0)
        {
            handler.startPrefixMapping(null/*default*/, targetNamespace);
            attribs.addAttribute(EMPTY, "targetNamespace", "targetNamespace", EMPTY, targetNamespace);
            attribs.addAttribute(EMPTY, "elementFormDefault", "elementFormDefault", EMPTY, "qualified");
        }
        // Stays open until endSchema, so every type and element emitted in between becomes a child
        // of the root.
        handler.startElement("http://www.w3.org/2001/XMLSchema", XSSCHEMA, XSSCHEMA_QNAME, attribs);
        // Import the sqlXML schema when its namespace is set
        if (null != SQLXMLNS)
        {
            // The import points at SQLXMLXSDURL so the sqlxml prefix declared above can be
            // resolved.
            attribs.clear();
            attribs.addAttribute(EMPTY, "namespace", "namespace", EMPTY, SQLXMLNS);
            attribs.addAttribute(EMPTY, "schemaLocation", "schemaLocation", EMPTY, SQLXMLXSDURL);
            handler.startElement("http://www.w3.org/2001/XMLSchema", XSIMPORT, XSIMPORT_QNAME, attribs);
            handler.endElement("http://www.w3.org/2001/XMLSchema", XSIMPORT, XSIMPORT_QNAME);
        }
    }

    /**
     * Closes the document in reverse order of startSchema: the root element, then the prefix
     * mappings, then endDocument.
     */
    private void endSchema()
        throws SAXException
    {
        handler.endElement("http://www.w3.org/2001/XMLSchema", XSSCHEMA, XSSCHEMA_QNAME);
        handler.endPrefixMapping("xsd");
        handler.endPrefixMapping("sqlxml");
        handler.endDocument();
    }

    /**
     * Each start and end pair below emits an element in the XML Schema namespace with the xsd:
     * prefix, and the callers keep the pairs nested.
     */
    private void startXSSimpleType(Attributes attribs)
        throws SAXException
    {
        handler.startElement("http://www.w3.org/2001/XMLSchema", XSSIMPLETYPE, XSSIMPLETYPE_QNAME, attribs);
    }

    private void endXSSimpleType()
        throws SAXException
    {
        handler.endElement("http://www.w3.org/2001/XMLSchema", XSSIMPLETYPE, XSSIMPLETYPE_QNAME);
    }

    private void startXSComplexType(Attributes attribs)
        throws SAXException
    {
        handler.startElement("http://www.w3.org/2001/XMLSchema", XSCOMPLEXTYPE, XSCOMPLEXTYPE_QNAME, attribs);
    }

    private void endXSComplexType()
        throws SAXException
    {
        handler.endElement("http://www.w3.org/2001/XMLSchema", XSCOMPLEXTYPE, XSCOMPLEXTYPE_QNAME);
    }

    private void startXSAll(Attributes attribs)
        throws SAXException
    {
        handler.startElement("http://www.w3.org/2001/XMLSchema", XSALL, XSALL_QNAME, attribs);
    }

    private void endXSAll()
        throws SAXException
    {
        handler.endElement("http://www.w3.org/2001/XMLSchema", XSALL, XSALL_QNAME);
    }

    private void startXSElement(Attributes attribs)
        throws SAXException
    {
        handler.startElement("http://www.w3.org/2001/XMLSchema", XSELEMENT, XSELEMENT_QNAME, attribs);
    }

    private void endXSElement()
        throws SAXException
    {
        handler.endElement("http://www.w3.org/2001/XMLSchema", XSELEMENT, XSELEMENT_QNAME);
    }

    private void startXSSequence(Attributes attribs)
        throws SAXException
    {
        handler.startElement("http://www.w3.org/2001/XMLSchema", XSSEQUENCE, XSSEQUENCE_QNAME, attribs);
    }

    private void endXSSequence()
        throws SAXException
    {
        handler.endElement("http://www.w3.org/2001/XMLSchema", XSSEQUENCE, XSSEQUENCE_QNAME);
    }

    private void startXSRestriction(Attributes attribs)
        throws SAXException
    {
        handler.startElement("http://www.w3.org/2001/XMLSchema", XSRESTRICTION, XSRESTRICTION_QNAME, attribs);
    }

    private void endXSRestriction()
        throws SAXException
    {
        handler.endElement("http://www.w3.org/2001/XMLSchema", XSRESTRICTION, XSRESTRICTION_QNAME);
    }

    private void startXSPattern(Attributes attribs)
        throws SAXException
    {
        handler.startElement("http://www.w3.org/2001/XMLSchema", XSPATTERN, XSPATTERN_QNAME, attribs);
    }

    private void endXSPattern()
        throws SAXException
    {
        handler.endElement("http://www.w3.org/2001/XMLSchema", XSPATTERN, XSPATTERN_QNAME);
    }

    public String deriveQualifiedColumnName(ColumnMetaDataSet columnSet)
        throws SQLException
    {
        // Joins the non-empty parts with dots. For catalog "C", an empty schema, table "T" and
        // column "X" the result is "C.T.X". A null or empty part is skipped together with its dot.
        StringBuffer buffer = new StringBuffer();
        String  name;

        // Qualify with "." notation: catalog.schema.table.column
        if (null != (name = columnSet.getCatalogName()) && name.length() > 0)
        {
            buffer.append(name).append('.');
        }

        if (null != (name = columnSet.getSchemaName()) && name.length() > 0)
        {
            buffer.append(name).append('.');
        }

        if (null != (name = columnSet.getTableName()) && name.length() > 0)
        {
            buffer.append(name).append('.');
        }

        if (null != (name = columnSet.getColumnName()) && name.length() > 0)
        {
            buffer.append(name);
        }

        return buffer.toString();
    }

    // Keep a mapping between SQL and XML names for the table column
    class TableMetaData
    {
        /**
         * SQL table name as returned by the column set. The three mapped fields below stay null
         * until mapSQLTable2XMLSchemaDataTypes runs for this table.
         */
        String table;
        String mappedTableName;
        String mappedTableType;
        String mappedRowType;
        /**
         * Parallel lists, one entry per column in scan order: the SQL column name, a Boolean for
         * nullability, and the simple type name.
         */
        List column = new ArrayList();
        List nullable = new ArrayList();
        List xmlTypes = new ArrayList();
    }
}

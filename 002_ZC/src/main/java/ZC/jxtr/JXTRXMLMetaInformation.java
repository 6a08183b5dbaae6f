/*
 * Derives a DTD or an XML Schema from a tree of JXTRXMLConstructorNode objects reached from a
 * JXTRXMLConstructor's root. Both outputs start with the same recursive scan, getNodeXmlMetaInfo.
 * It fills a map of XMLElementMetaInfo records (content flags, content lists, attributes) and, for
 * schemas, a map of XMLNamespaceMetaInfo records that group top-level declarations by namespace
 * URI. generateDTD then writes one ELEMENT and ATTLIST declaration per record. The
 * generateXMLSchema overloads attach writers to chosen namespaces, and writeXMLSchema sends each
 * namespace's declarations through the writeXMLSchema* helpers, which recurse through elements,
 * queries and containers to emit nested xsd markup. The schema helpers share the instance's
 * indentation buffer and store global type names on element records as they write.
 */
package ZC.jxtr;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Types;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Each generator call builds fresh metadata maps; the indentation buffer persists across calls on
 * one instance.
 */
class JXTRXMLMetaInformation
{
    /**
     * Grouping modes for getNodeXmlMetaInfo. QNAME keys records on the element's prefixed name
     * alone, so every item anywhere merges into one record. QNAME_PATH prepends the ancestor
     * element path, so root/order/item and root/stock/item stay apart.
     */
    final static int METAINFO_GROUP_BY_QNAME = 0;
    final static int METAINFO_GROUP_BY_QNAME_PATH = 1;

    /**
     * Bit indices into XMLElementMetaInfo.contentModel; CONTENT_BIT_COUNT sizes the BitSet and
     * stays one above the highest index.
     */
    final static int CONTENT_HAS_DATA = 0;
    final static int CONTENT_HAS_ELEMENT = 1;
    final static int CONTENT_HAS_ATTRIBUTE = 2;
    final static int CONTENT_HAS_NAMESPACE = 3;
    final static int CONTENT_HAS_QUERY = 4;
    final static int CONTENT_BIT_COUNT = 5;

    /**
     * Bound to the xsd prefix in every generated schema.
     */
    private final static String XMLSCHEMA_NAMESPACE = "http://www.w3.org/2001/XMLSchema";
    /**
     * This namespace gets no schema of its own, and attributes in it are left out of generated
     * attribute lists.
     */
    private final static String XMLSCHEMA_NAMESPACE_INSTANCE = "http://www.w3.org/2001/XMLSchema-instance";

    private int xmlSchemaGlobalComplexTypeCounter;
    /**
     * Spaces shared by every getIdent call; it only grows, and shorter indents are served as
     * prefixes of it.
     */
    private final StringBuffer indentBuffer;

    JXTRXMLMetaInformation()
    {
        xmlSchemaGlobalComplexTypeCounter = 0;
        indentBuffer = new StringBuffer(0);
    }

    //*****************************************************************************************************************
    // DTDGenerator implementation
   
    void generateDTD(JXTRXMLConstructor built, Writer schema) throws JXTRException
    {
        try
        {
            HashMap elementsMetaInfo = new HashMap();
            // Plain qualified names as keys make all occurrences of one name share a record,
            // matching the global scope of DTD declarations. fullDescent true pulls elements found
            // inside queries into the enclosing element's content lists, and the null namespace
            // map switches namespace bookkeeping off.
            getNodeXmlMetaInfo(elementsMetaInfo, null, built.root, METAINFO_GROUP_BY_QNAME, true, false);

            // HashMap order decides the order of the written declarations, so it is not document
            // order.
            Iterator elementIterator = elementsMetaInfo.keySet().iterator();
            while (elementIterator.hasNext())
            {
                String elementQName = (String)elementIterator.next();
                JXTRXMLMetaInformation.XMLElementMetaInfo elementMetaInfo = ((JXTRXMLMetaInformation.XMLElementMetaInfo)elementsMetaInfo.get(elementQName));
                int modelCount = elementMetaInfo.contentModels.size();
                // A prefix bound to two different URIs under one element name cannot be expressed
                // in a DTD, so generation stops at the first such element and reports the
                // offending xmlns name.
                if (elementMetaInfo.namespacePrefixRedefinition)
                    throw new JXTRException(JXTRException.DTD_NAMESPACE_CONFLICT, new Object[] { buildNamespaceQName(elementMetaInfo.namespacePrefixRedefinitionNode, false) });
                else if (elementMetaInfo.contentModel.get(CONTENT_HAS_DATA) && !elementMetaInfo.contentModel.get(CONTENT_HAS_ELEMENT))
                {
                    // Data without element children gives a text-only model.
                    schema.write("<!ELEMENT " + elementQName + " (#PCDATA) >" + System.getProperty("line.separator"));
                }
                else if (modelCount == 0) //Empty
                {
                    // No occurrence of the element stored a content list, so it has neither data
                    // nor element children; its attributes can still follow.
                    schema.write("<!ELEMENT " + elementQName + " EMPTY >" + System.getProperty("line.separator"));
                }
                else if (elementMetaInfo.contentModel.get(CONTENT_HAS_ELEMENT) && !elementMetaInfo.contentModel.get(CONTENT_HAS_DATA) && !elementMetaInfo.commonPrefix)
                {
                    //Element only
                    schema.write("<!ELEMENT " + elementQName + " ");
                    // Each distinct content list becomes one alternative. Two lists with children
                    // a,b and c write <!ELEMENT e ((a?,b?)|(c?))>.
                    if (modelCount > 1) schema.write("(");
                    for (int i = 0; i < modelCount; i++)
                    {
                        LinkedList contents = (LinkedList)elementMetaInfo.contentModels.get(i);
                        if (i > 0) schema.write("|");
                        // Index 0 of each list is that occurrence's own element node, and the
                        // recursive writer reads its children directly, so queries and containers
                        // under it are rendered too.
                        generateElementOnlyContent(((JXTRXMLConstructorNode)contents.get(0)), schema, false);
                    }
                    if (modelCount > 1) schema.write(")");
                    schema.write(">" + System.getProperty("line.separator"));
                }
                else
                {
                    //Mixed
                    char choiceSeparator = '|';
                    // This branch handles text mixed with elements, and content lists that share a
                    // first child name (commonPrefix). All child element names across all lists
                    // merge into one repeatable choice. Lists [e,a,b] and [e,a,c] give (a|b|c)*,
                    // and with data (#PCDATA|a|b|c)*.
                    schema.write("<!ELEMENT " + elementQName + " (");
                    StringBuffer mixedContentsBuffer = new StringBuffer();
                    for (int i = 0; i < modelCount; i++)
                    {
                        LinkedList contents = (LinkedList)elementMetaInfo.contentModels.get(i);
                        // #PCDATA has to lead a mixed model, so it is added once before the first
                        // list's names.
                        if (i == 0 && elementMetaInfo.contentModel.get(CONTENT_HAS_ELEMENT) && elementMetaInfo.contentModel.get(CONTENT_HAS_DATA))
                            mixedContentsBuffer.append("#PCDATA|");

                        for (int j = 1; j < contents.size(); j++)
                        {
                            JXTRXMLConstructorNode child = (JXTRXMLConstructorNode)contents.get(j);
                            if (child.type == 2)
                            {
                                // Wrapping both the buffer and the name in bars matches whole
                                // entries only. With buffer a|bb, the name b is not found in
                                // |a|bb| and is appended.
                                String childName = buildElementQName(child, false);
                                // Names already present in the buffer as a whole bar-separated
                                // entry are not appended again.
                                if (("|" + mixedContentsBuffer.toString() + "|").indexOf("|" + childName + "|") == -1)
                                {
                                    // i + j equals 1 only for the first name of the first list,
                                    // which needs no leading bar; a preceding #PCDATA| already
                                    // ends in one.
                                    if (i + j > 1) mixedContentsBuffer.append(choiceSeparator);
                                    mixedContentsBuffer.append(childName);
                                }
                            }
                        }
                    }
                    // The closing star lets the choice repeat, which DTD syntax requires for mixed
                    // models that name elements.
                    mixedContentsBuffer.append(")* >" + System.getProperty("line.separator"));
                    schema.write(mixedContentsBuffer.toString());
                }
                // The ATTLIST header is written on the first attribute, so elements without
                // attributes get no ATTLIST line at all.
                boolean isFirstAttribute = true;
                Iterator attrIterator = elementMetaInfo.attributes.keySet().iterator();
                while (attrIterator.hasNext())
                {
                    JXTRXMLConstructorNode attr = (JXTRXMLConstructorNode)elementMetaInfo.attributes.get(attrIterator.next());
                    if (isFirstAttribute)
                    {
                        schema.write("<!ATTLIST " + elementQName); //qname
                        isFirstAttribute = false;
                    }
                    // Namespace declarations kept in the attribute map become fixed values
                    // carrying the URI that was seen; ordinary attributes become optional
                    // character data.
                    if (attr.type == 5)
                        schema.write(System.getProperty("line.separator") + "  " + buildNamespaceQName(attr, false) + " CDATA #FIXED '" + attr.nameSpaceURI + "'");
                    else
                        schema.write(System.getProperty("line.separator") + "  " + buildAttributeQName(attr, false) + " CDATA #IMPLIED");
                }
                if (!isFirstAttribute) schema.write(" >" + System.getProperty("line.separator"));
            }
        }
        catch (IOException ie)
        {
            // I/O failures are rethrown as JXTRException, with the exception text as the message
            // argument.
            throw new JXTRException(JXTRException.IO_EXCEPTION, ie, new Object[] { ie.toString() });
        }
    }

    /*Performs a recursive pass on the schema tree, generating a complete element-only content description*/
    void generateElementOnlyContent(JXTRXMLConstructorNode node, Writer schema, boolean omitParenthesis) throws IOException
    {
        // A node without children writes nothing, not even brackets.
        if (node.children == null) return;
        // c1 records that an opening bracket was written and must be closed; c2 records that an
        // item was written, so each later item needs a leading comma.
        boolean c1 = false;
        boolean c2 = false;
        // Children a, a query holding b, and c give (a?,(b?)*,c?). Each element is optional, a
        // query's contents repeat, and containers are spliced in without brackets of their own.
        for (int i = 0; i < node.children.size(); i++)
        {
            JXTRXMLConstructorNode nodeChild = (JXTRXMLConstructorNode)node.children.get(i);
            if (i == 0 && !omitParenthesis)
            {
                schema.write("(");
                c1 = true;
            }
            if (nodeChild.type == 2)
            {
                if (c2) schema.write(",");
                schema.write(buildElementQName(nodeChild, false) + "?");
                c2 = true;
            }
            else if (nodeChild.type == 1)
            {
                if (c2) schema.write(",");
                schema.write("(");
                // Recursing with omitParenthesis true lets this call supply the brackets around
                // the repeated group.
                generateElementOnlyContent(nodeChild, schema, true);
                schema.write(")*");
                c2 = true;
            }
            else if (nodeChild.type == 16 || nodeChild.type == 15 || nodeChild.type == 17) //Content under these containers will be serialized
            {
                if (c2) schema.write(",");
                // Container contents join the current sequence at the same depth.
                generateElementOnlyContent(nodeChild, schema, true);
                c2 = true;
            }
        }
        if (c1) schema.write(')');
    }

   
    //*****************************************************************************************************************
    // XML Definition - Common Section
    private void getNodeXmlMetaInfo(HashMap elementsMetaInfo, HashMap namespacesMetaInfo, JXTRXMLConstructorNode node, int metaInfoGroting, boolean fullDescent, boolean saveQueryMetainfo) throws JXTRException
    {
        // In path mode every key built in this scan carries the ancestor element path, so element,
        // attribute and xmlns keys are all scoped by position.
        boolean useQualifiedBuilders = (metaInfoGroting == METAINFO_GROUP_BY_QNAME_PATH);
        if (node.type == 2)
        {
            //If an element already exists with the qualified name...
            JXTRXMLMetaInformation.XMLElementMetaInfo elementInfo = (JXTRXMLMetaInformation.XMLElementMetaInfo)elementsMetaInfo.get(buildElementQName(node, (metaInfoGroting == 1)));
            // A second node with an existing key only marks the record. Namespace filing happens
            // for the first node alone, while the content and attribute scans below still run for
            // every occurrence.
            if (elementInfo != null)
                elementInfo.multiDefinition = true;
            else
            {
                elementInfo = new JXTRXMLMetaInformation.XMLElementMetaInfo();
                elementsMetaInfo.put(buildElementQName(node, useQualifiedBuilders), elementInfo);
                addContentToNamespaceMap(namespacesMetaInfo, node);
            }
            //Collects the element's content model
            if (node.children != null)
            {
                // One list per occurrence: the node itself at index 0, then its element children
                // and, in schema mode, query nodes in document order. A list holding only the node
                // is dropped, so childless or data-only occurrences add no content list.
                LinkedList elementContents = new LinkedList();
                elementContents.addLast(node);
                for (int i = 0; i < node.children.size(); i++)
                    getElementContents(elementInfo, (JXTRXMLConstructorNode)node.children.get(i), elementContents, fullDescent, saveQueryMetainfo);
                if (elementContents.size() > 1)
                    elementInfo.addElementContents(elementContents);
            }
            //Scans the element for attributes
            for (int i = 0; node.children != null && i < node.children.size(); i++)
            {
                JXTRXMLConstructorNode attr = (JXTRXMLConstructorNode)node.children.get(i);
                if (attr.type == 4 || attr.type == 3 || attr.type == 10)
                {
                    if (elementInfo.attributes.get(buildAttributeQName(attr, useQualifiedBuilders)) == null)
                    {
                        elementInfo.attributes.put(buildAttributeQName(attr, useQualifiedBuilders), attr);
                        addContentToNamespaceMap(namespacesMetaInfo, attr);
                    }
                }
                else if (attr.type == 5)
                {
                    // Namespace declarations share the attribute map under their xmlns name. The
                    // same prefix bound again to the same URI is accepted; any other earlier entry
                    // under that key flags a redefinition, and the latest clashing node is kept
                    // for the error message.
                    JXTRXMLConstructorNode prevNamespace = (JXTRXMLConstructorNode)elementInfo.attributes.get(buildNamespaceQName(attr, useQualifiedBuilders));
                    if (prevNamespace == null)
                        elementInfo.attributes.put(buildNamespaceQName(attr, useQualifiedBuilders), attr);
                    else 
                            if (!(prevNamespace.type == 5 && prevNamespace.nameSpaceURI.compareTo(attr.nameSpaceURI) == 0)) //If a namespace qualified attribute redefines a namespace...
                            {
                                //Records the redefinition; it is reported when the DTD is written
                                elementInfo.namespacePrefixRedefinition = true;
                                elementInfo.namespacePrefixRedefinitionNode = attr;
                            }
                }
            }
            //And scans the element for inner complex types.
            for (int i = 0; node.children != null && i < node.children.size(); i++)
            {
                // Recursion runs through queries and containers as well as elements, so elements
                // nested under them get their own records whatever fullDescent says.
                JXTRXMLConstructorNode nextNode = (JXTRXMLConstructorNode)node.children.get(i);
                if (nextNode.type == 2 || nextNode.type == 1 || nextNode.type == 16 || nextNode.type == 15 || nextNode.type == 17)
                    getNodeXmlMetaInfo(elementsMetaInfo, namespacesMetaInfo, nextNode, metaInfoGroting, fullDescent, saveQueryMetainfo);
            }
        }
        else if (node.type == 1)
        {
            // Queries and containers get no record of their own; the scan passes through them.
            // These branches expect a non-null children list.
            for (int i = 0; i < node.children.size(); i++)
            {
                JXTRXMLConstructorNode nextNode = (JXTRXMLConstructorNode)node.children.get(i);
                if (nextNode.type == 2 || nextNode.type == 1 || nextNode.type == 16 || nextNode.type == 15 || nextNode.type == 17)
                    getNodeXmlMetaInfo(elementsMetaInfo, namespacesMetaInfo, nextNode, metaInfoGroting, fullDescent, saveQueryMetainfo);
            }
        }
        else if (node.type == 16 || node.type == 15 || node.type == 17)
        {
            for (int i = 0; i < node.children.size(); i++)
            {
                JXTRXMLConstructorNode nextNode = (JXTRXMLConstructorNode)node.children.get(i);
                if (nextNode.type == 2 || nextNode.type == 1 || nextNode.type == 16 || nextNode.type == 17 || nextNode.type == 15)
                    getNodeXmlMetaInfo(elementsMetaInfo, namespacesMetaInfo, nextNode, metaInfoGroting, fullDescent, saveQueryMetainfo);
            }
        }
    }

    /**
     * Files a node under its namespace URI (null is a valid key) and records nesting across
     * namespaces. The walk climbs from the parent until it meets an element ancestor with the same
     * URI.
     */
    private void addContentToNamespaceMap(HashMap namespacesMetaInfo, JXTRXMLConstructorNode node)
    {
        if (namespacesMetaInfo == null || node == null)
            return;
        boolean hasRealAncestorDefinition = false;
        // A root node is always filed. Any other node is filed only if the walk passes an element
        // of a different URI. So a node directly inside a same-URI element is declared nested
        // rather than top-level, and a node with no such element ancestor is not filed.
        if (node.parent == null) hasRealAncestorDefinition = true;
        JXTRXMLConstructorNode namespaceAncestor = node.parent;
        while (namespaceAncestor != null && (namespaceAncestor.type != 2 || (node.URI == null && namespaceAncestor.URI != null) || (node.URI != null && namespaceAncestor.URI == null) || (node.URI != null && namespaceAncestor.URI != null && !node.URI.equals(namespaceAncestor.URI))))
        {
            // Example: item in URI U under a no-namespace root. The walk meets root, a type-2 node
            // with a different URI, so root's namespace entry gains U as a dependant and item is
            // filed under U; the walk then ends at root's null parent.
            if (namespaceAncestor.type == 2)
            {
                hasRealAncestorDefinition = true;
                //The ancestor element's namespace depends on the namespace of this node
                JXTRXMLMetaInformation.XMLNamespaceMetaInfo parentNsInf = (JXTRXMLMetaInformation.XMLNamespaceMetaInfo)namespacesMetaInfo.get(namespaceAncestor.URI);
                // Only ancestors whose namespace already has an entry get the dependency. Values
                // are null because the map is used as a set; each entry later yields an xmlns
                // binding and possibly an import in that ancestor's schema.
                if (parentNsInf != null)
                    parentNsInf.dependantNamespaces.put(node.URI, null);
            }
            namespaceAncestor = namespaceAncestor.parent;
        }
        if (hasRealAncestorDefinition)
        {
            JXTRXMLMetaInformation.XMLNamespaceMetaInfo nsInf = (JXTRXMLMetaInformation.XMLNamespaceMetaInfo)namespacesMetaInfo.get(node.URI);
            if (nsInf == null)
            {
                // Prefixes come from the map size before insertion, so the first URI filed gets
                // ns0 and the second ns1. A null URI also uses up a number but is given no prefix.
                nsInf = new JXTRXMLMetaInformation.XMLNamespaceMetaInfo(node.URI, "ns" + namespacesMetaInfo.size());
                namespacesMetaInfo.put(node.URI, nsInf);
            }
            // content keeps filing order, which becomes the order of top-level declarations in the
            // namespace's schema.
            nsInf.content.add(node);
        }
    }

    private void getElementContents(JXTRXMLMetaInformation.XMLElementMetaInfo info, JXTRXMLConstructorNode node, LinkedList elementContents, boolean fullDescent, boolean saveQueryMetainfo)
    {
        // Sets content flags for one child of an element and appends the nodes that form its
        // content list. Containers are transparent, so their children count as direct children.
        if (node.type == 2)
        {
            info.contentModel.set(CONTENT_HAS_ELEMENT);
            elementContents.addLast(node);
        }
        //A query: its contents are only looked into on a full descent
        else if (node.type == 1)
        {
            // The count includes queries reached through containers and, on a full descent,
            // queries nested inside queries. The schema writers add an outer sequence when element
            // children exist or this count exceeds one.
            info.contentModel.set(CONTENT_HAS_QUERY);
            info.numberOfQueries++;
            // With fullDescent the query's elements, data and attributes count as the enclosing
            // element's own, which the DTD output depends on.
            if (fullDescent)
            {
                for (int i = 0; i < node.children.size(); i++)
                    getElementContents(info, (JXTRXMLConstructorNode)node.children.get(i), elementContents, fullDescent, saveQueryMetainfo);
            }
            // In schema mode the query node itself is listed after anything its descent added;
            // with fullDescent false it is the only entry the query contributes.
            if (saveQueryMetainfo)
            {
                elementContents.addLast(node);
            }
            return;
        }
        else if (node.type == 5)
            info.contentModel.set(CONTENT_HAS_NAMESPACE);
        else if (node.type == 4 || node.type == 3 || node.type == 10)
            info.contentModel.set(CONTENT_HAS_ATTRIBUTE);
        else if (node.type == 6 || node.type == 7 || node.type == 8 || node.type == 9)
            info.contentModel.set(CONTENT_HAS_DATA);
        else if (node.type == 16 || node.type == 15 || node.type == 17)
            for (int i = 0; i < node.children.size(); i++)
                getElementContents(info, (JXTRXMLConstructorNode)node.children.get(i), elementContents, fullDescent, saveQueryMetainfo);
    }

 //*****************************************************************************************************************
 // XMLSchema Section


    void generateXMLSchema(JXTRXMLConstructor built, Writer schemaWriter, String schemaNamespace, String charEncoding, int indent) throws JXTRException
    {
        HashMap elementsMetaInfo = new HashMap();
        HashMap namespacesMetaInfo = new HashMap();
        // Path grouping keeps same-named elements under different parents apart, since schema
        // declarations are nested. fullDescent false keeps query contents out of the parent's
        // list, and the saved query nodes later become xsd:sequence groups.
        getNodeXmlMetaInfo(elementsMetaInfo, namespacesMetaInfo, built.root, METAINFO_GROUP_BY_QNAME_PATH, false, true);

        // A namespace that does not occur in the document gets no entry, and then nothing is
        // written.
        XMLNamespaceMetaInfo nsInfo = (XMLNamespaceMetaInfo)namespacesMetaInfo.get(schemaNamespace);
        if (nsInfo == null)
        {
            //Document did not belong to that namespace or was empty...
        }
        else
        {
            // Only the requested namespace gets a writer, so writeXMLSchema writes that one schema
            // and skips all others. flushAndCloseWriter false leaves flushing and closing to
            // whoever supplied the writer.
            nsInfo.schemaWriter = schemaWriter;
            nsInfo.flushAndCloseWriter = false;
            writeXMLSchema(built, elementsMetaInfo, namespacesMetaInfo, charEncoding, indent);
        }
    }
    
    void generateXMLSchema(JXTRXMLConstructor built, Map schemaFiles, String charEncoding, int indent) throws JXTRException
    {
        // Every writer opened here is closed in the finally block, including after a failure part
        // way through.
        LinkedList openedWriters = new LinkedList();
        try
        {
            HashMap elementsMetaInfo = new HashMap();
            HashMap namespacesMetaInfo = new HashMap();
            getNodeXmlMetaInfo(elementsMetaInfo, namespacesMetaInfo, built.root, METAINFO_GROUP_BY_QNAME_PATH, false, true);

            // Keys are namespace URIs and values file paths. URIs absent from the document are
            // skipped, and document namespaces missing from the map get no writer and so no file.
            Iterator filesIterator = schemaFiles.keySet().iterator();
            while (filesIterator.hasNext())
            {
                String namespace = (String)filesIterator.next();
                XMLNamespaceMetaInfo nsInfo = (XMLNamespaceMetaInfo)namespacesMetaInfo.get(namespace);
                if (nsInfo == null)
                    continue;//Document did not belong to that namespace
                else
                {
                    // Recording the location lets other schemas emit import lines that
                    // point at this file.
                    nsInfo.schemaLocation = (String)schemaFiles.get(namespace);
                    // append false truncates an existing file. If wrapping the stream in the
                    // encoding fails, the raw stream is closed here because it is not yet in
                    // openedWriters.
                    FileOutputStream fos = new FileOutputStream(nsInfo.schemaLocation, false);
                    try
                    {
                        nsInfo.schemaWriter = new OutputStreamWriter(fos, charEncoding);
                    }
                    catch (IOException ie)
                    {
                        fos.close();
                        throw ie;
                    }
                    openedWriters.add(nsInfo.schemaWriter);
                    nsInfo.flushAndCloseWriter = true;
                }
            }
            // All files are opened and their locations recorded before anything is written, so
            // each schema can import any other schema's location.
            writeXMLSchema(built, elementsMetaInfo, namespacesMetaInfo, charEncoding, indent);
        }
        catch (IOException ie)
        {
            throw new JXTRException(JXTRException.IO_EXCEPTION, ie, new Object[] { ie.toString() });
        }
        finally
        {
            // Writers already closed by writeXMLSchema ignore a second close.
            for (int i = 0; i < openedWriters.size(); i++)
            {
                // Close failures are swallowed so that one failing writer neither stops the rest
                // from closing nor replaces an exception already being thrown.
                try
                {
                    ((Writer)openedWriters.get(i)).close();
                }
                catch (IOException ce)
                {
                }
            }
        }
    }

    private void writeXMLSchema(JXTRXMLConstructor built, HashMap elementsMetainfo, HashMap namespacesMetainfo, String charEncoding, int indent) throws JXTRException
    {
        try
        {
            // The instance namespace is removed before iterating, so no schema is written for it;
            // dependency entries naming it are filtered out below.
            if (namespacesMetainfo.containsKey(XMLSCHEMA_NAMESPACE_INSTANCE))
                namespacesMetainfo.remove(XMLSCHEMA_NAMESPACE_INSTANCE);

            // Namespaces are visited in HashMap order, and only those given a writer by a
            // generateXMLSchema overload produce output.
            Iterator namespacesIterator = namespacesMetainfo.keySet().iterator();
            while (namespacesIterator.hasNext())
            {
                XMLNamespaceMetaInfo namespaceEntry = (XMLNamespaceMetaInfo)namespacesMetainfo.get(namespacesIterator.next());
                if (namespaceEntry == null || namespaceEntry.schemaWriter == null)
                    continue;

                // With indent 0 every line separator is empty, and the whole schema ends up on one
                // line.
                namespaceEntry.schemaWriter.write("<?xml version=\"1.0\" encoding=\"" + charEncoding + "\" " + "?>" + getLineSeparator(indent));
                namespaceEntry.schemaWriter.write("<xsd:schema xmlns:xsd=\"" + XMLSCHEMA_NAMESPACE + "\"");
                // A null namespace gets no targetNamespace, so its declarations live in no
                // namespace. Otherwise the target is also bound as the default namespace, so
                // unprefixed type names such as GlobalType-1 resolve to it.
                if (namespaceEntry != null && namespaceEntry.targetNamespace != null)
                {
                    namespaceEntry.schemaWriter.write(" targetNamespace=\"" + namespaceEntry.targetNamespace + "\"" + " xmlns" + "=\"" + namespaceEntry.targetNamespace + "\"");
                }

                // Every namespace whose nodes sit inside this namespace's elements is bound to its
                // generated prefix, so the ref attributes written later can use it. Self entries
                // and null-target entries get no binding.
                Iterator depNamespaces = namespaceEntry.dependantNamespaces.keySet().iterator();
                while (depNamespaces.hasNext())
                {
                    String nextNamespace = (String)depNamespaces.next();
                    if (nextNamespace == null || !nextNamespace.equals(XMLSCHEMA_NAMESPACE_INSTANCE))
                    {
                        XMLNamespaceMetaInfo depNamespaceInfo = (XMLNamespaceMetaInfo)namespacesMetainfo.get(nextNamespace);
                        if (depNamespaceInfo == namespaceEntry || depNamespaceInfo.targetNamespace == null) continue;
                        namespaceEntry.schemaWriter.write(" xmlns:" + depNamespaceInfo.prefix + "=\"" + depNamespaceInfo.targetNamespace + "\"");
                    }
                }
                namespaceEntry.schemaWriter.write(" elementFormDefault=\"qualified\" attributeFormDefault=\"qualified\" >" + getLineSeparator(indent) + getLineSeparator(indent));
                //Imports
                LinkedList globalComplexTypes = new LinkedList();
                depNamespaces = namespaceEntry.dependantNamespaces.keySet().iterator();
                while (depNamespaces.hasNext())
                {
                    String nextNamespace = (String)depNamespaces.next();
                    if (nextNamespace == null || !nextNamespace.equals(XMLSCHEMA_NAMESPACE_INSTANCE))
                    {
                        XMLNamespaceMetaInfo depNamespaceInfo = (XMLNamespaceMetaInfo)namespacesMetainfo.get(nextNamespace);
                        // Imports are only possible for namespaces given a file location. The
                        // single-writer overload never sets one, so it writes no import
                        // lines.
                        if (depNamespaceInfo == namespaceEntry || depNamespaceInfo.schemaLocation == null)
                            continue;
                        //A schema of no namespace is imported without one, which keeps its declarations out of this target namespace
                        namespaceEntry.schemaWriter.write(getIdent(indent, 1) + "<xsd:import" + (depNamespaceInfo.targetNamespace == null ? "" : " namespace=\"" + depNamespaceInfo.targetNamespace + "\"") + " schemaLocation=\"" + depNamespaceInfo.schemaLocation + "\"" + " />" + getLineSeparator(indent));
                    }
                }
                namespaceEntry.schemaWriter.write(getLineSeparator(indent));
                // Top-level declarations are written in filing order at level 1.
                // emitInnerScopingLineFeeds true separates them with blank lines and leaves out
                // minOccurs and maxOccurs, which global declarations may not carry.
                for (int i = 0; i < namespaceEntry.content.size(); i++)
                {
                    writeXMLSchemaNodeTypeDefinition(namespaceEntry, indent, 1, elementsMetainfo, namespacesMetainfo, built, globalComplexTypes, (JXTRXMLConstructorNode)namespaceEntry.content.get(i), null, true);
                }
                //Writes the global types registered while writing this namespace

                for (int i = 0; i < globalComplexTypes.size(); i++) //Size can change as we iterate
                {
                    // Writing a global type can register further multiply defined elements; they
                    // are appended and picked up by this same loop. Each type is written under the
                    // name stored on its element record, without an enclosing xsd:element.
                    JXTRXMLConstructorNode complexContent = (JXTRXMLConstructorNode)globalComplexTypes.get(i);
                    writeXMLSchemaNodeTypeDefinition(namespaceEntry, indent, 1, elementsMetainfo, namespacesMetainfo, built, globalComplexTypes, complexContent, (((XMLElementMetaInfo)elementsMetainfo.get(buildElementQName(complexContent, true))).xmlSchemaTypeName), true);
                }
                globalComplexTypes.clear();
                namespaceEntry.schemaWriter.write("</xsd:schema>" + getLineSeparator(indent));

                // Only writers opened by the file overload are flushed and closed here; a caller's
                // writer stays open.
                if (namespaceEntry.flushAndCloseWriter)
                {
                    namespaceEntry.schemaWriter.flush();
                    namespaceEntry.schemaWriter.close();
                }
            }
        }
        catch (IOException ie)
        {
            throw new JXTRException(JXTRException.IO_EXCEPTION, ie, new Object[] { ie.toString() });
        }
    }

    /**
     * Writes one element or attribute declaration. With typeName null the element is declared in
     * place by its name; with a name given, only the named simpleType or complexType is written,
     * as the global type loop needs.
     */
    private void writeXMLSchemaNodeTypeDefinition(XMLNamespaceMetaInfo nsInfo, int indent, int level, HashMap elementsMetainfo, HashMap namespacesMetainfo, JXTRXMLConstructor built, LinkedList globalComplexTypes, JXTRXMLConstructorNode node, String typeName, boolean emitInnerScopingLineFeeds) throws JXTRException
    {
        try
        {
            if (node.type == 2)
            {
                XMLElementMetaInfo elementInfo = (XMLElementMetaInfo)elementsMetainfo.get(buildElementQName(node, true));
                if (typeName == null)
                {
                    //Writes the element in place, or refers to a global type when the element is defined more than once
                    nsInfo.schemaWriter.write(getIdent(indent, level++) + "<xsd:element name=\"" + node.elementName + "\"");
                    // Nested declarations (emitInnerScopingLineFeeds false) always get minOccurs 0
                    // and maxOccurs 1.
                    if (!emitInnerScopingLineFeeds)
                        writeXMLSchemaOccurence(nsInfo.schemaWriter, 0, 1);
                    // An element key seen more than once gets a shared global type instead of an
                    // inline one. The first write registers the node and takes its name from the
                    // list size, so the third registration in this namespace becomes GlobalType-3.
                    // Later writes reuse the stored name and close the element at once.
                    if (elementInfo.multiDefinition)
                    {
                        if (elementInfo.xmlSchemaTypeName == null)
                        {
                            globalComplexTypes.addLast(node);
                            elementInfo.xmlSchemaTypeName = "GlobalType-" + globalComplexTypes.size();
                        }
                        nsInfo.schemaWriter.write(" type=\"" + elementInfo.xmlSchemaTypeName + "\" />" + getLineSeparator(indent));
                        return;
                    }
        
                    nsInfo.schemaWriter.write(" >" + getLineSeparator(indent));
                }
                
        
                // Only text or nothing beneath leads to a simpleType; any element, attribute or
                // query needs a complexType.
                if (!elementInfo.contentModel.get(CONTENT_HAS_ELEMENT) && !elementInfo.contentModel.get(CONTENT_HAS_ATTRIBUTE) && !elementInfo.contentModel.get(CONTENT_HAS_QUERY))
                    writeXMLSchemaSimpleType(nsInfo, indent, level, elementsMetainfo, namespacesMetainfo, built, node, typeName);
                else
                    writeXMLSchemaElementComplexType(nsInfo, indent, level, elementsMetainfo, namespacesMetainfo, built, globalComplexTypes, node, typeName);
        
                // Closing goes back to the level raised when the opening tag was written. Named
                // types skip both steps because they have no element wrapper.
                if (typeName == null)
                    nsInfo.schemaWriter.write(getIdent(indent, --level) + "</xsd:element>" + getLineSeparator(indent));
            }
            else if (node.type == 4 || node.type == 3 || node.type == 10)
            {
                //Node has to be an attribute
                writeXMLSchemaAttributeTypeDefinition(nsInfo, indent, level, elementsMetainfo, namespacesMetainfo, built, node);
            }
            else
                throw new JXTRException(JXTRException.INTERNAL_ERROR);
            // Top-level and global declarations end with a blank line; nested ones do not.
            if (emitInnerScopingLineFeeds)
                nsInfo.schemaWriter.write(getLineSeparator(indent));
        }
        catch (IOException ie)
        {
            throw new JXTRException(JXTRException.IO_EXCEPTION, ie, new Object[] { ie.toString() });
        }
    }

    private void writeXMLSchemaElementChildren(XMLNamespaceMetaInfo nsInfo, int indent, int level, HashMap elementsMetainfo, HashMap namespacesMetainfo, JXTRXMLConstructor built, LinkedList globalComplexTypes, JXTRXMLConstructorNode node) throws JXTRException
    {
       XMLElementMetaInfo elementInfo = (XMLElementMetaInfo)elementsMetainfo.get(buildElementQName(node, true));
        // Joins every stored content list of the element into one body, skipping index 0 of each
        // list, which is the occurrence's own node. Lists whose child names repeat the first
        // stored list were already dropped when stored.
        for (int i = 0; i < elementInfo.contentModels.size(); i++)
        {
            LinkedList currentContentModel = (LinkedList)elementInfo.contentModels.get(i);
            for (int j = 1; j < currentContentModel.size(); j++) //List always starts with the parent
            {
                JXTRXMLConstructorNode nextChild = (JXTRXMLConstructorNode)currentContentModel.get(j);
                writeXMLSchemaElementContent(nsInfo, indent, level, elementsMetainfo, namespacesMetainfo, built, globalComplexTypes, nextChild);
            }
        }
    }

    private void writeXMLSchemaElementContent(XMLNamespaceMetaInfo nsInfo, int indent, int level, HashMap elementsMetainfo, HashMap namespacesMetainfo, JXTRXMLConstructor built, LinkedList globalComplexTypes, JXTRXMLConstructorNode node) throws JXTRException
    {
        try
        {
           if (node.type == 2)
            {
                //Subelements have their own type definition
                if ((node.URI == null && nsInfo.targetNamespace == null) || ((node.URI != null && nsInfo.targetNamespace != null) && node.URI.equals(nsInfo.targetNamespace)))
                {
                    // Both URIs null, or both equal, means the child belongs to this schema and is
                    // declared nested at the current level.
                    writeXMLSchemaNodeTypeDefinition(nsInfo, indent, level, elementsMetainfo, namespacesMetainfo, built, globalComplexTypes, node, null, false);
                }
                else
                {
                    //The element definition was done at another stage - this is a reference
                    XMLNamespaceMetaInfo referencedNsInfo = (XMLNamespaceMetaInfo)namespacesMetainfo.get(node.URI);
                    // The reference uses the other namespace's generated prefix, as in ns1:item. A
                    // child of another URI under an element is filed by addContentToNamespaceMap
                    // as a top-level declaration of its own namespace, which is what the ref
                    // points to.
                    String elementRef = (referencedNsInfo.prefix != null ? referencedNsInfo.prefix + ":" : "") + node.elementName;
                    // A reference into no namespace drops this schema's default namespace.
                    nsInfo.schemaWriter.write(getIdent(indent, level) + "<xsd:element ref=\"" + elementRef + "\"" + (referencedNsInfo.prefix == null ? " xmlns=\"\"" : ""));
                    // References get the same optional, single occurrence bounds as nested
                    // declarations.
                    writeXMLSchemaOccurence(nsInfo.schemaWriter, 0, 1);
                    nsInfo.schemaWriter.write(" />" + getLineSeparator(indent));
                }
            }
            else if (node.type == 1)
            {
                // A query becomes a sequence that may be absent or repeat without limit; its
                // children are written inside it one level deeper.
                nsInfo.schemaWriter.write(getIdent(indent, level++) + "<xsd:sequence");
                writeXMLSchemaOccurence(nsInfo.schemaWriter, 0, -1);
                nsInfo.schemaWriter.write(">" + getLineSeparator(indent));
                for (int i = 0; i < node.children.size(); i++)
                    writeXMLSchemaElementContent(nsInfo, indent, level, elementsMetainfo, namespacesMetainfo, built, globalComplexTypes, (JXTRXMLConstructorNode)node.children.get(i));
                nsInfo.schemaWriter.write(getIdent(indent, --level) + "</xsd:sequence>" + getLineSeparator(indent));
            }
            else if (node.type == 16 || node.type == 15 || node.type == 17)
            {
                // Containers add no markup, and their children are written at the same level. Data
                // and attribute nodes match no branch and write nothing here.
                for (int i = 0; i < node.children.size(); i++)
                    writeXMLSchemaElementContent(nsInfo, indent, level, elementsMetainfo, namespacesMetainfo, built, globalComplexTypes, (JXTRXMLConstructorNode)node.children.get(i));
            }
        }
        catch (IOException ie)
        {
            throw new JXTRException(JXTRException.IO_EXCEPTION, ie, new Object[] { ie.toString() });
        }
    }

    private void writeXMLSchemaSimpleType(XMLNamespaceMetaInfo nsInfo, int indent, int level, HashMap elementsMetainfo, HashMap namespacesMetainfo, JXTRXMLConstructor built, JXTRXMLConstructorNode node, String name) throws JXTRException
    {
        try
        {
            // A name is passed only for global types; attribute types and inline element types
            // stay anonymous.
            nsInfo.schemaWriter.write(getIdent(indent, level++) + "<xsd:simpleType" + (name == null ? "" : " name=\"" + name + "\"") + " >" + getLineSeparator(indent));
            nsInfo.schemaWriter.write(getIdent(indent, level) + "<xsd:restriction");
            // The base type comes from SQL column metadata through writeXMLSchemaMetaData.
            writeXMLSchemaMetaData(node, built, "base", nsInfo.schemaWriter);
            nsInfo.schemaWriter.write(" />" + getLineSeparator(indent));
            nsInfo.schemaWriter.write(getIdent(indent, --level) + "</xsd:simpleType>" + getLineSeparator(indent));
        }
        catch (IOException ie)
        {
            throw new JXTRException(JXTRException.IO_EXCEPTION, ie, new Object[] { ie.toString() });
        }
    }

    private void writeXMLSchemaElementComplexType(XMLNamespaceMetaInfo nsInfo, int indent, int level, HashMap elementsMetainfo, HashMap namespacesMetainfo, JXTRXMLConstructor built, LinkedList globalComplexTypes, JXTRXMLConstructorNode node, String name) throws JXTRException
    {
        try
        {
            if (node.children == null) throw new JXTRException(JXTRException.INTERNAL_ERROR); //Invalid if an element does not have children
            XMLElementMetaInfo elementInfo = (XMLElementMetaInfo)elementsMetainfo.get(buildElementQName(node, true));
            // Mixed is true when text appears beside elements or queries. Text with attributes and
            // no elements or queries takes the simpleContent path instead, for example an
            // extension of xsd:int that adds the attribute declarations.
            boolean isMixed = elementInfo.contentModel.get(CONTENT_HAS_DATA) && (elementInfo.contentModel.get(CONTENT_HAS_ELEMENT) || elementInfo.contentModel.get(CONTENT_HAS_QUERY));
            nsInfo.schemaWriter.write(getIdent(indent, level++) + "<xsd:complexType" + (name == null ? "" : " name=\"" + name + "\"") + " mixed=\"" + isMixed + "\"" + " >" + getLineSeparator(indent));

            if (elementInfo.contentModel.get(CONTENT_HAS_DATA))
            {
                if (!elementInfo.contentModel.get(CONTENT_HAS_ELEMENT) && !elementInfo.contentModel.get(CONTENT_HAS_QUERY))
                {
                    //Simple content: data extended with attributes
                    nsInfo.schemaWriter.write(getIdent(indent, level++) + "<xsd:simpleContent>" + getLineSeparator(indent));
                    nsInfo.schemaWriter.write(getIdent(indent, level++) + "<xsd:extension");
                    writeXMLSchemaMetaData(node, built, "base", nsInfo.schemaWriter);
                    nsInfo.schemaWriter.write(">" + getLineSeparator(indent));
                    writeXMLSchemaAttributes(nsInfo, indent, level, elementsMetainfo, namespacesMetainfo, built, node);
                    nsInfo.schemaWriter.write(getIdent(indent, --level) + "</xsd:extension>" + getLineSeparator(indent));
                    nsInfo.schemaWriter.write(getIdent(indent, --level) + "</xsd:simpleContent>" + getLineSeparator(indent));
                }
                else
                {
                    // The outer sequence is needed when element children exist or when several
                    // queries would otherwise sit side by side. A single query with no elements
                    // uses its own sequence as the whole model.
                    if (elementInfo.contentModel.get(CONTENT_HAS_ELEMENT) || (elementInfo.contentModel.get(CONTENT_HAS_QUERY) && elementInfo.numberOfQueries > 1))
                    {
                        nsInfo.schemaWriter.write(getIdent(indent, level++) + "<xsd:sequence>" + getLineSeparator(indent));
                    }
                    writeXMLSchemaElementChildren(nsInfo, indent, level, elementsMetainfo, namespacesMetainfo, built, globalComplexTypes, node);
                    // This test must match the opening one so that the sequence tags pair up.
                    if (elementInfo.contentModel.get(CONTENT_HAS_ELEMENT) || (elementInfo.contentModel.get(CONTENT_HAS_QUERY) && elementInfo.numberOfQueries > 1))
                    {
                        nsInfo.schemaWriter.write(getIdent(indent, --level) + "</xsd:sequence>" + getLineSeparator(indent));
                    }
                    // Attributes follow the model group, which is the order XML Schema requires
                    // inside a complexType.
                    writeXMLSchemaAttributes(nsInfo, indent, level, elementsMetainfo, namespacesMetainfo, built, node);
                }
            }
            else
            {
                // Same layout without text: an optional outer sequence, the children, then the
                // attributes.
                if (elementInfo.contentModel.get(CONTENT_HAS_ELEMENT) || (elementInfo.contentModel.get(CONTENT_HAS_QUERY) && elementInfo.numberOfQueries > 1))
                {
                    nsInfo.schemaWriter.write(getIdent(indent, level++) + "<xsd:sequence>" + getLineSeparator(indent));
                }
                writeXMLSchemaElementChildren(nsInfo, indent, level, elementsMetainfo, namespacesMetainfo, built, globalComplexTypes, node);
                if (elementInfo.contentModel.get(CONTENT_HAS_ELEMENT) || (elementInfo.contentModel.get(CONTENT_HAS_QUERY) && elementInfo.numberOfQueries > 1))
                {
                    nsInfo.schemaWriter.write(getIdent(indent, --level) + "</xsd:sequence>" + getLineSeparator(indent));
                }
                writeXMLSchemaAttributes(nsInfo, indent, level, elementsMetainfo, namespacesMetainfo, built, node);
            }
            nsInfo.schemaWriter.write(getIdent(indent, --level) + "</xsd:complexType>" + getLineSeparator(indent));
        }
        catch (IOException ie)
        {
            throw new JXTRException(JXTRException.IO_EXCEPTION, ie, new Object[] { ie.toString() });
        }
    }

    private void writeXMLSchemaAttributes(XMLNamespaceMetaInfo nsInfo, int indent, int level, HashMap elementsMetainfo, HashMap namespacesMetainfo, JXTRXMLConstructor built, JXTRXMLConstructorNode node) throws JXTRException
    {
        try
        {
            // Attributes come from the merged record, so every attribute key seen on any
            // occurrence of this element key is declared.
            XMLElementMetaInfo metaEntry = (XMLElementMetaInfo)elementsMetainfo.get(buildElementQName(node, true));
            if (metaEntry.attributes == null || metaEntry.attributes.size() == 0)
                return;
            // Values come out in HashMap order, so attribute order is not document order.
            Object[] attributes = metaEntry.attributes.values().toArray();


            for (int i = 0; i < attributes.length; i++)
            {
                JXTRXMLConstructorNode attr = (JXTRXMLConstructorNode)attributes[i];
                // Attributes in the instance namespace get no declaration.
                if (attr.URI != null && attr.URI.equals(XMLSCHEMA_NAMESPACE_INSTANCE))
                    continue;
                // Namespace declaration nodes stored in the same map fail this test and are
                // skipped.
                if (attr.type == 4 || attr.type == 3 || attr.type == 10)
                {
                    //The attribute type belongs to the current namespace
                    if ((attr.URI == null && nsInfo.targetNamespace == null) || (attr.URI != null && nsInfo.targetNamespace != null) && attr.URI.equals(nsInfo.targetNamespace))
                    {
                        writeXMLSchemaAttributeTypeDefinition(nsInfo, indent, level, elementsMetainfo, namespacesMetainfo, built, attr);
                    }
                    else
                    {
                        //The attribute definition belongs to another namespace - this is a reference
                        XMLNamespaceMetaInfo referencedNsInfo = (XMLNamespaceMetaInfo)namespacesMetainfo.get(attr.URI);
                        // A null prefix marks a no-namespace target. The reference then resets the
                        // default namespace with xmlns="" so the unprefixed name is not read as
                        // this schema's target.
                        String attributeRef = (referencedNsInfo.prefix != null ? referencedNsInfo.prefix + ":" : "") + attr.attributeName;
                        nsInfo.schemaWriter.write(getIdent(indent, level) + "<xsd:attribute ref=\"" + attributeRef + "\"" + (referencedNsInfo.prefix == null ? " xmlns=\"\"" : "") + " />" + getLineSeparator(indent));
                    }
                }
            }
        }
        catch (IOException ie)
        {
            throw new JXTRException(JXTRException.IO_EXCEPTION, ie, new Object[] { ie.toString() });
        }
    }

    private void writeXMLSchemaAttributeTypeDefinition(XMLNamespaceMetaInfo nsInfo, int indent, int level, HashMap elementsMetainfo, HashMap namespacesMetainfo, JXTRXMLConstructor built, JXTRXMLConstructorNode node) throws JXTRException
    {
        try
        {
            // Each attribute gets an inline anonymous simpleType whose base is derived by
            // writeXMLSchemaMetaData.
            nsInfo.schemaWriter.write(getIdent(indent, level++) + "<xsd:attribute name=\"" + node.attributeName + "\"" + " >" + getLineSeparator(indent));
            writeXMLSchemaSimpleType(nsInfo, indent, level, elementsMetainfo, namespacesMetainfo, built, node, null);
            nsInfo.schemaWriter.write(getIdent(indent, --level) + "</xsd:attribute>" + getLineSeparator(indent));
        }
        catch (IOException ie)
        {
            throw new JXTRException(JXTRException.IO_EXCEPTION, ie, new Object[] { ie.toString() });
        }
    }

    private void writeXMLSchemaOccurence(JXTRXMLConstructorNode node, Writer schemaWriter) throws JXTRException
    {
        // Derives occurrence bounds from a node's direct children, starting from optional.
        // Children of types 3, 6, 8 and 10 keep it optional only while each of them has
        // rsIsNullable equal to 1; a child of type 4, 7 or 9 makes it required. Optional writes
        // minOccurs 0 maxOccurs 1, required writes 1 and 1, and other child types change nothing.
        int minOccurs = 1;
        int maxOccurs = 1;
        boolean isOptional = true;
        Iterator iterator = node.children.iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            JXTRXMLConstructorNode child = (JXTRXMLConstructorNode)iterator.next();
           
        
            switch (child.type)
            {
                case 3:
                case 6:
                case 8:
                case 10:
                    // Once false, isOptional stays false: nullable flags 1 then 0 give a required
                    // element.
                    isOptional = isOptional ? child.rsIsNullable == 1 : false;
                    break;
        
                case 4:
                case 7:
                case 9:
                    isOptional = false;
                    break;
            }
        } while (true);
        if (isOptional)
        {
            minOccurs = 0;
            maxOccurs = 1;
        }
        writeXMLSchemaOccurence(schemaWriter, minOccurs, maxOccurs);
    }
    
    
    private void writeXMLSchemaOccurence(Writer schemaWriter, int minOccurs, int maxOccurs) throws JXTRException
    {
        try
        {
            // -1 in either bound is written as unbounded, and any other value as its decimal text.
            // (0, -1) writes minOccurs="0" maxOccurs="unbounded", with a leading space so it can
            // follow the tag name.
            schemaWriter.write(" minOccurs=\"");
            if (minOccurs == -1)
            {
                schemaWriter.write("unbounded\"");
    
            }
            else
            {
                schemaWriter.write(minOccurs + "\"");
            }
            schemaWriter.write(" maxOccurs=\"");
            if (maxOccurs == -1)
                schemaWriter.write("unbounded\"");
            else
                schemaWriter.write(maxOccurs + "\"");
        }
        catch (IOException ie)
        {
            throw new JXTRException(JXTRException.IO_EXCEPTION, ie, new Object[] { ie.toString() });
        }
    }

    private void writeXMLSchemaMetaData(JXTRXMLConstructorNode node, JXTRXMLConstructor built, String attributeName, Writer schemaWriter) throws JXTRException
    {
    
        try
        {
            // Types 4 and 3 are typed from their own SQL metadata. Any other node is typed from
            // its direct children: types 6 and 8 through their SQL metadata, types 7 and 9 as
            // xsd:string, and other children not at all.
            String dataType = null;
            if (node.type == 4 || node.type == 3)
            {
                dataType = getXMLSchemaDataType(node, built);
            }
            else
            {
                for (Iterator iterator = node.children.iterator(); iterator.hasNext();)
                {
                    JXTRXMLConstructorNode child = (JXTRXMLConstructorNode)iterator.next();
                    String newType = null;
                    
                    switch (child.type)
                    {
                        case 6:
                        case 8:
                            newType = getXMLSchemaDataType(child, built);
                            // fall through
        
                        case 7:
                        case 9:
                            if (newType == null)
                                newType = "xsd:string";
                            break;
                    }
                    // The first pair of differing types settles on xsd:string and stops the scan.
                    // xsd:int then xsd:int stays xsd:int, while xsd:int then xsd:date gives
                    // xsd:string. Identity comparison works here because every type string comes
                    // from a string literal, and literals are interned.
                    if (newType != null && dataType != null && newType != dataType)
                    {                        
                        dataType = "xsd:string";
                        break;
                    }
                    dataType = (newType == null ? dataType : newType);
                }
    
            }
            // Written with a leading space as name="type", e.g. base="xsd:decimal".
            schemaWriter.write(" " + attributeName + "=\"" + dataType + "\"");
        }
        catch (IOException ie)
        {
            throw new JXTRException(JXTRException.IO_EXCEPTION, ie, new Object[] { ie.toString() });
        }
    }

    
    
    private String getXMLSchemaDataType(JXTRXMLConstructorNode node, JXTRXMLConstructor built) throws JXTRException
    {
        // Type 10 nodes are typed as strings whatever their SQL type.
        if (node.type == 10)
            return "xsd:string";
        // Each integer width maps to the signed or unsigned XML Schema type according to
        // rsIsSigned; any SQL type not listed falls back to xsd:string.
        switch (node.rsSQLType)
        {
        case Types.CHAR:
        case Types.VARCHAR:
        case -1:
        case Types.CLOB:
        	return "xsd:string";
    
        case Types.BIT:
            return  "xsd:boolean";
    
        case Types.TINYINT:
            if (node.rsIsSigned)
                return  "xsd:byte";
            else
                return "xsd:unsignedByte";
    
        case Types.SMALLINT:
            if (node.rsIsSigned)
                return "xsd:short";
            else
                return "xsd:unsignedShort";
    
        case Types.INTEGER:
            if (node.rsIsSigned)
                return "xsd:int";
            else
                return "xsd:unsignedInt";
    
        case Types.BIGINT:
            if (node.rsIsSigned)
                return "xsd:long";
            else
                return "xsd:unsignedLong";
    
        case Types.DECIMAL:
        case Types.NUMERIC:
            return "xsd:decimal";
    
        case Types.REAL:
            return  "xsd:float";
    
        case Types.FLOAT:
        case Types.DOUBLE:
            return  "xsd:double";
    
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.BLOB: 
            // Binary columns follow the constructor's binary encoding; any encoding other than the
            // two listed stops generation with an internal error.
            switch (built.getBinaryEncoding())
            {
            case 1: // base64binary
                return "xsd:base64Binary";
    
            case 2: // hexBinary
                return "xsd:hexBinary";
    
            default:
                throw new JXTRException(JXTRException.INTERNAL_ERROR);
            }
    
        case Types.DATE:
            return "xsd:date";
    
        case Types.TIME:
            return  "xsd:time";
    
        case Types.TIMESTAMP:
            return  "xsd:dateTime";
          
        default:
            return "xsd:string";
        }
    }

    private String getLineSeparator(int indent)
    {
        // indent 0 selects compact output: no line separators and, through getIdent, no
        // indentation.
        return indent != 0 ? System.getProperty("line.separator") : "";
    }

    private String getIdent(int indent, int level)
    {
        // Returns indent*level spaces from the shared buffer. With indent 2 and level 3 it needs
        // 6: a 4-character buffer grows by 2 and all 6 are returned, and a later request for 4
        // returns a prefix without changing the buffer. Level 0 returns empty text.
        if (indent == 0 || level == 0)
            return "";
        int newIndent = indent * level;
        if (newIndent == indentBuffer.length())
            return indentBuffer.toString();
        if (newIndent < indentBuffer.length())
            return indentBuffer.substring(0, newIndent);
        newIndent -= indentBuffer.length();
        for (int i = 0; i < newIndent; i++)
            indentBuffer.append(' ');

        return indentBuffer.toString();
    }
    
    static String buildNodePath(JXTRXMLConstructorNode node) 
    {
        // Collects only element ancestors' prefixed names, root first, each followed by a slash;
        // queries and containers in between leave no trace. item under order under root gives
        // root/order/, and a root node gives empty text.
        String path = "";
        JXTRXMLConstructorNode nodeParent;
        for (nodeParent = node.parent; nodeParent != null; nodeParent = nodeParent.parent)
            if (nodeParent.type == 2)
                path = buildElementQName(nodeParent, false) + "/" + path;

        return path;
    }

    static String buildElementQName(JXTRXMLConstructorNode node, boolean useQualifiedBuilders)
    {
        String elementBuilder = null;
        // A null or empty prefix leaves the local name bare; otherwise the result is prefix:name.
        // With useQualifiedBuilders the ancestor path is prepended, as in root/order/p:item.
        if (node.prefix == null || node.prefix.length() == 0)
            elementBuilder = node.elementName;
        else
            elementBuilder = node.prefix + ":" + node.elementName;
        if (useQualifiedBuilders)
            elementBuilder = buildNodePath(node) + elementBuilder;
        return elementBuilder;
    }

    static String buildNamespaceQName(JXTRXMLConstructorNode node, boolean useQualifiedBuilders)
    {
        String namespaceBuilder = null;
        // Builds the name as written in markup, xmlns for a default declaration and xmlns:p for
        // prefix p, so a default and a prefixed declaration never share a key.
        if (node.nameSpacePrefix == null || node.nameSpacePrefix.length() == 0)
            namespaceBuilder = "xmlns";
        else
            namespaceBuilder = "xmlns:" + node.nameSpacePrefix;
        if (useQualifiedBuilders)
            namespaceBuilder = buildNodePath(node) + namespaceBuilder;
        return namespaceBuilder;
    }
    static String buildAttributeQName(JXTRXMLConstructorNode node, boolean useQualifiedBuilders)
    {
        String attributeBuilder = null;
        // Follows the element scheme using attributeName; in path mode the prepended path scopes
        // attribute keys by the position of their element.
        if (node.prefix == null || node.prefix.length() == 0)
            attributeBuilder = node.attributeName;
        else
            attributeBuilder = node.prefix + ":" + node.attributeName;
        if (useQualifiedBuilders)
            attributeBuilder = buildNodePath(node) + attributeBuilder;
        return attributeBuilder;
    }
    
    
    /**
     * Schema state for one namespace: URI, generated prefix, output location and writer, the nodes
     * declared at its top level, and the namespaces nested inside its elements.
     */
    class XMLNamespaceMetaInfo
    {
        String targetNamespace;
        String prefix;
        String schemaLocation;
        Writer schemaWriter;
        /**
         * True only for writers opened from a file path; writeXMLSchema then flushes and closes
         * them itself.
         */
        boolean flushAndCloseWriter;
        LinkedList content;
        /**
         * Keys are URIs of namespaces found inside this namespace's elements; values are null.
         */
        HashMap dependantNamespaces;

        public XMLNamespaceMetaInfo(String namespace, String namespacePrefix)
        {
            targetNamespace = namespace;
            // A null namespace gets a null prefix, so references to its declarations are
            // unprefixed and its schema is imported without a namespace.
            prefix = targetNamespace == null ? null : namespacePrefix;
            schemaLocation = null;
            schemaWriter = null;
            flushAndCloseWriter = false;
            content = new LinkedList();
            dependantNamespaces = new HashMap();
        }

        public boolean equals(Object aNamespace)
        {
            // Compares the stored URI with the argument through String.equals, so it matches a URI
            // string rather than another XMLNamespaceMetaInfo; a null URI never matches.
            return targetNamespace != null && aNamespace != null ? targetNamespace.equals(aNamespace) : false;
        }

        public int hashCode()
        {
            // Equal URIs hash alike, and a null URI hashes to 0.
            return targetNamespace != null ? targetNamespace.hashCode() : 0;
        }
    }
    /**
     * Merged facts about every occurrence of one element key, filled by getNodeXmlMetaInfo and
     * read by both generators.
     */
    class XMLElementMetaInfo
    {
        /**
         * Set when the key is seen a second time; in schema output it switches the element to a
         * shared global type.
         */
        boolean multiDefinition;
        LinkedList contentModels; //List of content lists; each starts with the element node followed by its contents
        /**
         * Key is the attribute or xmlns name, and the value is the first node seen under that key.
         */
        HashMap attributes;
        /**
         * Union of the CONTENT_* flags over all occurrences, so one occurrence with text is enough
         * to make the element carry data.
         */
        BitSet contentModel;
        /**
         * Set when two content lists start with the same child name; the DTD writer then falls
         * back to a repeatable choice of names.
         */
        boolean commonPrefix;
        boolean namespacePrefixRedefinition;
        JXTRXMLConstructorNode namespacePrefixRedefinitionNode;
        /**
         * Queries counted over all occurrences; above one, the schema writers add an outer
         * sequence.
         */
        int numberOfQueries;
        /**
         * Global type name assigned the first time a multiply defined element is written to a
         * schema, e.g. GlobalType-2; null until then.
         */
        String xmlSchemaTypeName;

        public XMLElementMetaInfo()
        {
            multiDefinition = false;
            contentModels = new LinkedList();
            attributes = new HashMap();
            contentModel = new BitSet(CONTENT_BIT_COUNT);
            commonPrefix = false;
            namespacePrefixRedefinition = false;
            namespacePrefixRedefinitionNode = null;
            numberOfQueries = 0;
            xmlSchemaTypeName = null;
        }

        /*Registers a new content model unless it duplicates the first registered one; flags a common first child*/
        void addElementContents(LinkedList elementContents)
        {
            // Only the first stored list is compared, so a list that repeats a later one is still
            // added. With [e,a,b] stored, [e,a,b] is dropped, [e,a,c] is added and sets
            // commonPrefix, and [e,x] is added without setting it.
            if (contentModels.size() > 0)
            {
                LinkedList model = (LinkedList)contentModels.get(0);
                // Index 1 exists because callers only pass lists holding the element plus at least
                // one child.
                JXTRXMLConstructorNode firstChild = (JXTRXMLConstructorNode)elementContents.get(1);
                JXTRXMLConstructorNode nextFirstChild = (JXTRXMLConstructorNode)model.get(1);
                if (firstChild != null && nextFirstChild != null && buildElementQName(firstChild, false).compareTo(buildElementQName(nextFirstChild, false)) == 0)
                {
                    commonPrefix = true;
                    // Lists of different lengths are never treated as duplicates, even when their
                    // leading names match.
                    if (elementContents.size() == model.size())
                    {
                        int i;
                        for (i = 1; i < elementContents.size(); i++)
                        {
                            firstChild = (JXTRXMLConstructorNode)elementContents.get(i);
                            nextFirstChild = (JXTRXMLConstructorNode)model.get(i);
                            if (buildElementQName(firstChild, false).compareTo(buildElementQName(nextFirstChild, false)) != 0)
                                break;
                        }

                        // The loop ran to the end without a mismatch, so the new list repeats the
                        // first one and is not kept.
                        if (i >= elementContents.size())
                            return;
                    }
                }
            }

            contentModels.addLast(elementContents);
        }
    }

}

<?xml version="1.0"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:math="http://xml.apache.org/xalan/java/java.lang.Math" exclude-result-prefixes="math">
  <xsl:param name="greeting" select="'Hello'"/>
  <xsl:template match="/">
    <out root="{math:sqrt(16)}">
      <xsl:apply-templates select="list/item"/>
    </out>
  </xsl:template>
  <xsl:template match="item">
    <xsl:variable name="n" select="position()"/>
    <line><xsl:value-of select="concat($greeting, ' ', ., ' #', $n)"/></line>
  </xsl:template>
</xsl:stylesheet>

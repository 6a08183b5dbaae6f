<?xml version="1.0"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/">
    <xsl:call-template name="down">
      <xsl:with-param name="i" select="1"/>
    </xsl:call-template>
  </xsl:template>
  <xsl:template name="down">
    <xsl:param name="i"/>
    <xsl:if test="$i &lt; 20">
      <d><xsl:call-template name="down">
        <xsl:with-param name="i" select="$i + 1"/>
      </xsl:call-template></d>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>

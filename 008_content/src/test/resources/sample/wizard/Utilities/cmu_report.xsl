<?xml version="1.0" encoding="UTF-8"?>
<!-- Sample report stylesheet (plainest working form): turns cmu_report.xml into an HTML table per library. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>
  <xsl:template match="/LIBS">
    <html>
      <head><title>Content Migration Report</title></head>
      <body>
        <h1>Content Migration Report</h1>
        <xsl:apply-templates select="Lib"/>
      </body>
    </html>
  </xsl:template>
  <xsl:template match="Lib">
    <h2><xsl:value-of select="@Target"/></h2>
    <p>Migrated files: <xsl:value-of select="@TotalMigratedFiles"/>,
       not migrated: <xsl:value-of select="@TotalNotMigratedFiles"/>,
       errors: <xsl:value-of select="@TotalFailureNotes"/></p>
    <table border="1">
      <tr><th>Status</th><th>Type</th><th>File</th></tr>
      <xsl:for-each select="MigratedFiles/*/File">
        <tr><td>migrated</td><td><xsl:value-of select="local-name(..)"/></td><td><xsl:value-of select="."/></td></tr>
      </xsl:for-each>
      <xsl:for-each select="NotMigratedFiles/*/File">
        <tr><td>not migrated</td><td><xsl:value-of select="local-name(..)"/></td><td><xsl:value-of select="."/></td></tr>
      </xsl:for-each>
    </table>
    <xsl:if test="Notes/Error/note">
      <h3>Errors</h3>
      <ul>
        <xsl:for-each select="Notes/Error/note"><li><xsl:value-of select="."/></li></xsl:for-each>
      </ul>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>

<%-- Report wizard, step 5: the title (header text) and the footer; finish makes the report. --%>
<%! static final int STEP = 5; %>
<%@ include file="reportWizardHeader.jspf" %>
  <form method="post" action="<%= wizPage.getFinishPageLink() %>">
    <p><label><%= l10n.getString("wizard.headerText.txt") %> <input type="text" name="headerText" value="<%= ServletUtils.htmlEncode(wiz.getHeaderText()) %>"/></label></p>
    <p><label><%= l10n.getString("wizard.footerText.txt") %> <input type="text" name="footerText" value="<%= ServletUtils.htmlEncode(wiz.getFooterText()) %>"/></label></p>
<%@ include file="reportWizardFooter.jspf" %>

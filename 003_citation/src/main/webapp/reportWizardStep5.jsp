<%-- Report wizard, step 5: the title (header text) and the footer, each maybe with the date of the data
     and a banner (an image); finish makes the report. --%>
<%! static final int STEP = 5; %>
<%@ include file="reportWizardHeader.jspf" %>
  <form method="post" action="<%= wizPage.getFinishPageLink() %>">
    <p><label><%= l10n.getString("wizard.headerText.txt") %> <input type="text" name="headerText" value="<%= ServletUtils.htmlEncode(wiz.getHeaderText()) %>"/></label>
       <label><input type="checkbox" name="includeHeaderDate" value="true"<%= wiz.isIncludeHeaderDate() ? " checked" : "" %>/> <%= l10n.getString("wizard.includeDate.txt") %></label>
       <label><%= l10n.getString("wizard.banner.txt") %> <input type="text" name="headerBanner" value="<%= wiz.getHeaderBanner() == null ? "" : ServletUtils.htmlEncode(wiz.getHeaderBanner()) %>"/></label></p>
    <p><label><%= l10n.getString("wizard.footerText.txt") %> <input type="text" name="footerText" value="<%= ServletUtils.htmlEncode(wiz.getFooterText()) %>"/></label>
       <label><input type="checkbox" name="includeFooterDate" value="true"<%= wiz.isIncludeFooterDate() ? " checked" : "" %>/> <%= l10n.getString("wizard.includeDate.txt") %></label>
       <label><%= l10n.getString("wizard.banner.txt") %> <input type="text" name="footerBanner" value="<%= wiz.getFooterBanner() == null ? "" : ServletUtils.htmlEncode(wiz.getFooterBanner()) %>"/></label></p>
<%@ include file="reportWizardFooter.jspf" %>

/*
 * Upgrades WebReportStudio or VisualDataExplorer reports registered as version 4.2 or 4 so that
 * they are registered as WebReportStudio 4.3. convertReport marks the report dirty and walks the
 * visual elements of every section while holding the lock on each element list. Along the way it
 * hands tables to convertTable and graphs to convertGraph.
 */
package com.ralnoro.apps.citation.model.converter;

import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;

import java.util.Iterator;
import java.util.List;

public class WRSVersionConverterV43 extends AbstractVersionConverter {

	@Override
	public boolean convertReport(SASReport sasReport) {
		if( isReportWRSV42(sasReport) )
		{
			setVersionDirty( sasReport );
			List sections = getSections( sasReport );
			if( !CommonUtils.isEmpty( sections ) )
			{
				for( Iterator iterator = sections.iterator(); iterator.hasNext(); )
				{
					Section section = (Section)iterator.next();
					convertSection( section );
				}
			}
			// Registration happens even for a report with no sections.
			sasReport.registerApplication( "WebReportStudio", "4.3" );
		}
		return isVersionDirty( sasReport );
	}
	
	private Section convertSection( Section section )
	{
		List visualElementList = CitationSection.getVisualElements( section );
		synchronized( visualElementList )
		{
			for( Iterator iterator = visualElementList.iterator(); iterator.hasNext(); )
			{
				Object object = iterator.next();
				if( object instanceof VisualElement )
				{
					convertVisualElement( (VisualElement)object);
				}
			}
		}
		return section;
	}
	
	private void convertVisualElement( VisualElement ve )
	{
		if( ve instanceof Table )
		{
			convertTable( (Table)ve );
		}
		else if( ve instanceof Graph )
		{
			convertGraph( (Graph)ve );
		}
		return;
	}

	private void convertTable( Table table )
	{		
	}
	
	private void convertGraph( Graph graph )
	{
	}
	
	private boolean isReportWRSV42( ReportElement refElement )
	{
		SASReport report = refElement.getSASReport();
		String appName = getReportApplicationName( report );
		String appVer = getReportApplicationVersion( report );
		// The application name is checked only when the version is exactly "4.2" or "4"; any other
		// version yields false. The report is reached through getSASReport, so any element of a
		// report can be passed in.
		return "4.2".equals( appVer ) || "4".equals( appVer ) ? 
				"WebReportStudio".equals( appName ) || "VisualDataExplorer".equals( appName )
				: false;
	}

}

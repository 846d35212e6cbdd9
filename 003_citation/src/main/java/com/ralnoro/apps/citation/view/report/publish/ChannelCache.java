/*
 * Keeps a per-session table from channel names to small holder records, filled at construction by
 * running a channel search on every information-service repository the session's server reports.
 * Each holder starts with only the entity key from the search. getChannelInterface fetches the
 * channel from the platform server using that key on every call. getChannelFQID fills in the
 * channel's repository id the first time it is asked for and stores it in the holder.
 * findChannelNameForFQID relies on those stored ids, so a reverse lookup may fetch every channel
 * whose id is still unknown, and construction errors are logged, leaving the table empty or
 * holding only what was loaded before the failure.
 */
package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.cache.CacheBase;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.ChannelFilter;
import com.ralnoro.services.information.metadata.ChannelInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class ChannelCache extends CacheBase
{
    /**
     * Read once when the class loads; when true, each populate run logs every channel's FQID and
     * its reverse lookup, which forces an FQID fetch for every channel.
     */
    private static final boolean SPECIAL_DEBUG_LOAD_FQIDs = 
        PropertyHelper.getPropertyAsBool("wrs.channelcache.debugLoadFQIDs",false);
    /**
     * Its server is used for every search and fetch, and its locale orders the channel names.
     */
    private SessionScopeManager _session;
    
    public ChannelCache(final SessionScopeManager session)
    {
        super("ChannelCache");
        try
        {
            _session=session;
            RepositoryInterface[] infoServiceRepositories = 
                Server.getServer(_session).getAllInfoServiceRepositories();
            // If one repository fails, the exception leaves this loop, so later repositories are
            // never searched.
            for(int i=0;i<infoServiceRepositories.length;i++)
            {
            	/* 
            	 * there might be more than one repository to populate with channels
            	 */
                populate(infoServiceRepositories[i]);
            }
        }
        /*
         * Errors are trapped so that the instance is constructed but
         * empty (no channels).
         */
        catch (RuntimeException t)
        {
            SessionScopeManager.getLogWOSession(this).log(Log.WARN, t);
        }
        catch (PublishException pe)
        {
            SessionScopeManager.getLogWOSession(this).log(Log.WARN, pe);
        }
        catch (CitationRepositoryException cre)
        {
            SessionScopeManager.getLogWOSession(this).log(Log.WARN, cre);
        }
    }

    /**
     * Returns null for a null name, an unknown name, or any fetch failure, which is logged. The
     * fetched channel is not kept, so each call goes to the server again.
     */
    public ChannelInterface getChannelInterface(final String channelName)
    {
        if(null == channelName)
        {
            return null;
        }
        ChannelInterface channel = null;
        try
        {
            ChannelDataHolder holder = (ChannelDataHolder)getObject(channelName);
            if(holder != null)
            {
                channel = (ChannelInterface)Server.getServer(_session).getPlatformServerInterface().fetch(holder.getChannelISEntityKey());
            }
        }
        catch(Exception exc)
        {
            SessionScopeManager.getLogWOSession(this).log(Log.WARN, exc);
        }
        return channel;
    }
    /**
     * Empty or unknown names give null. When the holder has no FQID yet, the channel is fetched
     * and its repository id is stored in the holder.
     */
    public String getChannelFQID(final String channelName)
    {
        if(CommonUtils.isEmpty(channelName))
		{
			return null;
		}
        String fqid = null;
        final ChannelDataHolder holder = (ChannelDataHolder)getObject(channelName);
        if(holder == null)
        {
            // default case, not found
            return null;
        }
        fqid = holder.getChannelFQID();
        if(CommonUtils.isEmpty(fqid))
        {
			try
			{
				final ChannelInterface channel = getChannelInterface(channelName);
				if(channel != null)
				{
					fqid = channel.getReposId();
					// Storing the id lets later calls, and the first pass of
					// findChannelNameForFQID, skip the fetch. An empty id stays empty and is
					// fetched again on the next call.
					holder.setChannelFQID(fqid);
				}
			}
			catch (RemoteException re)
			{
				/* nop - failure to get the FQID is treated as not found */
			}
        }
        return fqid;
    }
    /**
     * Runs two passes. The first compares only ids already stored and collects holders without
     * one. The second fetches ids for those holders until one matches. Example: A has stored id
     * "x" and B has none; looking up "y" skips B, misses A, then fetches B's id and returns "B" if
     * it is "y". A null fqid throws at the first comparison reached, which is logged, and null is
     * returned.
     */
    public String findChannelNameForFQID(final String fqid)
    {
        String rval = null;
        final List holdersNeedingFQID = 
            new ArrayList();
        final Collection channelNames = getChannelNames();
        try
        {
            for(final Iterator names = channelNames.iterator(); names.hasNext();)
            {
                final String channelName = (String)names.next();
                final ChannelDataHolder holder = 
                    (ChannelDataHolder)getObject(channelName);
                if(holder == null)
                {
                    continue;       // should not happen, but stay safe
                }
                if(CommonUtils.isEmpty(holder.getChannelFQID()))
                {
                    holdersNeedingFQID.add(holder);
                    continue;       // look more later
                }
                if(fqid.equals(holder.getChannelFQID()))
                {
                    // found
                    rval = channelName;
                    break;
                }
            }
            // Skipped when the first pass matched, so no fetch is made for the remaining holders.
            if(rval == null && !holdersNeedingFQID.isEmpty())
            {
                // FQIDs are being populated in the cache on demand, there are 
                // entries that do not have the cache populated with the matching
                // FQID yet...so, as a convenience try any ChannelDataHolder
                // entries which have not yet been tried.
                for(final Iterator holders = holdersNeedingFQID.iterator(); holders.hasNext();)
                {
                    final ChannelDataHolder holder = (ChannelDataHolder)holders.next();
                    final String channelName = holder.getChannelName();
                    // This also stores the fetched id, so the next reverse lookup finds it in the
                    // first pass.
                    final String scannedFQID = getChannelFQID(channelName);
                    if(fqid.equals(scannedFQID))
                    {
                        // found
                        rval = channelName;
                        break;
                    }
                }
            }
            return rval;
        }
        catch(RuntimeException e)
        {
            SessionScopeManager.getLogWOSession(this).log(Log.WARN, e);
        }
        return rval;
    }
    /**
     * Sorts in place, and only when the key collection is a List; other collections come back in
     * whatever order the cache gives.
     */
    public Collection getChannelNames()
    {
    	Collection keys = super.getKeys();
    	if(keys instanceof List)
		{
    		Collections.sort((List)keys, new ChannelNameComparator(_session.getLocale()));
		}
        return keys;
    }

    /**
     * Every search result becomes a holder keyed by its name, with the entity key set and no FQID.
     * A service or remote failure becomes a PublishException and leaves entries already put in
     * place.
     */
    private void populate(final RepositoryInterface repository)
        throws  PublishException
    {
        List                        channels = null;
        BrowseMetadataInterface     bmi      = null;
        try
        {
            channels = repository.browseSearch(new ChannelFilter());
            for(int i=0; i<channels.size(); i++)
            {
                bmi = (BrowseMetadataInterface)channels.get(i);
                final String channelName=bmi.getName();
                final ChannelDataHolder holder = new ChannelDataHolder(channelName);
                holder.setChannelISEntityKey(bmi.getISEntityKey());	/* 'efficient reference' to the entity */
                putObject(channelName, holder);
            }
        }
        catch (ServiceException se)
        {
            throw new PublishException(se,se.getMessage());
        }
        catch (RemoteException re)
        {
            throw new PublishException(re,re.getMessage());
        }
		// Runs after each repository, so channels from earlier repositories are logged again on
		// later runs.
		if(SPECIAL_DEBUG_LOAD_FQIDs)
		{
			debugShowFQIDs();
		}
    }
	/**
	 * Logs at ERROR level so the lines appear even when warnings are filtered out.
	 */
	private void debugShowFQIDs()
	{
		final Log log	= SessionScopeManager.getLogWOSession(this);
		final Collection channelNames = getChannelNames();
		for(final Iterator iter=channelNames.iterator(); iter.hasNext();)
		{
			final String channelName = (String)iter.next();
			final String fqid = getChannelFQID(channelName);
			log.log(Log.ERROR,"Debug: Channel name [",channelName,"], FQID [",fqid,"].");
			log.log(Log.ERROR,"Debug: findChannelNameforFQID(",fqid,") is (",findChannelNameForFQID(fqid),").");
		}
	}

    /**
     * Orders names with the locale's string comparator. Both arguments must be Strings, or the
     * casts throw ClassCastException.
     */
    private static class ChannelNameComparator implements Comparator
    {
    	private Comparator _delegate;
    	
    	private ChannelNameComparator(final Locale locale)
    	{
    		super();
    		_delegate = L10N.getL10N(locale).getStringComparator();
    	}

		@Override
		public int compare(final Object o1, final Object o2)
		{
			final String str1 = (String)o1;
			final String str2 = (String)o2;
			return _delegate.compare(str1, str2);
		}
    }

    /**
     * The name is fixed at construction, the entity key is set once by populate, and the FQID
     * starts null until getChannelFQID fills it.
     */
    private static class ChannelDataHolder
    {
        private String _channelName;
        private String _channelISEntityKey;
        private String _channelFQID;

        ChannelDataHolder(final String name)
        {
            _channelName = name;
            return;
        }
        private String getChannelFQID()
        {
            return _channelFQID;
        }
        private void setChannelFQID(final String channelFQID)
        {
            _channelFQID = channelFQID;
            return;
        }
        private String getChannelISEntityKey()
        {
            return _channelISEntityKey;
        }
        private void setChannelISEntityKey(final String isRepositoryKey)
        {
            _channelISEntityKey = isRepositoryKey;
            return;
        }
        private String getChannelName()
        {
            return _channelName;
        }
        @Override
        public String toString()
        {
            // The 100 is only an initial capacity; longer values still fit.
            StringBuffer rval = new StringBuffer(100);
            rval.
                append("channel name (").
                append(getChannelName()).
                append("), FQID (").
                append(getChannelFQID()).
                append("), info service entity key(").
                append(getChannelISEntityKey()).
                append(").");
            return rval.toString();
        }
    }
}

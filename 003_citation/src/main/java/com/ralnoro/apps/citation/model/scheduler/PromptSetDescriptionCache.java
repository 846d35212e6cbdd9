package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.model.prompts.rom.PromptResponses;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Obtains prompt set descriptions for a report, loading them when needed.
 * @see  CitationUrl
 */
public class PromptSetDescriptionCache {

  private ScheduleManager                             _scheduleManager;
  private Map<CitationUrl, PerReportPromptSetDescriptions>  _perReportData;

  PromptSetDescriptionCache(ScheduleManager scheduleManager) {
    _scheduleManager = scheduleManager;
    _perReportData = new HashMap<CitationUrl, PerReportPromptSetDescriptions>();
  }

  /**
   * Retrieves the description of the prompt set from cache.
   * @param url the report url.
   * @param promptSetName the fully qualified prompt set name requested.
   * @return The description of the prompt set, an empty string if not found.
   */
  public String getDescription(CitationUrl url, String promptSetName) {
    // A null description, whether never stored or stored as null, comes back as an empty string,
    // so callers never see null.
    String desc = getPerReportDescriptions(url).getDescription(promptSetName);
    if (desc == null)
      desc = "";

    return desc;
  }

  /**
   * Adds a description into cache.
   * @param url the report url.
   * @param promptSetName the fully qualified prompt set name that owns the description.
   * @param desc the description of the prompt set.
   */
  public void addDescriptionToCache(CitationUrl url, String promptSetName, String desc) {
    // Getting the per-report set first loads the report's descriptions when the url isn't cached
    // yet, so a later read keeps the added value instead of loading afresh.
    PerReportPromptSetDescriptions prSet = getPerReportDescriptions(url);
    prSet.setDescription(promptSetName, desc);
  }

  /**
   * Removes the entry of the report url in the cache.
   * @param url the report url to be removed.
   */
  public void removeEntry(CitationUrl url) {
    _perReportData.remove(url);
  }

  /**
   * Remove all the entries in the cache.
   */
  public void clear() {
    _perReportData.clear();
  }

  /**
   * The first lookup for a url reads the report file. The result stays cached until removeEntry or
   * clear, even when it is empty, so a failed read isn't retried.
   */
  private PerReportPromptSetDescriptions getPerReportDescriptions(CitationUrl url) {
    PerReportPromptSetDescriptions d = _perReportData.get(url);
    if (d == null) {
      d = generate(url);
      _perReportData.put(url, d);
    }
    return d;
  }

  /**
   * Generates the per report descriptions by reading the prompt set names and
   * descriptions of the report file. Errors leave the result empty.
   * @param url the report url,
   * @return the 'per report' description
   */
  private PerReportPromptSetDescriptions generate(CitationUrl url) {

    PerReportPromptSetDescriptions data = new PerReportPromptSetDescriptions();
    // On any exception the descriptions set so far are kept, and the caller still caches this
    // partly filled set.
    try{
      CitationFileInterface f = AdapterFactory.getFile(url, getSession());
      PromptResponses pr = new PromptResponses(getSession());

      String [] promptSets = pr.getPromptSetNames(f);
      if(promptSets.length>0)
      {
        // Descriptions pair with names by index, in the order getPromptSetNames returned them.
        String[] descriptions = pr.getPromptSetDescriptions(f, promptSets);

        for (int i=0; i<promptSets.length; i++)
        {
          data.setDescription(promptSets[i], descriptions[i]);
        }
      }

    } catch (Exception e) {
      return data;
    }
    return data;
  }

  /**
   * Retrieve the SessionScopeManager that owns the instance of this PromptSetDescriptionCache.
   * @return the session scope manager.
   */
  private SessionScopeManager getSession()
  {
    return _scheduleManager.getSession();
  }

  /**
   * Data specific to a given file;
   * a map of description for each prompt Set name
   */
  private class PerReportPromptSetDescriptions{

    private Map<String, String> _descriptions;

    public PerReportPromptSetDescriptions (){
    }

    /**
     * The map is created only on the first setDescription, so a report with no prompt sets holds
     * no map and every lookup gives null.
     */
    public String getDescription(String promptSetName){
      return (_descriptions==null)? null :
             _descriptions.get(promptSetName);
    }

    public void setDescription(String promptSetName, String description){
      if (_descriptions == null){
        // create a new map because there is no entries
        _descriptions = new HashMap<String,String>();
      }
      _descriptions.put(promptSetName, description);
    }
  }
}

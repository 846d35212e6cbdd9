/*
 * Produces display data for the pages of a schedule wizard. The static getPageTitle builds a page
 * title from a step number. initialize fills in the current step's description, a position text,
 * the first and last flags, and the finish link. Until initialize is called, the getters return
 * the field defaults. All texts come from PagePropertyBean labels or messages looked up by key and
 * filled in with MessageFormat.
 */
package com.ralnoro.apps.citation.view.beans.report;

import com.ralnoro.apps.citation.view.beans.PagePropertyBean;

import java.text.MessageFormat;

import javax.servlet.jsp.PageContext;

/*
 * This class keeps page  information
 * Step number, total number of steps
 * Whether the current step is last step or first step in the wizard
 * whether the first step is SubjectDistribution content or simple scheduling
 */
public final class ScheduleWizardPagePropertyBean {
	private String _whichStepText = "";
	private String _stepText = "";
    private int _stepNumber = 0;
    private boolean _firstStep = false;
    private boolean _lastStep = false;    
    private String _finishPageLink = "#";    
    /**
     * A default of five that initialize replaces with the caller's count.
     */
    private int _numberSteps = 5;
    
    /**
     * @param context
     * @param stepNumber
     */    
    public static final String getPageTitle(PageContext context, int stepNumber) {    
    	// Only step numbers up to 5 get a title, and larger ones return an empty string. There is
    	// no lower bound, and the total shown is always 5. For example, step 3 formats the
    	// current-step label with {3, 5}, and that text is then placed into the title format.
    	int stepValue=5;
    	StringBuffer buf=new StringBuffer();    	
    	String pageTitle="";
    	//check boundary values
    	if(stepNumber<=stepValue)
    	{
	    	buf.append(MessageFormat.format(PagePropertyBean.getLabelWithoutMnemonic(context,"wizard.current.step.fmt.txt"),
	    			new String[]{String.valueOf(stepNumber),String.valueOf(5)}));
	    	pageTitle=MessageFormat.format(PagePropertyBean.getLabel(context,"wizard.step.title.fmt.txt"),
	    			new String[]{buf.toString()});  		    	
    	}
    	return pageTitle;
    }
    /**
     * @param context
     * @param currentStepNumber
     * @param currentStepIdx
     * @param numberSteps
     * @param isSubjectDistributionFlow
     */
    public void initialize(PageContext context, int currentStepNumber, int currentStepIdx, int numberSteps, boolean isSubjectDistributionFlow) 
    {
    	_stepNumber=currentStepNumber;
    	_numberSteps=numberSteps;
    	    	
    	// A step number that matches no case leaves _stepText as it was, which is either the empty
    	// string or the text from a previous call.
    	switch(currentStepNumber)
    	{
    		case ScheduleWizardFormBean.STEP_CHOOSE_SCHEDULE_DISTRIBUTION:
    			// The first step is described as a distribution choice in the subject-distribution
    			// flow and as a schedule choice otherwise.
    			_stepText=isSubjectDistributionFlow?PagePropertyBean.getMessage(context,"schedule.wizard.step.chooseDistribution.details.txt"):
    						PagePropertyBean.getMessage(context,"schedule.wizard.step.chooseSchedule.details.txt");    		        	         	    	         
    			break;
    		case ScheduleWizardFormBean.STEP_EXECUTION_TIME:
    			_stepText=PagePropertyBean.getMessage(context,"schedule.wizard.step.executionTime.details.txt");     		
    			break;
    		case ScheduleWizardFormBean.STEP_PROMPTS:
    			_stepText=PagePropertyBean.getMessage(context,"schedule.wizard.step.prompts.details.txt");     		        	
    			break;
    		case ScheduleWizardFormBean.STEP_DESTINATION:
    			_stepText=PagePropertyBean.getMessage(context,"schedule.wizard.step.destination.details.txt");     		        	
    			break;
    		case ScheduleWizardFormBean.STEP_SUMMARY:
    			_stepText=PagePropertyBean.getMessage(context,"schedule.wizard.step.summary.details.txt");     		        	         
    			break;      		
    	}
    			
        // The placeholders are filled as {0} = currentStepIdx (the page's position in this run,
        // not the step constant), {1} = the total, and {2} = the step description.
        _whichStepText=MessageFormat.format(PagePropertyBean.getMessage(context,"schedule.wizard.step.fmt.txt"),new String[]{ String.valueOf(currentStepIdx),
        		String.valueOf(_numberSteps),_stepText});
		
		// The flags are cleared on every call so that a reused bean does not keep the previous
		// page's state.
		_firstStep = false;
		_lastStep = false;
		_finishPageLink = "scheduleWizardFinish.do"; 
		
	    // The first position takes precedence: a summary step at index 1 is marked first and not
	    // last, while a summary step at index 4 is marked last.
	    if(currentStepIdx==1)
	    {
	      _firstStep=true; //first step 
	    }	    
	    else if(_stepNumber==ScheduleWizardFormBean.STEP_SUMMARY)
	    {
	      _lastStep=true;		      
	    }	    	    
    }
	/**
	 * @return Returns firstStep.
	 */
	public boolean isFirstStep() {
		return _firstStep;
	}
	/**
	 * @return Returns lastStep.
	 */
	public boolean isLastStep() {
		return _lastStep;
	}
	/**
	 * @return Returns whichStepText.
	 */
	public String getWhichStepText() {
		return _whichStepText;
	}
	/**
	 * @return Returns stepText.
	 */
	public String getStepText() {
		return _stepText;
	}
	/**
	 * @return Returns stepNumber.
	 */
	public int getStepNumber() {
		return _stepNumber;
	}
  /**
   * @return Returns finishPageLink.
   */
  public String getFinishPageLink() {
    return _finishPageLink;
  }
}

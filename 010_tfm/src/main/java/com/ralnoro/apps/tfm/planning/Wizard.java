package com.ralnoro.apps.tfm.planning;

import com.ralnoro.apps.tfm.TFMContext;

/**
 * Java Bean class with getters and setters that holds the state of a wizard: the current step,
 * the number of steps, the navigation actions and whether it is finished.
 * 
 */
public class Wizard {
	
	protected static final String SUBMIT = "submit";

	protected String previousAction;
	protected String nextAction = SUBMIT;	
	protected String cancelAction;
	protected int currentStep;
	protected int maxSteps;
	protected boolean finished;
	
	
	private transient TFMContext tfmContext;

	/**
	 * Creates an instance.
	 * 
	 * @param tfmc
	 */
	public Wizard(TFMContext tfmc) {
		tfmContext = tfmc;
	}
	
	public Wizard(TFMContext tfmc, int maxsteps) {
		tfmContext = tfmc;
		setMaxSteps(maxsteps);
	}


	
	public String getCancelAction() {
		return cancelAction;
	}

	public int getCurrentStep() {
		return currentStep;
	}

	public int getMaxSteps() {
		return maxSteps;
	}

	public String getNextAction() {
		return nextAction;
	}

	public String getPreviousAction() {
		return previousAction;
	}

	public boolean isFinished() {
		return finished;
	}
	
	public void setCancelAction(String action) {
		cancelAction = action;
	}

	public void setCurrentStep(int step) {
		currentStep = step;
	}

	public void setFinished(boolean flag) {
		finished = flag;
	}

	public void setMaxSteps(int steps) {
		maxSteps = steps;
	}
	
	public void setNextAction(String action) {
		nextAction = action;
	}
	
	public void setPreviousAction(String action) {
		previousAction = action;
	}
}

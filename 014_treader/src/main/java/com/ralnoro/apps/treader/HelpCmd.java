package com.ralnoro.apps.treader;

import com.ralnoro.atk.AtkDriver;
import com.ralnoro.atk.AtkFactory;
import com.ralnoro.atk.AtkFactoryException;
import com.ralnoro.atk.command.AtkCommand;
import com.ralnoro.atk.command.AtkHelpCmd;
import com.ralnoro.swing.util.SASJavaHelp;

import javax.help.HelpSet;

/**
 * This command shows the help for the help ID it was given.
 */
public class HelpCmd extends AtkHelpCmd {

	/**
	 * In an applet the help is shown by AtkHelpCmd; otherwise the
	 * help ID is shown from the "pkgreader" help set with SASJavaHelp.
	 *
	 * see com.ralnoro.atk.command.AtkHelpCmd
	 */
	public void run(){
		try {
			Object cmdSource=getSource();
			AtkFactory fact=AtkFactory.getInstance();
			AtkDriver driver=(AtkDriver)fact.getObject("AtkDriver");
			AtkCommand c = this;
			// In an applet the base class shows the help. Otherwise the "pkgreader" help set is
			// used.
			if(driver.isAnApplet())
				super.run();
			else {
				String helpID = getHelpFile();
				SASJavaHelp sasJH = new SASJavaHelp();
				HelpSet hs = sasJH.getHelpSet("pkgreader");
				// If the help set cannot be loaded, the help ID is not shown. Status 16 is set and
				// a trace line is written.
				if(hs != null){
					sasJH.showContext(helpID);
					c.setStatus(4);
				}
				else {
					c.setStatus(16);
					Tracer.output("getHelpSet() failed for \"pkgreader\".", TracerFlags.help);
				}
			}
			setResults(c.getSource());
			setStatus(c.getStatus());
		} catch (AtkFactoryException e) {
			// If the driver cannot be obtained from the factory, this falls back to the base class
			// behavior.
			super.run();
		}
	}

	public synchronized Object clone() throws CloneNotSupportedException{
	HelpCmd newCmd=(HelpCmd)super.clone();
		newCmd.setSource(getSource());
		return newCmd;
	}
}

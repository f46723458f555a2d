package at.garreren.gpviz.swing.options;

import at.garreren.gpviz.data.GPVOptions;

/**
 * Contract for ProgramOptionsDialog tabs: fillWithOptions runs once when the dialog is built, and
 * save runs only after every tab validates.
 */
public interface ProgramOptionTab {
	/**
	 * The title/name of this particular tab.
	 * @return the name of this tab, e.g. for use in the page list
	 */
	public String getTitle();
	
	/**
	 * Initialize this page with the current settings in GPVOptions.
	 * @param currentOptions
	 */
	public void fillWithOptions(GPVOptions currentOptions);
	
	/**
	 * Check if all options are valid in this page.
	 */
	public boolean validateOptions();
	
	/**
	 * Saves all current settings in this page to the GPVOptions object.
	 * @param currentOptions
	 */
	public void save(GPVOptions currentOptions);
	
}

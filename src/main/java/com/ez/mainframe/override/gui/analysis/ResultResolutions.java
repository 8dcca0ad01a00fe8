package com.ez.mainframe.override.gui.analysis;

import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.override.resolutions.model.JournalEntry;

import java.util.List;

/**
 * Stores information about result of resolutions search query.
 * 
 */

public class ResultResolutions
{
   /** copyright string */
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n0000-X00\n\u00a9 Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
   /**
    * This holds the state of one resolutions search: the project, the selected row, the entry the
    * search started from, and the result rows.
    */
   private ProjectInfo projectInfo;
   /**
    * This is the index of the selected result row. The class does not check it against the size of
    * resolutions.
    */
   private int selection;
   private JournalEntry entry;
   private List<List<Object>> resolutions;
   
   /**
    * Basic constructor.
    * @param projectInfo
    * @param searchFilter
    * @param selection
    * @param entry
    */
   public ResultResolutions(ProjectInfo projectInfo, 
		                    String searchFilter, 
		                    int selection, 
		                    JournalEntry entry)
   {
      // The resolutions list is not set here, so getResult returns null until setResolutions is
      // called.
      this.projectInfo = projectInfo;
      this.selection = selection;
      this.entry=entry;
   }

   /**
    * Returns project information.
    * 
    * @return
    */
   public ProjectInfo getProjectInfo()
   {
      return projectInfo;
   }
   


	/**
	 * Sets project information.
	 * 
	 * @param projectInfo
	 *           project information
	 */
	public void setProjectInfo(ProjectInfo projectInfo)
	{
		this.projectInfo = projectInfo;
	}

   /**
    * Returns current selection for search query results.
    * 
    * @return
    */
   public int getSelection()
   {
      return selection;
   }
   
   /**
    * Sets current selection for search query results.
    * 
    * @param selection
    */
   public void setSelection(int selection)
   {
      this.selection = selection;
   }
   
   /**
    * Returns {@link JournalEntry} instance.
    * @return
    */
   public JournalEntry getEntry()
   {
 	  return entry;
   }
   
   /**
    * Each inner list is one result row. The list is stored as given and returned as the same list
    * by getResult.
    */
   public void setResolutions(List<List<Object>> result)
   {
	   this.resolutions=result;
   }
   
   /**
    * Returns the results of search queries.
    * @return
    */
   public List<List<Object>> getResult()
   {
	return resolutions;
   }
}

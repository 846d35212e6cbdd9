/*
 * A repository folder: a ReposEntry plus arrays of its files and subfolder entries. toString
 * prints the inherited entry text first. It then lists each array that has content as a counted
 * list, numbered from one.
 */
package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

import com.ralnoro.apps.citation.util.CommonUtils;

//=======================================================
// Holds information of SAS BI repository folder        !
//=======================================================
public class ReposDir extends ReposEntry{

	private ReposFile[] files; 
	private ReposDirInfo[] subdirs; 
	
	
	public ReposFile[] getFiles() {
		return files;
	}
	
	public void setFiles(ReposFile[] files) {
		this.files = files;
		
	}
	
	public ReposDirInfo[] getSubdirs() {
		return subdirs;
	}
	
	public void setSubdirs(ReposDirInfo[] subdirs) {
		this.subdirs = subdirs;
	}


	@Override
	public String toString(){
		StringBuilder out = new StringBuilder();
		out.append("\nReposDir[ ").append(super.toString());

		// Only arrays that pass CommonUtils.isNotEmpty are listed, header included. With two
		// subdirs, for example, the output is a "(2) subdirs:" line followed by entries numbered
		// "1." and "2.", each printed by its own toString.
		if(CommonUtils.isNotEmpty(subdirs)){
			out.append("\n\t(" ).append(subdirs.length).append(") subdirs:" );
			for(int i = 0; i < subdirs.length; i++){
				out.append( "\n\t  " ).append( i + 1 ).append(  ".\t").append(subdirs[i]);
			}
		}

		if(CommonUtils.isNotEmpty(files)){
			out.append("\n\t(" ).append(files.length).append(") files:" );
			for(int i = 0; i < files.length; i++){
				out.append( "\n\t  " ).append( i + 1 ).append(  ".\t").append(files[i]);
			}
		}
		out.append("\n]");
		
		return out.toString();
	}
}

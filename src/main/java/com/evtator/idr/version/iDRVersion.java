/*
 * Holds fixed build identity strings for the reader app and joins some of them into a version
 * label. getMajorVersion recomputes the major version from the end of the tag URL and writes it
 * back into the field. getVersion reads that field, so its result follows whatever value the field
 * holds at that moment.
 */
package com.evtator.idr.version;

public class iDRVersion {
	
	  private final String svnUrl;
	  private final String TerminalModel;
	  private String MajorVersion;
	  private final String svnRevision;
	  private final String BuildTime;
	  
	  public iDRVersion() {
		  this.svnUrl = "svn://203.0.113.200/android-app/tags/idr-reader-0100";
		  this.TerminalModel = "IDR-READER";
		  this.MajorVersion = "0100";
		  this.svnRevision = "7602";
		  this.BuildTime = "20220621144211";
	  }
	  
	  /**
	   * Offset 48 is exactly the length of the URL up to and including "idr-reader-", so it yields
	   * "0100" here; any change in the URL's length moves the cut.
	   */
	  public String getMajorVersion() {
		  // the version number follows "idr-reader-" at the end of the tag URL
		  this.MajorVersion = svnUrl.substring(48);
		  return this.MajorVersion;
	  }
	  
	  /**
	   * With the constructor values this yields "IDR-READER-0100-7602".
	   */
	  public String getVersion() {
	    String version = "IDR-READER-" + this.MajorVersion + "-" + svnRevision;
	    return version;  
	  }
	  
	  public String getBuildTime() {
	    return BuildTime;    
	  }
	  
	  public String getSvnRevision() {
	    return svnRevision;    
	  }

	  public String getTerminalModel() {
	    return TerminalModel;
	  }
}

// Stand-in for the maker's IOM interface com.ralnoro.iom.SAS.IWorkspace: a session on an IOM server.
package com.ralnoro.iom.SAS;

public interface IWorkspace {
}

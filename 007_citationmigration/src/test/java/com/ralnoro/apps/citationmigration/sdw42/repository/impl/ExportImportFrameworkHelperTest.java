/*
 * Checks that interRepositoryMoveUsingExportImport leaves a source item in place when reading its
 * repository entity fails. The destination is a real folder of a local platform started on the
 * copied fixtures. The source directory, folder, item, session and user context are dynamic
 * proxies, each answering every call with a fixed value or, for one method, an exception.
 */
package com.ralnoro.apps.citationmigration.sdw42.repository.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.apps.citationmigration.Fixtures;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.local.LocalPlatform;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportImportFrameworkHelperTest {
	@TempDir
	Path work;

	@Test
	void anExtraFileThatCannotBeCopiedIsNotDeleted() throws Exception {
		Path platform = Fixtures.copy("platform", work);
		System.setProperty("ralnoro.platform.dir", platform.toString());
		LocalPlatform.setLoginConfiguration("localhost", "8561");
		FolderInterface dst = (FolderInterface) LocalPlatform.start()
				.objectOf(platform.resolve("metadata/Foundation/BIP Tree").toFile());

		// an extra file the server cannot hand over as a logical object
		List<String> calls = new ArrayList<String>();
		// Records the name of each method called on the item. getRepositoryEntity throws
		// RemoteException to model a read the server cannot complete.
		MetadataInterface extra = proxy(MetadataInterface.class, (p, m, a) -> {
			calls.add(m.getName());
			if (m.getName().equals("getRepositoryEntity")) {
				throw new RemoteException("The server cannot read notes.txt");
			}
			return null;
		});
		// getItem on the source folder returns the failing item; every other call returns null.
		FolderInterface srcFolder = proxy(FolderInterface.class, (p, m, a) -> m.getName().equals("getItem") ? extra : null);
		// Every call on the directory proxy returns the source folder, and every call on the user
		// context returns the session proxy.
		ReposDir srcDir = new ReposDir(proxy(DirectoryInterface.class, (p, m, a) -> srcFolder));
		SessionContextInterface session = proxy(SessionContextInterface.class, (p, m, a) -> null);
		UserContextInterface admin = proxy(UserContextInterface.class, (p, m, a) -> session);

		// The empty arrays leave the single notes.txt URL as the only item to move.
		ExportImportFrameworkHelper.interRepositoryMoveUsingExportImport(admin, new ReposDir[0], new FolderInterface[0],
				srcDir, new PathUrl[] { new PathUrl("SBIP://Custom/BIP Tree/ReportStudio/Users/notes.txt") }, dst);

		// it stays where it is: read once, never deleted
		assertEquals(Collections.singletonList("getRepositoryEntity"), calls);
	}

	/**
	 * Creates a JDK dynamic proxy for one interface. The cast holds because the proxy implements
	 * exactly that type.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
	}
}

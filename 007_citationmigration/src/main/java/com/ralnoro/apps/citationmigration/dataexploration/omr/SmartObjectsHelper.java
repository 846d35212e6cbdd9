package com.ralnoro.apps.citationmigration.dataexploration.omr;

import com.ralnoro.apps.citationmigration.dataexploration.common.L10N;
import com.ralnoro.apps.citationmigration.dataexploration.common.Logger;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.util.UpgradeInterface;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Used to upgrade all objects from a previous version
 * 
 */
public class SmartObjectsHelper
	implements UpgradeInterface
{
	private final Class<?> clazz;
	private final RepositoryInterface repository;
	private final String role;

	/**
	 * Construct a helper that will upgrade all objects of the type passed in
	 * 
	 * @param repository The repository to fetch all the objects from
	 * @param clazz Class of the smart object to upgrade
	 * @param role Role the smart objects were exported with
	 */
	public SmartObjectsHelper(RepositoryInterface repository, Class<?> clazz, String role)
	{
		this.clazz = clazz;
		this.role = role;
		this.repository = repository;
	}

	/**
	 * Upgrades all objects of the type passed in to the builder
	 * 
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	@Override
	public void upgradeFromPreviousVersion() throws ServiceException, RemoteException {
		// The list is never null; a failed search yields an empty list and nothing is upgraded.
		List <MetadataInterface> list = fetchTransformationsForRole(role);

		for (int i = 0; i < list.size(); ++i)
		{
			MetadataInterface metadataObject = list.get(i);
			// This assumes every search result's repository entity is a Transformation.
			Transformation trans = (Transformation)metadataObject.getRepositoryEntity();
			upgradeFromPreviousVersion(trans);
		}
	}

	/**
	 * Retrieve the constructor of the smart object and create a new Java object based on the type of the
	 * transform object passed in. If the new object is upgradeable, its upgradeFromPreviousVersion
	 * method is called
	 * 
	 * @param trans Transform object to upgrade
	 */
	private void upgradeFromPreviousVersion(Transformation trans) {
		// Each failure is printed and skipped, so the remaining transformations are still
		// processed.
		try {
			
			// The role is set on the transformation before the smart object is built from it.
			trans.setTransformRole(role);
			
			// The smart object classes are built from a Transformation.
			final Constructor <?> con = clazz.getConstructor(Transformation.class);
			final Object obj = con.newInstance(trans);

			if (obj instanceof MetadataInterface)
			{
				MetadataInterface objMd = (MetadataInterface)obj;
				objMd.setRepository(repository);

				if (objMd instanceof UpgradeInterface)
				{
					System.err.println("Calling upgradeFromPreviousVersion for " + objMd);
					UpgradeInterface upgrade = (UpgradeInterface) objMd;
					upgrade.upgradeFromPreviousVersion();
					// Transformation metadata is written back only after a successful upgrade of
					// an UpgradeInterface object.
					trans.updateMetadataAll();
				}
			}
		}
		catch (SecurityException e) {
			e.printStackTrace(System.out);
		}
		catch (NoSuchMethodException e) {
			e.printStackTrace(System.out);
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace(System.out);
		}
		catch (InstantiationException e) {
			e.printStackTrace(System.out);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace(System.out);
		}
		catch (InvocationTargetException e) {
			e.printStackTrace(System.out);
		}
		catch (RemoteException e) {
			e.printStackTrace(System.out);
		}
		catch (ServiceException e) {
			e.printStackTrace(System.out);
		}
		catch (MdException e) {
			e.printStackTrace(System.out);
		}
  }

	/**
	 * Retrieve all the transformation objects by role in the OMR
	 * 
	 * @param role Role to retrieve
	 * @return All the tranformation objects in the OMR by role
	 */
	private List fetchTransformationsForRole(final String role) {
		List result = null;

		try {
			// OMR flags used for the search
			final int OMR_FLAGS = 0x84000984;

			final FilterInterface filter = new Filter();
			filter.setType("Transformation");
			filter.setOMRFlags(OMR_FLAGS);

			StringBuilder template = new StringBuilder();
			// The role is placed inside the single-quoted search value, so it must not contain an
			// apostrophe. Role X gives <XMLSELECT Search="*[@TransformRole='X']" />.
			template.append("<XMLSELECT Search=\"*[@")
					.append("TransformRole")
					.append("='")
					.append(role)
					.append("']\" />");

			filter.setOMRTemplate(template.toString());

			result = repository.search(filter);
		}
		catch (Exception exc)
		{
			Logger.log(Logger.PRODUCT_FATAL, L10N.processFormat("exception.unknownError.fmt.txt", exc.getLocalizedMessage()));
			exc.printStackTrace(System.out);
		}

		// Callers always get a list; a failed or null search becomes an empty one.
		if (null == result)
			result = new ArrayList (0);

		return result;
	}
}

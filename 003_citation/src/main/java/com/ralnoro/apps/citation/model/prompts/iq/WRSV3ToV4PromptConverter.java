/*
 * Replaces legacy dynamic-value settings, stored as string attributes in a prompt definition's
 * user info, with a value provider on that definition. The static convert method builds a
 * single-use instance around one prompt. It reads three attributes: the dynamic-type marker, the
 * data item id and the value type. When the marker matches the dynamic-list value and the id
 * resolves to a DataItem in the prompt's business model, it installs a provider built from those
 * settings. It then removes the three attributes from the mutable user info.
 */
package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface;
import com.ralnoro.prompts.definitions.MutableValueProviderDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.util.MutableUserInfoInterface;
import com.ralnoro.util.UserInfoInterface;

/**
 * This converter converts the legacy extended attributes for value generation
 * to the new classes implementing prompt value provider.
 */
public class WRSV3ToV4PromptConverter {

	/**
	 * User-info key whose value marks dynamic generation; it must match the stored key exactly,
	 * and only the value "DYNAMIC_LIST" counts as dynamic.
	 */
	static final String _DYNAMIC_VALUE_TYPE = "WRS_DYNAMICE_VALUE_TYPE";
	static final String _DYNAMIC_LIST_VALUE_TYPE = "DYNAMIC_LIST";

	/**
	 * The prompt being converted; set once by the constructor, so each instance serves a single
	 * conversion.
	 */
	private Prompt _prompt;

	private WRSV3ToV4PromptConverter(Prompt prompt) {
		this._prompt = prompt;
	}

	/**
	 * Converting the data from the legacy extended attributes to the new APIs
	 * 
	 * @param prompt
	 * @throws PromptException
	 */
	public static void convert(Prompt prompt) throws PromptException {
		// A fresh instance per call keeps conversions of different prompts from sharing state.
		new WRSV3ToV4PromptConverter(prompt).convert();
	}

	private void convert() throws PromptException {
		this._convertDynamicValueInfo();
	}

	private void _convertDynamicValueInfo() throws PromptException {
		PromptDefinitionInterface promptDefinition = this._prompt.getPromptDefinition();
		// The definition must implement both interfaces: one supplies the mutable user info for
		// removal, the other accepts the provider; if either is missing, nothing changes,
		// attributes included.
		if (!(promptDefinition instanceof MutablePromptDefinitionInterface)) {
			return;
		}
		if (!(promptDefinition instanceof MutableValueProviderDefinitionInterface)) {
			return;
		}
		MutablePromptDefinitionInterface myDefinition = (MutablePromptDefinitionInterface) promptDefinition;
		MutableValueProviderDefinitionInterface myProviderOwner = (MutableValueProviderDefinitionInterface) promptDefinition;
		DynamicValueGenerationSettings valueGenerationSettings = this._readDynamicValueGenerationSettings(this._prompt);
		// A provider is set only when the prompt is dynamic and its data item id resolved;
		// otherwise any existing provider is left unchanged.
		if ((valueGenerationSettings != null) && (valueGenerationSettings.getValueGenerationDataItem() != null)) {
			myProviderOwner.setValueProvider(IQPrompt.newDynamicValueProvider(valueGenerationSettings));
		}
		/** Remove legacy attributes **/
		MutableUserInfoInterface mutableUserInfo = myDefinition.getMutableUserInfo();
		// Removal runs whether or not a provider was set, so a prompt whose data item could not be
		// found still loses its legacy attributes.
		if (mutableUserInfo != null) {
			mutableUserInfo.remove(_DYNAMIC_VALUE_TYPE);
			mutableUserInfo.remove(WRSV3ToV4PromptConverter._VALUE_GEN_DATA_ITEM_ID);
			mutableUserInfo.remove(WRSV3ToV4PromptConverter._VALUE_GEN_DATA_TYPE);
		}
	}

	private String getExtendedAttribute(String attributeName, PromptDefinitionInterface pd) {
		UserInfoInterface userInfo = pd.getUserInfo();
		// The contains check makes an absent key and absent user info both yield null.
		if ((userInfo == null) || !userInfo.contains(attributeName)) {
			return null;
		}
		return userInfo.get(attributeName);
	}

	private String _getDynamicValueGenerationType(PromptDefinitionInterface pd) {
		return this.getExtendedAttribute(_DYNAMIC_VALUE_TYPE, pd);
	}

	final static String _VALUE_GEN_DATA_ITEM_ID = "WRS_VALUE_GEN_DATA_ITEM_ID";

	private String _getValueGenerationDataItemId(Prompt prompt) {
		PromptDefinitionInterface pd = prompt.getPromptDefinition();
		// A prompt without a definition yields a null id, which later counts as blank.
		if (pd == null) {
			return null;
		}
		return this._getValueGenerationDataItemId(pd);
	}

	private String _getValueGenerationDataItemId(PromptDefinitionInterface pd) {
		return this.getExtendedAttribute(_VALUE_GEN_DATA_ITEM_ID, pd);
	}

	final static String _VALUE_GEN_DATA_TYPE = "WRS_VALUE_GEN_DATA_TYPE";
	final static String VALUE_GEN_DATA_TYPE_FORMATTED = "FORMATTED";
	final static String VALUE_GEN_DATA_TYPE_UNFORMATTED = "UNFORMATTED";
	final static String VALUE_GEN_DATA_TYPE_FORMATTED_UNFORMATTED = "FORMATTED_UNFORMATTED";

	private String getDynamicValueType(Prompt prompt) {
		PromptDefinitionInterface pd = prompt.getPromptDefinition();
		if (pd == null) {
			return null;
		}
		return this.getDynamicValueType(pd);
	}

	private String getDynamicValueType(PromptDefinitionInterface pd) {
		return this.getExtendedAttribute(_VALUE_GEN_DATA_TYPE, pd);
	}

	private boolean isPromptValueGenerationDynamic(Prompt prompt) {
		PromptDefinitionInterface pd = prompt.getPromptDefinition();
		if (pd == null) {
			return false;
		}
		return this.isPromptValueGenerationDynamic(pd);
	}

	private boolean isPromptValueGenerationDynamic(PromptDefinitionInterface pd) {
		String valueGenerationType = this._getDynamicValueGenerationType(pd);
		// Calling equals on the constant means a missing attribute (null) gives false rather than
		// an exception.
		return (_DYNAMIC_LIST_VALUE_TYPE.equals(valueGenerationType));
	}

	private DataItem getValueGenerationDataItem(Prompt prompt, BusinessModel model) throws PromptException {
		String itemId = this._getValueGenerationDataItemId(prompt);
		// A null, empty or whitespace-only id skips the model lookup and yields null.
		if (CommonUtils.isEmptyOrWhiteSpace(itemId)) {
			return null;
		}
		// The lookup is by inter-model id and restricted to DataItem; its result may be null,
		// which the caller checks.
		DataItem dataItem = (DataItem) DataUtils.findBusinessItemByInterModelId(model, itemId, DataItem.class);
		return (dataItem);
	}

	// maps the legacy value type attribute to the settings value type (0 = default)
	private int _dynamicHelperValueTypeToVgSettingType(String helperValueType) {
		int retval = 0;
		// For example, "FORMATTED" gives 1 and "FORMATTED_UNFORMATTED" gives 2, while
		// "UNFORMATTED", null or any other value falls through to 0.
		if (VALUE_GEN_DATA_TYPE_FORMATTED.equals(helperValueType)) {
			retval = 1;
		} else if (VALUE_GEN_DATA_TYPE_FORMATTED_UNFORMATTED.equals(helperValueType)) {
			retval = 2;
		}
		return (retval);
	}

	private DynamicValueGenerationSettings _readDynamicValueGenerationSettings(Prompt prompt) throws PromptException {
		// Returning null for non-dynamic prompts makes the caller skip provider creation.
		if (!this.isPromptValueGenerationDynamic(prompt)) {
			return (null);
		}
		DynamicValueGenerationSettings setting = new DynamicValueGenerationSettings();
		BusinessModel bModel = prompt.getBusinessModel();
		// May be null; the settings are still built, but the caller then installs no provider.
		DataItem vgenHelper = this.getValueGenerationDataItem(prompt, bModel);
		String helperValueType = this.getDynamicValueType(prompt);
		int vgSettingValueType = this._dynamicHelperValueTypeToVgSettingType(helperValueType);
		DynamicValueGenerationSettings settings = setting;
		settings.setValueGenerationDataItem(vgenHelper);
		settings.setValueType(vgSettingValueType);
		return (settings);

	}
}

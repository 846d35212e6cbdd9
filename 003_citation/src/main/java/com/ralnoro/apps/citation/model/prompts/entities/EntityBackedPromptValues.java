/*
 * Turns an entity's attribute group tree into a matching prompt group tree, then copies each
 * assigned attribute value into the prompt values. While building, every prompt definition and
 * prompt group is registered in two maps against the attribute descriptor or attribute group it
 * came from. Setting a prompt value also writes the stored value to the entity attribute found
 * through those maps. If that write fails, the earlier prompt value is restored and an
 * InvalidPromptValueException is thrown. The constructor does all building and capture through
 * initialize.
 */
package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeGroupInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.EntityConverter;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptValues;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.groups.PromptGroupInterface;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Prompt values whose definitions and values are taken from, and written back
 * to, the attributes of an entity.
 */
public class EntityBackedPromptValues extends PromptValues {
	/**
	 * The entity read during initialize and written by every setPromptValue call.
	 */
	private EntityInterface _backingEntity;

	/**
	 * Maps each attribute descriptor or attribute group to the prompt object built from it; filled
	 * alongside _pvToEntityArticles.
	 */
	private Map _entityToPvArticles = new HashMap();

	/**
	 * Maps each prompt definition and prompt group built here back to its attribute descriptor or
	 * group; _lookupDescriptor reads it.
	 */
	private Map _pvToEntityArticles = new HashMap();

	/**
	 * Create an instance.
	 */
	public EntityBackedPromptValues(EntityInterface entity) {
		super();
		_backingEntity = entity;
		initialize();
	}

	private EntityInterface _getBackingEntity() {
		return _backingEntity;
	}

	private void initialize() {
		// Both maps are emptied first, so they describe only the tree built by this call.
		_entityToPvArticles.clear();
		_pvToEntityArticles.clear();
		PromptGroupInterface prompts = null;
		try {
			AttributeGroupInterface group = _getBackingEntity()
					.getAttributeGroup();
			if (group != null) {
				prompts = _toPromptGroup(group);
			}
		} catch (Exception e) {
			// Any failure while reading or converting the attribute group leaves an empty prompt
			// group in place of a partial one.
			prompts = new PromptGroup();
		}
		if (prompts == null) {
			prompts = new PromptGroup();
		}
		// The group is installed before values are captured. Capture goes through the overridden
		// setPromptValue, so each captured value is also written back to its entity attribute.
		setPromptGroup(prompts, true);
		_captureEntityValues(prompts);
	}

	private void _captureEntityValues(PromptGroupInterface group) {
		Collection pDefs = group.getPromptDefinitions(true);
		if (!CommonUtils.isEmpty(pDefs)) {
			for (Iterator i = pDefs.iterator(); i.hasNext();) {
				PromptDefinitionInterface pd = (PromptDefinitionInterface) i
						.next();
				AttributeDescriptorInterface attr = _lookupDescriptor(pd);
				try {
					// Only assigned attributes are copied, so an unassigned one leaves its prompt
					// without a value. An exception on one definition is printed and the loop goes
					// on to the next.
					if (_getBackingEntity().isAttributeAssigned(attr.getName())) {
						setPromptValue(pd, _getBackingEntity().getAttribute(
								attr.getName()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setPromptValue(PromptDefinitionInterface prompt, Object value)
			throws InvalidPromptValueException {
		// The old value is kept so a failed write-back can be undone; if reading it throws, null
		// is used as the old value.
		Object previousValue = null;
		try {
			previousValue = getPromptValue(prompt);
		} catch (Exception e) {
			previousValue = null;
		}
		super.setPromptValue(prompt, value);
		Object currentValue = null;
		try {
			// The value stored by the superclass is read back and written to the entity, rather
			// than the raw argument.
			currentValue = getPromptValue(prompt);
			AttributeDescriptorInterface attributeDescriptor = _lookupDescriptor(prompt);
			_getBackingEntity().setAttribute(attributeDescriptor.getName(),
					currentValue);
		} catch (Exception e) {
			// Rollback keeps the prompt value in step with the entity when the write fails; an
			// exception during the restore is ignored.
			try {
				super.setPromptValue(prompt, previousValue);
			} catch (Exception restoreFailure) {
				// The previous value could not be put back; the original failure is reported.
			}
			throw new InvalidPromptValueException(prompt, currentValue, null,
					null);
		}
	}

	private AttributeDescriptorInterface _lookupDescriptor(
			PromptDefinitionInterface prompt) {
		// Returns null for any definition that _toPromptDefinition did not create.
		if (_pvToEntityArticles.containsKey(prompt)) {
			return (AttributeDescriptorInterface) _pvToEntityArticles
					.get(prompt);
		}
		return null;
	}

	private PromptDefinitionInterface _toPromptDefinition(
			AttributeDescriptorInterface attribute) {
		// Each new definition is registered in both maps before it is returned, so later lookups
		// can find its descriptor.
		PromptDefinitionInterface prompt = EntityConverter.DEFAULT_INSTANCE
				.newPromptDefinition(attribute, null);
		_pvToEntityArticles.put(prompt, attribute);
		_entityToPvArticles.put(attribute, prompt);
		return prompt;
	}

	/**
	 * Recursive conversion: labels and descriptions are copied for Locale keys only (other keys
	 * are skipped), descriptors become definitions, and each subgroup is converted the same way. A
	 * group is registered in the maps only after all of its children.
	 */
	private PromptGroupInterface _toPromptGroup(AttributeGroupInterface group) {
		PromptGroupInterface pg = new PromptGroup();
		Map theMap = group.getLabels();
		if (theMap != null && !theMap.isEmpty()) {
			for (Iterator i = theMap.keySet().iterator(); i.hasNext();) {
				Object locale = i.next();
				if (locale instanceof Locale) {
					pg.setPromptGroupLabel((String) theMap.get(locale),
							(Locale) locale);
				}
			}
		}
		theMap = group.getDescriptions();
		if (theMap != null && !theMap.isEmpty()) {
			for (Iterator i = theMap.keySet().iterator(); i.hasNext();) {
				Object locale = i.next();
				if (locale instanceof Locale) {
					pg.setPromptGroupDescription((String) theMap.get(locale),
							(Locale) locale);
				}
			}
		}
		AttributeDescriptorInterface[] attrs = group
				.getAttributeDescriptors(false);
		if (attrs != null && attrs.length > 0) {
			for (int i = 0; i < attrs.length; i++) {
				pg.addPromptDefinition(_toPromptDefinition(attrs[i]));
			}
		}
		AttributeGroupInterface[] groups = group.getAttributeGroups();
		if (groups != null && groups.length > 0) {
			for (int i = 0; i < groups.length; i++) {
				pg.addPromptSubgroup(_toPromptGroup(groups[i]));
			}
		}
		_pvToEntityArticles.put(pg, group);
		_entityToPvArticles.put(group, pg);
		return pg;
	}
}

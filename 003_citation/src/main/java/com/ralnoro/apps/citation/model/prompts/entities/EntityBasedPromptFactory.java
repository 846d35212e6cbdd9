package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.entities.AggregateEntity;
import com.ralnoro.entities.AttributeDescriptor;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeType;
import com.ralnoro.entities.AttributeTypeFactory;
import com.ralnoro.entities.AttributeTypeInterface;
import com.ralnoro.entities.AttributeTypeUtility;
import com.ralnoro.entities.EntityInterface;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Creates entity based prompts from the attribute descriptors of entities
 * and provides factory methods for basic prompt descriptors.
 */
public class EntityBasedPromptFactory
{ 
	/**
	 * Convenience method that provides prompt instances for an entire aggregate entity.
	 * Delegates work to <code>getPrompts(mgr, entity)</code> for each individual entity contained within the
	 * <code>aggregate</code> argument.
	 * 
	 * @param mgr the session defining the context for reading the prompt configuration
	 * @param aggregate the aggregate that is to provide prompts for each of its sub-entities.
	 * 
	 * @return java.util.List an ordered list of prompt instances for the <code>aggregate</code>.
	 * 
	 * @throws com.ralnoro.apps.citation.model.prompts.PromptException general exception dealing with prompt specific issues.
	 */
	public static List getPrompts(SessionScopeManager mgr, AggregateEntity aggregate) 
		throws PromptException
	{
		Log        log          = getLog(mgr);
		List       allPrompts   = new ArrayList(7);
		// The keys of getEntities(), not its values, are cast to EntityInterface. Prompts are
		// appended in key iteration order.
		Set        entityKeySet = aggregate.getEntities().keySet();
		Iterator   entryIter    = entityKeySet.iterator();
		
		// The counter n is used only to number the log lines.
		for(int n=0; entryIter.hasNext(); n++)
		{
			com.ralnoro.entities.EntityInterface  entity = (com.ralnoro.entities.EntityInterface)entryIter.next();
			
			log.log(Log.DEBUG, 
	                "Processing entity := ",
	                log.toString(n), 
	                "\n----------------------");  
	
			// The single-entity overload swallows remote and prompt-creation errors, so one bad
			// entity does not stop the remaining ones.
			allPrompts.addAll(getPrompts(mgr, entity));
		}
		
		return allPrompts;
	}



	/**
	 * High-order function that know how to create the prompts based on a passed in 
	 * session and entity.  All visible & modifiable attributes of an entity
	 * are considered for prompt creation.
	 * 
	 * @param  sessionMgr the session used for logging and prompt creation
	 * @param  entity the entity for which the parameter descriptors are being tested to see if they're suitable for user input and if so, creation of a prompt for them.
	 * @return java.util.List a List of prompts for this entity - may be an empty collection based on what is editable
	 */
	public static List getPrompts(SessionScopeManager sessionMgr, com.ralnoro.entities.EntityInterface entity)
	{
		Log  log           = getLog(sessionMgr); 
		
		com.ralnoro.entities.AttributeDescriptorInterface[] promptDescriptors = null;
		try
		{
			// A RemoteException is logged at level 40000 and treated as zero attributes, which
			// yields an empty list.
			promptDescriptors = entity.getAttributeDescriptors();
		}
		catch(RemoteException remoErr)
		{
			promptDescriptors = null;
			log.log(Log.ERROR, remoErr);
		}
		
		int          numOfAttrs = (promptDescriptors!=null?promptDescriptors.length:0);

		log.log(Log.DEBUG, 
	            "\n$$$ Initializing prompt list with " + numOfAttrs + " attributes (visible/modifiable included)"); 
		
		List allPrompts = new ArrayList(numOfAttrs);

		for(int n=0; n<numOfAttrs; n++) 
		{
		   com.ralnoro.entities.AttributeDescriptorInterface descr      = promptDescriptors[n];
		   
		   
		   log.log(Log.DEBUG, 
                   "\nProcessing prompt candidate [",
                   new Integer(n),
                   "] --> ",
                   descr.getName());		   
		   
		   
		   //
		   // Only answerable descriptors get a prompt.
		   //
		   if( isAnswerable(descr) )
		   {	
			 try
			 {
			   EntityBasedPromptInterface pi = EntityBasedPromptFactory.newPrompt(descr, entity, sessionMgr);
			   allPrompts.add(pi);
			   
				log.log(Log.DEBUG, 
					    "\n\t\tprompt <", 
					    descr.getName(),
					    "> added to collection.");
			 }
		     catch(PromptException pe)
		     {
		       //
		       // Deem this exception to be low enough to disregard and simply handle
		       // the fact that there is no known way to create a prompt for it.
		       //
		       log.log(Log.INFO, pe );
		     }
		   } 
		}
		
		return allPrompts;
	}
	
	
	
	/**
	 * Creates a prompt for the attribute descriptor and produces a String
	 * representation of its user responses.
	 * 
	 * @param promptDescriptor
	 * @param entity
	 * @param sessionMgr
	 * @return java.lang.String a string representation of the responses of <code>promptDescriptor</code>
	 *    or an empty string (zero-length string) if no prompt could be created.
	 */
	public static String getValuesAsString(AttributeDescriptorInterface promptDescriptor, EntityInterface entity, SessionScopeManager sessionMgr)
	{
		// A missing prompt and a prompt with no responses both yield "". One value is returned
		// bare, as "a"; several are wrapped, as "{a, b}".
		String result    = "";
		
		try
		{
			EntityBasedPromptInterface prompt = newPrompt(promptDescriptor, entity, sessionMgr); 
			String[]        values         = prompt.getUserResponses();
			// Seven characters per value is only an initial capacity; the buffer grows as needed.
			StringBuffer    strBuff        = new StringBuffer(values.length*7);
			
			if( values.length>1) strBuff.append("{");
			
			for(int n=0; n<values.length; n++) 
			{
				if( n>0 )
				  strBuff.append(", "); 
			  strBuff.append(values[n]);
			}
			
			if( values.length>1) strBuff.append("}");
			 
			result = strBuff.toString();
		}
		catch(PromptException pe)
		{
			Log log = (sessionMgr==null?SessionScopeManager.getLogWOSession(EntityBasedPromptFactory.class):sessionMgr.getLog(pe));
			
			log.log(Log.ERROR, pe);
			
			result = "";
		}
		
		return result;
	}
	
	
	/**
	 * Constructs the correct prompt class based on the type information provided
	 * in the descriptor provided.  The prompt must follow strict rules as to what types
	 * of values it can respond to and will throw a prompt exception if the descriptor
	 * does not contain a type that is suitable basis for prompt creation.
	 * 
	 * @param descriptor AttributeDescriptorInterface providing the underlying attribute
	 *   descriptor which is to be the underlying backstore for a prompt to generate 
	 *   modifications to.
	 *   
	 * @param aggregatedEntity the entity which contains the descriptor.
	 *   
	 * @param sessionMgr the application session
	 * 
	 * @throws com.ralnoro.apps.citation.model.prompts.PromptException if the descriptor is not answerable
	 *   or the prompt could not be created.
	 */
	 public static EntityBasedPromptInterface newPrompt(AttributeDescriptorInterface         descriptor, 
	 											       EntityInterface                      aggregatedEntity, 
	 											       SessionScopeManager                  sessionMgr)
	   throws PromptException
	 {
		EntityBasedPromptInterface rPrompt     = null;
		
		if( isAnswerable(descriptor) )
		{
			rPrompt       = _newPrompt(descriptor, aggregatedEntity, sessionMgr);			
		}
		else
		{
			StringBuffer  exceptionBuffer = new StringBuffer();
			// Code 8 means unmodifiable. Code 12 covers everything else, including a visible,
			// modifiable descriptor whose type is unsupported.
			int           pec             = 12;
			
			boolean       modifyable      = descriptor.isModifiable();
			
			if( !modifyable )
				pec = 8;
			
			exceptionBuffer.append("Answerable form of parameter ");
			exceptionBuffer.append(descriptor.getName());
			exceptionBuffer.append(" could not be obtained because ");
			
			if( !modifyable )
			{
				exceptionBuffer.append("the parameter definition indicates that the value is unmodifiable.");
			}
			else
			{
				exceptionBuffer.append("the parameter definition either indicates that the parameter is not visible");
				exceptionBuffer.append(" or has no defined type information.");
			} 
			
			throw new PromptException(pec, exceptionBuffer.toString());
		}
			
		return rPrompt;
	 }
	 
	 
	 /**
	  * Determines whether we can actually show this to the user as
	  * data where the values have to be provided.
	  * 
	  * @param descr the attribute descriptor to test.
	  * 
	  * @return boolean true if a prompt can be constructed for this descriptor otherwise false 
	  * if no suitable prompt can be created for the value supplied as actual argument in the parameter.
	  */
	public static boolean isAnswerable(AttributeDescriptorInterface descr) 
	{
		boolean rVal = false;

		// Both flags are required. The type check runs only once both hold.
		if (descr.isModifiable() && descr.isVisible()) 
			rVal = _isPromptTypeSupported(descr);
	
		return rVal;
	}
	 
	 
	 private static boolean _isPromptTypeSupported(AttributeDescriptorInterface descr) 
	 {
	 	// Colour attributes are accepted regardless of SQL type and take precedence over it. The
	 	// colour descriptor built below is a VARCHAR, which would otherwise get a text prompt.
	 	if( _isColorType(descr) )
	 	    return true;
	 	
		boolean supported = false;
		AttributeTypeInterface type = descr.getType();
	
	
		// A descriptor with no type is never supported unless it is a colour.
		if (type != null) {
			// This list must stay in step with the switch in _newPrompt. A type accepted here but
			// not listed there gets the generic prompt.
			switch (type.getSQLType()) {
				case Types.BIGINT : 
				case Types.LONGVARCHAR :
				case Types.CHAR :
				case Types.INTEGER :
				case Types.SMALLINT :
				case Types.FLOAT :
				case Types.DOUBLE :
				case Types.VARCHAR :
				case Types.BOOLEAN :
				case Types.DATE :
				case Types.TIME :
				case Types.TIMESTAMP :
					supported = true;
					break;
				default :
					supported = false;
					break;
			}
		}
	
		return supported;
	}
	 
	 
	    
	 /**
	  * Tests whether the descriptor represents an attribute with a color value.
	  * 
	  * @param descriptor its value is tested for representing a property that has a color value.
	  *    
	  * @return boolean true if supplied descriptor represents a color attribute.
	  */ 
	 private static boolean _isColorType(AttributeDescriptorInterface descriptor) 
	 {
	 	return AttributeTypeUtility.isColor(descriptor);
	 }
	 
	 
	 
	 /**
	  * helper function that takes a descriptor and returns the specialized kind of prompt for
	  * the class type specified by the type information.
	  * 
	  * @param descriptor provides a specialization based on its type information.
	  * 
	  * @return com.ralnoro.apps.citation.model.prompts.entities.EntityBasedPromptInterface specialized versions of the prompt dependent on the descriptor provided. 
	  */
	 private static EntityBasedPromptInterface _newPrompt(AttributeDescriptorInterface        descriptor, 
                                                          EntityInterface                     entity,
														  SessionScopeManager                 sessionMgr) 
	 	throws PromptException
	 {                             
		EntityBasedPromptInterface newPrompt   = null;
	 	
		try
		{
			if( _isColorType(descriptor) )
			{
				newPrompt = new EntityBasedColorPrompt(descriptor, entity, sessionMgr);
			}
			else
			{
				// Reached only for answerable descriptors, whose type check already rejected a
				// null type for non-colour attributes.
				switch (descriptor.getType().getSQLType()) 
				{
					case Types.TIMESTAMP:
						newPrompt = new EntityBasedTimestampPrompt(descriptor, entity, sessionMgr);
						break;
					
					case Types.TIME:
						newPrompt = new EntityBasedTimePrompt(descriptor, entity, sessionMgr);
						break;
					
					case Types.DATE:
						newPrompt = new EntityBasedDatePrompt(descriptor, entity, sessionMgr);
						break;
					
				case Types.BOOLEAN :
						newPrompt = new EntityBasedBooleanPrompt (descriptor, entity, sessionMgr);
						break;
							
					case Types.INTEGER:
						newPrompt = new EntityBasedIntegerPrompt(descriptor, entity, sessionMgr);
						break;
						
					case Types.LONGVARCHAR:
						newPrompt = new EntityBasedMultiLineTextPrompt(descriptor, entity, sessionMgr);
					break;
					
					case Types.VARCHAR:
						newPrompt = new EntityBasedTextPrompt(descriptor, entity, sessionMgr);
						break;
					
					// These four SQL types share the number prompt, which narrows parsed values
					// per type. INTEGER has its own prompt class.
					case Types.DOUBLE:
					case Types.FLOAT:	
					case Types.BIGINT:	
					case Types.SMALLINT:
						newPrompt = new EntityBasedNumberPrompt(descriptor, entity, sessionMgr);
						break;
						
					// CHAR, and any type without a specialised class, gets the generic prompt.
					case Types.CHAR:
						
					case Types.NULL:
						
					default:	
						newPrompt = new EntityBasedPromptImpl(descriptor, entity, sessionMgr);
				}
			}
		}
		catch(Exception e)
		{
			// Any failure while constructing a prompt is wrapped as code 12.
			throw new PromptException(PromptException.GENERAL, e);
		}
		
        return newPrompt;	
	 }
	 
	 
	 
	 /**
	  * Easy access to the domain's log facility from within the most general
	  * definitions of the factory.
	  * 
	  * @return com.ralnoro.apps.citation.util.Log domain-specific logging facility. 
	  */
	 private static Log getLog(SessionScopeManager mgr)
	 {
	 	// Without a session, the session-independent log is used, so the factory methods also work
	 	// when mgr is null.
	 	return (mgr==null?SessionScopeManager.getLogWOSession(EntityBasedPromptFactory.class):mgr.getLog(EntityBasedPromptFactory.class));
	 }
	 
	 
	 /**
	  * Does the nuts and bolts of creating the attribute descriptor instance ready
	  * for refining with the final details.  Derived attribute descriptors are turned on
	  * for visible/modifiable settings by default.
	  * 
	  * @param type
	  * 
	  * @return com.ralnoro.entities.AttributeDescriptorInterface
	  */
	 public static com.ralnoro.entities.AttributeDescriptorInterface newPromptDescriptor(AttributeTypeInterface type)
	 {
	 	AttributeDescriptor basicDescriptor = new AttributeDescriptor();
	 	basicDescriptor.setType(type);
		// Visible and modifiable are set so that the descriptor is answerable as soon as its type
		// is supported.
		basicDescriptor.setVisible(true);
		basicDescriptor.setModifiable(true);	
	 	
	 	return basicDescriptor;
	 }
	 
	 
	 /**
	  * Participates in the construction of a generic descriptor for use
	  * by any prompt.  Important properties are the descriptor's 
	  * name and label information.
	  * 
	  * @param varName (canonical name generally for programmatic reference to the attribute)
	  * @param label (display name for user interaction flows with this descriptor)
	  * @param descr (text appropriate for describing the type so that user knows what value range can be supplied)
	  * @param type the attribute type of the descriptor
	  * 
	  * @param lang      the locale for the label and description; they are also set for the
	  *                  default locale if it differs from <code>lang</code>.
	  *  
	  * @return com.ralnoro.entities.AttributeDescriptorInterface
	  */  
	 public static com.ralnoro.entities.AttributeDescriptorInterface newPromptDescriptor(String   varName,
																					 String   label,
																					 String   descr,
																					 AttributeTypeInterface type,
																					 Locale   lang)
	 {
	 	AttributeDescriptorInterface basicDescriptor = newPromptDescriptor(type);
		
	 	basicDescriptor.setName(varName);
	 	
	 	basicDescriptor.setLabel(lang, label);
	 	basicDescriptor.setDescription(lang, descr);
		
		Locale defLocale = Locale.getDefault();
	 	// When lang differs from the JVM default locale, the label and description are also stored
	 	// under the default locale. Lookups in the default locale then find them as well.
	 	if( !defLocale.equals(lang) )
	 	{
	 	    basicDescriptor.setLabel(defLocale, label);
	 	    basicDescriptor.setDescription(defLocale, descr);	
	 	}
	 	
		return basicDescriptor;
	 }
	 
	 
	 
	 /**
	  * Constructs a boolean prompt descriptor.
	  * 
	  * @return com.ralnoro.entities.AttributeDescriptorInterface which will be configured to support Boolean values.
	  */
	public static com.ralnoro.entities.AttributeDescriptorInterface newBooleanPromptDescriptor()
		throws PromptException
	{
		return newPromptDescriptor(AttributeTypeFactory.BOOLEAN_ATTRIBUTE_TYPE);	 
	 }
	 
	 
	 /**
	  * Constructs a color prompt descriptor.
	  * 
	  * @return com.ralnoro.entities.AttributeDescriptorInterface which will be configured to support color values.
	  */
	public static com.ralnoro.entities.AttributeDescriptorInterface newColorPromptDescriptor()
		throws PromptException
	{
		// The type name COLOR_NAME sits on top of a VARCHAR SQL type. Without that name, the
		// descriptor would get a text prompt.
		AttributeTypeInterface type = new AttributeType();
		type.setSQLType(Types.VARCHAR);
		type.setName(AttributeTypeUtility.COLOR_NAME);  
		
		return newPromptDescriptor(type);
	} 


	 /**
	  * Constructs a date prompt descriptor.
	  * 
	  * @return com.ralnoro.entities.AttributeDescriptorInterface which will be configured to support Date values.
	  */
	 public static com.ralnoro.entities.AttributeDescriptorInterface newDatePromptDescriptor()
		throws PromptException
	{
		return newPromptDescriptor(AttributeTypeFactory.DATE_ATTRIBUTE_TYPE);
	 }
	 
	 
	 
	 /**
	  * Constructs a time prompt descriptor.
	  * 
	  * @return com.ralnoro.entities.AttributeDescriptorInterface which will be configured to support Time values.
	  */
	 public static com.ralnoro.entities.AttributeDescriptorInterface newTimePromptDescriptor()
		throws PromptException
	{
		// The time and timestamp types are built here from a name and SQL type rather than taken
		// from AttributeTypeFactory constants.
		return newPromptDescriptor(new AttributeType("Time", Types.TIME));
	 }
	 
	 
	 
	 /**
	  * Constructs a timestamp prompt descriptor.
	  * 
	  * @return com.ralnoro.entities.AttributeDescriptorInterface which will be configured to support Timestamp values.
	  */
	 public static com.ralnoro.entities.AttributeDescriptorInterface newTimestampPromptDescriptor()
		throws PromptException
	{
		return newPromptDescriptor(new AttributeType("Timestamp", Types.TIMESTAMP));
	 }
	 
	 
	 /**
	  * Constructs a double prompt descriptor.
	  * 
	  * @return com.ralnoro.entities.AttributeDescriptorInterface which will be configured to support double values.
	  */
	 public static com.ralnoro.entities.AttributeDescriptorInterface newDoublePromptDescriptor()
		throws PromptException
	{
		return newPromptDescriptor(AttributeTypeFactory.DOUBLE_ATTRIBUTE_TYPE);
	 }
	 
	 
	 /**
	  * Constructs a float prompt descriptor.
	  * 
	  * @return com.ralnoro.entities.AttributeDescriptorInterface which will be configured to support float values.
	  */
	 public static com.ralnoro.entities.AttributeDescriptorInterface newFloatPromptDescriptor()
		throws PromptException
	{
		return newPromptDescriptor(AttributeTypeFactory.FLOAT_ATTRIBUTE_TYPE);
	 }
	 
	 
	 /**
	  * Constructs an integer prompt descriptor.
	  * 
	  * @return com.ralnoro.entities.AttributeDescriptorInterface which will be configured to support integer values.
	  */
	 public static com.ralnoro.entities.AttributeDescriptorInterface newIntegerPromptDescriptor()
	 	throws PromptException
	 {
	 	return newPromptDescriptor(AttributeTypeFactory.INT_ATTRIBUTE_TYPE);
	 }
	 
	 
	 
	 /**
	  * Constructs a text prompt descriptor.
	  * 
	  * @return com.ralnoro.entities.AttributeDescriptorInterface which will be configured to support text values.
	  */
	 public static com.ralnoro.entities.AttributeDescriptorInterface newTextPromptDescriptor()
		throws PromptException
	{
		return newPromptDescriptor(AttributeTypeFactory.STRING_ATTRIBUTE_TYPE);         
	 }
}

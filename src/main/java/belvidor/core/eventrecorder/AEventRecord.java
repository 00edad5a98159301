package belvidor.core.eventrecorder;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.env.App;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.util.XInvalidParameter;
import belvidor.core.util.XSoftwareFailure;

/**
 * Base event record. Categories are kept by class, contexts by class and ancestor class, and
 * parameter strings are built from detail items and contexts on request.
 */
public abstract class AEventRecord
{
	/** A convenience constant for use when defining adhoc events.
	 */
	public final static int ID_UNDEFINED = -1987;

    /** Raw data attached to this event record.
      */
    private byte[] data;

    /**
     * Key and value are both the category class, so two categories of one class leave a single
     * entry.
     */
    private Hashtable categories = new Hashtable();
    private ContextMap context_map = new ContextMap();
    private int event_id;
    private String support_interface;
	private int support_event_id;
    private Object[] detail = new Object[0];
    private Object[] parameter_sources;
    private String[] parameters;
    /**
     * Cached apart from parameters, so one record can return both the desensitized and the plain
     * form.
     */
    private String[] sensitized_parameters;
    /**
     * Set when the record is created, not when it is written.
     */
    private long time_stamp = System.currentTimeMillis();
    private int[] closes_event_ids;
    private int[] closes_support_event_ids;
    private String title;

	/**
	 * Used for a null source, a missing or null detail item, or a context that is not present.
	 */
	private final static String UNKNOWN_PARAM = "[unknown]";

	/** Lazily loaded framework classes used for category checks.
	 */

	// TODO - convert to static getframeworkclass routine
	private static Class aCategoryClass;
	private static Class errorCategoryClass;
	private static Class warningCategoryClass;

	private static Class informationalCategoryClass;

	/** Lazily loaded class of the application context, which is supplied
	 *  from the application name when none has been added.
	 */

	private static Class applicationContextClass;

    /**
     * The arrays are kept by reference. closes_event_ids and closes_support_event_ids are
     * rewritten in place, so the caller sees their low words afterwards.
     */
    protected AEventRecord(int event_id, String support_interface,
    											int support_event_id,
            						  			ACategory categories[],
            						  			AContext context[],
            						  			Object detail[],
            						  			Object parameter_sources[],
            						  			int closes_event_ids[],
            						  			int closes_support_event_ids[],
            						  			byte[] data)
    {
        this.event_id = event_id;
        this.support_interface = support_interface;
        this.support_event_id = support_event_id;
        this.detail = detail;
        this.data = data;

        this.parameter_sources = parameter_sources;

        this.closes_event_ids = closes_event_ids;
        this.closes_support_event_ids = closes_support_event_ids;

        if (categories != null)
        {
	        for (int i=0; i < categories.length; i++)
	        {
	            addCategory(categories[i]);
	        }
	    }

        if (context != null)
        {
	        for (int i=0; i<context.length; i++)
	        {
	            addContext(context[i]);
	        }
		}

		if (closes_event_ids != null)
		{
			for (int i=0; i < closes_event_ids.length; i++)
			{
				// For example, 0x00020005 becomes 5, and -1 becomes 65535.
				closes_event_ids[i] = getLowWord(closes_event_ids[i]);
			}
		}

		if (closes_support_event_ids != null)
		{
			for (int i=0; i < closes_support_event_ids.length; i++)
			{
				// Zero and negative support ids are left as given. Only positive ids are cut to
				// their low word.
				if (closes_support_event_ids[i] > 0)
				{
					closes_support_event_ids[i] = getLowWord(closes_support_event_ids[i]);
				}
			}
		}
    }

    /**
     * Return the low word of this id.
     *
     * Users could still supply 16 bit ids, therefore we ensure we only use the
     * low word.
     *
     * This also ensures ids can be used in strings properly.
     */
    public static int getLowWord(int id)
    {
    	// The result is always within 0..65535. For example, 0x1234ABCD gives 0xABCD.
    	return (id & 0xFFFF);
    }

	/** Maps context classes, and their ancestors up to AContext, to the
	 *  context stored against them, or to an aggregate flag where more than
	 *  one subclass has a context stored.
	 */
	final private static class ContextMap
	{
		/**
		 * A distinct String instance, so the identity checks against it never match a stored
		 * context.
		 */
		final private static String AGGREGATE_FLAG = new String("AF");

		Hashtable map = new Hashtable();

		private static Class aContextClass;

		synchronized AContext get(Class context_class)
		{
			// TODO - could possibly make this routine faster by caching
			//        the aggregate object and modifying it.

			Object value = map.get(context_class);

			// A class with no entry gives null here.
			if (value != AGGREGATE_FLAG)
			{
				return (AContext) value;
			}
			else
			{
				// Built afresh on each call from every entry whose key is the requested class or a
				// subclass of it. Flagged entries are left out.
				AggregateContext aggregate = new AggregateContext();

				Enumeration e = map.keys();
				while (e.hasMoreElements())
				{
					Class c = (Class) e.nextElement();

					if (context_class.isAssignableFrom(c))
					{
						Object v = map.get(c);

						if (v != AGGREGATE_FLAG)
						{
							aggregate.addContext((AContext) v);
						}
					}
				}

				return aggregate;
			}
		}

		/**
		 * Stores the context under its own class, then walks up its superclasses. Empty ancestors
		 * get this context, and an ancestor where two different classes meet is flagged. Throws if
		 * the exact class is already flagged or holds a context of another class.
		 */
		synchronized void add(AContext context)
		{
			Object value;
			Class current_class;
			Object current_value;
			Class current_value_class;

			boolean propagate_aggregate = false;

			Class context_class = context.getClass();

			value = map.get(context_class);

			if (value == null)
			{
				map.put(context_class, context);
			}
			else if (value == AGGREGATE_FLAG)
			{
				throw new XSoftwareFailure(
					"Attempt to replace an aggregated context with "
					+ "a simple context: [" + context.getName() + "]");
			}
			else
			{
				// The key here is an ancestor holding a subclass context, so a more generic
				// context may not take its place.
				if (value.getClass() != context_class)
				{
					// I.e. this value is not of the same exact class
					// as the class that will shortly become its
					// substitute.

					throw new XSoftwareFailure(
						"Attempt to replace a specific context with "
						+ "a generic context: [" + context_class.getName()
						+ "] replacing [" + value.getClass().getName() + "]");
				}
				else
				{
					map.put(context_class, context);
				}
			}

			// Walk the ancestors of the context class up to (not including)
			// AContext.

			current_class = context_class.getSuperclass();
			// AContext itself never gets an entry.
			while (current_class != (aContextClass != null ?
							aContextClass :
							(aContextClass = loadClass("belvidor.core.eventrecorder.AContext"))))
			{
				// Once one ancestor is flagged, every ancestor above it is flagged too.
				if (propagate_aggregate)
				{
					map.put(current_class, AGGREGATE_FLAG);
				}
				else
				{
					current_value = map.get(current_class);

					if (current_value == null)
					{
						map.put(current_class, context);
					}
					else if (current_value == AGGREGATE_FLAG)
					{
						// All ancestors of this node have therefore already
						// been aggregated, so can break here.

						break;
					}
					else
					{
						current_value_class = current_value.getClass();
						// The ancestor held a context of its own exact class, or an earlier context
						// of this same class, so the new context takes that slot.
						if (current_value_class == current_class
							|| current_value_class == context_class)
						{
							map.put(current_class, context);
						}
						else if (current_value_class != context_class)
						{
							// at this point a different parent class has
							// been encountered - the aggregate flag will be
							// set against this node and all its ancestors.

							map.put(current_class, AGGREGATE_FLAG);

							propagate_aggregate = true;
						}
					}
				}

				current_class = current_class.getSuperclass();
			}
		}
	}

	/** Adds context data to this event record; null is ignored. A context
	 *  of the same class replaces the previous one, while replacing an
	 *  aggregated or more specific context is rejected.
	 */
	public void addContext(AContext context)
	{
		if (context == null)
		{
			return;
		}

		context_map.add(context);
	}

	/** Returns the id of this event.
	 */
	public int getEventId()
	{
		return event_id;
	}

    /** Returns whether this event belongs to the given category or one of
     *  its subclasses. An event with any category also belongs to
     *  'ACategory', which is not stored in the member list.
     */
    public boolean belongsTo(Class category)
    {
        if (category == null)
        {
            throw new XInvalidParameter("AEventRecord.belongsTo",
                                        "category", "null");
        }

        // With no categories, even ACategory is not matched.
        if (categories.size() == 0)
        {
        	return false;
        }

		// Any record with at least one category belongs to ACategory.
		if (category.equals(aCategoryClass != null ?
						aCategoryClass :
						(aCategoryClass = loadClass("belvidor.core.eventrecorder.ACategory"))))
		{
			return true;
		}

		if (categories.containsKey(category))
        {
            return true;
        }

		// Matches a requested class that is a superclass of a stored category class.
		Enumeration enumeration = categories.keys();
		while (enumeration.hasMoreElements())
		{
			Class temp = (Class) enumeration.nextElement();
			if (category.isAssignableFrom(temp))
			{
				return true;
			}
		}

		return false;
    }

    public Object[] getDetail()
    {
    	return detail;
	}

	/**
     * Get the formatted title for an event, with the %1..%n placeholders
     * replaced by the event's parameters.
     */
    public static String getFormattedEventTitle(AEventRecord event)
    {
		String title;
		String[] params;

		title = event.getTitle();
		params = event.getParameters();

   		// getTitle never returns null, so format always gets a template. Markers with no matching
   		// parameter stay in the text.
   		return format(title, params);
	}

    /**
     * Get the formatted title for an event, with the %1..%n placeholders
     * replaced by the event's parameters.
     *
     * The 'sensitized' variable indicates whether the event will
     * have sensitive data removed, or not.
     */
	public static String getFormattedEventTitle(AEventRecord event,
												boolean sensitized)
	{
		String title;
		String[] params;

		title = event.getTitle();
		params = event.getParameters(sensitized);

		return format(title, params);
	}

	/**
	 * Returns a multi-line dump of this event record for diagnostics.
	 */
	public String describe()
	{
		String temp = new String();

		// TODO - use more efficient approach to creating strings!

		temp += "Class:            [" + toString() + "]\n";
		temp += "Title:            [" + getTitle() + "]\n";
		// Masked the same way ids are stored, so the dump shows values in 0..65535.
		temp += "Event ID:         [" + (event_id & 0xFFFF) + "]\n";
		temp += "Support Event ID: [" + (support_event_id & 0xFFFF) + "]\n";
		temp += "Support Interface:[" + support_interface + "]\n";
		temp += "Timestamp:        [" + (new Date(time_stamp)) + "]\n";

		temp += "Closes Events:\n";
		if (closes_event_ids != null)
		{
			temp += " - ";
			for (int i=0; i < closes_event_ids.length; i++)
			{
				temp += closes_event_ids[i] + ", ";
			}

			temp += "\n";
		}
		else
		{
			temp += " - " + "null.\n";
		}

		temp += "Closes Support Events:\n";
		if (closes_support_event_ids != null)
		{
			temp += " - ";
			for (int i=0; i < closes_support_event_ids.length; i++)
			{
				temp += closes_support_event_ids[i] + ", ";
			}

			temp += "\n";
		}
		else
		{
			temp += " - " + "null.\n";
		}

		temp += "Detail:\n";
		if (detail != null)
		{
			for (int i=0; i < detail.length; i++)
			{
				temp += " - [" + detail[i] + "]\n";
			}
		}
		else
		{
			temp += " - " + "null.\n";
		}

		temp += "Param Sources:\n";
		if (parameter_sources != null)
		{
			for (int i=0; i < parameter_sources.length; i++)
			{
				temp += " - [" + parameter_sources[i] + "]\n";
			}
		}
		else
		{
			temp += " - " + "null.\n";
		}

		temp += "Parameters:\n";
		if (parameters != null)
		{
			for (int i=0; i < parameters.length; i++)
			{
				temp += " - [" + parameters[i] + "]\n";
			}
		}
		else
		{
			temp += " - " + "null.\n";
		}

		temp += "Categories:\n";

    	Enumeration enumeration = categories.keys();
    	while (enumeration.hasMoreElements())
    	{
    		temp += " - [" + ((Class) enumeration.nextElement()).getName() + "]\n";
    	}

    	temp += "Context:\n";

    	Enumeration e = context_map.map.keys();
    	while (e.hasMoreElements())
    	{
    		Class key = (Class) e.nextElement();
    		// For a flagged key this yields an aggregate of the subclass contexts.
    		AContext context = context_map.get(key);
    		temp += " - [" + key.getName() + "] [" +
    				context.toParameterString() + "]\n";
    	}

    	if (data != null)
    	{
    		// Decoded with the platform default charset.
    		temp += "Data: [" + new String(data) + "]\n";
    	}

    	return temp;
    }

    /** Returns the parameter strings of this event record, desensitized
     *  if the system is configured to do so.
     */
    public String[] getParameters()
    {
    	return getParameters(SystemProperties.shouldDesensitizeEventData());
    }

	/** Returns the parameter strings of this event record, formatted with
	 *  the given formatter and desensitized if the system is configured
	 *  to do so.
	 */
	public String[] getParameters(IParameterFormatter formatter)
	{
		return getParameters(formatter, SystemProperties.shouldDesensitizeEventData());
	}

	/** Returns the parameter strings of this event record. The result is
	 *  cached separately for sensitized and unsensitized parameters.
	 */
	public String[] getParameters(boolean sensitized)
	{
		// Each form is built once and cached. Later setDetail or addContext calls do not change
		// what is returned.
		if (sensitized)
		{
			if (sensitized_parameters == null)
			{
				sensitized_parameters = generateParameters(parameter_sources, null, sensitized);
			}

			return sensitized_parameters;
		}

		if (parameters == null)
		{
			parameters = generateParameters(parameter_sources, null, sensitized);
		}

		return parameters;
	}

	/** Returns the parameter strings of this event record, formatted with
	 *  the given formatter.
	 */
	public String[] getParameters(IParameterFormatter formatter, boolean sensitized)
	{
		// Not cached, because the result depends on the formatter.
		return generateParameters(parameter_sources, formatter, sensitized);
	}

	/** Builds the parameter strings from the parameter sources, with
	 *  sensitive data protected.
	 */
	protected String[] generateParameters(Object param_sources[],
										  					IParameterFormatter formatter)
	{
		// Defaults to the sensitized form.
		return generateParameters(param_sources, formatter, true);
	}

	/** Builds the parameter strings from the parameter sources. A source
	 *  is either an Integer index into detail[] or a context class. Detail
	 *  items beyond the highest referenced index are appended, up to a
	 *  total of 9 parameters. Without sources, all detail items are used.
	 *
	 *  The 'sensitized' flag indicates whether sensitive data is to be
	 *  protected using a default desensitised filter, or not.
	 */
	protected String[] generateParameters(Object param_sources[],
										  					IParameterFormatter formatter,
										  					boolean sensitized)
	{
		String[] temp_parameters;
		AContext parameter_context;
		int max_detail_index = -1;

		// Every source slot is filled below. The loop must visit all of them so that
		// max_detail_index covers every Integer source, whether in range or not.
		if (param_sources != null)
		{
			// Note that there cannot be a hole in the parameter_sources array -
			// this implies that every element is initialised in this routine.

			temp_parameters = new String[param_sources.length];

			// Note this loop *must* go through every parameter in order
			// to allow determination of detail fields to use.

			for (int i = 0; i < temp_parameters.length; i++)
			{
				if (param_sources[i] == null)
				{
					temp_parameters[i] = UNKNOWN_PARAM;
				}
				else if (param_sources[i] instanceof Integer)
				{
					int detail_index = ((Integer) param_sources[i]).intValue();

					if (detail_index > max_detail_index)
					{
						max_detail_index = detail_index;
					}

					if (detail == null ||
						detail_index >= detail.length ||
						detail[detail_index] == null)
					{
						temp_parameters[i] = UNKNOWN_PARAM;
					}
					else
					{
						temp_parameters[i] = getParamString(detail[detail_index], formatter, param_sources[i]);
					}
				}
				else
				{
					// A source that is neither null nor an Integer must be a Class. The context
					// found for it is passed to the formatter in sensitized or plain form.
					parameter_context = getContext((Class)param_sources[i]);
					if (parameter_context == null)
					{
						temp_parameters[i] = UNKNOWN_PARAM;
					}
					else
					{
						temp_parameters[i] = getParamString(
												parameter_context.toParameterString(sensitized),
												formatter,
												param_sources[i]);
					}
				}
			}

			// We now check if there are extra detail items,
			// and if so are there extra slots to add these
			// details into.

			if (detail != null &&
				max_detail_index < (detail.length - 1) &&
				temp_parameters.length < 9)
			{
				int extra_detail = detail.length - 1 - max_detail_index;
				int len = Math.min(temp_parameters.length + extra_detail, 9);
				String[] new_params = new String[len];

				System.arraycopy(temp_parameters, 0, new_params, 0, temp_parameters.length);
				for (int i = 0; i < extra_detail; i++)
				{
					int param_index = temp_parameters.length + i;
					if (param_index < 9)
					{
						new_params[param_index] =
							(detail[max_detail_index + 1 + i] == null ?
							UNKNOWN_PARAM :
                            		getParamString(detail[max_detail_index + 1 + i], formatter, null));
         			}
         		}

				temp_parameters = new_params;
			}
		}
		else
		{
			// Without sources, every detail item is used and the nine-parameter limit does not
			// apply.
			if (detail == null)
			{
				temp_parameters = new String[0];
			}
			else
			{
				temp_parameters = new String[detail.length];

				for (int i = 0; i < temp_parameters.length; i++)
				{
					temp_parameters[i] = getParamString(detail[i], formatter, null);
				}
			}
		}

		return temp_parameters;
    }

	public String getSupportInterface()
	{
		return support_interface;
	}

	public int getSupportEventId()
	{
		return support_event_id;
	}

    /** Adds the class of the specified category to this event record's
     *  categories. If the category is already present, it is replaced.
     */
    public void addCategory(ACategory category)
    {
		// A null category throws NullPointerException. Only the category's class is kept, not the
		// instance.
		categories.put(category.getClass(), category.getClass());
	}

	/**
	 * The elements are category classes, not ACategory instances.
	 */
	Enumeration getCategories()
	{
		return categories.elements();
	}

	Enumeration getContext()
	{
		// The elements include the same context once for each ancestor key it fills, and the
		// aggregate flag string for flagged keys.
		return context_map.map.elements();
	}

    /** Returns the context of this event record stored against the given
     *  class, or an aggregate of several contexts of its subclasses.
     */
    public AContext getContext(Class context)
    {
		// Fall back to the application name when no application context
		// was added.

    	if (context == (applicationContextClass != null ? applicationContextClass :
			(applicationContextClass = loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext"))) &&
			context_map.get(context) == null)
		{
			String app_name = App.getName();
			if (app_name != null)
			{
				return new ApplicationContext(app_name);
			}
		}

      	return context_map.get(context);
    }

    /** Returns the ids of the events this event closes, as low words.
     */
    public int[] getClosesEventIds()
    {
    	return closes_event_ids;
	}

    /** Returns the support ids of the events this event closes; positive
     *  ids are stored as low words.
     */
    public int[] getClosesSupportEventIds()
    {
    	return closes_support_event_ids;
	}

	/**
	 * Grows the array to index + 1 and keeps existing items. Cached parameter arrays are not
	 * rebuilt.
	 */
	public void setDetail(int index, Object param)
	{
		if (detail == null)
		{
			detail = new Object[index + 1];
		}

		if (index >= detail.length)
		{
			Object[] new_detail = new Object[index + 1];
			System.arraycopy(detail, 0, new_detail, 0, detail.length);
			detail = new_detail;
		}

		detail[index] = param;
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}

    /** Gets the title of the event; when none is set, it defaults to the
      *  severity and the low word of the event id.
      */
    public String getTitle()
    {
		// The default is computed once and kept, so categories added later do not change it. For
		// example, event id 0x10007 with an Error category gives "Error event 7".
		if (title == null)
      	{
           	int lo_word_portion = event_id & 0xFFFF;
         	title = getSeverityString() + " event " + String.valueOf(lo_word_portion);
      	}

        return title;
    }

    public long getTimeStamp()
    {
    	return time_stamp;
	}

	/**
	 * Turns the checked exception into an error, so the lazy lookups need no throws clause.
	 */
	private static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * A null parameter always gives "[unknown]", with or without a formatter. The source is passed
	 * on to the formatter as given.
	 */
	private String getParamString(Object parameter, IParameterFormatter formatter, Object source)
	{
		boolean formatter_is_null = (formatter == null);
		boolean param_is_null = (parameter == null);

		if (formatter_is_null)
		{
			if (param_is_null)
			{
				return UNKNOWN_PARAM;
			}
			else
			{
				return parameter.toString();
			}
		}
		else
		{
			if (param_is_null)
			{
				return UNKNOWN_PARAM;
			}
			else
			{
				return formatter.format(parameter, source);
			}
		}
	}

	/** Returns the highest severity category this record is a member of as
	 *  a string.
	 */
	private String getSeverityString()
	{
		// Checked in the order Error, Warning, Informational. Only exact category classes count,
		// not subclasses.
		if (categories.containsKey(errorCategoryClass != null ? errorCategoryClass :
				(errorCategoryClass = loadClass("belvidor.core.eventrecorder.categories.Error"))))
		{
			return "Error";
		}
		else if (categories.containsKey(warningCategoryClass != null ? warningCategoryClass :
				(warningCategoryClass = loadClass("belvidor.core.eventrecorder.categories.Warning"))))
		{
			return "Warning";
		}
		else if (categories.containsKey(informationalCategoryClass != null ? informationalCategoryClass :
				(informationalCategoryClass = loadClass("belvidor.core.eventrecorder.categories.Informational"))))
		{
			return "Informational";
		}
		else
		{
			return "(Unknown severity)";
		}
	}

    /** This routine formats specially formatted strings, inserting values
     *  to place holders within the template.
     */
    private static String format(String template, Object data[])
    {
    	String result;
    	String marker;

    	result = template;
    	// Runs from the highest index down so that %10 is replaced before %1 can take its first
    	// two characters. Replacing %1 first would turn "%10" into the first value followed by
    	// "0". Text inserted for a higher marker is still searched by the lower markers.
    	for (int i=data.length; i > 0; i--)
    	{
    		marker = "%" + i;

			result = replace(result, marker, data[i-1]);
    	}

    	return result;
    }

	/** All references to an index marker in the template string will be
	 *  replaced by the specified parameter.  A null parameter is
	 *  written as "(null)".
	 */
    private static String replace(String input, String marker, Object parameter)
    {
        String	result;

		int		marker_len;
		int 	idx = 0;
		String	str_parameter;

		result = input;
		marker_len = marker.length();

		if (parameter != null)
		{
			str_parameter = parameter.toString();
		}
		else
		{
			str_parameter = "(null)";
		}

        while ((idx = result.indexOf(marker, idx)) > -1)
        {
            result = result.substring(0, idx) + str_parameter +
                     result.substring(idx + marker_len);

			// Skips past the inserted text, so a value containing the marker is not replaced again
			// in this pass.
			idx += str_parameter.length();
        }

        return result;
    }
}

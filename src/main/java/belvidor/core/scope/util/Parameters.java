/*
 * Reads settings from two sources: a bracketed name:[value] field inside a raw string, and
 * Properties lookups that fall back to a default.
 */
package belvidor.core.scope.util;

import java.util.Properties;

import belvidor.core.util.XSoftwareFailure;

public class Parameters
{
	/**
	 * Finds the first occurrence of the parameter followed by :[, reads up to the first unescaped
	 * ], then drops each backslash and keeps the character after it. With raw data host:[a\]b] and
	 * parameter host, the value starts at index 6 and the result is a]b. Returns null when the
	 * marker is absent; without a closing ], the value runs to the end of the string.
	 */
	public static String getNamedParameter(String entity_type, String entity_name, String raw_data, String parameter)
	{
		int idx = raw_data.indexOf(parameter+":[");
		if(idx >= 0)
		{
			try
			{
				// Skips the parameter name plus the two characters of :[.
				int parameter_start_idx = idx + parameter.length() + 2;

				boolean esc_next_char = false;
				int parameter_end_idx = parameter_start_idx;
				for(; parameter_end_idx < raw_data.length(); parameter_end_idx++)
				{
					char c = raw_data.charAt(parameter_end_idx);
					if(!esc_next_char && c==']')
						break;

					if(!esc_next_char && c=='\\')
						esc_next_char = true;
					else
						esc_next_char = false;
				}

				String raw_parameter_value = raw_data.substring(parameter_start_idx, parameter_end_idx);
				StringBuffer parameter_value = new StringBuffer(raw_parameter_value.length());

				esc_next_char = false;
				for(int i = 0; i < raw_parameter_value.length(); i++)
				{
					char c = raw_parameter_value.charAt(i);
					if(!esc_next_char && c=='\\')
						esc_next_char = true;
					else
					{
						parameter_value.append(c);
						esc_next_char = false;
					}
				}
				return parameter_value.toString();
			}
			catch(Throwable ex)
			{
				XSoftwareFailure xsf = new XSoftwareFailure("PostView "+entity_type+" parameter '"+parameter+"' not configured correctly for Sap "+entity_name);
				xsf.initCause(ex);
				throw xsf;
			}
		}
		return null;
	}

	public static int getAsInt(Properties parameters, String parameter_name, int default_int)
	{
		// The default goes through the same parse, and a non-numeric property value throws
		// NumberFormatException.
		String property_string = getAsString(parameters, parameter_name, String.valueOf(default_int));
		return Integer.parseInt(property_string);
	}

	public static String getAsString(Properties parameters, String parameter_name, String default_str)
	{
		String property_value = parameters.getProperty(parameter_name);
		if(property_value == null)
			property_value = default_str;
		return property_value;
	}
}

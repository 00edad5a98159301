/*
 * Stand-in for the SQL Server JDBC driver (jdbc:sqlserverdialect:mariadb://...): hands on to MariaDB
 * Connector/J and rewrites the SQL Server-only forms of the given SQL; the forms are listed on the class.
 */
package sqlserverdialect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SQL Server JDBC driver: a driver for URLs
 * <code>jdbc:sqlserverdialect:mariadb://host:port/db</code> that hands on to MariaDB Connector/J
 * and rewrites the SQL Server-only forms of the given SQL to MariaDB's: table hints
 * (<code>WITH (NOLOCK)</code>, <code>(nolock)</code>), the <code>dbo</code> schema of two- and
 * three-part names, <code>SELECT TOP n</code>, the T-SQL batches PersistentTimedHashtable sends
 * (<code>IF EXISTS (SELECT * FROM sysobjects ...) DROP PROCEDURE</code>, <code>CREATE PROCEDURE
 * @p type ... AS BEGIN ... END</code>, <code>CREATE TABLE</code> with a <code>NONCLUSTERED</code>
 * index), bracketed names (<code>[File].[T]</code> as <code>`File`.`T`</code>: a schema other than
 * dbo is a database of its own), procedure calls in T-SQL form (<code>exec p a, b</code>, also as
 * <code>#exec</code>, a bare <code>p ?, ?</code> or <code>sp_x a</code>, <code>DECLARE @a INT; EXEC
 * @a = f; SELECT @a</code>; a bare word argument is a string), a transaction that reads a variable
 * under a held table lock (<code>BEGIN TRANSACTION DECLARE @v INT SELECT @v = c FROM t (TABLOCK
 * HOLDLOCK)</code>), two-argument <code>ISNULL</code>, <code>SELECT c,* FROM t</code>, <code>dbcc
 * sqlperf(logspace)</code>, <code>UPDATE t SET ... FROM t2 AS x WHERE ...</code>, <code>CONVERT(varchar(n), d, 20)</code>,
 * <code>DATEDIFF(part, a, b)</code>, the column name
 * <code>condition</code> (a word MariaDB reserves), and in calls the return value of a procedure
 * (<code>{? = call p(...)}</code> where p is a procedure: its first OUT parameter takes it) and
 * left-out trailing arguments (NULL, the default of SQL Server procedure parameters).
 */
public class Driver implements java.sql.Driver
{
	private static final String PREFIX = "jdbc:sqlserverdialect:";

	private static final Pattern[] FORMS =
	{
		Pattern.compile("(?i)\\s+WITH\\s*\\(\\s*NOLOCK\\s*\\)|\\s*\\(\\s*NOLOCK\\s*\\)"),
		Pattern.compile("(?i)(?:\\[dbo\\]|\\bdbo)\\."),
		Pattern.compile("(?is)IF\\s+EXISTS\\s*\\(\\s*SELECT\\s+\\*\\s+FROM\\s+sysobjects\\s+WHERE\\s+name\\s*=\\s*'\\w+'\\s*\\)"
			+ "\\s*DROP\\s+(PROCEDURE|TABLE|VIEW|FUNCTION)\\s+"),
		Pattern.compile("(?i)\\b(?:NON)?CLUSTERED\\s+(?=INDEX\\b)"),
		Pattern.compile("(?i)(?<=[^\\s;])\\s*\\r?\\n\\s*(?=(?:CREATE|DROP)\\s)"),
		Pattern.compile("\\[(\\w+)\\]"),
		Pattern.compile("(?i)\\bDECLARE\\s+@\\w+\\s+\\w+(?:\\s*;|[ \\t]*\\r?\\n)\\s*"),
		Pattern.compile("(?i)\\bEXEC(?:UTE)?\\s+(@\\w+)\\s*=\\s*([\\w.`]+)\\s*([^;]*?)\\s*(?=;|$)"),
		Pattern.compile("(?i)\\bBEGIN\\s+TRAN(?:SACTION)?\\b\\s*;?\\s*"),
		Pattern.compile("(?i)\\bSELECT\\s+(@\\w+)\\s*=\\s*(\\w+)\\s+FROM\\s+(\\w+)\\s*\\(\\s*TABLOCK\\s+HOLDLOCK\\s*\\)"),
		Pattern.compile("(?i)^\\s*(sp_\\w+\\s)"),
		Pattern.compile("(?i)^(\\s*SELECT\\s+[\\w.]+\\s*,\\s*)\\*(\\s+FROM\\s+([\\w.`]+))"),
		Pattern.compile("(?i)^\\s*DBCC\\s+SQLPERF\\s*\\(\\s*LOGSPACE\\s*\\)\\s*$"),
		Pattern.compile("(?i)(?<=[,\\s])(condition)(?=\\s*(?:,|\\bFROM\\b))"),
		Pattern.compile("(?is)^(\\s*UPDATE\\s+[\\w.`]+)\\s+(SET\\s+[^()]*?)\\s+FROM\\s+([\\w.`]+(?:\\s+AS)?\\s+\\w+)(?=\\s+WHERE\\b)"),
		Pattern.compile("(?i)\\bCONVERT\\s*\\(\\s*VARCHAR\\s*\\(\\s*(\\d+)\\s*\\)\\s*,\\s*([\\w.`]+)\\s*,\\s*20\\s*\\)"),
		Pattern.compile("(?i)\\bDATEDIFF\\s*\\(\\s*(YEAR|MONTH|DAY|HOUR|MINUTE|SECOND)\\s*,"),
	};

	private static final String[] REPLACEMENTS = { "", "", "DROP $1 IF EXISTS ", "", ";\n", "`$1`", "", "SET $1 = $2($3)",
		"START TRANSACTION;\n", "SELECT $2 INTO $1 FROM $3 LOCK IN SHARE MODE", "EXEC $1", "$1$3.*$2",
		// The redo log of MariaDB is one for all databases: each row gives its size and the part in use.
		"SELECT schema_name, ROUND(@@innodb_log_file_size / 1048576, 2), ROUND((SELECT variable_value FROM "
			+ "information_schema.global_status WHERE variable_name = 'INNODB_CHECKPOINT_AGE') * 100 / "
			+ "@@innodb_log_file_size, 2), 0 FROM information_schema.schemata",
		// A column named after a word MariaDB reserves.
		"`$1`",
		// UPDATE t SET ... FROM t2 AS x WHERE ...: the joined table goes beside the updated one.
		"$1, $3 $2",
		// CONVERT(varchar(n), date, 20): the first n characters of yyyy-mm-dd hh:mi:ss.
		"LEFT(DATE_FORMAT($2, '%Y-%m-%d %H:%i:%s'), $1)",
		// DATEDIFF(part, start, end): MariaDB names it TIMESTAMPDIFF, with the same arguments.
		"TIMESTAMPDIFF($1," };

	private static final Pattern ISNULL = Pattern.compile("(?i)\\bISNULL\\s*\\(");

	private static final Pattern EXEC = Pattern.compile(
		"(?is)^\\s*#?(?:EXEC(?:UTE)?\\s+([\\w.`]+)(?:\\s+(.*?))?|([\\w.`]+)\\s+(\\?(?:\\s*,\\s*\\?)*))[\\s;]*$");

	private static final Pattern WORD_ARG = Pattern.compile("(?i)(?<=^|,)\\s*(?!NULL\\s*(?:,|$))([a-z_]\\w*)\\s*(?=,|$)");

	private static final Pattern TOP = Pattern.compile("(?is)^(\\s*SELECT\\s+(?:DISTINCT\\s+)?)TOP\\s+(\\d+)\\s+(.*?)[\\s;]*$");

	private static final Pattern CREATE_PROC = Pattern.compile(
		"(?is)^\\s*CREATE\\s+PROC(?:EDURE)?\\s+(\\w+)\\s*(.*?)\\s+AS\\s+BEGIN\\s+(.*?)[\\s;]*END\\s*$");

	private static final Pattern PARAM = Pattern.compile("@(\\w+)\\s+(\\w+(?:\\s*\\([^)]*\\))?)");

	private static final Pattern CALL = Pattern.compile(
		"(?is)^\\s*\\{?\\s*(\\?\\s*=\\s*)?call\\s+([\\w.`]+)\\s*(?:\\((.*)\\))?\\s*\\}?\\s*$");

	private static final String SQL_METHODS =
		",prepareStatement,prepareCall,nativeSQL,execute,executeQuery,executeUpdate,executeLargeUpdate,addBatch,";

	static
	{
		try
		{
			DriverManager.registerDriver(new Driver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
		{
			return null;
		}
		Properties props = new Properties();
		if (info != null)
		{
			props.putAll(info);
		}
		// The rewritten T-SQL batches hold several statements.
		props.setProperty("allowMultiQueries", "true");
		Connection cn = DriverManager.getConnection("jdbc:" + url.substring(PREFIX.length()), props);
		return (Connection)Proxy.newProxyInstance(Driver.class.getClassLoader(),
			new Class[] { Connection.class }, new Handler(cn, cn));
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/** The SQL with its SQL Server-only forms in MariaDB's. */
	static String rewrite(String sql)
	{
		for (int i = 0; i < FORMS.length; i++)
		{
			sql = FORMS[i].matcher(sql).replaceAll(REPLACEMENTS[i]);
		}
		// T-SQL's ISNULL(a, b) is MariaDB's IFNULL(a, b); ISNULL(a) is MariaDB's own.
		Matcher isnull = ISNULL.matcher(sql);
		StringBuffer rewritten = new StringBuffer();
		while (isnull.find())
		{
			isnull.appendReplacement(rewritten, (Handler.countArguments(argumentList(sql, isnull.end())) == 2) ? "IFNULL(" : "$0");
		}
		sql = isnull.appendTail(rewritten).toString();
		Matcher m = EXEC.matcher(sql);
		if (m.matches())
		{
			String args = (m.group(1) != null) ? m.group(2) : m.group(4);
			return "CALL " + ((m.group(1) != null) ? m.group(1) : m.group(3)) + "("
				+ ((args == null) ? "" : WORD_ARG.matcher(args).replaceAll("'$1'")) + ")";
		}
		m = TOP.matcher(sql);
		if (m.matches())
		{
			return m.group(1) + m.group(3) + " LIMIT " + m.group(2);
		}
		m = CREATE_PROC.matcher(sql);
		if (!m.matches())
		{
			return sql;
		}
		// The parameters keep their names behind a prefix, so that they differ from the columns.
		StringBuilder sb = new StringBuilder("CREATE PROCEDURE ").append(m.group(1)).append('(');
		Matcher p = PARAM.matcher(m.group(2));
		for (int n = 0; p.find(); n++)
		{
			sb.append(n == 0 ? "" : ", ").append("IN p_").append(p.group(1)).append(' ').append(p.group(2));
		}
		return sb.append(")\nBEGIN\n").append(m.group(3).replaceAll("@(\\w+)", "p_$1")).append(";\nEND").toString();
	}

	/** The text from start up to the parenthesis that closes the one before it. */
	private static String argumentList(String sql, int start)
	{
		int depth = 0;
		for (int i = start; i < sql.length(); i++)
		{
			char c = sql.charAt(i);
			if (c == ')' && depth-- == 0)
			{
				return sql.substring(start, i);
			}
			depth += (c == '(') ? 1 : 0;
		}
		return sql.substring(start);
	}

	/** Hands calls on to the MariaDB connection or statement, with the SQL rewritten. */
	private static class Handler implements InvocationHandler
	{
		private final Object target;
		private final Connection cn;
		private final Map<String, Object[]> routines = new HashMap<>();

		Handler(Object target, Connection cn)
		{
			this.target = target;
			this.cn = cn;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			String name = method.getName();
			// Pooled connections are kept in hash tables: a proxy is equal to itself alone.
			if (name.equals("equals"))
			{
				return proxy == args[0];
			}
			if (name.equals("hashCode"))
			{
				return System.identityHashCode(proxy);
			}
			if (args != null && args.length > 0 && args[0] instanceof String && SQL_METHODS.contains("," + name + ","))
			{
				args[0] = name.equals("prepareCall") ? rewriteCall(rewrite((String)args[0])) : rewrite((String)args[0]);
			}
			if (name.equals("prepareCall") && !((String)args[0]).trim().startsWith("{"))
			{
				// SQL Server prepares any statement as a call; MariaDB only calls: a plain statement.
				return Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class[] { java.sql.CallableStatement.class },
					new Handler(cn.prepareStatement((String)args[0]), cn));
			}
			if (name.equals("executeQuery") && args != null && ((String)args[0]).contains(";"))
			{
				return firstResultSet((Statement)target, (String)args[0]);
			}
			try
			{
				Object result = method.invoke(target, args);
				if (name.equals("createStatement"))
				{
					return Proxy.newProxyInstance(Driver.class.getClassLoader(),
						new Class[] { Statement.class }, new Handler(result, cn));
				}
				return result;
			}
			catch (InvocationTargetException e)
			{
				throw e.getCause();
			}
		}

		/** The first result set of a batch, which SQL Server's executeQuery answers. */
		private static ResultSet firstResultSet(Statement stmt, String sql) throws SQLException
		{
			boolean is_result = stmt.execute(sql);
			while (!is_result && stmt.getUpdateCount() != -1)
			{
				is_result = stmt.getMoreResults();
			}
			if (!is_result)
			{
				throw new SQLException("The batch returned no result set");
			}
			return stmt.getResultSet();
		}

		/** The call with a procedure's return value as its first parameter and all arguments. */
		private String rewriteCall(String sql) throws SQLException
		{
			Matcher m = CALL.matcher(sql);
			if (!m.matches())
			{
				return sql;
			}
			String routine = m.group(2);
			String arg_list = (m.group(3) == null) ? "" : m.group(3).trim();
			Object[] info = getRoutine(routine);
			if (info == null)
			{
				return sql;
			}
			boolean ret_as_param = (m.group(1) != null) && "PROCEDURE".equals(info[0]);
			if (ret_as_param)
			{
				arg_list = arg_list.isEmpty() ? "?" : "?," + arg_list;
			}
			int args = countArguments(arg_list);
			StringBuilder sb = new StringBuilder("{");
			sb.append((m.group(1) != null && !ret_as_param) ? "? = " : "").append("call ").append(routine);
			sb.append('(').append(arg_list);
			for (int i = args; i < ((Number)info[1]).intValue(); i++)
			{
				sb.append(i == 0 ? "NULL" : ",NULL");
			}
			return sb.append(")}").toString();
		}

		/** The routine's type and parameter count, or null if it is not in the database. */
		private Object[] getRoutine(String routine) throws SQLException
		{
			routine = routine.replace("`", "");
			String key = cn.getCatalog() + "." + routine.toLowerCase();
			if (routines.containsKey(key))
			{
				return routines.get(key);
			}
			int dot = routine.lastIndexOf('.');
			PreparedStatement stmt = cn.prepareStatement("SELECT r.routine_type, (SELECT COUNT(*) FROM "
				+ "information_schema.parameters p WHERE p.specific_schema = r.routine_schema AND "
				+ "p.specific_name = r.routine_name AND p.ordinal_position > 0) FROM information_schema.routines r "
				+ "WHERE r.routine_schema = COALESCE(?, DATABASE()) AND r.routine_name = ?");
			try
			{
				stmt.setString(1, (dot < 0) ? null : routine.substring(0, dot));
				stmt.setString(2, routine.substring(dot + 1));
				ResultSet rs = stmt.executeQuery();
				Object[] info = rs.next() ? new Object[] { rs.getString(1), rs.getInt(2) } : null;
				routines.put(key, info);
				return info;
			}
			finally
			{
				stmt.close();
			}
		}

		/** The number of arguments in a list, counting commas outside quotes and brackets. */
		private static int countArguments(String arg_list)
		{
			if (arg_list.isEmpty())
			{
				return 0;
			}
			int count = 1;
			int depth = 0;
			char quote = 0;
			for (char c : arg_list.toCharArray())
			{
				if (quote != 0)
				{
					quote = (c == quote) ? 0 : quote;
				}
				else if (c == '\'' || c == '"')
				{
					quote = c;
				}
				else if (c == '(')
				{
					depth++;
				}
				else if (c == ')')
				{
					depth--;
				}
				else if (c == ',' && depth == 0)
				{
					count++;
				}
			}
			return count;
		}
	}
}

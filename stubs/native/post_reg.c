/*
 * Stand-in for post_reg.dll, the Windows registry access library that
 * belvidor.core.util.RegistryKey loads. The registry is kept as plain files:
 *
 *   store     <belvidor.registry.dir>/ (Java system property, default conf/registry, relative to
 *             the working folder)
 *   root keys HKCR, HKCU, HKLM, HKUR: one folder each under the store
 *   key       one folder per key: SOFTWARE\A\B is <store>/HKLM/SOFTWARE/A/B
 *   value     one file in the key's folder, named after the value; its first line names the type
 *             (REG_SZ, REG_EXPAND_SZ, REG_MULTI_SZ, REG_DWORD, REG_BINARY), the rest is the data:
 *             REG_SZ/REG_EXPAND_SZ the text and a newline, REG_MULTI_SZ each string and a newline,
 *             REG_DWORD the number in decimal, REG_BINARY the bytes in hex. A file whose first line
 *             is no type name holds REG_SZ text.
 *   Key and value names match without regard to case, as on Windows.
 * The same store is read by the com.ms.lang.RegKey stand-in in stubs/java.
 */
#include <jni.h>
#include <dirent.h>
#include <errno.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <unistd.h>

#define ROOT_HANDLE 0x80000000u
#define KEY_WRITABLE 1

static const char *root_names[] = { "HKCR", "HKCU", "HKLM", "HKUR" };
static const char *type_names[] = { 0, "REG_SZ", "REG_EXPAND_SZ", "REG_BINARY", "REG_DWORD", 0, 0, "REG_MULTI_SZ" };

/* Open keys: handle n is slot n-1, holding the key's folder and its access. */
static char **key_paths;
static int *key_flags;
static int key_count;
static pthread_mutex_t key_lock = PTHREAD_MUTEX_INITIALIZER;

static void fail(JNIEnv *env, const char *what, const char *name)
{
	char msg[1200];
	snprintf(msg, sizeof msg, "%s: %s", what, name);
	(*env)->ThrowNew(env, (*env)->FindClass(env, "belvidor/core/util/RegistryException"), msg);
}

static char *join(const char *a, const char *b)
{
	char *p = malloc(strlen(a) + strlen(b) + 2);
	sprintf(p, "%s/%s", a, b);
	return p;
}

/* The folder of an open key (malloc'd), or NULL for a bad handle. */
static char *key_path(JNIEnv *env, jint hkey, int *flags)
{
	unsigned h = (unsigned)hkey;
	char *path = NULL;
	if (h >= ROOT_HANDLE && h < ROOT_HANDLE + 4)
	{
		jclass sys = (*env)->FindClass(env, "java/lang/System");
		jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
		jstring dir = (*env)->CallStaticObjectMethod(env, sys, get,
			(*env)->NewStringUTF(env, "belvidor.registry.dir"), (*env)->NewStringUTF(env, "conf/registry"));
		const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
		path = join(d, root_names[h - ROOT_HANDLE]);
		(*env)->ReleaseStringUTFChars(env, dir, d);
		*flags = KEY_WRITABLE;
		return path;
	}
	pthread_mutex_lock(&key_lock);
	if (hkey > 0 && hkey <= key_count && key_paths[hkey - 1])
	{
		path = strdup(key_paths[hkey - 1]);
		*flags = key_flags[hkey - 1];
	}
	pthread_mutex_unlock(&key_lock);
	if (!path) fail(env, "Invalid key handle", "");
	return path;
}

static jint new_handle(char *path, int flags)
{
	int i;
	pthread_mutex_lock(&key_lock);
	for (i = 0; i < key_count && key_paths[i]; i++) ;
	if (i == key_count)
	{
		key_count = key_count ? key_count * 2 : 64;
		key_paths = realloc(key_paths, key_count * sizeof *key_paths);
		key_flags = realloc(key_flags, key_count * sizeof *key_flags);
		memset(key_paths + i, 0, (key_count - i) * sizeof *key_paths);
	}
	key_paths[i] = path;
	key_flags[i] = flags;
	pthread_mutex_unlock(&key_lock);
	return i + 1;
}

/* The entry of folder dir whose name matches name without regard to case (malloc'd), or NULL. */
static char *find_entry(const char *dir, const char *name, int want_dir)
{
	DIR *d = opendir(dir);
	struct dirent *e;
	struct stat st;
	char *found = NULL;
	while (d && !found && (e = readdir(d)))
	{
		char *p;
		if (strcasecmp(e->d_name, name) != 0) continue;
		p = join(dir, e->d_name);
		if (stat(p, &st) == 0 && S_ISDIR(st.st_mode) == want_dir) found = p;
		else free(p);
	}
	if (d) closedir(d);
	return found;
}

/* Walks the backslash-separated subkey below dir; missing folders are made when create is set. */
static char *resolve(JNIEnv *env, jint hkey, jstring subkey, int create, int *flags)
{
	char *path = key_path(env, hkey, flags), *names, *name, *save;
	const char *s = (*env)->GetStringUTFChars(env, subkey, NULL);
	if (!path) { (*env)->ReleaseStringUTFChars(env, subkey, s); return NULL; }
	if (create)
	{
		char *p;
		for (p = strchr(path + 1, '/'); p; p = strchr(p + 1, '/'))
		{
			*p = 0;
			mkdir(path, 0777);
			*p = '/';
		}
		mkdir(path, 0777);
	}
	names = strdup(s);
	for (name = strtok_r(names, "\\", &save); name && path; name = strtok_r(NULL, "\\", &save))
	{
		char *next = find_entry(path, name, 1);
		if (!next && create)
		{
			next = join(path, name);
			if (mkdir(next, 0777) != 0 && errno != EEXIST) { free(next); next = NULL; }
		}
		free(path);
		path = next;
	}
	free(names);
	if (!path) fail(env, create ? "Cannot create key" : "Key not found", s);
	(*env)->ReleaseStringUTFChars(env, subkey, s);
	return path;
}

JNIEXPORT jint JNICALL Java_belvidor_core_util_RegistryKey_openBaseKey(JNIEnv *env, jobject self, jint root_id)
{
	/* RegistryKey root ids 1..4 (classes, machine, user, users) to the Windows predefined keys. */
	static const int handles[] = { 0, 0, 2, 1, 3 };
	return root_id >= 1 && root_id <= 4 ? (jint)(ROOT_HANDLE + handles[root_id]) : 0;
}

JNIEXPORT jint JNICALL Java_belvidor_core_util_RegistryKey_openKey(JNIEnv *env, jobject self, jint hkey, jstring subkey, jint rights)
{
	int flags;
	char *path = resolve(env, hkey, subkey, 0, &flags);
	/* KEYOPEN_READ (1) gives a key that cannot be written. */
	return path ? new_handle(path, rights == 1 ? 0 : KEY_WRITABLE) : 0;
}

JNIEXPORT jint JNICALL Java_belvidor_core_util_RegistryKey_createKey(JNIEnv *env, jobject self, jint hkey, jstring subkey)
{
	int flags;
	char *path = resolve(env, hkey, subkey, 1, &flags);
	return path ? new_handle(path, KEY_WRITABLE) : 0;
}

JNIEXPORT void JNICALL Java_belvidor_core_util_RegistryKey_closeKey(JNIEnv *env, jobject self, jint hkey)
{
	pthread_mutex_lock(&key_lock);
	if (hkey > 0 && hkey <= key_count)
	{
		free(key_paths[hkey - 1]);
		key_paths[hkey - 1] = NULL;
	}
	pthread_mutex_unlock(&key_lock);
}

JNIEXPORT void JNICALL Java_belvidor_core_util_RegistryKey_flushKey(JNIEnv *env, jobject self, jint hkey)
{
	/* Every value is written to its file when it is set; nothing is held back. */
}

/* The value file of an open key (malloc'd): the existing one matching name, else a new name. */
static char *value_path(JNIEnv *env, jint hkey, jstring value, int need_write, int must_exist)
{
	int flags;
	char *dir = key_path(env, hkey, &flags), *path;
	const char *name;
	if (!dir) return NULL;
	name = (*env)->GetStringUTFChars(env, value, NULL);
	path = find_entry(dir, name, 0);
	if (need_write && !(flags & KEY_WRITABLE)) fail(env, "Access denied", name);
	else if (!path && must_exist) fail(env, "Value not found", name);
	else if (!path) path = join(dir, name);
	if ((*env)->ExceptionCheck(env)) { free(path); path = NULL; }
	(*env)->ReleaseStringUTFChars(env, value, name);
	free(dir);
	return path;
}

static char *read_file(const char *path, long *len)
{
	FILE *f = fopen(path, "rb");
	char *buf;
	if (!f) return NULL;
	fseek(f, 0, SEEK_END);
	*len = ftell(f);
	rewind(f);
	buf = malloc(*len + 1);
	*len = fread(buf, 1, *len, f);
	buf[*len] = 0;
	fclose(f);
	return buf;
}

/* The type of a value file's text; *data is set past the type line. */
static int value_type(char *text, char **data)
{
	int t;
	char *nl = strchr(text, '\n');
	for (t = 1; t < 8 && nl; t++)
	{
		if (type_names[t] && (size_t)(nl - text) == strlen(type_names[t]) && strncmp(text, type_names[t], nl - text) == 0)
		{
			*data = nl + 1;
			return t;
		}
	}
	*data = text;
	return 1;
}

JNIEXPORT jbyteArray JNICALL Java_belvidor_core_util_RegistryKey_queryBinaryValue(JNIEnv *env, jobject self, jint hkey, jstring value)
{
	char *path = value_path(env, hkey, value, 0, 1), *text, *data;
	long len;
	int type;
	jbyteArray out = NULL;
	if (!path) return NULL;
	text = read_file(path, &len);
	free(path);
	if (!text) { fail(env, "Cannot read value", strerror(errno)); return NULL; }
	type = value_type(text, &data);
	len = strlen(data);
	if (type == 4)
	{
		unsigned long v = strtoul(data, NULL, 10);
		jbyte b[4] = { (jbyte)v, (jbyte)(v >> 8), (jbyte)(v >> 16), (jbyte)(v >> 24) };
		out = (*env)->NewByteArray(env, 4);
		(*env)->SetByteArrayRegion(env, out, 0, 4, b);
	}
	else if (type == 3)
	{
		jbyte *b = malloc(len / 2 + 1);
		unsigned int x;
		long n = 0;
		char *p;
		for (p = data; sscanf(p, "%2x", &x) == 1; p += 2) b[n++] = (jbyte)x;
		out = (*env)->NewByteArray(env, n);
		(*env)->SetByteArrayRegion(env, out, 0, n, b);
		free(b);
	}
	else
	{
		/* Text to UTF-16LE: one NUL ends each string, and a multi-string gets a second one. */
		jstring s;
		jsize n, i;
		jchar *c;
		jbyte *b;
		if (type != 7 && len > 0 && data[len - 1] == '\n') data[--len] = 0;
		s = (*env)->NewStringUTF(env, data);
		n = (*env)->GetStringLength(env, s);
		c = malloc((n + 2) * sizeof(jchar));
		(*env)->GetStringRegion(env, s, 0, n, c);
		if (type == 7)
		{
			for (i = 0; i < n; i++) if (c[i] == '\n') c[i] = 0;
			if (n > 0 && c[n - 1] != 0) c[n++] = 0;
		}
		c[n++] = 0;
		b = malloc(n * 2);
		for (i = 0; i < n; i++) { b[2 * i] = (jbyte)c[i]; b[2 * i + 1] = (jbyte)(c[i] >> 8); }
		out = (*env)->NewByteArray(env, n * 2);
		(*env)->SetByteArrayRegion(env, out, 0, n * 2, b);
		free(c);
		free(b);
	}
	free(text);
	return out;
}

JNIEXPORT void JNICALL Java_belvidor_core_util_RegistryKey_setBinaryValue(JNIEnv *env, jobject self, jint hkey, jstring value, jint type, jbyteArray data)
{
	char *path = value_path(env, hkey, value, 1, 0);
	jsize len, i;
	jbyte *b;
	FILE *f;
	if (!path) return;
	f = fopen(path, "wb");
	free(path);
	if (!f) { fail(env, "Cannot write value", strerror(errno)); return; }
	len = (*env)->GetArrayLength(env, data);
	b = (*env)->GetByteArrayElements(env, data, NULL);
	if (type == 1 || type == 2 || type == 7)
	{
		/* UTF-16LE to text: the last NUL is dropped, any other NUL ends a line. */
		jsize n = len / 2;
		jchar *c = malloc((n + 1) * sizeof(jchar));
		jstring s;
		const char *t;
		for (i = 0; i < n; i++) c[i] = (jchar)((b[2 * i] & 0xff) | (b[2 * i + 1] & 0xff) << 8);
		if (n > 0 && c[n - 1] == 0) n--;
		for (i = 0; i < n; i++) if (c[i] == 0) c[i] = '\n';
		s = (*env)->NewString(env, c, n);
		t = (*env)->GetStringUTFChars(env, s, NULL);
		fprintf(f, "%s\n%s%s", type_names[type], t, type == 7 ? "" : "\n");
		(*env)->ReleaseStringUTFChars(env, s, t);
		free(c);
	}
	else if (type == 4 && len == 4)
	{
		fprintf(f, "REG_DWORD\n%lu\n", (unsigned long)((b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (unsigned long)(b[3] & 0xff) << 24));
	}
	else
	{
		fputs("REG_BINARY\n", f);
		for (i = 0; i < len; i++) fprintf(f, "%02x", b[i] & 0xff);
		fputs("\n", f);
	}
	(*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
	if (fclose(f) != 0) fail(env, "Cannot write value", strerror(errno));
}

JNIEXPORT void JNICALL Java_belvidor_core_util_RegistryKey_deleteValue(JNIEnv *env, jobject self, jint hkey, jstring value)
{
	char *path = value_path(env, hkey, value, 1, 1);
	if (path && unlink(path) != 0) fail(env, "Cannot delete value", strerror(errno));
	free(path);
}

/* Names of the subkeys (dirs set) or values of a folder, sorted. */
static jobject list(JNIEnv *env, jint hkey, int dirs)
{
	int flags, n, i;
	char *dir = key_path(env, hkey, &flags);
	struct dirent **names;
	jclass vector = (*env)->FindClass(env, "java/util/Vector");
	jclass value = (*env)->FindClass(env, "belvidor/core/util/RegistryKey$Value");
	jmethodID add = (*env)->GetMethodID(env, vector, "addElement", "(Ljava/lang/Object;)V");
	jmethodID make = (*env)->GetMethodID(env, value, "<init>", "(Ljava/lang/String;I)V");
	jobject out;
	if (!dir) return NULL;
	n = scandir(dir, &names, NULL, alphasort);
	if (n < 0) { fail(env, "Cannot read key", strerror(errno)); free(dir); return NULL; }
	out = (*env)->NewObject(env, vector, (*env)->GetMethodID(env, vector, "<init>", "()V"));
	for (i = 0; i < n; i++)
	{
		char *path = join(dir, names[i]->d_name), *text, *data;
		struct stat st;
		long len;
		jstring name = (*env)->NewStringUTF(env, names[i]->d_name);
		if (names[i]->d_name[0] != '.' && stat(path, &st) == 0 && S_ISDIR(st.st_mode) == dirs)
		{
			if (dirs) (*env)->CallVoidMethod(env, out, add, name);
			else if ((text = read_file(path, &len)))
			{
				(*env)->CallVoidMethod(env, out, add, (*env)->NewObject(env, value, make, name, value_type(text, &data)));
				free(text);
			}
		}
		(*env)->DeleteLocalRef(env, name);
		free(path);
		free(names[i]);
	}
	free(names);
	free(dir);
	return out;
}

JNIEXPORT jobject JNICALL Java_belvidor_core_util_RegistryKey_getSubKeys(JNIEnv *env, jobject self, jint hkey)
{
	return list(env, hkey, 1);
}

JNIEXPORT jobject JNICALL Java_belvidor_core_util_RegistryKey_getValues(JNIEnv *env, jobject self, jint hkey)
{
	return list(env, hkey, 0);
}

JNIEXPORT void JNICALL Java_belvidor_core_util_RegistryKey_deleteSubKey(JNIEnv *env, jobject self, jint hkey, jstring subkey)
{
	/* As on Windows NT, a key that still has subkeys is not deleted; its values go with it. */
	int flags, n, i, has_subkeys = 0;
	char *path = resolve(env, hkey, subkey, 0, &flags);
	struct dirent **names;
	if (!path) return;
	if (!(flags & KEY_WRITABLE)) { fail(env, "Access denied", path); free(path); return; }
	n = scandir(path, &names, NULL, NULL);
	for (i = 0; i < n; i++)
	{
		char *p = join(path, names[i]->d_name);
		struct stat st;
		if (names[i]->d_name[0] != '.' && stat(p, &st) == 0 && S_ISDIR(st.st_mode)) has_subkeys = 1;
		free(p);
	}
	for (i = 0; i < n; i++)
	{
		char *p = join(path, names[i]->d_name);
		if (!has_subkeys && names[i]->d_name[0] != '.') unlink(p);
		free(p);
		free(names[i]);
	}
	if (n >= 0) free(names);
	if (has_subkeys) fail(env, "Key has subkeys", path);
	else if (rmdir(path) != 0) fail(env, "Cannot delete key", strerror(errno));
	free(path);
}

/* Performance counters are a Windows facility that this host does not have: the counter text is
 * not loaded and the Windows code for an unsupported request is returned. */
static jint no_perf_counters(JNIEnv *env, jstring command, jboolean hide_output, const char *what)
{
	const char *c = (*env)->GetStringUTFChars(env, command, NULL);
	if (!hide_output) fprintf(stderr, "post_reg: no performance counters on this host, %s %s not done\n", what, c);
	(*env)->ReleaseStringUTFChars(env, command, c);
	return 50; /* ERROR_NOT_SUPPORTED */
}

JNIEXPORT jint JNICALL Java_belvidor_core_util_RegistryKey_loadPerfCounters(JNIEnv *env, jclass cls, jstring command, jboolean hide_output)
{
	return no_perf_counters(env, command, hide_output, "load");
}

JNIEXPORT jint JNICALL Java_belvidor_core_util_RegistryKey_unloadPerfCounters(JNIEnv *env, jclass cls, jstring command, jboolean hide_output)
{
	return no_perf_counters(env, command, hide_output, "unload");
}

/* PerformanceObject's install and uninstall of a performance DLL's counters (the library named on its
 * command line, loaded first): as above, nothing is installed on this host. */
JNIEXPORT void JNICALL Java_belvidor_core_util_PerformanceObject_nativeInstall(JNIEnv *env, jclass cls, jstring dllname)
{
	no_perf_counters(env, dllname, JNI_FALSE, "install");
}

JNIEXPORT void JNICALL Java_belvidor_core_util_PerformanceObject_nativeUninstall(JNIEnv *env, jclass cls)
{
	fprintf(stderr, "post_reg: no performance counters on this host, uninstall not done\n");
}

/*
 * Stand-in for post_win32.dll, the Win32 utility library that belvidor.core.util.win32
 * (SharedMemory, Win32Mutex, Win32Event, Win32TimeZoneStrategy, DataProtection) loads.
 * - Named shared memory is a POSIX shared memory object "/<name>" (a '/' in a name becomes '_').
 * - Named mutexes and events are process-shared pthread objects in shared memory objects
 *   "/mutex.<name>" and "/event.<name>". A mutex is recursive and robust: a mutex whose owner
 *   died is taken over, as Windows hands over an abandoned mutex. Events reset automatically when
 *   a waiter is released.
 * - Every open handle holds a shared flock on its object. As Windows removes a kernel object with
 *   its last handle, the last one to close removes the object, and an object that only ended
 *   processes held is made anew.
 * - Time zones are the system's zoneinfo zones (/usr/share/zoneinfo, ids such as Europe/Berlin):
 *   a zone's rules are read from the POSIX TZ rule that ends its zoneinfo file. A Windows zone name
 *   (such as South Africa Standard Time) is read as Windows keeps it, from the registry key
 *   HKLM\SOFTWARE\Microsoft\Windows NT\CurrentVersion\Time Zones\<name> (values TZI, Std, Dlt)
 *   in the registry stand-in's store (conf/registry, see post_reg.c).
 * - DataProtection (the Win32 data protection API) encrypts with AES-GCM of the JDK under a key of
 *   the user (~/.belvidor_dpapi.key, 32 random bytes made on first use, as Windows keeps a master
 *   key per user); the entropy, if any, is authenticated data. Protected data is the 12-byte IV
 *   followed by the ciphertext and tag; data that does not unprotect throws IOException.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/file.h>
#include <sys/mman.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define ZONEINFO "/usr/share/zoneinfo"

/* Open objects: handle n is slot n-1. */
struct object
{
	int used, creator, fd;
	void *addr;
	size_t size;
	char name[128];
};
static struct object *objects;
static int object_count;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

struct sync
{
	int ready, signaled;
	pthread_mutex_t mutex;
	pthread_cond_t cond;
};

static struct object *object_of(jint handle)
{
	return handle > 0 && handle <= object_count && objects[handle - 1].used ? &objects[handle - 1] : NULL;
}

/* Opens or creates the shared memory object prefix+name, maps it and keeps it in a slot; sets the
 * Java field is_creator. Returns the handle, or 0 on failure. */
static jint open_object(JNIEnv *env, jobject self, const char *prefix, jstring name, size_t size)
{
	const char *n = (*env)->GetStringUTFChars(env, name, NULL);
	char path[128], *p;
	int fd, creator = 1, i;
	struct stat st;
	void *addr = MAP_FAILED;
	snprintf(path, sizeof path, "/%s%s", prefix, n);
	(*env)->ReleaseStringUTFChars(env, name, n);
	for (p = path + 1; *p; p++) if (*p == '/') *p = '_';
	/* The creator holds an exclusive lock while it sizes the object, which starts zeroed. */
	fd = shm_open(path, O_RDWR | O_CREAT | O_EXCL, 0666);
	if (fd >= 0) flock(fd, LOCK_EX);
	else if (errno == EEXIST)
	{
		fd = shm_open(path, O_RDWR, 0666);
		creator = fd >= 0 && flock(fd, LOCK_EX | LOCK_NB) == 0;
	}
	if (fd < 0) return 0;
	if (creator) st.st_size = ftruncate(fd, 0) == 0 && ftruncate(fd, size) == 0 ? (off_t)size : 0;
	if (flock(fd, LOCK_SH) != 0 || (!creator && fstat(fd, &st) != 0)) st.st_size = 0;
	if (st.st_size > 0) addr = mmap(NULL, st.st_size, PROT_READ | PROT_WRITE, MAP_SHARED, fd, 0);
	if (addr == MAP_FAILED)
	{
		if (creator) shm_unlink(path);
		close(fd);
		return 0;
	}
	(*env)->SetBooleanField(env, self, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "is_creator", "Z"), creator ? JNI_TRUE : JNI_FALSE);
	pthread_mutex_lock(&lock);
	for (i = 0; i < object_count && objects[i].used; i++) ;
	if (i == object_count)
	{
		object_count = object_count ? object_count * 2 : 16;
		objects = realloc(objects, object_count * sizeof *objects);
		memset(objects + i, 0, (object_count - i) * sizeof *objects);
	}
	objects[i].used = 1;
	objects[i].creator = creator;
	objects[i].fd = fd;
	objects[i].addr = addr;
	objects[i].size = st.st_size;
	strcpy(objects[i].name, path);
	pthread_mutex_unlock(&lock);
	return i + 1;
}

static void close_object(jint handle)
{
	struct object *o;
	pthread_mutex_lock(&lock);
	if ((o = object_of(handle)))
	{
		munmap(o->addr, o->size);
		if (flock(o->fd, LOCK_EX | LOCK_NB) == 0) shm_unlink(o->name);
		close(o->fd);
		o->used = 0;
	}
	pthread_mutex_unlock(&lock);
}

/* ---- SharedMemory ---- */

JNIEXPORT jint JNICALL Java_belvidor_core_util_win32_SharedMemory_createFileMapping(JNIEnv *env, jobject self, jstring name, jint size)
{
	return open_object(env, self, "", name, size);
}

JNIEXPORT jint JNICALL Java_belvidor_core_util_win32_SharedMemory_mapViewOfFile(JNIEnv *env, jobject self, jint handle)
{
	/* The mapping is made with the object; its handle stands for the view's address. */
	return object_of(handle) ? handle : 0;
}

JNIEXPORT void JNICALL Java_belvidor_core_util_win32_SharedMemory_unmapViewOfFile(JNIEnv *env, jobject self, jint handle, jint base_addr)
{
	close_object(handle);
}

/* The shared bytes at ofs..ofs+count of a view, or NULL (with an exception) outside it. */
static jbyte *view_at(JNIEnv *env, jint addr, jint ofs, jint count)
{
	struct object *o = object_of(addr);
	if (o && ofs >= 0 && count >= 0 && (size_t)ofs + count <= o->size) return (jbyte *)o->addr + ofs;
	(*env)->ThrowNew(env, (*env)->FindClass(env, o ? "java/lang/ArrayIndexOutOfBoundsException" : "java/lang/NullPointerException"), "shared memory");
	return NULL;
}

JNIEXPORT void JNICALL Java_belvidor_core_util_win32_SharedMemory_read(JNIEnv *env, jobject self, jint src_addr, jbyteArray dst, jint src_ofs, jint dst_ofs, jint count)
{
	jbyte *src = view_at(env, src_addr, src_ofs, count);
	if (src) (*env)->SetByteArrayRegion(env, dst, dst_ofs, count, src);
}

JNIEXPORT void JNICALL Java_belvidor_core_util_win32_SharedMemory_write(JNIEnv *env, jobject self, jint dst_addr, jbyteArray src, jint src_ofs, jint dst_ofs, jint count)
{
	jbyte *dst = view_at(env, dst_addr, dst_ofs, count);
	if (dst) (*env)->GetByteArrayRegion(env, src, src_ofs, count, dst);
}

/* ---- Win32Mutex and Win32Event ---- */

static jint open_sync(JNIEnv *env, jobject self, const char *prefix, jstring name)
{
	jint h = open_object(env, self, prefix, name, sizeof(struct sync));
	struct object *o;
	struct sync *s;
	int tries;
	if (!h) return 0;
	pthread_mutex_lock(&lock);
	o = object_of(h);
	s = o->addr;
	pthread_mutex_unlock(&lock);
	if (o->creator)
	{
		pthread_mutexattr_t ma;
		pthread_condattr_t ca;
		pthread_mutexattr_init(&ma);
		pthread_mutexattr_setpshared(&ma, PTHREAD_PROCESS_SHARED);
		pthread_mutexattr_setrobust(&ma, PTHREAD_MUTEX_ROBUST);
		pthread_mutexattr_settype(&ma, PTHREAD_MUTEX_RECURSIVE);
		pthread_mutex_init(&s->mutex, &ma);
		pthread_condattr_init(&ca);
		pthread_condattr_setpshared(&ca, PTHREAD_PROCESS_SHARED);
		pthread_cond_init(&s->cond, &ca);
		__atomic_store_n(&s->ready, 1, __ATOMIC_RELEASE);
	}
	for (tries = 0; !__atomic_load_n(&s->ready, __ATOMIC_ACQUIRE) && tries < 1000; tries++) usleep(1000);
	return h;
}

static struct sync *sync_of(jint handle)
{
	struct object *o;
	pthread_mutex_lock(&lock);
	o = object_of(handle);
	pthread_mutex_unlock(&lock);
	return o ? o->addr : NULL;
}

static void lock_sync(struct sync *s)
{
	if (pthread_mutex_lock(&s->mutex) == EOWNERDEAD) pthread_mutex_consistent(&s->mutex);
}

JNIEXPORT jint JNICALL Java_belvidor_core_util_win32_Win32Mutex_createMutex(JNIEnv *env, jobject self, jstring name)
{
	return open_sync(env, self, "mutex.", name);
}

JNIEXPORT void JNICALL Java_belvidor_core_util_win32_Win32Mutex_acquireMutex(JNIEnv *env, jobject self, jint handle)
{
	struct sync *s = sync_of(handle);
	if (s) lock_sync(s);
}

JNIEXPORT void JNICALL Java_belvidor_core_util_win32_Win32Mutex_releaseMutex(JNIEnv *env, jobject self, jint handle)
{
	/* As ReleaseMutex, this fails quietly for a thread that does not own the mutex. */
	struct sync *s = sync_of(handle);
	if (s) pthread_mutex_unlock(&s->mutex);
}

JNIEXPORT void JNICALL Java_belvidor_core_util_win32_Win32Mutex_closeMutex(JNIEnv *env, jobject self, jint handle)
{
	close_object(handle);
}

JNIEXPORT jint JNICALL Java_belvidor_core_util_win32_Win32Event_createEvent(JNIEnv *env, jobject self, jstring name)
{
	return open_sync(env, self, "event.", name);
}

JNIEXPORT void JNICALL Java_belvidor_core_util_win32_Win32Event_setEvent(JNIEnv *env, jobject self, jint handle)
{
	struct sync *s = sync_of(handle);
	if (!s) return;
	lock_sync(s);
	s->signaled = 1;
	pthread_cond_signal(&s->cond);
	pthread_mutex_unlock(&s->mutex);
}

JNIEXPORT void JNICALL Java_belvidor_core_util_win32_Win32Event_waitOnEvent(JNIEnv *env, jobject self, jint handle)
{
	struct sync *s = sync_of(handle);
	if (!s) return;
	lock_sync(s);
	while (!s->signaled) pthread_cond_wait(&s->cond, &s->mutex);
	s->signaled = 0;
	pthread_mutex_unlock(&s->mutex);
}

JNIEXPORT void JNICALL Java_belvidor_core_util_win32_Win32Event_closeEvent(JNIEnv *env, jobject self, jint handle)
{
	close_object(handle);
}

/* ---- Win32TimeZoneStrategy ---- */

/* The POSIX TZ rule at the end of a zone's zoneinfo file (malloc'd), or NULL for no such zone. */
static char *zone_rule(JNIEnv *env, jstring id)
{
	const char *z = (*env)->GetStringUTFChars(env, id, NULL);
	char path[512], buf[8192], *end, *start = NULL;
	size_t len = 0;
	FILE *f;
	snprintf(path, sizeof path, ZONEINFO "/%s", z);
	(*env)->ReleaseStringUTFChars(env, id, z);
	if ((f = fopen(path, "rb")))
	{
		len = fread(buf, 1, sizeof buf - 1, f);
		fclose(f);
	}
	buf[len] = 0;
	if (len < 6 || memcmp(buf, "TZif", 4) != 0 || buf[4] < '2' || buf[len - 1] != '\n') return NULL;
	end = buf + len - 1;
	*end = 0;
	for (start = end; start > buf && start[-1] != '\n'; start--) ;
	return strdup(start);
}

static const char *tz_name(const char *p, char *out, size_t n)
{
	size_t i = 0;
	int quoted = *p == '<';
	for (p += quoted; *p && (quoted ? *p != '>' : (*p >= 'A' && *p <= 'Z') || (*p >= 'a' && *p <= 'z')); p++)
	{
		if (i < n - 1) out[i++] = *p;
	}
	out[i] = 0;
	return p + (quoted && *p);
}

/* [+-]hh[:mm[:ss]] in seconds. */
static const char *tz_time(const char *p, long *secs)
{
	int sign = *p == '-' ? -1 : 1;
	char *e;
	long h, m = 0, s = 0;
	if (*p == '+' || *p == '-') p++;
	h = strtol(p, &e, 10);
	if (*e == ':') m = strtol(e + 1, &e, 10);
	if (*e == ':') s = strtol(e + 1, &e, 10);
	*secs = sign * (h * 3600 + m * 60 + s);
	return e;
}

/* A rule date Mm.w.d[/time] as a SystemTime (week 5 is the last), or NULL for other forms. */
static jobject tz_date(JNIEnv *env, const char **pp)
{
	jclass cls = (*env)->FindClass(env, "belvidor/core/util/win32/Win32TimeZoneStrategy$SystemTime");
	const char *p = *pp;
	char *e;
	long m, w, d, t = 7200;
	jobject st;
	if (*p != 'M') return NULL;
	m = strtol(p + 1, &e, 10);
	w = strtol(e + 1, &e, 10);
	d = strtol(e + 1, &e, 10);
	if (*e == '/') e = (char *)tz_time(e + 1, &t);
	*pp = e;
	st = (*env)->AllocObject(env, cls);
	(*env)->SetIntField(env, st, (*env)->GetFieldID(env, cls, "month", "I"), m);
	(*env)->SetIntField(env, st, (*env)->GetFieldID(env, cls, "day", "I"), w);
	(*env)->SetIntField(env, st, (*env)->GetFieldID(env, cls, "dayOfWeek", "I"), d);
	(*env)->SetIntField(env, st, (*env)->GetFieldID(env, cls, "hour", "I"), t / 3600);
	(*env)->SetIntField(env, st, (*env)->GetFieldID(env, cls, "minute", "I"), t % 3600 / 60);
	(*env)->SetIntField(env, st, (*env)->GetFieldID(env, cls, "second", "I"), t % 60);
	return st;
}

/* The text of a value of the Windows zone's registry key (malloc'd, the type line skipped), or NULL. */
static char *zone_value(JNIEnv *env, jstring id, const char *value)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	jstring store = (jstring)(*env)->CallStaticObjectMethod(env, sys, get,
		(*env)->NewStringUTF(env, "belvidor.registry.dir"), (*env)->NewStringUTF(env, "conf/registry"));
	const char *d = (*env)->GetStringUTFChars(env, store, NULL), *z = (*env)->GetStringUTFChars(env, id, NULL);
	char path[1024], buf[1024], *text;
	size_t len = 0;
	FILE *f;
	snprintf(path, sizeof path, "%s/HKLM/SOFTWARE/Microsoft/Windows NT/CurrentVersion/Time Zones/%s/%s", d, z, value);
	(*env)->ReleaseStringUTFChars(env, id, z);
	(*env)->ReleaseStringUTFChars(env, store, d);
	if (!(f = fopen(path, "r"))) return NULL;
	len = fread(buf, 1, sizeof buf - 1, f);
	fclose(f);
	buf[len] = 0;
	text = strchr(buf, '\n') ? strchr(buf, '\n') + 1 : buf;
	text[strcspn(text, "\r\n")] = 0;
	return strdup(text);
}

/* A SYSTEMTIME of a TZI value (eight little-endian WORDs) as a SystemTime. */
static jobject zone_date(JNIEnv *env, const unsigned char *w)
{
	static const char *fields[] = { "year", "month", "dayOfWeek", "day", "hour", "minute", "second", "milliseconds" };
	jclass cls = (*env)->FindClass(env, "belvidor/core/util/win32/Win32TimeZoneStrategy$SystemTime");
	jobject st = (*env)->AllocObject(env, cls);
	int i;
	for (i = 0; i < 8; i++)
		(*env)->SetIntField(env, st, (*env)->GetFieldID(env, cls, fields[i], "I"), w[2 * i] | w[2 * i + 1] << 8);
	return st;
}

/* A Windows zone from its TZI value (biases, then the standard and daylight dates), or NULL. */
static jobject windows_zone(JNIEnv *env, jstring id)
{
	jclass cls = (*env)->FindClass(env, "belvidor/core/util/win32/Win32TimeZoneStrategy$TimeZoneInfo");
	const char *st = "Lbelvidor/core/util/win32/Win32TimeZoneStrategy$SystemTime;";
	char *tzi = zone_value(env, id, "TZI"), *std_name = zone_value(env, id, "Std"), *dst_name = zone_value(env, id, "Dlt");
	unsigned char b[44] = { 0 };
	unsigned int x;
	int n = 0;
	jobject info = NULL;
	if (tzi)
	{
		for (char *p = tzi; n < 44 && sscanf(p, "%2x", &x) == 1; p += 2) b[n++] = (unsigned char)x;
		info = (*env)->AllocObject(env, cls);
		(*env)->SetLongField(env, info, (*env)->GetFieldID(env, cls, "bias", "J"), (jint)(b[0] | b[1] << 8 | b[2] << 16 | (unsigned)b[3] << 24));
		(*env)->SetLongField(env, info, (*env)->GetFieldID(env, cls, "standard_bias", "J"), (jint)(b[4] | b[5] << 8 | b[6] << 16 | (unsigned)b[7] << 24));
		(*env)->SetObjectField(env, info, (*env)->GetFieldID(env, cls, "standard_name", "Ljava/lang/String;"), std_name ? (*env)->NewStringUTF(env, std_name) : NULL);
		/* A zone without daylight time has no standard date (its month is 0). */
		if (b[14] | b[15])
		{
			(*env)->SetLongField(env, info, (*env)->GetFieldID(env, cls, "daylight_bias", "J"), (jint)(b[8] | b[9] << 8 | b[10] << 16 | (unsigned)b[11] << 24));
			(*env)->SetObjectField(env, info, (*env)->GetFieldID(env, cls, "daylight_name", "Ljava/lang/String;"), dst_name ? (*env)->NewStringUTF(env, dst_name) : NULL);
			(*env)->SetObjectField(env, info, (*env)->GetFieldID(env, cls, "start_of_standard_time", st), zone_date(env, b + 12));
			(*env)->SetObjectField(env, info, (*env)->GetFieldID(env, cls, "start_of_daylight_time", st), zone_date(env, b + 28));
		}
	}
	free(tzi);
	free(std_name);
	free(dst_name);
	return info;
}

JNIEXPORT jobject JNICALL Java_belvidor_core_util_win32_Win32TimeZoneStrategy_getTimeZoneInfoNative(JNIEnv *env, jobject self, jstring id)
{
	/* Windows biases are minutes west of UTC, as POSIX offsets are; daylight time defaults to one
	 * hour ahead of standard time. */
	jclass cls = (*env)->FindClass(env, "belvidor/core/util/win32/Win32TimeZoneStrategy$TimeZoneInfo");
	const char *st = "Lbelvidor/core/util/win32/Win32TimeZoneStrategy$SystemTime;";
	char *rule = zone_rule(env, id), std_name[64], dst_name[64];
	const char *p;
	long std_off, dst_off;
	jobject info;
	if (!rule) return windows_zone(env, id);
	info = (*env)->AllocObject(env, cls);
	p = tz_time(tz_name(rule, std_name, sizeof std_name), &std_off);
	p = tz_name(p, dst_name, sizeof dst_name);
	dst_off = std_off - 3600;
	if (*p && *p != ',') p = tz_time(p, &dst_off);
	(*env)->SetLongField(env, info, (*env)->GetFieldID(env, cls, "bias", "J"), std_off / 60);
	(*env)->SetObjectField(env, info, (*env)->GetFieldID(env, cls, "standard_name", "Ljava/lang/String;"), (*env)->NewStringUTF(env, std_name));
	if (dst_name[0] && *p == ',')
	{
		p++;
		(*env)->SetObjectField(env, info, (*env)->GetFieldID(env, cls, "daylight_name", "Ljava/lang/String;"), (*env)->NewStringUTF(env, dst_name));
		(*env)->SetLongField(env, info, (*env)->GetFieldID(env, cls, "daylight_bias", "J"), (dst_off - std_off) / 60);
		(*env)->SetObjectField(env, info, (*env)->GetFieldID(env, cls, "start_of_daylight_time", st), tz_date(env, &p));
		if (*p == ',') p++;
		(*env)->SetObjectField(env, info, (*env)->GetFieldID(env, cls, "start_of_standard_time", st), tz_date(env, &p));
	}
	free(rule);
	return info;
}

JNIEXPORT jobjectArray JNICALL Java_belvidor_core_util_win32_Win32TimeZoneStrategy_getAvailableIDsNative(JNIEnv *env, jobject self)
{
	/* The zones and links that tzdata.zi names. */
	FILE *f = fopen(ZONEINFO "/tzdata.zi", "r");
	char line[512], a[256], b[256];
	jobjectArray out;
	jsize n = 0;
	char **ids = NULL;
	while (f && fgets(line, sizeof line, f))
	{
		int got = sscanf(line, "%255s %255s %255s", b, a, b);
		if ((line[0] == 'Z' && got >= 2) || (line[0] == 'L' && got == 3))
		{
			ids = realloc(ids, (n + 1) * sizeof *ids);
			ids[n++] = strdup(line[0] == 'Z' ? a : b);
		}
	}
	if (f) fclose(f);
	out = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
	while (n-- > 0)
	{
		(*env)->SetObjectArrayElement(env, out, n, (*env)->NewStringUTF(env, ids[n]));
		free(ids[n]);
	}
	free(ids);
	return out;
}

JNIEXPORT jstring JNICALL Java_belvidor_core_util_win32_Win32TimeZoneStrategy_getDefaultIDNative(JNIEnv *env, jobject self)
{
	/* TZ if set, else the zone /etc/localtime links to. */
	const char *tz = getenv("TZ");
	char link[512];
	ssize_t n;
	if (tz && *tz) return (*env)->NewStringUTF(env, tz + (*tz == ':'));
	n = readlink("/etc/localtime", link, sizeof link - 1);
	link[n > 0 ? n : 0] = 0;
	tz = strstr(link, "zoneinfo/");
	return (*env)->NewStringUTF(env, tz ? tz + 9 : "UTC");
}

JNIEXPORT jobject JNICALL Java_belvidor_core_util_win32_Win32TimeZoneStrategy_getLocalTimeNative(JNIEnv *env, jobject self, jstring id,
	jint year, jint month, jint dayOfMonth, jint dayOfWeek, jint hour, jint minute, jint second, jint milliseconds)
{
	/* The wall-clock time of the zone at the given UTC time, as a Date with those fields. */
	struct tm tm = { 0 };
	time_t t;
	char *rule = zone_rule(env, id), *old;
	const char *z;
	jclass date = (*env)->FindClass(env, "java/util/Date");
	if (!rule) return NULL;
	free(rule);
	tm.tm_year = year - 1900;
	tm.tm_mon = month;
	tm.tm_mday = dayOfMonth;
	tm.tm_hour = hour;
	tm.tm_min = minute;
	tm.tm_sec = second;
	t = timegm(&tm);
	z = (*env)->GetStringUTFChars(env, id, NULL);
	pthread_mutex_lock(&lock);
	old = getenv("TZ") ? strdup(getenv("TZ")) : NULL;
	setenv("TZ", z, 1);
	tzset();
	localtime_r(&t, &tm);
	if (old) setenv("TZ", old, 1);
	else unsetenv("TZ");
	tzset();
	pthread_mutex_unlock(&lock);
	free(old);
	(*env)->ReleaseStringUTFChars(env, id, z);
	return (*env)->NewObject(env, date, (*env)->GetMethodID(env, date, "<init>", "(IIIIII)V"),
		tm.tm_year, tm.tm_mon, tm.tm_mday, tm.tm_hour, tm.tm_min, tm.tm_sec);
}

/* ---- DataProtection ---- */

/* The user's data protection key (made on first use), or NULL with an IOException thrown. */
static jbyteArray dpapi_key(JNIEnv *env)
{
	char path[4096];
	unsigned char key[32];
	jbyteArray k;
	FILE *f;
	snprintf(path, sizeof path, "%s/.belvidor_dpapi.key", getenv("HOME") ? getenv("HOME") : ".");
	if (!(f = fopen(path, "rb")) || fread(key, 1, 32, f) != 32)
	{
		FILE *r = fopen("/dev/urandom", "rb");
		int fd;
		if (f)
			fclose(f);
		f = NULL;
		if (!r || fread(key, 1, 32, r) != 32 || (fd = open(path, O_WRONLY | O_CREAT | O_TRUNC, 0600)) < 0
			|| write(fd, key, 32) != 32 || close(fd) != 0)
		{
			if (r)
				fclose(r);
			(*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), "no data protection key");
			return NULL;
		}
		fclose(r);
	}
	if (f)
		fclose(f);
	k = (*env)->NewByteArray(env, 32);
	(*env)->SetByteArrayRegion(env, k, 0, 32, (jbyte *)key);
	return k;
}

/* Runs AES/GCM of javax.crypto in mode 1 (encrypt) or 2 (decrypt) with the IV and entropy given. */
static jbyteArray dpapi_crypt(JNIEnv *env, int mode, jbyteArray iv, jbyteArray entropy, jbyteArray in, jint off)
{
	jbyteArray key = dpapi_key(env);
	jclass spec_class, gcm_class, cipher_class;
	jobject spec, gcm, cipher;
	jbyteArray out;
	if (key == NULL)
		return NULL;
	spec_class = (*env)->FindClass(env, "javax/crypto/spec/SecretKeySpec");
	spec = (*env)->NewObject(env, spec_class, (*env)->GetMethodID(env, spec_class, "<init>", "([BLjava/lang/String;)V"),
		key, (*env)->NewStringUTF(env, "AES"));
	gcm_class = (*env)->FindClass(env, "javax/crypto/spec/GCMParameterSpec");
	gcm = (*env)->NewObject(env, gcm_class, (*env)->GetMethodID(env, gcm_class, "<init>", "(I[B)V"), 128, iv);
	cipher_class = (*env)->FindClass(env, "javax/crypto/Cipher");
	cipher = (*env)->CallStaticObjectMethod(env, cipher_class,
		(*env)->GetStaticMethodID(env, cipher_class, "getInstance", "(Ljava/lang/String;)Ljavax/crypto/Cipher;"),
		(*env)->NewStringUTF(env, "AES/GCM/NoPadding"));
	if ((*env)->ExceptionCheck(env))
		return NULL;
	(*env)->CallVoidMethod(env, cipher, (*env)->GetMethodID(env, cipher_class, "init",
		"(ILjava/security/Key;Ljava/security/spec/AlgorithmParameterSpec;)V"), mode, spec, gcm);
	if (entropy != NULL && !(*env)->ExceptionCheck(env))
		(*env)->CallVoidMethod(env, cipher, (*env)->GetMethodID(env, cipher_class, "updateAAD", "([B)V"), entropy);
	if ((*env)->ExceptionCheck(env))
		return NULL;
	out = (jbyteArray)(*env)->CallObjectMethod(env, cipher, (*env)->GetMethodID(env, cipher_class, "doFinal", "([BII)[B"),
		in, off, (*env)->GetArrayLength(env, in) - off);
	if ((*env)->ExceptionCheck(env))
	{
		(*env)->ExceptionClear(env);
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), "the data could not be unprotected");
		return NULL;
	}
	return out;
}

JNIEXPORT jbyteArray JNICALL Java_belvidor_core_util_win32_DataProtection_protectData(JNIEnv *env, jclass cls,
	jbyteArray plaintext, jbyteArray entropy, jboolean ui_forbidden, jboolean local_machine)
{
	unsigned char iv[12];
	FILE *r = fopen("/dev/urandom", "rb");
	jbyteArray iv_array, enc, out;
	jint n;
	if (!r || fread(iv, 1, sizeof iv, r) != sizeof iv)
	{
		if (r)
			fclose(r);
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), "no random data");
		return NULL;
	}
	fclose(r);
	iv_array = (*env)->NewByteArray(env, sizeof iv);
	(*env)->SetByteArrayRegion(env, iv_array, 0, sizeof iv, (jbyte *)iv);
	if (!(enc = dpapi_crypt(env, 1, iv_array, entropy, plaintext, 0)))
		return NULL;
	n = (*env)->GetArrayLength(env, enc);
	out = (*env)->NewByteArray(env, sizeof iv + n);
	(*env)->SetByteArrayRegion(env, out, 0, sizeof iv, (jbyte *)iv);
	{
		jbyte *e = (*env)->GetByteArrayElements(env, enc, NULL);
		(*env)->SetByteArrayRegion(env, out, sizeof iv, n, e);
		(*env)->ReleaseByteArrayElements(env, enc, e, JNI_ABORT);
	}
	return out;
}

JNIEXPORT jbyteArray JNICALL Java_belvidor_core_util_win32_DataProtection_unprotectData(JNIEnv *env, jclass cls,
	jbyteArray ciphertext, jbyteArray entropy)
{
	jbyteArray iv;
	if ((*env)->GetArrayLength(env, ciphertext) < 12 + 16)
	{
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), "the data could not be unprotected");
		return NULL;
	}
	iv = (*env)->NewByteArray(env, 12);
	{
		jbyte b[12];
		(*env)->GetByteArrayRegion(env, ciphertext, 0, 12, b);
		(*env)->SetByteArrayRegion(env, iv, 0, 12, b);
	}
	return dpapi_crypt(env, 2, iv, entropy, ciphertext, 12);
}

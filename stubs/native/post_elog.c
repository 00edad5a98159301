/*
 * Stand-in for post_elog.dll, the Windows event log library that belvidor.core.util.EventLog and
 * belvidor.core.util.MessageLibrary load. Events are appended to log/eventlog.txt (relative to the
 * working folder), one header line per event with time, source, type, category and id, then one
 * indented line per string (continuation lines indented too) and the binary data in hex.
 * This host has no event message files, so message texts are not found.
 */
#include <jni.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define LOG_FILE "log/eventlog.txt"

/* Registered sources: handle n is slot n-1. */
static char **sources;
static int source_count;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jint JNICALL Java_belvidor_core_util_EventLog_registerEventSource(JNIEnv *env, jobject self, jstring server, jstring source)
{
	const char *s = (*env)->GetStringUTFChars(env, source, NULL);
	int i;
	pthread_mutex_lock(&lock);
	for (i = 0; i < source_count && sources[i]; i++) ;
	if (i == source_count)
	{
		source_count = source_count ? source_count * 2 : 16;
		sources = realloc(sources, source_count * sizeof *sources);
		memset(sources + i, 0, (source_count - i) * sizeof *sources);
	}
	sources[i] = strdup(s);
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, source, s);
	return i + 1;
}

JNIEXPORT void JNICALL Java_belvidor_core_util_EventLog_deregisterEventSource(JNIEnv *env, jobject self, jint handle)
{
	pthread_mutex_lock(&lock);
	if (handle > 0 && handle <= source_count)
	{
		free(sources[handle - 1]);
		sources[handle - 1] = NULL;
	}
	pthread_mutex_unlock(&lock);
}

static const char *type_name(int type)
{
	switch (type)
	{
		case 0x00: return "SUCCESS";
		case 0x01: return "ERROR";
		case 0x02: return "WARNING";
		case 0x04: return "INFORMATION";
		case 0x08: return "AUDIT_SUCCESS";
		case 0x10: return "AUDIT_FAILURE";
	}
	return "UNKNOWN";
}

JNIEXPORT void JNICALL Java_belvidor_core_util_EventLog_reportEvent(JNIEnv *env, jobject self, jint handle, jshort type, jshort category, jint id, jobjectArray strings, jbyteArray data)
{
	char *text = NULL, stamp[32];
	size_t len = 0;
	FILE *out = open_memstream(&text, &len);
	int fd;
	struct timeval now;
	struct tm tm;
	jsize i, n;
	gettimeofday(&now, NULL);
	localtime_r(&now.tv_sec, &tm);
	strftime(stamp, sizeof stamp, "%Y-%m-%d %H:%M:%S", &tm);
	pthread_mutex_lock(&lock);
	fprintf(out, "%s.%03ld source=%s type=%s category=%d id=%u (0x%08X)\n", stamp, (long)now.tv_usec / 1000,
		handle > 0 && handle <= source_count && sources[handle - 1] ? sources[handle - 1] : "?",
		type_name(type), category, (unsigned)id, (unsigned)id);
	pthread_mutex_unlock(&lock);
	n = strings ? (*env)->GetArrayLength(env, strings) : 0;
	for (i = 0; i < n; i++)
	{
		jstring s = (*env)->GetObjectArrayElement(env, strings, i);
		const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : "(null)";
		const char *p;
		fputc('\t', out);
		for (p = c; *p; p++)
		{
			if (*p == '\r' && p[1] == '\n') continue;
			fputc(*p, out);
			if (*p == '\n') fputc('\t', out);
		}
		fputc('\n', out);
		if (s) (*env)->ReleaseStringUTFChars(env, s, c);
	}
	if (data)
	{
		jsize m = (*env)->GetArrayLength(env, data);
		jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
		fputs("\tdata=", out);
		for (i = 0; i < m; i++) fprintf(out, "%02x", b[i] & 0xff);
		fputc('\n', out);
		(*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
	}
	fclose(out);
	mkdir("log", 0777);
	/* One write per event, so events of several processes do not interleave. */
	if ((fd = open(LOG_FILE, O_WRONLY | O_APPEND | O_CREAT, 0666)) >= 0)
	{
		if (write(fd, text, len) < 0) perror(LOG_FILE);
		close(fd);
	}
	free(text);
}

JNIEXPORT jstring JNICALL Java_belvidor_core_util_MessageLibrary_getEventString(JNIEnv *env, jobject self, jstring application_name, jint event_id, jobjectArray msgs)
{
	return NULL;
}

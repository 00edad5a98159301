/*
 * Stand-in for postal.dll, the Windows service control library that belvidor.core.env.ServiceManager
 * loads. This host has no service control manager: each call a service makes to it is recorded as
 * a line in log/servicemanager.txt (relative to the working folder).
 */
#include <jni.h>
#include <stdio.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

static void record(const char *call)
{
	char stamp[32];
	time_t now = time(NULL);
	struct tm tm;
	FILE *f;
	localtime_r(&now, &tm);
	strftime(stamp, sizeof stamp, "%Y-%m-%d %H:%M:%S", &tm);
	mkdir("log", 0777);
	if ((f = fopen("log/servicemanager.txt", "a")))
	{
		fprintf(f, "%s pid=%ld %s\n", stamp, (long)getpid(), call);
		fclose(f);
	}
}

JNIEXPORT void JNICALL Java_belvidor_core_env_ServiceManager_00024ServiceSecurityManager_registerServiceManager(JNIEnv *env, jobject self)
{
	record("registerServiceManager");
}

JNIEXPORT void JNICALL Java_belvidor_core_env_ServiceManager_00024ServiceSecurityManager_setStopPending(JNIEnv *env, jobject self)
{
	record("setStopPending");
}

JNIEXPORT void JNICALL Java_belvidor_core_env_ServiceManager_00024ServiceSecurityManager_setStopped(JNIEnv *env, jobject self, jint status)
{
	char call[40];
	snprintf(call, sizeof call, "setStopped %d", (int)status);
	record(call);
}

/*
 * Stand-in for postal.dll, the Windows service control library that belvidor.core.env.ServiceManager
 * loads, and for the service control manager calls of belvidor.core.env.ServiceLauncher. Each call
 * a service makes is recorded as a line in log/servicemanager.txt (relative to the working folder).
 * The service control dispatcher starts the service named by the system property
 * belvidor.service.name (as the service control manager starts a service by its name): it calls
 * the service main back with that name, then passes on each control request found in
 * log/<service name>.control (a control code, 1 stop, as "sc stop <name>" writes it) to the
 * service's control handler, and returns once the service reports that it has stopped.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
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

/* The Java object rooted by com.ms.dll.Root under a handle (DllLib.addrOf gives the handle). */
static jobject rooted(JNIEnv *env, jint handle)
{
	jclass root = (*env)->FindClass(env, "com/ms/dll/Root");
	jobject list = (*env)->GetStaticObjectField(env, root,
		(*env)->GetStaticFieldID(env, root, "rooted", "Ljava/util/List;"));
	jclass list_class = (*env)->FindClass(env, "java/util/List");
	return (*env)->CallObjectMethod(env, list,
		(*env)->GetMethodID(env, list_class, "get", "(I)Ljava/lang/Object;"), handle - 1);
}

static jobject ctrl_handler;
static volatile int service_stopped;

JNIEXPORT jboolean JNICALL Java_belvidor_core_env_ServiceLauncher_StartServiceCtrlDispatcher(JNIEnv *env, jclass cls,
	jobject table)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jstring name = (jstring)(*env)->CallStaticObjectMethod(env, system,
		(*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;"),
		(*env)->NewStringUTF(env, "belvidor.service.name"));
	jclass dll = (*env)->FindClass(env, "com/ms/dll/DllLib");
	jmethodID alloc = (*env)->GetStaticMethodID(env, dll, "allocHGlobal", "(I)I");
	jobject service_main;
	jint len, name_address, argv;
	jbyteArray utf16;
	const jchar *chars;
	char call[300], control_file[300];
	const char *utf;
	int i;

	if (name == NULL)
	{
		/* Not started as a service: ERROR_FAILED_SERVICE_CONTROLLER_CONNECT. */
		record("StartServiceCtrlDispatcher failed: no service name (belvidor.service.name)");
		return JNI_FALSE;
	}
	utf = (*env)->GetStringUTFChars(env, name, NULL);
	snprintf(call, sizeof call, "StartServiceCtrlDispatcher %s", utf);
	snprintf(control_file, sizeof control_file, "log/%s.control", utf);
	(*env)->ReleaseStringUTFChars(env, name, utf);
	record(call);

	/* argv[0], the service name, as a Unicode string in the Microsoft VM's native memory. */
	len = (*env)->GetStringLength(env, name);
	utf16 = (*env)->NewByteArray(env, 2 * len + 2);
	chars = (*env)->GetStringChars(env, name, NULL);
	for (i = 0; i < len; i++)
	{
		jbyte b[2] = { (jbyte)(chars[i] & 0xff), (jbyte)(chars[i] >> 8) };
		(*env)->SetByteArrayRegion(env, utf16, 2 * i, 2, b);
	}
	(*env)->ReleaseStringChars(env, name, chars);
	name_address = (*env)->CallStaticIntMethod(env, dll, alloc, 2 * len + 2);
	(*env)->CallStaticVoidMethod(env, dll, (*env)->GetStaticMethodID(env, dll, "copy", "([BIII)V"),
		utf16, 0, name_address, 2 * len + 2);
	argv = (*env)->CallStaticIntMethod(env, dll, alloc, 4);
	(*env)->CallStaticVoidMethod(env, dll, (*env)->GetStaticMethodID(env, dll, "write4", "(III)V"),
		argv, 0, name_address);

	service_main = rooted(env, (*env)->GetIntField(env, table,
		(*env)->GetFieldID(env, (*env)->GetObjectClass(env, table), "lpServiceProc", "I")));
	(*env)->CallVoidMethod(env, service_main,
		(*env)->GetMethodID(env, (*env)->GetObjectClass(env, service_main), "callback", "(II)V"), 1, argv);
	if ((*env)->ExceptionCheck(env))
		return JNI_FALSE;

	while (!service_stopped)
	{
		FILE *f = fopen(control_file, "r");
		int code;
		sleep(1);
		if (f == NULL)
			continue;
		code = (fscanf(f, "%d", &code) == 1) ? code : 0;
		fclose(f);
		unlink(control_file);
		snprintf(call, sizeof call, "control %d", code);
		record(call);
		if (ctrl_handler != NULL && code != 0)
		{
			(*env)->CallVoidMethod(env, ctrl_handler,
				(*env)->GetMethodID(env, (*env)->GetObjectClass(env, ctrl_handler), "callback", "(I)V"), code);
			(*env)->ExceptionClear(env);
		}
	}
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_belvidor_core_env_ServiceLauncher_RegisterServiceCtrlHandler(JNIEnv *env, jclass cls,
	jstring name, jint handler)
{
	ctrl_handler = (*env)->NewGlobalRef(env, rooted(env, handler));
	record("RegisterServiceCtrlHandler");
	return 1;
}

JNIEXPORT jboolean JNICALL Java_belvidor_core_env_ServiceLauncher_SetServiceStatus(JNIEnv *env, jclass cls, jint h,
	jobject status)
{
	char call[40];
	jint state = (*env)->GetIntField(env, status,
		(*env)->GetFieldID(env, (*env)->GetObjectClass(env, status), "CurrentState", "I"));
	snprintf(call, sizeof call, "SetServiceStatus %d", (int)state);
	record(call);
	if (state == 1) /* SERVICE_STOPPED */
		service_stopped = 1;
	return JNI_TRUE;
}

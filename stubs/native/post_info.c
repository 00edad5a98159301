/*
 * Stand-in for post_info.dll, the Win32 system information library that belvidor.core.util.SysInfo
 * loads: the number of processors and which of them this process may run on, from the system.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <sched.h>
#include <unistd.h>

JNIEXPORT void JNICALL Java_belvidor_core_util_SysInfo_refresh(JNIEnv *env, jobject self)
{
	jclass cls = (*env)->GetObjectClass(env, self);
	long n = sysconf(_SC_NPROCESSORS_CONF), i;
	cpu_set_t set;
	jbooleanArray mask = (*env)->NewBooleanArray(env, n);
	if (sched_getaffinity(0, sizeof set, &set) != 0) CPU_ZERO(&set);
	for (i = 0; i < n; i++)
	{
		jboolean on = CPU_ISSET(i, &set) ? JNI_TRUE : JNI_FALSE;
		(*env)->SetBooleanArrayRegion(env, mask, i, 1, &on);
	}
	(*env)->SetIntField(env, self, (*env)->GetFieldID(env, cls, "num_processors", "I"), (jint)sysconf(_SC_NPROCESSORS_ONLN));
	(*env)->SetObjectField(env, self, (*env)->GetFieldID(env, cls, "active_processors", "[Z"), mask);
}

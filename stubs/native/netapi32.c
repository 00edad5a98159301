/*
 * Stand-in for netapi32.dll's Netbios call, through which belvidor.core.ipc.NetBIOS runs its
 * network control blocks (NCBs). NetBIOS is a Windows facility with no device here: every NCB
 * completes as Windows completes it when no LAN adapter is bound to the LANA number, with
 * NRC_BRIDGE (0x23, "ncb_lana_num field invalid") in its return code and completion code.
 */
#include <jni.h>

#define NRC_BRIDGE 0x23

JNIEXPORT jbyte JNICALL Java_belvidor_core_ipc_NetBIOS_execBlock__I(JNIEnv *env, jclass cls, jint ncb_offset)
{
	return NRC_BRIDGE;
}

JNIEXPORT jbyte JNICALL Java_belvidor_core_ipc_NetBIOS_execBlock__Lbelvidor_core_ipc_NetBIOS_1NCB_2(JNIEnv *env, jclass cls, jobject ncb)
{
	jclass ncb_class = (*env)->GetObjectClass(env, ncb);
	(*env)->SetByteField(env, ncb, (*env)->GetFieldID(env, ncb_class, "ncb_retcode", "B"), NRC_BRIDGE);
	(*env)->SetByteField(env, ncb, (*env)->GetFieldID(env, ncb_class, "ncb_cmd_cplt", "B"), NRC_BRIDGE);
	return NRC_BRIDGE;
}

/*
 * Stand-in for com.ms.security.StandardSecurityManager of the Microsoft VM: its security manager,
 * here the JDK's, which its one subclass (ServiceManager's, loaded on the Microsoft VM only)
 * extends.
 */
package com.ms.security;

@SuppressWarnings("removal")
public class StandardSecurityManager extends SecurityManager
{
}

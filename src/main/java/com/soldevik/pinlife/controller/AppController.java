/*
 * Holds one global switch, bIsDebug, which starts out true.
 */
package com.soldevik.pinlife.controller;

/** 
 * 应用控制器，描述应用程序的基本属性和行为
 */
public class AppController {
	public static boolean bIsDebug = true;
}

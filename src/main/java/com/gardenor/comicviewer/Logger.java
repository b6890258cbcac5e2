/*
 * Static helpers that write to the Android log under one tag, mostly as "Class::method() =>
 * message", adding the throwable's stack trace when one is given; logVerbose and logDebug return
 * without writing anything.
 */
package com.gardenor.comicviewer;

import android.util.Log;

public class Logger
{
	public static void logVerbose(String className,String methodName,String message)
	{
		// verbose logging is disabled
		return;
	}
	
	public static void logErrorWithTrace(String className,String methodName,String message,Throwable error)
	{
		Log.e("CWComicViewer",className + "::" + methodName + "()" + " => " +  message,error);
		return;
	}
	
	/**
	 * Uses the shorter "Class => method" form and logs only the throwable, with no message.
	 */
	public static void logWarningWithTrace(String className,String methodName,Throwable error)
	{
		Log.w("CWComicViewer",className + " => " +  methodName,error);
		return;
	}
	
	public static void logWarning(String className,String methodName,String message)
	{
		Log.w("CWComicViewer",className + "::" + methodName + "()" + " => " +  message);
		return;
	}
	
	/**
	 * Class and message only, with no method name.
	 */
	public static void logError(String className,String message,Throwable error)
	{
		Log.e("CWComicViewer",className + " => " +  message,error);
		return;
	}
	
	public static void logErrorMessage(String className,String methodName,String message)
	{
		Log.e("CWComicViewer",className + "::" + methodName + "()" + " => " +  message);
		return;
	}
	
	public static void logDebug(String className,String message)
	{
		// debug logging is disabled
		return;
	}
	
	public static void logErrorSimple(String className,String message)
	{
		Log.e("CWComicViewer",className + " => " +  message);
		return;
	}

}

/*
 * Holds a static reference to the running Application, set in onCreate, and a static file path
 * that other code can set and read.
 */
package com.solvonex.apps.pic.sketch;

import android.app.Application;

public class ApplicationContext  extends Application {
	 public static  ApplicationContext appContext;
	 
	 private static String filePathApp ;
   @Override
   public void onCreate() {
	  super.onCreate();
	  // Until this runs, getAppContext returns null.
	  appContext = this;
	 }
   public static  ApplicationContext getAppContext(){
	   return appContext;
   }
public static String getFilePathApp() {
	return filePathApp;
}
public static void setFilePathApp(String filePathApp) {
	ApplicationContext.filePathApp = filePathApp;
}
   
}

/*
 * Installs itself as the process-wide default handler for uncaught exceptions and keeps the
 * handler it replaced. On a crash it gathers the thread name, stack trace, version code, package
 * name and a platform-plus-SDK tag, each in its own try so that one failure leaves a fallback such
 * as ERR. It then posts them through ReportSender and passes the exception on to the previous
 * handler. When isFreeVersion returns true, nothing is gathered or sent.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

public class CrashReporter implements Thread.UncaughtExceptionHandler
{
	private Activity activity = null;
	private GameEngine app = null;
  private Thread.UncaughtExceptionHandler previousHandler;

  public CrashReporter( Activity act, GameEngine application )
  {
	  activity = act;
	  app = application;
    previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler( this );
  }
 
  @Override
  public void uncaughtException( Thread t, Throwable e )
  {
  	try
  	{
  		// The check sits in a try, so if it throws the report is still built.
  		if ( app.isFreeVersion() )
  		{
  			previousHandler.uncaughtException( t, e );
		  	return;
      }
  	}
  	catch( Exception err )
  	{
  	}
  	String platform = "NO";
  	// thread name
  	String threadName = "ERR";
  	try
  	{
  		threadName = t.getName();
  	}
  	catch(Exception err )
  	{
  	}
  	// stack trace
		String stacktrace = "";
  	try
  	{
			StringWriter stackTrace = new StringWriter();
			PrintWriter writer = new PrintWriter(stackTrace);
			e.printStackTrace(writer);
			stacktrace = stackTrace.toString();
			writer.close();  	
  	}
  	catch( Exception err )
  	{
  		// ignore the error
  		stacktrace = "error while getting stacktrace";
  	}
  	//version
  	String versionCode = "ERR";
  	try
  	{
  		versionCode = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(),0).versionCode);
   	}
  	catch( Exception err )
  	{
  	}  	    	
  	//package
  	String packageName = "ERR";
  	try
  	{
  		packageName = activity.getPackageManager().getPackageInfo(activity.getPackageName(),0).packageName;
   	}
  	catch( Exception err )
  	{
  	}    	 	
  	//platform and build
  	String packagePlatform = "ERR";
  	try
  	{
  		// Codes map 0 to A, 1 to AMZ, 2 to BB and 4 to W; any other code keeps NO, so code 3 on
  		// SDK 28 gives NO-28.
  		switch( app.getPlatform() )
  		{
  			case 0:
	  			platform = "A";
  				break;
  			case 1:
	  			platform = "AMZ";
  				break;
  			case 2:
	  			platform = "BB";
  				break;
  			case 4:
	  			platform = "W";
  				break;
  		}
	  	packagePlatform = platform + "-" + String.valueOf(Build.VERSION.SDK_INT);
  	}
  	catch( Exception err )
  	{
  	}    	 	    	
		// send returns once the post is handed to the UI thread, so the post is waited for (at most
		// 10 s) before the previous handler ends the process.
		try 
  	{
  		Log.v("AS Bug", stacktrace );
  		ReportSender reportSender = new ReportSender();
  		reportSender.addParam("SYSTEM", packagePlatform );
  		reportSender.addParam("STACK", stacktrace );
  		reportSender.addParam("VERSION", versionCode );
  		reportSender.addParam("APP", packageName );
   		reportSender.addParam("THREAD", threadName );
  		reportSender.send( app.getStringPref("crash_server", "https://vendor.example/CrashReportEx.php"));
  		// get throws on timeout or task failure, which lands in the catch and is only logged, so
  		// the previous handler runs after either path.
  		reportSender.sender.get( 10, TimeUnit.SECONDS );
  	}
  	catch(Exception err2 )
  	{
  		Log.e("AS Bug", "error while sending report " );
  		if ( err2 != null && err2.getMessage() != null )
        Log.e("AS Bug", err2.getMessage() );	  	
   		Log.e("ERROR STACK", stacktrace );
  	}
  	previousHandler.uncaughtException( t, e );
  }
  
  
}

/*
 * Keeps a promotional banner image on the device and refreshes it from a promo server no more
 * often than a stored number of days. The constructor first loads any saved image from app storage
 * into a TextureImage, then update compares the stored day of year with today and, when the gap is
 * large enough, starts BannerTextTask. That task's reply, when it starts with APP, starts
 * BannerImageTask. BannerImageTask parses an id and a wait in days, downloads the image, scales it
 * to power-of-two sides, saves it as banner.png and writes four preferences that later runs read
 * back. showBanner draws the texture, and tryRate opens a store or web page for the stored id.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class BannerManager
{
	/**
	 * Both tasks are inner classes, so they can call saveBitmap and loadBanner on this manager.
	 */
	BannerImageTask bitmapTask = new BannerImageTask();
	BannerTextTask textTask = new BannerTextTask();
	/**
	 * Stays null until a saved image decodes; showBanner and tryRate do nothing while it is null
	 * or not yet uploaded.
	 */
	TextureImage banner = null;
	
	/**
	 * Loads the cached banner before asking for a new one, so a banner saved on an earlier run can
	 * show at once.
	 */
	BannerManager()
	{
		loadBanner();
		update();
	}
	
	public void update()
	{
		int currentDayOfYear = GameEngine.instance.getDayOfYear();
		// The default is -100. On day 45 that gives abs(-100-45) = 145, which is more than any
		// allowed wait, so a first run always requests.
		int saveDayOfYear = GameEngine.instance.getIntPref("banner_time", -100 );    //begin has -100 since we need a value not in the set of (0-365)
		int bannerDays = GameEngine.instance.getIntPref("banner_days", 1);
		// A stored wait below one day, including zero or a negative value, is raised to one.
		int minDays = bannerDays < 1 ? 1: bannerDays;
		// The gap is an absolute day-of-year difference that ignores years: saved on day 360 and
		// checked on day 3 gives 357, so it requests again. The test is strictly greater, so with
		// minDays 1 a banner saved on day 45 is refreshed from day 47 (gap 2), not day 46 (gap 1).
		if ( GameEngine.abs(saveDayOfYear-currentDayOfYear) > minDays )
		{
			GameEngine.logInfo("ASBanner", "request banner");
			try
			{
				// The app's own package name is sent as the id query parameter; any exception here
				// or in the post below is swallowed, so a failure only skips the request.
				final String url = GameEngine.instance.getStringPref("promo_server", "https://pro.vendor.example")+"?id="+GameEngine.instance.getActivity().getApplicationContext().getPackageName();
				// AsyncTask must be started on the main thread on older Android versions, so
				// execute is posted there.
				GameEngine.instance.getActivity().runOnUiThread( new Runnable() {
					@Override
					public void run() {
						textTask.execute( url );
					}
				});
			}
			catch( Exception err )
			{
			}
		}
		else
			GameEngine.logInfo("ASBanner", "banner is up to date wait "+String.valueOf(minDays - GameEngine.abs(saveDayOfYear-currentDayOfYear))+" day/s");
	}
	
	/**
	 * Reads the folder path that storeBanner saved under banner_name; an empty value means no
	 * banner was ever saved. A decoded bitmap replaces banner with a new TextureImage, which
	 * becomes loaded only after its uploadTexture runs on the GL thread.
	 */
	public void loadBanner()
	{		
		String imageFolder = GameEngine.instance.getStringPref("banner_name", "");
		if ( imageFolder.length() > 0 )
		{		
			Bitmap bitmap = loadBitmap( imageFolder );
			if ( bitmap != null )
			{
				banner = new TextureImage( bitmap );
				GameEngine.logInfo("ASBanner", "banner loaded");
			}
		}
	}
    
	//-------------------------------------------------------------------------
	//converting and saving bitmap to storage
    //-------------------------------------------------------------------------	
    //
    private String saveBitmap( Bitmap bitmap ) 
    {
        // Writes into the private app directory imageDir under the fixed name banner.png, so each
        // new banner overwrites the previous one.
        File directory = new ContextWrapper( GameEngine.instance.getActivity().getApplicationContext() ).getDir("imageDir", Context.MODE_PRIVATE);        
        File path = new File( directory, "banner.png");        
        // Returns the directory path on success and an empty string on any failure; storeBanner
        // uses the empty string to skip saving the preferences.
        String directoryPath = "";
        try
        {        	
            FileOutputStream fos = new FileOutputStream( path );        
            bitmap.compress( Bitmap.CompressFormat.PNG, 100, fos );        
            fos.close();
            directoryPath = directory.getAbsolutePath();
        }
        catch(Exception err) {
    	}
        return directoryPath;
    }
	
    //-------------------------------------------------------------------------
    private Bitmap loadBitmap( String directory ) 
    {
    	// Returns null when the file is missing or cannot be read, and BitmapFactory also gives
    	// null for data it cannot decode.
    	Bitmap bitmap = null;
    	try 
    	{            
    		File path = new File( directory, "banner.png");            
    		FileInputStream stream = new FileInputStream(path);
    		bitmap = BitmapFactory.decodeStream(stream);            
    		stream.close();
    	}
    	catch (IOException e)
    	{
    	}
		return bitmap;
	} 
	
	//-------------------------------------------------------------------------
	boolean showBanner( Rect bannerRect )
	{
		// Returns true only when a draw was issued.
		boolean ret = true;
		if ( banner != null && banner.loaded )
		{
			// The texture's size fields are set to 320 by 50 on each draw, replacing the bitmap
			// size stored by the TextureImage constructor.
			banner.height = 50;
			banner.width =  320;
			GameEngine.instance.drawTexture( banner, bannerRect );
		}
		else 
			ret = false;
		return ret; 
	}
	
	
	//-------------------------------------------------------------------------
	boolean tryRate()
	{
		// Rating is offered only while a banner texture is ready; any exception from rateApp
		// becomes false.
		if ( banner != null && banner.loaded )
		{
			try
			{
				return rateApp();
			}
			catch (Exception err )
			{
			}
		}
		return false;
	}
	
	
	//-------------------------------------------------------------------------
	boolean rateApp()
	{
		boolean ret = true;
		// banner_id holds the id received from the promo server and saved by storeBanner; empty
		// means no banner was ever received, and the method returns false.
		String packageName = GameEngine.instance.getStringPref("banner_id", "");
		if ( packageName.length() == 0 )
			ret = false;
		else
		{
		 	Context context = GameEngine.instance.getActivity().getApplicationContext();
	    	// The referrer is URL-encoded by hand (%3D is = and %26 is &), so for package com.a.b
	    	// the query ends in &referrer=utm_source%3Dcom_a_b%26utm_medium%3DBanner.
	    	String campaign = "&referrer=utm_source%3D"+context.getPackageName().replace('.', '_');
		    String param = campaign + "%26utm_medium%3DBanner";
			
		    try
		    {
		    	// platform: 0 android, 1 amazon, 2 blackberry, 4 windows
		    	String platform = "android";	    	
		    	// On platform 0 the market link is tried first and returns at once on success; if
		    	// starting it throws, control falls through to the web page below with platform
		    	// still android.
		    	if ( GameEngine.instance.getPlatform() == 0 )
		    	{
		    		try
		    		{
				    	GameEngine.instance.getActivity().startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + param ) ) );			       
				    	return ret;
		    		}
		    		catch( Exception err)
		    		{
		    			// revert to website
		    		}
		    	}
		    	else if ( GameEngine.instance.getPlatform() == 2 )
		    		platform = "blackberry";
		    	else if ( GameEngine.instance.getPlatform() == 4 )
		    		platform ="windows";
		    	else if ( GameEngine.instance.getPlatform() == 1 )
		    		platform ="amazon";
		    	// Other platforms, and platform 0 after a failed market intent, open the promo web
		    	// page with the id and platform name; any platform value not listed keeps the name
		    	// android.
		    	Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		    	intent.setData(Uri.parse("https://pro.vendor.example?show=" + packageName + "&sys="+platform));	    	
		    	intent.setFlags(570425344);
		    	GameEngine.instance.getActivity().startActivity(intent);
		    	
		    }
		    catch ( Exception err )
		    {
		    	Log.e("ASBanner", "error while rating", err);
		    }
		}
		// ret is true whenever an id is stored, even when the web intent fails and is only logged.
		return ret;
	}
	
	/**
	 * First stage: fetches the promo server's reply as text in the background and hands it to
	 * handleResponse on the main thread.
	 */
	public class BannerTextTask extends AsyncTask<String, Void, String>
	{
	   @Override
	   protected String doInBackground(String... urls) 
	   {
		  return fetchText(urls);
	   }
	
	   @Override
	   protected void onPostExecute(String response)
	   {
		  handleResponse(response);
	   }
		
	   protected String fetchText( String... urls )
	   {
		  String text="";
		  HttpURLConnection connection = null;
		  try
		  {
		  	// Only the first url is used.
		  	URL feedUrl = new URL(urls[0]);
		  	connection = (HttpURLConnection) feedUrl.openConnection();
	        connection.setRequestMethod( "POST" );
	        InputStream inputstream = new BufferedInputStream(connection.getInputStream());
			// Lines are rejoined with one newline between them and no trailing one, so a reply of
			// lines a and b becomes a, newline, b.
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"), 8);
	        StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) 
				if ( sb.length() > 0 )
					sb.append("\n").append(line);
				else
					sb.append(line);
			inputstream.close();
			text = sb.toString();
		  }
		  catch(Exception e )
		  {
			  // The error text does not start with APP, so handleResponse starts no download after
			  // a failure.
			  text = "An error was encountered. Please check your internet connection or try again later.";
			  GameEngine.logError("ASBanner", "Something went wrong while retrieving text from "+urls[0]+"  " + e.toString());
		  }
		  finally
		  {
			  if ( connection != null )
				  connection.disconnect();
		  }
		  return text;
	   }
		
	   protected void handleResponse( final String response)
	   {
		  try
		  {
			  GameEngine.logInfo("ASBanner", "receive "+response);
				// Any other reply, including the error text, leaves the stored banner and
				// preferences unchanged; banner_time is not updated, so the next update asks
				// again.
				if ( response.startsWith("APP") ) // format "APP:<id>:<days>"
				{
					GameEngine.instance.getActivity().runOnUiThread( new Runnable() {
						@Override
						public void run() {
							// The whole reply, prefix included, is passed on; parseAndDownload
							// strips APP: itself.
							bitmapTask.execute( response );
						}
					});
				}
		  }
		  catch( Exception err )
		  {
		  }
	   } 
	}
	
	
	/**
	 * Second stage: keeps the parsed id and day count in fields, so storeBanner, which runs on the
	 * main thread after the download, can save them.
	 */
	class BannerImageTask extends AsyncTask<String, Void, Bitmap>
	{
		String bannerId = "";
		int bannerDays = 1;
		
		private BannerImageTask()
		{
		}
		
     @Override
     protected Bitmap doInBackground(String... responses) {
        return parseAndDownload( responses );
     }

     @Override
     protected void onPostExecute(Bitmap bitmap) {
        storeBanner( bitmap );
     }

	   protected Bitmap parseAndDownload( String... responses )
	   {
	   	Bitmap bitmap = null;
	   	// After removing APP: and splitting on the colon there must be exactly two parts:
	   	// APP:game1:7 gives [game1, 7]. Any other count leaves bitmap null, and nothing is stored.
	   	String[] params = responses[0].replace("APP:", "").split(":");
	   	if ( params.length == 2 )
	   	{
	   		bannerId = params[0].trim();
	   		// A day field that is not a whole number keeps the default wait of one day.
	   		try
	   		{
	   			bannerDays = Integer.parseInt( params[1].trim() ); //how many days 
	   		}
	   		catch( NumberFormatException err )
	   		{
	   			bannerDays = 1;
	   		}
	   		// Negative waits become 1 and waits above 14 become 10, so 20 turns into 10; 0 to 14
	   		// are kept, and update later raises 0 to 1.
	   		if ( bannerDays < 0 )
	   			bannerDays = 1;
	   		else if ( bannerDays > 14 )
	   			bannerDays = 10;
	   		if ( bannerId.length() > 0 )
	   		{
	   			// The image comes from the same promo server preference, with the id as the get
	   			// parameter.
	   			String url = GameEngine.instance.getStringPref("promo_server", "https://pro.vendor.example") + "?get=" + bannerId;
	   			bitmap = downloadBitmap(url);
	   		}
	   	}
		  return bitmap;
	   }

	   /**
	    * Returns the smallest power of two not below val: 1 for 0 or 1, 128 for both 100 and 128.
	    */
	   int nextPowerOfTwo( int val )
	   {
	   	int p=1;
	   	while( p < val ) p *= 2;
	   	return p;
	   }
		
	   protected void storeBanner( Bitmap bitmapImage )
	   {
		  if ( bitmapImage != null )
		  {
		  	// Both sides are stretched up to powers of two, so 320 by 50 becomes 512 by 64, for
		  	// the mipmapped GL ES 1.1 upload in TextureImage.
		  	bitmapImage = Bitmap.createScaledBitmap( bitmapImage, nextPowerOfTwo(bitmapImage.getWidth()), nextPowerOfTwo( bitmapImage.getHeight()), true );
			  String directoryPath = saveBitmap( bitmapImage );
			  if ( directoryPath.length() > 0 )
			  {
		    	  // The preferences are written only after the file is saved, so banner_time
		    	  // starts a new wait and banner_name points at a file that exists.
		    	  GameEngine.instance.putIntPref("banner_time", GameEngine.instance.getDayOfYear()); 
		    	  GameEngine.instance.putIntPref("banner_days", bannerDays); 
		    	  GameEngine.instance.putStringPref("banner_id", bannerId); 
		    	  GameEngine.instance.putStringPref("banner_name", directoryPath);
		    	  GameEngine.logInfo("ASBanner", "new banner: "+bannerId );
		    	  //load banner image directly
		    	  if ( GameEngine.instance.sceneManager != null ) 
		    	  {
		    		  // loadBanner replaces banner while holding the sceneManager monitor; when
		    		  // sceneManager is null, the new image shows only after a later loadBanner
		    		  // call.
		    		  synchronized (GameEngine.instance.sceneManager) 
		    		  {
		    			  loadBanner(); 		    			  
			    	  }
		   	      }
			  }
		  }		  
	   }

	   private Bitmap downloadBitmap( String url ) 
	   {
	   	Bitmap bitmap = null;
	   	HttpURLConnection connection = null;
	   	try
	   	{
	       	URL feedUrl = new URL(url);
	       	connection = (HttpURLConnection) feedUrl.openConnection();
	        connection.setRequestMethod( "POST" );
			    // A body that BitmapFactory cannot decode gives null, and storeBanner then saves
			    // nothing.
			    BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
			    bitmap = BitmapFactory.decodeStream(stream);			        
	   	}
	   	catch(Exception e)
	   	{
			 GameEngine.logError("ASBanner", "Something went wrong while retrieving bitmap from "+url+"  " + e.toString());
	   	}		       
	   	finally
	   	{
	   		if ( connection != null )
	   			connection.disconnect();
	   	}
	   	return bitmap;
	   }
	}
}

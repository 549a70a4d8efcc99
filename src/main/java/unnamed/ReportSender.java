/*
 * Sends form-encoded key-value pairs by HTTP POST on a background AsyncTask and returns the reply
 * to an optional listener on the main thread. Callers add parameters with addParam, which fills
 * the PostTask's map, then call send, which starts the task from the UI thread of host's activity,
 * so the static host must be set beforehand. post writes the encoded body, reads the reply only on
 * HTTP 200 and otherwise returns a fixed error text. onResponse passes the text and status code to
 * listener when one is set.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ReportSender 
{
  public static GameActivity reportStore;
  public static GameEngine host;
  int retryCount = 0;
  /**
   * Each ReportSender owns one PostTask, kept package-visible so a caller can wait on it with get,
   * as the crash handler does.
   */
  PostTask sender = new PostTask();

  public void addParam( String key, String value )
  {
	  sender.addParam(key, value);
  }
  
  public void send( final String url )
  {
		try
		{
			// If host is null or posting throws, the exception is swallowed and no request is
			// made.
			host.getActivity().runOnUiThread( new Runnable() {
				@Override
				public void run() 
				{
  				sender.execute( url );
				}
			});
		}
		catch( Exception err )
		{
		}  	
  }

  /**
   * Pairs come out in HashMap iteration order, which is not fixed; keys and values are
   * form-encoded as UTF-8, so a value x y becomes x+y.
   */
  public static String encodeParams(HashMap<String, String> params) throws UnsupportedEncodingException {
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    for (Map.Entry<String, String> entry : params.entrySet()) {
      if (first) 
        first = false;
      else
        sb.append("&");
 
      sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
    }
    return sb.toString();
  }

  /********************************************************************************************************/
  // POST
  public class PostTask extends AsyncTask<String, Void, String>
  {
    HashMap<String, String> params = new HashMap<String, String>();
    int responseCode = 0;
    GameActivity listener = null;

    public void addParam( String key, String value )
    {
      try
      {
        params.put( key, value );
      }
      catch( Exception err )
      {
      }
    }

    @Override
    protected String doInBackground(String... urls) 
    {
      return post(urls);
    }

    @Override
    protected void onProgressUpdate(Void... values) 
    {
      reportProgress(values);
    }

    @Override
    protected void onPostExecute(String result)
    {
      onResponse( result );
    }

    protected String post( String... urls )
    {
      // The default reply is the error text, kept when the status is not 200 or any step throws;
      // responseCode stays 0 if the connection fails before a status is read.
      String text="An error was encountered. Please check your internet connection or try again later.";
      HttpURLConnection connection = null;
      try
      {
        URL feedUrl = new URL(urls[0]);
        connection = (HttpURLConnection) feedUrl.openConnection();
        connection.setRequestMethod( "POST" );
        connection.setDoInput(true);
        // setDoOutput must be set before getOutputStream can send a body.
        connection.setDoOutput(true);
 
        OutputStream outs = connection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outs, "UTF-8"));
        writer.write(encodeParams(params));
        writer.flush();
        writer.close();
        outs.close();
        // The status is read only after the body has been fully written and closed.
        responseCode = connection.getResponseCode();
        if ( responseCode == HttpURLConnection.HTTP_OK ) 
        {
          InputStream inputstream = new BufferedInputStream(connection.getInputStream());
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
      }
      catch( Exception e ) 
      {
        GameEngine.logError("HTTP", "Something went wrong while retrieving data from "+urls[0]+"  " + e.toString());
      }
      finally
      {
        if ( connection != null )
          connection.disconnect();
      }
      return text;
    }

    protected void reportProgress(Void... values) 
    {
    }

    protected void onResponse( String result)
    {
      if ( listener != null )
      {
        // Holds the listener's monitor during onHttpResult, so the call does not overlap other
        // code that synchronizes on the same object.
        synchronized ( listener )
        {
          listener.onHttpResult( result, responseCode );
        }
      }
    }
  }
  /********************************************************************************************************/
}

/*
 * Looks up an address for one latitude and longitude pair on an AsyncTask background thread, then
 * hands the result to an AddressListener on the UI thread. doInBackground calls resolveAddress,
 * and onPostExecute passes the resulting string to deliverAddress.
 */
package com.gardenor.comicviewer;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

public class  ReverseGeocoder extends AsyncTask
{
	private Geocoder geocoder;
	private float latitude;
	private float longitude;
	private AddressListener callback;
	
	public ReverseGeocoder(Geocoder geocoder, float[] latlng, AddressListener callback)
	{
		this.geocoder = geocoder;
		// latlng[0] is read as latitude and latlng[1] as longitude.
		this.latitude = latlng[0];
		this.longitude = latlng[1];
		this.callback = callback;
	}
	
	protected String resolveAddress(Void... params)
	{
		String s = "";
		
		try 
		{
			// At most one result is requested, and only the highest-index address line of each
			// result is appended.
			List<Address> addr = geocoder.getFromLocation(latitude, longitude, 1);
			
			StringBuilder sb = new StringBuilder();
			
			for(Address al : addr)
			{
				int n = al.getMaxAddressLineIndex();
				sb.append(al.getAddressLine(n));
			}

			s = sb.toString();
		} 
		catch (IOException e) 
		{
			// When the lookup fails the empty string is returned, so the callback still runs and
			// receives "".
			Logger.logErrorWithTrace("ReverseGeocoder", "doInBackground", "Geocoder exception - ", e);
		}
		catch (RuntimeException e) 
		{
			Logger.logErrorWithTrace("ReverseGeocoder", "doInBackground", "Geocoder exception - ", e);
		}

		return s;
	}
	
	protected void deliverAddress(String s)
	{
		if(s != null)
		{
			callback.onAddress(s);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) 
	{
		return resolveAddress();
	}

	@Override
	protected void onPostExecute(Object s) 
	{
		deliverAddress((String)s);
	}
}

/*
 * Loads named region polygons from a JSON file into one RegionIndex per continent code, then
 * answers which region contains a position. loadFile reads the whole file and passes it to
 * parseJson, which fills regionsByContinent. locate looks up the continent's index and asks it for
 * the matching region id under the country key. Both loading steps report failure as false instead
 * of throwing.
 */
package com.garmin.android.geo.region;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonRegionSource extends RegionSource
{
	/**
	 * Each of these keys must be present as an array at the top level of the JSON, or parsing
	 * stops with failure.
	 */
	private static String[] continents = { "EU", "MAM", "SAM", "ASA", "GCC", "SAF", "PAC", "NA" };
	
	HashMap<String, RegionIndex> regionsByContinent;
	public JsonRegionSource()
	{
		regionsByContinent = new HashMap<String, RegionIndex>();
	}

	public final boolean loadFile(String fileName)
	{
		boolean success = false;
		BufferedReader reader = null;
		try 
		{
			StringBuilder jsonContent = new StringBuilder();
			reader = new BufferedReader(new FileReader(fileName));
			String nextLine = null;
			while ((nextLine = reader.readLine()) != null)
				jsonContent.append(nextLine);
			success = parseJson(jsonContent);
		} 
		catch (Exception ex) { /* fall through */ }
		finally
		{
			if (reader != null)
			{
				try { reader.close(); } catch (Exception ex) { /* ignore */ }
			}
		}
		return success;
	}

	private boolean parseJson(StringBuilder jsonContent)
	{
		boolean success = false;
		
		// parse the json structure
		try 
		{
			JSONObject data = new JSONObject(jsonContent.toString());
		
			// for each continent ...
			for (int idx=0; idx<continents.length; ++idx)
			{
				String geo = continents[idx];
				// getJSONArray throws on a missing key, which ends the whole parse with false;
				// continents stored before that point stay in the map.
				JSONArray zones = data.getJSONArray(geo);
				int count = zones.length();
				RegionIndex zonesForContinent = new RegionIndex();
				for (int i=0; i<count; ++i)
				{
					JSONObject zone = zones.getJSONObject(i);
					String regionName = zone.getString("name");
					ArrayList<LatLonVertex> polygon = new ArrayList<LatLonVertex>();
					JSONArray coords = zone.getJSONArray("coordinates");
					int num = coords.length();
					for (int j=0; j<num; j++)
					{
						JSONObject point = coords.getJSONObject(j);
						// Longitude is read from the key long, not lon.
						polygon.add(new LatLonVertex(point.getDouble("lat"), point.getDouble("long")));
					}
					// One Region, and so one id, is shared by every country listed for the zone.
					Region polyshape = new Region(polygon, regionName);
					JSONArray countries = zone.getJSONArray("countries");
					num = countries.length();
					for (int k=0; k<num; ++k)
					{
						String country = countries.getString(k);
						zonesForContinent.addRegion(country, polyshape);
					}
				}				
				regionsByContinent.put(geo, zonesForContinent);
			}
			success = true;
		} 
		catch (Exception ex) 
		{ 
			/* fall through */ 
		}
		
		return success;
	}
	
	public final int locate(LatLonVertex position, String continent, String country)
	{
		RegionIndex zones = (regionsByContinent == null) ? null : regionsByContinent.get(continent);
		// -1 means the continent, the country or the position matched no region.
		return (zones == null) ? -1
				 										    : zones.findRegion(country, position);
	}
}

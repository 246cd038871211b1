/*
 * Calls a set of SOAP web-service operations for air-quality, water-quality and login data and
 * turns each reply into plain objects for callers. Every fetch method follows the same path: build
 * a request SoapObject from a namespace and operation name held in Util, wrap it in a SOAP 1.0
 * envelope set for a .NET-style service, call HttpTransportSE with a timeout, then check the reply
 * body's success property before reading records. Records are read from body properties at index 1
 * onward, each a nested SoapObject whose fields pass through getMyProperty and the two parse
 * helpers. The calls run synchronously and block the calling thread until a reply or timeout.
 */
package com.garritor.util;

import android.util.Log;

import com.garritor.air.CityAQI;
import com.garritor.air.CitySiteAQI;
import com.garritor.air.PrivateAir;
import com.garritor.air.PrivateSite;
import com.garritor.water.PublicWaterSite;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Holds no state but TAG, so one instance can serve any number of calls; on failure the methods
 * return null, an empty result or a default object, and which one differs per method as noted
 * below.
 */
public class ParseXML {
	
	/**
	 * Tag for the Log.d lines written when the service answers with a success value other than
	 * true.
	 */
	private final String TAG = "ParseXML";

	// 获取某一城市所有站点AQI数据
	public ArrayList<CitySiteAQI> getCitySiteAqi(String cityPingYin){ 
		// Sends cityPingYin to the site-AQI operation and returns one CitySiteAQI per site record;
		// the list stays empty when the call yields no response or no body, and becomes null when
		// success is not true or any step throws.
		String methodName = Util.city_site_aqi_method;
		SoapObject rpc=new SoapObject(Util.nameSpace, methodName);
        rpc.addProperty("cityPingYin", cityPingYin);
		// SOAP 1.0 envelope with dotNet set, so ksoap2 encodes the request the way a .NET web
		// service expects; the same setup repeats in every method below.
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut=rpc;
		envelope.dotNet=true;
		envelope.setOutputSoapObject(rpc);
		// The timeout is in milliseconds, so this call waits at most five seconds.
		HttpTransportSE httpTransport=new HttpTransportSE(Util.city_aqi_url,5000);
		SoapObject fatherObject;
		SoapObject object;
		ArrayList<CitySiteAQI> list = new ArrayList<CitySiteAQI>();
		try {
			// Blocks until the reply arrives; a network error or timeout throws and lands in the
			// catch below, which turns the result into null.
			httpTransport.call(Util.city_site_aqi_soapAction,envelope);
			if (envelope.getResponse()!= null) {
				fatherObject = (SoapObject)envelope.bodyIn; // 获取响应中的body
				if(fatherObject!=null){
					// Only the text true, in any letter case, counts as success; anything else,
					// including false, goes to the else branch.
					if("true".equalsIgnoreCase(fatherObject.getProperty("success").toString())){ // 请求是否正确返回？
						int count = fatherObject.getPropertyCount(); // 获取body中的属性值数量
						CitySiteAQI siteAqi = null;
						// Starts at 1, so the property at index 0 is never read as a site record;
						// each later property must be a SoapObject, or the cast throws and the
						// whole list is dropped to null.
						for(int i=1;i<count; i++){
							siteAqi = new CitySiteAQI();
							object = (SoapObject) fatherObject.getProperty(i); // 获取body中的第i个属性，这里生成与第i个SiteAQI对象向对应的SoapObject对象
							siteAqi.cityName = getMyProperty("cityName", object).toString();
							siteAqi.siteCode = getMyProperty("siteCode", object).toString();
							siteAqi.siteName = getMyProperty("siteName", object).toString();
							siteAqi.siteType = getMyProperty("siteType", object).toString();
							siteAqi.monType = getMyProperty("monType", object).toString();
							// Coordinates and pollutant values go through myParseDouble, so a
							// missing or empty field becomes 0.0 instead of throwing, while
							// non-numeric text still throws and nulls the list.
							siteAqi.siteLatitude = myParseDouble(getMyProperty("siteLatitude", object).toString());
							siteAqi.siteLongitude = myParseDouble(getMyProperty("siteLongitude", object).toString());
							// myParseIntger uses Integer.parseInt, so an aqi written as 55.0 would
							// throw NumberFormatException; only whole-number text or an empty
							// value is accepted.
							siteAqi.aqi = myParseIntger(getMyProperty("aqi", object).toString());
							siteAqi.pm10 = myParseDouble(getMyProperty("pm10", object).toString());
							siteAqi.pm25 = myParseDouble(getMyProperty("pm25", object).toString());
							siteAqi.so2 = myParseDouble(getMyProperty("so2", object).toString());
							siteAqi.co = myParseDouble(getMyProperty("co", object).toString());
							siteAqi.o3 = myParseDouble(getMyProperty("o3", object).toString());
							siteAqi.no2 = myParseDouble(getMyProperty("no2", object).toString());
							System.out.println("11111111111  ===  "+siteAqi.siteCode+"  ====  "+siteAqi.siteLatitude+" ===");
							siteAqi.primaryRollutant = getMyProperty("primaryRollutant", object).toString();
							siteAqi.quality = getMyProperty("quality", object).toString();
							siteAqi.level = getMyProperty("level", object).toString();
							siteAqi.comment = getMyProperty("comment", object).toString();
							siteAqi.timePoint = getMyProperty("timePoint", object).toString();
							list.add(siteAqi);
						
						}			
					}else{
						list=null;
						// Reads message through getMyProperty, so a failure reply without a
						// message logs an empty reason rather than failing again.
						Log.d(TAG, "Get web service failed, reason ---> "+getMyProperty("message", fatherObject).toString());
					}
				}
			}
		} catch (Exception e){
			// Any exception from the transport, a cast or a parse ends here, and entries already
			// added are discarded with the list.
			e.printStackTrace();
			list=null;
		}
		return list;
	}

	// 获取某一站点一天，一周，一月内平均AQI
	public ArrayList<CitySiteAQI> getSiteAvgAqi(String siteCode, String period){ 
		
		// Asks the average-AQI operation for one site over period and returns one entry per
		// averaged point; unlike getCitySiteAqi, every failure path, including a missing response
		// or body, returns null.
		ArrayList<CitySiteAQI> list = new ArrayList<CitySiteAQI>();
		String methodName = Util.site_aqi_avg_method;
		SoapObject rpc=new SoapObject(Util.nameSpace, methodName);
        rpc.addProperty("siteCode", siteCode);
        rpc.addProperty("period", period);
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut=rpc;
		envelope.dotNet=true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE httpTransport=new HttpTransportSE(Util.site_aqi_avg_url,5000);
		SoapObject fatherObject;
		SoapObject object;
		try {
			// Sends the shared Util.soapAction header rather than an operation-specific one.
			httpTransport.call(Util.soapAction,envelope);
			if (envelope.getResponse() != null) {
				fatherObject = (SoapObject)envelope.bodyIn; // 获取响应中的body
				if(fatherObject!=null){
					if("true".equalsIgnoreCase(fatherObject.getProperty("success").toString())){ // 请求是否正确返回？
						int count = fatherObject.getPropertyCount(); // 获取body中的属性值数量
						System.out.println(" count is "+count+"  ====");
						CitySiteAQI siteAqi = null;
						for(int i=1;i<count; i++){
							siteAqi = new CitySiteAQI();
							object = (SoapObject) fatherObject.getProperty(i); // 获取body中的第i个属性，这里生成与第i个SiteAQI对象向对应的SoapObject对象
												
							siteAqi.siteCode = getMyProperty("siteCode", object).toString();
							siteAqi.siteName = getMyProperty("siteName", object).toString();
							siteAqi.aqi = myParseIntger(getMyProperty("aqi", object).toString());
							siteAqi.pm10 = myParseDouble(getMyProperty("pm10", object).toString());
							siteAqi.pm25 = myParseDouble(getMyProperty("pm25", object).toString());
							// timePoint is cut to a short label by fixed positions: for a value
							// laid out as yyyy-MM-dd HH:mm:ss, characters 5 to 9 give MM-dd for
							// WEEK or MONTH, and characters 11 to 15 give HH:mm for DAY.
							if("WEEK".equalsIgnoreCase(period)||"MONTH".equalsIgnoreCase(period)){
								// A timePoint shorter than 10 characters, including the empty
								// string getMyProperty returns for a missing field, makes
								// substring throw, which nulls the whole list.
								siteAqi.timePoint = getMyProperty("timePoint", object).toString().substring(5, 10);
							}else if("DAY".equalsIgnoreCase(period)){
								// Needs at least 16 characters; a period other than DAY, WEEK or
								// MONTH leaves timePoint unset on the entry.
								siteAqi.timePoint = getMyProperty("timePoint", object).toString().substring(11, 16);
							}	
								
							list.add(siteAqi);
						}			
					}else{
						list=null;
						Log.d(TAG, "Get web service failed, reason ---> "+fatherObject.getProperty("message").toString());
					}
				}else{
					list=null;
				}
			}else{
				list=null;
			}	
		} catch (Exception e){
			e.printStackTrace();
			list=null;
		}
		return list;
	}
	
	// 获取所有城市的AQI
	public ArrayList<CityAQI> getAllCityAqi() {
		// Fetches every city's AQI with no request parameters; an absent response or body yields
		// an empty list, while success other than true or an exception yields null.
		String methodName = Util.city_all_aqi_method;
		SoapObject rpc=new SoapObject(Util.nameSpace, methodName);
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut=rpc;
		envelope.dotNet=true;
		envelope.setOutputSoapObject(rpc);
		// Fifteen-second timeout, longer than the five seconds used by the single-city calls.
		HttpTransportSE httpTransport=new HttpTransportSE(Util.city_aqi_url,15000);
		SoapObject fatherObject;
		ArrayList<CityAQI> list = new ArrayList<CityAQI>();
		try {
			httpTransport.call(Util.soapAction,envelope);
			if (envelope.getResponse() != null) {
				fatherObject = (SoapObject)envelope.bodyIn; // 获取响应中的body
				if(fatherObject!=null){
					if("true".equalsIgnoreCase(fatherObject.getProperty("success").toString())){ // 请求是否正确返回？
						int count = fatherObject.getPropertyCount(); // 获取body中的属性值数量
						System.out.println(" count is "+count+"  ====");
						CityAQI city_aqi = null;
						SoapObject  object;
						for(int i=1;i<count; i++){
							object = (SoapObject) fatherObject.getProperty(i); // 获取body中的第i个属性，这里生成与第i个CityAQI对象向对应的SoapObject对象
							city_aqi = new CityAQI();
							// This operation's keys are name, pingYin, latitude and longitude; a
							// key that does not match the reply yields an empty string or 0
							// without any error, since getMyProperty returns an empty string for a
							// missing key.
							city_aqi.cityName = getMyProperty("name", object).toString();
							city_aqi.pingyin = getMyProperty("pingYin", object).toString();
							city_aqi.aqi = myParseIntger(getMyProperty("aqi", object).toString());
							city_aqi.pm25 = myParseDouble(getMyProperty("pm25", object).toString());
							city_aqi.pm10 = myParseDouble(getMyProperty("pm10", object).toString());
							city_aqi.level = getMyProperty("level", object).toString();
							city_aqi.quality = getMyProperty("quality", object).toString();
							city_aqi.primaryRollutant = getMyProperty("primaryRollutant", object).toString();
							city_aqi.cityLatitude = myParseDouble(getMyProperty("latitude", object).toString());
							city_aqi.cityLongitude = myParseDouble(getMyProperty("longitude", object).toString());
							city_aqi.timePoint = getMyProperty("timePoint", object).toString();

							list.add(city_aqi);
						}			
					}else{
						list=null;
						Log.d(TAG, "Get web service failed, reason ---> "+fatherObject.getProperty("message").toString());
					}
				}
			}
		} catch (Exception e){
			e.printStackTrace();
			list=null;
		}
		return list;
	}
	
	// 获取某一城市的AQI
	public CityAQI getCityAqi(String cityPingYin){ 
		// Fetches one city's detailed AQI, including the gas pollutants, as a filled CityAQI; a
		// missing response returns a fresh unfilled CityAQI, while success other than true or an
		// exception returns null.
		String methodName = Util.city_aqi_method;
		SoapObject rpc=new SoapObject(Util.nameSpace, methodName);
        rpc.addProperty("cityPingYin", cityPingYin);
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut=rpc;
		envelope.dotNet=true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE httpTransport=new HttpTransportSE(Util.city_aqi_url,5000);
		SoapObject fatherObject;
		SoapObject object;
		try {
			httpTransport.call(Util.soapAction,envelope);
			if (envelope.getResponse() != null) {
				fatherObject = (SoapObject)envelope.bodyIn; // 获取响应中的body
				
				// Created before the success check so the same reference is either filled below or
				// replaced by null.
				CityAQI city_aqi = new CityAQI();
				System.out.println(" city response's count is "+fatherObject.getPropertyCount());
				if(fatherObject!=null){
					// The record at index 1 is taken before success is checked, so a reply with
					// fewer than two properties, or a non-object there, throws and the method
					// returns null from the catch.
					object = (SoapObject) fatherObject.getProperty(1);
					if("true".equalsIgnoreCase(fatherObject.getProperty("success").toString())){ // 请求是否正确返回？
														
							city_aqi.cityName = getMyProperty("name", object).toString();
							city_aqi.pingyin = getMyProperty("pingYin", object).toString();
							city_aqi.aqi = myParseIntger(getMyProperty("aqi", object).toString());
							city_aqi.pm10 = myParseDouble(getMyProperty("pm10", object).toString());
							city_aqi.pm25 = myParseDouble(getMyProperty("pm25", object).toString());
							city_aqi.no2 = myParseDouble(getMyProperty("no2", object).toString());
							city_aqi.co = myParseDouble(getMyProperty("co", object).toString());
							city_aqi.o3 = myParseDouble(getMyProperty("o3", object).toString());
							city_aqi.so2 = myParseDouble(getMyProperty("so2", object).toString());
							city_aqi.cityLatitude = myParseDouble(getMyProperty("latitude", object).toString());
							city_aqi.cityLongitude = myParseDouble(getMyProperty("longitude", object).toString());
							city_aqi.primaryRollutant = getMyProperty("primaryRollutant", object).toString();
							city_aqi.quality = getMyProperty("quality", object).toString();
							city_aqi.level = getMyProperty("level", object).toString();
							city_aqi.comment = getMyProperty("comment", object).toString();
							city_aqi.timePoint = getMyProperty("timePoint", object).toString();
							System.out.println("22222222222222222 "+city_aqi.aqi+"=====" +  " co="+city_aqi.co+", so2="+city_aqi.so2+", no2="+city_aqi.no2+",o3="+city_aqi.o3);
					}else{
						city_aqi=null;
						Log.d(TAG, "Get web service failed, reason ---> "+fatherObject.getProperty("message").toString());
					}
				}else{
					city_aqi=null;
				}
				return city_aqi;
			}else{
				// Returns a default-valued object here rather than null, so callers cannot use a
				// null check to detect a missing response.
				return new CityAQI();
			}	
		} catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}	

	// 获取站点城市排名AQI,1,2,3,4等
	public ArrayList<CityAQI> getRankedCityAQIs(String pingying, String sort, int num){
		// Sends the located city, a sort value and a count num to the ranking operation and
		// returns the ranked cities; every failure path returns null, and the list is created only
		// after success is confirmed.
		String methodName = Util.city_ranked_aqi_method;
		SoapObject rpc=new SoapObject(Util.nameSpace, methodName);
        rpc.addProperty("locateCityPingying", pingying);
        rpc.addProperty("sort", sort);
        rpc.addProperty("num", num);
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut=rpc;
		envelope.dotNet=true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE httpTransport=new HttpTransportSE(Util.city_aqi_url,5000);
		SoapObject fatherObject;
		SoapObject object;
		try {
			// The SOAPAction header is namespace plus File.separator plus the operation name; on
			// Android File.separator is a forward slash, so the header reads namespace/operation.
			httpTransport.call(Util.nameSpace+File.separator+methodName,envelope);
			if (envelope.getResponse() != null) {
				fatherObject = (SoapObject)envelope.bodyIn; // 获取响应中的body
				if(fatherObject!=null){
					if("true".equalsIgnoreCase(fatherObject.getProperty("success").toString())){ // 请求是否正确返回？
						int count = fatherObject.getPropertyCount(); // 获取body中的属性值数量
						System.out.println(" count is "+count+"  ====");
						CityAQI cityAqi = null;
						ArrayList<CityAQI> list = new ArrayList<CityAQI>();
						for(int i=1;i<count; i++){
							cityAqi = new CityAQI();
							object = (SoapObject) fatherObject.getProperty(i); // 获取body中的第i个属性，这里生成与第i个CityAQI对象向对应的SoapObject对象
												
							cityAqi.cityName = getMyProperty("name", object).toString();
							cityAqi.cityLatitude = myParseDouble(getMyProperty("latitude", object).toString());
							cityAqi.cityLongitude = myParseDouble(getMyProperty("longitude", object).toString());
							cityAqi.aqi = myParseIntger(getMyProperty("aqi", object).toString());
							cityAqi.pm10 = myParseDouble(getMyProperty("pm10", object).toString());
							cityAqi.pm25 = myParseDouble(getMyProperty("pm25", object).toString());
							// rank is parsed like aqi, so a missing rank reads as 0 and a decimal
							// rank throws and nulls the result.
							cityAqi.rank = myParseIntger(getMyProperty("rank", object).toString());
							System.out.println("11111111111  ===  "+cityAqi.cityName+"  ====  "+cityAqi.cityLatitude+" ===");
							cityAqi.primaryRollutant = getMyProperty("primaryRollutant", object).toString();
							cityAqi.quality = getMyProperty("quality", object).toString();
							cityAqi.level  = getMyProperty("level", object).toString();
							cityAqi.timePoint  = getMyProperty("timePoint", object).toString();
							
							list.add(cityAqi);
						}			
						return list;
					}else{
						Log.d(TAG, "Get web service failed, reason ---> "+fatherObject.getProperty("message").toString());
						return null;
					}
				}else{
					return null;
				}
			}else{
				return null;
			}	
		} catch (Exception e){
			e.printStackTrace();
			return null;
		}	
	}
	
	// 获取所有私有监测站
	public ArrayList<HashMap<String, Object>> getAllPrivateSite(String userName){
		
		// Lists the monitoring sites of userName as maps, where key privateSite holds the site and
		// key privateAir is present only when the record has a deviceAirDatas element; an absent
		// response or body gives an empty list, while success other than true or an exception
		// gives null.
		String methodName = Util.all_private_site_method;
		SoapObject rpc=new SoapObject(Util.nameSpace, methodName);
        rpc.addProperty("username", userName);
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut=rpc;
		envelope.dotNet=true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE httpTransport=new HttpTransportSE(Util.all_private_site_url,10000);
		SoapObject fatherObject;
		SoapObject object;
		SoapObject deviceObject;
		
		try {
			httpTransport.call(Util.nameSpace+File.separator+methodName,envelope);
			if (envelope.getResponse() != null) {
				fatherObject = (SoapObject)envelope.bodyIn; // 获取响应中的body
				if(fatherObject!=null){
					if("true".equalsIgnoreCase(fatherObject.getProperty("success").toString())){ // 请求是否正确返回？
						int count = fatherObject.getPropertyCount(); // 获取body中的属性值数量
						ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
						System.out.println(" count is "+count+"  ====");
						PrivateSite privateSite = null;
						PrivateAir privateAir = null;
						HashMap<String, Object> item = null;
						for(int i=1; i<count; i++){
							item = new HashMap<String, Object>();
							privateSite = new PrivateSite();
							// A PrivateAir is built for every record but stored only when device
							// data exists, so maps without it simply lack the privateAir key.
							privateAir = new PrivateAir();
							object = (SoapObject) fatherObject.getProperty(i); // 获取body中的第i个属性，这里生成与第i个SiteAQI对象向对应的SoapObject对象
											
							// A null record is skipped, so the result can hold fewer maps than the
							// body has records.
							if(object != null){ // 获取监测站点结构属性
								Log.d(TAG, "the object count is "+object.getPropertyCount());
								privateSite.siteCode = getMyProperty("siteCode", object).toString();
								privateSite.siteName = getMyProperty("siteName", object).toString();
								privateSite.siteType = getMyProperty("siteType", object).toString();
								privateSite.siteMonType = getMyProperty("siteMonType", object).toString();
								privateSite.siteLatitude = myParseDouble(getMyProperty("siteLatitude", object).toString());
								privateSite.siteLongitude = myParseDouble(getMyProperty("siteLongitude", object).toString());
								privateSite.siteStatus = getMyProperty("siteStatus", object).toString();
								item.put("privateSite", privateSite);
								// 结束
								
								// 获取私有大气监测站设备属性
								if(object.hasProperty("deviceAirDatas")){
									
									// The nested device data is fetched by name and cast to
									// SoapObject; if it holds plain text instead, the cast throws
									// and the whole result becomes null.
									deviceObject = (SoapObject) object.getProperty("deviceAirDatas");
									Log.d(TAG, "the air object count is "+deviceObject.getPropertyCount());
									
									privateAir.name = getMyProperty("name", deviceObject).toString();
									privateAir.monType = getMyProperty("monType", deviceObject).toString();
									privateAir.seqNo = getMyProperty("seqNo", deviceObject).toString();
									privateAir.firmware = getMyProperty("firmware", deviceObject).toString();
									privateAir.deviceStatus = getMyProperty("deviceStatus", deviceObject).toString();
									privateAir.longitude = myParseDouble(getMyProperty("longitude", deviceObject).toString());
									privateAir.latitude = myParseDouble(getMyProperty("latitude", deviceObject).toString());
									privateAir.pm10 = myParseDouble(getMyProperty("pm10", deviceObject).toString());
									privateAir.pm25 = myParseDouble(getMyProperty("pm25", deviceObject).toString());
									privateAir.temperature = myParseDouble(getMyProperty("temperature", deviceObject).toString());
									privateAir.humidity = myParseDouble(getMyProperty("humidity", deviceObject).toString());
									privateAir.timePoint = getMyProperty("timePoint", deviceObject).toString();
									item.put("privateAir", privateAir);
								}
								// 结束
								
								list.add(item);
							}
						}
						return list;
					}else{
						Log.d(TAG, "Get web service failed, reason ---> "+fatherObject.getProperty("message").toString());
						return null;
					}
				}else{
					return new ArrayList<HashMap<String, Object>>();
				}
			}else{
				return new ArrayList<HashMap<String, Object>>();
			}	
		} catch (Exception e){
			e.printStackTrace();
			return null;
		}	
	}
	
	// 获取所有流域水质站信息
	public ArrayList<PublicWaterSite> getAllWqiBasin(){
		
		// Lists all public water-quality sites; unlike the other list methods, success other than
		// true also returns an empty list, and only an exception returns null.
		String methodName = Util.all_public_water_basin_method;
		SoapObject rpc=new SoapObject(Util.nameSpace, methodName);
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut=rpc;
		envelope.dotNet=true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE httpTransport=new HttpTransportSE(Util.all_public_water_basin_url,5000);
		SoapObject fatherObject;
		SoapObject object;
		SoapObject deviceObject;
		try {
			httpTransport.call(Util.nameSpace+File.separator+methodName,envelope);
			if (envelope.getResponse() != null) {
				fatherObject = (SoapObject)envelope.bodyIn; // 获取响应中的body
				if(fatherObject!=null){
					if("true".equalsIgnoreCase(fatherObject.getProperty("success").toString())){ // 请求是否正确返回？
						int count = fatherObject.getPropertyCount(); // 获取body中的属性值数量
						ArrayList<PublicWaterSite> list = new ArrayList<PublicWaterSite>();
						System.out.println(" count is "+count+"  ====");
						PublicWaterSite publicWater = null;
						// Skips null records just as getAllPrivateSite does, so the list may be
						// shorter than the record count.
						for(int i=1; i<count; i++){
							publicWater = new PublicWaterSite();
							object = (SoapObject) fatherObject.getProperty(i); // 获取body中的第i个属性，这里生成与第i个SiteAQI对象向对应的SoapObject对象
											
							if(object != null){ // 获取监测站点结构属性
								Log.d(TAG, "the object count is "+object.getPropertyCount());
								publicWater.comment = getMyProperty("comment", object).toString();
								publicWater.siteName = getMyProperty("siteName", object).toString();
								publicWater.siteType = getMyProperty("siteType", object).toString();
								publicWater.siteMonType = getMyProperty("siteMonType", object).toString();
								publicWater.siteStatus = getMyProperty("siteStatus", object).toString();
								// The reply keys are siteLatitude and siteLongitude, while the
								// fields they fill are latitude and longitude.
								publicWater.latitude = myParseDouble(getMyProperty("siteLatitude", object).toString());
								publicWater.longitude = myParseDouble(getMyProperty("siteLongitude", object).toString());
					
								// 获取流域属性
								deviceObject = null;
								// deviceObject is reset to null on each pass so basin values from
								// the previous site never carry over; without basinData the river
								// and water-quality fields keep their defaults.
								if(object.hasProperty("basinData")){
									deviceObject = (SoapObject) object.getProperty("basinData");
								}
								
								if(deviceObject != null){
									publicWater.riverSystem = getMyProperty("riverSystem", deviceObject).toString();
									publicWater.riverName = getMyProperty("riverName", deviceObject).toString();
									publicWater.ph = myParseDouble(getMyProperty("ph", deviceObject).toString());
									publicWater.phQuality = getMyProperty("phQuality", deviceObject).toString();
									publicWater.don = myParseDouble(getMyProperty("don", deviceObject).toString());
									publicWater.donQuality = getMyProperty("donQuality", deviceObject).toString();
									publicWater.nh3n = myParseDouble(getMyProperty("nh3n", deviceObject).toString());
									publicWater.nh3nQuality = getMyProperty("nh3nQuality", deviceObject).toString();
									publicWater.permangan = myParseDouble(getMyProperty("permangan", deviceObject).toString());
									publicWater.permanganQuality = getMyProperty("permanganQuality", deviceObject).toString();
									publicWater.toc = myParseDouble(getMyProperty("toc", deviceObject).toString());
									publicWater.tocQuality = getMyProperty("tocQuality", deviceObject).toString();
								}
								//	结束						

								list.add(publicWater);
								
							}
						}
						return list;
					}else{
						Log.d(TAG, "Get web service failed, reason ---> "+fatherObject.getProperty("message").toString());
						return new ArrayList<PublicWaterSite>();
					}
				}else{
					return new ArrayList<PublicWaterSite>();
				}
			}else{
				return new ArrayList<PublicWaterSite>();
			}	
		} catch (Exception e){
			e.printStackTrace();
			return null;
		}	
	}
	
	// 用户登录
	public boolean getIsLogin(String userName, String password){
		// Sends userName and password to the login operation and reports true only when the
		// reply's success is true; every other outcome, including a timeout or any exception, is
		// false.
		String methodName = Util.user_login_method;
		SoapObject rpc=new SoapObject(Util.nameSpace, methodName);
        rpc.addProperty("userName", userName);
        rpc.addProperty("password", password);
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut=rpc;
		envelope.dotNet=true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE httpTransport=new HttpTransportSE(Util.user_login_url,5000);
		SoapObject fatherObject;
		try {
			httpTransport.call(Util.nameSpace+File.separator+methodName,envelope);
			if (envelope.getResponse() != null) {
				fatherObject = (SoapObject)envelope.bodyIn; // 获取响应中的body
				if(fatherObject!=null){
					// No other field of the reply is read, so the login result rests on this flag
					// alone.
					if("true".equalsIgnoreCase(fatherObject.getProperty("success").toString())){ // 请求是否正确返回？
						return true;	
					}else{
						return false;
					}
				}else{
					Log.d(TAG, "Get web service failed, reason ---> "+fatherObject.getProperty("message").toString());
					return false;
				}
			}else{
				return false;
			}	
		} catch (Exception e){
			e.printStackTrace();
			return false;
		}	
	}
	
	// 获取SOAPObject中的key属性值
	public Object getMyProperty(String key, SoapObject object) {
		// Returns an empty string when key is absent or its value prints as anyType{} in any
		// letter case, the text ksoap2 gives an element with no content; otherwise returns the raw
		// property for callers to call toString on. Example: a pm25 element with no text yields an
		// empty string, which myParseDouble turns into 0.0.
		if(object.hasProperty(key)){
			if("anyType{}".equalsIgnoreCase(object.getProperty(key).toString())){
				return "";
			}else{
				return object.getProperty(key);	
			}
		}else{
			return "";
		}

	}
	
	// 将字符串转化成integer，处理null或空字符串
	public int myParseIntger(String string){
		// Null or empty text gives 0; anything else goes to Integer.parseInt, so surrounding
		// spaces or a decimal such as 3.0 throw NumberFormatException to the caller.
		return (string!=null && !string.equalsIgnoreCase("")) ? Integer.parseInt(string) : 0;
	}
	
	// 将字符串转化成double，处理null或空字符串
	public double myParseDouble(String string){
		// Same rule as myParseIntger: null or empty gives 0.0, and other text goes to
		// Double.parseDouble, which accepts forms such as 12, 12.5 or 1e3 and throws on text such
		// as N/A.
		return (string!=null && !string.equalsIgnoreCase("")) ? Double.parseDouble(string) : 0;
	}

	
}

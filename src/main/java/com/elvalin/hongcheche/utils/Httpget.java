/*
 * Sends signed HTTP GET, POST, PUT and DELETE requests to paths under MyConfig.urlString and
 * returns each reply body as a string. Failures become a JSON string with error_code "103". Each
 * request method builds a sorted map of oauth fields plus the caller's parameters. It joins the
 * map into one string between a constant prefix and suffix, URL-encodes and lowercases it, and
 * hashes it with ToolMethod.getMD5. The result goes out in X-middle headers with the same
 * timestamp, the client and the token. The static context, sharedPreferences and token fields are
 * shared by every method, and context must be set before any request, for example by isConnet. On
 * a 401 reply a method asks doPut("access_token") for new credentials, then either stores them or
 * clears preferences and exits the app; either way it returns the failed reply.
 */
package com.elvalin.hongcheche.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elvalin.hongcheche.MyApplication;
import com.elvalin.hongcheche.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Every member is static, so all requests share one context, one preference store and one cached
 * token, whatever screen or thread they start from.
 */
public class Httpget {
    /**
     * Used for the locale that picks Accept-Language and for string resources in error replies. It
     * is also cast to Activity to exit the app when renewal fails, so it must be an Activity
     * whenever a 401 can arrive.
     */
    public static Context context;
    /**
     * Optional. When null, no token is read from storage and renewal results are not saved, but a
     * renewal that returns error_code "103" still exits the app.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Cached copy of the "access_token" preference. Setting it to null makes the next request read
     * the preference again, which is how freshly stored credentials get picked up.
     */
    public static String token = null;
    /**
     * Returns true only when an active network exists and is connected; getActiveNetworkInfo gives
     * null when there is no active network, which yields false.
     */
    public static boolean isConnet(Context context) {
        // The request methods read this static field later for locale and resources, so calling
        // this method before the first request is one way to make it non-null.
        Httpget.context = context;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }
    /**
     * Copies the entries into a TreeMap ordered by MapKeyComparator. Null or empty input returns
     * null, but the request methods here never pass an empty map because each first puts at least
     * oauth_method, oauth_client and oauth_timestamp.
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, String> result = new TreeMap<String, String>(new MapKeyComparator());
        result.putAll(map);
        return result;
    }

    /**
     * Sends a signed GET with the parameters plus time_type and time_flag in the query string and
     * returns the reply body. A non-200 status, a timeout or an I/O error returns a JSON string
     * with error_code "103" instead.
     */
    public static String doGet(String urls, List<NameValuePair> params, int time_type, long time_flag) {
        // Only 0 and 1 are kept for time_type, and time_flag cannot be negative. For example,
        // time_type 5 becomes 0 and time_flag -3 becomes 0; both are then sent and signed.
        if (time_type!=0&&time_type!=1)
            time_type=0;
        if (time_flag<0)
            time_flag=0;

        String jsonResult = null;
        String url = MyConfig.urlString+urls;
        // Seconds since the epoch, computed once so the signed oauth_timestamp and the
        // X-middle-timestamp header carry the same value. For example, 12345678 ms gives "12345".
        String timestamp = System.currentTimeMillis()/1000+"";
        try {
            HttpParams httpParameters = new BasicHttpParams();
            // Both limits are in milliseconds. The connect limit surfaces as
            // ConnectTimeoutException and the read limit as SocketTimeoutException, and each is
            // caught below with its own message.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            // A new list is needed because the time fields are appended to it. For the same reason
            // a list passed in by the caller must be modifiable, and it still holds the appended
            // entries after the call.
            if (params==null){
                params = new ArrayList<NameValuePair>();
            }
            if (params!=null){
                url += "?";
                params.add(new BasicNameValuePair("time_type",time_type+""));
                params.add(new BasicNameValuePair("time_flag",time_flag+""));
                // Names are written as given and only values are URL-encoded, with "&" between
                // pairs and none after the last. For example, params [q="a b"] give
                // "?q=a+b&time_type=0&time_flag=0".
                for (int i = 0; i <params.size(); i++) {
                    if (i==params.size()-1)
                        url += params.get(i).getName()+"="+URLEncoder.encode(params.get(i).getValue(), "UTF-8");
                    else
                        url += params.get(i).getName()+"="+URLEncoder.encode(params.get(i).getValue(), "UTF-8")+"&";
                }
            }

            // The signed fields are the HTTP method, the client, the timestamp, the relative path
            // as oauth_api and, when one is found, the token. The base address and the query
            // string are not signed as text.
            Map<String,String> map=new TreeMap<String,String>();
            map.put("oauth_method","GET");
            map.put("oauth_client","YOUR_CLIENT_ID");
            map.put("oauth_timestamp",timestamp);
            if (urls!=null)
                map.put("oauth_api",urls);
            // The token comes from the cached field first, otherwise from a non-empty
            // "access_token" preference, which is then cached. With neither, the request is signed
            // and sent without a token.
            if (token!=null){
                map.put("oauth_token",token);
            }else if (sharedPreferences!=null&&
                    !ToolMethod.sharedPreferencesGetString(sharedPreferences,"access_token","").equals("")){
                token=ToolMethod.sharedPreferencesGetString(sharedPreferences,"access_token","");
                map.put("oauth_token",token);
            }
            // The list now holds time_type and time_flag twice. map.put keeps one entry per name
            // with the last value written, so the signature still sees each name once.
            if (params!=null) {
                params.add(new BasicNameValuePair("time_type", time_type + ""));
                params.add(new BasicNameValuePair("time_flag", time_flag + ""));
                for (int i = 0; i < params.size(); i++) {
                    map.put(params.get(i).getName(), params.get(i).getValue());
                }
            }

            // 签名：密钥 + 按键排序的参数键值 + 密钥，URL 编码转小写后取 MD5
            map= sortMapByKey(map);
            // Keys and values are concatenated with no separator, in MapKeyComparator order. For
            // example, entries a→1 then b→"x/y" give prefix + "a1bx/y" + suffix. Encoding turns
            // "/" into "%2F", lowercasing makes that "%2f" and lowers every letter of keys and
            // values, and any "+" from a space then becomes "%20".
            String signature="YOUR_APP_SECRET";
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                signature+=key+""+val;
            }
            signature+="YOUR_APP_SECRET";
            signature= URLEncoder.encode(signature, "UTF-8");
            signature=signature.toLowerCase().replace("+","%20");

            // The logged URL includes every query value, token-free but otherwise in full.
            Log.i("tag", "Url=" + url + "");
            // After URL encoding the string is plain ASCII, so getBytes gives the same bytes under
            // any default charset.
            signature=ToolMethod.getMD5(signature.getBytes());

            // The headers repeat the client and timestamp that were signed, so the receiver can
            // rebuild the same string and compare hashes.
            HttpGet request = new HttpGet(url);
            request.addHeader("Accept-Encoding", "gzip");
            request.addHeader("X-middle-client","YOUR_CLIENT_ID");
            request.addHeader("X-middle-signature", signature);
            request.addHeader("X-middle-timestamp", timestamp);
            // Only the country code is checked: CN gives zh-CN, TW gives zh-TW, and any other,
            // such as HK or US, gives en-US. A null context throws NullPointerException here,
            // which none of the catches handle.
            if (context.getResources().getConfiguration().locale.getCountry().equals("CN"))
                request.addHeader("Accept-Language", "zh-CN");
            else if (context.getResources().getConfiguration().locale.getCountry().equals("TW"))
                request.addHeader("Accept-Language", "zh-TW");
            else
                request.addHeader("Accept-Language", "en-US");
            // The lookup above has already cached the preference value when one exists, so this
            // branch normally sends the same token that was signed.
            if (token!=null){
                request.addHeader("X-middle-token",token);
            }else if (sharedPreferences!=null&&
                    !ToolMethod.sharedPreferencesGetString(sharedPreferences,"access_token","").equals("")){
                token=ToolMethod.sharedPreferencesGetString(sharedPreferences,"access_token","");
                request.addHeader("X-middle-token",token);
            }
            // execute blocks until the reply arrives or a timeout fires; Android does not allow
            // this call on the main thread.
            HttpResponse response = httpClient.execute(request);
            HttpEntity resEntity = response.getEntity();
            InputStream is = resEntity.getContent();
            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            // Decompression depends only on the reply's Content-Encoding header, because a server
            // may send a plain body despite the gzip request header.
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                is = new GZIPInputStream(is);
            }
            // Content-Length is -1 when unknown, so non-positive values fall back to a 10000-byte
            // chunk. The value only sizes the read buffer: the loop reads until end of stream
            // whatever the real length, and with gzip the header counts compressed bytes.
            long lenght = resEntity.getContentLength();
            if (lenght <= 0) {
                lenght = 10000;
            }
            byte[] data = new byte[(int) lenght];
            // Bytes are collected and decoded once, so a character split across reads stays whole.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int len = -1;
            while ((len = is.read(data)) != -1) {
                bytes.write(data, 0, len);
            }
            // toString decodes with the platform default charset, which is UTF-8 on Android.
            jsonResult = bytes.toString();
            Log.i("tag", "------------------sb.toString(------------->" + jsonResult);
            // Asks for new credentials with the current token and parses the reply from its first
            // "{". The original request is not retried, and because its status is still 401 the
            // caller gets the "103" wrapper below.
            if (response.getStatusLine().getStatusCode()==401){
                try {

                    String s=doPut("access_token",null);
                    JSONObject obj = new JSONObject(s.substring(s.indexOf("{")));
                    // If renewal reports error_code "103", the whole preference store is cleared
                    // and the token dropped. The app then exits through MyApplication, which
                    // requires context to be an Activity.
                    if (obj.optString("error_code")!=null&&obj.optString("error_code").equals("103")){
                        if (sharedPreferences!=null){
                            sharedPreferences.edit().clear().commit();
                            token=null;
                        }

                        ((MyApplication) ((Activity)context).getApplication()).exit();
                    }else {
                        // Otherwise the reply's top-level fields and those of its nested user_info
                        // object are merged, with user_info values replacing same-named top-level
                        // ones. Each is stored as a string, and the token is nulled so the next
                        // request reads whatever access_token was just stored.
                        Map<String,Object> map_value=ToolMethod.getMap(obj);
                        if (map_value!=null){
                            map_value.putAll(ToolMethod.getMap(new JSONObject(map_value.get("user_info")+"")));
                        }
                        if (sharedPreferences!=null){
                            Iterator iters = map_value.entrySet().iterator();
                            while (iters.hasNext()) {
                                Map.Entry entry = (Map.Entry) iters.next();
                                Object key = entry.getKey();
                                Object val = entry.getValue();
                                ToolMethod.sharedPreferencesPutString(sharedPreferences,key+"",val.toString());
                            }
                            token=null;
                        }
                    }
                }catch (Exception e){
                    // Any renewal failure is printed and dropped, and the method carries on with
                    // the 401 body. Examples are a null reply from doPut, a reply without "{", or
                    // one without user_info, where "null" fails to parse.
                    e.printStackTrace();
                }
            }
            // Any status other than 200, including 201 or 204, wraps the body as a quoted JSON
            // string. For example, a 500 with body {"a":1} returns
            // {"error_code":"103","error_description":"{\"a\":1}"}.
            if (response.getStatusLine().getStatusCode() != 200){
                jsonResult = "{\"error_code\":\"103\",\"error_description\":"+JSONObject.quote(jsonResult)+"}";
            }

        }catch (SocketTimeoutException e) {
            // 连接超时
            e.printStackTrace();
            // A read timeout returns a fixed message, while a connect timeout below uses the
            // time_out resource. Both catches must come before IOException, their superclass, or
            // the code does not compile.
            jsonResult="{\"error_code\":\"103\",\"error_description\":\"链接超时\"}";
        }catch (ConnectTimeoutException e1) {
            e1.printStackTrace();
            jsonResult="{\"error_code\":\"103\",\"error_description\":\""+context.getResources().getString(R.string.time_out)+"\"}";
        }catch (IOException e) {
            e.printStackTrace();
            // Other I/O failures, gzip format errors included, return the Json_Error resource
            // text; the resource is inserted into the JSON unescaped.
            jsonResult="{\"error_code\":\"103\",\"error_description\":\""+context.getResources().getString(R.string.Json_Error)+"\"}";
        }catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return jsonResult;
    }
    /**
     * Signs like doGet but without time fields, and sends the parameters as a UTF-8 form body.
     * Other I/O errors return null rather than a JSON string, and unchecked exceptions propagate
     * to the caller.
     */
    public static String doPost(String urls, List<NameValuePair> params) throws Exception {

        String url = MyConfig.urlString+urls;
        String timestamp = System.currentTimeMillis()/1000+"";
        String jsonResult = null;

        try {

            // There is no query string here, so only the oauth fields and the form fields go into
            // the signature.
            Map<String,String> map=new TreeMap<String,String>();
            map.put("oauth_method","POST");
            map.put("oauth_client","YOUR_CLIENT_ID");
            map.put("oauth_timestamp",timestamp);
            if (urls!=null)
                map.put("oauth_api",urls);
            // Logs whether a token was already cached before the preference lookup below.
            Log.i("tag", "------1------->" + (token == null));
            if (token!=null){
                map.put("oauth_token",token);
            }else if (sharedPreferences!=null&&
                    !ToolMethod.sharedPreferencesGetString(sharedPreferences,"access_token","").equals("")){
                token=ToolMethod.sharedPreferencesGetString(sharedPreferences,"access_token","");
                map.put("oauth_token",token);
            }
            if (params!=null) {
                for (int i = 0; i < params.size(); i++) {
                    map.put(params.get(i).getName(), params.get(i).getValue());
                }
            }
            map= sortMapByKey(map);
            String signature="YOUR_APP_SECRET";
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                signature+=key+""+val;
            }
            signature+="YOUR_APP_SECRET";
            signature= URLEncoder.encode(signature, "UTF-8");
            signature=signature.toLowerCase().replace("+","%20");

            Log.i("tag", "Url="+url+"");
            signature=ToolMethod.getMD5(signature.getBytes());

            HttpPost post = new HttpPost(url);
            post.addHeader("Accept-Encoding","gzip");
            post.addHeader("X-middle-client","YOUR_CLIENT_ID");
            post.addHeader("X-middle-signature", signature);
            post.addHeader("X-middle-timestamp", timestamp);
            if (context.getResources().getConfiguration().locale.getCountry().equals("CN"))
                post.addHeader("Accept-Language", "zh-CN");
            else if (context.getResources().getConfiguration().locale.getCountry().equals("TW"))
                post.addHeader("Accept-Language", "zh-TW");
            else
                post.addHeader("Accept-Language", "en-US");
            if (token!=null){
                post.addHeader("X-middle-token",token);
            }else if (sharedPreferences!=null&&
                    !ToolMethod.sharedPreferencesGetString(sharedPreferences,"access_token","").equals("")){
                token=ToolMethod.sharedPreferencesGetString(sharedPreferences,"access_token","");
                post.addHeader("X-middle-token",token);
            }
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            // The form is built from a copy of params, so the caller's list is left unchanged and
            // a null list posts an empty body.
            List<NameValuePair> loginParams=new ArrayList<NameValuePair>();
            if (params!=null) {
                for (int i = 0; i < params.size(); i++) {
                    loginParams.add(params.get(i));
                }
            }
            // Produces an application/x-www-form-urlencoded body. For example, [name="a b", id=5]
            // gives name=a+b&id=5.
            post.setEntity(new UrlEncodedFormEntity(loginParams, "utf-8"));
            HttpResponse response = httpClient.execute(post);
            HttpEntity resEntity = response.getEntity();
            InputStream is = resEntity.getContent();

            // 拿到压缩标识符
            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            if (contentEncoding != null
                    && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                is = new GZIPInputStream(is);
            }
            long lenght = resEntity.getContentLength();
            if (lenght <= 0) {
                lenght = 10000;
            }
            // The read loop only uses this buffer as a chunk, so a short Content-Length costs
            // extra reads, not lost data.
            byte[] data = new byte[(int) lenght];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int len = 0;
            while ((len = is.read(data)) != -1) {
                bytes.write(data, 0, len);
            }
            jsonResult = bytes.toString();
            Log.i("tag", "------------------sb.toString(------------->" + jsonResult);
            if (response.getStatusLine().getStatusCode()==401){
                try {

                    // Renewal works as in doGet. If doPut itself returns null after an I/O error,
                    // the indexOf call throws and the catch below swallows it.
                    String s=doPut("access_token",null);
                    JSONObject obj = new JSONObject(s.substring(s.indexOf("{")));
                    if (obj.optString("error_code")!=null&&obj.optString("error_code").equals("103")){
                        if (sharedPreferences!=null){
                            sharedPreferences.edit().clear().commit();
                            token=null;
                        }
                        ((MyApplication) ((Activity)context).getApplication()).exit();
                    }else {
                        Map<String,Object> map_value=ToolMethod.getMap(obj);
                        if (map_value!=null){
                            map_value.putAll(ToolMethod.getMap(new JSONObject(map_value.get("user_info")+"")));
                        }
                        if (sharedPreferences!=null){
                            Iterator iters = map_value.entrySet().iterator();
                            while (iters.hasNext()) {
                                Map.Entry entry = (Map.Entry) iters.next();
                                Object key = entry.getKey();
                                Object val = entry.getValue();
                                ToolMethod.sharedPreferencesPutString(sharedPreferences,key+"",val.toString());
                            }
                            token=null;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Non-200 replies are wrapped exactly as in doGet.
            if (response.getStatusLine().getStatusCode() != 200){
                jsonResult = "{\"error_code\":\"103\",\"error_description\":"+JSONObject.quote(jsonResult)+"}";
            }
        } catch (SocketTimeoutException e) {
            // 连接超时
            e.printStackTrace();
            // Both timeout kinds give the same fixed message here, with no resource lookup.
            jsonResult="{\"error_code\":\"103\",\"error_description\":"+"\""+"连接超时"+"\""+"}";
        } catch (ConnectTimeoutException e1) {
            e1.printStackTrace();
            jsonResult="{\"error_code\":\"103\",\"error_description\":"+"\""+"连接超时"+"\""+"}";
        }catch (IOException e) {
            // No reply string is set, so jsonResult stays null and callers must handle a null
            // return.
            e.printStackTrace();
        }

        return jsonResult;
    }
    /**
     * Signs like doPost, but the parameters travel in the query string rather than a body. As in
     * doPost, other I/O errors return null.
     */
    public static String doDelete(String urls, List<NameValuePair> params) throws Exception {

        String url = MyConfig.urlString+urls;
        String timestamp = System.currentTimeMillis()/1000+"";
        String jsonResult = null;

        try {

            Map<String,String> map=new TreeMap<String,String>();
            // Each request method signs its own HTTP method name, here DELETE, so the same
            // parameters give a different hash per method.
            map.put("oauth_method","DELETE");
            map.put("oauth_client","YOUR_CLIENT_ID");
            map.put("oauth_timestamp",timestamp);
            if (urls!=null)
                map.put("oauth_api",urls);
            if (token!=null){
                map.put("oauth_token",token);
            }else if (sharedPreferences!=null&&
                    !ToolMethod.sharedPreferencesGetString(sharedPreferences,"access_token","").equals("")){
                token=ToolMethod.sharedPreferencesGetString(sharedPreferences,"access_token","");
                map.put("oauth_token",token);
            }
            if (params!=null) {
                for (int i = 0; i < params.size(); i++) {
                    map.put(params.get(i).getName(), params.get(i).getValue());
                }
            }

            map= sortMapByKey(map);
            String signature="YOUR_APP_SECRET";
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                signature+=key+""+val;
            }
            signature+="YOUR_APP_SECRET";
            signature= URLEncoder.encode(signature, "UTF-8");
            signature=signature.toLowerCase().replace("+","%20");

            Log.i("tag", "Url="+url+"");
            signature= ToolMethod.getMD5(signature.getBytes());

            HttpDelete request = new HttpDelete(url);
            request.addHeader("Accept-Encoding","gzip");
            request.addHeader("X-middle-client","YOUR_CLIENT_ID");
            request.addHeader("X-middle-signature", signature);
            request.addHeader("X-middle-timestamp", timestamp);
            if (context.getResources().getConfiguration().locale.getCountry().equals("CN"))
                request.addHeader("Accept-Language", "zh-CN");
            else if (context.getResources().getConfiguration().locale.getCountry().equals("TW"))
                request.addHeader("Accept-Language", "zh-TW");
            else
                request.addHeader("Accept-Language", "en-US");
            if (token!=null){
                request.addHeader("X-middle-token",token);
            }else if (sharedPreferences!=null&&
                    !ToolMethod.sharedPreferencesGetString(sharedPreferences,"access_token","").equals("")){
                token=ToolMethod.sharedPreferencesGetString(sharedPreferences,"access_token","");
                request.addHeader("X-middle-token",token);
            }
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            List<NameValuePair> loginParams=new ArrayList<NameValuePair>();
            // The query is set after signing, and only the base URL plus the encoded pairs are
            // used. For example, [id=5, tag="a b"] gives url + "?id=5&tag=a+b". A null list leaves
            // the bare URL, and an empty list adds a lone "?".
            if (params!=null) {
                for (int i = 0; i < params.size(); i++) {
                    loginParams.add(params.get(i));
                }
                // A DELETE has no body, so the parameters go in the query.
                request.setURI(URI.create(url+"?"+URLEncodedUtils.format(loginParams, "utf-8")));
            }
            HttpResponse response = httpClient.execute(request);
            HttpEntity resEntity = response.getEntity();
            InputStream is = resEntity.getContent();

            // 拿到压缩标识符
            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            if (contentEncoding != null
                    && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                is = new GZIPInputStream(is);
            }
            long lenght = resEntity.getContentLength();
            if (lenght <= 0) {
                lenght = 10000;
            }
            // Buffer sizing and the read-until-end loop follow the same rules as the other
            // methods.
            byte[] data = new byte[(int) lenght];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int len = 0;
            while ((len = is.read(data)) != -1) {
                bytes.write(data, 0, len);
            }
            jsonResult = bytes.toString();
            Log.i("tag", "------------------sb.toString(------------->" + jsonResult);
            if (response.getStatusLine().getStatusCode()==401){
                try {

                    // A 401 here triggers the same renewal through doPut, with the same
                    // store-or-exit outcome.
                    String s=doPut("access_token",null);
                    JSONObject obj = new JSONObject(s.substring(s.indexOf("{")));
                    if (obj.optString("error_code")!=null&&obj.optString("error_code").equals("103")){
                        if (sharedPreferences!=null){
                            sharedPreferences.edit().clear().commit();
                            token=null;
                        }
                        ((MyApplication) ((Activity)context).getApplication()).exit();
                    }else {
                        Map<String,Object> map_value=ToolMethod.getMap(obj);
                        if (map_value!=null){
                            map_value.putAll(ToolMethod.getMap(new JSONObject(map_value.get("user_info")+"")));
                        }
                        if (sharedPreferences!=null){
                            Iterator iters = map_value.entrySet().iterator();
                            while (iters.hasNext()) {
                                Map.Entry entry = (Map.Entry) iters.next();
                                Object key = entry.getKey();
                                Object val = entry.getValue();
                                ToolMethod.sharedPreferencesPutString(sharedPreferences,key+"",val.toString());
                            }
                            token=null;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Non-200 replies are wrapped as in the other methods.
            if (response.getStatusLine().getStatusCode() != 200){
                jsonResult = "{\"error_code\":\"103\",\"error_description\":"+JSONObject.quote(jsonResult)+"}";
            }
        } catch (SocketTimeoutException e) {
            // 连接超时
            e.printStackTrace();
            // Both timeout kinds share one fixed message.
            jsonResult="{\"error_code\":\"103\",\"error_description\":"+"\""+"连接超时"+"\""+"}";
        } catch (ConnectTimeoutException e1) {
            e1.printStackTrace();
            jsonResult="{\"error_code\":\"103\",\"error_description\":"+"\""+"连接超时"+"\""+"}";
        }catch (IOException e) {
            // Other I/O failures return null.
            e.printStackTrace();
        }

        return jsonResult;
    }
    /**
     * Sends a signed PUT with a UTF-8 form body. It is also the renewal call the other methods
     * make with "access_token" and null params, which signs only the oauth fields and sends an
     * empty form.
     */
    public static String doPut(String urls, List<NameValuePair> params) throws Exception {

        String url = MyConfig.urlString+urls;
        String timestamp = System.currentTimeMillis()/1000+"";
        String jsonResult = null;

        try {

            Map<String,String> map=new TreeMap<String,String>();
            map.put("oauth_method","PUT");
            map.put("oauth_client","YOUR_CLIENT_ID");
            map.put("oauth_timestamp",timestamp);
            if (urls!=null)
                map.put("oauth_api",urls);
            if (token!=null){
                map.put("oauth_token",token);
            }else if (sharedPreferences!=null&&
                    !ToolMethod.sharedPreferencesGetString(sharedPreferences,"access_token","").equals("")){
                token=ToolMethod.sharedPreferencesGetString(sharedPreferences,"access_token","");
                map.put("oauth_token",token);
            }
            if (params!=null) {
                for (int i = 0; i < params.size(); i++) {
                    map.put(params.get(i).getName(), params.get(i).getValue());
                }
            }

            map= sortMapByKey(map);
            String signature="YOUR_APP_SECRET";
            Iterator iter = map.entrySet().iterator();
            // Skipped keys still travel in the form body; only their part of the signature string
            // is left out, so for example an upload_file value can change without affecting the
            // hash.
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                // 上传文件和支付结果不参与签名
                if (!key.equals("upload_file")&&!key.equals("alipay_result"))
                    signature+=key+""+val;
            }
            signature+="YOUR_APP_SECRET";
            signature= URLEncoder.encode(signature, "UTF-8");
            signature=signature.toLowerCase().replace("+","%20");

            Log.i("tag", "Url="+url+"");
            signature=ToolMethod.getMD5(signature.getBytes());

            // The headers match the other methods, so the receiver checks a PUT the same way apart
            // from the two skipped keys.
            HttpPut request = new HttpPut(url);
            request.addHeader("Accept-Encoding","gzip");
            request.addHeader("X-middle-client","YOUR_CLIENT_ID");
            request.addHeader("X-middle-signature", signature);
            request.addHeader("X-middle-timestamp", timestamp);
            if (context.getResources().getConfiguration().locale.getCountry().equals("CN"))
                request.addHeader("Accept-Language", "zh-CN");
            else if (context.getResources().getConfiguration().locale.getCountry().equals("TW"))
                request.addHeader("Accept-Language", "zh-TW");
            else
                request.addHeader("Accept-Language", "en-US");
            if (token!=null){
                request.addHeader("X-middle-token",token);
            }else if (sharedPreferences!=null&&
                    !ToolMethod.sharedPreferencesGetString(sharedPreferences,"access_token","").equals("")){
                token=ToolMethod.sharedPreferencesGetString(sharedPreferences,"access_token","");
                request.addHeader("X-middle-token",token);
            }
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            // Copies params into the form list, leaving the caller's list unchanged.
            List<NameValuePair> loginParams=new ArrayList<NameValuePair>();
            if (params!=null) {
                for (int i = 0; i < params.size(); i++) {
                    loginParams.add(params.get(i));
                }
            }
            // The body is set even when params is null, so every PUT from this method, the renewal
            // included, carries a form body, possibly empty.
            request.setEntity(new UrlEncodedFormEntity(loginParams, "utf-8"));
            HttpResponse response = httpClient.execute(request);
            HttpEntity resEntity = response.getEntity();
            InputStream is = resEntity.getContent();

            // 拿到压缩标识符
            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            if (contentEncoding != null
                    && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                is = new GZIPInputStream(is);
            }
            long lenght = resEntity.getContentLength();
            if (lenght <= 0) {
                lenght = 10000;
            }
            byte[] data = new byte[(int) lenght];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int len = 0;
            while ((len = is.read(data)) != -1) {
                bytes.write(data, 0, len);
            }
            jsonResult = bytes.toString();
            Log.i("tag", "------------------sb.toString(------------->" + jsonResult);
            // A 401 on the renewal itself is not renewed again: it ends as the 103 reply below.
            if (response.getStatusLine().getStatusCode()==401&&!"access_token".equals(urls)){
                try {

                    // Outside a renewal call, a 401 triggers the same store-or-exit handling as
                    // the other methods.
                    String s=doPut("access_token",null);
                    JSONObject obj = new JSONObject(s.substring(s.indexOf("{")));
                    if (obj.optString("error_code")!=null&&obj.optString("error_code").equals("103")){
                        if (sharedPreferences!=null){
                            sharedPreferences.edit().clear().commit();
                            token=null;
                        }
                        ((MyApplication) ((Activity)context).getApplication()).exit();
                    }else {
                        Map<String,Object> map_value=ToolMethod.getMap(obj);
                        if (map_value!=null){
                            map_value.putAll(ToolMethod.getMap(new JSONObject(map_value.get("user_info")+"")));
                        }
                        if (sharedPreferences!=null){
                            Iterator iters = map_value.entrySet().iterator();
                            while (iters.hasNext()) {
                                Map.Entry entry = (Map.Entry) iters.next();
                                Object key = entry.getKey();
                                Object val = entry.getValue();
                                ToolMethod.sharedPreferencesPutString(sharedPreferences,key+"",val.toString());
                            }
                            token=null;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // A 401 from the renewal call itself lands here and is wrapped, which makes the
            // callers' error_code "103" check fire.
            if (response.getStatusLine().getStatusCode() != 200){
                jsonResult = "{\"error_code\":\"103\",\"error_description\":"+JSONObject.quote(jsonResult)+"}";
            }
        } catch (SocketTimeoutException e) {
            // 连接超时
            e.printStackTrace();
            // Both timeout kinds share one fixed message.
            jsonResult="{\"error_code\":\"103\",\"error_description\":"+"\""+"连接超时"+"\""+"}";
        } catch (ConnectTimeoutException e1) {
            e1.printStackTrace();
            jsonResult="{\"error_code\":\"103\",\"error_description\":"+"\""+"连接超时"+"\""+"}";
        }catch (IOException e) {
            // Other I/O failures return null, which the renewal callers' catch blocks absorb.
            e.printStackTrace();
        }

        return jsonResult;
    }
    /**
     * Sends a signed PUT like doPut, but every parameter is signed and a body is attached only
     * when params is non-null. It does not log the URL, and its 401 handling also goes through
     * doPut.
     */
    public static String newdoPut(String url,List<NameValuePair> params) throws Exception {

        String jsonResult = null;
        String urlStr = MyConfig.urlString+url;
        String timestamp = System.currentTimeMillis()/1000+"";
        try {
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);

            Map<String,String> map=new TreeMap<String,String>();
            map.put("oauth_method","PUT");
            map.put("oauth_client","YOUR_CLIENT_ID");
            map.put("oauth_timestamp",timestamp);
            // oauth_api is the relative path only; urlStr, with the base address, is what is
            // requested.
            if (url!=null)
                map.put("oauth_api",url);
            if (token!=null){
                map.put("oauth_token",token);
            }else if (sharedPreferences!=null&&
                    !ToolMethod.sharedPreferencesGetString(sharedPreferences,"access_token","").equals("")){
                token=ToolMethod.sharedPreferencesGetString(sharedPreferences,"access_token","");
                map.put("oauth_token",token);
            }
            if (params!=null) {
                for (int i = 0; i < params.size(); i++) {
                    map.put(params.get(i).getName(), params.get(i).getValue());
                }
            }

            map= sortMapByKey(map);
            String signature="YOUR_APP_SECRET";
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                // With no keys skipped, upload_file and alipay_result are part of this method's
                // signature.
                signature+=key+""+val;
            }
            signature+="YOUR_APP_SECRET";
            signature= URLEncoder.encode(signature, "UTF-8");
            signature=signature.toLowerCase().replace("+","%20");

            signature=ToolMethod.getMD5(signature.getBytes());

            HttpPut request = new HttpPut(urlStr);
            request.addHeader("Accept-Encoding", "gzip");
            request.addHeader("X-middle-client","YOUR_CLIENT_ID");
            request.addHeader("X-middle-signature", signature);
            request.addHeader("X-middle-timestamp", timestamp);
            if (context.getResources().getConfiguration().locale.getCountry().equals("CN"))
                request.addHeader("Accept-Language", "zh-CN");
            else if (context.getResources().getConfiguration().locale.getCountry().equals("TW"))
                request.addHeader("Accept-Language", "zh-TW");
            else
                request.addHeader("Accept-Language", "en-US");
            if (token!=null){
                request.addHeader("X-middle-token",token);
            }else if (sharedPreferences!=null&&
                    !ToolMethod.sharedPreferencesGetString(sharedPreferences,"access_token","").equals("")){
                token=ToolMethod.sharedPreferencesGetString(sharedPreferences,"access_token","");
                request.addHeader("X-middle-token",token);
            }
            // With null params no entity is set, so the PUT goes without a body, whereas doPut
            // sends an empty form.
            if (params!=null) {
                request.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            }
            HttpResponse response = httpClient.execute(request);
            HttpEntity resEntity = response.getEntity();
            InputStream is = resEntity.getContent();
            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                is = new GZIPInputStream(is);
            }
            long lenght = resEntity.getContentLength();
            if (lenght <= 0) {
                lenght = 10000;
            }
            // Same chunked read as the other methods; the result is not logged here.
            byte[] data = new byte[(int) lenght];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int len = 0;
            while ((len = is.read(data)) != -1) {
                bytes.write(data, 0, len);
            }
            jsonResult = bytes.toString();
            if (response.getStatusLine().getStatusCode()==401){
                try {

                    // Renewal still goes through doPut, whose guard stops a second renewal if that
                    // call gets a 401.
                    String s=doPut("access_token",null);
                    JSONObject obj = new JSONObject(s.substring(s.indexOf("{")));
                    if (obj.optString("error_code")!=null&&obj.optString("error_code").equals("103")){
                        if (sharedPreferences!=null){
                            sharedPreferences.edit().clear().commit();
                            token=null;
                        }
                        ((MyApplication) ((Activity)context).getApplication()).exit();
                    }else {
                        Map<String,Object> map_value=ToolMethod.getMap(obj);
                        if (map_value!=null){
                            map_value.putAll(ToolMethod.getMap(new JSONObject(map_value.get("user_info")+"")));
                        }
                        if (sharedPreferences!=null){
                            Iterator iters = map_value.entrySet().iterator();
                            while (iters.hasNext()) {
                                Map.Entry entry = (Map.Entry) iters.next();
                                Object key = entry.getKey();
                                Object val = entry.getValue();
                                ToolMethod.sharedPreferencesPutString(sharedPreferences,key+"",val.toString());
                            }
                            token=null;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Non-200 replies are wrapped as in the other methods.
            if (response.getStatusLine().getStatusCode() != 200){
                jsonResult = "{\"error_code\":\"103\",\"error_description\":"+JSONObject.quote(jsonResult)+"}";
            }
        }catch (SocketTimeoutException e) {
            // 连接超时
            e.printStackTrace();
            // Both timeout kinds share the same fixed message as doGet's read timeout.
            jsonResult="{\"error_code\":\"103\",\"error_description\":\"链接超时\"}";
        }catch (ConnectTimeoutException e1) {
            e1.printStackTrace();
            jsonResult="{\"error_code\":\"103\",\"error_description\":\"链接超时\"}";
        }catch (IOException e) {
            // Other I/O failures return null.
            e.printStackTrace();
        }
        return jsonResult;
    }
}

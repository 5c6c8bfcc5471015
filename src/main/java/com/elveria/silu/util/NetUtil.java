/*
 * Wraps OkGo GET and POST calls behind one lazily created instance and turns their results into
 * the app's own StringCallBack or FileCallBack. Each method first rejects an empty URL by calling
 * onError at once and returning; otherwise it builds the request, attaches the parameter map and
 * executes it. The library's success, error and progress events are then relayed to the caller.
 * The plain-text GET and POST bodies are also read as JSON, and a "code" of 403 or 2 triggers
 * MyApplication.reLoginAndReload before the body is passed on. The text POST also adds a stored
 * token to the parameters when MyApplication.statue is 1.
 */
package com.elveria.silu.util;

import android.os.Environment;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.elveria.MyApplication;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtil {

    /**
     * Holds the single instance that init hands out; it is created on the first call and reused
     * after that.
     */
    private static NetUtil netUtil;
    /**
     * Error hook shared by both callback kinds; onError is called both for an empty URL and for a
     * failed request, with no detail about which one happened.
     */
    private  interface ICallback{
        void onError();
    }



    /**
     * Receives the response body as raw text, exactly as the server sent it.
     */
    public abstract static class StringCallBack implements ICallback{
        public abstract void onSuccess(String msg);
    }

    /**
     * Receives the saved file; uploadProgress does nothing unless overridden, and the download
     * methods feed it whole percentages while bytes arrive.
     */
    public abstract static class FileCallBack implements ICallback{
        public abstract void onSuccess(File msg);

        /**
         * 进度
         * @param progress
         */
        public void uploadProgress(int progress){

        }
    }

    /**
     * Every call after the first returns the same object, so callers can chain init() straight
     * into a request method.
     */
    public static NetUtil init(){
        if(netUtil==null){
            netUtil=new NetUtil();
        }
        return netUtil;
    }

    /**
     * get请求
     * @param url
     * @param params
     * @param callback
     */
    public void dowmloadByGet(final String url, final Map<String,String> params, final StringCallBack callback){
        // TextUtils.isEmpty is true for both null and "", so neither one reaches OkGo; the
        // callback fires on the caller's own thread.
        if(TextUtils.isEmpty(url)){
            if(callback!=null){
                callback.onError();
            }
            return;
        }
        GetRequest getRequest=OkGo.get(url);
        getRequest.params(params);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String msg=response.body();
                try {
                    // The body is parsed only to look at "code". If it is not JSON or has no
                    // "code" field, the JSONException is printed and the body is still delivered
                    // below.
                    JSONObject jsonObject=new JSONObject(msg);
                    // Both 403 and 2 start a re-login, yet the caller still gets the same body
                    // afterwards and must cope with it.
                    if(jsonObject.getInt("code")==403||jsonObject.getInt("code")==2){
                        MyApplication.reLoginAndReload();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(callback!=null){
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Keeps OkGo's default error handling before the app's callback is told.
                super.onError(response);
                if(callback!=null){
                    callback.onError();
                }
            }
        });
    }



    /**
     * get请求文件
     * @param url
     * @param params
     * @param callback
     */
    public void dowmloadByGet(final String url, final Map<String,String> params, final FileCallBack callback){
        if(TextUtils.isEmpty(url)){
            if(callback!=null){
                callback.onError();
            }
            return;
        }
        GetRequest getRequest=OkGo.get(url);
        getRequest.params(params);
        // The no-argument FileCallback lets OkGo pick the folder and file name where the download
        // is saved.
        getRequest.execute(new FileCallback() {
            @Override
            public void onSuccess(Response<File> response) {
                File file=response.body();
                callback.onSuccess(file);
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                callback.onError();
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                // A length of zero or less means the size is unknown, and skipping it avoids
                // dividing by zero. The product is taken in long before dividing: 512 of 2048
                // bytes gives 51200 / 2048 = 25, and any remainder is cut off.
                if(progress.totalSize>0){
                    int loading= (int) (progress.currentSize*100/progress.totalSize);
                    callback.uploadProgress(loading);
                }
            }
        });
    }
    /**
     * get请求视频文件
     * @param url
     * @param params
     * @param callback
     */
    public void dowmloadByGet(final String url, final Map<String,String> params,String videoUrl, final FileCallBack callback){
        if(TextUtils.isEmpty(url)){
            if(callback!=null){
                callback.onError();
            }
            return;
        }
        GetRequest getRequest=OkGo.get(url);
        getRequest.params(params);
        // Downloads for this overload go straight into the root of external storage; the trailing
        // separator joins the path to the file name.
        String path= Environment.getExternalStorageDirectory().getPath()+ File.separator;
        // Stays "" when videoUrl is null, because splitVideoName then throws, or when it has no
        // "/" or ".", so the saved name then depends on that empty value.
        String videoName="";
        try {
            // Takes everything after the last "/" of videoUrl, so ".../clips/a.mp4" becomes
            // "a.mp4"; url and videoUrl are separate inputs.
            videoName = SystemUtil.splitVideoName(videoUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getRequest.execute(new FileCallback(path,videoName) {
            @Override
            public void onSuccess(Response<File> response) {
                File file=response.body();
                callback.onSuccess(file);
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                callback.onError();
            }

            @Override
            public void downloadProgress(Progress progress){
                super.downloadProgress(progress);
                if(progress.totalSize>0){
                    int loading= (int) (progress.currentSize*100/progress.totalSize);
                    callback.uploadProgress(loading);
                }
            }
        });
    }
    /**
     * get请求文件
     * @param url
     * @param params
     * @param callback
     */
    public void dowmloadByGet(final String url, final Map<String,String> params,final String path,final String filename, final FileCallBack callback){
        if(TextUtils.isEmpty(url)){
            if(callback!=null){
                callback.onError();
            }
            return;
        }
        GetRequest getRequest=OkGo.get(url);
        getRequest.params(params);
        // The caller chooses both the target folder and the file name.
        getRequest.execute(new FileCallback(path,filename) {
            @Override
            public void onSuccess(Response<File> response) {
                File file=response.body();
                callback.onSuccess(file);
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                callback.onError();
            }

            @Override
            public void downloadProgress(Progress progress){
                super.downloadProgress(progress);
                if(progress.totalSize>0){
                    int loading= (int) (progress.currentSize*100/progress.totalSize);
                    callback.uploadProgress(loading);
                }
            }
        });
    }



    /**
     * post请求
     * @param url
     * @param params
     * @param callback
     */
    public void dowmloadByPost(final String url, final Map<String,String> params, final StringCallBack callback){
        if(TextUtils.isEmpty(url)){
            if(callback!=null){
                callback.onError();
            }
            return;
        }
        PostRequest postRequest=OkGo.post(url);
        // The token is added only when statue is 1. The value stored under "token" wins, and
        // MyApplication.token is used only when nothing is stored. It is written into the caller's
        // own map, so that map must accept puts, and the token stays in it after the call.
        if(MyApplication.statue==1){
            String token= SpUtil.getString("token",MyApplication.token);
            params.put("token",token);
        }

        postRequest.params(params);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                final String msg=response.body();
                try {
                    JSONObject jsonObject=new JSONObject(msg);
                    // Same re-login rule as the GET text request: 403 or 2 triggers it, and the
                    // body is still delivered.
                    if(jsonObject.getInt("code")==403||jsonObject.getInt("code")==2){
                        MyApplication.reLoginAndReload();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onSuccess(msg);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onError();
            }
        });
    }


    /**
     * post请求
     * @param url
     * @param params
     * @param callback
     */
    public void UpdateByPost(final String url, final Map<String,String> params,final Map<String,File> fileMap, final StringCallBack callback){
        if(TextUtils.isEmpty(url)){
            if(callback!=null){
                callback.onError();
            }
            return;
        }
        PostRequest postRequest=OkGo.post(url);
        postRequest.params(params);
        // Multipart is forced even when no file is attached, so the text parameters are always
        // sent as form-data parts.
        postRequest.isMultipart(true);
        if(fileMap!=null){
            // Each map key becomes the form field name of its file part.
            for (Map.Entry<String,File> entry : fileMap.entrySet()){
                postRequest.params(entry.getKey(), entry.getValue());
            }
        }
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String msg=response.body();
                callback.onSuccess(msg);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onError();
            }
        });
    }

    /**
     * post请求
     * @param url
     * @param params
     * @param callback
     */
    public void UpdateByPost(final String url, final Map<String,String> params,final String name,final List<File> fileList, final StringCallBack callback){
        if(TextUtils.isEmpty(url)){
            if(callback!=null){
                callback.onError();
            }
            return;
        }
        PostRequest postRequest=OkGo.post(url);
        postRequest.params(params);
        postRequest.isMultipart(true);
        // With a null name no files are attached at all; otherwise every file in the list is sent
        // under that one field name.
        if(name!=null){
            postRequest.addFileParams(name,fileList);
        }
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String msg=response.body();
                callback.onSuccess(msg);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onError();
            }
        });
    }




    /**
     * post请求文件
     * @param url
     * @param params
     * @param callback
     */
    public void dowmloadByPost(final String url, final Map<String,String> params, final FileCallBack callback){
        if(TextUtils.isEmpty(url)){
            if(callback!=null){
                callback.onError();
            }
            return;
        }
        PostRequest postRequest=OkGo.post(url);
        postRequest.params(params);
        // Same download flow as the GET file request, but sent as POST, with the parameters in the
        // body and OkGo choosing where to save.
        postRequest.execute(new FileCallback() {
            @Override
            public void onSuccess(Response<File> response) {
                File file=response.body();
                callback.onSuccess(file);
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                callback.onError();
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                if(progress.totalSize>0){
                    int loading= (int) (progress.currentSize*100/progress.totalSize);
                    callback.uploadProgress(loading);
                }
            }
        });
    }




}

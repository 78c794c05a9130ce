/*
 * Sends one form-encoded HTTP POST on an AsyncTask and hands the response body, as a string, to a
 * ResultListener on the UI thread. The constructors store the URL and up to three name/value
 * pairs, and make starts the task. After onPostExecute or onCancelled every field is cleared, so
 * one instance serves one request. The listener must be set before the task ends, because both
 * callbacks call it without a null check. cancel marks the task cancelled and aborts the HttpPost
 * in flight so a blocked network call ends early.
 */
package tv.melsator.melsator;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class RequestMaker {

    private HttpPost mHttpPost;
    private RequestAsyncTask mTask;
    private ResultListener mResultListener;
    /**
     * A pair is sent only if its name is non-null. Constructors taking fewer pairs leave the rest
     * null, so those pairs are skipped.
     */
    private String mUrl, mParam1, mValue1, mParam2, mValue2, mParam3, mValue3;

    RequestMaker(String url, String param1, String value1, String param2, String value2, String param3, String value3) {
        mUrl = url;
        mParam1 = param1;
        mValue1 = value1;
        mParam2 = param2;
        mValue2 = value2;
        mParam3 = param3;
        mValue3 = value3;
    }

    RequestMaker(String url, String param1, String value1, String param2, String value2) {
        mUrl = url;
        mParam1 = param1;
        mValue1 = value1;
        mParam2 = param2;
        mValue2 = value2;
    }

    RequestMaker(String url, String param1, String value1) {
        mUrl = url;
        mParam1 = param1;
        mValue1 = value1;
    }

    RequestMaker(String url) {
        mUrl = url;
    }

    public void make() {
        mTask = new RequestAsyncTask();
        // execute runs doInBackground on a worker thread, then delivers onPostExecute or
        // onCancelled on the UI thread.
        mTask.execute();
    }

    public void cancel() {
        // The listener then hears onCancelled, not onResult.
        if (mTask != null) {
            // false leaves the worker uninterrupted; the abort below unblocks it instead.
            mTask.cancel(false);
        }
        // Read once: onPostExecute may clear the field before the thread below runs.
        final HttpPost post = mHttpPost;
        if (post != null) {
            // abort runs on its own thread so cancel returns without waiting on the connection to
            // shut down.
            new Thread() {
                @Override
                public void run() {
                    post.abort();
                }
            }.start();
        }
    }

    public void setResultListener(ResultListener iResultListener) {
        mResultListener = iResultListener;
    }

    public HttpPost getPostObject() {
        // Null before the worker creates the request and after either callback clears it.
        return mHttpPost;
    }

    private class RequestAsyncTask extends AsyncTask<Void, Void, Boolean>
    {
        InputStream inputStream = null;
        String result = null;

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Pairs go in the order 1, 2, 3; with none set, the body is empty.
            ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
            try {
                HttpClient httpClient = new DefaultHttpClient();
                if(mParam1 != null)
                    param.add(new BasicNameValuePair(mParam1, mValue1));
                if(mParam2 != null)
                    param.add(new BasicNameValuePair(mParam2, mValue2));
                if(mParam3 != null)
                    param.add(new BasicNameValuePair(mParam3, mValue3));
                mHttpPost = new HttpPost(mUrl);
                mHttpPost.setEntity(new UrlEncodedFormEntity(param));
                HttpResponse httpResponse = httpClient.execute(mHttpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                // Only the stream is taken here; the body is read in the next block. A failure at
                // any earlier step returns false and leaves result null.
                inputStream = httpEntity.getContent();
            }
            catch(UnsupportedEncodingException e) {
                Log.e("UnsupportedEncodingException", e.toString());
                e.printStackTrace();
                return false;
            }
            catch(ClientProtocolException e) {
                Log.e("ClientProtocolException", e.toString());
                e.printStackTrace();
                return false;
            }
            catch(IllegalStateException e) {
                Log.e("IllegalStateException", e.toString());
                e.printStackTrace();
                return false;
            }
            catch(IOException e) {
                Log.e("IOException", e.toString());
                e.printStackTrace();
                return false;
            }

            try {
                BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
                StringBuilder sBuilder = new StringBuilder();
                String line = null;
                while ((line = bReader.readLine()) != null) {
                    // A "\n" follows each line, so the result always ends with a newline: a body
                    // "a\r\nb" becomes "a\nb\n".
                    sBuilder.append(line + "\n");
                }
                inputStream.close();
                result = sBuilder.toString();
            } catch(Exception e) {
                Log.e("StringBuilding & BufferedReader", "Error converting result " + e.toString());
                // Any read failure, including one caused by abort, returns false with result still
                // null.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the UI thread; result is null whenever success is false.
            mResultListener.onResult(success, result);

            // Clearing drops the listener and request so this object no longer holds them after
            // delivery.
            mHttpPost = null;
            mResultListener = null;
            mUrl = null;
            mParam1 = null;
            mValue1 = null;
            mParam2 = null;
            mValue2 = null;
            mParam3 = null;
            mValue3 = null;
        }

        @Override
        protected void onCancelled() {
            // Once cancel has been called, AsyncTask calls this instead of onPostExecute, even if
            // the worker has already finished.
            mResultListener.onCancelled();

            mHttpPost = null;
            mResultListener = null;
            mUrl = null;
            mParam1 = null;
            mValue1 = null;
            mParam2 = null;
            mValue2 = null;
            mParam3 = null;
            mValue3 = null;
        }
    }

    /**
     * For each started task, AsyncTask calls exactly one of these: onResult through onPostExecute
     * or onCancelled through onCancelled.
     */
    interface ResultListener {
        void onResult(boolean successful, String result);
        void onCancelled();
    }
}

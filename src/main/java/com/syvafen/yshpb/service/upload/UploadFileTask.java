/*
 * Uploads one file as a multipart POST through runTask and reports start, progress, success,
 * cancel and errors to a listener, plus failure messages to an optional Handler. The post params
 * become one JSON text field sent beside the file part. Cancelling sets a volatile flag, which the
 * progress callback checks while bytes are written. The timeout only runs if setTimer and
 * setTimeoutTask are both called before startTimeoutTimer.
 */
package com.syvafen.yshpb.service.upload;

import android.os.Handler;

import com.syvafen.yshpb.logic.upload.IHttpListener;
import com.syvafen.yshpb.service.threadpool.TaskObject;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UploadFileTask implements TaskObject {
    private static final String CHARSET = "utf-8";

    private IHttpListener httpListener;
    public Handler handler;

    private String httpUrl;
    // 标识
    private int reqType;
    private int responseCode;

    private String filePath;
    /**
     * Volatile because cancelTask or onCancelTask may run on another thread while the upload
     * thread reads it.
     */
    private volatile boolean canceled = false;
    private long breakpoint = 0;
    private boolean isUploadSuccess = false;
    /**
     * 30 000 ms, used both as the connection timeout and as the delay of the timeout timer.
     */
    private int timeout = 30 * 1000;
    private Timer timer;
    private TimerTask timerTask;

    private ArrayList<NameValuePair> postParams = null;

    public UploadFileTask() {
    }

    public UploadFileTask(IHttpListener httpListener, String httpUrl, String filePath) {
        this.httpListener = httpListener;
        this.httpUrl = httpUrl;
        this.filePath = filePath;
    }

    public ArrayList<NameValuePair> getPostParams() {
        return postParams;
    }

    public void addPostParams(String key, String value) {
        if (postParams == null) {
            postParams = new ArrayList<NameValuePair>();
        }

        // Appending an empty string turns a null value into the text "null" rather than storing
        // null.
        postParams.add(new BasicNameValuePair(key, value + ""));
    }

    /**
     * Calls the start callback, then uploads, then calls the success callback only on a 200 reply.
     * Each failure is sorted by type into a listener callback or a Handler message.
     */
    public void runTask() {
        try {
            isUploadSuccess = false;
            startUploadCallback();
            String result = connetionProcess();
            // Reached only when connetionProcess returned normally, after a 200 reply.
            if (isUploadSuccess) {
                successUploadCallback(result);
            }
        } catch (SecurityException se) {
            // A SecurityException is reported as HTTP_FAILED, the same message as a socket error.
            handlerSocketException(se);
        } catch (InterruptedIOException e) {
            // An interrupted read after cancel reports cancellation; otherwise message 500 is
            // sent.
            if (canceled) {
                canceledCallback();
            } else {
                handlerException(e);
            }
        } catch (InterruptedException e) {
            if (canceled) {
                canceledCallback();
            } else {
                handlerException(e);
            }
        } catch (SocketException e) {
            handlerSocketException(e);
        } catch (IOException e) {
            handlerException(e);
        } catch (Exception e) {
            handlerException(e);
        } catch (Error e) {
            // An Error goes to the listener's onError with responseCode, which this class leaves
            // at 0.
            setError(responseCode, e.toString());
        }
    }

    public void setBreakPoint(long breakpoint) {
        this.breakpoint = breakpoint;
    }

    public long getBreakPoint() {
        return breakpoint;
    }

    public void cancelTask() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Sends HTTP_SER_ERROR with arg1 set to reqType and arg2 set to 0; the exception itself is not
     * passed on.
     */
    private void handlerException(final Exception e) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(IHttpListener.HTTP_SER_ERROR,
                    reqType, 0, null));
        }
    }

    private void handlerSocketException(final Exception e) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(
                    IHttpListener.HTTP_FAILED, reqType, 0, null));
        }
    }

    /**
     * Each param becomes a key in one JSON object, for example {"from":"2","event_id":"7"}. That
     * object is sent as one text part.
     */
    private String connetionProcess() throws Exception, Error {
        File file = new File(filePath);
        String result = "";
        // 创建一个post方法的实例
        PostMethod filePost = new PostMethod(httpUrl);
        // 请求参数格式为：{参数名=参数值}
        JSONObject obj = new JSONObject();
        if (postParams != null && !postParams.isEmpty()) {
            for (NameValuePair nameValuePair : postParams) {
                obj.put(nameValuePair.getName(), nameValuePair.getValue());
            }
        }
        // The first part is the text field "fileParams" in UTF-8, and the second is the file under
        // the name "Filedata".
        Part[] parts = {
                new StringPart("fileParams", obj.toString(), CHARSET),
                new FilePart("Filedata", file) };

        // 根据请求参数列表，总大小，请求方式创建请求实体
        long fileLen = file.length();
        ProgressMultipartEntity mulentity = new ProgressMultipartEntity(
                parts, filePost.getParams());
        mulentity.setProgressListener(new ProgressMultipartEntity.ProgressListener() {

            @Override
            public void transferred(long num) {
                // The flag is checked on each progress report, so a cancel takes effect during the
                // next write. The listener hears of it here, and the RuntimeException then breaks
                // off the transfer.
                if (canceled) {
                    canceledCallback();
                    throw new RuntimeException();
                }
                setDataLength(num, fileLen);
            }
        });
        // 将请求实体设置到POST请求中
        filePost.setRequestEntity(mulentity);
        HttpClient client = new HttpClient();
        client.getHttpConnectionManager().getParams()
                .setConnectionTimeout(timeout);
        try {
            // Blocks until the server replies or the connection fails. The body is read before the
            // status check, so it is read even for a failed status.
            int status = client.executeMethod(filePost);
            byte[] bytes = filePost.getResponseBody();
            if (status == 200) {
                result = new String(bytes);

            } else {
                // Any other status, 404 or 500, fails as an IOException: message 500.
                throw new IOException("HTTP status " + status);
            }
        } finally {
            // Returns the connection whether the status check passes or throws.
            filePost.releaseConnection();
        }
        // Set only after a 200 reply; runTask calls the success callback only when this is true.
        isUploadSuccess = true;
        return result;
    }

    public void test() {
    }

    private void setError(int failType, String error) {
        if (httpListener != null) {
            httpListener.onError(failType, error);
        }
    }

    private void canceledCallback() {
        if (httpListener != null) {
            httpListener.canceledCallback();
        }
    }

    private void startUploadCallback() {
        if (httpListener != null) {
            httpListener.taskStartCallback();
        }
    }

    private void successUploadCallback(final String result) {
        if (httpListener != null) {
            httpListener.taskSuccessCallback(result);
        }
    }

    public void setDataLength(long getLength, long totalLength) {
        if (httpListener != null) {
            httpListener.onProgressChanged(getLength, totalLength);
        }
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    /**
     * Has the same effect as cancelTask and is the entry point used by the task interface.
     */
    public void onCancelTask() {
        this.canceled = true;
    }

    /**
     * Left empty, so timeout codes from the timer do not reach the listener through this task.
     */
    public void onTaskResponse(int responseCode) {
    }

    public String getHttpUrl() {
        return this.httpUrl;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    public void setTimeoutTask(TimerTask timerTask) {
        this.timerTask = timerTask;
    }

    public void startTimeoutTimer() {
        if (timer != null) {
            // Schedules one run after timeout ms. java.util.Timer throws if timerTask is null or
            // was already scheduled or cancelled.
            timer.schedule(timerTask, timeout);
        }
    }

    public void stopTimeoutTimer() {
        if (timerTask != null) {
            // Stops a pending timeout; it does nothing if the task has already run.
            timerTask.cancel();
        }
    }
}

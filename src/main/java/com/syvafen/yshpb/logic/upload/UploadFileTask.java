/*
 * Uploads one to three local files in a single multipart HTTP POST and reports the outcome through
 * an IHttpListener. runTask drives the flow: it signals start, then connetionProcess builds the
 * parts, posts them with the login cookie and reads the reply. runTask then reports success with
 * the reply text, or routes the thrown failure to onError, to the cancel callback or to an
 * optional Handler message. The canceled flag is shared with other threads and is checked on each
 * progress report so a transfer can stop midway. The timer methods only schedule and cancel a
 * TimerTask supplied by the caller.
 */
package com.syvafen.yshpb.logic.upload;

import android.os.Handler;

import com.syvafen.yshpb.logic.global.EnumCanstant;
import com.syvafen.yshpb.logic.global.ForumLoginInfo;
import com.syvafen.yshpb.service.threadpool.TaskObject;
import com.syvafen.yshpb.util.LogX;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

/**
 * 文件上传任务
 * <功能详细描述>
 * 
 */
public class UploadFileTask implements TaskObject
{
    
    public String address;
    
    /**
     * Written by cancelTask or onCancelTask from another thread and read by the progress listener
     * during the upload, hence volatile, so the change is seen without locking.
     */
    private volatile boolean canceled = false;
    
    private static final String TAG = "===UploadFileTask===";
    
    /**
     * 文件上传接口监听对象 
     */
    private IHttpListener httpListener;
    
    /**
     * Only stored and returned; connetionProcess does not read it, and each FilePart sends its
     * whole file.
     */
    private long breakpoint = 0;
    
    private String[] filePath;
    
    private int reqType;
    
    private Handler handler;
    
    private int responseCode;
    
    private boolean isUploadSuccess = false;
    
    private String httpUrl;
    
    private Timer timer;
    
    private TimerTask timerTask;
    
    public static final String UTF_8 = "utf-8";
    
    /**
     * Compared with MsgFileMode.msgPublic to decide whether the location fields go into the
     * description and which part names the helper methods choose.
     */
    private int msgMode = 1;
    
    /**
     * Decides how many entries of filePath become files in connetionProcess and which form name
     * the second file is sent under.
     */
    private int fileType = 1;
    
    /*定义超时阈值30秒*/
    private static final int TIMEOUT = 30 * 1000;
    
    private static final int UPLOUD_FILE_COUNT = 3;
    
    /**
     * 经度、纬度
     */
    public String longitude, latitude;
    
    public UploadFileTask()
    {
    }
    
    /**
     * 构造函数
     * @param httpListener http监听接口
     * @param httpUrl http地址
     * @param filePath 文件路径
     */
    public UploadFileTask(IHttpListener httpListener, String httpUrl,
        String[] filePath)
    {
        this.httpListener = httpListener;
        this.httpUrl = httpUrl;
        this.filePath = filePath;
    }
    
    public UploadFileTask(IHttpListener httpListener, String httpUrl,
        String[] filePath, int msgMode, int fileType)
    {
        this.httpListener = httpListener;
        this.httpUrl = httpUrl;
        this.filePath = filePath;
        this.msgMode = msgMode;
        this.fileType = fileType;
    }
    
    /**
     * 开始上传任务
     */
    @SuppressWarnings("deprecation")
    @Override
    public void runTask()
    {
        try
        {
            // Reset on each run so that a success from an earlier run is never reported again;
            // connetionProcess sets it to true only after a 200 reply.
            this.isUploadSuccess = false;
            startUploadCallback();
            String response = connetionProcess();
            if (isUploadSuccess)
            {
                successUploadCallback(response);
            }
        }
        catch (SecurityException e)
        {
            // A SecurityException is routed like a socket failure: HTTP_FAILED on the Handler, or
            // onError when there is none.
            handlerSocketException(e);
        }
        catch (InterruptedIOException e)
        {
            // An interrupted read or write, such as a socket timeout, is reported as a cancel or
            // as a socket failure.
            if (canceled)
            {
                canceledCallback();
            }
            else
            {
                handlerSocketException(e);
            }
        }
        catch (InterruptedException e)
        {
            if (canceled)
            {
                canceledCallback();
            }
            else
            {
                handlerException(e);
            }
        }
        catch (SocketException e)
        {
            // SocketException and FileNotFoundException are subclasses of IOException, so their
            // catches must come before the IOException one or the code would not compile.
            handlerSocketException(e);
        }
        catch (FileNotFoundException e)
        {
            handlerException(e);
        }
        catch (IOException e)
        {
            handlerException(e);
        }
        catch (Exception e)
        {
            // Also receives the RuntimeException thrown by the progress listener on cancel. With
            // no Handler and canceled set, no error is reported, because canceledCallback has
            // already run.
            handlerException(e);
        }
        catch (Error e)
        {
            // Errors go to the listener's onError; exceptions go to the Handler, or to onError
            // when no Handler is set.
            // responseCode is not assigned in this class, so failType is 0 here.
            setError(responseCode, e.toString());
        }
    }
    
    /**
     * 设置断点上传
     * @param breakpoint
     */
    public void setBreakPoint(long breakpoint)
    {
        this.breakpoint = breakpoint;
    }
    
    /**
     * 返回断点
     * @return 返回断点
     */
    public long getBreakPoint()
    {
        return this.breakpoint;
    }
    
    /**
     * 取消任务
     * <功能详细描述>
     * @see [类、类#方法、类#成员]
     */
    public void cancelTask()
    {
        this.canceled = true;
    }
    
    /**
    * 任务是否被取消
    *  
    * @return boolean
    */
    public boolean isCanceled()
    {
        return this.canceled;
    }
    
    /**
     * 解析异常抛出的信息
     * @param e 异常对象
     */
    private void handlerException(Exception e)
    {
        // A Handler, when set, gets HTTP_SER_ERROR with reqType as arg1 and the exception text as
        // obj. Otherwise onError is called unless the task was canceled, so a cancel is not
        // reported a second time as an error.
        if (handler != null)
        {
            handler.sendMessage(handler.obtainMessage(
                IHttpListener.HTTP_SER_ERROR,
                reqType,
                0,
                e.toString()));
        }
        else if (!canceled)
        {
            setError(reqType, e.toString());
        }
    }
    
    /**
     * Socket异常处理
     * @param e 异常
     */
    private void handlerSocketException(Exception e)
    {
        // Uses the same routing as handlerException, except that the Handler message code is
        // HTTP_FAILED.
        if (handler != null)
        {
            handler.sendMessage(handler.obtainMessage(IHttpListener.HTTP_FAILED,
                reqType,
                0,
                e.toString()));
        }
        else if (!canceled)
        {
            setError(reqType, e.toString());
        }
    }
    
    /**
     * 获取文件描述信息
     * <功能详细描述>
     * @return
     * @see [类、类#方法、类#成员]
     */
    private String getFileDesc()
    {
        // For a msgMode value m other than msgPublic the result is
        // <FileRequest><bizFlag>m</bizFlag></FileRequest>. In public mode the three location tags
        // are added, and a null field is written as the text null by StringBuffer.
        StringBuffer sb = new StringBuffer("<FileRequest>");
        sb.append("<bizFlag>").append(msgMode).append("</bizFlag>");
        if (msgMode == EnumCanstant.MsgFileMode.msgPublic.getValue())
        {
            sb.append("<longitude>").append(longitude).append("</longitude>");//经度
            sb.append("<latitude>").append(latitude).append("</latitude>");//纬度
            sb.append("<address>").append(address).append("</address>");//地址
        }
        sb.append("</FileRequest>");
        return sb.toString();
    }
    
    /**
     * 获取上传文件的Part
     * <功能详细描述>
     * @param file1
     * @param file2
     * @return
     * @throws FileNotFoundException
     * @see [类、类#方法、类#成员]
     */
    private Part[] getUploadFilePart(File file1, File file2)
        throws FileNotFoundException
    {
        Part[] parts = null;
        
        //文件路径
        if (filePath == null)
        {
            return parts;
        }
        //分为图片、语音、视频及组合等情况
        parts = new Part[filePath.length + UPLOUD_FILE_COUNT - 1];
        if (fileType == EnumCanstant.FileType.picture.getValue())
        {
            Part part1 = new FilePart("nail", file1);
            parts[0] = part1;
            if (filePath.length == 2)
            {
                Part part2 = new FilePart("pic", new File(filePath[1]));
                parts[1] = part2;
            }
        }
        else if (fileType == EnumCanstant.FileType.voice.getValue())
        {
            Part part1 = new FilePart("voice", file1);
            parts[0] = part1;
        }
        else if (fileType == EnumCanstant.FileType.video.getValue())
        {
            Part part1 = new FilePart("video", file1);
            parts[0] = part1;
        }
        else if (fileType == EnumCanstant.FileType.picAndVoice.getValue())
        {
            Part part1 = new FilePart("pic", file1);
            Part part2 = new FilePart("voice", file2);
            parts[0] = part1;
            parts[1] = part2;
            if (filePath.length == 3)
            {
                Part part3 = new FilePart("nail", new File(filePath[2]));
                parts[1] = part3;
            }
        }
        else if (fileType == EnumCanstant.FileType.picAndVideo.getValue())
        {
            Part part1 = new FilePart("nail", file1);
            Part part2 = new FilePart("video", file2);
            parts[0] = part1;
            parts[1] = part2;
        }
        return parts;
    }
    
    /**
     * 获取上传文件的Part
     * <功能详细描述>
     * @param file1
     * @param file2
     * @param file3
     * @return
     * @throws FileNotFoundException
     * @see [类、类#方法、类#成员]
     */
    private Part[] getUploadFilePart(File file1, File file2, File file3)
        throws FileNotFoundException
    {
        Part[] parts = null;
        
        //文件路径
        if (filePath == null)
        {
            return parts;
        }
        //分为图片、语音、视频及组合等情况
        parts = new Part[filePath.length + UPLOUD_FILE_COUNT - 2];
        if (fileType == EnumCanstant.FileType.picture.getValue())
        {
            //公开和隐藏文件要区分对待，传输的key不一样
            if (msgMode == EnumCanstant.MsgFileMode.msgPublic.getValue())
            {
                //公开文件直接上传文件
                Part part1 = new FilePart("pic", file1);
                parts[0] = part1;
            }
            else
            {
                //隐藏文件要上传两个文件）
                Part part1 = new FilePart("Filedata", file1);
                parts[0] = part1;
                if (filePath.length == 2)
                {
                    Part part2 = new FilePart("pic", file2);
                    parts[1] = part2;
                }
                
            }
        }
        else if (fileType == EnumCanstant.FileType.voice.getValue())
        {
            Part part1 = new FilePart("voice", file1);
            parts[0] = part1;
        }
        else if (fileType == EnumCanstant.FileType.video.getValue())
        {
            Part part1 = new FilePart("video", file1);
            parts[0] = part1;
        }
        else if (fileType == EnumCanstant.FileType.picAndVoice.getValue())
        {
            Part part1 = new FilePart("pic", file1);
            Part part2 = new FilePart("voice", file2);
            Part part3 = new FilePart("nail", file3);
            parts[0] = part1;
            parts[1] = part2;
            parts[2] = part3;
        }
        else if (fileType == EnumCanstant.FileType.picAndVideo.getValue())
        {
            //公开和隐藏文件要区分对待，传输的key不一样
            Part part1 = null;
            if (msgMode == EnumCanstant.MsgFileMode.msgPublic.getValue())
            {
                part1 = new FilePart("pic", file1);
            }
            else
            {
                part1 = new FilePart("nail", file1);
            }
            Part part2 = new FilePart("video", file2);
            parts[0] = part1;
            parts[1] = part2;
        }
        return parts;
    }
    
    /**
     * HTTP POST 连接处理
     * @throws Error 
     * @throws Exception 
     */
    @SuppressWarnings("deprecation")
    private String connetionProcess()
        throws Exception, Error
    {
        String content = "";
        File file1 = null, file2 = null, file3 = null;
        // Only a filePath of exactly three entries yields files for picAndVoice; any other length
        // leaves all three null.
        if (fileType == EnumCanstant.FileType.picAndVoice.getValue())
        {
            if (filePath != null && filePath.length == 3)
            {
                file1 = new File(filePath[0]);
                file2 = new File(filePath[1]);
                file3 = new File(filePath[2]);
            }
        }
        else if (fileType == EnumCanstant.FileType.picAndVideo.getValue())
        {
            // picAndVideo uses the first two entries, so filePath needs at least two of them.
            if (filePath != null)
            {
                file1 = new File(filePath[0]);
                file2 = new File(filePath[1]);
            }
        }
        else if (fileType == EnumCanstant.FileType.picture.getValue())
        {
            if (filePath != null)
            {
                // With two paths a picture gets file1 and file2; any other length uses only the
                // first path.
                if (filePath.length == 2)
                {
                    file1 = new File(filePath[0]);
                    file2 = new File(filePath[1]);
                }
                else
                {
                    file1 = new File(filePath[0]);
                }
            }
        }
        else
        {
            // Voice, video and any other type read only the first path.
            file1 = new File(filePath[0]);
        }
        final long fileLen;//文件长度
        
        String fileDesc = getFileDesc();
        LogX.getInstance().i(TAG, fileDesc);
        PostMethod filePost = null;
        Part[] parts = null;
        // Total passed to the progress listener: the lengths of all files sent.
        fileLen =
            file1.length() + (file2 != null ? file2.length() : 0) + (file3 != null ? file3.length() : 0);
        filePost = new PostMethod(httpUrl);
        // file1 goes out as Filedata, with hash and uid; a second and third file follow under the
        // names getUploadFilePart gives them. The description is logged but is not a request part.
        parts = new Part[3 + (file2 != null ? 1 : 0) + (file3 != null ? 1 : 0)];
        StringPart part1 =
            new StringPart("hash", ForumLoginInfo.getUploadhash(), UTF_8);
        StringPart part2 =
            new StringPart("uid", ForumLoginInfo.getLoginUserId(), UTF_8);
        FilePart part3 = new FilePart("Filedata", file1);
        parts[0] = part3;
        parts[1] = part1;
        parts[2] = part2;
        if (file2 != null)
        {
            // A picture sends pic and picAndVoice sends voice; picAndVideo falls through to the
            // last choice and sends video.
            parts[3] = new FilePart(fileType == EnumCanstant.FileType.picture.getValue() ? "pic"
                : fileType == EnumCanstant.FileType.picAndVoice.getValue() ? "voice" : "video", file2);
        }
        if (file3 != null)
        {
            // file3 is set only for picAndVoice, so this slot holds its thumbnail under the name
            // nail.
            parts[4] = new FilePart("nail", file3);
        }
        ProgressMultipartEntity mulentity =
            new ProgressMultipartEntity(parts, filePost.getParams());
        mulentity.setProgressListener(new ProgressMultipartEntity.ProgressListener()
        {
            
            @Override
            public void transferred(long num)
            {
                // The exception aborts the request while bytes are being written. It leaves
                // connetionProcess through the finally block and reaches runTask's catch for
                // Exception.
                if (canceled)
                {
                    canceledCallback();
                    throw new RuntimeException();
                }
                setDataLength(num, fileLen);
            }
        });
        filePost.setRequestEntity(mulentity);
        HttpClient client = new HttpClient();
        
        // The connect phase and each socket read are limited to 30 seconds.
        client.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
        client.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT);
        // Cookie handling is switched off, so HttpClient's cookie policy does not manage cookies
        // and the Cookie header set by hand below is sent as given.
        filePost.getParams().setCookiePolicy(CookiePolicy.IGNORE_COOKIES);
        filePost.setRequestHeader("Cookie", ForumLoginInfo.getLoginCookie());
        int status;
        byte[] resData;
        // The body is read inside the try, before the finally releases the connection, whether the
        // call returns or throws.
        try
        {
            status = client.executeMethod(filePost);
            resData = filePost.getResponseBody();
        }
        finally
        {
            filePost.releaseConnection();
        }
        // Only a 200 reply counts as success. A non-200 reply is reported as a failure.
        if (status == 200)
        {
            // new String decodes with the platform default charset, not with UTF_8.
            content = new String(resData);
        }
        else
        {
            throw new IOException("HTTP status " + status);
        }
        LogX.getInstance().i(TAG, "result === " + content);
        this.isUploadSuccess = true;
        return content;
        
    }
    
    /**
     * 上传错误回调
     * @param reqType 请求类型
     * @param info 详细信息
     */
    private void setError(int reqType, String info)
    {
        // failType receives reqType, which is not assigned in this class, so it is 0 on these
        // paths.
        if (httpListener != null)
        {
            httpListener.onError(reqType, info);
        }
    }
    
    /**
     * 上传取消回调
     */
    private void canceledCallback()
    {
        if (httpListener != null)
        {
            httpListener.canceledCallback();
        }
    }
    
    /**
     * 开始上传回调
     */
    private void startUploadCallback()
    {
        if (httpListener != null)
        {
            httpListener.taskStartCallback();
        }
    }
    
    /**
     * 上传成功回调
     * @param response 数据
     */
    private void successUploadCallback(String response)
    {
        if (httpListener != null)
        {
            httpListener.taskSuccessCallback(response);
        }
    }
    
    /**
     * 设置处理数据长度
    * @param getLenth收到数据长度
    * @param totalLength总的数据长度
     */
    public void setDataLength(long getLenth, long totalLength)
    {
        if (httpListener != null)
        {
            httpListener.onProgressChanged(getLenth, totalLength);
        }
    }
    
    /**
     * 设置http地址
     * <功能详细描述>
     * @param httpUrl
     * @see [类、类#方法、类#成员]
     */
    public void setHttpUrl(String httpUrl)
    {
        this.httpUrl = httpUrl;
    }
    
    /****************************************************************************
    * 以下为需要的接口
    *****************************************************************************/
    
    @Override
    public void onCancelTask()
    {
        // Has the same effect as cancelTask. The flag is acted on only while bytes are being sent,
        // or in the catches of runTask.
        this.canceled = true;
    }
    
    public String getHttpUrl()
    {
        return httpUrl;
    }
    
    private void setTimeOut()
    {
        if (handler != null)
        {
            // HTTP_TIMEOUT goes only to a Handler; without one, onTaskResponse reports nothing.
            handler.sendMessage(handler.obtainMessage(IHttpListener.HTTP_TIMEOUT,
                reqType,
                0,
                null));
        }
    }
    
    public void setTimer(Timer timer)
    {
        this.timer = timer;
    }
    
    @Override
    public void setTimeoutTask(TimerTask timeoutTask)
    {
        this.timerTask = timeoutTask;
    }
    
    @Override
    public void startTimeoutTimer()
    {
        if (timer != null)
        {
            // Runs timerTask once after 30 seconds. A java.util.TimerTask can be scheduled only
            // once, so a second call with the same task throws IllegalStateException.
            timer.schedule(timerTask, TIMEOUT);
        }
    }
    
    @Override
    public void stopTimeoutTimer()
    {
        if (timerTask != null)
        {
            // Cancelling prevents a pending run; a run that is already executing is not
            // interrupted.
            timerTask.cancel();
        }
    }
    
    @Override
    public void onTaskResponse(int taskId)
    {
        // Any response is turned into a timeout message; taskId is not read.
        setTimeOut();
    }
    
}

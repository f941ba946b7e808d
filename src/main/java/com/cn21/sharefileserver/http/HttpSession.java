/*
 * Serves one accepted socket connection for a LAN file-sharing service. run reads the request line
 * and headers through decodeRequest, then takes one of three paths. If a non-empty "command"
 * header is present, it dispatches a numbered command to FileOperations and replies with
 * URL-encoded JSON. Otherwise a POST body is saved as a file under the sd-card root, and any other
 * request streams the file named by the filefullpath query parameter. Every reply goes through
 * sendResponse2, which writes an HTTP/1.0 header block with Connection: close and then closes the
 * socket's output stream, so each session answers at most once. sendErrorResponse throws
 * InterruptedException after replying so that callers stop processing.
 */
package com.cn21.sharefileserver.http;

import com.cn21.sharefileserver.ServerManager;
import com.cn21.sharefileserver.operation.FileOperations;
import com.cn21.sharefileserver.bean.FileResponseData;
import com.cn21.sharefileserver.bean.ResponseInfo;
import com.cn21.sharefileserver.util.AppUtils;
import com.cn21.sharefileserver.util.Config;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Handles a single HTTP connection of the file share server.
 */
public class HttpSession implements Runnable {

    /**
     * Suffix added to every upload target, so saveStream writes to "<path>.tmp". The POST branch
     * also checks that this temporary name stays inside shared storage before any bytes are
     * written.
     */
    private final String tempSuffix;

    /**
     * Owned by this session. run closes it in its finally block, and closing the stream returned
     * by getOutputStream in sendResponse2 also closes the socket, so a second reply cannot reach
     * the client.
     */
    protected Socket clientSocket = null;

    /**
     * Only stores the socket. Nothing is read from it until run is called on the worker thread.
     */
    public HttpSession(Socket clientSocket) {
        tempSuffix = ".tmp";
        this.clientSocket = clientSocket;
    }

    /**
     * Maps a lower-case file extension without its dot to a MIME type. It is static, filled once
     * by the static block and read by serveFile for every session.
     */
    private static java.util.Hashtable mimeTypes = new java.util.Hashtable();

    /** GMT date formatter */
    private static java.text.SimpleDateFormat gmtFrmt;

    static {
        // The table alternates extension and type, separated by spaces and tabs. StringTokenizer's
        // default delimiters include both, so the tokens arrive in pairs such as "css" then
        // "text/css".
        StringTokenizer st = new StringTokenizer(
                "css		text/css "+
                        "js			text/javascript "+
                        "htm		text/html "+
                        "html		text/html "+
                        "txt		text/plain "+
                        "asc		text/plain "+
                        "gif		image/gif "+
                        "jpg		image/jpeg "+
                        "jpeg		image/jpeg "+
                        "png		image/png "+
                        "mp3		audio/mpeg "+
                        "m3u		audio/mpeg-url " +
                        "mp4		video/mp4 " +
                        "pdf		application/pdf " +
                        "doc		application/msword " +
                        "ogg		application/x-ogg " +
                        "zip		application/octet-stream " +
                        "exe		application/octet-stream " +
                        "class		application/octet-stream " );
        // Each pass takes two tokens, first the key and then the value, so the table must hold an
        // even number of tokens.
        while ( st.hasMoreTokens())
            mimeTypes.put( st.nextToken(), st.nextToken());
        // Locale.US keeps day and month names in English whatever the device locale is, which the
        // HTTP Date header expects.
        gmtFrmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        // Pinned to GMT so that the literal 'GMT' suffix in the pattern matches the printed time.
        gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Precedence is fixed: a non-empty command header wins over the method, POST wins over a
     * download, and anything else is treated as a download request.
     */
    @Override
    public void run() {

        // Declared outside the try block so the finally block can close them whatever path returns
        // or throws.
        InputStream is = null;
        BufferedReader reader = null;

        try {

            AppUtils.log("....HTTPSession....... new http .......");
            is = clientSocket.getInputStream();
            // Returning here still runs the finally block, which closes the socket.
            if (is == null) {
                AppUtils.log("....HTTPSession....... is == null.......");
                return;
            }
            // pre receives "method" and "uri", parms the decoded query or form parameters, and
            // headers the request headers keyed by lower-case name.
            Properties pre = new Properties();
            Properties parms = new Properties();
            Properties headers = new Properties();
            Properties files = new Properties();

            is = decodeRequest(is, pre, parms, headers);

            // If the stream ends before the request line is complete, decodeRequest returns null
            // and pre stays empty. method is then null, and the generic catch answers with a 500.
            String method = pre.getProperty("method");
            if (method == null) {
                throw new Exception("method is null");
            }
            String filePath = pre.getProperty("uri");
            // Default byte count for saveStream when Content-Length is missing or cannot be
            // parsed.
            long size = Long.MAX_VALUE;
            String contentLength = headers.getProperty("content-length");
            if (contentLength != null) {
                try {
                    // Parsed as an int, so a length above Integer.MAX_VALUE throws
                    // NumberFormatException and the Long.MAX_VALUE default is kept.
                    size = Integer.parseInt(contentLength.trim());
                } catch (NumberFormatException ex) {
                }
            }
            ResponseInfo responseinfo = null;
            // Integer.valueOf throws on non-numeric text, and the outer catch turns that into a
            // 500 reply instead of a result code.
            String cmdVal = headers.getProperty("command");
            if (!AppUtils.isEmpty(cmdVal)) {
                Integer cmd = Integer.valueOf(cmdVal);

                // Every command needs a clientid header. Without it the client gets result code -1
                // and nothing else runs.
                String clientid = headers.getProperty("clientid");
                if (AppUtils.isEmpty(clientid)) {
                    sendResultCode(-1);
                    AppUtils.log("ResultCode.paramError:-1");
                    return;
                }

                // when client verification is on, only known clients may send commands other than 31 and 32
                if (Config.clientVerifyEnabled && cmd != 31 && cmd != 32) {
                    // Commands 31 and 32 skip this check: 31 registers a client through
                    // notifyHandler, and 32 asks whether one is known.
                    if (!ServerManager.getInstance().userExists(clientid)) {
                        sendResultCode(-12);
                        AppUtils.log("ResultCode.illegalOperate:-12");
                        return;
                    }
                }

                String cloudid = headers.getProperty("cloudid");
                // The header name "homecludid" is used as it stands. A client must send exactly
                // this name for the family check below to pass.
                String homecloudid = headers.getProperty("homecludid");
                ServerManager serverManager = ServerManager.getInstance();
                if (AppUtils.isEmpty(cloudid)) {
                    sendResultCode(-1);
                    AppUtils.log("ResultCode.paramError:-1");
                    return;
                }

                // Result -17 is returned when the server holds no cloud id of its own, so no cloud
                // id from a client can match it.
                if (AppUtils.isEmpty(serverManager.getCloudId())) {
                    sendResultCode(-17);
                    AppUtils.log("ResultCode.clientnoLoginError:-17");
                    return;
                }

                // A matching cloud id skips the family check. A different one is accepted only
                // with a home cloud id that ServerManager reports as a family member. Example: if
                // the server id is "A" and the request carries cloudid "B", the request passes
                // only when homecludid is present and isFamilyMember returns true.
                if (!cloudid.equals(serverManager.getCloudId())) {

                    if (AppUtils.isEmpty(homecloudid)) {
                        sendResultCode(-1);
                        AppUtils.log("ResultCode.paramError:-1");
                        return;
                    }
                    if (!serverManager.isFamilyMember(homecloudid)) {
                        sendResultCode(-18);
                        AppUtils.log("ResultCode.clientnohomecloudError:-18");
                        return;
                    }
                }

                AppUtils.log("....cmd....... cmd:" + cmdVal);
                // Both timestamp and appsignature must be present. The expected signature is built
                // from the command number, the timestamp and a fixed client name, then compared
                // case-insensitively, so upper- and lower-case hex digits both match.
                String timeStamp = headers.getProperty("timestamp");
                String signature = headers.getProperty("appsignature");
                //验证signature
                if (!AppUtils.isEmpty(timeStamp) && !AppUtils.isEmpty(signature)) {
                    // Long.valueOf throws on a non-numeric timestamp, which ends in a 500 reply
                    // rather than -16.
                    String sd = AppUtils.buildSignature(cmd, Long.valueOf(timeStamp), "DEMOCLIENT");
                    if (AppUtils.isEmpty(sd) || !sd.equalsIgnoreCase(signature)) {
                        sendResultCode(-16);
                        AppUtils.log("ResultCode.signatureError:-16");
                        return;
                    }
                }
                else {
                    sendResultCode(-1);
                    AppUtils.log("ResultCode.paramError:-1");
                    return;
                }

                // A command number with no case leaves responseinfo null. No body is sent in that
                // case, and the client only sees the connection close.
                switch (cmd) {
                    case 24:
                        String dirPath = headers.getProperty("dirpath");
                        AppUtils.log("....cmd....... SET_SAVE_DIR:" + dirPath);
                        responseinfo = FileOperations.getInstance().ignoreRequest(dirPath);
                        AppUtils.log("....cmd....... SET_SAVE_DIR:");
                        break;
                    case 25:
                        responseinfo = FileOperations.getInstance().noOp();
                        AppUtils.log("....cmd....... GET_SAVE_DIR:");
                        break;
                    // A negative startindex is ignored and 0 is used. A missing endindex gives -1,
                    // passed to browse as is. An endindex of 0 or less, or below the start, yields
                    // -1 without browsing. Example: startindex=-4, endindex=10 calls browse(path,
                    // 0, 10), while startindex=5, endindex=3 returns -1.
                    case 2:
                        String fullPath = headers.getProperty("filefullpath");
                        String strStartIndex = headers.getProperty("startindex");
                        String strEndIndex = headers.getProperty("endindex");
                        int startIndex = 0;
                        int endIndex = -1;
                        if (strStartIndex != null) {
                            int index = Integer.valueOf(strStartIndex);
                            if (index >= 0) {
                                startIndex = index;
                            }
                        }
                        if (strEndIndex != null) {
                            int index = Integer.valueOf(strEndIndex);
                            if (index <= 0 || index < startIndex) {
                                responseinfo = new ResponseInfo(-1, null, null);
                                // This break leaves the switch with the -1 response, so browse is
                                // not called.
                                break;
                            }
                            endIndex = index;
                        }

                        AppUtils.log("....fullPath....... fullPath:" + (fullPath == null ? "null" : fullPath));
                        responseinfo = FileOperations.getInstance().browse(fullPath, startIndex, endIndex);
                        AppUtils.log("....cmd....... BROWSE_FILES end......");
                        break;
                    case 4:
                        fullPath = headers.getProperty("filefullpath");
                        String fileName = headers.getProperty("filename");
                        dirPath = headers.getProperty("dirpath");
                        String fileMd5 = headers.getProperty("md5");
                        // The full path is built only when filefullpath is empty and both dirpath
                        // and filename are given. A separator is added only if dirpath lacks one,
                        // so "/a" plus "b.txt" and "/a/" plus "b.txt" both give "/a/b.txt".
                        if (AppUtils.isEmpty(fullPath) && !AppUtils.isEmpty(dirPath) && !AppUtils.isEmpty(fileName)) {
                            fullPath = (!dirPath.endsWith(File.separator) ? dirPath + File.separator : dirPath) + fileName;
                        }
                        // The fallback name "<path>.<md5>" matches the name the POST branch builds
                        // before it appends tempSuffix.
                        responseinfo = FileOperations.getInstance().validatePath(fullPath);
                        if (responseinfo.result != 0) {
                            // otherwise look for the file saved under its md5 suffix
                            responseinfo = FileOperations.getInstance().validateTempPath(fullPath + "." + fileMd5);
                        }
                        break;
                    // Commands 5, 9, 7, 6 and 3 each require their path headers to be non-empty
                    // and answer createFailureInfo (-1) otherwise. For copy (9) and move (7),
                    // dirpath is the target parent directory.
                    case 5:
                        fullPath = headers.getProperty("filefullpath");
                        String newFolderName = headers.getProperty("filename");
                        if (AppUtils.isEmpty(fullPath) || AppUtils.isEmpty(newFolderName)) {
                            responseinfo = createFailureInfo();
                        } else {
                            responseinfo = FileOperations.getInstance().createFolder(fullPath, newFolderName);
                            AppUtils.log("....cmd....... CREATE_NEW_FOLD");
                        }
                        break;
                    case 9:
                        String sourceFullPath = headers.getProperty("filefullpath");
                        String targetParentFullPath = headers.getProperty("dirpath");
                        if (AppUtils.isEmpty(sourceFullPath) || AppUtils.isEmpty(targetParentFullPath)) {
                            responseinfo = createFailureInfo();
                        } else {
                            responseinfo = FileOperations.getInstance().copyFileOrDir(sourceFullPath, targetParentFullPath);
                            AppUtils.log("....cmd....... COPY_FILE_OR_FOLD");
                        }
                        break;
                    case 7:
                        sourceFullPath = headers.getProperty("filefullpath");
                        targetParentFullPath = headers.getProperty("dirpath");
                        if (AppUtils.isEmpty(sourceFullPath) || AppUtils.isEmpty(targetParentFullPath)) {
                            responseinfo = createFailureInfo();
                        } else {
                            responseinfo = FileOperations.getInstance().moveFileOrDir(sourceFullPath, targetParentFullPath);
                            AppUtils.log("....cmd....... MOVE_FILE_OR_FOLD");
                        }
                        break;
                    // Calls deleteFile on filefullpath. The log text below does not describe this
                    // call.
                    case 6:
                        fullPath = headers.getProperty("filefullpath");
                        if (AppUtils.isEmpty(fullPath)) {
                            responseinfo = createFailureInfo();
                        } else {
                            responseinfo = FileOperations.getInstance().deleteFile(fullPath);
                            AppUtils.log("....cmd....... RENAME_FILE_OR_FOLDER");
                        }
                        break;
                    case 3:

                        String sourcePath = headers.getProperty("filefullpath");
                        String targetName = headers.getProperty("filename");
                        if (AppUtils.isEmpty(sourcePath) || AppUtils.isEmpty(targetName)) {
                            responseinfo = createFailureInfo();
                        } else {
                            responseinfo = FileOperations.getInstance().renameFile(sourcePath, targetName);
                            AppUtils.log("....cmd....... RENAME_FILE_OR_FOLDER:" + sourcePath + " to:" + targetName);
                        }
                        break;
                    // The user_info_type header is passed straight through, and no presence check
                    // is made here.
                    case 1000:
                        String userinfotype = headers.getProperty("user_info_type");
                        responseinfo = FileOperations.getInstance().userExists(userinfotype);
                        AppUtils.log("....cmd....... Instance.GET_USER_INOF");
                        break;
                    // The diskpath header is passed straight through to getStorageInfo, and a null
                    // value is not rejected here.
                    case 8:
                        String diskid = headers.getProperty("diskpath");
                        responseinfo = FileOperations.getInstance().getStorageInfo(diskid);
                        AppUtils.log("....cmd....... GET_DISK_INFO:");
                        break;
                    case 14:
                        responseinfo = FileOperations.getInstance().notSupported();
                        AppUtils.log("....cmd....... GET_UP_LOAD_FILE_LIST_TASK:");
                        break;
                    // All four headers are required, or the result is -1. A token that does not
                    // match the cached Config.bindInfo token triggers one refreshBindInfo call
                    // before the check is repeated. With no bind info after that the result is -5,
                    // a mismatch gives -12, and a match calls checkUploadFile with dpath parsed as
                    // a long. A non-numeric dpath throws and ends in a 500.
                    case 10:
                        String taskid = headers.getProperty("up_load_fileid");
                        String taskname = headers.getProperty("up_load_filename");
                        String dpath = headers.getProperty("up_load_parentid");
                        String token = headers.getProperty("token");
                        if (!AppUtils.isEmpty(taskid) && !AppUtils.isEmpty(taskname) && !AppUtils.isEmpty(dpath) && !AppUtils.isEmpty(token)) {
                            //包含 token验证
                            if (Config.bindInfo == null || AppUtils.isEmpty(Config.bindInfo.accessToken) || !token.equals(Config.bindInfo.accessToken)) {
                                AppUtils.log("START_UP_LOAD_FILE_TASK Utils.getAndDoWithNewBindInfo");
                                AppUtils.refreshBindInfo();
                            }

                            //检查bind
                            if (Config.bindInfo != null && !AppUtils.isEmpty(Config.bindInfo.accessToken)) {

                                if (!token.equals(Config.bindInfo.accessToken)) {
                                    AppUtils.log("START_UP_LOAD_FILE_TASK ResultCode.illegalOperate");
                                    responseinfo = new ResponseInfo(-12);
                                } else {
                                    AppUtils.log("START_UP_LOAD_FILE_TASK addUpLoadTask");
                                    responseinfo = FileOperations.getInstance().checkUploadFile(Long.valueOf(dpath), taskname, taskid);
                                }
                            } else {
                                AppUtils.log("START_UP_LOAD_FILE_TASK ResultCode.deviceNotBindError");
                                responseinfo = new ResponseInfo(-5);
                            }

                            AppUtils.log("....cmd....... START_UP_LOAD_FILE_TASK,result:");
                        } else {
                            AppUtils.log("START_UP_LOAD_FILE_TASK ResultCode.paramError");
                            responseinfo = new ResponseInfo(-1, "param error");
                        }
                        break;
                    // Same token and bind sequence as command 10, but only up_load_fileid and
                    // token are required. On a match it calls removeTask.
                    case 11:
                        token = headers.getProperty("token");
                        taskid = headers.getProperty("up_load_fileid");
                        if (!AppUtils.isEmpty(taskid) &&!AppUtils.isEmpty(token)) {
                            //包含 token验证
                            if (Config.bindInfo == null || AppUtils.isEmpty(Config.bindInfo.accessToken) || !token.equals(Config.bindInfo.accessToken)) {
                                AppUtils.log("PAUSE_UP_LOAD_FILE_TASK Utils.getAndDoWithNewBindInfo");
                                AppUtils.refreshBindInfo();
                            }

                            //检查bind
                            if (Config.bindInfo != null && !AppUtils.isEmpty(Config.bindInfo.accessToken)) {

                                if (!token.equals(Config.bindInfo.accessToken)) {
                                    AppUtils.log("PAUSE_UP_LOAD_FILE_TASK ResultCode.illegalOperate");
                                    responseinfo = new ResponseInfo(-12);
                                } else {
                                    AppUtils.log("PAUSE_UP_LOAD_FILE_TASK pauseUpLoadTask");
                                    responseinfo = FileOperations.getInstance().removeTask(taskid);
                                }

                            } else {
                                AppUtils.log("PAUSE_UP_LOAD_FILE_TASK ResultCode.deviceNotBindError");
                                responseinfo = new ResponseInfo(-5);
                            }

                            AppUtils.log("....cmd....... PAUSE_UP_LOAD_FILE_TASK,result:");

                        } else {
                            AppUtils.log("PAUSE_UP_LOAD_FILE_TASK ResultCode.paramError");
                            responseinfo = new ResponseInfo(-1, "param error");
                        }
                        break;
                    // Same token and bind sequence as command 11. On a match it calls stopTask
                    // with the task id.
                    case 13:
                        taskid = headers.getProperty("up_load_fileid");
                        token = headers.getProperty("token");
                        if (!AppUtils.isEmpty(taskid) && !AppUtils.isEmpty(token)) {
                            //包含 token验证
                            if (Config.bindInfo == null || AppUtils.isEmpty(Config.bindInfo.accessToken) || !token.equals(Config.bindInfo.accessToken)) {
                                AppUtils.log("RESUMEUPLOADFILETASK Utils.getAndDoWithNewBindInfo");
                                AppUtils.refreshBindInfo();
                            }

                            //检查bind
                            if (Config.bindInfo != null && !AppUtils.isEmpty(Config.bindInfo.accessToken)) {

                                if (!token.equals(Config.bindInfo.accessToken)) {
                                    AppUtils.log("RESUMEUPLOADFILETASK ResultCode.illegalOperate");
                                    responseinfo = new ResponseInfo(-12);
                                } else {
                                    AppUtils.log("RESUMEUPLOADFILETASK resumeUpLoadTask");
                                    responseinfo = FileOperations.getInstance().stopTask(taskid);
                                }

                            } else {
                                AppUtils.log("RESUMEUPLOADFILETASK ResultCode.deviceNotBindError");
                                responseinfo = new ResponseInfo(-5);
                            }

                            AppUtils.log("....cmd....... RESUME_UP_LOAD_FILE_TASK,result:");

                        } else {
                            AppUtils.log("RESUMEUPLOADFILETASK ResultCode.paramError");
                            responseinfo = new ResponseInfo(-1, "param error");
                        }
                        break;
                    // Same token and bind sequence as command 11. On a match it calls
                    // deleteUploadTask with the task id.
                    case 12:
                        taskid = headers.getProperty("up_load_fileid");
                        token = headers.getProperty("token");
                        if (!AppUtils.isEmpty(taskid) && !AppUtils.isEmpty(token)) {
                            //包含 token验证
                            if (Config.bindInfo == null || AppUtils.isEmpty(Config.bindInfo.accessToken) || !token.equals(Config.bindInfo.accessToken)) {
                                AppUtils.log("DELETEUPLOADFILETASK Utils.getAndDoWithNewBindInfo");
                                AppUtils.refreshBindInfo();
                            }

                            //检查bind
                            if (Config.bindInfo != null && !AppUtils.isEmpty(Config.bindInfo.accessToken)) {

                                if (!token.equals(Config.bindInfo.accessToken)) {
                                    AppUtils.log("DELETEUPLOADFILETASK ResultCode.illegalOperate");
                                    responseinfo = new ResponseInfo(-12);
                                } else {
                                    responseinfo = FileOperations.getInstance().deleteUploadTask(taskid);
                                }

                            } else {
                                AppUtils.log("DELETEUPLOADFILETASK ResultCode.deviceNotBindError");
                                responseinfo = new ResponseInfo(-5);
                            }

                            AppUtils.log("....cmd....... DELETE_UP_LOAD_FILE_TASK,result:");

                        } else {
                            AppUtils.log("DELETEUPLOADFILETASK ResultCode.paramError");
                            responseinfo = new ResponseInfo(-1, "param error");
                        }
                        break;
                    // Both names go to setDeviceName unchecked, so missing headers arrive there as
                    // null.
                    case 30:
                        String curDiskName = headers.getProperty("curdiskname");
                        String newDiskName = headers.getProperty("newdiskname");
                        AppUtils.log("....cmd....... MODIFY_DISK_NAME:curDiskName:"+curDiskName+"to:"+newDiskName);
                        responseinfo = FileOperations.getInstance().setDeviceName(curDiskName,newDiskName);
                        break;
                    // Succeeds only when the client header equals the fixed client name. It then
                    // passes clientid to notifyHandler, which is why this command is exempt from
                    // the client verification above. A missing or different client header gives
                    // -12.
                    case 31:
                        String params_client = headers.getProperty("client");
                        if (params_client!=null) {
                            if (params_client.equals("DEMOCLIENT")) {
                                //返回自己成功
                                ServerManager.getInstance().notifyHandler(clientid);
                                responseinfo = new ResponseInfo(0,null,null);
                            }
                            else {
                                //非我们的设备
                                responseinfo = new ResponseInfo(-12,null,null);
                            }
                        } else {
                            //参数错误
                            responseinfo = new ResponseInfo(-12,null,null);
                        }
                        break;

                    // Uses the same client-name test as 31, but its result reports whether
                    // ServerManager already knows clientid, and it registers nothing.
                    case 32:
                        //checkUser
                        String params_client2 = headers.getProperty("client");
                        if (params_client2!=null) {
                            if (params_client2.equals("DEMOCLIENT")) {
                                if (ServerManager.getInstance().userExists(clientid)) {
                                    responseinfo = new ResponseInfo(0,null,null);
                                }
                                else {
                                    responseinfo = new ResponseInfo(-12,null,null);
                                }
                            }
                            else {
                                responseinfo = new ResponseInfo(-12,null,null);
                            }
                        }
                        else {
                            responseinfo = new ResponseInfo(-12,null,null);
                        }
                        break;

                    default:
                        break;
                }

                // A null result returns without writing a reply, and the finally block just closes
                // the connection.
                if (responseinfo != null) {
                    AppUtils.log("....cmd....... responseinfo:"+ responseinfo);
                } else {
                    AppUtils.log("....cmd....... responseinfo is null");
                    return;
                }

                // disableHtmlEscaping keeps characters such as '<', '>' and '=' literal in the
                // JSON. sendTextResponse then URL-encodes the whole string anyway.
                sendTextResponse(new GsonBuilder().disableHtmlEscaping().create().toJson(responseinfo));
                return;
            }

            // Default result object for the POST branch, filled in only by the checks below.
            ResponseInfo responseInfo = new ResponseInfo();
            if ("POST".equalsIgnoreCase(method)) {

                // The upload target is dirpath plus a separator if missing plus filename. The
                // bytes go to that path, then "." and the md5 if one is given, then tempSuffix.
                // Example: dirpath "/d", filename "a.jpg" and md5 "ff" write "/d/a.jpg.ff.tmp".
                String filename = headers.getProperty("filename");
                String dirPath = headers.getProperty("dirpath");
                String md5 = headers.getProperty("md5");
                AppUtils.log("server dirPath:"+dirPath+"fileName:"+filename);

                if (!dirPath.endsWith(File.separator)) {
                    dirPath += File.separator;
                }

                String savePath =  dirPath+filename;
                if (savePath != null && !savePath.isEmpty()){

                    String saveTempPath = savePath + (AppUtils.isEmpty(md5) ? "" : ("." + md5));
                    // Both names are compared as canonical paths, so ".." segments and symbolic
                    // links are resolved before the prefix test. A target outside the sd-card root
                    // gets -12, and nothing is read from the body.
                    if (!isInSharedStorage(savePath) || !isInSharedStorage(saveTempPath + tempSuffix)) {
                        sendResultCode(-12);
                        AppUtils.log("ResultCode.illegalOperate:-12");
                        return;
                    }
                    // Reads exactly the Content-Length byte count from the same stream
                    // decodeRequest left positioned at the body. It returns the temporary path, or
                    // null after a write failure.
                    String ret = saveStream(is, size, saveTempPath);

                    // Result -111 covers both a failed write (null) and a temporary file that does
                    // not exist afterwards.
                    if (ret != null && !ret.isEmpty()){
                        File fp = new File(ret);
                        boolean isExist = fp.exists();
                        if (isExist){
                            // resolveSavedPath receives the temporary file and the intended path.
                            // Its returned name is the one reported to the client.
                            String name = AppUtils.resolveSavedPath(ret, savePath);
                            responseInfo.result = 0;
                            FileResponseData fileResponseData = new FileResponseData();
                            fileResponseData.filefullpath = name;
                            // content holds the FileResponseData as a JSON string, so the reply is
                            // JSON nested inside a JSON string field.
                            responseInfo.content = new Gson().toJson(fileResponseData);
                            AppUtils.log("server save ok :"+responseInfo.content);
                        } else {
                            responseInfo.result = -111;
                            AppUtils.log("server File fp = new File :fp.exists not exist");
                        }
                    }else {
                        responseInfo.result = -111;
                        AppUtils.log("server savePath == null || savePath.isEmpty");
                    }

                    // Plain Gson is used here, so unlike command replies HTML-sensitive characters
                    // are escaped before URL encoding.
                    sendTextResponse(new Gson().toJson(responseInfo));
                }
                else {
                    // without a target path the body carries the parameters
                    reader = new BufferedReader(new InputStreamReader(is));
                    // Reads 512-char chunks until the text gathered so far ends in CRLF or the
                    // stream ends, then parses it as form parameters. This branch sends no reply.
                    String postLine = "";
                    char[] buf = new char[512];
                    int read = reader.read(buf);
                    while (read >= 0 && !postLine.endsWith("\r\n")) {
                        postLine += String.valueOf(buf, 0, read);
                        read = reader.read(buf);
                    }
                    decodeParms(postLine.trim(), parms);
                }
                // A POST never continues to the download path below.
                return;
            }

            // The download path is taken from the query string, which decodeRequest put into
            // parms, not from the headers.
            String filePath2 = parms.getProperty("filefullpath",null);
            if (filePath2 != null) {
                AppUtils.log("filePath:"+filePath2);

                // A path outside the sd-card root is answered with 403 without touching the file.
                // Otherwise serveFile builds the response, including any partial range.
                HttpResponse2 r = isInSharedStorage(filePath2) ? serveFile(filePath2,headers,false)
                        : new HttpResponse2("403 Forbidden", "text/plain; charset=utf-8", "FORBIDDEN: outside the shared storage.");
                if( r == null )
                {
                    AppUtils.log("sendResponse r == null");
                    sendErrorResponse( "500 Internal Server Error", "SERVER INTERNAL ERROR: Serve() returned a null response." );
                }
                else
                {
                    sendResponse2( r.status, r.mimeType, r.headers, r.data );
                }
            }
            else {
                sendErrorResponse( "500 Internal Server Error", "SERVER INTERNAL ERROR: param:file=null,please fill with file full path" );
            }

        } catch (IOException e) {
            AppUtils.log("IOException:" + e.getMessage());
            try {
                sendErrorResponse("500 Internal Server Error", "SERVER INTERNAL ERROR: IOException: " + e.getMessage());
            } catch (Throwable ignored) {
            }
        } catch (InterruptedException e) {
            // decodeUri and sendErrorResponse both reach this catch after they have already
            // written a reply, so this extra 500 normally reaches no one.
            AppUtils.log("InterruptedException:" + e.getMessage());
            try {
                sendErrorResponse("500 Internal Server Error", "SERVER INTERNAL ERROR: InterruptedException: " + e.getMessage());
            } catch (Throwable ignored) {
            }
        } catch (Exception e) {
            AppUtils.log("Exception:" + e.getMessage());
            try {
                sendErrorResponse("500 Internal Server Error", "SERVER INTERNAL ERROR: InterruptedException: " + e.getMessage());
            } catch (Throwable ignored) {
            }
        } finally {
            // Closes in order: reader, then the raw stream, then the socket. Each close has its
            // own try so that one failure does not skip the others.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (clientSocket != null) {
                    clientSocket.close();
                }
                AppUtils.log("....http....... clientSocket:closing");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Whether the path lies inside the sd card, the storage the owner lets the LAN clients use. */
    private static boolean isInSharedStorage(String path) throws IOException {
        // A null sd-card path denies everything. A separator is appended to both sides before the
        // prefix test, so root "/sd" accepts "/sd/x" and "/sd" itself but rejects "/sd2/x".
        // getCanonicalPath may throw IOException, which run answers with a 500.
        String root = AppUtils.getSdcardPath();
        if (root == null) {
            return false;
        }
        return (new File(path).getCanonicalPath() + File.separator)
                .startsWith(new File(root).getCanonicalPath() + File.separator);
    }

    /**
     * Shared -1 result for commands whose required headers are empty. A fresh object is created on
     * every call.
     */
    private ResponseInfo createFailureInfo() {
        ResponseInfo responseinfo;
        responseinfo = new ResponseInfo(-1, null, null);
        return responseinfo;
    }

    /**
     * Wraps a bare result code in ResponseInfo and sends it as URL-encoded JSON. Any exception is
     * logged and swallowed, so callers can simply return afterwards.
     */
    private void sendResultCode(int code) {
        try {
            ResponseInfo reply_info = new ResponseInfo(code);
            AppUtils.log("....cmd....... responseinfo:" + reply_info);
            String json = new Gson().toJson(reply_info);
            sendTextResponse(json);
            AppUtils.log("....cmd....... json:" + json);
        } catch (Exception e) {
            AppUtils.log("....cmd....... Exception:" + e.getMessage());
        }
    }


    /**
     * Works byte by byte directly on the socket stream without a buffered reader, so the body
     * stays unread for saveStream or the POST parser. Each byte becomes one char, so non-ASCII
     * bytes are not decoded as UTF-8 here. It returns the same stream positioned after the blank
     * line, or null if the stream ends inside the request line.
     */
    private InputStream decodeRequest(InputStream is, Properties pre, Properties parms, Properties headers)
            throws IOException, InterruptedException {
        // s is a 2048-char chunk that is flushed into headerbuffer whenever it fills, so request
        // lines longer than 2048 chars are kept whole.
        StringBuffer headerbuffer = new StringBuffer();
        char[] s = new char[2048];
        int index = 0;
        boolean lineEnded = false;
        boolean lastWasCr = false;
        // read the request line up to CRLF
        while (!lineEnded) {
            int currentByte = is.read();
            if (currentByte == -1) {
                return null;
            }
            // A pending CR followed by LF ends the line. Any other byte means the CR belonged to
            // the line, so both chars are stored.
            if (lastWasCr) {
                if (currentByte == '\n') {
                    lineEnded = true;
                    continue;
                }
                // a CR not followed by LF stays part of the line
                if (index == 2048) {
                    headerbuffer.append(s);
                    index = 0;
                }
                s[index++] = '\r';
                if (index == 2048) {
                    headerbuffer.append(s);
                    index = 0;
                }
                s[index++] = (char) currentByte;
                lastWasCr = false;
                continue;
            }
            if (currentByte == '\r') {
                lastWasCr = true;
                continue;
            }
            if (index == 2048) {
                headerbuffer.append(s);
                index = 0;
            }
            s[index++] = (char) currentByte;
        }
        // Flushes the last, partly filled chunk, using index as its length.
        headerbuffer.append(s, 0, index);

        String includeMessage = new String(headerbuffer);

        // The request line is split on its first two spaces. Example: "GET /f?filefullpath=%2Fa
        // HTTP/1.1" gives the method "GET" and the uri "/f?filefullpath=%2Fa".
        int index_first = includeMessage.indexOf(' ');
        if (index_first == -1)
        {
            AppUtils.log("....decodeHeader....... space == -1");
            throw new IOException("http request is param is error");
        }

        String meth = includeMessage.substring(0, index_first);
        if (meth == null){
            AppUtils.log("....decodeHeader....... method == null");
            throw new IOException("http request method is error");
        }
        pre.put("method", meth);

        // The search for the second space starts just after the first one, so the uri ends at that
        // second space.
        index_first++;
        int index_last = includeMessage.indexOf(' ', index_first);

        if (index_last == -1)
        {
            AppUtils.log("....decodeHeader....... space == -1");
            throw new IOException("Bad request line");
        }

        String uri = includeMessage.substring(index_first, index_last);

        // Everything after the first '?' is parsed into parms with URLDecoder, and the part before
        // it is decoded with decodeUri.
        int qmi = uri.indexOf('?');

        if (qmi >= 0)
        {
            /*?가 있다면 파라메터들을 decode한다. */
            decodeParms(uri.substring(qmi + 1).trim(), parms);
            uri = decodeUri(uri.substring(0, qmi));
        }
        else
            uri = decodeUri(uri);

        // Get protocol version
        String version = includeMessage.substring(index_last + 1);
        pre.put("uri", uri);

        // request headers follow, one per line, until an empty line
        int line;
        // The header line buffer starts at 10 chars and doubles as needed below.
        char[] buf = new char[10];
        // Looks at the first char after the request line. A CR or LF followed by another CR or LF
        // means an empty header section, so the stream is returned at once. Otherwise that break
        // char is kept as the first buffered char.
        int i = is.read();
        if (i != '\r' && i != '\n')
        {
            line = 0;
        }
        else
        {
            int ir = is.read();
            if (ir == '\r' || ir == '\n')
            {
                return is;
            }
            buf[0] = (char) i;
            i = ir;
            line = 1;
        }

        // One pass per header line. It stops at a line that begins with CR or LF, or at end of
        // stream.
        while (i != '\n' && i != '\r' && i >= 0)
        {
            String name = null;
            String value = null;

            // A colon counts as the name/value separator only if it comes before any space or tab
            // and the line starts with a printable char. Example: "Range: bytes=0-9" splits after
            // "Range", while in "a b: c" the colon is ignored.
            boolean containColon = i > ' ';

            buf[line++] = (char) i;

            int keyvalue = -1;

// Reads one logical header line char by char, including folded continuation lines.
nextNextCharactor:	while (true)
            {
                int c = is.read();
                if (c < 0){
                    i = c;
                    break;
                }
                switch (c)
                {
                    case ' ':
                        containColon = false;
                        break;

                    // Tabs are stored as spaces, so folded or tab-separated values come out with
                    // plain spaces.
                    case '\t':
                        c = ' ';
                        containColon = false;
                        break;

                    // containColon is cleared after the first separator, so later colons (for
                    // example in a time value) stay part of the value.
                    case ':':
                        if (containColon && line > 0){
                            keyvalue = line;
                        }
                        containColon = false;
                        break;

                    // After a CRLF, one more CR is consumed, so a blank line leaves i at its LF
                    // and the outer loop stops with the stream at the body. A following char above
                    // ' ' starts a new header. Leading white space instead continues this header,
                    // joined by one space.
                    case '\r':
                    case '\n':
                        i = is.read();
                        if (c == '\r' && i == '\n')
                        {
                            i = is.read();
                            if (i == '\r')
                            {
                                i = is.read();
                            }
                        }

                        // a following line that starts with white space continues this header
                        if (i == '\n' || i == '\r' || i > ' ')
                        {
                            break nextNextCharactor;
                        }
                        c = ' ';
                        break;

                    default:
                        break;
                }

                // Caps the line buffer. Once it has grown to 1,048,576 chars the whole request
                // fails with an IOException.
                if (buf.length >= 1048576L)
                {
                    AppUtils.log("....decodeHeader....... s.length >= DEFAULT_MAX_REQ_HEADER_SIZE");
                    throw new IOException("Maximum size of request header (sun.net.httpserver.maxReqHeaderSize) exceeded, 8192.");
                }

                // Doubles the buffer when full: 10, 20, 40 and so on, copying only the used part.
                if (line >= buf.length)
                {
                    char[] newbuf = new char[buf.length * 2];
                    System.arraycopy(buf, 0, newbuf, 0, line);
                    buf = newbuf;
                }
                buf[line++] = (char) c;
            }

            // Trims trailing white space and control chars before the name and value are cut out.
            while (line > 0 && buf[line - 1] <= ' '){
                line--;
            }

            // Without a separator the name stays null, and the whole line is taken as the value.
            if (keyvalue <= 0)
            {
                keyvalue = 0;
                name = null;
            } else
            {
                // The name is the chars before the colon. The colon and any spaces after it are
                // then skipped to find the value start.
                name = String.copyValueOf(buf, 0, keyvalue);

                if (keyvalue < line && buf[keyvalue] == ':'){
                    keyvalue++;
                }
                while (keyvalue < line && buf[keyvalue] <= ' '){
                    keyvalue++;
                }
            }

            if (keyvalue >= line){
                value = new String();
            } else{
                value = String.copyValueOf(buf, keyvalue, line - keyvalue);
            }

            if (!AppUtils.isEmpty(name) )
            {
                // Names are lower-cased, so every lookup in run uses lower-case keys such as
                // "content-length".
                name = name.trim().toLowerCase();
            }

            if (!AppUtils.isEmpty(value))
            {
                // Values are URL-decoded as UTF-8, so "+" becomes a space and %XX sequences are
                // decoded. An invalid % sequence throws IllegalArgumentException, which run
                // answers with a 500.
                value = URLDecoder.decode( value.trim(), "utf-8" );
            }
            // Headers with an empty value are not stored at all, so a lookup treats them as
            // missing.
            if (!AppUtils.isEmpty(value))
            {
                headers.put(name, value);
                AppUtils.log("....header key:" + name);
            }
            // Resets the write position for the next header. buf keeps its grown size.
            line = 0;
        }

        return is;
    }

    /**
     * Appends to "<fileFullPath>.tmp" rather than truncating, so bytes already in that file stay
     * in front of the new ones. On any exception it deletes the temporary file and returns null.
     * With sizeIn of 0 or less it writes nothing but still returns the temporary path.
     */
    private String saveStream(InputStream remoteIS, long sizeIn, String fileFullPath){
        AppUtils.log("writefile fileFullPath:"+fileFullPath);

        File file = new File(fileFullPath+tempSuffix);

        if (sizeIn > 0){
            if (!file.exists()) {
                File parent = file.getParentFile();
                // A missing parent directory is created first. A createNewFile failure is only
                // logged, because opening the FileOutputStream below creates the file anyway.
                if (parent.exists() || parent.mkdirs()) {//文件夹创建成功或者已存在
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        AppUtils.log("writefile IOException:"+e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
            long size = sizeIn;
            FileOutputStream fstream = null;
            try {
                byte[] buf = new byte[2048];
                // The true argument opens the file in append mode.
                fstream = new FileOutputStream(file,true);
                // Counts down by the bytes actually read. Example: a 5000-byte body delivered in
                // full reads is written as 2048, 2048, then 904 bytes, leaving size at 0.
                while (size > 0) {
                    int readBytes = remoteIS.read(buf);
                    // 写输出流
                    fstream.write(buf,0,readBytes);
                    size -= readBytes;
                }
                fstream.flush();
                AppUtils.log("writefile fstream.flush:");
            } catch (Exception e) {
                AppUtils.log("writefile Error: " + e.getMessage());
                file.delete();
                return null;
            } finally {
                if (fstream != null) {
                    try {
                        fstream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else {
            AppUtils.log("writefile"+fileFullPath+" size < 0:");
        }
        // The temporary path is returned even when nothing was written. The caller checks whether
        // the file exists.
        return fileFullPath+tempSuffix;
    }

    /**
     * 파라메터에 들어있는 % 값들을 변환해준다.
     */
    private String decodeUri(String uri) throws InterruptedException
    {
        // Turns '+' into a space and each %XX into one char from two hex digits. Each decoded byte
        // becomes its own char, so multi-byte UTF-8 is not combined. Example: "a%20b+c" becomes "a
        // b c". A malformed escape such as a trailing "%4" sends a 400 reply and throws
        // InterruptedException through sendErrorResponse.
        try {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < uri.length(); i++) {
                char c = uri.charAt(i);
                switch (c) {
                    case '+':
                        sb.append(' ');
                        break;
                    case '%':
                        sb.append((char) Integer.parseInt(uri.substring(i + 1, i + 3), 16));
                        i += 2;
                        break;
                    default:
                        sb.append(c);
                        break;
                }
            }
            return sb.toString();
        } catch (Exception e) {
            sendErrorResponse("400 Bad Request", "BAD REQUEST: Bad percent-encoding.");
            return null;
        }
    }

    /**
     * 파라메터로 넘어온 문자열 param에서 필요 정보를 Properties에 담는다.
     */
    private void decodeParms(String parms, Properties p) throws InterruptedException, UnsupportedEncodingException
    {
            /*파라메터에 아무것도 없을경우 나간다.*/
        if (parms == null)
            return;

            /*이부분에서 &를 첫번째로 걸러지고 그다음 = 인거 걸러냄.*/
        StringTokenizer st = new StringTokenizer(parms, "&");
        while (st.hasMoreTokens())
        {
            // Each token is split at its first '='. The key is trimmed and the value is
            // URL-decoded as UTF-8. Tokens without '=' are dropped, and a repeated key keeps its
            // last value. Example: "filefullpath=%2Fd%2Fa.txt&x" stores filefullpath="/d/a.txt"
            // and ignores "x".
            String param = st.nextToken();
                /*param = <propertyName>=<propertyValue>*/
            int split_index = param.indexOf('=');
                /*= 문자의 장소가 index가 0보다 같거나 크다면(= 발견)*/
            if (split_index >= 0)
                p.put(param.substring(0, split_index).trim(), URLDecoder.decode(
                        param.substring(split_index + 1), "utf-8"));
        }
    }

    /**
 * Returns an error message as a HTTP response and
 * throws InterruptedException to stop further request processing.
 */
    private void sendErrorResponse( String status, String msg ) throws InterruptedException
    {
        // The throw unwinds the caller after the reply is written, so every caller must expect
        // InterruptedException and must not try to write again.
        sendResponse2( status, "text/plain; charset=utf-8", null, new ByteArrayInputStream( msg.getBytes()));
        throw new InterruptedException();
    }

    /**
     * The whole JSON is URL-encoded, so a client must URL-decode the body before parsing it.
     * Example: {"a":1} is sent as %7B%22a%22%3A1%7D. The encoded text is pure ASCII, so getBytes
     * gives the same bytes under any default charset.
     */
    private void sendTextResponse(String msg)
            throws InterruptedException {
        try {
            msg = URLEncoder.encode(msg, "utf-8");
            sendResponse2("200 OK", "text/plain; charset=utf-8", null, new ByteArrayInputStream(msg.getBytes()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes a status line and fixed headers, then any extra headers, then the body. The body
     * length is the Content-Length property if one is given, otherwise data.available(). No
     * Content-Length header is added for text replies, so the client finds the end of the body
     * when the connection closes.
     */
    private void sendResponse2(String status, String mimeType,Properties header, InputStream data){
        OutputStream out = null;
        try {

            // A null status throws an Error, which the IOException catch below does not intercept.
            if (status == null)
                throw new Error("sendResponse(): Status can't be null.");

            out = clientSocket.getOutputStream();
            StringBuilder headers = new StringBuilder();
            headers.append("HTTP/1.0 " + status + " " + "\r\n");
            headers.append("Server: AndroidHTTPServer" + "\r\n");
            headers.append("Accept-Ranges: bytes\r\n");
            headers.append("Content-Type: " + mimeType + "\r\n");
            headers.append("Date: " + gmtFrmt.format(new Date()) + "\r\n");

            // Extra headers are written in Properties enumeration order, which is not the order
            // they were added.
            if (header != null)
            {
                Enumeration e = header.keys();
                while (e.hasMoreElements())
                {
                    String key = (String) e.nextElement();
                    String value = header.getProperty(key);
                    headers.append(key + ": " + value + "\r\n");
                }
            }
            headers.append("Connection: close" + "\r\n");
            headers.append("\r\n");
            AppUtils.log("sendResponse head:" + headers.toString());
            // Header bytes use the platform default charset. serveFile URL-encodes file names, so
            // its header values are ASCII.
            byte[] headerBytes = headers.toString().getBytes();
            out.write(headerBytes, 0, headerBytes.length);
            out.flush();
            AppUtils.log("sendResponse sendResponse:start.....");

            if (data != null) {
                // For a ByteArrayInputStream this is the full message length. For a ranged file
                // stream, serveFile overrides available to return the range length.
                long pending = data.available();
                String contentLen = (header != null) ? header.getProperty("Content-Length") : null;
                if (contentLen != null) {
                    pending = Long.parseLong(contentLen.trim());
                }
                byte[] buff = new byte[4096];
                while (pending > 0) {
                    // Reads at most 4096 bytes or the bytes still pending, whichever is smaller.
                    // It stops early if the stream ends before the expected count.
                    int read = data.read(buff, 0, (int) ((pending > 4096) ? (4096) : pending));
                    if (read <= 0) {
                        break;
                    }
                    out.write(buff, 0, read);

                    pending -= read;
                }
            }

            out.flush();
            AppUtils.log("sendResponse sendResponse:end.....");
        } catch (IOException e) {
            AppUtils.log("sendResponse IOException:" + e);
        } finally {
            AppUtils.log("sendResponse sendResponse:finally.....");
            if (data != null) {
                try {
                    data.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    AppUtils.log("sendResponse IOException:" + e);
                    e.printStackTrace();
                }
            }
        }
    }




    /**
     * Serves the given file, honouring a simple byte Range header.
     * The MIME type comes from the file name extension.
     */
    public HttpResponse2 serveFile( String file, Properties header, boolean returnData) throws IOException
    {
        // A missing file gets a 404 text response before any stream is opened.
        File fp = new File(file);
        if (!fp.exists()) {
            return new HttpResponse2("404 Not Found", "text/plain; charset=utf-8",
                    "Error 404, file not found.");
        }

        HttpResponse2 response = null;
        try {
            // The extension is taken after the last '.' of the whole canonical path. So
            // "/a.b/file" yields "b/file", which is not in the table, and the type falls back to
            // application/octet-stream.
            int index = fp.getCanonicalPath().lastIndexOf('.');

            String mime = null;
            if( index >= 0 ) {
                mime = (String) mimeTypes.get( fp.getCanonicalPath().substring( index + 1 ).toLowerCase());
            }
            if( mime == null ) {
                mime = "application/octet-stream";
            }
            if ("text/plain; charset=utf-8".equalsIgnoreCase(mime)) {
                mime += "; charset=" + AppUtils.getCharset(fp);
            }

            AppUtils.log("serveFile mime:"+mime);


            // Support (simple) skipping:
            long startFrom = 0;
            long endAt = -1;
            // Only "bytes=start-end" with a non-empty start is parsed. "bytes=100-199" gives 100
            // and 199. "bytes=100-" sets the start to 100, then the empty end throws and leaves
            // endAt at -1, meaning the end of the file. "bytes=-500" parses nothing, so the start
            // stays 0.
            String range = header.getProperty( "range" );
            if( range != null )
            {
                if( range.startsWith( "bytes=" ))
                {
                    range = range.substring( "bytes=".length());
                    int minus = range.indexOf( '-' );
                    if( minus > 0 )
                    {
                        try
                        {
                            startFrom = Long.parseLong( range.substring( 0, minus ));
                            endAt = Long.parseLong( range.substring( minus+1 ));
                        }
                        catch ( NumberFormatException ignored ) {}
                    }
                }
            }

            // Add Content-Range header when a range is requested
            long fileLen = fp.length();
            // Any Range header leads to a 206 or 416 reply, even one that parsed to the defaults.
            // A start at or past the file length gives 416 with an empty body.
            if( (range != null) && (startFrom >= 0) )
            {
                if( startFrom >= fileLen )
                {
                    response = new HttpResponse2( "416 Requested Range Not Satisfiable", "text/plain; charset=utf-8", "" );
                    response.addHeader( "Content-Range", "bytes 0-0/" + fileLen);
                }
                else
                {
                    // A missing end means the last byte. Example: with a 1000-byte file,
                    // "bytes=100-199" gives newLen 100 and Content-Range "bytes 100-199/1000",
                    // while "bytes=100-" gives 900 bytes and ends at 999.
                    if( endAt < 0 )
                        endAt = fileLen-1;
                    long newLen = endAt - startFrom + 1;
                    if( newLen < 0 ) newLen = 0;

                    final long dataLen = newLen;

                    // available reports the range length whatever the stream position is.
                    // sendResponse2 uses the Content-Length header set below in preference to it.
                    FileInputStream fis = new FileInputStream( fp ) {
                        @Override
                        public int available() throws IOException {
                            return (int)dataLen;
                        }
                    };
                    // Positions the stream at the range start before the response takes ownership
                    // of it.
                    fis.skip( startFrom );

                    response = new HttpResponse2( "206 Partial Content", mime, fis );
                    response.addHeader( "Content-Length", "" + newLen );
                    response.addHeader( "Content-Range", "bytes " + startFrom + "-" +
                            endAt + "/" + fileLen);
                }
            }
            else
            {
                // A full-file reply still carries Content-Range for the whole length alongside
                // Content-Length.
                response = new HttpResponse2( "200 OK", mime, new FileInputStream( fp ));
                response.addHeader( "Content-Range", "bytes 0-" + (fileLen-1) + "/" + fileLen);
                response.addHeader( "Content-Length", "" + fileLen);
            }
            // The ETag value is written with a leading space in front of the hex hash.
            response.addHeader( "ETag", " "+computeEtag(fp));
            // URLEncoder turns a space into '+', so "my file.txt" is sent as "my+file.txt" in both
            // fileName and Content-Disposition.
            response.addHeader("fileName", URLEncoder.encode(fp.getName(), "utf-8"));
            response.addHeader( "Content-Disposition", "attachment; filename=\"" + URLEncoder.encode(fp.getName(), "utf-8") + "\";");
            AppUtils.log("serveFile fileName:"+fp.getName());
        }
        catch( IOException ioe )
        {
            // If the failure comes after a stream was opened, that stream is closed and the
            // exception is rethrown to run. Otherwise the error becomes a 403 response.
            if ( response != null && response.data != null ) {
                try {		response.data.close();	}
                catch (Exception e){	}
                throw ioe;
            }

            response = new HttpResponse2( "403 Forbidden", "text/plain; charset=utf-8", "FORBIDDEN: Reading file failed." );
        }

        // Added to every response this method builds except the early 404.
        response.addHeader( "Accept-Ranges", "bytes");
        return response;
    }

    /**
     * Computes etag of given file.
     *
     * @param f
     *            file to compute etag from.
     * @return hex string form of eTag
     *
     * @see java.io.File#lastModified()
     * @see java.io.File#length()
     * @see java.lang.String#hashCode()
     */
    private String computeEtag(File f) {
        // Path, modification time in milliseconds and length are concatenated without separators
        // and hashed with String.hashCode. A change to any of them usually changes the tag, and
        // the result is the 32-bit value as hex.
        return Integer.toHexString((f.getAbsolutePath() + f.lastModified()
                + "" + f.length()).hashCode());
    }
}

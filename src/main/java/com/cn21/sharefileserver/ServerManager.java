/*
 * Single shared object that starts and stops the server's network parts and answers sharing-policy
 * and user queries for the rest of the program. start3 must run first. It stores the context and
 * handler, opens the user store and records the local IP in Config. It then starts the HTTP server
 * and, only if that object was created, a UDP server and a broadcast sender on their own threads,
 * both given the HTTP port and IP. Policy queries go to the import API set through setImportApi
 * and return null or false until it is set. destroy stops both servers, closes the store and drops
 * the handler and context.
 */
package com.cn21.sharefileserver;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cn21.sharefileserver.bean.User;
import com.cn21.sharefileserver.db.UserDao;
import com.cn21.sharefileserver.util.AppUtils;
import com.cn21.sharefileserver.util.Config;
import com.cn21.sharefileserver.http.HttpServer;
import com.cn21.sharefileserver.lanplatform.LanServerPlatformImportApi;
import com.cn21.sharefileserver.udp.BroadcastSender;
import com.cn21.sharefileserver.udp.UdpServer;

public class ServerManager {
    private LanServerPlatformImportApi importApi;
    private Handler mHandler;
    /**
     * This field is static, so getApplicationContext returns the context from the last start3 call
     * until destroy clears it.
     */
    private static Context mContext;
    private HttpServer httpServer;
    private UserDao userDao;
    private UdpServer udpServer;

    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    public static ServerManager instance = new ServerManager();

    public static ServerManager getInstance() {
        return instance;
    }

    private ServerManager() {
    }

    public void start3(Context context, Handler handler) {

        mContext = context;
        mHandler = handler;
        userDao = new UserDao(context);
        String ip = AppUtils.getLocalIp();
        // The IP is written to Config before any server starts because FileInfo builds each file's
        // URL from Config.localIp.
        Config.localIp = ip;
        startHttpServer();
        // startHttpServer catches construction exceptions and leaves httpServer null; the UDP and
        // broadcast parts need its port, so in that case they are not started.
        if (httpServer == null) {
            AppUtils.log("Error:mHttpS == null,cannot start httpServer!!!");
            return;
        }
        startUdpServer(httpServer.getPort(), ip);
        startAuxServer(httpServer.getPort(), ip);
    }

    public void setImportApi(LanServerPlatformImportApi importApi){
        this.importApi = importApi;
    }

    public Context getApplicationContext() {
        return mContext;
    }

    public String getCloudId(){
        if(importApi == null)
            return null;
        return importApi.getCloudId();
    }

    public boolean isFamilyMember(String userId) {
        if(importApi == null){
            return false;
        }
        return importApi.isFamilyMember(userId);
    }

    /**
     * Without an import API every sharing flag is false, so FileService.browseMedia answers -19
     * for every media category.
     */
    public boolean isHomeShareEnabled() {
        if(importApi == null){
            return false;
        }
        return importApi.isEnableHomeShare();
    }

    public boolean isHomeVideoShareEnabled() {
        if(importApi == null){
            return false;
        }
        return importApi.isEnableHomeVideoShare();
    }

    public boolean isHomeAlbumShareEnabled() {
        if(importApi == null){
            return false;
        }
        return importApi.isEnableHomeAlbumShare();
    }

    /**
     * Returns the cloud download folder for the given media category.
     * */
    public String getDownloadPath(String path) {
        if(importApi == null)
            return null;
        return importApi.getCloudDownLoadPath(path);
    }

    /**
     * Posts the path with what = 1; after destroy clears the handler this does nothing.
     */
    public void notifyHandler(String path) {
        if (mHandler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.obj = path;
        msg.what = 1;
        mHandler.sendMessage(msg);
    }

    /**
     * A user counts as present only when the stored row's userId equals the argument exactly;
     * before start3 opens the store the answer is true.
     */
    public boolean userExists(String userId) {
        if (userDao == null) {
            return true;
        }
        User user = userDao.findUser(userId);
        return user != null && user.userId.equals(userId);
    }

    /**
     * userDao is null before start3 and after destroy, so a call then throws NullPointerException;
     * a repeated id is ignored by UserDao.addUser.
     */
    public void addUser(String userId) {
        userDao.addUser(userId);
    }

    /**
     * Servers stop first, then the store closes, and then pending handler messages are removed, so
     * nothing queued earlier is delivered after teardown.
     */
    public void destroy() {
        stopHttpServer();
        AppUtils.log("Client exit stopHttpServer");
        stopUdpServer();
        AppUtils.log("Client exit stop UdpServer");
        if (userDao != null) {
            userDao.destroy();
        }
        userDao = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        mContext = null;
    }

    private void startUdpServer(final int httpServerPort, String localIp) {
        AppUtils.log("startUDPServer.....");
        try {
            AppUtils.log("startUDPServer.....");
            // Any earlier UDP server is stopped first, so calling start3 again does not leave two
            // running.
            stopUdpServer();
            udpServer = new UdpServer(httpServerPort, localIp);
            new Thread(udpServer).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopUdpServer() {
        AppUtils.log("stopUDPServer");
        if (udpServer != null) {
            AppUtils.log("stopUDPServer");
            udpServer.stop();
        }
        udpServer = null;
        AppUtils.log("stopUDPServer end");
    }

    private void startHttpServer() {
        AppUtils.log("startHttpServer.....");
        try {
            AppUtils.log("server.....");
            // Any earlier HTTP server is stopped before a new one is created on Config.httpPort.
            stopHttpServer();
            httpServer = new HttpServer(Config.httpPort);
            new Thread(httpServer).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAuxServer(int port, String ip) {
        AppUtils.log("startHttpServer.....");
        try {
            AppUtils.log("server.....");

            // No reference to the sender is kept, so neither stop method reaches it.
            BroadcastSender sender = new BroadcastSender(port, ip);
            new Thread(sender).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopHttpServer() {
        AppUtils.log("start");
        if (httpServer != null) {
            AppUtils.log("stopHttpServer");
            httpServer.stop();
        }
        // The field is cleared even when there was nothing to stop, so a later start always begins
        // from null.
        httpServer = null;
        AppUtils.log("end");
    }
}

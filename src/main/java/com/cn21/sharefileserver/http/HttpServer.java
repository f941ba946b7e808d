/*
 * Runs a TCP accept loop for HTTP. The constructor binds a listening socket at once and records
 * its port in the shared Config.port. run accepts connections and hands each one to an HttpSession
 * on a ten-thread pool, and stop ends the loop from another thread. run uses serverSocket
 * directly, so it depends on the constructor having bound it.
 */
package com.cn21.sharefileserver.http;

import com.cn21.sharefileserver.util.AppUtils;
import com.cn21.sharefileserver.util.Config;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpServer implements Runnable {

    protected ServerSocket serverSocket = null;
    protected boolean stopped = false;
    protected Thread thread = null;
    protected ExecutorService threadPool = Executors.newFixedThreadPool(10);

    public HttpServer(int port) {
        Config.port = port;
        // Bound here, so that the port the server is on is known before the discovery starts.
        createServerSocket(Config.port);
    }

    public void run() {
        synchronized (this) {
            this.thread = Thread.currentThread();
        }
        Socket socket = null;
        while (!isStopped()) {
            try {
                // Blocks until a client connects; closing the socket in stop makes this throw,
                // which is how the loop wakes up.
                socket = this.serverSocket.accept();
                this.threadPool.execute(new HttpSession (socket));
            } catch (IOException e) {
                // An exception after stop is the expected shutdown path and exits quietly; other
                // accept errors are logged and the loop goes on.
                if (isStopped()) {
                    break;
                }
                AppUtils.log("IOException:" + e.getMessage());
            }
        }
        // Sessions already handed over still finish, but no new ones are taken.
        this.threadPool.shutdown();
        AppUtils.log("Server Stopped");
    }

    private synchronized boolean isStopped() {
        return this.stopped;
    }

    /**
     * Synchronized with isStopped so the accept thread sees the flag set here.
     */
    public synchronized void stop() {
        this.stopped = true;
        try {
            this.serverSocket.close();
        } catch (Exception e) {
        }
    }

    public int getPort() {
        // Reflects the port actually bound, which may differ from the constructor argument.
        return Config.port;
    }

    // Tries up to 1000 consecutive ports starting at the given one
    private ServerSocket createServerSocket(int port) {
        ServerSocket s = null;
        // For example, with port 8080 and both 8080 and 8081 taken, the third attempt binds 8082
        // and Config.port becomes 8082; if all 1000 attempts fail, null is returned and
        // serverSocket stays null.
        for (int i = port; i < port + 1000; i++) {
            try {
                s = new ServerSocket(i);
                serverSocket = s;
                Config.port = i;
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return s;
    }
}

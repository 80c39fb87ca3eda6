package org.dorreto.isys.system.web.httpproxy;

import java.io.IOException;

import org.dorreto.isys.system.web.Iwipe;

import sunlabs.brazil.server.Server;

/**
 * This server object, which extends the basic Server object, allows one to
 * stop a server thread after it has been started.
 */
public class StoppableServer extends Server {

  /**
   * Each constructor overwrites this; only the newest server is kept.
   */
  private static StoppableServer activeServer; // there may be more than one, just keep the last one
  private boolean isActive;
  private Thread inThread;

  public StoppableServer() {
    StoppableServer.activeServer = this;
  }

  public static StoppableServer getActiveServer() {
    return activeServer;
  }

  public synchronized void stopServer() throws IOException, InterruptedException {
    // Closing the socket will cause accept() to throw an exception in the main
    // server loop.
    this.listen.close();
    this.inThread.interrupt();
    // Blocks until run() clears isActive after super.run() returns; wait() releases the lock so
    // run() can get in.
    while (this.isActive) {
      wait();
    }
    Iwipe.httpDebug.log("web proxy has been stopped", 1);
  }

  public synchronized boolean waitUntilReady() throws InterruptedException {
    while (!this.isActive) {
      wait();
    }
    return true;
  }

  public void run() {

    // Set before isActive, so a caller released by waitUntilReady() finds the thread to interrupt.
    this.inThread = Thread.currentThread();
    synchronized(this) {
      this.isActive = true;
      notifyAll();
    }

    super.run();

    synchronized(this) {
      this.isActive = false;
      notifyAll();
    }
  }
}

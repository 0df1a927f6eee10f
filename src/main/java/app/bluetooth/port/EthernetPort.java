/*
 * Talks to a TCP peer given as "host:port", doing all socket I/O on a single SocketWorker thread.
 * A caller posts a command (0 stop, 1 write, 2 read) in worker fields, sets done to false,
 * notifies lock, then waits on monitor for up to 1 s. The worker waits on lock while done is true,
 * carries out the command, then sets done and notifies monitor in its finally. open starts a new
 * worker and waits up to 2 s on lock for the connect. Results and connection state come back
 * through the worker's writeOk, readCount and connected fields.
 */
package app.bluetooth.port;

import com.galnotra.printlib.utils.log.LogOut;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class EthernetPort extends SerialPort2 {
    public SocketWorker worker;
    /**
     * The worker holds this lock while connecting and while running each command, and waits on it
     * for the next command.
     */
    public Object lock = new Object();

    @Override
    public int close() {
        // Returns 1 if the worker was connected and 0 otherwise. connected is cleared before the
        // stop is posted, so writes and reads return 0 from this point.
        if (this.worker.connected) {
            this.worker.command = Integer.valueOf(0);
            this.worker.done = false;
            this.worker.connected = false;

            synchronized (this.lock) {
                this.lock.notifyAll();
            }

            synchronized (this.worker.monitor) {
                try {
                    // Waits at most 1 s for the worker to report that the socket is closed; 1 is
                    // returned either way.
                    this.worker.monitor.wait(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return 1;
        }

        return 0;
    }

    @Override
    public boolean isConnected() {
        // Reads the worker's flag rather than the inherited connected field.
        return this.worker.connected;
    }

    @Override
    public int open() {
        try {
            String addr = this.address.toString();
            // The address is split at its first ':'. For example, "host:9100" gives host "host"
            // and port 9100. With no colon, indexOf returns -1 and substring throws; a non-numeric
            // port throws NumberFormatException; both end in 0.
            String host = addr.substring(0, addr.indexOf(':'));
            int port = Integer.parseInt(addr.substring(addr.indexOf(':') + 1));
            this.worker = new SocketWorker(host, port);
            new Thread(this.worker).start();

            synchronized (this.lock) {
                // The worker's run first takes lock, so it can start only once this wait releases
                // it. Its finally notify then wakes this wait. Returns 1 when connected, and 2
                // when the connect failed or 2 s passed.
                this.lock.wait(2000L);

                return this.worker.connected ? 1 : 2;

            }
        } catch (Exception e) {
            LogOut.e("PRINT_LIB", "ethernetPort"+e.getMessage());
        }

        return 0;
    }

    @Override
    public int write(byte[] buffer, int offset, int size) {
        // Returns 0 when the worker is not connected, or when the write did not report success
        // within about 1 s. writePacket retries a 0 for as long as the port stays connected.
        return (this.worker.connected) && (this.worker.sendRequest(buffer, offset, size)) ? size : 0;
    }

    /**
     * Bytes are copied to buffer starting at offset. At most size bytes, and no more than 1024,
     * are copied per call. The count can be -1 at end of stream. If the 1 s wait times out,
     * the count returned is whatever the worker last set.
     */
    @Override
    public int read(byte[] buffer, int offset, int size) {
        if (this.worker.connected) {
            this.worker.command = Integer.valueOf(2);
            this.worker.readSize = Math.min(size, this.worker.inBuffer.length);
            this.worker.done = false;

            synchronized (this.lock) {
                this.lock.notifyAll();
            }

            synchronized (this.worker.monitor) {
                try {
                    if (!this.worker.done) this.worker.monitor.wait(1000L);
                    // readCount can be -1 at end of stream, or 0 after a timeout or error; in
                    // those cases nothing is copied.
                    if (this.worker.readCount > 0) {
                        System.arraycopy(this.worker.inBuffer, 0, buffer, offset, this.worker.readCount);
                    }
                } catch (InterruptedException e) {
                    LogOut.e("PRINT_LIB", "ethernetPort3"+e.getMessage());
                }
            }
            return this.worker.readCount;
        }
        return 0;
    }

    /**
     * All socket calls run on this object's thread; callers talk to it only through its fields and
     * the two monitors.
     */
    public class SocketWorker implements Runnable {
        public byte[] outBuffer;
        public byte[] inBuffer;
        public int readSize = 1024;
        /**
         * The result of the last read: a byte count, -1 at end of stream, or 0 if the read threw,
         * including the 1 s socket timeout.
         */
        public int readCount;
        public boolean writeOk;
        // False from the moment a caller posts a command until the worker has finished it, so
        // neither side waits for a notify that came before it started waiting.
        public volatile boolean done = true;
        // 0 = stop, 1 = write, 2 = read
        public Integer command;
        /**
         * Callers wait on this object; the worker notifies it after each command and once more
         * when it stops.
         */
        public Object monitor;
        public String host;
        public Integer port;
        /**
         * Set by the worker after connecting. It is cleared by close from the caller's thread, or
         * by the worker after a failed write.
         */
        public boolean connected;
        public Socket socket;
        public OutputStream outputStream;
        public InputStream inputStream;

        public SocketWorker(String host, int port) {
            this.host = host;
            this.port = Integer.valueOf(port);
            this.connected = false;
            this.command = Integer.valueOf(0);
            this.monitor = new Object();
            this.inBuffer = new byte[1024];
            this.readCount = 0;
            this.writeOk = false;
        }

        /**
         * Copies the bytes into a fresh outBuffer, so the caller may reuse its buffer afterwards.
         * If the 1 s wait runs out, the result is whatever writeOk holds at that moment.
         */
        public boolean sendRequest(byte[] buffer, int offset, int size) {
            this.command = Integer.valueOf(1);
            this.outBuffer = new byte[size];
            boolean ok = false;
            System.arraycopy(buffer, offset, this.outBuffer, 0, size);
            this.done = false;

            synchronized (EthernetPort.this.lock) {
                EthernetPort.this.lock.notifyAll();
            }

            synchronized (this.monitor) {
                try {
                    if (!this.done) this.monitor.wait(1000L);
                    ok = this.writeOk;
                } catch (InterruptedException e) {
                    LogOut.e("PRINT_LIB", "ethernetPort2" + e.getMessage());
                }
            }
            return ok;
        }

        @Override
        public void run() {
            synchronized (EthernetPort.this.lock) {
                try {
                    // Connects with a 2 s timeout. Each read then gives up after 1 s, and
                    // TCP_NODELAY is left off, so small writes may be coalesced.
                    InetSocketAddress socketAddress = new InetSocketAddress(this.host, this.port.intValue());

                    this.socket = new Socket();
                    this.socket.connect(socketAddress, 2000);
                    this.socket.setSoTimeout(1000);
                    this.socket.setTcpNoDelay(false);

                    this.outputStream = this.socket.getOutputStream();
                    this.inputStream = this.socket.getInputStream();
                    this.connected = true;
                } catch (Exception e) {
                    LogOut.e("PRINT_LIB", "ethernetPort4"+e.getMessage());
                } finally {
                    // Runs whether or not the connect worked, so open's wait ends early in both
                    // cases.
                    EthernetPort.this.lock.notifyAll();
                }

            }

            // When the connect failed, the thread ends here and connected stays false.
            if (this.connected) while (true) {
                synchronized (EthernetPort.this.lock) {
                    try {
                        // The worker holds lock except while inside wait(). A command posted while
                        // it was busy is found through done, so no command signal is lost.
                        while (this.done) EthernetPort.this.lock.wait();
                        int cmd = this.command.intValue();

                        // Stop closes the socket, wakes the caller and ends the thread. The return
                        // still passes through the finally below, which marks done.
                        if (cmd == 0) {
                            try {
                                this.socket.close();
                            } catch (IOException ex) {
                                LogOut.e("PRINT_LIB", "ethernetPort8"+ex.getMessage());
                            }
                            synchronized (this.monitor) {
                                this.monitor.notifyAll();

                                return;
                            }

                        }
                        // writeOk starts false and becomes true only after the whole outBuffer has
                        // been written.
                        if (cmd == 1) {
                            this.writeOk = false;

                            try {
                                this.outputStream.write(this.outBuffer, 0, this.outBuffer.length);
                                this.writeOk = true;
                            } catch (IOException ex) {
                                LogOut.e("PRINT_LIB", "ethernetPort5"+ex.getMessage());
                                // the peer is gone: writes are not retried on it
                                this.connected = false;
                            }
                        } else if (cmd == 2) {
                            // Reset first so that a read that throws reports 0 instead of the
                            // previous count.
                            this.readCount = 0;
                            try {
                                this.readCount = this.inputStream.read(this.inBuffer, 0, this.readSize);
                            } catch (IOException ex) {
                                LogOut.e("PRINT_LIB", "ethernetPort6"+ex.toString());
                            }
                        }
                    } catch (InterruptedException e) {
                        LogOut.e("PRINT_LIB", "ethernetPort7"+e.getMessage());
                    } finally {
                        // Runs after every command, including ones that threw, so the caller's
                        // wait ends before its 1 s limit.
                        synchronized (this.monitor) {
                            this.done = true;
                            this.monitor.notifyAll();
                        }

                    }

                }
            }

        }
    }
}

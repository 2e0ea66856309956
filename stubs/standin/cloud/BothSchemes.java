/*
 * Part of the cloud stand-in (own code, not the vendor's): one loopback port for both schemes. The app puts
 * "https://" (after setHttps()) or "http://" before the same host "127.0.0.1:port/", so this port reads each
 * connection's first byte (22 starts a TLS handshake) and relays the connection to the stand-in's HTTPS or HTTP
 * server. The HTTPS certificate is made for 127.0.0.1 at start by the JDK's keytool; sslContext() trusts it.
 */
package standin.cloud;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

final class BothSchemes {
    final SSLContext sslContext;
    private final ServerSocket front;

    BothSchemes() throws IOException {
        sslContext = selfSigned();
        front = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    int port() {
        return front.getLocalPort();
    }

    /** Relays each connection to httpPort or httpsPort, on daemon threads, until close(). */
    void start(final int httpPort, final int httpsPort) {
        daemon(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Socket in = front.accept();
                        daemon(new Runnable() {
                            public void run() {
                                relay(in, httpPort, httpsPort);
                            }
                        });
                    }
                } catch (IOException closed) {
                    // close() ends the loop
                }
            }
        });
    }

    void close() throws IOException {
        front.close();
    }

    private static void relay(final Socket in, int httpPort, int httpsPort) {
        try {
            int first = in.getInputStream().read();
            if (first < 0) {
                in.close();
                return;
            }
            final Socket out = new Socket(InetAddress.getLoopbackAddress(), first == 22 ? httpsPort : httpPort);
            out.getOutputStream().write(first);
            daemon(new Runnable() {
                public void run() {
                    pump(out, in);
                }
            });
            pump(in, out);
        } catch (IOException e) {
            try {
                in.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** Copies from one socket to the other until the end, then ends the other's output. */
    private static void pump(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream is = from.getInputStream();
            OutputStream os = to.getOutputStream();
            for (int n; (n = is.read(buf)) > 0; ) {
                os.write(buf, 0, n);
                os.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "cloud-standin-port");
        t.setDaemon(true);
        t.start();
    }

    /**
     * A key and certificate for 127.0.0.1, as a TLS context that also trusts that certificate. keytool makes the
     * keystore once per JVM (its path is kept in the system property yd.standin.keystore for later servers).
     */
    private static SSLContext selfSigned() throws IOException {
        char[] pass = "standin".toCharArray();
        String path = System.getProperty("yd.standin.keystore");
        if (path == null) {
            File store = File.createTempFile("cloud-standin", ".p12");
            store.delete();
            store.deleteOnExit();
            path = store.getPath();
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias",
                    "standin", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "3650",
                    "-storetype", "PKCS12", "-keystore", path, "-storepass", "standin", "-keypass", "standin")
                    .redirectErrorStream(true).start();
            CloudServer.readAll(p.getInputStream());
            try {
                if (p.waitFor() != 0) throw new IOException("keytool failed");
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            System.setProperty("yd.standin.keystore", path);
        }
        try (InputStream in = new FileInputStream(path)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}

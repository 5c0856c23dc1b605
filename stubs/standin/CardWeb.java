/*
 * CardWeb: the web side of an SNMP web card stand-in, as the bulk updater uses it (CardWebClient):
 * POST /password and POST /firmware with Basic authentication. Part of the stand-in test tool, not
 * the real card. It serves on the card's own address, HTTPS on tlEngineAttributesHttpsPort when
 * tlEngineAttributesSupported has bit 0x02, else HTTP on tlEngineAttributesHttpPort; EngineStandIn
 * starts it for a card (-t0 and a data file holding tlEngineAttributesSupported).
 * Login at start: admin / admin. With it, /password (body: the new password, UTF-8) replaces the
 * password and /firmware keeps the body's bytes (getFirmware); each answers 200 and prints a line.
 * Any other login gets 401 and changes nothing. The HTTPS key is a self-signed one made by the
 * JDK's keytool into a temporary file at start.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CardWeb {
    public static final String USER = "admin";

    private final HttpServer server;
    private volatile String password = "admin";
    private volatile byte[] firmware;

    /** Serves on address:port (0: a free port), HTTPS with a self-signed key or plain HTTP. */
    public CardWeb(String address, int port, boolean https) throws IOException {
        InetSocketAddress at = new InetSocketAddress(address, port);
        if (https) {
            HttpsServer s = HttpsServer.create(at, 0);
            s.setHttpsConfigurator(new HttpsConfigurator(selfSigned(address)));
            server = s;
        } else {
            server = HttpServer.create(at, 0);
        }
        server.createContext("/password", ex -> handle(ex, body -> {
            password = new String(body, StandardCharsets.UTF_8);
            System.out.println("card web " + address + ": password changed");
        }));
        server.createContext("/firmware", ex -> handle(ex, body -> {
            firmware = body;
            System.out.println("card web " + address + ": firmware " + body.length + " bytes, SHA-256 " + sha256(body));
        }));
        server.start();
    }

    /** The current password of user admin. */
    public String getPassword() {
        return password;
    }

    /** The last uploaded firmware image, null if none. */
    public byte[] getFirmware() {
        return firmware;
    }

    /** The bound port. */
    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private interface Action {
        void take(byte[] body);
    }

    private void handle(HttpExchange ex, Action action) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String login = "Basic " + Base64.getEncoder().encodeToString((USER + ":" + password).getBytes(StandardCharsets.UTF_8));
        int status = !"POST".equals(ex.getRequestMethod()) ? 405
                : login.equals(ex.getRequestHeaders().getFirst("Authorization")) ? 200 : 401;
        if (status == 200) {
            action.take(body);
        }
        ex.sendResponseHeaders(status, -1);
        ex.close();
    }

    private static SSLContext selfSigned(String address) throws IOException {
        File dir = Files.createTempDirectory("cardweb").toFile();
        File store = new File(dir, "card.p12");
        try {
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "card", "-keyalg", "RSA", "-dname", "CN=" + address, "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", "standin", "-keypass", "standin")
                    .redirectErrorStream(true).redirectOutput(new File(dir, "keytool.out")).start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed: " + new String(Files.readAllBytes(new File(dir, "keytool.out").toPath())));
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                ks.load(in, "standin".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "standin".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            return ssl;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException("no HTTPS key: " + e, e);
        } finally {
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }

    private static String sha256(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(b)) {
                s.append(String.format("%02x", x));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

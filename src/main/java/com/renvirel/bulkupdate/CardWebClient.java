package com.renvirel.bulkupdate;

import com.renvirel.paconsole.utilities.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

/**
 * The web side of an SNMP web card, as the bulk updater uses it: changing the card's password and
 * uploading a firmware image.
 * 
 * <p>Protocol (the card stand-ins follow it). The web root is "http://card:port/" or
 * "https://card:port/", the port and scheme coming from the card's tlEngineAttributes* over SNMP
 * (see RenviRelUpdater.findWebRoot). Every request:</p>
 * <ul>
 * <li>is a POST with a Content-Length (no chunking) and the header
 *     "Authorization: Basic base64(user:password)" (UTF-8), user and password being the card's
 *     current login;</li>
 * <li>is answered 200 OK when the card did what was asked, 401 Unauthorized when the login is
 *     wrong (the card then changes nothing); any other status counts as a failure. The response
 *     body is not read for meaning.</li>
 * </ul>
 * <table summary="requests">
 * <tr><th>Path</th><th>Content-Type</th><th>Body</th><th>On 200</th></tr>
 * <tr><td>POST /password</td><td>text/plain; charset=UTF-8</td><td>the new password (UTF-8, no
 *     line end)</td><td>the card's login is now user + the new password</td></tr>
 * <tr><td>POST /firmware</td><td>application/octet-stream</td><td>the firmware image, byte for
 *     byte</td><td>the card holds the image</td></tr>
 * </table>
 * 
 * <p>HTTPS: a card has a self-signed certificate, issued to the card rather than to its address.
 * Each HTTPS connection gets its own trust (nothing JVM-wide is changed): it accepts a certificate
 * the JVM's default trust accepts, or one whose first certificate is signed by its own key
 * (self-signed), and it does not check the host name against the certificate.</p>
 */
public final class CardWebClient
{
	private static final Logger log = Debug.getLog(CardWebClient.class);

	/** Path of the password change, relative to the web root. */
	public static final String PASSWORD_PATH = "password";
	/** Path of the firmware upload, relative to the web root. */
	public static final String FIRMWARE_PATH = "firmware";

	/** Time allowed to connect to a card, in ms. */
	private static final int CONNECT_TIMEOUT_MS = 10000;
	/** Time allowed for the card's answer, in ms (a card may check an image before it answers). */
	private static final int READ_TIMEOUT_MS = 120000;

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private CardWebClient()
	{
	}

	/**
	 * Changes the password of a card. Blocks; do not call on the event thread.
	 * 
	 * @param webRoot the card's web root, e.g. "http://127.0.0.2:8080/"
	 * @param userName current user name
	 * @param password current password
	 * @param newPassword the password to set
	 * @return DONE if the card took it, BAD_LOGIN if it refused the login, else FAILED
	 */
	public static CardResult changePassword(URL webRoot, String userName, String password, String newPassword)
	{
		return post(webRoot, PASSWORD_PATH, userName, password, "text/plain; charset=UTF-8",
				newPassword.getBytes(UTF8));
	}

	/**
	 * Uploads a firmware image to a card. Blocks; do not call on the event thread.
	 * 
	 * @param webRoot the card's web root, e.g. "https://127.0.0.2:8443/"
	 * @param userName current user name
	 * @param password current password
	 * @param image the firmware image
	 * @return DONE if the card took it, BAD_LOGIN if it refused the login, else FAILED
	 */
	public static CardResult uploadFirmware(URL webRoot, String userName, String password, byte[] image)
	{
		return post(webRoot, FIRMWARE_PATH, userName, password, "application/octet-stream", image);
	}

	/**
	 * Sends one POST to the card and classifies the answer.
	 */
	private static CardResult post(URL webRoot, String path, String userName, String password,
			String contentType, byte[] body)
	{
		HttpURLConnection connection = null;
		try
		{
			URL url = new URL(webRoot, path);
			log.debug("CardWebClient: POST " + url + ", " + body.length + " bytes");
			connection = (HttpURLConnection) url.openConnection();
			if (connection instanceof HttpsURLConnection)
				trustCard((HttpsURLConnection) connection);
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(false);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			String login = userName + ":" + password;
			connection.setRequestProperty("Authorization",
					"Basic " + Base64.getEncoder().encodeToString(login.getBytes(UTF8)));
			connection.setRequestProperty("Content-Type", contentType);
			// Not in streaming mode: the body is buffered and sent with a Content-Length, and a
			// 401 is returned as a status instead of an HttpRetryException.
			OutputStream out = connection.getOutputStream();
			try
			{
				out.write(body);
			}
			finally
			{
				out.close();
			}
			int status = connection.getResponseCode();
			drain(status < 400 ? connection.getInputStream() : connection.getErrorStream());
			log.debug("CardWebClient: " + url + " answered " + status);
			if (status == HttpURLConnection.HTTP_OK)
				return new CardResult(CardResult.Outcome.DONE, "");
			if (status == HttpURLConnection.HTTP_UNAUTHORIZED)
				return new CardResult(CardResult.Outcome.BAD_LOGIN, "");
			return new CardResult(CardResult.Outcome.FAILED, "HTTP " + status);
		}
		catch (HttpRetryException e)
		{
			if (e.responseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
				return new CardResult(CardResult.Outcome.BAD_LOGIN, "");
			log.info("CardWebClient: " + webRoot + path + ": " + e);
			return new CardResult(CardResult.Outcome.FAILED, "HTTP " + e.responseCode());
		}
		catch (IOException e)
		{
			log.info("CardWebClient: " + webRoot + path + ": " + e);
			return new CardResult(CardResult.Outcome.FAILED, e.getMessage() == null ? e.toString() : e.getMessage());
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Reads and closes a response body (null: none).
	 */
	private static void drain(InputStream in) throws IOException
	{
		if (in == null)
			return;
		try
		{
			byte[] buffer = new byte[4096];
			while (in.read(buffer) >= 0)
			{
				// the body carries no meaning
			}
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Gives one HTTPS connection the card-local trust of the class comment.
	 */
	private static void trustCard(HttpsURLConnection connection) throws IOException
	{
		try
		{
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			X509TrustManager defaultTrust = null;
			for (TrustManager manager : factory.getTrustManagers())
			{
				if (manager instanceof X509TrustManager)
					defaultTrust = (X509TrustManager) manager;
			}
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new CardTrustManager(defaultTrust) }, null);
			connection.setSSLSocketFactory(context.getSocketFactory());
		}
		catch (GeneralSecurityException e)
		{
			throw new IOException("No TLS for the card: " + e.getMessage(), e);
		}
		connection.setHostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session)
			{
				// The card is reached by its address; its certificate names the card.
				return true;
			}
		});
	}

	/**
	 * Trusts what the default trust trusts, and self-signed server certificates.
	 */
	private static final class CardTrustManager implements X509TrustManager
	{
		private final X509TrustManager defaultTrust;

		CardTrustManager(X509TrustManager defaultTrust)
		{
			this.defaultTrust = defaultTrust;
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
		{
			if (chain == null || chain.length == 0)
				throw new CertificateException("The card sent no certificate");
			try
			{
				if (defaultTrust == null)
					throw new CertificateException("No default trust");
				defaultTrust.checkServerTrusted(chain, authType);
			}
			catch (CertificateException notDefault)
			{
				try
				{
					chain[0].verify(chain[0].getPublicKey());
				}
				catch (GeneralSecurityException e)
				{
					throw new CertificateException("The card's certificate is neither trusted nor self-signed", e);
				}
			}
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
		{
			throw new CertificateException("Not a server");
		}

		@Override
		public X509Certificate[] getAcceptedIssuers()
		{
			return new X509Certificate[0];
		}
	}
}

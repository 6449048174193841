package stub.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the app's back-end server (which is not rebuilt here): a small JDK-only HTTP and
 * HTTPS server on 127.0.0.1 that serves the paths the app calls from data it loads from
 * stubs/server/seed.json and keeps in memory.
 *
 * The app's fixed host names reach it through stubs/hosts (-Djdk.net.hosts.file); HTTPS uses the
 * self-signed key target/stub-server.jks (password changeit), trusted through
 * -Djavax.net.ssl.trustStore. Requests are routed by the last two non-empty path segments
 * ("/x/User/appLogin/" -> "User/appLogin") to the {@link Route} methods of {@link #HANDLERS}.
 *
 * Settings (system properties): stub.server.http.port (80), stub.server.https.port (443; 0 for
 * none), stub.server.home (stubs/server: seed.json and files/), stub.server.keystore
 * (target/stub-server.jks), relative paths taken from the working directory.
 *
 * Tests: {@link #start()} (a second call in the same JVM does nothing, also from another class
 * loader such as another Robolectric sandbox), {@link #reset()} back to the seed,
 * {@link #get(String)} / {@link #set(String, Object)} on the data by JSONPath (e.g.
 * "$.users[0].password"), {@link #setClientVersion(String)}. When the server running on the port
 * was started by another class loader or process, these go to it over HTTP (paths "__stub/...").
 *
 * Standalone: java -Djdk.net.hosts.file=stubs/hosts -cp <test classes and fastjson>
 * stub.server.StubServer [httpPort [httpsPort]]
 */
public final class StubServer {

	/** Classes whose static {@link Route} methods serve requests. */
	static final Class<?>[] HANDLERS = {
			Handlers.class,
			DesignersHandlers.class,
			StoresHandlers.class,
			PhotosHandlers.class,
			ShopHandlers.class,
			DynamicsHandlers.class,
			OrderHandlers.class,
			MclassHandlers.class,
			StubServer.class };

	/** Held while a handler runs, so that handlers and tests see the data one change at a time. */
	public static final Object LOCK = new Object();

	private static final String PING = "stub-server";

	private static final Map<String, Method> ROUTES = new HashMap<String, Method>();

	static {
		for (Class<?> c : HANDLERS) {
			for (Method m : c.getDeclaredMethods()) {
				Route r = m.getAnnotation(Route.class);
				if (r != null && Modifier.isStatic(m.getModifiers())) {
					m.setAccessible(true);
					ROUTES.put(r.value(), m);
				}
			}
		}
	}

	private static HttpServer http;
	private static HttpsServer https;
	private static ExecutorService executor;
	/** Port of the running server, ours or another class loader's/process's. */
	private static int controlPort = -1;

	private StubServer() {
	}

	/** Starts on the configured ports (80 and 443 unless set); a no-op when already running. */
	public static synchronized void start() {
		start(Integer.getInteger("stub.server.http.port", 80), Integer.getInteger("stub.server.https.port", 443));
	}

	/**
	 * Starts on 127.0.0.1:httpPort and, unless httpsPort is 0, with TLS on 127.0.0.1:httpsPort,
	 * after loading the seed. A no-op when this class already runs a server, or when a stand-in
	 * server (of another class loader or process) already answers on httpPort.
	 */
	public static synchronized void start(final int httpPort, final int httpsPort) {
		if (controlPort != -1) {
			return;
		}
		try {
			synchronized (LOCK) {
				Db.load(seedFile());
			}
			final HttpServer[] made = new HttpServer[2];
			final Exception[] failed = new Exception[1];
			// The servers' dispatcher threads take the daemon flag of the thread that starts
			// them, so starting them from a daemon thread lets the JVM exit when its work is done.
			Thread starter = new Thread(new Runnable() {
				public void run() {
					try {
						made[0] = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
						if (httpsPort != 0) {
							HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
							s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
							made[1] = s;
						}
						executor = Executors.newCachedThreadPool(daemonThreads());
						for (HttpServer s : made) {
							if (s != null) {
								s.createContext("/", HANDLER);
								s.setExecutor(executor);
								s.start();
							}
						}
					} catch (Exception e) {
						failed[0] = e;
					}
				}
			}, "stub-server-start");
			starter.setDaemon(true);
			starter.start();
			starter.join();
			if (failed[0] != null) {
				for (HttpServer s : made) {
					if (s != null) {
						s.stop(0);
					}
				}
				if (executor != null) {
					executor.shutdownNow();
					executor = null;
				}
				if (failed[0] instanceof BindException && PING.equals(remote(httpPort, "ping"))) {
					controlPort = httpPort;
					return;
				}
				throw failed[0];
			}
			http = made[0];
			https = (HttpsServer) made[1];
			controlPort = httpPort;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("stub server failed to start on " + httpPort + "/" + httpsPort + ": " + e, e);
		}
	}

	/** Stops the server, this class's or the one another class loader or process runs. */
	public static synchronized void stop() {
		if (http == null && controlPort != -1) {
			remote(controlPort, "stop");
			for (int i = 0; i < 100 && PING.equals(remote(controlPort, "ping")); i++) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		if (http != null) {
			http.stop(0);
		}
		if (https != null) {
			https.stop(0);
		}
		if (executor != null) {
			executor.shutdownNow();
		}
		http = null;
		https = null;
		executor = null;
		controlPort = -1;
	}

	/** Puts the data back to the seed file's. */
	public static void reset() {
		if (isLocal()) {
			synchronized (LOCK) {
				try {
					Db.load(seedFile());
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		} else {
			remote(controlPort, "reset");
		}
	}

	/**
	 * A copy of the data at a JSONPath, e.g. get("$.users[userId='13800000001']") or
	 * get("$.banners"): JSONObject, JSONArray, String, number, Boolean or null.
	 */
	public static Object get(String jsonPath) {
		String text;
		if (isLocal()) {
			synchronized (LOCK) {
				text = Reply.toJson(JSONPath.eval(Db.root(), jsonPath));
			}
		} else {
			text = remote(controlPort, "get", "path", jsonPath);
		}
		return JSON.parse(text);
	}

	/** Sets the data at a JSONPath to a value (anything fastjson writes), e.g. set("$.users[0].password", "x"). */
	public static void set(String jsonPath, Object value) {
		String text = Reply.toJson(value);
		if (isLocal()) {
			synchronized (LOCK) {
				JSONPath.set(Db.root(), jsonPath, JSON.parse(text));
			}
		} else {
			remote(controlPort, "set", "path", jsonPath, "value", text);
		}
	}

	/**
	 * Sets the version that ClientVersion/findByClientType reports for every client type, e.g. a
	 * higher one than the app's versionName to make the app offer an update.
	 */
	public static void setClientVersion(String version) {
		if (isLocal()) {
			synchronized (LOCK) {
				for (Object o : Db.table("clientVersions")) {
					((JSONObject) o).put("version", version);
				}
			}
		} else {
			remote(controlPort, "version", "version", version);
		}
	}

	public static void main(String[] args) throws Exception {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.server.http.port", 80);
		int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("stub.server.https.port", 443);
		start(httpPort, httpsPort);
		System.out.println("stub server: http://127.0.0.1:" + httpPort
				+ (httpsPort != 0 ? ", https://127.0.0.1:" + httpsPort : "") + ", seed " + seedFile());
		new CountDownLatch(1).await();
	}

	// ---- control paths, used by the methods above when another class loader or process runs the server

	@Route("__stub/ping")
	static Reply ping(Request req) {
		return Reply.bytes("text/plain;charset=UTF-8", PING.getBytes(StandardCharsets.UTF_8));
	}

	@Route("__stub/stop")
	static Reply controlStop(Request req) {
		// after this answer has gone out
		new Thread(new Runnable() {
			public void run() {
				stop();
			}
		}).start();
		return Reply.json("ok");
	}

	@Route("__stub/reset")
	static Reply controlReset(Request req) throws IOException {
		Db.load(seedFile());
		return Reply.json("ok");
	}

	@Route("__stub/get")
	static Reply controlGet(Request req) {
		return Reply.json(JSONPath.eval(Db.root(), req.param("path")));
	}

	@Route("__stub/set")
	static Reply controlSet(Request req) {
		JSONPath.set(Db.root(), req.param("path"), JSON.parse(req.param("value")));
		return Reply.json("ok");
	}

	@Route("__stub/version")
	static Reply controlVersion(Request req) {
		for (Object o : Db.table("clientVersions")) {
			((JSONObject) o).put("version", req.param("version"));
		}
		return Reply.json("ok");
	}

	// ---- plumbing

	private static final HttpHandler HANDLER = new HttpHandler() {
		public void handle(HttpExchange ex) throws IOException {
			try {
				Reply reply;
				try {
					reply = dispatch(new Request(ex));
				} catch (Throwable t) {
					t.printStackTrace();
					reply = Reply.error("500", "stub server: " + t);
				}
				ex.getResponseHeaders().set("Content-Type", reply.contentType);
				boolean noBody = reply.body.length == 0 || "HEAD".equals(ex.getRequestMethod());
				ex.sendResponseHeaders(reply.httpCode, noBody ? -1 : reply.body.length);
				if (!noBody) {
					OutputStream out = ex.getResponseBody();
					out.write(reply.body);
					out.close();
				}
			} finally {
				ex.close();
			}
		}
	};

	static Reply dispatch(Request req) throws Exception {
		Method m = ROUTES.get(req.route);
		if (m == null) {
			int slash = req.route.indexOf('/');
			if (slash > 0) {
				m = ROUTES.get(req.route.substring(0, slash) + "/*");
			}
		}
		if (m == null) {
			System.err.println("stub server: no handler for " + req);
			return Reply.notFound(req.route);
		}
		try {
			synchronized (LOCK) {
				if (!req.route.startsWith("__stub/")) {
					// what was asked, for tests to read: get("$.requests")
					Db.table("requests").add(req.route);
				}
				return (Reply) m.invoke(null, req);
			}
		} catch (InvocationTargetException e) {
			throw (Exception) (e.getCause() instanceof Exception ? e.getCause() : e);
		}
	}

	private static boolean isLocal() {
		if (controlPort == -1) {
			throw new IllegalStateException("stub server not started: call StubServer.start() first");
		}
		return http != null;
	}

	/** POSTs a control call to the stand-in server on 127.0.0.1:port and returns its body, or null. */
	private static String remote(int port, String op, String... kv) {
		try {
			URL url = new URL("http://127.0.0.1:" + port + "/__stub/" + op);
			HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
			c.setConnectTimeout(5000);
			c.setReadTimeout(10000);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			StringBuilder form = new StringBuilder();
			for (int i = 0; i + 1 < kv.length; i += 2) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			OutputStream out = c.getOutputStream();
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			if (c.getResponseCode() != 200) {
				return null;
			}
			InputStream in = c.getInputStream();
			try {
				return new String(Request.readAll(in), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	static File home() {
		return new File(System.getProperty("stub.server.home", "stubs/server")).getAbsoluteFile();
	}

	static File seedFile() {
		return new File(home(), "seed.json");
	}

	/** The bytes of stubs/server/files/<name>, or null when there is no such file. */
	static byte[] file(String name) {
		File f = new File(new File(home(), "files"), name);
		if (name.contains("..") || !f.isFile()) {
			return null;
		}
		try {
			return Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * TLS from target/stub-server.jks. The build makes that key; when it is missing (a start
	 * without the build) it is made here the same way, for every host name in the hosts file.
	 */
	private static SSLContext sslContext() throws Exception {
		File ks = new File(System.getProperty("stub.server.keystore", "target/stub-server.jks")).getAbsoluteFile();
		if (!ks.isFile()) {
			makeKeystore(ks);
		}
		char[] pass = "changeit".toCharArray();
		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		InputStream in = new FileInputStream(ks);
		try {
			store.load(in, pass);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static void makeKeystore(File ks) throws Exception {
		StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
		File hosts = new File(System.getProperty("jdk.net.hosts.file", "stubs/hosts"));
		if (hosts.isFile()) {
			for (String line : new String(Files.readAllBytes(hosts.toPath()), StandardCharsets.UTF_8).split("\n")) {
				String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
				for (int i = 1; i < f.length; i++) {
					san.append(",dns:").append(f[i]);
				}
			}
		}
		ks.getParentFile().mkdirs();
		List<String> cmd = new ArrayList<String>();
		cmd.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
		String[] rest = { "-genkeypair", "-keystore", ks.getPath(), "-storepass", "changeit", "-keypass", "changeit",
				"-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=stub", "-ext", san.toString(),
				"-validity", "3650" };
		for (String s : rest) {
			cmd.add(s);
		}
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		if (p.waitFor() != 0) {
			throw new IOException("keytool failed: " + cmd);
		}
	}

	private static ThreadFactory daemonThreads() {
		final AtomicInteger n = new AtomicInteger();
		return new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server-" + n.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		};
	}
}

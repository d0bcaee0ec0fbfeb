package comm.cchong.BloodAssistant;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Robolectric runner for the app's tests: Apache HttpClient comes from its own jar (android-all holds only
 * a partial copy), and the stand-in server is one copy for the whole JVM. Each test gets a new Application, as
 * a new process would, so the singletons an earlier test made (the image loader, the stores, the chart builder and the
 * step manager keep that test's context) are dropped first.
 * As a phone's HTTP stack does, http and https URLs go out with their non-ASCII characters percent-encoded (the
 * JVM's own client would send them raw).
 */
public class AppTestRunner extends RobolectricTestRunner {
	private static final String[][] SINGLETONS = {
			{"app.image.ImageLoader2", "instance"},
			{"app.storage.CheckupDataAccess", "dbHelper"},
			{"app.storage.BodyCheckDbHelper", "instance"},
			{"app.health.view.ChartDataBuilder", "mInstance"},
			{"app.pedometer.model.StepCounterManager", "sInstance"},
			{"app.pedometer.model.PedometerFileManager", "sInstance"},
	};

	private static final String HTTP_CLIENT = "comm.cchong.G7Annotation.Network.Http.G7HttpClient";

	static {
		final URLStreamHandler http = jvmHandler("http");
		final URLStreamHandler https = jvmHandler("https");
		URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
			@Override
			public URLStreamHandler createURLStreamHandler(String protocol) {
				return "http".equals(protocol) ? encoding(http) : "https".equals(protocol) ? encoding(https) : null;
			}
		});
	}

	private static URLStreamHandler jvmHandler(String protocol) {
		try {
			return (URLStreamHandler) Class.forName("sun.net.www.protocol." + protocol + ".Handler")
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static URLStreamHandler encoding(final URLStreamHandler jvm) {
		return new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL u) throws IOException {
				String spec = u.toString();
				try {
					spec = new URI(spec).toASCIIString();
				} catch (URISyntaxException e) {
					// sent as it is
				}
				return new URL(null, spec, jvm).openConnection();
			}
		};
	}

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http")
				.doNotAcquirePackage("stubserver")
				.build();
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		for (String[] singleton : SINGLETONS) {
			Field field = sandbox.getRobolectricClassLoader().loadClass(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		// the HTTP client is kept, but a new process has no request in flight: an earlier test's request never hands back
		Object client = sandbox.getRobolectricClassLoader().loadClass(HTTP_CLIENT).getField("sHttpClient").get(null);
		if (client != null) {
			((java.util.List<?>) client.getClass().getField("mTasks").get(client)).clear();
		}
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}

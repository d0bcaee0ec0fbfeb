package comm.cchong.BloodAssistant;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric runner for the app's tests: Apache HttpClient comes from its own jar (android-all holds only
 * a partial copy), and the stand-in server is one copy for the whole JVM. Each test gets a new Application, as
 * a new process would, so the image loader an earlier test made (it keeps that test's context) is dropped first.
 */
public class AppTestRunner extends RobolectricTestRunner {
	private static final String[][] SINGLETONS = {
			{"app.image.ImageLoader2", "instance"},
	};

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
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}

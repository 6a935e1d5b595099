package vm;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;

/**
 * Stand-in for the embedded VM in tests: a JUnit 4 runner that loads its test class through a {@link VmClassLoader}.
 */
public class VmRunner extends BlockJUnit4ClassRunner {

	/**
	 * Creates the runner.
	 *
	 * @param testClass
	 *            the test class, as the parent loader has it
	 * @throws InitializationError
	 *             If the test class is not valid
	 * @throws ClassNotFoundException
	 *             If the loader can't define it
	 */
	public VmRunner(Class<?> testClass) throws InitializationError, ClassNotFoundException {
		super(new VmClassLoader(testClass.getClassLoader()).loadClass(testClass.getName()));
	}
}

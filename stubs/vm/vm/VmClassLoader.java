package vm;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Stand-in for the embedded VM: defines the classes of the build output (the library's, the tests' and the
 * example's) itself, with the library's own java.* classes renamed into the package boot.java.*, since a JVM
 * takes java.* from its own java.base only. Each native method gets a body that calls the static method of the same
 * name and descriptor on {@link LLFS}, the stand-in of the platform's file layer. All other classes come from the
 * parent.
 */
public class VmClassLoader extends ClassLoader {

	/**
	 * The package prefix of the library's renamed java.* classes.
	 */
	private static final String RENAMED = "boot/";

	/**
	 * Renames the library's own java.* classes in every class defined here.
	 */
	private final Remapper remapper = new Remapper() {
		@Override
		public String map(String internalName) {
			return internalName.startsWith("java/") && built(internalName) != null ? RENAMED + internalName
					: internalName;
		}
	};

	/**
	 * Creates the loader.
	 *
	 * @param parent
	 *            the loader whose class path holds the build output
	 */
	public VmClassLoader(ClassLoader parent) {
		super(parent);
	}

	/**
	 * Starts a program through the VM: its main class, then the program's arguments.
	 *
	 * @param args
	 *            the main class and the program's arguments
	 * @throws Throwable
	 *             What the program throws
	 */
	public static void main(String[] args) throws Throwable {
		Class<?> main = new VmClassLoader(VmClassLoader.class.getClassLoader()).loadClass(args[0]);
		try {
			main.getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/**
	 * Finds a class file in the build output, a folder on the parent's class path.
	 *
	 * @param internalName
	 *            the class name, '/'-separated
	 * @return the class file, or null if the build output has none
	 */
	private URL built(String internalName) {
		try {
			Enumeration<URL> urls = getParent().getResources(internalName + ".class");
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if (url.getProtocol().equals("file")) {
					return url;
				}
			}
			return null;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded != null) {
				return loaded;
			}
			String internalName = name.replace('.', '/');
			if (internalName.startsWith(RENAMED)) {
				internalName = internalName.substring(RENAMED.length());
			}
			URL url = name.startsWith("vm.") ? null : built(internalName);
			if (url == null) {
				return getParent().loadClass(name);
			}
			try (InputStream in = url.openStream()) {
				ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
				new ClassReader(in).accept(new ClassRemapper(new NativeBodies(writer), remapper), 0);
				byte[] bytes = writer.toByteArray();
				return defineClass(name, bytes, 0, bytes.length);
			} catch (IOException e) {
				throw new ClassNotFoundException(name, e);
			}
		}
	}

	/**
	 * Gives each native method a body that calls {@link LLFS}.
	 */
	private static class NativeBodies extends ClassVisitor {

		/**
		 * Creates the visitor.
		 *
		 * @param next
		 *            the visitor that gets the class
		 */
		NativeBodies(ClassVisitor next) {
			super(Opcodes.ASM9, next);
		}

		@Override
		public MethodVisitor visitMethod(int access, String name, String descriptor, String signature,
				String[] exceptions) {
			if ((access & Opcodes.ACC_NATIVE) == 0) {
				return super.visitMethod(access, name, descriptor, signature, exceptions);
			}
			MethodVisitor body = super.visitMethod(access & ~Opcodes.ACC_NATIVE, name, descriptor, signature,
					exceptions);
			body.visitCode();
			int slot = 0;
			for (Type argument : Type.getArgumentTypes(descriptor)) {
				body.visitVarInsn(argument.getOpcode(Opcodes.ILOAD), slot);
				slot += argument.getSize();
			}
			body.visitMethodInsn(Opcodes.INVOKESTATIC, Type.getInternalName(LLFS.class), name, descriptor, false);
			body.visitInsn(Type.getReturnType(descriptor).getOpcode(Opcodes.IRETURN));
			body.visitMaxs(0, 0);
			body.visitEnd();
			return null;
		}
	}
}

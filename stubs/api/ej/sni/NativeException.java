package ej.sni;

/**
 * Stand-in for the VM's native interface API: the exception a native method throws when it fails.
 */
public class NativeException extends RuntimeException {
}

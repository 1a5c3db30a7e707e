// Stand-in for the device's EGL entry point, on the test and start classpath only: getEGL() gives
// an EGL that initializes and offers one config, so libGDX's Android graphics can be built.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
				switch (method.getName()) {
				case "eglInitialize":
					return true;
				case "eglChooseConfig":
					((int[]) args[4])[0] = 1;
					return true;
				// Every other call has no effect and returns false, EGL_SUCCESS or null, unlike a
				// real EGL.
				default:
					return method.getReturnType() == boolean.class ? (Object) Boolean.FALSE
							: method.getReturnType() == int.class ? (Object) EGL10.EGL_SUCCESS : null;
				}
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}

// Stand-in for the device's GPU and GL thread, on the test and start classpath only: a GL20 that
// answers like a driver and draws nothing, and the surface-created, surface-changed and draw-frame
// calls the GL thread would make on libGDX's Android graphics.
package com.elrilia.device;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

public class GlThreadDriver {
	private static final AtomicInteger ids = new AtomicInteger();

	/** The GPU stand-in: new ids for created objects, shaders that compile, empty logs. */
	public static final GL20 GL = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
			new Class<?>[] { GL20.class }, (proxy, method, args) -> {
				String name = method.getName();
				if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
					boolean counts = (Integer) args[1] == GL20.GL_ACTIVE_UNIFORMS
							|| (Integer) args[1] == GL20.GL_ACTIVE_ATTRIBUTES;
					((IntBuffer) args[2]).put(0, counts ? 0 : 1);
				} else if (name.equals("glGetIntegerv")) {
					((IntBuffer) args[1]).put(0, 16);
				} else if (name.equals("glGetString")) {
					// Every name gets "2.0", whereas a real driver gives separate vendor,
					// renderer, version and extension strings.
					return "2.0";
				} else if (name.startsWith("glGetActive") || name.endsWith("InfoLog")) {
					return "";
				} else if (name.equals("glCheckFramebufferStatus")) {
					return GL20.GL_FRAMEBUFFER_COMPLETE;
				} else if (name.startsWith("glCreate") || name.startsWith("glGen")) {
					if (method.getReturnType() == int.class) {
						return ids.incrementAndGet();
					}
					Buffer out = (Buffer) args[1];
					for (int i = 0; i < (Integer) args[0]; i++) {
						((IntBuffer) out).put(out.position() + i, ids.incrementAndGet());
					}
				}
				// Every other GL20 call, drawing included, has no effect and returns false, 0, 0f
				// or null, unlike a real driver, which renders and can report errors.
				Class<?> type = method.getReturnType();
				return type == boolean.class ? (Object) Boolean.FALSE : type == int.class ? (Object) 0
						: type == float.class ? (Object) 0f : null;
			});

	private static final GL10 GL10_VERSION = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> method.getName().equals("glGetString")
					? "OpenGL ES 2.0" : null);

	private final AndroidGraphics graphics;

	public GlThreadDriver(AndroidGraphics graphics) {
		this.graphics = graphics;
	}

	/** The surface is created and sized: the application's create and resize run. */
	public void surfaceCreated(int width, int height) {
		graphics.onSurfaceCreated(GL10_VERSION, null);
		graphics.setGL20(GL);
		Gdx.gl = Gdx.gl20 = GL;
		graphics.onSurfaceChanged(GL10_VERSION, width, height);
	}

	public void surfaceChanged(int width, int height) {
		graphics.onSurfaceChanged(GL10_VERSION, width, height);
	}

	public void drawFrames(int count) {
		for (int i = 0; i < count; i++) {
			graphics.onDrawFrame(GL10_VERSION);
		}
	}

	/** Draws frames, as a GL thread keeps doing, until another thread's work is done (10 s at most). */
	public void drawFramesUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("still waiting after 10 s");
			}
			graphics.onDrawFrame(GL10_VERSION);
			Thread.sleep(5);
		}
	}
}

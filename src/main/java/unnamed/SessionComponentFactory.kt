/*
 * Implements several small callback interfaces in one class, and kind picks what get() returns.
 * The companion builds a SessionConfig and looks up SessionGenerator through ClassNames.app().
 * processRegistrar rebuilds each named component of a registrar around a wrapping factory, and the
 * log, bundle and continuation methods do no real work.
 */
package unnamed

import android.os.Bundle
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.components.ComponentRegistrar
import java.util.ArrayList
import java.util.concurrent.Executors

class SessionComponentFactory(var kind: Int) : InstanceProvider<Any?>, Continuation<Any?, Any?>, EventSink, ComponentProcessor, MessageLog {

	/**
	 * The source argument is ignored and only kind 5 is stored, so get() returns a
	 * DefaultInstance.
	 */
	constructor(source: Any?) : this(kind = 5)

	/**
	 * logUtils is ignored; kind 8 also makes get() return a DefaultInstance.
	 */
	constructor(logUtils: LogUtils) : this(kind = 8)

	companion object {
		var instance: SessionComponentFactory? = null

		@JvmStatic
		fun createSettings(factory: SessionComponentFactory): SessionConfig {
			val sessionData = TaggedLogger(8)
			val settingsConfig = SettingsConfig(true, false, false)
			val expiresAtMillis = System.currentTimeMillis() + (1000 * 60 * 60)
			return SessionConfig(expiresAtMillis, sessionData, settingsConfig, 10.0, 1.2, 60)
		}

		@JvmStatic
		fun getSessionGenerator(): SessionGenerator = ClassNames.app().get(SessionGenerator::class.java) as SessionGenerator
    }

	/**
	 * clear, onBundle and write do nothing, and read always returns null.
	 */
	override fun clear() { }

	override fun onBundle(bundle: Bundle?) { }

	override fun read(): String? { return null  }

	override fun write(time: Long, message: String?) { }

	/**
	 * Completes the continuation with null whether or not the task succeeded.
	 */
	override fun then(task: Task<Any?>): Any? {
		if (!task.isSuccessful) {
			task.exception
		}
		return null
	}

	override fun get(): Any? =
		when(kind) {
			0 -> {
				// Each call creates a new single-thread executor: kind 0 builds its thread with
				// IoThreadFactory, kind 1 with BackgroundThreadFactory.
				val service = Executors.newSingleThreadExecutor(IoThreadFactory.instance)
				ModuleUtils.checkNotNull(service)
				service
			}
			1 -> {
				val service = Executors.newSingleThreadExecutor(BackgroundThreadFactory.instance)
				ModuleUtils.checkNotNull(service)
				service
			}
			else -> DefaultInstance()
		}

	override fun processRegistrar(registrar: ComponentRegistrar): List<ComponentRecord> {
		val newComponents = ArrayList<ComponentRecord>()

		// Order is kept. Every component appears once in the result: named ones are replaced and
		// unnamed ones pass through unchanged.
		for (component in registrar.components as List<ComponentRecord>) {
			var current = component
			val identifier = current.name
			if (identifier != null) {
				// Named components are rebuilt with a factory that wraps the original component.
				val factory = ComponentFactoryWrapper(identifier, current, 1)
				current = ComponentRecord(identifier, current.providedInterfaces, current.dependencies,
					current.instantiation, current.type, factory, current.publishedEvents)
			}
			newComponents.add(current)
		}

		return newComponents
	}
}

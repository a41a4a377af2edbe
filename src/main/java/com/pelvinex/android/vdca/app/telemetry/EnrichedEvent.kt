package com.pelvinex.android.vdca.app.telemetry

import com.pelvinex.android.vdca.app.analytics8.SessionInfo

@SuppressWarnings("DataClass", "LongParameterList")
class EnrichedEvent(
	private val source: SessionInfo,
	private val defaults: DefaultSettings,
) : SessionInfo {
	private val eventName: String = source.userId
	private val eventType: String = source.sessionId
	private val eventCategory: String = source.token
	private val eventLabel: String = source.deviceId

	// The source's attributes, with the default attributes added on top.
	private val attributeMap: MutableMap<String, Any?> = mutableMapOf()

	init {
		val originalAttributes = source.attributes
		originalAttributes?.let { attributeMap.putAll(it) }
		attributeMap.putAll(defaults.defaultAttributes())
	}

	override val deviceId: String
		get() = eventLabel

	override val sessionId: String
		get() = eventType

	override val token: String
		get() = eventCategory

	override val userId: String
		get() = eventName

	override val attributes: Map<String, Any?>
		get() = attributeMap

	override val extras: Map<String, Any>
		get() = source.extras.toMap() + defaults.defaultAttributes()
}

/*
 * Wraps a SessionInfo so that the four id getters return values copied at construction. Attributes
 * and extras combine the source's entries with those of DefaultSettings, and the defaults win on
 * duplicate keys.
 */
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
		// Added after the source's attributes, so a default replaces a source attribute with the
		// same key; a null source map leaves only the defaults.
		attributeMap.putAll(defaults.toMap())
	}

	override fun getDeviceId(): String = eventLabel

	override fun getSessionId(): String = eventType

	override fun getToken(): String = eventCategory

	override fun getUserId(): String = eventName

	override fun getAttributes(): Map<String, Any?> = attributeMap

	/**
	 * Built anew on each call; Map plus applies the defaults last, so they win on shared keys.
	 */
	override fun getExtras(): Map<String, Any> = source.extras.toMap() + defaults.toMap()
}
